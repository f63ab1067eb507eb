package net.selnelix.tbatec.arch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/** Every two seconds, living players near the wellspring receive a short Regeneration effect; on the client it shows a violet flame with periodic geyser eruptions. */
public class AetherWellspringBlockEntity extends BlockEntity {

    private static final double RADIUS = 5.0;

    private static final DustColorTransitionOptions CORE = new DustColorTransitionOptions(
            new Vector3f(0.95F, 0.85F, 1.0F), new Vector3f(0.62F, 0.28F, 1.0F), 1.2F);
    private static final DustParticleOptions FLAME = new DustParticleOptions(new Vector3f(0.66F, 0.32F, 1.0F), 1.0F);
    private static final DustParticleOptions DEEP = new DustParticleOptions(new Vector3f(0.42F, 0.16F, 0.86F), 1.4F);

    /** Countdown (client ticks) to the next geyser eruption; -1 until first initialized. */
    private int geyserIn = -1;
    /** Ticks left of the current eruption. */
    private int geyserLeft;

    public AetherWellspringBlockEntity(BlockPos pos, BlockState state) {
        // WELLSPRING_ENTITY must be registered before any wellspring is placed or loaded.
        super(ModArchitecture.WELLSPRING_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AetherWellspringBlockEntity ignored) {
        // Adding the position staggers wellsprings so they don't all pulse on the same tick. A
        // negative sum still only hits 0 on exact multiples, so each block fires once per 40
        // ticks.
        if ((level.getGameTime() + pos.asLong()) % 40 != 0) return;

        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;
        // 26 is about 5.1 squared, a sphere just past RADIUS. The inflated box reaches 5.5 from
        // the centre and only prefilters.
        final double r2 = 26.0;
        for (Player p : level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(RADIUS),
                e -> e.isAlive() && !e.isSpectator() && e.distanceToSqr(cx, cy, cz) <= r2)) {
            // 60 ticks outlasts the 40-tick period, so the effect stays unbroken while a player
            // remains in range.
            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0, true, true));
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, AetherWellspringBlockEntity be) {
        RandomSource r = level.random;
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 1.02;
        double cz = pos.getZ() + 0.5;
        // Ranges 0 to about 6.28, roughly a full sine period. It gives each wellspring its own
        // phase.
        float seed = (Mth.getSeed(pos) & 1023) / 163.0F;
        // Wrapping keeps the float small enough for smooth sine input. Each wrap makes a single
        // phase jump.
        float t = level.getGameTime() % 72000L;

        // The flame itself: a rising cone whose height varies with two slow sines.
        double h = 6.0 + 4.0 * (0.6F * Mth.sin(t * 0.11F + seed) + 0.4F * Mth.sin(t * 0.047F + seed * 2.0F));
        for (int i = 0; i < 3; i++) {
            double y = r.nextDouble() * h;
            double spread = 0.04 + 0.05 * (y / h);
            level.addParticle(y < h * 0.35 ? CORE : FLAME,
                    cx + r.nextGaussian() * spread, cy + y, cz + r.nextGaussian() * spread, 0.0, 0.0, 0.0);
        }
        // Dragon breath rising up the flame.
        if (r.nextInt(2) == 0) {
            level.addParticle(ParticleTypes.DRAGON_BREATH, cx + r.nextGaussian() * 0.03, cy,
                    cz + r.nextGaussian() * 0.03, r.nextGaussian() * 0.004, h / 60.0, r.nextGaussian() * 0.004);
        }
        // An occasional wisp at the tip of the flame.
        if (r.nextInt(4) == 0) {
            level.addParticle(ParticleTypes.WITCH, cx + r.nextGaussian() * 0.1, cy + h,
                    cz + r.nextGaussian() * 0.1, 0.0, 0.0, 0.0);
        }
        // One spark per tick, cycling through three points around the flame.
        int spark = (int) (t % 3.0F);
        double a = spark * 2.0943951023931953 + seed;
        double sx = cx + Math.cos(a) * 0.32;
        double sz = cz + Math.sin(a) * 0.32;
        // oh ranges from 1.0 to 3.5 blocks.
        double oh = 1.0 + 2.5 * (0.5 + 0.5 * Mth.sin(t * 0.17F + seed + spark * 2.1F));
        level.addParticle(FLAME, sx + r.nextGaussian() * 0.02, cy + r.nextDouble() * oh,
                sz + r.nextGaussian() * 0.02, 0.0, 0.0, 0.0);

        // Bubbles when water is above the wellspring.
        if (r.nextInt(3) == 0 && level.getFluidState(pos.above()).is(FluidTags.WATER)) {
            level.addParticle(ParticleTypes.BUBBLE_COLUMN_UP, cx + r.nextGaussian() * 0.15,
                    cy, cz + r.nextGaussian() * 0.15, 0.0, 0.04, 0.0);
        }
        if (r.nextInt(80) == 0) {
            level.playLocalSound(cx, cy, cz, SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS,
                    0.6F, 0.5F + r.nextFloat() * 0.2F, false);
        }

        // — The geyser eruption: 40 ticks long, then a pause of 160–300 ticks before the next one. —
        if (be.geyserIn < 0) be.geyserIn = 60 + r.nextInt(240);
        if (be.geyserLeft > 0) {
            // Post-decrement: left runs 40 down to 1 over the eruption.
            int left = be.geyserLeft--;
            // Ramps up over the first few ticks and tapers off over the last ten.
            double swell = Math.min(1.0, (40 - left) / 6.0 + 0.2) * (0.6 + 0.4 * Math.min(1.0, left / 10.0));
            double maxH = 20.0 * swell;
            for (int i = 0; i < 6; i++) {
                double y = r.nextDouble() * maxH;
                // This divides by the full 20-block height rather than maxH, so width depends on
                // absolute height.
                double spread = 0.08 + 0.18 * (y / 20.0);
                // Always-visible particles are drawn beyond the normal particle distance, so the
                // column shows from afar.
                level.addAlwaysVisibleParticle(
                        y < 3.0 ? CORE : (r.nextInt(3) == 0 ? DEEP : FLAME),
                        cx + r.nextGaussian() * spread, cy + y, cz + r.nextGaussian() * spread, 0.0, 0.0, 0.0);
            }
            // Dragon breath shooting up the column.
            for (int i = 0; i < 3; i++) {
                level.addAlwaysVisibleParticle(ParticleTypes.DRAGON_BREATH,
                        cx + r.nextGaussian() * 0.06, cy, cz + r.nextGaussian() * 0.06,
                        r.nextGaussian() * 0.01, 0.3 + r.nextDouble() * 0.12, r.nextGaussian() * 0.01);
            }
            // Embers at the top of the column, drifting back down.
            if (r.nextInt(2) == 0) {
                level.addAlwaysVisibleParticle(ParticleTypes.END_ROD,
                        cx + r.nextGaussian() * 0.4, cy + maxH, cz + r.nextGaussian() * 0.4,
                        r.nextGaussian() * 0.04, -0.02, r.nextGaussian() * 0.04);
            }
        } else if (--be.geyserIn <= 0) {
            be.geyserLeft = 40;
            // nextInt(141) yields 0–140, giving 160–300 ticks.
            be.geyserIn = 160 + r.nextInt(141);
            level.playLocalSound(cx, cy, cz, SoundEvents.BLAZE_SHOOT, SoundSource.BLOCKS,
                    1.0F, 0.45F + r.nextFloat() * 0.1F, false);
            level.playLocalSound(cx, cy, cz, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS,
                    1.2F, 0.6F, false);
        }
    }
}
