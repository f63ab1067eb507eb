// Stand-in for Minecraft's DataFixTypes (TBATEC build, stubs/): names the kind of saved data; no data fixing happens here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
