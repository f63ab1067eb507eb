// Stand-in for Minecraft's Lighting (TBATEC build, stubs/): which light setup is current; nothing is lit.
package com.mojang.blaze3d.platform;

public class Lighting {
    private static String current = "level";

    public static void setupForEntityInInventory() { current = "entity_in_inventory"; }

    public static void setupFor3DItems() { current = "3d_items"; }
}
