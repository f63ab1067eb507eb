// Stand-in for Minecraft's DataFixTypes (TBATEC build, stubs/): names the kind of saved data; no data fixing happens here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    PLAYER,
    CHUNK,
    ENTITY_CHUNK,
    STRUCTURE,
    SAVED_DATA_COMMAND_STORAGE,
    SAVED_DATA_RAIDS,
    SAVED_DATA_SCOREBOARD
}
