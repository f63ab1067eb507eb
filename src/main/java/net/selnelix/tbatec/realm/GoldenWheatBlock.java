/*
 * Defines a crop that reuses CropBlock's growth and whose seed item is golden wheat seeds rather
 * than vanilla wheat seeds.
 */
package net.selnelix.tbatec.realm;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Golden wheat: a crop grown from golden wheat seeds on farmland. */
public class GoldenWheatBlock extends CropBlock {
    public static final MapCodec<GoldenWheatBlock> CODEC = simpleCodec(GoldenWheatBlock::new);

    public GoldenWheatBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends CropBlock> codec() {
        return CODEC;
    }

    @Override
    protected ItemLike getBaseSeedId() {
        // CropBlock uses this as the item for the crop, for example when the block is picked, so
        // it yields these seeds.
        return ModRealm.GOLDEN_WHEAT_SEEDS.get();
    }
}
