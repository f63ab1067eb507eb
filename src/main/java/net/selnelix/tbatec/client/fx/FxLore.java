/*
 * Draws one frame of each of several spell effects at the current pose origin, mostly using flat
 * textured shapes, plus block figures and shards. Every public method reads time, light, the pose
 * stack and its vertex buffers from the FxContext, takes colours from the FxPalette, and uses the
 * seed with an index or salt through FxMath.rand or FxMath.signed so that each effect keeps its
 * own layout from one frame to the next. The methods that take age and total turn them into a
 * strength value, keep, and return before drawing anything once it drops to 0.01 or below. Each
 * pushPose is popped within the same method, so the caller's pose is the same after the call as
 * before it. The only shared state is the read-only UP vector.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Lore effects: realmheart, mantle, column, golem, serpent, crystal, grasp, mist, crescent.
 * More of them live in {@link FxLore2}.
 */
public final class FxLore {
    /**
     * World up, used only by serpent to find the head's sideways axis; JOML's cross changes the
     * vector it is called on, and serpent calls it on a copy of the aim, so UP itself is never
     * changed.
     */
    private static final Vector3f UP = new Vector3f(0, 1, 0);

    private FxLore() {
    }

    /**
     * Float wrappers around Math.sin and Math.cos, so the many trig terms below need no casts.
     */
    private static float sin(float a) {
        return (float) Math.sin(a);
    }

    private static float cos(float a) {
        return (float) Math.cos(a);
    }

    /** Realmheart: glowing rune marks circling the body, a rune disc underfoot and rising motes. */
    public static void realmheart(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // Radius never drops below 0.45 however thin the bearer, so the marks and rings stay clear
        // of small bodies.
        float radius = Math.max(0.45f, r * 0.85f);
        // One shared tint, half core colour and half a fixed pale colour, used by the disc, the
        // marks, the rings and the motes.
        int light = FxMath.mix(pal.core(), 0xFFE8DDFF, 0.5f);

        // The texture argument advances by t * 0.01, so the rune disc slowly turns underfoot, and
        // its alpha follows level.
        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.04f, radius * 2f, t * 0.01f, FxMath.alpha(light, 0.55f * level),
                LightTexture.FULL_BRIGHT);
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.55f, 0, h * 0.75f, 0, FxMath.alpha(pal.glow(), 0.18f * level));

        VertexConsumer runes = ctx.glow(FxTextures.RUNES);
        int marks = 6;
        for (int i = 0; i < marks; i++) {
            // Six marks evenly spaced 60 degrees apart, with the whole ring turning by t * 0.02
            // radians.
            float ang = i * FxMath.TAU / marks + t * 0.02f;
            // Each mark gets its own seeded base height as a fraction of h, plus a small 0.06 bob
            // whose phase is shifted per index.
            float y = h * (0.3f + 0.5f * FxMath.rand(seed, i)) + 0.06f * sin(t * 0.09f + i);
            // Pulse stays between 0.2 and 1.0, and the 2.1 phase step keeps neighbouring marks
            // from brightening together.
            float pulse = 0.6f + 0.4f * sin(t * 0.15f + i * 2.1f);
            FxDraw.billboard(ctx, runes, cos(ang) * radius * 1.2f, y, sin(ang) * radius * 1.2f, 0.14f, t * 0.05f,
                    FxMath.alpha(light, pulse * level));
        }

        // Two tilted rings, at 0.4h and 0.7h, that spin in opposite directions through the sign of
        // their texture offset.
        for (int b = 0; b < 2; b++) {
            pose.pushPose();
            pose.translate(0, h * (0.4f + 0.3f * b), 0);
            // Each ring tilts about X by up to 20 degrees scaled by its own signed seed value,
            // drawn with salts 10 and 11 so they do not match the marks' salts.
            pose.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, b + 10) * 20f));
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0, radius * 1.05f, radius * 1.15f, 32,
                    FxMath.alpha(light, 0.6f * level), FxMath.alpha(light, 0.6f * level), 6f, t * (b == 0 ? 0.01f : -0.01f), LightTexture.FULL_BRIGHT);
            pose.popPose();
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int motes = 14;
        for (int i = 0; i < motes; i++) {
            // Phase k is the fractional part of a time value offset per mote, so each mote climbs,
            // wraps to the bottom and starts again out of step with the others.
            float k = (t * 0.015f + FxMath.rand(seed, i + 20)) % 1f;
            // The angle moves by 2k radians as the mote rises, so motes spiral about a third of a
            // turn on the way up.
            float ang = FxMath.rand(seed, i + 30) * FxMath.TAU + k * 2f;
            float rad = radius * (0.6f + 0.9f * FxMath.rand(seed, i + 40));
            // Height runs from 0 to 1.3h with k, and alpha follows sin(PI * k), which is zero at
            // both ends, so motes fade in at the bottom and fade out at the top instead of
            // popping.
            FxDraw.billboard(ctx, spark, cos(ang) * rad, h * 1.3f * k, sin(ang) * rad, 0.05f, 0,
                    FxMath.alpha(light, level * sin(Mth.PI * k)));
        }
    }

    /** Mantle: a ring of flames hugging the body, a flame sheet rising around it and embers. */
    public static void mantle(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        float t = ctx.time;
        // Radius floor of 0.42, a little tighter than realmheart's 0.45.
        float radius = Math.max(0.42f, r * 0.8f);

        FxDraw.tube(ctx.glow(pal.fire()), ctx.last(), radius * 1.1f, radius * 0.7f, 0, h * 0.9f, 20,
                FxMath.alpha(pal.texCore(), 0.6f * level), FxMath.alpha(pal.texColor(), 0), 2f, 1f, t * 0.01f, -t * 0.04f, LightTexture.FULL_BRIGHT);
        int flames = 8;
        for (int i = 0; i < flames; i++) {
            float ang = i * FxMath.TAU / flames + t * 0.015f;
            // Flame height swings between 0.25h and 0.55h with a per-flame phase, then scales with
            // level, so at level 0 the flames have no height.
            float fh = h * (0.4f + 0.15f * sin(t * 0.21f + i * 1.9f)) * level;
            // Flames sit on the ground (y 0) on a circle of radius, spaced 45 degrees apart, with
            // the circle rotating at t * 0.015; the 1.7 step staggers their flicker.
            FxDraw.flame(ctx, pal, cos(ang) * radius, 0, sin(ang) * radius, fh * 0.55f, fh, t * 0.7f + i * 1.7f, 0.8f * level);
        }
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, radius * 0.9f, radius * 1.4f, 28,
                FxMath.alpha(pal.core(), 0.6f * level), FxMath.alpha(pal.glow(), 0), 3f, t * 0.01f, LightTexture.FULL_BRIGHT);
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.5f, 0, h * 0.8f, 0, FxMath.alpha(pal.glow(), 0.22f * level));

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int embers = 10;
        for (int i = 0; i < embers; i++) {
            // Embers cycle twice as fast as the realmheart motes (0.03 against 0.015 per tick) and
            // use salts 0, 10 and 20 for phase, angle and radius.
            float k = (t * 0.03f + FxMath.rand(seed, i)) % 1f;
            float ang = FxMath.rand(seed, i + 10) * FxMath.TAU + k;
            float rad = radius * (0.8f + 0.5f * FxMath.rand(seed, i + 20));
            // Ember alpha falls in a straight line with k, so embers are brightest at the ground
            // and gone by 1.2h.
            FxDraw.billboard(ctx, spark, cos(ang) * rad, h * 1.2f * k, sin(ang) * rad, 0.05f, 0,
                    FxMath.alpha(pal.core(), level * (1f - k)));
        }
    }

    /**
     * Column: a pillar of light driven down from {@code height} onto the ground within 4 ticks,
     * burning there with a wide scorched ring, then narrowing away by {@code total}.
     */
    public static void column(FxContext ctx, FxPalette pal, float r, float height, float age, float total, long seed) {
        // Whatever envelope value comes back is used as keep, which scales the beam width and
        // every alpha below; at 0.01 or less the column draws nothing.
        float keep = FxMath.envelope(age, total, 1f, 8f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        // Drop goes from 0 to 1 over the first 4 ticks of age; clamp01 holds it at 1 from then on.
        float drop = FxMath.easeOut(FxMath.clamp01(age / 4f));
        // The beam's lower end starts at the full height and comes down to the ground as drop
        // reaches 1; the top stays at height, so the beam lengthens downward.
        float bottom = height * (1f - drop);
        // The radius shrinks as keep falls and bottoms out at half of r when keep reaches 0.
        float radius = r * (0.5f + 0.5f * keep);
        int white = FxMath.mix(pal.core(), 0xFFFFFFFF, 0.5f);

        // Three layered tubes share the same span: a white-tinted core, a narrower scrolling wind
        // layer drawn through the bright buffer, and a wide faint halo at about twice the radius.
        FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), radius, radius * 1.1f, bottom, height, 24,
                FxMath.alpha(white, 0.9f * keep), FxMath.alpha(pal.glow(), 0.3f * keep), 1f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);
        FxDraw.tube(ctx.bright(FxTextures.WIND), ctx.last(), radius * 0.7f, radius * 0.8f, bottom, height, 20,
                FxMath.alpha(pal.core(), 0.7f * keep), FxMath.alpha(pal.core(), 0.2f * keep), 2f, 2f, t * 0.02f, t * 0.15f, LightTexture.FULL_BRIGHT);
        FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), radius * 1.8f, radius * 2.2f, bottom, height, 24,
                FxMath.alpha(pal.glow(), 0.2f * keep), FxMath.alpha(pal.glow(), 0), 1f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);

        // The ground effects run only once the beam has landed, which clamp01 allows no earlier
        // than age 4.
        if (drop >= 1f) {
            float since = age - 4f;
            // Burst goes from 0 to 1 over the 10 ticks after landing; for example, at age 9 it is
            // 0.5.
            float burst = FxMath.clamp01(since / 10f);
            // The shock ring widens with burst: at burst 0.5 its inner edge is 2r and its outer
            // edge 2.5r, at white alpha 0.45, and it is fully transparent by burst 1.
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.06f, r * (1f + 3f * burst) * 0.8f, r * (1f + 3f * burst), 40,
                    FxMath.alpha(white, 0.9f * (1f - burst)), FxMath.alpha(pal.glow(), 0), 4f, 0f, LightTexture.FULL_BRIGHT);
            FxDraw.ring(ctx.glow(FxTextures.GLOW), ctx.last(), 0.04f, 0, r * 2.4f, 40, FxMath.alpha(pal.glow(), 0.5f * keep),
                    FxMath.alpha(pal.glow(), 0), 1f, 0f, LightTexture.FULL_BRIGHT);
            FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.05f, r * 2f, t * 0.02f, FxMath.alpha(pal.core(), 0.5f * keep),
                    LightTexture.FULL_BRIGHT);
            VertexConsumer spark = ctx.glow(FxTextures.SPARK);
            for (int i = 0; i < 16; i++) {
                // The sparks cycle fast at 0.06 per tick, and each spark flies outward from 0.8r
                // to 2.4r as k grows.
                float k = (t * 0.06f + FxMath.rand(seed, i)) % 1f;
                float ang = FxMath.rand(seed, i + 10) * FxMath.TAU;
                float rad = r * (0.8f + 1.6f * k);
                // Spark height follows the arc 0.2 + 1.5k(1 - k), peaking at 0.575 when k is 0.5
                // and landing back at 0.2, while alpha fades with 1 - k.
                FxDraw.billboard(ctx, spark, cos(ang) * rad, 0.2f + 1.5f * k * (1f - k), sin(ang) * rad, 0.08f, 0,
                        FxMath.alpha(white, keep * (1f - k)));
            }
        }
        // Drawn whether or not the beam has landed, this glow follows the beam tip 0.3 above
        // bottom, so it marks the point of impact as the beam comes down.
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, bottom + 0.3f, 0, radius * 2.5f, 0, FxMath.alpha(white, 0.6f * keep));
    }

    /** Golem materials by variant: stone, magma, ice, moss, amethyst, blood iron, flame. */
    private static BlockState[] golemBody(int variant, long seed, int salt) {
        // floorMod keeps negative variants in range: variant -1 maps to case 6, and variant 7 maps
        // back to the default.
        return switch (Math.floorMod(variant, 7)) {
            case 1 -> new BlockState[] {Blocks.MAGMA_BLOCK.defaultBlockState(), Blocks.BLACKSTONE.defaultBlockState()};
            case 2 -> new BlockState[] {Blocks.PACKED_ICE.defaultBlockState(), Blocks.BLUE_ICE.defaultBlockState()};
            case 3 -> new BlockState[] {Blocks.MOSSY_STONE_BRICKS.defaultBlockState(), Blocks.MOSS_BLOCK.defaultBlockState()};
            case 4 -> new BlockState[] {Blocks.AMETHYST_BLOCK.defaultBlockState(), Blocks.CALCITE.defaultBlockState()};
            case 5 -> new BlockState[] {Blocks.IRON_BLOCK.defaultBlockState(), Blocks.CRACKED_NETHER_BRICKS.defaultBlockState()};
            case 6 -> new BlockState[] {Blocks.MAGMA_BLOCK.defaultBlockState(), Blocks.BLACKSTONE.defaultBlockState()};
            // Index 0 is the torso and head material and index 1 the limb material; only the
            // default case draws on the seed and salt, through FxEarth.rock.
            default -> new BlockState[] {FxEarth.rock(seed, salt), Blocks.COBBLESTONE.defaultBlockState()};
        };
    }

    /**
     * A block golem {@code size} tall walking along local +Z: legs swing with {@code advance},
     * both arms come down in a slam as {@code slam} rises to 1, and the whole figure scales in
     * with {@code settle}. {@code variant} picks the material.
     */
    public static void golem(FxContext ctx, FxPalette pal, float size, float advance, float slam, float settle,
                             int variant, long seed) {
        if (settle <= 0.01f) {
            return;
        }
        PoseStack pose = ctx.pose;
        float t = ctx.time;
        BlockState[] mat = golemBody(variant, seed, 0);
        // Variants 1 and 6 use the same blocks but are the hot ones: they ignore world light and
        // get flames on the shoulders.
        boolean hot = Math.floorMod(variant, 7) == 1 || Math.floorMod(variant, 7) == 6;
        // The body unit u is size / 2.4, scaled by settle, so every block and offset below grows
        // as the golem forms.
        float u = size / 2.4f * settle;
        // Legs swing up to 30 degrees each way along a sine of advance, and the arms use the same
        // swing reversed.
        float swing = sin(advance) * 30f;
        int lit = hot ? LightTexture.FULL_BRIGHT : ctx.light;

        pose.pushPose();
        // While settle is below 1 the whole figure sits up to 0.3 * size below the ground; the
        // abs(sin) term gives a small bob that peaks twice per stride.
        pose.translate(0, (1f - settle) * -size * 0.3f + Math.abs(sin(advance)) * 0.05f * u, 0);
        // Legs.
        for (int side = -1; side <= 1; side += 2) {
            pose.pushPose();
            // Moving to hip height before rotating, then moving back down half the leg length,
            // puts the pivot of the swing at the hip.
            pose.translate(side * 0.3f * u, 0.9f * u, 0);
            pose.mulPose(Axis.XP.rotationDegrees(swing * side));
            pose.translate(0, -0.45f * u, 0);
            FxDraw.block(ctx, mat[1], 0.38f * u, 0.9f * u, 0.38f * u, lit);
            pose.popPose();
        }
        // Torso and head.
        pose.pushPose();
        pose.translate(0, 1.35f * u, 0);
        // The torso pitches forward up to 8 degrees with slam; the head is translated inside the
        // same pose, so it leans with the torso.
        pose.mulPose(Axis.XP.rotationDegrees(8f * slam));
        FxDraw.block(ctx, mat[0], 1.0f * u, 0.9f * u, 0.6f * u, lit);
        // The glow drawn next sits 0.24u forward of the head's centre along +Z, where the face is.
        pose.translate(0, 0.65f * u, 0.05f * u);
        FxDraw.block(ctx, mat[0], 0.45f * u, 0.42f * u, 0.45f * u, lit);
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, 0.02f * u, 0.24f * u, 0.18f * u, 0,
                FxMath.alpha(pal.core(), 0.9f * settle));
        pose.popPose();
        // Arms: counter-swing while walking, raised and driven down by the slam.
        for (int side = -1; side <= 1; side += 2) {
            pose.pushPose();
            pose.translate(side * 0.68f * u, 1.7f * u, 0);
            // During a slam the arms follow -150 * sin(PI * slam): overhead at -150 degrees when
            // slam is 0.5 and back down at slam 1, with Math.min capping the input at PI; at slam
            // 0 they return to the walking counter-swing.
            float raise = slam > 0 ? -150f * sin(Mth.PI * Math.min(1f, slam * 0.999f + 0.001f)) : -swing * side;
            pose.mulPose(Axis.XP.rotationDegrees(raise));
            pose.translate(0, -0.55f * u, 0);
            FxDraw.block(ctx, mat[1], 0.34f * u, 1.1f * u, 0.34f * u, lit);
            pose.popPose();
        }
        pose.popPose();

        // This glow is drawn after the figure's pose is popped, so it ignores the settle sink and
        // the walk bob.
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, size * 0.55f, 0, size * 0.6f, 0, FxMath.alpha(pal.glow(), 0.18f * settle));
        if (hot) {
            for (int i = 0; i < 3; i++) {
                FxDraw.flame(ctx, pal, FxMath.signed(seed, i) * 0.3f * u, 1.9f * u, FxMath.signed(seed, i + 5) * 0.2f * u,
                        0.35f * u, 0.6f * u, t * 0.7f + i * 2.1f, 0.8f * settle);
            }
        }
        if (slam > 0.6f) {
            // k maps the last 40 percent of the slam, 0.6 to 1, onto 0 to 1; for example, at slam
            // 0.8 k is 0.5, the ring spans 1.3u to 1.9u, and its core alpha is 0.45.
            float k = (slam - 0.6f) / 0.4f;
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.06f, u * (0.6f + 1.4f * k), u * (1f + 1.8f * k), 28,
                    FxMath.alpha(pal.core(), 0.9f * k), FxMath.alpha(pal.glow(), 0), 3f, 0f, LightTexture.FULL_BRIGHT);
            VertexConsumer dust = ctx.lit(FxTextures.DUST);
            for (int i = 0; i < 5; i++) {
                float ang = FxMath.rand(seed, i + 40) * FxMath.TAU;
                // The dust puffs are centred 0.9u ahead along +Z, where the fists land, and spread
                // out to (0.8 + k)u from that point.
                FxDraw.billboard(ctx, dust, cos(ang) * u * (0.8f + k), 0.2f, 0.9f * u + sin(ang) * u * (0.8f + k), 0.4f * u, ang,
                        FxMath.alpha(0xFF6B5034, 0.6f * k));
            }
        }
    }

    /**
     * Serpent: a segmented body through the offsets (head first, the head at index 0), turning
     * along {@code aim} at the head, each segment {@code size} thick, faded by {@code fade}.
     */
    public static void serpent(FxContext ctx, FxPalette pal, List<Vector3f> offsets, Vector3f aim, float size,
                               float fade, long seed) {
        // An empty list would fail at offsets.get(0), so it returns early here; with a single
        // point the segment loop is skipped and only that point and the head are drawn.
        if (fade <= 0 || offsets.isEmpty()) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        Vector3f toward = ctx.localToward();
        int n = offsets.size();
        for (int i = 0; i < n - 1; i++) {
            // The switch expression has no default, so a new element constant will not compile
            // until it gets a case here.
            VertexConsumer body = switch (pal.element()) {
                case FIRE -> ctx.glow(pal.fire());
                case WATER -> ctx.bright(pal.water());
                case EARTH -> ctx.lit(FxTextures.GLOW);
                case WIND -> ctx.bright(FxTextures.WIND);
            };
            // Dividing by at least 1 avoids division by zero; k runs from 0 at the head to 1 at
            // the last point.
            float k = (float) i / Math.max(1, n - 1);
            // Width tapers from 0.55 * size at the head to 0.2 * size at the tail, and the glow
            // ribbon drawn next is 1.8 times as wide.
            float w = size * (0.55f - 0.35f * k);
            Vector3f a = offsets.get(i), b = offsets.get(i + 1);
            FxArts.ribbon(body, ctx.last(), a, b, w, FxMath.alpha(pal.texColor(), 0.95f * fade),
                    FxMath.alpha(pal.texColor(), 0.9f * fade), toward);
            FxArts.ribbon(ctx.glow(FxTextures.GLOW), ctx.last(), a, b, w * 1.8f, FxMath.alpha(pal.glow(), 0.35f * fade),
                    FxMath.alpha(pal.glow(), 0.3f * fade), toward);
        }
        for (int i = 0; i < n; i++) {
            Vector3f p = offsets.get(i);
            float k = (float) i / Math.max(1, n - 1);
            // Earth serpents place a tumbling rock block at every point, shrinking from 0.8 to 0.3
            // of size toward the tail; other elements put a spark on every second point.
            if (pal.element() == SpellData.Element.EARTH) {
                pose.pushPose();
                pose.translate(p.x, p.y, p.z);
                FxEarth.tumble(pose, seed, i, 0f);
                FxDraw.block(ctx, FxEarth.rock(seed, i), size * (0.8f - 0.5f * k) * fade, ctx.light);
                pose.popPose();
            } else if (i % 2 == 0) {
                FxDraw.billboard(ctx, ctx.glow(FxTextures.SPARK), p.x, p.y + size * 0.3f, p.z, size * 0.15f, t * 0.1f + i,
                        FxMath.alpha(pal.core(), 0.8f * fade));
            }
        }
        // The head: a bright crest pointing along the aim with two eyes.
        Vector3f head = offsets.get(0);
        // A near-zero aim cannot be normalized, so it falls back to +Z; a copy is normalized so
        // the caller's vector is left unchanged.
        Vector3f dir = aim.lengthSquared() < 1e-6f ? new Vector3f(0, 0, 1) : new Vector3f(aim).normalize();
        Vector3f snout = new Vector3f(dir).mul(size * 0.9f).add(head);
        FxArts.ribbon(ctx.glow(FxTextures.GLOW), ctx.last(), head, snout, size * 0.45f, FxMath.alpha(pal.core(), fade),
                FxMath.alpha(pal.core(), 0.3f * fade), toward);
        // When dir is vertical its cross product with UP is about zero, so the side axis is reset
        // to +X and the eyes still separate.
        Vector3f side = new Vector3f(dir).cross(UP);
        if (side.lengthSquared() < 1e-6f) side.set(1, 0, 0);
        side.normalize().mul(size * 0.22f);
        for (int s = -1; s <= 1; s += 2) {
            // Each eye sits 0.35 * size along the aim, 0.22 * size to one side and 0.15 * size up
            // from the head point.
            Vector3f eye = new Vector3f(head).add(new Vector3f(dir).mul(size * 0.35f)).add(new Vector3f(side).mul(s))
                    .add(0, size * 0.15f, 0);
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), eye.x, eye.y, eye.z, size * 0.12f, 0, FxMath.alpha(0xFFFFFFFF, fade));
        }
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), head.x, head.y, head.z, size * 1.4f, 0, FxMath.alpha(pal.glow(), 0.4f * fade));
    }

    /**
     * Crystal prison around a bearer of radius {@code r} and height {@code h}: ice shards grow
     * inward from the ground, a faceted shell closes over and it shatters after {@code total}.
     */
    public static void crystal(FxContext ctx, FxPalette pal, float r, float h, float age, float total, long seed) {
        // Crystal passes its own envelope constants (2 and 6) and, like column, stops drawing once
        // keep is 0.01 or less.
        float keep = FxMath.envelope(age, total, 2f, 6f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // grow runs over the first 8 ticks and scales both the shard lengths and the shell's
        // height.
        float grow = FxMath.easeOutBack(FxMath.clamp01(age / 8f));
        float radius = Math.max(0.45f, r * 0.9f);
        int shards = 9;
        for (int i = 0; i < shards; i++) {
            // Nine shards spaced 40 degrees apart, each nudged by its own seeded offset times 0.3
            // so the ring looks uneven.
            float ang = i * FxMath.TAU / shards + FxMath.rand(seed, i) * 0.3f;
            float len = h * (0.6f + 0.5f * FxMath.rand(seed, i + 10)) * grow;
            // Skipping very short shards avoids drawing tiny shards while grow is still near zero.
            if (len <= 0.05f) continue;
            pose.pushPose();
            pose.translate(cos(ang) * radius * 1.1f, 0, sin(ang) * radius * 1.1f);
            // Lean in toward the bearer, the shard pointing up along local +Z.
            pose.mulPose(Axis.YP.rotation(Mth.HALF_PI - ang));
            pose.mulPose(Axis.XP.rotationDegrees(-90f + 18f + 10f * FxMath.rand(seed, i + 20)));
            // The shard is moved half its length along its own axis, so its end, not its middle,
            // sits at the ground point.
            pose.translate(0, 0, len * 0.5f);
            FxEarth.shard(ctx, len, 0.35f * keep, seed + i, ctx.light);
            pose.popPose();
        }
        pose.pushPose();
        pose.translate(0, h * 0.5f, 0);
        // A unit sphere scaled into an ellipsoid 1.25 radius wide whose height follows grow, so
        // the shell rises with the shards.
        pose.scale(radius * 1.25f, h * 0.6f * grow, radius * 1.25f);
        FxDraw.sphere(ctx.bright(FxTextures.CRYSTAL), ctx.last(), 1f, 6, 8, FxMath.alpha(FxMath.mix(pal.core(), 0xFFCFEFFF, 0.5f),
                0.35f * keep), 2f, 1f, t * 0.002f, 0f, LightTexture.FULL_BRIGHT);
        pose.popPose();
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.5f, 0, h * 0.7f, 0, FxMath.alpha(pal.glow(), 0.25f * keep));
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 8; i++) {
            float k = (t * 0.03f + FxMath.rand(seed, i + 30)) % 1f;
            float ang = FxMath.rand(seed, i + 40) * FxMath.TAU;
            FxDraw.billboard(ctx, spark, cos(ang) * radius * 1.3f, h * 1.1f * k, sin(ang) * radius * 1.3f, 0.05f, 0,
                    FxMath.alpha(0xFFFFFFFF, keep * sin(Mth.PI * k)));
        }
        // shatter stays 0 until age passes total, then runs to 1 over 6 ticks.
        float shatter = FxMath.clamp01((age - total) / 6f);
        if (shatter > 0) {
            for (int i = 0; i < 10; i++) {
                float ang = FxMath.rand(seed, i + 50) * FxMath.TAU;
                // Fragments fly from radius out to three times radius; for example, at age total +
                // 3, shatter is 0.5, the distance is 2 * radius, the lift is 0.5 and each block is
                // 0.09 across.
                float dist = radius * (1f + 2f * shatter);
                pose.pushPose();
                // shatter * (1 - shatter) * 2 gives a lift of zero at both ends and 0.5 at the
                // middle.
                pose.translate(cos(ang) * dist, h * FxMath.rand(seed, i + 60) + shatter * (1f - shatter) * 2f, sin(ang) * dist);
                FxEarth.tumble(pose, seed, i, shatter * 200f);
                // Fragment size goes to zero as shatter reaches 1, so the pieces vanish rather
                // than stay behind.
                FxDraw.block(ctx, FxEarth.ice(seed, i), 0.18f * (1f - shatter), ctx.light);
                pose.popPose();
            }
        }
    }

    /**
     * Grasp: a stone hand breaking out of the ground under a bearer of radius {@code r} and
     * height {@code h}, its fingers closing around it, crumbling after {@code total}.
     */
    public static void grasp(FxContext ctx, FxPalette pal, float r, float h, float age, float total, long seed) {
        float keep = FxMath.envelope(age, total, 2f, 8f);
        if (keep <= 0.01f) {
            return;
        }
        PoseStack pose = ctx.pose;
        // The hand rises over ticks 0 to 6 and the fingers close over ticks 4 to 10, so closing
        // starts before the rise ends.
        float rise = FxMath.easeOutBack(FxMath.clamp01(age / 6f));
        float close = FxMath.easeOut(FxMath.clamp01((age - 4f) / 6f));
        float radius = Math.max(0.45f, r * 0.85f);
        float reach = h * 0.85f * rise;

        FxDraw.ring(ctx.lit(FxTextures.DUST), ctx.last(), 0.04f, radius * 0.6f, radius * 1.8f, 24,
                FxMath.alpha(0xFF6B5034, 0.7f * keep), FxMath.alpha(0xFF6B5034, 0), 2f, 0f, ctx.light);
        pose.pushPose();
        // The rock slab starts 0.3 below the ground and lifts to ground level as rise reaches 1,
        // and its thickness follows keep.
        pose.translate(0, -0.3f + 0.3f * rise, 0);
        FxDraw.block(ctx, FxEarth.rock(seed, 0), radius * 2.2f, 0.5f * keep, radius * 2.2f, ctx.light);
        pose.popPose();

        int fingers = 5;
        for (int i = 0; i < fingers; i++) {
            float ang = i * FxMath.TAU / fingers + FxMath.rand(seed, i) * 0.3f;
            // The finger at index 0 is 0.7 times as long as the other four.
            float len = reach * (i == 0 ? 0.7f : 1f);
            pose.pushPose();
            pose.translate(cos(ang) * radius * 1.2f, 0, sin(ang) * radius * 1.2f);
            pose.mulPose(Axis.YP.rotation(Mth.HALF_PI - ang));
            // Upright at first, then bent in over the bearer.
            pose.mulPose(Axis.XP.rotationDegrees(-25f * close));
            int joints = 3;
            float seg = len / joints;
            // Each joint moves up half its length, draws, moves up the other half, then bends; the
            // bends add up, so at close 1 the three joints lean about 25, 53 and 81 degrees, and
            // the last bend turns nothing.
            for (int j = 0; j < joints; j++) {
                pose.translate(0, seg * 0.5f, 0);
                // Salts i * 3 + j + 1 give each of the 15 joints a different rock, none the same
                // as the slab's salt 0, and the joints narrow from 0.3 to 0.24 to 0.18.
                FxDraw.block(ctx, FxEarth.rock(seed, i * 3 + j + 1), 0.3f * (1f - j * 0.2f), seg * 1.05f, 0.3f * (1f - j * 0.2f),
                        ctx.light);
                pose.translate(0, seg * 0.5f, 0);
                pose.mulPose(Axis.XP.rotationDegrees(-28f * close));
            }
            pose.popPose();
        }
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.4f, 0, h * 0.6f, 0, FxMath.alpha(pal.glow(), 0.2f * keep));
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, radius * 1.1f, radius * 1.5f, 24,
                FxMath.alpha(pal.core(), 0.6f * keep), FxMath.alpha(pal.glow(), 0), 3f, ctx.time * 0.01f, LightTexture.FULL_BRIGHT);
    }

    /** Mist: slow banks of element-tinted haze over a ground disc of {@code r}. */
    public static void mist(FxContext ctx, FxPalette pal, float r, float age, float total, long seed) {
        // Mist has the longest envelope constants here (12 and 16) and returns once keep is 0.01
        // or less.
        float keep = FxMath.envelope(age, total, 12f, 16f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        // The disc spreads from the centre out to the full r over the first 12 ticks.
        float radius = r * FxMath.easeOut(FxMath.clamp01(age / 12f));
        int haze = FxMath.mix(pal.main(), 0xFFDDE4EA, 0.45f);
        FxDraw.ring(ctx.glow(FxTextures.GLOW), ctx.last(), 0.05f, 0, radius, 40, FxMath.alpha(haze, 0.25f * keep),
                FxMath.alpha(haze, 0), 1f, 0f, LightTexture.FULL_BRIGHT);
        VertexConsumer smoke = ctx.bright(FxTextures.SMOKE);
        // The puff count grows with the current radius, so more puffs appear as the disc spreads;
        // for example, radius 3 gives 10 + 12 = 22 puffs.
        int puffs = 10 + Math.round(radius * 4f);
        for (int i = 0; i < puffs; i++) {
            float ang = FxMath.rand(seed, i) * FxMath.TAU + t * 0.003f * (1f + FxMath.rand(seed, i + 10));
            // Taking the square root pushes the seeded values outward, so puffs spread over the
            // disc's area instead of bunching at the centre.
            float rad = radius * (float) Math.sqrt(FxMath.rand(seed, i + 20));
            // Each puff has its own seeded height from 0.3 upward plus a slow 0.15 bob, and the
            // breathe term below varies its alpha between 0.7 and 1 of the base.
            float y = 0.3f + 1.2f * FxMath.rand(seed, i + 30) + 0.15f * sin(t * 0.02f + i);
            float size = 0.9f + 0.9f * FxMath.rand(seed, i + 40);
            float breathe = 0.7f + 0.3f * sin(t * 0.03f + i * 1.3f);
            FxDraw.billboard(ctx, smoke, cos(ang) * rad, y, sin(ang) * rad, size, FxMath.rand(seed, i + 50) * 6f + t * 0.005f,
                    FxMath.alpha(haze, 0.35f * keep * breathe));
        }
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 8; i++) {
            float k = (t * 0.01f + FxMath.rand(seed, i + 60)) % 1f;
            float ang = FxMath.rand(seed, i + 70) * FxMath.TAU;
            float rad = radius * FxMath.rand(seed, i + 80);
            FxDraw.billboard(ctx, spark, cos(ang) * rad, 0.2f + 1.4f * k, sin(ang) * rad, 0.04f, 0,
                    FxMath.alpha(pal.core(), 0.6f * keep * sin(Mth.PI * k)));
        }
    }

    /** Crescent blade flying along local +Z: a bright arc with a glowing trailing edge. */
    public static void crescent(FxContext ctx, FxPalette pal, float size, long seed) {
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        pose.pushPose();
        // The whole blade rolls about Z by up to 25 degrees, set by the seed, so different blades
        // tilt differently.
        pose.mulPose(Axis.ZP.rotationDegrees(FxMath.signed(seed, 0) * 25f));
        Vector3f facing = new Vector3f(0, 1, 0);
        int segs = 14;
        float half = 1.2f;
        for (int k = 0; k < segs; k++) {
            // The arc covers -1.2 to 1.2 radians of a circle of radius 0.5 * size whose centre
            // sits 0.3 * size behind the origin, so its middle is 0.2 * size ahead and its tips
            // curve back to about -0.12 * size.
            float a0 = -half + 2f * half * k / segs, a1 = -half + 2f * half * (k + 1) / segs;
            float u0 = (float) k / segs, u1 = (float) (k + 1) / segs;
            // Width follows sin(PI * u), which is zero at the tips and largest in the middle; the
            // added 0.01 keeps the tip segments from collapsing.
            float w0 = size * 0.16f * sin(Mth.PI * u0) + 0.01f, w1 = size * 0.16f * sin(Mth.PI * u1) + 0.01f;
            Vector3f p0 = new Vector3f(sin(a0) * size * 0.5f, 0, cos(a0) * size * 0.5f - size * 0.3f);
            Vector3f p1 = new Vector3f(sin(a1) * size * 0.5f, 0, cos(a1) * size * 0.5f - size * 0.3f);
            // Each segment uses the average of its two end widths: half of it for the bright core
            // and 1.4 times it for the glow ribbon.
            FxArts.ribbon(ctx.bright(FxTextures.GLOW), ctx.last(), p0, p1, (w0 + w1) * 0.25f, FxMath.alpha(pal.core(), 0.95f), FxMath.alpha(pal.core(), 0.95f),
                    facing);
            FxArts.ribbon(ctx.glow(FxTextures.GLOW), ctx.last(), p0, p1, (w0 + w1) * 0.7f, FxMath.alpha(pal.glow(), 0.55f), FxMath.alpha(pal.glow(), 0.55f),
                    facing);
            // The points scaled by 0.7 pull this fainter arc toward the origin, giving the
            // trailing edge inside the main curve.
            Vector3f b0 = new Vector3f(p0).mul(0.7f), b1 = new Vector3f(p1).mul(0.7f);
            FxArts.ribbon(ctx.glow(FxTextures.GLOW), ctx.last(), b0, b1, (w0 + w1) * 0.35f, FxMath.alpha(pal.main(), 0.3f), FxMath.alpha(pal.main(), 0.3f),
                    facing);
        }
        pose.popPose();
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        // The sparks are drawn after the roll is popped, so they ignore the blade's tilt; each
        // streaks backward along -Z up to 1.2 * size and fades with 1 - k.
        for (int i = 0; i < 6; i++) {
            float k = (t * 0.2f + FxMath.rand(seed, i)) % 1f;
            FxDraw.billboard(ctx, spark, FxMath.signed(seed, i + 10) * size * 0.5f, FxMath.signed(seed, i + 20) * 0.1f,
                    -k * size * 1.2f, 0.05f * size, 0, FxMath.alpha(pal.core(), 1f - k));
        }
        // The glow sits 0.1 * size ahead of the origin.
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, 0, size * 0.1f, size * 0.7f, 0, FxMath.alpha(pal.glow(), 0.3f));
    }
}
