package net.selnelix.tbatec.wraith;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Wraith's blink: a short teleport along the look direction, up to sixteen blocks, stopping
 * in front of the first living entity or solid block in the way. It plays a sound where she
 * leaves and where she lands, and briefly turns her invisible.
 */
@EventBusSubscriber(modid = "tbatec")
public final class WraithSonido {

    private WraithSonido() {}

    /** The reach, in blocks. */
    public static final double RANGE = 16.0;

    /** The cooldown, in server ticks. */
    public static final int COOLDOWN = 24;

    /** How long the body stays invisible after a step, in ticks. */
    public static final int VANISH_TICKS = 6;

    /** player -> the server tick at which the step is ready again. */
    private static final Map<UUID, Integer> READY = new HashMap<>();

    // --- the blink -----------------------------------------------------------------------------

    public static int cooldownLeft(ServerPlayer player) {
        return Math.max(0, READY.getOrDefault(player.getUUID(), 0) - player.server.getTickCount());
    }

    /** Performs the blink if possible. */
    public static void step(ServerPlayer player) {
        if (!player.isAlive() || player.isSpectator() || player.isSleeping() || player.isPassenger()) return;
        if (WraithProjection.isProjecting(player)) return; // The eye is already elsewhere.
        if (cooldownLeft(player) > 0) return;

        Vec3 from = player.position();
        Vec3 to = destination(player);
        if (to == null || to.distanceToSqr(from) < 1.0) return;

        ServerLevel level = player.serverLevel();
        READY.put(player.getUUID(), player.server.getTickCount() + COOLDOWN);

        // Departure sound at the leaving side.
        level.playSound(null, from.x, from.y, from.z, WraithSounds.SONIDO.get(), SoundSource.PLAYERS,
                1.0f, 0.95f + level.random.nextFloat() * 0.1f);

        // She vanishes for a few ticks around the jump.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, VANISH_TICKS, 0, false, false, false));

        player.teleportTo(level, to.x, to.y, to.z, Set.of(), player.getYRot(), player.getXRot());

        // Arrive without carried momentum or accumulated fall damage.
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0f;
        player.resetFallDistance();

        // Dust from the block she lands on, plus the landing sound.
        BlockState landing = level.getBlockState(BlockPos.containing(to.x, to.y - 0.2, to.z));
        if (!landing.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, landing),
                    to.x, to.y + 0.05, to.z, 3, 0.25, 0.02, 0.25, 0.04);
        }
        level.playSound(null, to.x, to.y, to.z, WraithSounds.SONIDO_LAND.get(), SoundSource.PLAYERS,
                0.5f, 0.95f + level.random.nextFloat() * 0.12f);

        PacketDistributor.sendToPlayersNear(level, null, (from.x + to.x) / 2, (from.y + to.y) / 2,
                (from.z + to.z) / 2, 64.0,
                new WraithPayloads.Step(player.getId(), from.x, from.y, from.z, to.x, to.y, to.z));

        WraithPressure.sync(player, false);
    }

    /**
     * Where it lands. The look line is clipped against the world; if a living entity is on
     * that line she lands just in front of it, otherwise half a block short of what the look
     * hits (or at full range). From there the spot is walked back toward her until her body
     * fits; null if it never does.
     */
    private static Vec3 destination(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        Vec3 end = eye.add(look.scale(RANGE));
        BlockHitResult block = player.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double range = block.getType() == HitResult.Type.MISS ? RANGE : eye.distanceTo(block.getLocation());

        EntityHitResult in = ProjectileUtil.getEntityHitResult(player, eye, eye.add(look.scale(range)),
                player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0),
                entity -> entity instanceof LivingEntity && entity.isAlive() && !entity.isSpectator()
                        && entity != player, range * range);

        Vec3 court;
        if (in != null) {
            // On the near side of the target, clear of its hitbox.
            Entity entity = in.getEntity();
            Vec3 horizontal = new Vec3(look.x, 0, look.z);
            Vec3 facing = horizontal.lengthSqr() < 1.0e-4 ? Vec3.ZERO : horizontal.normalize();
            court = entity.position().subtract(facing.scale(entity.getBbWidth() / 2 + 0.9));
        } else {
            // Ordinary landing: where the eye carried her, at foot height.
            court = (block.getType() == HitResult.Type.MISS ? end : block.getLocation().subtract(look.scale(0.5)))
                    .subtract(0, player.getEyeHeight(), 0);
            if (block.getType() != HitResult.Type.MISS && block.getDirection() == Direction.UP) {
                court = new Vec3(court.x, block.getLocation().y, court.z);
            }
        }

        // Walk back toward her in 0.4-block steps, also trying one block up, until the body fits.
        Vec3 back = player.position().subtract(court);
        double length = back.length();
        Vec3 step = length < 1.0e-4 ? Vec3.ZERO : back.scale(1 / length);
        for (double t = 0; t <= length; t += 0.4) {
            Vec3 spot = court.add(step.scale(t));
            for (double lift : new double[] {0, 1.0}) {
                Vec3 at = spot.add(0, lift, 0);
                if (fits(player, at)) return at;
            }
        }
        return null;
    }

    private static boolean fits(ServerPlayer player, Vec3 at) {
        AABB box = player.getBoundingBox().move(at.subtract(player.position()));
        return player.level().noCollision(player, box) && player.level().getWorldBorder().isWithinBounds(box);
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        READY.clear();
    }
}
