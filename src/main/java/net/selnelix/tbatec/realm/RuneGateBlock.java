/*
 * Implements a gate block that stays solid and drawn until a player uses an Aether Key on it. A
 * breadth-first walk then switches the keyed block and each gate block connected through its faces
 * to the open state, and schedules a tick for each one. When a gate's tick fires, that block
 * closes on its own, unless a living entity is inside its cube; in that case the check repeats a
 * second later. All shape, rendering and light behaviour reads the single OPEN property, so
 * changing a block's state is enough to change all of them.
 */
package net.selnelix.tbatec.realm;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// ================ Rune-gate =================
// Dormant until an Aether Key is used on it; opening lights every contiguous rune-gate, which
// then closes on its own after OPEN_TICKS unless anything sits inside it. Open gates have no
// model and no shape.
public class RuneGateBlock extends Block {
    /**
     * Stored per block state and false in the default state; the shape, render, skylight, use and
     * tick methods all branch on it.
     */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    /**
     * Delay in game ticks before an opened gate first checks whether it may close; at the normal
     * 20 ticks per second this is ten seconds.
     */
    private static final int OPEN_TICKS = 200;
    /**
     * Limits the flood in setOpen, so that one key use on a very large gate structure cannot walk
     * an unbounded number of positions.
     */
    private static final int MAX_BLOCKS = 256;

    public RuneGateBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(OPEN);
    }

    /**
     * An open gate keeps its block state but draws nothing and has neither a collision shape nor
     * an outline shape, so entities walk through it.
     */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return state.getValue(OPEN) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos,
                                           CollisionContext ctx) {
        return state.getValue(OPEN) ? Shapes.empty() : Shapes.block();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos,
                                  CollisionContext ctx) {
        return state.getValue(OPEN) ? Shapes.empty() : Shapes.block();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos) {
        // Only open gates let skylight pass; closed ones block it like an ordinary solid block.
        return state.getValue(OPEN);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              net.minecraft.core.BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // Using an item on an already open gate does nothing special and falls back to the default
        // block interaction.
        if (state.getValue(OPEN)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!stack.is(ModRealm.AETHER_KEY.get())) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.tbatec.rune_gate.locked"), true);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // The flood, sound and open message run only on the server; the client just gets the
        // matching success result.
        if (level instanceof ServerLevel sl) {
            setOpen(sl, pos, true);
            sl.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.5f);
            player.displayClientMessage(Component.translatable("message.tbatec.rune_gate.open"), true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    // Flood the connected gate cluster, visiting at most about MAX_BLOCKS positions.
    private static void setOpen(ServerLevel sl, net.minecraft.core.BlockPos start, boolean open) {
        Set<net.minecraft.core.BlockPos> seen = new HashSet<>();
        ArrayDeque<net.minecraft.core.BlockPos> q = new ArrayDeque<>();
        q.add(start.immutable());
        seen.add(start.immutable());
        // Every position is added to seen when it is queued, and only gate blocks are queued, so
        // the limit counts discovered gates. For example, after 257 gates have been found the loop
        // stops, and any still waiting in the queue keep their old state.
        while (!q.isEmpty() && seen.size() <= MAX_BLOCKS) {
            net.minecraft.core.BlockPos p = q.poll();
            BlockState s = sl.getBlockState(p);
            // Guards the start position, which is queued without first checking its block type.
            if (!(s.getBlock() instanceof RuneGateBlock)) continue;
            // Blocks already in the target state are not set again, but their neighbours are still
            // explored so the walk can pass through them. Flag 3 both updates neighbours and sends
            // the change to clients.
            if (s.getValue(OPEN) != open) {
                sl.setBlock(p, s.setValue(OPEN, open), 3);
                if (open) {
                    // Each block gets its own close timer, so the cluster closes block by block
                    // instead of as a whole.
                    sl.scheduleTick(p, s.getBlock(), OPEN_TICKS);
                    sl.sendParticles(ParticleTypes.ENCHANT, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                            6, 0.3, 0.3, 0.3, 0.4);
                }
            }
            for (Direction d : Direction.values()) {
                net.minecraft.core.BlockPos np = p.relative(d);
                // seen.add returns false for a position already found, so each gate is queued at
                // most once even when several neighbours reach it.
                if (sl.getBlockState(np).getBlock() instanceof RuneGateBlock && seen.add(np)) q.add(np);
            }
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, net.minecraft.core.BlockPos pos, RandomSource rand) {
        if (!state.getValue(OPEN)) return;
        // someone standing in the frame keeps it open; otherwise the gate closes
        if (!level.getEntitiesOfClass(Entity.class, new AABB(pos), Entity::isAlive).isEmpty()) {
            // A living entity inside the full block cube keeps this block open, and the same check
            // runs again 20 ticks later.
            level.scheduleTick(pos, this, 20);
            return;
        }
        // Closes only this block; neighbouring gates close when their own scheduled ticks run.
        level.setBlock(pos, state.setValue(OPEN, false), 3);
        if (rand.nextInt(4) == 0) {
            level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.5f, 1.6f);
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, net.minecraft.core.BlockPos pos, RandomSource rand) {
        // Client-side effect: about one call in three spawns a slowly rising enchant particle at a
        // random point inside an open gate.
        if (state.getValue(OPEN) && rand.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.ENCHANT, pos.getX() + rand.nextDouble(), pos.getY() + rand.nextDouble(),
                    pos.getZ() + rand.nextDouble(), 0, 0.02, 0);
        }
    }
}
