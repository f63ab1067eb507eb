/*
 * Draws element-themed auras around a point: a shield, a buff glow and a charged dome. Each method
 * reads time, the pose stack, light and vertex buffers from the FxContext, and takes its element
 * and colors from the FxPalette. It also takes a seed, so per-piece angles, tilts and phases stay
 * the same from frame to frame. Each method returns early once scale has faded to 0.01 or below,
 * then switches on the element. Every pushPose is matched by a popPose, so the caller's pose comes
 * back unchanged.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;

public final class FxAuras {
    private FxAuras() {
    }

    /**
     * Shield aura with an element signature: orbiting rock for earth, a ring of flames for fire,
     * a flowing sphere for water, tilted wind bands for wind.
     */
    public static void shield(FxContext context, FxPalette palette, float radius, float height, float scale, long seed) {
        // A scale this small means the effect has faded out, so no geometry is emitted.
        if (scale <= 0.01F) {
            return;
        }
        float t = context.time;
        PoseStack pose = context.pose;
        // Keeps a minimum orbit radius: a radius of 0.3 gives 0.345, which is raised to 0.55,
        // while 0.6 gives 0.69.
        float r = Math.max(0.55F, radius * 1.15F);
        switch (palette.element()) {
            case EARTH -> {
                int n = 6;
                for (int i = 0; i < n; i++) {
                    // Six rocks spaced a sixth of a turn apart, with the whole ring advancing 0.02
                    // radians per unit of time.
                    float a = t * 0.02F + i * FxMath.TAU / n;
                    // Even rocks sit at 35% of the height and odd ones at 70%, each bobbing by at
                    // most 0.05.
                    float y = height * (i % 2 == 0 ? 0.35F : 0.7F) + (float) Math.sin(t * 0.08F + i) * 0.05F;
                    pose.pushPose();
                    pose.translate((float) Math.cos(a) * r, y, (float) Math.sin(a) * r);
                    // 57.295776 converts radians to degrees, so the yaw follows the orbit angle
                    // and each rock keeps the same facing relative to the center as it circles.
                    pose.mulPose(Axis.YP.rotationDegrees(-a * 57.295776F + 90F));
                    pose.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, i) * 10F));
                    FxDraw.block(context, FxEarth.rock(seed, i), 0.55F * scale, 0.6F * scale, 0.14F, context.light);
                    pose.popPose();
                }
            }
            case FIRE -> {
                int n = 9;
                for (int i = 0; i < n; i++) {
                    // The negative time term turns the flame ring the opposite way to the earth
                    // rocks.
                    float a = -t * 0.03F + i * FxMath.TAU / n;
                    // Flame height swings between 30% and 60% of the aura height; with height 2
                    // and scale 1 that is 0.6 to 1.2.
                    float fh = height * (0.45F + 0.15F * (float) Math.sin(t * 0.2F + i * 1.7F)) * scale;
                    FxDraw.flame(context, palette,
                            (float) Math.cos(a) * r * 0.85F, 0, (float) Math.sin(a) * r * 0.85F,
                            fh * 0.6F, fh, t * 0.6F + i * 1.3F, 0.75F * scale);
                }
                // A faint glow at mid-height, its size 0.9 times the height, keeps the flame ring
                // from reading as separate sparks.
                FxDraw.billboard(context, context.glow(FxTextures.GLOW), 0, height * 0.5F, 0, height * 0.9F, 0, FxMath.alpha(palette.glow(), 0.07F * scale));
            }
            case WATER -> {
                pose.pushPose();
                pose.translate(0, height * 0.5F, 0);
                float wobble = (float) Math.sin(t * 0.15F) * 0.03F;
                // The wobble widens the sphere horizontally while shortening it vertically, giving
                // a gentle squash. A vertical half-size of 0.62 × height around a center at 0.5 ×
                // height spans about -0.12 to 1.12 times the height.
                pose.scale(r * (1F + wobble), height * 0.62F * (1F - wobble), r * (1F + wobble));
                FxDraw.sphere(context.bright(palette.water()), context.last(), 1F, 10, 18,
                        FxMath.alpha(palette.texColor(), 0.10F * scale), 3F, 2F, t * 0.004F, -t * 0.01F, LightTexture.FULL_BRIGHT);
                // A foam layer 2% larger than the water sphere, scrolling against it, shows the
                // surface flowing.
                FxDraw.sphere(context.bright(FxTextures.FOAM), context.last(), 1.02F, 10, 18,
                        FxMath.alpha(palette.core(), 0.07F * scale), 3F, 2F, -t * 0.006F, t * 0.008F, LightTexture.FULL_BRIGHT);
                pose.popPose();
            }
            case WIND -> {
                // tilted wind bands
                for (int i = 0; i < 3; i++) {
                    pose.pushPose();
                    // The three bands sit at 30%, 55% and 80% of the height.
                    pose.translate(0, height * (0.3F + i * 0.25F), 0);
                    pose.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, i) * 18F));
                    // Offsetting the seed index by 4 gives the Z tilt a value separate from the X
                    // tilt of the same band.
                    pose.mulPose(Axis.ZP.rotationDegrees(FxMath.signed(seed, i + 4) * 18F));
                    // Higher bands spin faster: rates 0.25, 0.33 and 0.41.
                    float spin = t * (0.25F + i * 0.08F);
                    context.dual(FxTextures.WIND, b -> FxDraw.helix(b, context.last(), r, r, -0.05F, 0.05F, 1F, 0.3F, spin, 24,
                            FxMath.alpha(palette.core(), 0.6F * scale), FxMath.alpha(palette.main(), 0.6F * scale), 3F, t * 0.05F, LightTexture.FULL_BRIGHT));
                    pose.popPose();
                }
            }
        }
    }

    /**
     * Buff aura: rising motes plus a rising element sign (drifting rocks, flames around the edge,
     * a water ribbon, climbing wind spirals).
     */
    public static void buff(FxContext context, FxPalette palette, float radius, float height, float scale, long seed) {
        if (scale <= 0.01F) {
            return;
        }
        float t = context.time;
        PoseStack pose = context.pose;
        // Radius floor of 0.42; a radius of 1 gives 0.85.
        float r = Math.max(0.42F, radius * 0.85F);
        float top = height * 1.12F;
        float pulse = 0.85F + 0.15F * (float) Math.sin(t * 0.11F + FxMath.rand(seed, 1) * 6F);
        // Motes rise and fade out, each on its own cycle.
        VertexConsumer glow = context.glow(FxTextures.SPARK);
        for (int i = 0; i < 10; i++) {
            // Each mote's rising progress runs from 0 to 1 and wraps around. Its speed and
            // starting phase come from the seed, so the motes rise out of step with one another.
            float cycle = (t * (0.012F + FxMath.rand(seed, i + 40) * 0.01F) + FxMath.rand(seed, i)) % 1F;
            float a = FxMath.rand(seed, i + 10) * FxMath.TAU + t * 0.02F;
            float rr = r * (0.5F + 0.6F * FxMath.rand(seed, i + 20));
            // The alpha fades in over the first fifth of the cycle, then falls off linearly. At
            // cycle 0.1 it is 0.5 × 0.9 = 0.45, it peaks at 0.8 at cycle 0.2, and at 0.9 it is
            // 0.1.
            float a2 = Math.min(1F, cycle * 5F);
            FxDraw.billboard(context, glow, (float) Math.cos(a) * rr, cycle * top * 1.1F, (float) Math.sin(a) * rr,
                    0.07F, 0, FxMath.alpha(palette.core(), a2 * (1F - cycle) * scale));
        }
        switch (palette.element()) {
            case EARTH -> {
                // Small rocks drift upward, growing and shrinking over their cycle.
                for (int i = 0; i < 10; i++) {
                    float cycle = (t * 0.008F + FxMath.rand(seed, i + 70)) % 1F;
                    float a = FxMath.rand(seed, i + 80) * FxMath.TAU + t * 0.01F;
                    float rr = r * (0.9F + 0.4F * FxMath.rand(seed, i + 90));
                    // The rock size follows a sine arch, zero at both ends of the cycle and 0.2 ×
                    // scale at its midpoint. Near-zero sizes are skipped rather than drawn.
                    float sc = 0.2F * scale * (float) Math.sin(Math.PI * cycle);
                    if (sc < 0.01F) continue;
                    pose.pushPose();
                    pose.translate((float) Math.cos(a) * rr, cycle * height * 0.9F, (float) Math.sin(a) * rr);
                    FxEarth.tumble(pose, seed, i, t * 3F);
                    // The offset index picks a different rock shape than the one used for the
                    // tumble.
                    FxDraw.block(context, FxEarth.rock(seed, i + 2), sc, context.light);
                    pose.popPose();
                }
            }
            case FIRE -> {
                int n = 8;
                for (int i = 0; i < n; i++) {
                    // Eight fixed positions 45 degrees apart, jittered by the seed, with no time
                    // term, so these flames stay in place.
                    float a = i * FxMath.TAU / n + FxMath.rand(seed, i + 60) * 0.5F;
                    // Height between 15% and 55% of the aura height, scaled.
                    float fh = height * (0.35F + 0.2F * (float) Math.sin(t * 0.23F + i * 1.9F)) * scale;
                    FxDraw.flame(context, palette,
                            (float) Math.cos(a) * r * 0.8F, 0, (float) Math.sin(a) * r * 0.8F,
                            fh * 0.55F, fh, t * 0.7F + i * 1.3F, 0.6F * scale);
                }
            }
            case WATER -> {
                pose.pushPose();
                pose.translate(0, height * 0.45F, 0);
                // A helix spanning only -0.02 to 0.02 vertically reads as a thin water ribbon ring
                // at 45% of the height.
                FxDraw.helix(context.bright(palette.water()), context.last(), r * 1.05F, r * 1.05F, -0.02F, 0.02F, 1F,
                        0.08F, t * 0.12F, 28, FxMath.alpha(palette.texColor(), 0.6F * scale), FxMath.alpha(palette.texColor(), 0.6F * scale), 4F, t * 0.02F, LightTexture.FULL_BRIGHT);
                pose.popPose();
            }
            case WIND -> {
                // Two wind spirals climbing to the top.
                for (int i = 0; i < 2; i++) {
                    // Two spirals half a turn apart.
                    float spin = t * 0.3F + i * (float) Math.PI;
                    // The radius narrows from 1.1r at the bottom to 0.75r at the top.
                    context.dual(FxTextures.WIND, b -> FxDraw.helix(b, context.last(), r * 1.1F, r * 0.75F, 0.05F, top, 1.6F, 0.2F, spin,
                            30, FxMath.alpha(palette.core(), 0.6F * scale), FxMath.alpha(palette.main(), 0.15F * scale), 3F, t * 0.06F, LightTexture.FULL_BRIGHT));
                }
            }
        }
    }

    /** Dome surge: dome shell, discharge ring and an element signature. */
    public static void dome(FxContext context, FxPalette palette, float radius, float charge, float scale, long seed) {
        if (scale <= 0.01F) {
            return;
        }
        float t = context.time;
        PoseStack pose = context.pose;
        float ch = FxMath.clamp01(charge);
        // Strength rises from 0.4 to 1 with charge. Below a charge of 0.34 it also flickers by a
        // factor of 0.55 to 1. At charge 0.2 this gives 0.52 times a flicker, so between 0.286 and
        // 0.52 times scale; at full charge it is simply scale.
        float s = scale * (0.4F + 0.6F * ch) * (ch < 0.34F ? 0.55F + 0.45F * (float) Math.abs(Math.sin(t * 0.9F + FxMath.rand(seed, 3) * 6F)) : 1F);
        float r = radius;
        // The shell texture and its scroll speed follow the spell element.
        int main = palette.main();
        int core = palette.core();
        int glow = palette.glow();
        ResourceLocation tex = switch (palette.element()) {
            case EARTH -> FxTextures.DUST;
            case FIRE -> FxTextures.FIRE_GRAY;
            case WATER -> palette.water();
            case WIND -> FxTextures.WIND;
        };
        // Scroll rate per unit of time: 0.01 for fire, 0.02 for wind and 0.003 otherwise.
        float scroll = palette.element() == SpellData.Element.FIRE ? t * 0.01F : palette.element() == SpellData.Element.WIND ? t * 0.02F : t * 0.003F;
        FxAsura.dome(context.bright(tex), context.last(), r, 9, 40,
                FxMath.alpha(palette.element() == SpellData.Element.WATER ? palette.texColor() : main, 0.32F * s),
                FxMath.alpha(main, 0.12F * s), 4F, 2F, scroll, -scroll * 0.5F, LightTexture.FULL_BRIGHT);
        // A second shell 1% larger uses the glow buffer and scrolls the opposite way to the first.
        FxAsura.dome(context.glow(tex), context.last(), r * 1.01F, 9, 40, FxMath.alpha(glow, 0.2F * s), FxMath.alpha(core, 0.06F * s), 3F, 1.5F, -scroll, scroll, LightTexture.FULL_BRIGHT);
        // Discharge ring
        FxDraw.ring(context.glow(FxTextures.SHOCK), context.last(), 0.04F, r * 0.94F, r * 1.04F, 56, FxMath.alpha(core, 0.0F), FxMath.alpha(core, 0.75F * s), 8F, t * 0.01F, LightTexture.FULL_BRIGHT);

        // Element signature on the dome.
        switch (palette.element()) {
            case EARTH -> {
                // Rock slabs set into the shell, facing outward.
                int n = 8;
                for (int i = 0; i < n; i++) {
                    float a = i * FxMath.TAU / n + FxMath.rand(seed, i) * 0.3F;
                    float lift = 0.25F + 0.5F * FxMath.rand(seed, i + 20);
                    pose.pushPose();
                    // Spherical placement: cos(lift) gives the horizontal distance and sin(lift)
                    // the height, so each slab lies on a sphere of radius r at elevation lift.
                    pose.translate((float) (Math.cos(a) * Math.cos(lift)) * r, (float) Math.sin(lift) * r, (float) (Math.sin(a) * Math.cos(lift)) * r);
                    pose.mulPose(Axis.YP.rotationDegrees(-a * 57.295776F + 90F));
                    // The yaw and the negative pitch turn each slab to face outward from the
                    // center.
                    pose.mulPose(Axis.XP.rotationDegrees(-lift * 57.295776F));
                    // Slabs grow with charge, from half size at zero charge to full size at full
                    // charge.
                    float sz = (0.5F + 0.3F * FxMath.rand(seed, i + 40)) * scale * (0.5F + 0.5F * ch);
                    FxDraw.block(context, FxEarth.rock(seed, i), sz, sz * 0.8F, 0.18F, context.light);
                    pose.popPose();
                }
            }
            case FIRE -> {
                int n = 14;
                for (int i = 0; i < n; i++) {
                    float a = t * 0.02F + i * FxMath.TAU / n;
                    // Using s instead of scale makes the flames dim and flicker together with the
                    // shell at low charge.
                    float fh = (0.5F + 0.3F * (float) Math.sin(t * 0.2F + i * 1.7F)) * s;
                    FxDraw.flame(context, palette,
                            (float) Math.cos(a) * r * 0.97F, 0, (float) Math.sin(a) * r * 0.97F,
                            fh * 0.7F, fh * 1.4F, t * 0.6F + i * 1.3F, 0.7F * s);
                }
            }
            case WATER -> {
                FxAsura.dome(context.bright(FxTextures.FOAM), context.last(), r * 1.02F, 9, 40, FxMath.alpha(core, 0.12F * s),
                        FxMath.alpha(core, 0.02F * s), 3F, 2F, -t * 0.006F, t * 0.008F, LightTexture.FULL_BRIGHT);
            }
            case WIND -> {
                // wind bands stacked up the dome
                for (int i = 0; i < 3; i++) {
                    pose.pushPose();
                    pose.translate(0, r * (0.15F + i * 0.22F), 0);
                    // Matches each band to the horizontal radius of a sphere of radius r at that
                    // height: r·cos(asin(h)) = r·√(1−h²). For h = 0.15, 0.37 and 0.59 this gives
                    // about 0.99r, 0.93r and 0.81r. The cap at 0.95 keeps the asin argument below
                    // 1.
                    float rr = r * (float) Math.cos(Math.asin(Math.min(0.95F, 0.15F + i * 0.22F)));
                    float spin = t * (0.25F + i * 0.08F);
                    context.dual(FxTextures.WIND, b -> FxDraw.helix(b, context.last(), rr * 1.02F, rr * 1.02F, -0.06F, 0.06F, 1F, 0.3F, spin,
                            32, FxMath.alpha(core, 0.55F * s), FxMath.alpha(main, 0.55F * s), 3F, t * 0.05F, LightTexture.FULL_BRIGHT));
                    pose.popPose();
                }
            }
        }
    }
}
