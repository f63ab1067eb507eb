/*
 * Renders the client-side mana spell visuals into the context's pose stack: long-lived buff auras
 * chosen by an integer kind, a half-circle gale field, and square ground fields that either burn
 * or swirl as water. Each entry point turns age and lifetime into a fade factor, returns early
 * once that factor is negligible, and scales alphas and sizes by it. Per-element placement comes
 * from FxMath.rand and FxMath.signed keyed by the caller's seed, so the same seed gives the same
 * layout every frame while c.time drives the motion. Each pose transform made here is wrapped in
 * pushPose/popPose so the caller's pose is restored.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/** Mana effects: buff auras, gale fields and ground fields. */
public final class FxMana {
    private FxMana() {}

    // ---- Persistent buff auras ----

    /** Draws the aura style selected by kind, faded in and out over its lifetime. */
    public static void aura(FxContext c, FxPalette p, float radius, float height, int kind, float age, float total, long seed) {
        // The fade ramps up over the first 4 units of age and down over the last 8; for example
        // age 2 of 100 gives min(0.5, 1) = 0.5.
        float env = FxMath.envelope(age, total, 4f, 8f);
        // This check also applies to kind 1, even though ironSkin ignores env and runs on its own
        // timeline.
        if (env <= 0.01f) return;
        switch (kind) {
            // ironSkin gets the raw age instead of env because it plays a one-shot 14-unit rise.
            case 1 -> ironSkin(c, p, radius, height, age, seed);
            case 2 -> overdrive(c, p, radius, height, env, seed);
            case 3 -> FxLore.realmheart(c, p, radius, height, env, seed);
            case 4 -> FxLore.mantle(c, p, radius, height, env, seed);
            case 5 -> FxLore2.scales(c, p, radius, height, env, seed);
            case 6 -> FxLore2.bark(c, p, radius, height, env, seed);
            case 7 -> FxLore2.titan(c, p, radius, height, env, seed);
            case 8 -> FxLore2.clock(c, p, radius, height, env, seed);
            case 9 -> FxLore2.phoenix(c, p, radius, height, env, seed);
            case 10 -> FxLore2.rebirth(c, p, radius, height, env, seed);
            case 11 -> FxLore2.gauntlet(c, p, radius, height, env, seed);
            case 12 -> FxLore2.armor(c, p, radius, height, env, seed);
            case 13 -> FxLore2.cape(c, p, radius, height, env, seed);
            // Any kind outside 1 to 13, including 0 and negative values, falls back to shroud.
            default -> shroud(c, p, radius, height, env, seed);
        }
    }

    private static void shroud(FxContext c, FxPalette p, float r, float h, float env, long seed) {
        float t = c.time; var st = c.pose;
        // The floor keeps bands visible on small bodies: r = 0.5 gives 0.4, which is raised to
        // 0.45.
        float s = Math.max(0.45f, r * 0.8f);
        // A shield bubble plus three tilted, counter-rotating energy bands.

        FxAuras.buff(c, p, r, h, env * 0.8f, seed);
        // The bands sit at 30%, 52% and 74% of the height.
        for (int i = 0; i < 3; i++) {
            st.pushPose();
            st.translate(0, h * (0.3f + i * 0.22f), 0);
            // Salts i and i + 3 give independent tilts of up to ±22 degrees about X and Z for each
            // band.
            st.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, i) * 22));
            st.mulPose(Axis.ZP.rotationDegrees(FxMath.signed(seed, i + 3) * 22));
            // The band speeds are 0.55, 0.67 and 0.79, and the middle band turns the opposite way.
            float a = t * (0.55f + i * 0.12f) * (i % 2 == 0 ? 1f : -1f);
            boolean wind = p.element() == SpellData.Element.WIND;
            // Fire uses the palette's fire texture with glow blending, water uses its water
            // texture, and every other element uses the wind texture.
            VertexConsumer vc = p.element() == SpellData.Element.FIRE
                    ? c.glow(p.fire())
                    : p.element() == SpellData.Element.WATER
                    ? c.bright(p.water())
                    : c.bright(FxTextures.WIND);
            // Non-wind bands take texCore/texColor, which are white unless the palette is tinted,
            // so the authored texture colour shows through; alpha fades from 0.85 * env to 0
            // across the ribbon.
            FxDraw.helix(vc, c.last(), s * 1.15f, s * 1.15f, -0.03f, 0.03f,
                    0.6f, 0.12f, a, 20, FxMath.alpha(wind ? p.core() : p.texCore(), 0.85f * env),
                    FxMath.alpha(wind ? p.main() : p.texColor(), 0), 2f, t * 0.08f, 0xF000F0);
            st.popPose();
        }
    }

    private static void ironSkin(FxContext c, FxPalette p, float r, float h, float age, long seed) {
        // k reaches 1 after 14 units of age, and from then on nothing is drawn even while the aura
        // envelope is still open.
        float k = FxMath.clamp01(age / 14f); if (k >= 1) return;
        float fade = 1 - k; float rr = Math.max(0.4f, r * 0.75f); var st = c.pose;
        // A fading ring rises up the body, with sparks scattered around it.
        st.pushPose(); st.translate(0, h * FxMath.easeOut(k), 0);
        // The ring climbs the body with an ease-out, so it slows near the top; its alpha runs from
        // 0 at the inner edge to 0.7 * fade at the outer edge.
        FxDraw.ring(c.glow(FxTextures.RING), c.last(), 0, rr * 0.7f, rr * 1.05f, 24,
                FxMath.alpha(p.core(), 0), FxMath.alpha(p.core(), 0.7f * fade), 1f, 0, 0xF000F0);
        st.popPose();
        VertexConsumer vc = c.glow(FxTextures.SPARK);
        for (int i = 0; i < 8; i++) {
            // Salts i and i + 20 keep each spark's angle and height independent but fixed for a
            // given seed.
            float ang = FxMath.rand(seed, i) * FxMath.TAU; float y = h * FxMath.rand(seed, i + 20);
            FxDraw.billboard(c, vc, (float) Math.cos(ang) * rr, y, (float) Math.sin(ang) * rr,
                    0.07f, 0, FxMath.alpha(0xFFFFFFFF, 0.9f * fade));
        }
    }

    private static void overdrive(FxContext c, FxPalette p, float r, float h, float env, long seed) {
        float t = c.time; var st = c.pose;
        float s = Math.max(0.45f, r * 0.9f);

        FxAuras.buff(c, p, r, h, env, seed);
        // A pair of corkscrew ribbons, half a turn apart.

        VertexConsumer vc = c.bright(FxTextures.WIND);
        // The second ribbon's phase is offset by PI, so the two ribbons spiral half a turn apart.
        for (int b = 0; b < 2; b++)
            FxDraw.helix(vc, st.last(), s * 1.15f, s * 0.5f, 0, h * 1.35f, 1.8f,
                    0.22f, t * 0.45f + b * Mth.PI, 28, FxMath.alpha(p.core(), 0.75f * env),
                    FxMath.alpha(p.main(), 0), 3.0f, t * 0.10f, 0xF000F0);
        // A pulsing glow at mid height.

        float ember = 0.5f + 0.5f * (float) Math.sin(t * 0.6f);
        // ember swings between 0 and 1, so the glow's size varies between 0.55h and 0.65h and its
        // alpha between 0.08 and 0.14 times env.
        FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, h * 0.55f, 0, h * (0.55f + ember * 0.10f),
                0, FxMath.alpha(p.glow(), (0.08f + ember * 0.06f) * env));
        // Faint pulsing ring underfoot.

        st.pushPose();
        // The ring sits 0.04 above the ground, and its outer radius breathes with the same ember
        // pulse.
        FxDraw.ring(c.glow(FxTextures.RING), c.last(), 0.04f, s * 0.6f, s * (1.5f + ember * 0.15f), 24,
                FxMath.alpha(p.core(), 0), FxMath.alpha(p.core(), 0.35f * env), 1f, t * 0.01f, 0xF000F0);
        st.popPose();
    }

    // ---- Persistent gale field ----

    public static void gale(FxContext c, FxPalette p, float radius, float age, float duration, long seed) {
        // Progress is linear, and the field fades out linearly as 1 - u instead of through an
        // envelope.
        float u = FxMath.clamp01(age / duration);
        // The field expands quickly at first and then settles at the full radius.
        float growth = radius * FxMath.easeOut(u);
        float alive = 1f - u;
        if (alive <= 0f) return;

        VertexConsumer ribbon = c.bright(FxTextures.WIND);
        int layers = 5;
        for (int layer = 0; layer < layers; layer++) {
            // Layer radii step from 0.45 of the current growth at layer 0 up to the full growth at
            // layer 4.
            float layerRadius = growth * (0.45f + 0.55f * layer / (layers - 1f));
            // The layers are stacked 0.32 apart, at heights from 0.25 to 1.53.
            float y = 0.25f + layer * 0.32f;
            int segments = 14;
            for (int segment = 0; segment < segments; segment++) {
                float fraction0 = segment / (float) segments;
                float fraction1 = (segment + 1) / (float) segments;
                // Angles span -PI/2 to PI/2, so sin gives x from -1 to 1 and cos keeps z at zero
                // or above; each layer is a half circle on the +z side, split into 14 arcs of
                // PI/14.
                float angle0 = -Mth.HALF_PI + Mth.PI * segment / segments;
                float angle1 = -Mth.HALF_PI + Mth.PI * (segment + 1) / segments;
                Vector3f a = new Vector3f((float) Math.sin(angle0) * layerRadius, y, (float) Math.cos(angle0) * layerRadius);
                Vector3f b = new Vector3f((float) Math.sin(angle1) * layerRadius, y, (float) Math.cos(angle1) * layerRadius);
                // The ribbon's half-thickness wobbles between 0.08 and 0.28.
                float thickness = 0.18f + 0.10f * (float) Math.sin(c.time * 0.4f + segment + layer);
                // The brightness peaks at the middle arcs and drops to about 0.35 of the peak at
                // the two ends, then is scaled by 0.8 and the remaining life.
                float intensity = alive * (0.35f + 0.65f * (float) Math.sin(Math.PI * (segment + 0.5f) / segments)) * 0.8f;
                // U coordinates scroll with time and are shifted 0.3 per layer, so the layers'
                // textures do not line up.
                FxDraw.quad(ribbon, c.last(),
                        new Vector3f(a).add(0, -thickness, 0), new Vector3f(b).add(0, -thickness, 0),
                        new Vector3f(b).add(0, thickness, 0), new Vector3f(a).add(0, thickness, 0),
                        FxMath.alpha(p.core(), intensity),
                        fraction0 + c.time * 0.05f + layer * 0.3f, 0,
                        fraction1 + c.time * 0.05f + layer * 0.3f, 1, 0xF000F0);
            }
        }

        VertexConsumer wisps = c.bright(FxTextures.WIND);
        for (int i = 0; i < 12; i++) {
            // Wisps stay on the same half circle as the ribbons; salts offset by 30 and 60
            // decorrelate angle, distance and height.
            float angle = -Mth.HALF_PI + Mth.PI * FxMath.rand(seed, i);
            float distance = growth * (0.30f + 0.70f * FxMath.rand(seed, i + 30));
            // Wisp heights fall between 0.30 and 1.70.
            float y = 0.30f + 1.40f * FxMath.rand(seed, i + 60);
            FxDraw.billboard(c, wisps, (float) Math.sin(angle) * distance, y, (float) Math.cos(angle) * distance,
                    0.25f + u * 0.40f, angle, FxMath.alpha(p.core(), alive * 0.6f));
        }
    }

    // ---- Ground fields: water gets a whirlpool, everything else burns ----

    public static void field(FxContext c, FxPalette p, float r, float age, float total, long seed) {
        // Ground fields fade in over 6 units of age and fade out over 10.
        float env = FxMath.envelope(age, total, 6f, 10f);
        if (env <= 0.01f) return;
        float t = c.time;
        // Every element except water (fire, earth or wind) takes the burning branch.
        boolean notWater = p.element() != SpellData.Element.WATER;

        // Floor decal: flames for burning fields, foam for water.

        FxDraw.decal(notWater ? c.glow(p.fire()) : c.bright(FxTextures.FOAM), c.last(), 0.03f, r, 0,
                FxMath.alpha(notWater ? p.texColor() : p.core(), (notWater ? 0.55f : 0.75f) * env), 0xF000F0);

        // Gently billowing upright panels at the four corners.

        VertexConsumer skirt = notWater ? c.glow(FxTextures.GLOW) : c.bright(p.water());
        for (int side = 0; side < 4; side++) {
            // side 0 is at (-r, -r), 1 at (r, -r), 2 at (-r, r) and 3 at (r, r).
            Vector3f origin = new Vector3f((side % 2 == 0 ? -1 : 1) * r, 0, (side < 2 ? -1 : 1) * r);
            FxDraw.upright(c, skirt, origin.x, origin.y, origin.z, new Vector3f(0, 1, 0), 0.25f,
                    0.9f + 0.15f * (float) Math.sin(t * 0.2f + side),
                    FxMath.alpha(notWater ? p.glow() : p.texColor(), 0.5f * env),
                    0, 0, 1, 1, 0xF000F0);
        }

        if (notWater) {
            // A jittered 5x5 grid of flames fills the footprint, with a taller
            // stacked column in the middle.
            int grid = 5;
            for (int i = 0; i < grid * grid; i++) {
                // Column i % 5 and row i / 5 pick the cell centre, jittered by up to ±0.3 of a
                // cell; for r = 2 and i = 7 (column 2), an unjittered fx is -2 + 4 * 2.5 / 5 = 0.
                float fx = -r + r * 2 * ((i % grid) + 0.5f + FxMath.signed(seed, i) * 0.3f) / grid;
                float fz = -r + r * 2 * ((i / grid) + 0.5f + FxMath.signed(seed, i + 40) * 0.3f) / grid;
                float gust = 0.85f + 0.15f * (float) Math.sin(t * 0.3f + i);
                float s = (0.7f + 0.5f * FxMath.rand(seed, i + 80)) * gust * env;
                FxDraw.flame(c, p, fx, 0, fz, s * 0.6f, s, t * 0.6f + i * 1.7f, 0.9f * env);
            }
            // Because the column height follows env, the central column rises and sinks with the
            // fade.
            float mainHeight = 3.2f * env;
            for (int i = 0; i < 3; i++) {
                // The three flames sit at 0, 0.28 and 0.56 of mainHeight, with widths 1.2, 0.95
                // and 0.7 and heights of 0.6, 0.5 and 0.4 times mainHeight.
                FxDraw.flame(c, p, FxMath.signed(seed, i + 120) * 0.25f, i * mainHeight * 0.28f,
                        FxMath.signed(seed, i + 130) * 0.25f,
                        1.2f - i * 0.25f, mainHeight * (0.60f - i * 0.10f),
                        t * 0.8f + i * 2.0f, 0.95f * env);
            }
            FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 1.2f, 0,
                    r * 1.1f, 0, FxMath.alpha(p.glow(), 0.08f * env));
        } else {
            // Foam flecks swirl and sink across the footprint beneath a slowly
            // turning helix.
            VertexConsumer foam = c.bright(FxTextures.FOAM);
            for (int i = 0; i < 40; i++) {
                // Each fleck has its own looping phase in [0, 1) at a speed between 0.012 and
                // 0.024 per unit of time, starting from a seeded offset.
                float u = (t * (0.012f + FxMath.rand(seed, i) * 0.012f) + FxMath.rand(seed, i + 10)) % 1f;
                float ang = FxMath.rand(seed, i + 20) * FxMath.TAU + t * 0.06f * (0.6f + FxMath.rand(seed, i + 30));
                // The square root spreads flecks evenly over the disc's area instead of crowding
                // the centre; the radius reaches 1.2r and is then clamped to the square footprint.
                float rad = r * 1.2f * (float) Math.sqrt(FxMath.rand(seed, i + 40));
                // Flecks sink from a height of 2.6 to the ground as u advances, and sin(PI * u)
                // fades them in and out over each loop.
                FxDraw.billboard(c, foam, Math.max(-r, Math.min(r, (float) Math.cos(ang) * rad)), 2.6f * (1f - u),
                        Math.max(-r, Math.min(r, (float) Math.sin(ang) * rad)), 0.07f + FxMath.rand(seed, i + 50) * 0.06f,
                        ang, FxMath.alpha(0xFFFFFFFF, (float) Math.sin(Math.PI * u) * 0.95f * env));
            }
            PoseStack st = c.pose;
            st.pushPose();
            // The helix turns about Y at 3 degrees per unit of time.
            st.mulPose(Axis.YP.rotationDegrees(t * 3f));
            FxDraw.helix(c.bright(FxTextures.WIND), c.last(), r * 1.1f, r * 0.7f,
                    0.1f, 2.4f, 1.4f, 0.25f, t * 0.25f, 28,
                    FxMath.alpha(p.core(), 0.55f * env), FxMath.alpha(p.main(), 0.1f * env), 3f, t * 0.05f, 0xF000F0);
            st.popPose();
        }
    }
}
