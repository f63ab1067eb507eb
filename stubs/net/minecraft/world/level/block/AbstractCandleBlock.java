// Stand-in for Minecraft's AbstractCandleBlock (TBATEC build, stubs/): a candle that can be lit and snuffed.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class AbstractCandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    protected AbstractCandleBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends AbstractCandleBlock> codec();
}
