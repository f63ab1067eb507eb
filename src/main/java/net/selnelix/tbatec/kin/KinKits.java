/*
 * Turns a kit name string into main-hand and off-hand vanilla items and puts them on a mob,
 * replacing both hand slots each time. Kits that include a shield get one dyed in a color picked
 * by race. KinGuard.finalizeSpawn calls this with the kit PeopleIndex gives for the guard's type
 * and variant.
 */
package net.selnelix.tbatec.kin;

import net.selnelix.tbatec.origin.Race;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The kin's martial kits, as their loadouts: name -> weapon(s) + shield.
 * Kits use the nearest vanilla gear; shields are vanilla shields dyed in the
 * race's color.
 */
public final class KinKits {

    private KinKits() {}

    /** Equip {@code mob} for {@code kit}; an empty kit gives elves a bow and others a sword, an unknown one nothing. */
    public static void equip(Mob mob, String kit, Race race) {
        // Both hands start empty and are always written below, so a kit without an off-hand item
        // clears whatever was held there before.
        ItemStack main = ItemStack.EMPTY;
        ItemStack off = ItemStack.EMPTY;
        switch (kit) {
            case "sword" -> main = new ItemStack(Items.IRON_SWORD);
            case "sword_shield" -> { main = new ItemStack(Items.IRON_SWORD); off = shield(race); }
            case "rapier" -> main = new ItemStack(Items.GOLDEN_SWORD);
            case "spear" -> main = new ItemStack(Items.TRIDENT);
            case "axe" -> main = new ItemStack(Items.IRON_AXE);
            case "axe_shield" -> { main = new ItemStack(Items.IRON_AXE); off = shield(race); }
            case "dark_axe" -> main = new ItemStack(Items.NETHERITE_AXE);
            case "hammer" -> main = new ItemStack(Items.MACE);
            case "maul" -> main = new ItemStack(Items.MACE);
            case "mace_shield" -> { main = new ItemStack(Items.MACE); off = shield(race); }
            case "fists" -> { /* bare hands */ }
            case "bow" -> main = new ItemStack(Items.BOW);
            case "staff" -> main = new ItemStack(Items.STICK);
            case "book" -> main = new ItemStack(Items.BOOK);
            case "pick" -> main = new ItemStack(Items.IRON_PICKAXE);
            case "spear_shield" -> { main = new ItemStack(Items.TRIDENT); off = shield(race); }
            case "glaive" -> main = new ItemStack(Items.NETHERITE_SWORD);
            case "asura_sword" -> main = new ItemStack(Items.DIAMOND_SWORD);
            case "twin" -> { main = new ItemStack(Items.IRON_SWORD); off = new ItemStack(Items.IRON_SWORD); }
            case "none" -> { }
            // Reached for the empty string and for any name not listed above. Any non-empty
            // unknown name leaves both hands empty, the same result as "fists" and "none".
            default -> {
                if (kit.isEmpty() && race == Race.ELF) main = new ItemStack(Items.BOW);
                else if (kit.isEmpty()) main = new ItemStack(Items.IRON_SWORD);
            }
        }
        mob.setItemSlot(EquipmentSlot.MAINHAND, main);
        mob.setItemSlot(EquipmentSlot.OFFHAND, off);
        // Sets a 2% drop chance on every equipment slot, armor slots included, not just the hands.
        for (EquipmentSlot slot : EquipmentSlot.values()) mob.setDropChance(slot, 0.02f);
    }

    /** A shield carrying the race's color. */
    static ItemStack shield(Race race) {
        ItemStack shield = new ItemStack(Items.SHIELD);
        // ELF and any other race not listed fall to GREEN. The color is stored as the shield's
        // base-color data component.
        DyeColor base = switch (race) {
            case DRAGON -> DyeColor.WHITE;
            case PANTHEON -> DyeColor.BLUE;
            case BASILISK -> DyeColor.BLACK;
            case DWARF -> DyeColor.BROWN;
            case HAMADRYAD -> DyeColor.LIME;
            case TITAN -> DyeColor.GRAY;
            case SYLPH -> DyeColor.LIGHT_BLUE;
            case PHOENIX -> DyeColor.ORANGE;
            case LEVIATHAN -> DyeColor.CYAN;
            case HUMAN -> DyeColor.RED;
            default -> DyeColor.GREEN;
        };
        shield.set(DataComponents.BASE_COLOR, base);
        return shield;
    }
}
