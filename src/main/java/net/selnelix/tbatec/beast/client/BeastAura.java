package net.selnelix.tbatec.beast.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.world.FxEffects;
import net.selnelix.tbatec.client.fx.world.FxParticles;
import net.selnelix.tbatec.client.fx.world.ScreenFx;
import net.selnelix.tbatec.fx.FxConfig;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/** Asuran-rank presence FX: a screen distortion over the beast, two
 *  expanding rings (gold and violet, half a pulse apart), and a drift of
 *  dust motes. Purely visual. */
public final class BeastAura {

    private static final int GOLD = 0xFFFFD27A;
    private static final int VIOLET = 0xFFC896FF;

    private BeastAura() {}

    /** World-space FX for the render pass: the distortion and the double
     *  ring. Skipped while the ghost render is active. */
    static void render(ManaBeast e, float pt, PoseStack pose, MultiBufferSource buffers) {
        if (!e.rank().asuran() || e.isInvisible() || BeastGeoRenderer.ghost > 0.0F
                || FxConfig.density() <= 0.0) return;
        // Death fades the effect out over 20 ticks: at deathTime 10 with pt 0, fade is 0.5. From
        // tick 20 on it is 0, and the next line skips the draw.
        float fade = e.deathTime > 0 ? Math.max(0.0F, 1.0F - (e.deathTime + pt) / 20.0F) : 1.0F;
        if (fade <= 0.0F) return;
        float life = e.tickCount + pt;
        float width = e.getBbWidth();
        // the distortion, centred on the body
        ScreenFx.distort(e.getPosition(pt).add(0, e.getBbHeight() * 0.5, 0),
                Math.max(width, e.getBbHeight()) * 1.2F,
                0.16F * fade, 0.06F * fade);
        // the rings expand outward, alpha fading out at both ends of the pulse
        FxContext fx = FxContext.spell(pose, buffers, 0xF000F0, life);
        VertexConsumer ring = fx.glow(FxEffects.RING);
        float h = e.getBbHeight() * 0.45F;
        for (int i = 0; i < 2; i++) {
            // One pulse lasts 46 ticks. The modulo keeps t in [0, 1), and the half-period offset
            // keeps the two rings out of step.
            float t = (life / 46.0F + i * 0.5F) % 1.0F; // slow: 2.3s per pulse
            float r0 = width * (0.7F + t * 1.6F);
            // (1 - t) * t is zero at both ends of the pulse, so the wrap from t=1 back to 0 never
            // pops. It peaks at 0.25 when t=0.5, which gives a maximum alpha of 0.25 * 2.4 * 0.45
            // = 0.27 times fade.
            float a = (1.0F - t) * t * 2.4F * 0.45F * fade;
            int col = i == 0 ? GOLD : VIOLET;
            // Two bands make a soft ring. The inner band ramps from clear at 0.93 r0 to full at
            // r0, and the outer band ramps back to clear at 1.05 r0. Both rise 0.3 over a pulse.
            FxDraw.ring(ring, fx.last(), h + t * 0.3F, r0 * 0.93F, r0, 40,
                    FxMath.alpha(col, 0), FxMath.alpha(col, a), 1.0F, 0.0F, 0xF000F0);
            FxDraw.ring(ring, fx.last(), h + t * 0.3F, r0, r0 * 1.05F, 40,
                    FxMath.alpha(col, a), FxMath.alpha(col, 0), 1.0F, 0.0F, 0xF000F0);
        }
    }

    /** Client tick: dust motes drifting up off the body. */
    static void tick(ManaBeast e) {
        // Motes spawn only on even ticks and only while the beast is alive.
        if (!e.rank().asuran() || !e.isAlive() || e.tickCount % 2 != 0) return;
        int n = FxParticles.count(2);
        for (int i = 0; i < n; i++) {
            Vec3 pos = new Vec3(e.getRandomX(0.7), e.getRandomY(), e.getRandomZ(0.7));
            Vec3 vel = new Vec3((e.getRandom().nextDouble() - 0.5) * 0.02,
                    0.02 + e.getRandom().nextDouble() * 0.03,
                    (e.getRandom().nextDouble() - 0.5) * 0.02);
            FxParticles.spawn(FxParticles.Tex.MOTE, true, pos, vel,
                    0.07F, 0.02F, 26 + e.getRandom().nextInt(14),
                    e.getRandom().nextBoolean() ? GOLD : VIOLET, -0.0005F, 0.97F);
        }
    }
}
