/*
 * Holds deferred registers for the companion menu type and the two beast harness items under the
 * tbatec namespace. The holders below are bound to real registry entries only after register has
 * attached both registers to the mod event bus during mod setup.
 */
package net.selnelix.tbatec.beast.companion;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Companion-beast registry handles and inventory menu. */
public final class ModCompanions {
    private ModCompanions() {}

    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "tbatec");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("tbatec");

    /**
     * IMenuTypeExtension.create builds a menu type whose client-side constructor also receives the
     * extra buffer data the server writes when it opens the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CompanionMenu>> COMPANION_MENU =
            MENUS.register("companion", () -> IMenuTypeExtension.create(CompanionMenu::new));

    /** Riding harnesses for beasts. */
    public static final DeferredItem<Item> IRON_HARNESS =
            ITEMS.register("iron_beast_harness",
                    () -> new BeastHarnessItem(new Item.Properties().stacksTo(1), BeastHarnessItem.Tier.IRON));
    /**
     * The two harnesses differ only in tier and in the rare rarity; both stack to one.
     */
    public static final DeferredItem<Item> DIAMOND_HARNESS =
            ITEMS.register("diamond_beast_harness",
                    () -> new BeastHarnessItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), BeastHarnessItem.Tier.DIAMOND));

    /**
     * Without this call neither register is added to the bus, so the menu and items are never
     * registered and their holders stay unbound.
     */
    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
        ITEMS.register(modBus);
    }
}
