// Stand-in for Minecraft's ClipContext (TBATEC build, stubs/): what a ray clip tests against.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this(from, to, block, fluid, entity == null ? CollisionContext.empty() : CollisionContext.of(entity));
    }

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext context) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = context;
    }

    public Vec3 getTo() { return to; }

    public Vec3 getFrom() { return from; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block.get(state, level, pos, collisionContext);
    }

    /**
     * This stub builds a box from the fluid's height, with a floor of 0.01, where Minecraft asks
     * the fluid state for its own shape.
     */
    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        return fluid.canPick(state) ? Shapes.box(0, 0, 0, 1, Math.max(0.01, state.getHeight(level, pos)), 1) : Shapes.empty();
    }

    public boolean isFluidIncluded(FluidState state) { return fluid.canPick(state); }

    public enum Block {
        COLLIDER {
            @Override
            VoxelShape get(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return s.getCollisionShape(l, p, c); }
        },
        OUTLINE {
            @Override
            VoxelShape get(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return s.getShape(l, p, c); }
        },
        VISUAL {
            @Override
            VoxelShape get(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return s.getVisualShape(l, p, c); }
        };

        abstract VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context);
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER;

        public boolean canPick(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> !state.isEmpty();
                case WATER -> state.is(FluidTags.WATER);
            };
        }
    }
}
