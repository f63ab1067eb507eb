/*
 * Draws an animated elemental beam along the local +Y axis, from the origin out to the given
 * length, and then an impact effect at its far end. draw chooses layers by the palette's element.
 * Each element stacks textured tubes and may add extras: flame sprites, helix strands or tumbling
 * rock blocks. Each handled element then calls end, which moves the shared pose stack to the tip,
 * draws a glow billboard and an element-specific blossom, and restores the pose. Motion comes only
 * from the context's time, while seed feeds the per-rock random values.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;

import org.joml.Vector3f;

/**
 * A continuous beam: nested energy tubes with per-element character, helix strands for wind,
 * tumbling rocks for earth, travelling flame tongues for fire, and an impact blossom at the end.
 * {@code length} is the distance to the struck point (in the current matrix); since everything is
 * drawn in a local frame up +Y, the beam simply renders that far.
 */
public final class FxBeam {

    public static void draw(FxContext fx, FxPalette p, float length, float scale, long seed) {
        // Zero, negative and tiny lengths draw nothing at all, not even the impact blossom.
        if (length < 0.01f) {
            return;
        }
        float time = fx.time;
        PoseStack pose = fx.pose;
        float mid = length / 2f;
        switch (p.element()) {
            case FIRE -> {
                // Hot core.
                FxDraw.tube(fx.glow(p.fire()), fx.last(), 0.7f * scale, 0.7f * scale, 0, length, 10, p.texCore(), p.texCore(), 1f, mid, time * 0.05f, -time * 0.25f, LightTexture.FULL_BRIGHT);
                // Flame body.
                FxDraw.tube(fx.glow(p.fire()), fx.last(), 1.8f * scale, 2.1f * scale, 0, length, 14, FxMath.alpha(p.texColor(), 0.85f), FxMath.alpha(p.texColor(), 0.7f), 2f, mid * 0.7f, -time * 0.03f, -time * 0.18f, LightTexture.FULL_BRIGHT);
                // Outer heat shimmer.
                FxDraw.tube(fx.glow(FxTextures.GLOW), fx.last(), 3.5f * scale, 3.5f * scale, 0, length, 10, FxMath.alpha(p.glow(), 0.25f), FxMath.alpha(p.glow(), 0.25f), 1f, 0, 0, 0.5f, LightTexture.FULL_BRIGHT);
                // Flame tongues travelling up the beam.
                Vector3f local = new Vector3f(0, 1, 0);
                // One tongue per 1.2 units of beam, with at least two. For example, length 6 gives
                // 5 tongues and length 1 gives 2.
                int tongues = Math.max(2, (int) (length / 1.2f));
                for (int i = 0; i < tongues; i++) {
                    // The modulo binds to time*0.08 before the add, so every tongue shares one
                    // fractional offset and they stay evenly spaced as they slide. For example,
                    // with length 6, 5 tongues and time 10, the offset is 0.8, so tongue 0 sits at
                    // 0.96.
                    float travel = (i + time * 0.08f % 1f) * length / tongues;
                    FxDraw.flameAlong(fx, p, new Vector3f(0, travel, 0), local, 5f * scale, 6f * scale, time * 0.8f + i * 2f, 0.55f);
                }
                end(fx, p, length, scale, seed);
            }
            case WIND -> {
                // Three helix strands winding up the beam.
                float turns = Math.max(1f, length / 1.6f);
                // Turns scale with length, at one per 1.6 units and at least one; helix segments
                // are 14 per turn. The three strands are offset by a third of a full turn and all
                // rotate with time.
                for (int s = 0; s < 3; s++) {
                    float phase = -time * 0.7f + s * FxMath.TAU / 3f;
                    // dual draws the same strand twice: once bright, and once through glow with
                    // alpha scaled by 0.55.
                    fx.dual(FxTextures.WIND, v -> FxDraw.helix(v, fx.last(), 2.6f * scale, 2.6f * scale, 0, length, turns, 2f * scale, phase, (int) (turns * 14), FxMath.alpha(p.core(), 1f), FxMath.alpha(p.main(), 1f), turns * 2f, time * 0.1f, LightTexture.FULL_BRIGHT));
                }
                // Spiral energy body.
                fx.dual(FxTextures.WIND, v -> FxDraw.tube(v, fx.last(), 1.1f * scale, 1.1f * scale, 0, length, 10, FxMath.alpha(p.core(), 0.85f), FxMath.alpha(p.core(), 0.85f), 2f, mid, time * 0.1f, -time * 0.3f, LightTexture.FULL_BRIGHT));
                // Wide, faint glow shell around the whole beam.
                FxDraw.tube(fx.glow(FxTextures.GLOW), fx.last(), 3f * scale, 3f * scale, 0, length, 10, FxMath.alpha(p.glow(), 0.18f), FxMath.alpha(p.glow(), 0.18f), 1f, 0, 0, 0.5f, LightTexture.FULL_BRIGHT);
                end(fx, p, length, scale, seed);
            }
            // The dust goes through the lit consumer with fx.light, so unlike the other layers it
            // follows world lighting.
            case EARTH -> {
                // Dust cloud along the beam.
                FxDraw.tube(fx.lit(FxTextures.DUST), fx.last(), 1.6f * scale, 2.4f * scale, 0, length, 12, FxMath.alpha(p.main(), 0.75f), FxMath.alpha(p.main(), 0.5f), 2f, mid, time * 0.02f, -time * 0.25f, fx.light);
                // Thin glow core.
                FxDraw.tube(fx.glow(FxTextures.GLOW), fx.last(), 0.6f * scale, 0.6f * scale, 0, length, 8, FxMath.alpha(p.glow(), 0.6f), FxMath.alpha(p.glow(), 0.6f), 1f, 0, 0, 0.5f, LightTexture.FULL_BRIGHT);
                // Rocks streaming up the beam.
                int rocks = Math.max(4, Math.min(24, (int) (length * 1.5f)));
                // The rock count is 1.5 per unit of length, clamped to 4 through 24. For example,
                // length 10 gives 15 rocks and length 20 gives 24.
                for (int i = 0; i < rocks; i++) {
                    // Each rock's own random offset staggers its height, and the wrap makes it
                    // loop from base to tip. The other index offsets below pull different random
                    // values from the same seed.
                    float travel = ((time * 0.06f + FxMath.rand(seed, i)) % 1f);
                    float ang = FxMath.rand(seed, i + 40) * FxMath.TAU;
                    float rad = scale * 1.4f * FxMath.rand(seed, i + 80);
                    // Push and pop around each rock keep its translate and tumble from carrying
                    // over into the next rock or the end blossom.
                    pose.pushPose();
                    // The angle and radius place the rock inside a disc of radius 1.4*scale around
                    // the beam axis.
                    pose.translate((float) Math.cos(ang) * rad, travel * length, (float) Math.sin(ang) * rad);
                    FxEarth.tumble(pose, seed, i, time * 35f);
                    FxDraw.block(fx, FxEarth.rock(seed, i + 3), 0.1f + FxMath.rand(seed, i + 9) * 0.12f, fx.light);
                    pose.popPose();
                }
                end(fx, p, length, scale, seed);
            }
            case WATER -> {
                // Foam core, water body and a faint foam shell.
                FxDraw.tube(fx.bright(FxTextures.FOAM), fx.last(), 0.8f * scale, 0.8f * scale, 0, length, 10, FxMath.alpha(p.core(), 0.9f), FxMath.alpha(p.core(), 0.9f), 1f, mid, 0, -time * 0.35f, LightTexture.FULL_BRIGHT);
                FxDraw.tube(fx.bright(p.water()), fx.last(), 1.8f * scale, 2.2f * scale, 0, length, 14, FxMath.alpha(p.texColor(), 0.85f), FxMath.alpha(p.texColor(), 0.75f), 2f, mid, time * 0.02f, -time * 0.3f, LightTexture.FULL_BRIGHT);
                FxDraw.tube(fx.bright(FxTextures.FOAM), fx.last(), 2.3f * scale, 2.9f * scale, 0, length, 14, FxMath.alpha(p.core(), 0.35f), FxMath.alpha(p.core(), 0.2f), 2f, mid, -time * 0.03f, -time * 0.22f, LightTexture.FULL_BRIGHT);
                end(fx, p, length, scale, seed);
            }
            // Any other element draws neither the beam nor the end blossom.
            default -> {
            }
        }
    }

    /** Impact blossom at the struck point (end of the beam). */
    private static void end(FxContext fx, FxPalette p, float length, float scale, long seed) {
        float time = fx.time;
        PoseStack pose = fx.pose;
        // The pose moves to the tip so the blossom can be drawn at the local origin; it is popped
        // again before returning.
        pose.pushPose();
        pose.translate(0, length, 0);
        // Every element that reaches here gets this 9*scale glow sprite.
        FxDraw.billboard(fx, fx.glow(FxTextures.GLOW), 0, 0, 0, 9f * scale, 0, FxMath.alpha(p.glow(), 0.6f));
        switch (p.element()) {
            case FIRE -> {
                // Four animated flame sprites circling the impact point.
                for (int i = 0; i < 4; i++) {
                    float ang = i * FxMath.TAU / 4f + time * 0.1f;
                    float off = 2.0f * scale;
                    // floorMod picks one of 8 frames across the flame strip, and each sprite is
                    // shifted by i frames. For example, time 10 and i = 1 give frame 0, so u spans
                    // 0 to 0.125.
                    FxDraw.billboard(fx, fx.glow(p.flames()), (float) Math.cos(ang) * off, 0, (float) Math.sin(ang) * off, 5f * scale, ang,
                            FxMath.alpha(p.texColor(), 0.8f), (Math.floorMod((int) (time * 0.7f + i), 8)) / 8f, 0, (Math.floorMod((int) (time * 0.7f + i), 8) + 1) / 8f, 1f);
                }
            }
            case WIND -> {
                // grow cycles from 0 to 1. The shock sprite grows from 2 to 10 times scale while
                // its alpha fades from 0.7 to 0, then it snaps back.
                float grow = (time * 0.12f % 1f);
                FxDraw.billboard(fx, fx.bright(FxTextures.SHOCK), 0, 0, 0, (2f + grow * 8f) * scale, time * 0.2f, FxMath.alpha(p.core(), 0.7f * (1f - grow)));
            }
            case EARTH -> {
                VertexConsumer c = fx.lit(FxTextures.DUST);
                for (int i = 0; i < 3; i++) {
                    // Three dust rings sit a third of a cycle apart. At time 0 their grow values
                    // are 0, 1/3 and 2/3, so one ring is always near its start.
                    float grow = ((time * 0.1f + i / 3f) % 1f);
                    FxDraw.billboard(fx, c, 0, 0, 0, (3f + grow * 6f) * scale, grow * 3f + i, FxMath.alpha(p.main(), 0.6f * (1f - grow)));
                }
            }
            case WATER -> {
                // An expanding, fading foam ripple plus a scrolling water sphere.
                float ripple = (time * 0.15f % 1f);
                // The ripple sphere grows from 3 to 6 times scale and fades out. The second sphere
                // keeps a fixed size and only scrolls its texture.
                FxDraw.sphere(fx.bright(FxTextures.FOAM), fx.last(), (3f + ripple * 3f) * scale, 5, 10, FxMath.alpha(p.core(), 0.8f * (1f - ripple)), 2f, 1f, time * 0.05f, 0f, LightTexture.FULL_BRIGHT);
                FxDraw.sphere(fx.bright(p.water()), fx.last(), 3.2f * scale, 5, 10, FxMath.alpha(p.texColor(), 0.6f), 2f, 1f, -time * 0.03f, time * 0.04f, LightTexture.FULL_BRIGHT);
            }
            default -> {
            }
        }
        // This pop matches the push done before the tip translate.
        pose.popPose();
    }

    /**
     * Static-only helper, so it cannot be instantiated.
     */
    private FxBeam() {
    }
}
