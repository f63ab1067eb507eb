package net.selnelix.tbatec.realm;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Plant seal. Inert on its own; when unbound, the whole connected cluster of seal blocks
 * is cleared at once.
 */
public class RuneSealBlock extends Block {
    /** Upper bound on seal blocks removed by one unbind. */
    private static final int MAX_UNBIND = 512;

    public RuneSealBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    /**
     * Unbinds the seal: removes the connected component of {@link RuneSealBlock} from
     * {@code origin}. No-op if {@code origin} isn't seal. Returns the removed count.
     */
    public static int unbind(ServerLevel sl, BlockPos origin) {
        // A non-seal origin removes nothing, plays no sound and returns 0; any other call returns
        // at least 1.
        if (!(sl.getBlockState(origin).getBlock() instanceof RuneSealBlock)) return 0;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> q = new ArrayDeque<>();
        q.add(origin.immutable());
        seen.add(origin.immutable());
        int gone = 0;
        // This cap counts removed blocks, so at most 512 go per call. Seals still queued when it
        // is hit stay in place.
        while (!q.isEmpty() && gone < MAX_UNBIND) {
            BlockPos p = q.poll();
            // Flag 3 updates neighbours and sends the change to clients.
            sl.setBlock(p, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
            gone++;
            // moss bits and a green shimmer as the seal breaks
            sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(
                    ParticleTypes.BLOCK, net.minecraft.world.level.block.Blocks.MOSS_BLOCK.defaultBlockState()),
                    p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.05);
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    3, 0.4, 0.4, 0.4, 0.02);
            for (Direction d : Direction.values()) {
                BlockPos np = p.relative(d);
                // seen is marked before the type test, so each neighbour position is looked up at
                // most once, seal or not.
                if (seen.add(np) && sl.getBlockState(np).getBlock() instanceof RuneSealBlock) q.add(np);
            }
        }
        // a dry, brittle tear
        sl.playSound(null, origin, SoundEvents.CAVE_VINES_PICK_BERRIES, SoundSource.BLOCKS, 1.2f, 0.6f);
        // then a low beacon sound
        sl.playSound(null, origin, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.8f, 1.4f);
        return gone;
    }

    /** Using it by hand only shows the seal message. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, net.minecraft.core.BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (!level.isClientSide) {
            player.displayClientMessage(Component.translatable("message.tbatec.plant_seal"), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void animateTick(BlockState state, Level level, net.minecraft.core.BlockPos pos, RandomSource rand) {
        // Roughly one display tick in four gets a mote.
        if (rand.nextInt(4) != 0) return;
        // a spore mote just off a random face, unless that side is solid
        Direction d = Direction.getRandom(rand);
        var side = pos.relative(d);
        // An offset of 0.55 puts the mote just past the face at 0.5. It is skipped when that
        // neighbour renders solid, so it never appears inside an opaque block.
        if (level.getBlockState(side).isSolidRender(level, side)) return;
        level.addParticle(ParticleTypes.SPORE_BLOSSOM_AIR,
                pos.getX() + 0.5 + d.getStepX() * 0.55,
                pos.getY() + 0.5 + d.getStepY() * 0.55,
                pos.getZ() + 0.5 + d.getStepZ() * 0.55, 0, 0, 0);
    }
}
