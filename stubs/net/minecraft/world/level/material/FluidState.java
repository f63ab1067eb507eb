// Stand-in for Minecraft's FluidState (TBATEC build, stubs/): one state of a fluid.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState extends StateHolder<Fluid, FluidState> {

    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() { return owner; }

    public int getAmount() { return owner.getAmount(this); }

    public boolean isSource() { return owner.isSource(this); }

    public boolean isEmpty() { return owner.isEmpty(); }

    public float getHeight(BlockGetter level, BlockPos pos) { return owner.getHeight(this, level, pos); }

    public float getOwnHeight() { return owner.getOwnHeight(this); }

    public BlockState createLegacyBlock() { return owner.createLegacyBlock(this); }

    public float getExplosionResistance() { return owner.getExplosionResistance(); }

    /**
     * Empty in this stub; Minecraft's FluidState passes the tick on to its fluid type.
     */
    public void tick(Level level, BlockPos pos) {}

    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(); }

    public boolean is(TagKey<Fluid> tag) { return owner.is(tag); }

    public boolean is(Fluid fluid) { return owner == fluid; }
}
