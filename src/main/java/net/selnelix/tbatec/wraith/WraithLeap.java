package net.selnelix.tbatec.wraith;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Wraith's super leap: a jump charged by crouching on the ground (the client half,
 * {@code WraithLeapClient}, gathers the charge). A full charge clears twelve blocks; the
 * server lifts her the same way, and the leap sounds and kicks up dust where she left.
 */
public final class WraithLeap {

    private WraithLeap() {}

    /** Height of a full charge, in blocks. */
    public static final double MAX_HEIGHT = 12.0;

    /** Vanilla vertical motion per tick: gravity first, then air drag. */
    private static final double GRAVITY = 0.08;
    private static final double DRAG = 0.98;

    private static final DustParticleOptions SHADOW = new DustParticleOptions(new Vector3f(0.06f, 0.05f, 0.09f), 1.4f);

    /** The height a charge carries her to: none at zero, {@link #MAX_HEIGHT} when full. */
    public static double heightFor(float charge) {
        return Mth.clamp(charge, 0f, 1f) * MAX_HEIGHT;
    }

    /** The upward velocity whose climb, under gravity and drag, peaks at the height. */
    public static double velocityFor(double height) {
        // The upper bound of 4.0 must climb past MAX_HEIGHT; a height beyond it gives back 4.0,
        // and a height of zero shrinks to about zero.
        double low = 0, high = 4.0;
        // Thirty-two halvings of 4.0 leave a gap of about 1e-9 between low and high.
        for (int i = 0; i < 32; i++) {
            double mid = (low + high) / 2;
            if (peak(mid) < height) low = mid;
            else high = mid;
        }
        // High is returned, not low or mid, so the climb reaches the height and never stops short
        // of it.
        return high;
    }

    /** How high a launch with this velocity climbs, tick by tick. */
    private static double peak(double velocity) {
        double climbed = 0;
        // Each tick takes at least GRAVITY off, so the loop ends; zero or negative velocity climbs
        // nothing.
        while (velocity > 0) {
            climbed += velocity;
            velocity = (velocity - GRAVITY) * DRAG;
        }
        return climbed;
    }

    /** The server side of a charged jump: lifts her to the charge's height, with sound and dust. */
    public static void leap(ServerPlayer player, float charge) {
        // Written as !(charge > 0f) so a NaN charge is refused as well as zero or less.
        if (!(charge > 0f) || !player.isAlive() || player.isSpectator() || player.isPassenger()
                || !player.onGround()
                || player.getAbilities().flying || WraithProjection.isProjecting(player)) return;
        float spent = Math.min(charge, 1f);

        Vec3 motion = player.getDeltaMovement();
        // Math.max keeps a stronger upward motion she already has; the leap never slows her climb.
        player.setDeltaMovement(motion.x, Math.max(motion.y, velocityFor(heightFor(spent))), motion.z);
        // Marks the changed motion so it is sent to her client.
        player.hasImpulse = true;
        // Clears fall distance she gathered before, so that fall is not added to this leap's
        // landing.
        player.resetFallDistance();

        ServerLevel level = player.serverLevel();
        // Volume runs from 0.5 to 1.2 and pitch from 1.15 down to 0.85, plus up to 0.08 at random.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), WraithSounds.LEAP.get(),
                SoundSource.PLAYERS, 0.5f + 0.7f * spent, 1.15f - 0.3f * spent + level.random.nextFloat() * 0.08f);

        // Dust from the ground she pushed off, and a dark burst at her feet.
        BlockState ground = level.getBlockState(BlockPos.containing(player.getX(), player.getY() - 0.2, player.getZ()));
        // About 4 particles for a tiny charge, 16 for a full one.
        int count = 4 + Math.round(12 * spent);
        // With air underfoot there is no block dust, but the shadow burst is still sent.
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    player.getX(), player.getY() + 0.05, player.getZ(), count, 0.4, 0.02, 0.4, 0.08);
        }
        level.sendParticles(SHADOW, player.getX(), player.getY() + 0.1, player.getZ(),
                count, 0.35, 0.05, 0.35, 0.04);
    }
}
