// Stand-in for Minecraft's Lighting (TBATEC build, stubs/): which light setup is current; nothing is lit.
package com.mojang.blaze3d.platform;

public class Lighting {

    /**
     * Sets no lights, unlike Minecraft's.
     */
    public static void setupForEntityInInventory() {}

    public static void setupFor3DItems() {}
}
