package net.selnelix.tbatec.compat;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

/**
 * Patchouli support: the Codex guide book and giving it once per player. Patchouli's item
 * and data component are looked up by registry name, never by class, so the mod still
 * loads with Patchouli absent.
 */
public final class PatchouliCompat {
    /** Id of the codex book. */
    public static final ResourceLocation BOOK = ResourceLocation.fromNamespaceAndPath("tbatec", "guide");
    /** Player-data compound that survives death, and the flag stored inside it. */
    private static final String PERSISTED = "PlayerPersisted";
    /**
     * Flag key stored inside the PlayerPersisted compound.
     */
    private static final String GIVEN = "tbatec_guide_given";

    /** The book item for {@link #BOOK}, or {@link ItemStack#EMPTY} when Patchouli is not
     * installed (or its item/components could not be resolved). */
    @SuppressWarnings("unchecked")
    public static ItemStack guide() {
        // Check first so nothing is looked up when Patchouli is absent.
        if (!ModList.get().isLoaded("patchouli")) {
            return ItemStack.EMPTY;
        }
        // An unknown id returns air from the item registry, which the check below catches.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("patchouli", "guide_book"));
        // An unknown id gives null here; the cast assumes the component holds a ResourceLocation.
        DataComponentType<ResourceLocation> book = (DataComponentType<ResourceLocation>) BuiltInRegistries.DATA_COMPONENT_TYPE
                .get(ResourceLocation.fromNamespaceAndPath("patchouli", "book"));
        if (item == Items.AIR || book == null) {
            return ItemStack.EMPTY; // item or component not registered: no book
        }
        ItemStack stack = new ItemStack(item);
        stack.set(book, BOOK);
        return stack;
    }

    /** Gives the guide once per player on login, flagged in the persisted player data.
     * A full inventory falls back to a drop at the player. */
    public static void onLogin(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        // A missing compound comes back as a new empty tag, so it is put back into root below.
        CompoundTag persisted = root.getCompound(PERSISTED);
        if (persisted.getBoolean(GIVEN)) {
            return;
        }
        // Without a book the flag stays unset, so a later login with Patchouli still gives it.
        ItemStack book = guide();
        if (book.isEmpty()) {
            return;
        }
        persisted.putBoolean(GIVEN, true);
        root.put(PERSISTED, persisted);
        // When the inventory is full the book is dropped at the player.
        if (!player.getInventory().add(book)) {
            player.drop(book, false);
        }
    }

    private PatchouliCompat() {
    }
}
