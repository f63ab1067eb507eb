/*
 * Turns an incoming FX event into a client-side effect object. create picks a nested LiveFx
 * subclass by event kind, and for a few kinds also by whether the event is bound to an entity, its
 * direction or its duration. SCREEN_SHAKE is applied at once and yields no object. Each
 * constructor spawns its one-shot particles and screen pulses. The tick, light and render
 * overrides then animate the effect from its age, its lifetime and the per-event seed; shared
 * defaults come from color, rnd and hot. Every tick override returns super.tick() ANDed with its
 * own condition, so an effect lasts only while both hold.
 */
package net.selnelix.tbatec.client.fx.world;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Iterator;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.client.BeastGeoRenderer;
import net.selnelix.tbatec.beast.client.BeastRenderState;
import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.client.fx.FxTextures;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Concrete effects for each {@link FxKind}, drawn from the shared FX toolkit ({@code client.fx.*}).
 * Every effect is derived from the event (seed + kind + origin + direction + scale) so it looks
 * identical on every client.
 */
public final class FxEffects {

    /**
     * Only static members and nested effect types live here, so the class is never instantiated.
     */
    private FxEffects() {
    }

    /**
     * Each texture path is built by fx, so "ring" resolves to tbatec:textures/fx/ring.png.
     */
    public static final ResourceLocation RING = fx("ring");
    public static final ResourceLocation CRACK = fx("crack");
    public static final ResourceLocation HEX = fx("hex_ring");
    public static final ResourceLocation SMOKE = fx("smoke");

    /**
     * Always uses the tbatec namespace and the textures/fx folder, and appends ".png" to the given
     * path.
     */
    static ResourceLocation fx(String path) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", "textures/fx/" + path + ".png");
    }

    // ---- shared helpers -------------------------------------------------------------------------

    public static int color(FxKind kind, int given) {
        // A given color of 0 means "none supplied", so the per-kind default is used. A caller
        // therefore can't ask for fully transparent black. Example: color(HIT_SPARK, 0) returns
        // 0xFFFFE8C0, while color(HIT_SPARK, 0xFF00FF00) returns 0xFF00FF00 unchanged.
        if (given != 0) return given;
        // A switch expression over the enum with no default must name every FxKind constant to
        // compile, so a new kind needs an entry here as well as in create.
        return switch (kind) {
            case HIT_SPARK -> 0xFFFFE8C0;
            case SHIELD_RIPPLE -> 0xFF9AD8FF;
            case WIND_STREAK -> 0xFFE6FFF8;
            case SHADOW_STREAK, SHADOW_BURST -> 0xFF7A48C0;
            case DASH_TRAIL -> 0xFFB8FFF0;
            case FROST_RING, BREATH_FROST -> 0xFFBFEFFF;
            case AETHER_RING, AETHER_PING -> 0xFFC896FF;
            case GROUND_CRACK -> 0xFFFF9A40;
            // These three kinds share one white default with a lower alpha byte than the others.
            case ROAR_WAVE, SCREEN_SHAKE, AFTERIMAGE -> 0xC0FFFFFF;
            case MAGMA_SPLASH -> 0xFFFF7A1C;
            case POSSESSION -> 0xFFFF5AD0;
            case ROOT_BURST -> 0xFF6ED45A;
            case DEATH_MOTES -> 0xFFE8F4FF;
            case BREATH_FIRE -> 0xFFFF7A1A;
            case BREATH_BLUE -> 0xFF5AA6FF;
            case BREATH_BLACK -> 0xFF8A44C8;
            case BREATH_POISON -> 0xFF8ADB3A;
            case BREATH_SONIC -> 0xFFF5E7A2;
            case BREATH_EMERALD -> 0xFF3CF08A;
            case HOWL_BEAM -> 0xFFE0A050;
            case SKY_BEAM -> 0xFFFFE6B0;
            case PRESSURE_BURST -> 0xFFF4F2FF;
        };
    }

    /** Deterministic "random" vector from the seed + salt (same on every client). */
    static Vec3 rnd(long seed, int salt, double spread) {
        // Each salt takes three consecutive FxMath.signed indices, so the components never overlap
        // across salts. Salt 2 reads indices 6, 7 and 8, and salt 3 reads 9, 10 and 11. The
        // resulting vector is then scaled by spread.
        return new Vec3(FxMath.signed(seed, salt * 3),
                FxMath.signed(seed, salt * 3 + 1),
                FxMath.signed(seed, salt * 3 + 2)).scale(spread);
    }

    // =================================================================================================
    // Bursts — hit sparks, shield ripples, magma/aether pings, death motes (sprites + flash pool)
    // =================================================================================================

    static final class Sparks extends LiveFx {
        private final int color;

        Sparks(FxEventPayload event) {
            // The second super argument is the lifetime, counted in the same units as age and read
            // back as life and through progress.
            super(event, 8);
            this.color = FxEffects.color(event.kind(), event.color());
            Vec3 pos = new Vec3(event.x(), event.y(), event.z());
            Vec3 t = new Vec3(event.dx(), event.dy(), event.dz());
            // Debris flies opposite the hit direction.
            Vec3 back = t.lengthSqr() > 1.0E-4 ? t.normalize().scale(-0.22) : Vec3.ZERO;
            // Each spark gets the shared backward push, its own seeded jitter and a small upward
            // lift. Its lifetime cycles 5, 6, 7, 8, 9 through i % 5, so the sparks don't all
            // vanish on the same tick.
            int n = FxParticles.count(12);
            for (int i = 0; i < n; i++) {
                FxParticles.spawn(FxParticles.Tex.SPARK, true, pos,
                        back.add(rnd(seed, i, 0.22)).add(0, 0.06, 0), 0.14f, 0.02f, 5 + i % 5, color, 0.02f, 0.82f);
            }
            // Ember salts start at 40 so they never reuse a spark's random vector while the spark
            // count stays under 40.
            int embers = FxParticles.count(4);
            for (int i = 0; i < embers; i++) {
                FxParticles.spawn(FxParticles.Tex.EMBER, true, pos,
                        rnd(seed, i + 40, 0.12).add(0, 0.05, 0), 0.06f, 0.02f, 12, color, 0.03f, 0.9f);
            }
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float raw = progress(partial);
            // The fade is quadratic, so the glow shrinks quickly at first. At raw 0.5, fade is
            // 0.25 and r is 0.1875.
            float fade = (1f - raw) * (1f - raw);
            float r = 0.75f * fade;
            // Tinted glow core plus a spinning white spark, both fading out.
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0f, 0f, 0f, r,
                    0f, FxMath.alpha(color, 1f - raw), 0f, 0f, 1f, 1f);
            // The white spark is 1.4 times the glow's size and spins raw * 2 radians over its
            // lifetime, while its alpha falls linearly.
            FxDraw.billboard(ctx, ctx.glow(FxTextures.SPARK), 0f, 0f, 0f, r * 1.4f,
                    raw * 2f, FxMath.alpha(0xFFFFFFFF, 1f - raw), 0f, 0f, 1f, 1f);
        }
    }

    static final class Ripple extends LiveFx {
        private final Vector3f normal;

        Ripple(FxEventPayload event) {
            // Ripples always last 12, whatever duration the event carries.
            super(event, 12);
            this.color = FxEffects.color(event.kind(), event.color());
            Vector3f n = new Vector3f(event.dx(), event.dy(), event.dz());
            // A near-zero normal falls back to +Z so that alignZ always gets a unit vector.
            this.normal = n.lengthSquared() > 1.0E-6f ? n.normalize() : new Vector3f(0, 0, 1);
        }

        private final int color;

        @Override
        public void render(FxContext ctx, float partial) {
            float raw = progress(partial);
            // The ring starts at radius 0.3 and grows by 1.6 scaled by easeOut(raw), while its
            // alpha falls linearly from 0.9.
            float radius = 0.3f + 1.6f * FxMath.easeOut(raw);
            ctx.pose.pushPose();
            // The push/pop pair keeps this rotation from leaking into the poses of later effects.
            FxDraw.alignZ(ctx.pose, normal);
            // Both faces — the quad is one-sided and we view it from either side.
            var buffer = ctx.glow(FxEffects.HEX);
            int argb = FxMath.alpha(color, 0.9f * (1f - raw));
            Vector3f a = new Vector3f(-radius, -radius, 0f);
            Vector3f b = new Vector3f(radius, -radius, 0f);
            Vector3f c = new Vector3f(radius, radius, 0f);
            Vector3f d = new Vector3f(-radius, radius, 0f);
            FxDraw.quad(buffer, ctx.last(), a, b, c, d, argb, 0f, 0f, 1f, 1f, LightTexture.FULL_BRIGHT);
            // Same corners in reverse winding, which gives the back face.
            FxDraw.quad(buffer, ctx.last(), d, c, b, a, argb, 0f, 0f, 1f, 1f, LightTexture.FULL_BRIGHT);
            ctx.pose.popPose();
        }
    }

    static final class Burst extends LiveFx {
        private final int color;
        private final float scale;
        private final FxKind kind;

        Burst(FxEventPayload event) {
            super(event, 10);
            this.kind = event.kind();
            this.color = FxEffects.color(event.kind(), event.color());
            // The scale is floored at 0.3 so that particle counts and glow size never collapse to
            // nothing.
            this.scale = Math.max(0.3f, event.scale());
            Vec3 pos = new Vec3(event.x(), event.y(), event.z());
            // The violet screen pulse fires only for aether pings that land within 2.5 blocks of
            // the camera.
            if (kind == FxKind.AETHER_PING && ScreenFx.cameraDistance(pos) < 2.5) ScreenFx.pulse(0f, 0f, 0.7f, 8);
            // The requested count scales with scale and is truncated to an int: scale 1 asks for
            // 14 particles, scale 0.3 asks for 4 (from 4.2).
            int n = FxParticles.count((int) (14 * scale));
            for (int i = 0; i < n; i++) {
                Vec3 dir = rnd(seed, i, 1.0);
                switch (kind) {
                    // Every third particle (i % 3 == 0) is a dark smoke puff; the rest are embers
                    // in the event color. Both get an upward launch of 0.25 plus a seeded extra of
                    // up to 0.2 times rand.
                    case MAGMA_SPLASH -> FxParticles.spawn((i % 3 == 0) ? FxParticles.Tex.SMOKE : FxParticles.Tex.EMBER,
                            i % 3 != 0, pos, dir.scale(0.18).add(0, 0.25 + FxMath.rand(seed, i) * 0.2, 0),
                            i % 3 == 0 ? 0.4f : 0.10f, i % 3 == 0 ? 0.9f : 0.04f, 16 + i % 8,
                            i % 3 == 0 ? 0xA0302018 : color, i % 3 == 0 ? -0.002f : 0.035f, 0.92f);
                    case AETHER_PING -> FxParticles.spawn(FxParticles.Tex.MOTE, true, pos,
                            dir.scale(0.08), 0.08f, 0.02f, 14, color, 0f, 0.88f);
                    case POSSESSION -> {
                        // Motes start 0.7 radians apart on a circle of radius 1.6 * scale, at
                        // heights that cycle from -0.4 to 0.8 through i % 7. Their velocity is 9%
                        // of the offset back toward the center, so they converge inward.
                        double ang = i * 0.7;
                        Vec3 start = pos.add(Math.cos(ang) * 1.6 * scale, (i % 7) * 0.2 - 0.4,
                                Math.sin(ang) * 1.6 * scale);
                        FxParticles.spawn(FxParticles.Tex.MOTE, true, start,
                                pos.subtract(start).scale(0.09), 0.10f, 0.03f, 12, color, 0f, 0.97f);
                    }
                    // Even indices are small motes and odd ones are larger glows. Both start on a
                    // sphere of radius 0.6 * scale and drift upward, with lifetimes of 30 to 49
                    // through i % 20.
                    case DEATH_MOTES -> FxParticles.spawn(i % 2 == 0 ? FxParticles.Tex.MOTE : FxParticles.Tex.GLOW, true,
                            pos.add(dir.scale(0.6 * scale)), new Vec3(0, 0.03 + FxMath.rand(seed, i) * 0.05, 0),
                            i % 2 == 0 ? 0.09f : 0.25f, 0.02f, 30 + i % 20, color, -0.001f, 0.98f);
                    // Reached by SHADOW_BURST when create routes an entity-bound burst here. It
                    // gives dark smoke in a fixed color that ignores the event color.
                    default -> FxParticles.spawn(FxParticles.Tex.SMOKE, false, pos,
                            dir.scale(0.12), 0.4f, 1.0f, 18, 0xB0201028, -0.003f, 0.88f);
                }
            }
        }

        @Override
        public void light(FxWorld.Pools pools, float partial) {
            // Only magma splashes and aether pings light their surroundings. The pool's intensity
            // falls linearly with progress.
            if (kind == FxKind.MAGMA_SPLASH || kind == FxKind.AETHER_PING) {
                pools.add(position(partial), 1.5f * scale, color, 0.7f * (1f - progress(partial)));
            }
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float raw = progress(partial);
            float r = 0.9f * scale * (1f - raw);
            // Shadow bursts use a fixed purple at a lower peak alpha than the other kinds, which
            // use their resolved color.
            int argb = kind == FxKind.SHADOW_BURST
                    ? FxMath.alpha(0xFF6A3FA0, 0.6f * (1f - raw))
                    : FxMath.alpha(color, 0.8f * (1f - raw));
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0f, 0f, 0f, r, 0f, argb, 0f, 0f, 1f, 1f);
        }
    }

    /** Kinds that give off heat: screen pulse, shimmer and light pools. */
    static boolean hot(FxKind kind) {
        // Used by Cone for the warm screen pulse, the heat distortion and the light pool, so
        // adding a breath kind here turns on all three.
        return kind == FxKind.MAGMA_SPLASH || kind == FxKind.BREATH_FIRE || kind == FxKind.BREATH_BLUE
                || kind == FxKind.BREATH_EMERALD || kind == FxKind.BREATH_BLACK;
    }

    // =================================================================================================
    // Shockwave — shaped ring cast flat on the ground. Particles spawn once at birth; the ring and
    // the crack decal animate over the whole lifetime.
    // =================================================================================================

    static final class Shockwave extends LiveFx {
        private final float radius;
        private final int color;
        private final FxKind kind;

        Shockwave(FxEventPayload event) {
            // Cracks (80) and frost rings (70) last much longer than other rings (22) because
            // their ground decal stays after the ring has faded.
            super(event, event.kind() == FxKind.GROUND_CRACK ? 80 : (event.kind() == FxKind.FROST_RING ? 70 : 22));
            this.kind = event.kind();
            // The radius is floored at 1, which also keeps r - 0.3 positive in render.
            this.radius = Math.max(1f, event.scale());
            this.color = FxEffects.color(event.kind(), event.color());
            // The level may be null, for example before a world is loaded. The default particle
            // branch checks for this before reading blocks.
            Level level = Minecraft.getInstance().level;
            Vec3 origin = new Vec3(event.x(), event.y() + 0.1, event.z());
            switch (kind) {
                // A one-time screen effect per kind, each centered a little above the ground.
                // Shadow bursts get none.
                case GROUND_CRACK -> ScreenFx.distortPulse(origin.add(0, 0.5, 0), radius, 0.35f, 0f, 10);
                case FROST_RING -> {
                    if (ScreenFx.cameraDistance(origin) < radius + 1.5) ScreenFx.pulse(0.85f, 0f, 0f, 30);
                }
                case AETHER_RING -> ScreenFx.distortPulse(origin.add(0, 1, 0), radius * 1.3f, 0.9f, 0f, 16);
                case ROAR_WAVE -> ScreenFx.distortPulse(origin.add(0, 1.2, 0), radius, 0.45f, 0f, 12);
                default -> {
                }
            }

            // The particle count grows with the radius: radius 3 asks for 30.
            int n = FxParticles.count((int) (radius * 10));
            for (int i = 0; i < n; i++) {
                // Each particle gets a seeded horizontal angle. Its speed, from 0.18 plus up to
                // 0.25 times rand, and its lift, from 0.05 plus up to 0.12 times rand, use
                // different salts so the three values vary independently.
                double ang = FxMath.rand(seed, i) * (float) (Math.PI * 2);
                Vec3 dir = new Vec3(Math.cos(ang), 0, Math.sin(ang));
                Vec3 v = dir.scale(0.18 + FxMath.rand(seed, i + 99) * 0.25).add(0, 0.05 + FxMath.rand(seed, i + 7) * 0.12, 0);
                switch (kind) {
                    // Case order doesn't matter in a switch. This default covers GROUND_CRACK and
                    // any kind without its own case. It throws up debris from the block under a
                    // seeded point inside the radius, and skips a point when that block is air.
                    default -> {
                        // Inside an arrow-case block, this break leaves only the switch, so the
                        // loop moves on to the next particle.
                        if (level == null) break;
                        BlockPos below = BlockPos.containing(origin.add(dir.scale(radius * FxMath.rand(seed, i + 5)))).below();
                        BlockState state = level.getBlockState(below);
                        if (!state.isAir()) {
                            // The same salt i + 5 is remapped to 30%–100% of the radius, so debris
                            // never appears right at the center.
                            Vec3 dst = origin.add(dir.scale(radius * (0.3 + 0.7 * FxMath.rand(seed, i + 5))));
                            level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state),
                                    dst.x, dst.y, dst.z, v.x, v.y + 0.2, v.z);
                        }
                    }
                    case FROST_RING -> FxParticles.spawn(i % 3 == 0 ? FxParticles.Tex.SHARD : FxParticles.Tex.SMOKE,
                            i % 3 == 0, origin, v, i % 3 == 0 ? 0.12f : 0.5f, i % 3 == 0 ? 0.04f : 1.1f, 18 + i % 10,
                            i % 3 == 0 ? color : 0x90E6F6FF, 0.01f, 0.86f);
                    case AETHER_RING -> FxParticles.spawn(FxParticles.Tex.MOTE, true, origin,
                            v.add(0, 0.08, 0), 0.08f, 0.02f, 22, i % 2 == 0 ? color : 0xFFFFE27A, -0.004f, 0.90f);
                    case ROAR_WAVE -> FxParticles.spawn(FxParticles.Tex.SMOKE, false, origin.add(0, 1, 0),
                            v.scale(1.6), 0.4f, 1.0f, 12, 0x50FFFFFF, 0f, 0.8f);
                    case SHADOW_BURST -> FxParticles.spawn(FxParticles.Tex.SMOKE, false, origin, v, 0.5f, 1.2f, 20,
                            0xB0201028, -0.004f, 0.85f);
                }
            }
        }

        @Override
        public void light(FxWorld.Pools pools, float partial) {
            // age is shadowed by the interpolated value so that lighting moves smoothly between
            // ticks.
            float age = this.age + partial;
            if (kind == FxKind.GROUND_CRACK) {
                // The crack's light fades to zero over its first 40 ticks, and the aether ring's
                // light over its first 14, well before either effect ends.
                pools.add(position(partial), radius * 0.9f, color, 0.5f * (1f - FxMath.clamp01(age / 40f)));
            } else if (kind == FxKind.AETHER_RING) {
                pools.add(position(partial), radius, color, 0.6f * (1f - FxMath.clamp01(age / 14f)));
            }
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float age = this.age + partial;
            // The ring expands and fades over the first 12 ticks only. After that, fade is 0 and
            // just the crack decal is drawn.
            float grow = FxMath.clamp01(age / 12f);
            // r starts at 0.3 and moves toward the full radius as the eased growth rises.
            float r = 0.3f + (radius - 0.3f) * FxMath.easeOut(grow);
            float fade = 1f - grow;

            if (fade > 0f) {
                int ring = FxMath.alpha(color, fade);
                if (kind == FxKind.ROAR_WAVE) {
                    // Roar waves draw a short vertical wind tube instead of a flat ring. The
                    // tube's texture scrolls with age.
                    FxDraw.tube(ctx.glow(FxTextures.WIND), ctx.last(), r, r * 1.05f, 0.4f, 2.2f, 32, ring,
                            FxMath.alpha(ring, 0f), 3f, 1f, age * 0.05f, 0f, LightTexture.FULL_BRIGHT);
                } else {
                    // The inner edge is clamped at 0 so that a ring smaller than 0.7 becomes a
                    // filled disc instead of getting a negative inner radius.
                    FxDraw.ring(ctx.glow(FxEffects.RING), ctx.last(), 0.06f, Math.max(0f, r - 0.7f), r, 40,
                            FxMath.alpha(ring, 0f), ring, 1f, 0f, LightTexture.FULL_BRIGHT);
                    if (kind == FxKind.AETHER_RING || kind == FxKind.SHADOW_BURST) {
                        // Aether rings get gold shards, while shadow bursts use their own color.
                        // The shard wall's height shrinks as fade falls.
                        int shard = FxMath.alpha(kind == FxKind.AETHER_RING ? 0xFFFFE27A : color, fade * 0.7f);
                        FxDraw.tube(ctx.glow(FxTextures.SHOCK), ctx.last(), r, r, 0.05f, 1.6f * fade, 40, shard,
                                FxMath.alpha(shard, 0f), 4f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);
                    }
                }
            }

            if (kind == FxKind.GROUND_CRACK || kind == FxKind.FROST_RING) {
                // The decal's alpha follows an envelope over the whole life: it rises over 2 ticks
                // and fades across the last 60%.
                float earth = FxMath.envelope(age, life, 2f, life * 0.6f);
                // Fissures glow molten, then cool to dark.
                int crack = kind == FxKind.GROUND_CRACK
                        ? FxMath.mix(color, 0xFF3A2010, FxMath.clamp01(age / 40f)) : color;
                // The decal's rotation comes from seed salt 1, so it is the same on every client.
                FxDraw.decal(kind == FxKind.GROUND_CRACK ? ctx.glow(FxEffects.CRACK) : ctx.bright(FxEffects.CRACK),
                        ctx.last(), 0.03f, radius * 0.9f, FxMath.rand(seed, 1) * (float) (Math.PI * 2),
                        FxMath.alpha(crack, earth), LightTexture.FULL_BRIGHT);
            }
        }
    }

    // =================================================================================================
    // Charge — orbiting motes feeding in, then contracting rings around the caster.
    // =================================================================================================

    static final class Charge extends LiveFx {
        private final int color;
        private final float size;

        Charge(FxEventPayload event) {
            // The lifetime is the event duration, floored at 4.
            super(event, Math.max(4, event.duration()));
            this.color = FxEffects.color(event.kind(), event.color());
            this.size = Math.max(1f, event.scale());
        }

        @Override
        public Vec3 position(float partial) {
            // When bound to an entity, the charge follows that entity's interpolated position;
            // otherwise it stays at the event origin.
            return anchor != null ? anchor.getPosition(partial) : super.position(partial);
        }

        @Override
        public boolean tick() {
            // On even ticks, one mote spawns at a seeded angle on a circle of radius 2.2 * size,
            // just above the anchor's feet. It aims at the anchor's mid-height at 8% of the
            // distance per tick.
            if (anchor != null && age % 2 == 0) {
                Vec3 a = anchor.position();
                double ang = FxMath.rand(seed, age) * (float) (Math.PI * 2);
                double radius = size * 2.2;
                Vec3 spawn = a.add(Math.cos(ang) * radius, 0.2, Math.sin(ang) * radius);
                Vec3 c = a.add(0, anchor.getBbHeight() * 0.5, 0);
                FxParticles.spawn(FxParticles.Tex.MOTE, true, spawn, c.subtract(spawn).scale(0.08),
                        0.10f, 0.03f, 12, color, 0f, 1f);
            }
            // The charge ends as soon as its anchor dies, even before its lifetime is up.
            return super.tick() && (anchor == null || anchor.isAlive());
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float raw = progress(partial);
            // The ring contracts from 2.4 * size toward 0.6 * size as eased progress rises, and
            // fades in over the first 20% of progress.
            float r = size * (2.4f - 1.8f * FxMath.easeOut(raw));
            float alive = FxMath.smooth(0f, 0.2f, raw);
            // Aether charges pull the air inward as they gather.
            if (color == FxEffects.color(FxKind.AETHER_RING, 0) && anchor != null) {
                ScreenFx.distort(position(partial).add(0, anchor.getBbHeight() * 0.5, 0),
                        r * 1.2f, -0.35f * raw, 0.25f * raw);
            }
            int argb = FxMath.alpha(color, alive * 0.9f);
            FxDraw.ring(ctx.glow(FxEffects.RING), ctx.last(), 0.05f, Math.max(0f, r - 0.35f), r, 40,
                    FxMath.alpha(argb, 0f), argb, 1f, 0f, LightTexture.FULL_BRIGHT);
            // A second, fainter ring at 62% of the outer radius.
            float r2 = r * 0.62f;
            FxDraw.ring(ctx.glow(FxEffects.RING), ctx.last(), 0.06f, Math.max(0f, r2 - 0.25f), r2, 32,
                    FxMath.alpha(argb, 0f), FxMath.alpha(argb, 0.7f), 1f, 0f, LightTexture.FULL_BRIGHT);
        }
    }

    // =================================================================================================
    // Trail — dash streaks and attachment streamers that follow the anchor, then trail off.
    // =================================================================================================

    static final class Trail extends LiveFx {
        private final int color;
        private final float width;
        private final FxKind kind;
        private final int hold;
        private final ArrayDeque<Vec3> points = new ArrayDeque<>();

        Trail(FxEventPayload event) {
            // The trail lasts hold + 12. It records for hold ticks and then drops one point per
            // tick. Because the point cap is 12, a full trail drains completely within that
            // margin.
            super(event, Math.max(1, event.duration()) + 12);
            this.hold = Math.max(1, event.duration());
            this.color = FxEffects.color(event.kind(), event.color());
            this.kind = event.kind();
            this.width = Math.max(0.2f, event.scale() * 0.45f);
        }

        @Override
        public boolean tick() {
            // Newest points go at the front, taken at the anchor's mid-height. Recording stops
            // early if the anchor dies.
            if (anchor != null && age < hold && anchor.isAlive()) {
                points.addFirst(anchor.position().add(0, anchor.getBbHeight() * 0.5, 0));
                // Shadow streaks leave a smoke puff at the newest point on even ticks.
                if (kind == FxKind.SHADOW_STREAK && age % 2 == 0) {
                    FxParticles.spawn(FxParticles.Tex.SMOKE, false, points.peekFirst(), Vec3.ZERO,
                            0.3f, 0.7f, 16, 0x90180C24, -0.003f, 0.9f);
                }
            } else if (!points.isEmpty()) {
                points.removeLast(); // trail off
            }
            while (points.size() > 12) points.removeLast();
            // After hold, the trail stays alive only until its points have drained.
            return super.tick() && (age < hold || !points.isEmpty());
        }

        @Override
        public Vec3 position(float partial) {
            // The newest point serves as the effect's position, which render then uses as the
            // origin for its relative coordinates.
            return points.isEmpty() ? super.position(partial) : points.peekFirst();
        }

        @Override
        public void render(FxContext ctx, float partial) {
            // A ribbon needs at least one segment, so it needs two points.
            if (points.size() < 2) return;
            Vec3 base = points.peekFirst();
            // Crossing each segment with this vector gives a width direction that is perpendicular
            // to both the segment and the view, so the ribbon faces the camera.
            Vector3f up = ctx.localToward();
            var buffer = kind == FxKind.SHADOW_STREAK
                    ? ctx.bright(FxTextures.GLOW) : ctx.glow(FxTextures.WIND);
            // Camera-facing ribbon in coordinates relative to the newest point.
            Iterator<Vec3> it = points.iterator();
            Vec3 prev = it.next();
            int i = 0;
            int n = points.size();
            while (it.hasNext()) {
                Vec3 next = it.next();
                // Width and alpha taper linearly toward the oldest point. With n = 12, the first
                // segment runs from the full width down to 11/12 of it, and the last ends at 1/12.
                float w0 = width * (1f - (float) i / n);
                float w1 = width * (1f - (float) (i + 1) / n);
                Vector3f p0 = new Vector3f((float) (prev.x - base.x), (float) (prev.y - base.y), (float) (prev.z - base.z));
                Vector3f p1 = new Vector3f((float) (next.x - base.x), (float) (next.y - base.y), (float) (next.z - base.z));
                Vector3f side = new Vector3f(p1).sub(p0).cross(up, new Vector3f());
                // Segments with zero length, or parallel to up, have no usable side vector and are
                // skipped.
                if (side.lengthSquared() > 1.0E-8f) {
                    side.normalize();
                    int a0 = FxMath.alpha(color, (1f - (float) i / n) * 0.8f);
                    int a1 = FxMath.alpha(color, (1f - (float) (i + 1) / n) * 0.8f);
                    Vector3f hw0 = new Vector3f(side).mul(w0);
                    Vector3f hw1 = new Vector3f(side).mul(w1);
                    var last = ctx.last();
                    // Four vertices per segment form one quad: from the older edge at p0 across to
                    // p1.
                    FxDraw.vertex(buffer, last, p0.x - hw0.x, p0.y - hw0.y, p0.z - hw0.z, a0, 0, 0, LightTexture.FULL_BRIGHT, 0, 1, 0);
                    FxDraw.vertex(buffer, last, p0.x + hw0.x, p0.y + hw0.y, p0.z + hw0.z, a0, 0, 1, LightTexture.FULL_BRIGHT, 0, 1, 0);
                    FxDraw.vertex(buffer, last, p1.x + hw1.x, p1.y + hw1.y, p1.z + hw1.z, a1, 1, 1, LightTexture.FULL_BRIGHT, 0, 1, 0);
                    FxDraw.vertex(buffer, last, p1.x - hw1.x, p1.y - hw1.y, p1.z - hw1.z, a1, 1, 0, LightTexture.FULL_BRIGHT, 0, 1, 0);
                }
                prev = next;
                i++;
            }
        }
    }

    // =================================================================================================
    // Afterimage — a short-lived ghost of the (dashing) beast that fades behind it.
    // =================================================================================================

    static final class Afterimage extends LiveFx {
        private final float yaw;

        Afterimage(FxEventPayload event) {
            super(event, 12);
            // The event's dx is used as the yaw that is handed to the renderer.
            this.yaw = event.dx();
        }

        @Override
        public void render(FxContext ctx, float partial) {
            // Only beast anchors can be ghosted. GUI passes are skipped.
            if (!(anchor instanceof ManaBeast beast) || ctx.gui) return;
            var dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
            var renderer = dispatcher.getRenderer(beast);
            if (!(renderer instanceof BeastGeoRenderer)) return;
            // The ghost alpha is a static on the renderer, so it is set just for this call and
            // reset in finally. Otherwise every other beast drawn afterwards, or after an
            // exception, would stay translucent.
            BeastGeoRenderer.ghost = 0.55f * (1f - progress(partial));
            try {
                renderer.render(beast, yaw, partial, ctx.pose, ctx.buffers, LightTexture.FULL_BRIGHT);
            } finally {
                BeastGeoRenderer.ghost = 0f;
            }
        }
    }

    // =================================================================================================
    // Cone — breath cones per element (cone flames + per-element emitters)
    // =================================================================================================

    static final class Cone extends LiveFx {
        private final int color;
        private final float range;
        private final FxKind kind;
        private Vec3 dir;

        Cone(FxEventPayload event) {
            // The lifetime is the event duration, floored at 2. The range is floored at 2 blocks,
            // and a missing direction falls back to +Z.
            super(event, Math.max(2, event.duration()));
            this.kind = event.kind();
            this.color = FxEffects.color(event.kind(), event.color());
            this.range = Math.max(2f, event.scale());
            Vec3 d = new Vec3(event.dx(), event.dy(), event.dz());
            this.dir = d.lengthSqr() > 1.0E-6 ? d.normalize() : new Vec3(0, 0, 1);
        }

        /**
         * The mouth comes first from the beast's animated "mouth" anchor. Failing that, it is the
         * eye position pushed forward by 0.6 of the body width. For an unbound cone it is the
         * event origin.
         */
        private Vec3 mouth(float partial) {
            if (anchor instanceof ManaBeast beast) {
                Vec3 m = BeastRenderState.anchor(beast, "mouth");
                if (m != null) return m;
            }
            if (anchor instanceof LivingEntity living) {
                return living.getEyePosition(partial).add(living.getViewVector(partial).scale(living.getBbWidth() * 0.6));
            }
            return new Vec3(x, y, z);
        }

        @Override
        public Vec3 position(float partial) {
            return mouth(partial);
        }

        @Override
        public boolean tick() {
            if (anchor instanceof LivingEntity living && living.isAlive()) {
                // While the anchor lives, the cone turns with where it looks, each tick.
                this.dir = living.getViewVector(1f);
            }
            Vec3 m = mouth(1f);
            // Sonic breath emits 2 particles per tick and the other breaths 7, before any scaling
            // by FxParticles.count.
            int n = FxParticles.count(kind == FxKind.BREATH_SONIC ? 2 : 7);
            for (int i = 0; i < n; i++) {
                // Adding age to the seed gives each tick fresh but still deterministic jitter.
                Vec3 tilt = rnd(seed + age, i, 0.16);
                // The speed is range / 14 times a per-particle factor of 0.7 + 0.6 * rand. A
                // 14-block breath has a base speed of 1 per tick.
                Vec3 v = dir.add(tilt).normalize().scale(range / 14.0 * (0.7 + FxMath.rand(seed + age, i + 50) * 0.6));
                switch (kind) {
                    case BREATH_FIRE -> {
                        FxParticles.spawn(FxParticles.Tex.GLOW, true, m, v, 0.25f, 0.9f, 12, color, -0.002f, 0.93f);
                        if (i % 2 == 0) FxParticles.spawn(FxParticles.Tex.EMBER, true, m, v.scale(1.1), 0.08f, 0.03f, 14,
                                FxMath.mix(color, 0xFFFFFFFF, 0.4f), 0.01f, 0.94f);
                    }
                    case BREATH_FROST -> FxParticles.spawn(i % 2 == 0 ? FxParticles.Tex.SHARD : FxParticles.Tex.SMOKE,
                            i % 2 == 0, m, v, i % 2 == 0 ? 0.10f : 0.3f, i % 2 == 0 ? 0.04f : 1.3f, 14,
                            i % 2 == 0 ? color : 0x90E6F6FF, 0f, 0.93f);
                    case BREATH_BLUE -> {
                        FxParticles.spawn(FxParticles.Tex.GLOW, true, m, v, 0.25f, 0.9f, 12, color, -0.002f, 0.93f);
                        if (i % 2 == 0) FxParticles.spawn(FxParticles.Tex.EMBER, true, m, v.scale(1.1), 0.08f, 0.03f,
                                14, FxMath.mix(color, 0xFFFFFFFF, 0.4f), 0.01f, 0.94f);
                    }
                    case BREATH_EMERALD -> {
                        FxParticles.spawn(FxParticles.Tex.GLOW, true, m, v, 0.25f, 0.9f, 12, color, -0.002f, 0.93f);
                        if (i % 2 == 0) FxParticles.spawn(FxParticles.Tex.EMBER, true, m, v.scale(1.1), 0.08f, 0.03f,
                                14, FxMath.mix(color, 0xFFFFFFFF, 0.4f), 0.01f, 0.94f);
                    }
                    case BREATH_BLACK -> {
                        FxParticles.spawn(FxParticles.Tex.SMOKE, false, m, v, 0.3f, 1.4f, 14, 0xC0180C20, -0.003f, 0.93f);
                        FxParticles.spawn(FxParticles.Tex.GLOW, true, m, v, 0.25f, 0.8f, 12, color, 0f, 0.93f);
                    }
                    case BREATH_POISON -> FxParticles.spawn(FxParticles.Tex.SMOKE, false, m, v, 0.3f, 1.6f, 16,
                            FxMath.alpha(color, 0.55f), -0.002f, 0.93f);
                    case BREATH_SONIC -> FxParticles.spawn(FxParticles.Tex.MOTE, true, m, v.scale(1.3), 0.08f, 0.03f, 10, color, 0f, 0.95f);
                    default -> {
                    }
                }
            }
            // A breath aimed at the local player tints their screen (cold or hot).
            if (kind == FxKind.BREATH_FROST) {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null && mc.player != anchor) {
                    Vec3 toEye = mc.player.getEyePosition().subtract(m);
                    // The distance check guards the division in scale(1 / dist) when the eye sits
                    // on the mouth.
                    double dist = toEye.length();
                    if (dist < range + 1.0 && dist > 0.001 && toEye.scale(1 / dist).dot(dir) > 0.8) {
                        ScreenFx.pulse(0.7f, 0f, 0f, 3);
                    }
                }
            } else if (hot(kind)) {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null && mc.player != anchor) {
                    Vec3 toEye = mc.player.getEyePosition().subtract(m);
                    double dist = toEye.length();
                    if (dist < range + 1.0 && dist > 0.001 && toEye.scale(1 / dist).dot(dir) > 0.8) {
                        ScreenFx.pulse(0f, 0.8f, 0f, 3);
                    }
                }
            }
            return super.tick() && (anchor == null || anchor.isAlive());
        }

        @Override
        public void light(FxWorld.Pools pools, float partial) {
            if (!hot(kind)) return;
            // The light follows the same envelope as render: it rises over 3 ticks and fades over
            // the last 5. It sits 45% along the cone with radius 1.2 + 0.35 * range, so a 10-block
            // breath lights a radius of 4.7.
            float strength = FxMath.envelope(age + partial, life, 3f, 5f);
            pools.add(mouth(partial).add(dir.scale(range * 0.45)), 1.2f + range * 0.35f, color, 0.75f * strength);
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float strength = FxMath.envelope(age + partial, life, 3f, 5f);
            if (strength <= 0f) return;
            // Heat haze is drawn only when the camera is within twice the range of the mouth.
            if (hot(kind) && ScreenFx.cameraDistance(mouth(partial)) < range * 2) {
                ScreenFx.distort(mouth(partial).add(dir.scale(range * 0.5)), range * 0.45f, 0.12f * strength, 0f);
            }
            float age = this.age + partial;
            if (kind == FxKind.BREATH_SONIC) {
                // Expanding rings marching down the cone axis, fanning wider with distance.
                ctx.pose.pushPose();
                FxDraw.alignY(ctx.pose, dir.toVector3f());
                int ringCount = 4;
                for (int i = 0; i < ringCount; i++) {
                    // The four rings are spaced a quarter-cycle apart and each advances 0.12 of
                    // the range per tick, wrapping back to the mouth. At age 0, their phases are
                    // 0, 0.25, 0.5 and 0.75.
                    float raw = (age * 0.12f + i / (float) ringCount) % 1f;
                    float dist = raw * range;
                    // Rings widen with distance from the mouth: 0.3 at the mouth, and 3.5 at 10
                    // blocks.
                    float rr = 0.3f + dist * 0.32f;
                    FxDraw.ring(ctx.glow(FxEffects.RING), ctx.last(), dist, rr * 0.8f, rr, 28,
                            FxMath.alpha(color, 0f), FxMath.alpha(color, strength * (1f - raw)), 1f, 0f, LightTexture.FULL_BRIGHT);
                }
                ctx.pose.popPose();
                return;
            }
            // Poison and frost breaths are drawn by their particles only.
            if (kind == FxKind.BREATH_POISON || kind == FxKind.BREATH_FROST) {
                return;
            }
            // Fire passes accent 0 to the palette. The other flame breaths pass their RGB with the
            // alpha byte masked off.
            int accent = kind == FxKind.BREATH_FIRE ? 0 : (color & 0xFFFFFF);
            FxPalette palette = FxPalette.of(SpellData.Element.FIRE, accent);
            for (int i = 0; i < 3; i++) {
                Vec3 sway = rnd(seed, i + 3, 0.08);
                Vector3f flameDir = dir.add(sway).toVector3f().normalize();
                // The three flames reach 45%, 60% and 75% of the range. Each wobbles by ±10% on
                // its own sine phase.
                float len = range * (0.45f + 0.15f * i) * (0.9f + 0.1f * Mth.sin(age * 0.7f + i));
                FxDraw.flameAlong(ctx, palette, new Vector3f(), flameDir, 0.5f + range * 0.06f, len,
                        age * 0.5f + i * 2.3f, strength * 0.85f);
            }
        }
    }

    // =================================================================================================
    // Beam — sustained stream pinned to the caster (howl).
    // =================================================================================================

    static final class Beam extends LiveFx {
        private final int color;
        private final float range;
        private Vec3 dir;

        Beam(FxEventPayload event) {
            // Same floors as Cone: a lifetime of at least 4, a range of at least 2, and a +Z
            // fallback direction.
            super(event, Math.max(4, event.duration()));
            this.color = FxEffects.color(event.kind(), event.color());
            this.range = Math.max(2f, event.scale());
            Vec3 d = new Vec3(event.dx(), event.dy(), event.dz());
            this.dir = d.lengthSqr() > 1.0E-6 ? d.normalize() : new Vec3(0, 0, 1);
        }

        @Override
        public Vec3 position(float partial) {
            // The beam starts at the beast's mouth anchor, then at the living anchor's eye, then
            // at the event origin.
            if (anchor instanceof ManaBeast beast) {
                Vec3 m = BeastRenderState.anchor(beast, "mouth");
                if (m != null) return m;
            }
            return anchor instanceof LivingEntity living ? living.getEyePosition(partial) : super.position(partial);
        }

        @Override
        public boolean tick() {
            if (anchor instanceof LivingEntity living && living.isAlive()) {
                this.dir = living.getViewVector(1f);
            }
            Vec3 m = position(1f);
            int n = FxParticles.count(6);
            for (int i = 0; i < n; i++) {
                // Each tick scatters particles at seeded distances along the beam, each within a
                // seeded 0.5 offset. Even indices are smoke and odd ones are embers.
                double t = FxMath.rand(seed + age, i) * range;
                Vec3 at = m.add(dir.scale(t)).add(rnd(seed + age, i, 0.5));
                FxParticles.spawn(i % 2 == 0 ? FxParticles.Tex.SMOKE : FxParticles.Tex.EMBER, i % 2 != 0,
                        at, rnd(seed, i + age, 0.05).add(0, 0.03, 0), i % 2 == 0 ? 0.5f : 0.08f,
                        i % 2 == 0 ? 1.2f : 0.03f, 18, i % 2 == 0 ? 0x80604020 : color, -0.001f, 0.9f);
            }
            // Like Charge, the beam ends early once its anchor dies.
            return super.tick() && (anchor == null || anchor.isAlive());
        }

        @Override
        public void light(FxWorld.Pools pools, float partial) {
            float strength = FxMath.envelope(age + partial, life, 3f, 6f);
            Vec3 m = position(partial);
            // Three light pools sit at 1/4, 2/4 and 3/4 of the range. A 12-block beam lights
            // points 3, 6 and 9 blocks out.
            for (int i = 1; i <= 3; i++) {
                pools.add(m.add(dir.scale(range * i / 4.0)), 2.2f, color, 0.55f * strength);
            }
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float age = this.age + partial;
            float strength = FxMath.envelope(age, life, 3f, 6f);
            Vec3 m = position(partial);

            // Heat haze along the beam, plus chromatic pressure when the camera is close.
            ScreenFx.distort(m.add(dir.scale(range * 0.25)), 2.4f, 0.8f * strength, 0f);
            ScreenFx.distort(m.add(dir.scale(range * 0.65)), 3.0f, 0.6f * strength, 0f);
            // The chromatic pressure applies only when the camera is within 8 blocks of the beam's
            // origin.
            if (ScreenFx.cameraDistance(m) < 8) ScreenFx.chroma(0.35f * strength);

            ctx.pose.pushPose();
            // From here, local +Y runs along the beam, so the tubes and the tip translation are
            // all measured along it.
            FxDraw.alignY(ctx.pose, dir.toVector3f());
            // The whole beam swells and shrinks with the envelope: it rises over 3 ticks and fades
            // over the last 6.
            float radius = 0.55f * strength;
            // A tapered column of scrolling flame plus a bright, thin core.
            FxDraw.tube(ctx.glow(FxTextures.FIRE_GRAY), ctx.last(), radius, radius * 1.6f, 0f, range, 16,
                    FxMath.alpha(color, strength), FxMath.alpha(color, strength * 0.4f), 2f, 2f,
                    0f, -age * 0.12f, LightTexture.FULL_BRIGHT);
            FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), radius * 0.35f, radius * 0.5f, 0f, range, 12,
                    FxMath.alpha(0xFFFFF4D8, strength), FxMath.alpha(0xFFFFF4D8, strength * 0.5f), 1f, 1f,
                    0f, 0f, LightTexture.FULL_BRIGHT);
            // Impact flare at the tip.
            ctx.pose.translate(0f, range, 0f);
            // This flare is drawn after the translate by range, so it sits at the far end. popPose
            // then undoes both the alignment and the translate.
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0f, 0f, 0f, 1.6f * strength, age * 0.2f,
                    FxMath.alpha(color, strength), 0f, 0f, 1f, 1f);
            ctx.pose.popPose();
        }
    }

    static final class SkyBeam extends LiveFx {
        private final int color;
        private final float radius;

        SkyBeam(FxEventPayload event) {
            // The lifetime is at least 10 and the radius at least 1, so the column always has a
            // visible footprint.
            super(event, Math.max(10, event.duration()));
            this.color = FxEffects.color(event.kind(), event.color());
            this.radius = Math.max(1f, event.scale());
        }

        @Override
        public boolean tick() {
            if (age % 2 == 0) {
                // On even ticks, a mote appears 14 blocks above the origin, offset by a seeded
                // spread of radius, and falls at 0.45 per tick.
                Vec3 above = new Vec3(x, y + 14, z).add(rnd(seed, age, radius));
                FxParticles.spawn(FxParticles.Tex.MOTE, true, above, new Vec3(0, -0.45, 0),
                        0.10f, 0.04f, 30, color, 0f, 1f);
            }
            return super.tick();
        }

        @Override
        public void light(FxWorld.Pools pools, float partial) {
            float strength = progress(partial);
            // The light grows as the beam builds: at the end, its radius has doubled and its
            // intensity reaches 0.85.
            pools.add(position(partial), radius * (1f + strength), color, 0.35f + 0.5f * strength);
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float raw = progress(partial);
            float age = this.age + partial;
            // The column widens from 0.15 toward 0.15 + 0.35 * radius as eased progress rises. It
            // tapers to 60% of that width at its top, 40 blocks up.
            float width = 0.15f + radius * 0.35f * FxMath.easeOut(raw);
            // Air distortion grows as the beam builds.
            ScreenFx.distort(position(partial).add(0, 1.5, 0), radius * 1.4f, 0.25f * raw, 0.15f * raw);
            // Extra brightness over the last 15% of the lifetime.
            float flicker = raw > 0.85f ? ((raw - 0.85f) / 0.15f) : 0f;
            // At raw 0.925, flicker is 0.5, which gives an alpha of 0.35 + 0.4625 + 0.075 =
            // 0.8875.
            int argb = FxMath.alpha(color, 0.35f + 0.5f * raw + flicker * 0.15f);
            // Tall column reaching up from the ground.
            FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), width, width * 0.6f, 0f, 40f, 16, argb,
                    FxMath.alpha(argb, 0f), 1f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);
            // The ground ring grows from 60% to 100% of the radius, and its alpha rises from 0.4
            // to 1.
            float ringR = radius * (0.6f + 0.4f * raw);
            int ringA = FxMath.alpha(color, 0.4f + 0.6f * raw);
            FxDraw.ring(ctx.glow(FxEffects.RING), ctx.last(), 0.05f, Math.max(0f, ringR - 0.3f), ringR, 40,
                    FxMath.alpha(ringA, 0f), ringA, 1f, 0f, LightTexture.FULL_BRIGHT);
            // Impact glow at ground zero.
            FxDraw.decal(ctx.glow(FxTextures.GLOW), ctx.last(), 0.06f, ringR * 0.8f, 0f,
                    FxMath.alpha(color, 0.45f * raw), LightTexture.FULL_BRIGHT);
        }
    }

    // =================================================================================================
    // Roots — block-textured root segments rising from the ground.
    // =================================================================================================

    static final class Roots extends LiveFx {
        private final float scale;
        private final BlockState block;

        Roots(FxEventPayload event) {
            // Roots last 30, and the scale is floored at 0.5.
            super(event, 30);
            this.scale = Math.max(0.5f, event.scale());
            // This grey tint swaps in iron bars; otherwise mangrove roots.
            this.block = event.color() == 0xFF8C949C
                    ? Blocks.IRON_BARS.defaultBlockState() : Blocks.MANGROVE_ROOTS.defaultBlockState();
            Level level = Minecraft.getInstance().level;
            if (level != null) {
                // Debris takes the texture of the block half a block below the origin. It falls
                // back to dirt when that block is air.
                BlockState ground = level.getBlockState(BlockPos.containing(
                        event.x(), event.y() - 0.5, event.z()));
                int n = FxParticles.count(8);
                for (int i = 0; i < n; i++) {
                    Vec3 at = rnd(seed, i, 0.4);
                    level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK,
                                    ground.isAir() ? Blocks.DIRT.defaultBlockState() : ground),
                            event.x() + at.x, event.y() + 0.1, event.z() + at.z,
                            at.x * 0.3, 0.25, at.z * 0.3);
                }
            }
        }

        @Override
        public void render(FxContext ctx, float partial) {
            float age = this.age + partial;
            // The roots overshoot as they rise over 5 ticks, then sink smoothly over the last 8
            // ticks of the lifetime.
            float grow = FxMath.easeOutBack(FxMath.clamp01(age / 5f));
            float decay = 1f - FxMath.smooth(life - 8, life, age);
            float height = 1.3f * scale * grow * decay;
            // Nothing is drawn while the roots are nearly flat, at the very start and after decay.
            if (height <= 0.02f) return;
            for (int i = 0; i < 3; i++) {
                ctx.pose.pushPose();
                // Three roots sit at seeded angles, 0.3 out from the center. Each is tilted about
                // Z by 0.25 to 0.5 times rand radians, so they splay outward.
                float ang = FxMath.rand(seed, i) * (float) (Math.PI * 2);
                ctx.pose.translate(Math.cos(ang) * 0.3, -0.1, Math.sin(ang) * 0.3);
                ctx.pose.mulPose(Axis.YP.rotation(ang));
                ctx.pose.mulPose(Axis.ZP.rotation(0.25f + FxMath.rand(seed, i + 3) * 0.25f));
                // Each root is lifted by about half its own height, and later roots are taller.
                ctx.pose.translate(0f, height * (0.5f + i * 0.1f), 0f);
                FxDraw.block(ctx, block, 0.22f, height * (0.9f + i * 0.15f), 0.22f, ctx.light);
                ctx.pose.popPose();
            }
        }
    }

    @Nullable
    static LiveFx create(FxEventPayload event) {
        // Because this switch expression has no default, every FxKind needs a case here to
        // compile. A null result means the event made no persistent effect.
        return switch (event.kind()) {
            case HIT_SPARK -> new Sparks(event);
            case BREATH_FIRE, BREATH_FROST, BREATH_BLUE, BREATH_EMERALD, BREATH_BLACK, BREATH_POISON, BREATH_SONIC -> new Cone(event);
            case HOWL_BEAM -> new Beam(event);
            case SKY_BEAM -> new SkyBeam(event);
            case SHIELD_RIPPLE -> new Ripple(event);
            case FROST_RING, AETHER_RING -> {
                // Entity-bound, upward events with a duration are charge-ups; the rest are ground rings.
                if (event.entity() >= 0 && event.dy() > 0.5f && event.duration() > 0) {
                    yield new Charge(event);
                }
                yield new Shockwave(event);
            }
            case GROUND_CRACK, ROAR_WAVE -> new Shockwave(event);
            case AETHER_PING, MAGMA_SPLASH, POSSESSION, DEATH_MOTES -> new Burst(event);
            case ROOT_BURST -> new Roots(event);
            case WIND_STREAK, SHADOW_STREAK, DASH_TRAIL -> new Trail(event);
            case AFTERIMAGE -> new Afterimage(event);
            case SHADOW_BURST ->
                    // Bound to an entity it pops as a burst; otherwise it spreads as a ground ring.
                    event.entity() >= 0 ? new Burst(event) : new Shockwave(event);
            case SCREEN_SHAKE -> {
                // Not applied when the shake's source entity is the local player.
                Minecraft mc = Minecraft.getInstance();
                // The shake applies to unbound events, when no local player exists, or when the
                // source differs from the local player. It goes straight to FxWorld, so no object
                // is returned.
                if (event.entity() < 0 || mc.player == null || event.entity() != mc.player.getId()) {
                    FxWorld.shake(new Vec3(event.x(), event.y(), event.z()), event.scale());
                }
                yield null;
            }
            case PRESSURE_BURST -> new PressureBurst(event);
        };
    }

    /** Interpolated entity position. */
    static Vec3 at(Entity entity, float partial) {
        // Delegates to the entity's own partial-tick interpolation.
        return entity.getPosition(partial);
    }
}
