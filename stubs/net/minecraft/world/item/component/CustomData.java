// Stand-in for Minecraft's CustomData (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.component;


import net.minecraft.nbt.CompoundTag;

/**
 * Unlike Minecraft, no factory or EMPTY exists, so no instance can be made.
 */
public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
