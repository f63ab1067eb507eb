/*
 * Registers one creative inventory tab under the tbatec namespace and fills it with the mod's
 * items in a fixed order. The tab is declared through a DeferredRegister, so nothing is built
 * until register attaches that register to the mod event bus. The builder lambda, the icon
 * supplier and the displayItems callback all run later, when the game asks for them, and only read
 * the item holders declared elsewhere.
 */
package net.selnelix.tbatec.items;

import java.util.function.Supplier;

import net.selnelix.tbatec.arch.ModArchitecture;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.companion.ModCompanions;
import net.selnelix.tbatec.gate.ModGates;
import net.selnelix.tbatec.realm.ModRealm;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeModeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TAB = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "tbatec");

    /**
     * The icon supplier is lazy, so the core item stored for BeastClass.S is only looked up when
     * the tab draws its icon.
     */
    public static final Supplier<CreativeModeTab> TBATEC_TAB = CREATIVE_MODE_TAB.register("tbatec_tab", () -> CreativeModeTab.builder()
            .icon(() -> new ItemStack(ModItems.BEAST_CORES.get(BeastClass.S).get()))
            .title(Component.translatable("creativetab.tbatec.tbatec_tab"))
            .displayItems((itemDisplayParameters, output) -> {
                output.accept(ModItems.REBIRTH_CRYSTAL);
                output.accept(ModItems.ASURA_SIGIL);
                output.accept(ModGates.TELEPORTATION_CREST);
                output.accept(ModGates.GATE_ANCHOR_ITEM);
                output.accept(ModGates.TELEPORT_RUNE_ITEM);
                ModRealm.creativeItems().forEach(output::accept);
                ModItems.BEAST_CORES.values().forEach(output::accept);
                output.accept(ModCompanions.IRON_HARNESS);
                output.accept(ModCompanions.DIAMOND_HARNESS);
                ModItems.BEAST_EGGS.values().forEach(output::accept);
                ModItems.KIN_EGGS.values().forEach(output::accept);
                output.accept(ModItems.BLIGHT_HOB_TONGUE);
                BeastDropItems.ALL.values().forEach(output::accept);
                ModArchitecture.creativeItems().forEach(output::accept);
                output.accept(ModItems.DEBUG_BOLT);
                output.accept(ModItems.DEBUG_SHIELD);
                output.accept(ModItems.DEBUG_BEAM);
                output.accept(ModItems.DEBUG_CONE);
                output.accept(ModItems.DEBUG_CIRCLE);
                output.accept(ModItems.DEBUG_WALL);
                output.accept(ModItems.DEBUG_TRAP);
                output.accept(ModItems.DEBUG_VOLLEY);
            }).build());

    /**
     * Must be given the mod event bus once; without this call the tab is never created and
     * TBATEC_TAB has nothing to supply.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TAB.register(eventBus);
    }
}
