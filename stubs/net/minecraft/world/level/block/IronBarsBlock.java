// Stand-in for Minecraft's IronBarsBlock (TBATEC build, stubs/): bars and panes connecting to their neighbours.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Connects to bars, walls and any sturdy face, lacking Minecraft's exceptions, such as leaves, to
 * sturdy-face connection.
 */
public class IronBarsBlock extends CrossCollisionBlock {
    public static final MapCodec<IronBarsBlock> CODEC = simpleCodec(IronBarsBlock::new);

    public IronBarsBlock(Properties properties) {
        super(2.0F, 16.0F, properties);
    }

    @Override
    protected MapCodec<? extends IronBarsBlock> codec() { return CODEC; }

    @Override
    protected boolean connectsTo(BlockState neighbor, boolean sturdy, Direction side) {
        return neighbor.getBlock() instanceof IronBarsBlock || neighbor.getBlock() instanceof WallBlock || sturdy;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) {
        return adjacent.is(this) || super.skipRendering(state, adjacent, direction);
    }
}
