// Stand-in for Minecraft's AbstractCandleBlock (TBATEC build, stubs/): a candle that can be lit and snuffed.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;


public abstract class AbstractCandleBlock extends Block {

    protected AbstractCandleBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends AbstractCandleBlock> codec();
}
