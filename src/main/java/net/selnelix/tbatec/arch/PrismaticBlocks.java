package net.selnelix.tbatec.arch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

/** Prismatic slab and stair blocks that cull their faces against full prismatic neighbours. */
public final class PrismaticBlocks {
    /** True for prismatic glass or a double prismatic slab. */
    static boolean fullPrismatic(BlockState s) {
        // Operator precedence makes this "glass, or (slab and double)", and the TYPE read happens
        // only once the state is known to be a prismatic slab.
        return s.is(ModArchitecture.PRISMATIC_GLASS.get())
                || s.is(ModArchitecture.PRISMATIC_SLAB.get()) && s.getValue(SlabBlock.TYPE) == SlabType.DOUBLE;
    }

    private PrismaticBlocks() {}

    /** Prismatic slab: hides faces touching full prismatic blocks or matching slab halves. */
    public static class Slab extends SlabBlock {
        public Slab(Properties p) { super(p); }

        @Override
        protected boolean skipRendering(BlockState s, BlockState neighbor, Direction dir) {
            // A full prismatic neighbour hides this face whatever this slab's own half is.
            if (PrismaticBlocks.fullPrismatic(neighbor)) return true;
            if (neighbor.is(this)) {
                // Reading TYPE from the neighbour is only reached when it is this same slab block,
                // so the property is always present.
                SlabType a = s.getValue(TYPE), b = neighbor.getValue(TYPE);
                // cull faces shared with an adjoining slab of the same block where the halves meet
                if (dir.getAxis().isHorizontal() && (a == b || b == SlabType.DOUBLE)) return true;
                // An upward face touches only when this slab fills its top half (top or double)
                // and the one above fills its bottom half (bottom or double).
                if (dir == Direction.UP && a != SlabType.BOTTOM && b != SlabType.TOP) return true;
                // Mirror of the upward case: this slab fills its bottom half and the one below
                // fills its top half.
                if (dir == Direction.DOWN && a != SlabType.TOP && b != SlabType.BOTTOM) return true;
            }
            // Everything else falls through to the vanilla slab culling.
            return super.skipRendering(s, neighbor, dir);
        }

        /** No ambient occlusion darkening. */
        @Override
        protected float getShadeBrightness(BlockState s, BlockGetter level, BlockPos pos) {return 1.0F;}

        /** Skylight passes through unless waterlogged. */
        @Override
        protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {return !state.getValue(BlockStateProperties.WATERLOGGED);}
    }

    /** Prismatic stairs: hides faces touching full prismatic blocks. */
    public static class Stairs extends StairBlock {
        public Stairs(BlockState mimic, Properties p) { super(mimic, p); }

        @Override
        protected boolean skipRendering(BlockState s, BlockState neighbor, Direction dir) {
            // Stairs cull only against full prismatic blocks, never against other prismatic stairs
            // or half slabs.
            return PrismaticBlocks.fullPrismatic(neighbor) || super.skipRendering(s, neighbor, dir);
        }

        /** No ambient occlusion darkening. */
        @Override
        protected float getShadeBrightness(BlockState s, BlockGetter level, BlockPos pos) {return 1.0F;}
        @Override
        protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {return !state.getValue(BlockStateProperties.WATERLOGGED);}
    }
}
