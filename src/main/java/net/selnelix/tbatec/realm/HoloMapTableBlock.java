package net.selnelix.tbatec.realm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Holo-map table: a table over which the client projects the realm's relief map
 * (see {@code realm.client.HoloMapRenderer}).
 */
public class HoloMapTableBlock extends BaseEntityBlock {
    public static final MapCodec<HoloMapTableBlock> CODEC = simpleCodec(HoloMapTableBlock::new);

    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 14, 16);

    public HoloMapTableBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    /** Carries the projection; it holds no state of its own. */
    public static class Entity extends BlockEntity {
        public Entity(BlockPos pos, BlockState state) {
            super(ModRealm.HOLO_MAP_ENTITY.get(), pos, state);
        }

        /** The projection: five metres across, centred over the table, up to two blocks above it. */
        public AABB renderBounds() {
            return new AABB(worldPosition).inflate(3.0, 0.0, 3.0).expandTowards(0.0, 2.0, 0.0);
        }
    }
}
