// Stand-in for Minecraft's BlockParticleOption (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.particles;

import org.jetbrains.annotations.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this(type, state, null);
    }

    /**
     * Drops the state and pos and keeps only the type, unlike Minecraft, which stores the block
     * state.
     */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state, @Nullable BlockPos pos) {
        this.type = type;
    }

    @Override
    public ParticleType<BlockParticleOption> getType() {
        return type;
    }
}
