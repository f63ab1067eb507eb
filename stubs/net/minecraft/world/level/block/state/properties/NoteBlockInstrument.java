// Stand-in for Minecraft's NoteBlockInstrument (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/**
 * Only three instruments here, while Minecraft's enum has many more, so values() and ordinals
 * differ.
 */
public enum NoteBlockInstrument implements StringRepresentable {
    BASEDRUM("basedrum"),
    HAT("hat"),
    BASS("bass");

    private final String name;

    NoteBlockInstrument(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() { return name; }
}
