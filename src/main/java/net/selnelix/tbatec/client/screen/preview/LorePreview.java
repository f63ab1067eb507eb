/*
 * Computes framing values and draws looping preview animations for lore spell specs. extent and
 * verticalOffset give the camera size and height for each kit, with a CYCLONE FX kind overriding
 * the kit. scene reduces the running time t modulo a cycle chosen per kit and places the caster
 * mannequin, bolts and effects by transforming the shared fx.pose. The drawing itself is delegated
 * to the Fx* helpers, BoltEntityRenderer and kind(), which maps one FX kind to a single helper
 * call. Most seeds are built from the fixed SEED, so a given t draws the same frame on every loop.
 */
package net.selnelix.tbatec.client.screen.preview;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.selnelix.tbatec.client.fx.FxAreas;
import net.selnelix.tbatec.client.fx.FxArts;
import net.selnelix.tbatec.client.fx.FxAsura;
import net.selnelix.tbatec.client.fx.FxAuras;
import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxLore;
import net.selnelix.tbatec.client.fx.FxLore2;
import net.selnelix.tbatec.client.fx.FxMana;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.entity.client.renderer.BoltEntityRenderer;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.spell.LoreSpells;
import net.selnelix.tbatec.spell.SpellData;

import org.joml.Vector3f;

/**
 * Draws looping preview scenes of lore spells: each kit's targeting shape
 * rendered with the spell's chosen FX kind (or the kit's default).
 */
public final class LorePreview {
    /**
     * Base seed for the helper calls; per-item seeds add the item index (SEED + i) so bolts,
     * strikes and walls in one scene differ from each other but stay stable from frame to frame.
     */
    private static final long SEED = 506494L;

    /**
     * Only static members; never instantiated.
     */
    private LorePreview() {}

    /** Preview extent that frames the spell's scene. */
    public static float extent(LoreSpells.Spec s, SpellData data) {
        // A CYCLONE effect replaces the kit's framing: FIELD gets 8 * 1.2 = 9.6 and every other
        // kit gets 7.
        if (s.fx() == SpellFxEntity.Kind.CYCLONE) {
            return s.kit() == LoreSpells.Kit.FIELD ? 8f * 1.2f : 7f;
        }
        // The switch expression has no default, so adding a Kit constant without a case here stops
        // compilation.
        return switch (s.kit()) {
            case SHOT, SPREAD, BARRAGE, RAY, CHAIN, LINE, BLINK, SERPENT -> 6.4f;
            case RAIN, STRIKE, FIELD, BLAST, MAZE -> 7.2f;
            case LEAP -> 6.f;
            case CONE, PUSH, GOLEM -> 6.f;
            // GROW widens the frame because the AURA scene scales the mannequin by up to 1.6.
            case BIND, AURA -> s.has(LoreSpells.Flag.GROW) ? 4.4f : 3.2f;
            case NOVA, HEAL -> s.fx() == SpellFxEntity.Kind.FLARE ? 8.4f : 7.6f;
            case PULL -> 5.6f;
            // Grows with pillar height, e.g. height 5 gives 4.6 + 2.0 = 6.6.
            case PILLAR -> 4.6f + s.height() * 0.4f;
        };
    }

    /** Vertical offset of the spell's scene in the preview. */
    public static float verticalOffset(LoreSpells.Spec s) {
        // Same CYCLONE override as in extent, checked before the kit.
        if (s.fx() == SpellFxEntity.Kind.CYCLONE) return s.kit() == LoreSpells.Kit.FIELD ? 3.0f : 2.4f;
        return switch (s.kit()) {
            case BLINK, BIND, AURA -> s.has(LoreSpells.Flag.GROW) ? 1.5f : 0.9f;
            case SHOT, SPREAD, BARRAGE, RAY, CHAIN, SERPENT, CONE, PUSH -> 0.9f;
            case LEAP -> 2.f;
            case RAIN -> 2.f;
            case STRIKE -> s.fx() == SpellFxEntity.Kind.COLUMN ? 3.0f : 2.4f;
            case PULL -> 0.8f;
            // Lifts the frame with height, e.g. height 5 gives 0.6 + 1.5 = 2.1.
            case PILLAR -> 0.6f + s.height() * 0.3f;
            case GOLEM -> 1.2f;
            case MAZE -> 1.0f;
            // Covers LINE, FIELD, BLAST, NOVA and HEAL, which have no case of their own.
            default -> 0.3f;
        };
    }

    /** Draws the looping preview scene for the spell at time {@code t}. */
    public static void scene(Stage stage, FxContext fx, FxPalette palette, SpellData data, LoreSpells.Spec s, float t) {
        // Every branch below pairs pushPose with popPose, so the caller's pose is unchanged when
        // scene returns.
        PoseStack pose = fx.pose;
        float power = data.getPower();
        // This switch statement has no default, so a kit without a case draws nothing; extent, by
        // contrast, would not compile.
        switch (s.kit()) {
            case SHOT -> {
                // 34-tick loop: a 20-tick flight, then a 14-tick impact that matches the duration
                // passed to impact.
                float cycle = 34f;
                float local = t % cycle;
                float from = -2.8f;
                float to = 2.8f;
                float impactAt = 20f;
                if (local < impactAt) {
                    pose.pushPose();
                    pose.translate(0f, 0f, 0f);
                    // The Z axis is turned toward +X, so the Z translate below carries the bolt
                    // from -2.8 to -2.8 + 20 * 0.28 = 2.8, the same x where the impact is later
                    // drawn.
                    FxDraw.alignZ(pose, new Vector3f(1f, 0f, 0f));
                    pose.translate(0f, 0f, from + local * 0.28f);
                    BoltEntityRenderer.draw(fx, palette, s.style(), power,
                        s.style() == BoltEntity.Style.METEOR ? 1f + s.blast() : 0f, SEED);
                    pose.popPose();
                } else {
                    pose.pushPose();
                    pose.translate(to, 0f, 0f);
                    // Spells with a blast, or METEOR bolts, get a doubled impact.
                    float scale = s.blast() > 0f || s.style() == BoltEntity.Style.METEOR ? 2.0f : 1.0f;
                    FxAreas.impact(fx, palette, scale, local - impactAt, 14f, SEED);
                    pose.popPose();
                }
            }
            case SPREAD -> {
                float cycle = 30f;
                float local = t % cycle;
                // At least two shots, so the shots - 1 divisor below is never zero.
                int shots = Math.max(2, s.count());
                // The spread angle is in degrees and defaults to 30 when the spec gives none.
                float spreadRad = (float) Math.toRadians(s.spread() > 0f ? s.spread() : 30f);
                for (int i = 0; i < shots; i++) {
                    // Fans the shots evenly across the spread, e.g. 3 shots at 30° get yaws of
                    // -15°, 0° and +15°.
                    float yaw = -spreadRad / 2f + spreadRad * i / (shots - 1);
                    pose.pushPose();
                    pose.mulPose(Axis.YP.rotation(yaw));
                    FxDraw.alignZ(pose, new Vector3f(1f, 0f, 0f));
                    // Travel is capped at 5.6, so bolts stop at 3.0 after about 21.5 ticks and
                    // wait there until the 30-tick loop restarts.
                    pose.translate(0f, 0f, -2.6f + Math.min(5.6f, local * 0.26f));
                    BoltEntityRenderer.draw(fx, palette, s.style(), power * 0.8f, 0f, SEED + i);
                    pose.popPose();
                }
            }
            case BARRAGE -> {
                float cycle = 48f;
                float local = t % cycle;
                // Shot count is clamped to 3..8.
                int shots = Math.min(8, Math.max(3, s.count()));
                // The launch gap is 24 / shots clamped to 1.5..4, e.g. count 4 gives 6 → 4, count
                // 8 gives 3, and count 0 falls back to 3. For any count the last bolt ends by tick
                // 37, inside the 48-tick loop.
                float burstGap = Math.max(1.5f, Math.min(4f, s.count() > 0 ? 24f / shots : 3f));
                for (int i = 0; i < shots; i++) {
                    float since = local - i * burstGap;
                    // Each bolt is shown only during the 16 ticks after its own launch.
                    if (since < 0f || since > 16f) continue;
                    pose.pushPose();
                    // Fixed sine and cosine offsets per index scatter the launch points in height
                    // and depth without randomness.
                    pose.translate(0.f, 0.6f * (float) Math.sin(i * 1.7f), 0.5f * (float) Math.cos(i * 2.3f));
                    FxDraw.alignZ(pose, new Vector3f(1f, 0f, 0f));
                    // At 0.34 per tick a bolt covers -2.6 to 2.84 over its 16 visible ticks.
                    pose.translate(0f, 0f, -2.6f + since * 0.34f);
                    BoltEntityRenderer.draw(fx, palette, s.style(), power * 0.7f, 0f, SEED + i);
                    pose.popPose();
                }
            }
            case RAY -> {
                float cycle = 40f;
                float local = t % cycle;
                pose.pushPose();
                // The caster stands at the left, turned 90° so that it faces +X.
                pose.translate(-2.9f, -0.9f, 0f);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                stage.mannequin(fx);
                pose.popPose();
                // The beam shows for the first 24 ticks of the 40-tick loop, and the last 16 ticks
                // are empty.
                if (local < 24f) {
                    // Beams start from the mannequin's hand height.
                    pose.pushPose();
                    pose.translate(-2.55f, 0.65f, 0f);
                    if (s.fx() == SpellFxEntity.Kind.ARC) {
                        // The seed uses t rather than local and steps every 3 ticks, so the arc
                        // changes shape three times a second of ticks.
                        FxArts.arc(fx, palette, new Vector3f(5.6f, -0.2f, 0f), local, 10f, SEED + (long) (t / 3f), 1.3f, 1f);
                    } else if (s.fx() == SpellFxEntity.Kind.LASH) {
                        // Water casters without an art get the water lash.
                        if (palette.element() == SpellData.Element.WATER && s.art() == null) {
                            FxLore2.waterLash(fx, palette, new Vector3f(5.4f, -0.3f, 0f), local, 14f, SEED);
                        } else {
                            FxAreas.lash(fx, palette, new Vector3f(5.4f, -0.3f, 0f), local, 14f, SEED);
                        }
                    } else if (s.fx() == SpellFxEntity.Kind.SHOCK) {
                        // a jagged bolt down the sight line
                        FxDraw.alignZ(pose, new Vector3f(1f, 0f, 0f));
                        // The width argument is half the spell width, but never below 0.35.
                        FxLore2.shock(fx, palette, 5.4f, Math.max(0.35f, s.width() * 0.5f), local, 10f, SEED);
                    } else {
                        // Breath along the sight line.
                        FxDraw.alignY(pose, new Vector3f(1f, 0f, 0f));
                        // Reach is 0.3 times the spell width, with a floor of 0.2.
                        float reach = Math.max(0.2f, s.width() * 0.3f);
                        FxAsura.breath(fx, palette, 5.8f, reach, local, 20f, false, SEED);
                    }
                    pose.popPose();
                }
            }
            case CHAIN -> {
                float cycle = 40f;
                float local = t % cycle;
                // Four fixed hop points running left to right with small depth offsets.
                Vector3f[] nodes = {
                    new Vector3f(-2.7f, 0.1f, 0f),
                    new Vector3f(-0.9f, 0.f, 0.9f),
                    new Vector3f(0.9f, 0.1f, -0.8f),
                    new Vector3f(2.6f, 0.f, 0.3f)};
                // With a count, the arc hops node to node three times; without one, a single arc
                // goes straight from the first node to the last.
                int daisy = s.count() > 0 ? nodes.length - 1 : 1;
                for (int i = 0; i < daisy; i++) {
                    float since = local - i * 4f;
                    // Hop i starts 4 ticks after hop i - 1, so once one hop has not started, no
                    // later hop has either.
                    if (since < 0f) break;
                    // When there is only one hop, i is always 0 and the target is the last node.
                    Vector3f to = daisy == 1 ? nodes[3] : nodes[i + 1];
                    pose.pushPose();
                    pose.translate(nodes[i].x, nodes[i].y, nodes[i].z);
                    // The pose already sits on the start node, so the arc takes a relative vector;
                    // the copy keeps JOML's in-place sub from altering the nodes array. The
                    // thickness factor is 1 + min(0.6, power * 0.05), e.g. power 8 gives 1.4,
                    // capped at 1.6 from power 12.
                    FxArts.arc(fx, palette, new Vector3f(to).sub(nodes[i]), since, 7f, SEED + i,
                        1f + Math.min(0.6f, power * 0.05f), 1f);
                    pose.popPose();
                    pose.pushPose();
                    // The burst is dropped 0.9 below the target node.
                    pose.translate(to.x, to.y - 0.9f, to.z);
                    FxAreas.impact(fx, palette, 0.8f, since, 10f, SEED + i);
                    pose.popPose();
                }
            }
            case LINE -> {
                float cycle = 46f;
                float local = t % cycle;
                // FISSURE is the default when the spec sets no FX kind.
                SpellFxEntity.Kind kind = s.fx() != null ? s.fx() : SpellFxEntity.Kind.FISSURE;
                pose.pushPose();
                // Starting at -2.8, the 5.6-long line ends at 2.8.
                pose.translate(-2.8f, 0f, 0f);
                // The fissure grows 0.3 per tick, reaching its full 5.6 after about 19 ticks of
                // the 46-tick loop.
                if (kind == SpellFxEntity.Kind.FISSURE) {
                    // Straight along +X.
                    FxArts.fissure(fx, palette, new Vector3f(1f, 0f, 0f), 5.6f,
                        Math.min(5.6f, local * 0.3f), 0.7f + power * 0.04f, 0.3f,
                        local, 34f, new float[14], SEED);
                } else {
                    // Six sites 0.95 apart, from 0.4 to 5.15 along the line.
                    int sites = 6;
                    for (int i = 0; i < sites; i++) {
                        // Each site starts 1.5 ticks after the one before it, and the loop breaks
                        // at the first site that has not started yet.
                        float since = local - i * 1.5f;
                        if (since < 0f) break;
                        float rise = FxMath.easeOutBack(since / 3f);
                        float fade = FxMath.clamp01((22f - since) / 7f);
                        // The scale rises with easeOutBack over 3 ticks and fades linearly from
                        // tick 15 to tick 22, because (22 - since) / 7 clamps to 1 at 15 and to 0
                        // at 22. Only the spear and eruption calls use it.
                        float scale = Math.min(rise, fade);
                        pose.pushPose();
                        // Per-site depth jitter is taken from a seeded signed value and scaled by
                        // 0.25.
                        pose.translate(0.4f + i * 0.95f, 0f, FxMath.signed(SEED, i) * 0.25f);
                        if (kind == SpellFxEntity.Kind.WOOD_SPEARS) {
                            // Height is the spell height times 0.8 plus 0.4 times a seeded random
                            // value per site.
                            FxAsura.woodSpear(fx, palette, s.height() * (0.8f + FxMath.rand(SEED, i + 300) * 0.4f),
                                scale, since, 15701314L + i);
                        } else if (kind == SpellFxEntity.Kind.SPIRES) {
                            FxAreas.spires(fx, palette, 0.5f, s.height() * 0.6f, since, 30f, SEED + i);
                        } else if (kind == SpellFxEntity.Kind.PILLAR) {
                            // Pillar radius is 0.6 times the spell width.
                            FxAreas.pillar(fx, palette, s.width() * 0.6f, s.height(), since, 22f, SEED + i);
                        } else {
                            FxAreas.eruption(fx, palette, s.height() * (0.8f + FxMath.rand(SEED, i + 300) * 0.4f),
                                scale, since, 15701314L + i);
                        }
                        pose.popPose();
                    }
                }
                pose.popPose();
            }
            case STRIKE -> {
                // One to four strikes; the loop lasts 24 + 8 per strike, e.g. 3 strikes give 48
                // ticks, with strikes starting at 0, 8 and 16.
                int strikes = Math.max(1, Math.min(4, s.count()));
                float cycle = 24f + strikes * 8f;
                float local = t % cycle;
                for (int i = 0; i < strikes; i++) {
                    float since = local - i * 8f;
                    if (since < 0f) break;
                    pose.pushPose();
                    // The first strike lands at the center; later ones sit on an ellipse with
                    // radii 2.2 and 1.8 at an angle of i * 2.1 radians.
                    pose.translate(i == 0 ? 0f : (float) Math.cos(i * 2.1f) * 2.2f, 0f,
                        i == 0 ? 0f : (float) Math.sin(i * 2.1f) * 1.8f);
                    if (s.fx() == SpellFxEntity.Kind.COLUMN) {
                        // Column width is half the spell width, clamped to 0.8..1.3.
                        FxLore.column(fx, palette, Math.min(1.3f, Math.max(0.8f, s.width() * 0.5f)),
                            7f, since, 18f, SEED + i);
                    } else if (s.fx() != null && s.fx() != SpellFxEntity.Kind.STRIKE) {
                        // Any other kind goes through kind(), with a width of at least 1.
                        kind(stage, fx, palette, s.fx(), Math.max(1f, s.width()), s.height(), since, 18f, power);
                    } else {
                        FxArts.strike(fx, palette, s.height() + 3.5f, since, 10f, SEED + i);
                    }
                    // The ground impact is drawn for every strike, whatever kind drew the bolt.
                    FxAreas.impact(fx, palette, 1.3f, since, 12f, SEED + i);
                    pose.popPose();
                }
            }
            case BLINK -> {
                float cycle = 40f;
                float local = t % cycle;
                // The mannequin stands at the start, then at the far end.
                float from = local < 3f ? -2.6f : 2.6f;
                // Twelve points evenly spaced from -2.6 to 2.6, a step of 5.2 / 11.
                List<Vector3f> points = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    points.add(new Vector3f(-2.6f + 5.2f * i / 11f, 0f, 0f));
                }
                pose.pushPose();
                pose.translate(0f, -0.9f, 0f);
                // The trail stays fully visible until tick 3, then fades to nothing at tick 17.
                FxAreas.dash(fx, palette, points, 1.8f, 1f - FxMath.clamp01((local - 3f) / 14f), SEED);
                pose.pushPose();
                pose.translate(-2.6f, 0f, 0f);
                FxAreas.impact(fx, palette, 0.9f, local, 10f, SEED);
                pose.popPose();
                // This translate follows the inner pop, so the mannequin still uses the -0.9 drop
                // set above.
                pose.translate(from, 0f, 0f);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                stage.mannequin(fx);
                pose.popPose();
            }
            case MAZE -> {
                float cycle = 120f;
                float local = t % cycle;
                // At least three walls, spaced evenly on a ring of radius 2.6 around the caster.
                int walls = Math.max(3, s.count());
                for (int i = 0; i < walls; i++) {
                    float ang = (float) Math.PI * 2f * i / walls;
                    pose.pushPose();
                    pose.translate((float) Math.cos(ang) * 2.6f, 0f, (float) Math.sin(ang) * 2.6f);
                    // Turning by -ang + π/2 gives every wall the same orientation relative to the
                    // center.
                    pose.mulPose(Axis.YP.rotation(-ang + (float) Math.PI / 2f));
                    // Each wall starts 2 ticks after the previous one and lasts 100 of the 120
                    // ticks.
                    FxAreas.wall(fx, palette, 1.1f, 2.4f, local - i * 2f, 100f, 1f, SEED + i);
                    pose.popPose();
                }
                stage.mannequin(fx);
            }
            case BIND -> {
                stage.mannequin(fx);
                // BURST replays a 70-tick effect every 90 ticks. Without it the loop is 400 ticks
                // with a 100000-tick hold, started 20 ticks in, so the effect does not end within
                // the loop.
                float cycle = s.has(LoreSpells.Flag.BURST) ? 90f : 400f;
                float local = t % cycle;
                kind(stage, fx, palette,
                    s.fx() != null ? s.fx() : SpellFxEntity.Kind.PRISON,
                    0.8f, 2f, s.has(LoreSpells.Flag.BURST) ? local : local + 20f,
                    s.has(LoreSpells.Flag.BURST) ? 70f : 100000f, power);
            }
            case BLAST -> {
                float cycle = 40f;
                float local = t % cycle;
                if (local < 10f) {
                    FxAreas.marker(fx, palette, 2.2f, local, 10f);
                } else {
                    float since = local - 10f;
                    pose.pushPose();
                    pose.translate(0f, 0.6f, 0f);
                    FxAreas.impact(fx, palette, 2.4f, since, 16f, SEED);
                    pose.popPose();
                    if (s.fx() != null) {
                        kind(stage, fx, palette, s.fx(), 2.4f, s.height(), since, 24f, power);
                    } else {
                        FxAreas.circle(fx, palette, 2.6f, since * 0.5f, SEED);
                    }
                }
            }
            case NOVA -> {
                float range = 3.4f;
                stage.mannequin(fx);
                // The ring expands over one cycle.
                float local = t * 0.55f % (range + 14f);
                FxAreas.circle(fx, palette, range, local, SEED);
                if (s.fx() != null) {
                    // The effect time runs 1.6 times faster than the ring.
                    kind(stage, fx, palette, s.fx(), 1.6f, s.height(), local * 1.6f, 24f, power);
                } else {
                    pose.pushPose();
                    pose.translate(0f, 0.9f, 0f);
                    FxAreas.impact(fx, palette, 1.8f, local * 1.8f, 16f, SEED);
                    pose.popPose();
                }
            }
            case PUSH -> {
                pose.pushPose();
                pose.translate(-2.2f, -0.9f, 0f);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                stage.mannequin(fx);
                // Drawn inside the caster's turned pose, so the gale takes the mannequin's facing;
                // it plays for 18 ticks of each 30.
                FxMana.gale(fx, palette, 4.6f, t % 30f, 18f, SEED);
                pose.popPose();
            }
            case PULL -> {
                float cycle = 400f;
                float local = t % cycle;
                // VORTEX is the default kind.
                SpellFxEntity.Kind kind = s.fx() != null ? s.fx() : SpellFxEntity.Kind.VORTEX;
                if (kind == SpellFxEntity.Kind.WELL) {
                    // The well sits above a vortex.
                    FxAreas.vortex(fx, palette, 2.4f, local + 20f, 100000f, SEED);
                    // WELL gets range 3.4, which kind() halves to 1.7 and lifts by 1.2 above the
                    // 2.4 vortex.
                    kind(stage, fx, palette, kind, 3.4f, s.fxExtra(), local + 20f, 100000f, power);
                } else {
                    kind(stage, fx, palette, kind, 2.4f, s.fxExtra(), local + 20f, 100000f, power);
                }
            }
            case LEAP -> {
                float cycle = 50f;
                float local = t % cycle;
                float range = 3.f;
                float rise = 3.2f;
                // Phase goes from 0 to 1 over 24 ticks and then stays at 1. x runs from -1.8 to
                // 1.2, and the sine arc peaks 3.2 higher at tick 12.
                float phase = FxMath.clamp01(local / 24f);
                pose.pushPose();
                pose.translate(-1.8f + phase * range, -0.9f + rise * (float) Math.sin(Math.PI * phase), 0f);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                stage.mannequin(fx);
                pose.popPose();
                pose.pushPose();
                pose.translate(-1.8f, -0.9f, 0f);
                // The effect stays at the takeoff point, with GUST as the default kind.
                kind(stage, fx, palette, s.fx() != null ? s.fx() : SpellFxEntity.Kind.GUST,
                    1.6f, 3f, local, 26f, power);
                pose.popPose();
            }
            case HEAL -> {
                stage.mannequin(fx);
                float cycle = 400f;
                float local = t % cycle;
                // A missing kind or SANCTUARY draws the sanctuary directly with radius 3.
                if (s.fx() != null && s.fx() != SpellFxEntity.Kind.SANCTUARY) {
                    kind(stage, fx, palette, s.fx(), 2.8f, s.height(), local + 20f, 100000f, power);
                } else {
                    FxAreas.sanctuary(fx, palette, 3.f, local + 20f, 100000f);
                }
                // Buff strength swings between 0.2 and 1.0, with a period of 2π / 0.1, about 63
                // ticks.
                FxAuras.buff(fx, palette, 0.6f, 1.8f, 0.6f + 0.4f * (float) Math.sin(t * 0.1f), SEED);
            }
            case AURA -> {
                float cycle = 120f;
                float local = t % cycle;
                // GROW swells the scene from 1 to 1.6 over the first 20 ticks of each 120-tick
                // loop.
                float swell = s.has(LoreSpells.Flag.GROW)
                    ? 1f + 0.6f * FxMath.clamp01((local % 120f) / 20f) : 1f;
                pose.pushPose();
                // The scale is applied before the mannequin, so the caster and aura grow together,
                // as extent and verticalOffset allow for with GROW.
                pose.scale(swell, swell, swell);
                stage.mannequin(fx);
                // Turned 180° after the mannequin is drawn, so only the effect is rotated.
                pose.mulPose(Axis.YP.rotationDegrees(180f));
                if (s.fx() != null && s.fx() != SpellFxEntity.Kind.AURA) {
                    // The effect keeps its own 400-tick time, separate from the 120-tick swell.
                    kind(stage, fx, palette, s.fx(), 1.6f, 2f, t % 400f + 20f, 100000f, power);
                } else {
                    // fxExtra is rounded to the whole-number argument that aura takes.
                    FxMana.aura(fx, palette, 0.6f, 1.8f, Math.round(s.fxExtra()), t % 400f + 20f, 100000f, SEED);
                }
                pose.popPose();
            }
            case FIELD -> {
                SpellFxEntity.Kind kind = s.fx() != null ? s.fx() : SpellFxEntity.Kind.FIELD;
                // Caster-centered kinds stand on the mark
                if (s.area() < 0f) stage.mannequin(fx);
                // GRAVITY takes fxExtra as it is, even 0, and kind() treats it as on when it is at
                // least 0.5. Other kinds use 4.2 whenever fxExtra is 0.
                float gravityPull = kind == SpellFxEntity.Kind.GRAVITY ? s.fxExtra()
                    : s.fxExtra() != 0f ? s.fxExtra() : 4.2f;
                kind(stage, fx, palette, kind, 2.6f, gravityPull, t % 400f + 20f, 100000f, power);
            }
            case PILLAR -> {
                float cycle = 46f;
                float local = t % cycle;
                SpellFxEntity.Kind kind = s.fx() != null ? s.fx() : SpellFxEntity.Kind.PILLAR;
                // Radius is the spell width plus 0.03 per power, capped at 1.8, e.g. width 1 and
                // power 10 give 1.3.
                float range = Math.min(1.8f, s.width() + power * 0.03f);
                // One to five pillars.
                int pillars = Math.max(1, Math.min(5, s.count()));
                for (int i = 0; i < pillars; i++) {
                    pose.pushPose();
                    if (i > 0) {
                        // smaller pillars ring the central one
                        float ang = (float) Math.PI * 2f * i / (pillars - 1);
                        pose.translate((float) Math.cos(ang) * range * 1.6f, 0f, (float) Math.sin(ang) * range * 1.6f);
                    }
                    // Ring pillars are 0.7 times the size of the center one and start 1.5 ticks
                    // apart.
                    kind(stage, fx, palette, kind, i == 0 ? range : range * 0.7f,
                        s.height() * (i == 0 ? 1f : 0.7f), local - i * 1.5f, 30f, power);
                    pose.popPose();
                }
            }
            case GOLEM -> {
                float cycle = 120f;
                float local = t % cycle;
                pose.pushPose();
                // The caster stands behind the golems on the left, facing +X.
                pose.translate(-2f, -0.9f, -0.4f);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                stage.mannequin(fx);
                pose.popPose();
                // One to three golems.
                int golems = Math.max(1, Math.min(3, s.count()));
                for (int i = 0; i < golems; i++) {
                    // Walking stops at tick 60, with x going from -0.8 to -0.8 + 60 * 0.035 = 1.3.
                    float walk = Math.min(local, 60f) * 0.25f;
                    float x = -0.8f + Math.min(local, 60f) * 0.035f;
                    // after 60 ticks, a 14-tick swing every 30 ticks
                    float swing = local > 60f ? (local - 60f) % 30f / 14f : 2f;
                    pose.pushPose();
                    // Golems are centered in depth 1.6 apart, e.g. three sit at -1.6, 0 and 1.6.
                    pose.translate(x, -0.9f, (i - (golems - 1) / 2f) * 1.6f);
                    pose.mulPose(Axis.YP.rotationDegrees(90f));
                    // Size is at least 1.6 * 0.85 = 1.36. The swing argument is sin(π·swing) only
                    // while swing is below 1, peaking 7 ticks into each swing, and the golem fades
                    // in over 12 ticks.
                    FxLore.golem(fx, palette, Math.max(1.6f, s.height()) * 0.85f, walk,
                        swing < 1f ? (float) Math.sin(Math.PI * swing) : 0f, FxMath.clamp01(local / 12f),
                        Math.round(s.fxExtra()), SEED + i);
                    pose.popPose();
                }
            }
            case CONE -> {
                pose.pushPose();
                pose.translate(-2.6f, -0.9f, 0f);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                stage.mannequin(fx);
                pose.popPose();
                pose.pushPose();
                pose.translate(-2.3f, 0.4f, 0f);
                FxDraw.alignZ(pose, new Vector3f(1f, 0f, 0f));
                // The cone plays for 18 ticks of each 24, from just in front of the caster.
                FxAreas.cone(fx, palette, 4.8f, t % 24f, 18f, false, SEED);
                pose.popPose();
            }
            case RAIN -> {
                float cycle = 60f;
                float local = t % cycle;
                int drops = 6;
                // the target area stays marked beneath the falling bolts
                if (s.fx() != null && s.fx() != SpellFxEntity.Kind.MARKER) {
                    // fxExtra is passed as the height, with 5 used when it is 0.
                    kind(stage, fx, palette, s.fx(), 2.8f,
                        s.fxExtra() != 0f ? s.fxExtra() : 5f, t % 400f + 20f, 100000f, power);
                } else {
                    FxAreas.marker(fx, palette, 2.8f, t % 400f + 20f, 100000f);
                }
                for (int i = 0; i < drops; i++) {
                    float since = local - i * 7f;
                    // Drop i is delayed 7 ticks per index and wrapped into 0..60, e.g. local 3
                    // with i = 2 gives -11 → 49. Each drop falls for 14 ticks, bursts for 14, then
                    // waits out the rest of the loop.
                    since = (since + cycle) % cycle;
                    // Target x and z come from separate seeded values, at indexes i and i + 7, so
                    // each drop keeps its spot on every loop.
                    float tx = -2.2f + FxMath.rand(SEED, i) * 4.4f;
                    float tz = -1.6f + FxMath.rand(SEED, i + 7) * 3.2f;
                    if (since < 14f) {
                        float prog = since / 14f;
                        pose.pushPose();
                        // The drop starts 5.5 up and 0.8 back in x, then closes in linearly on its
                        // target.
                        pose.translate(tx - 0.8f * (1f - prog), 5.5f * (1f - prog), tz);
                        // The tilt of 0.6 across per 4 down is close to the path's own slope of
                        // 0.8 per 5.5.
                        FxDraw.alignZ(pose, new Vector3f(0.6f, -4f, 0f));
                        BoltEntityRenderer.draw(fx, palette, s.style(), power * 0.5f,
                            s.style() == BoltEntity.Style.METEOR ? 0.6f : 0f, SEED + i);
                        pose.popPose();
                    } else if (since < 28f) {
                        pose.pushPose();
                        pose.translate(tx, 0f, tz);
                        FxAreas.impact(fx, palette, 0.9f, since - 14f, 14f, SEED + i);
                        pose.popPose();
                    }
                }
            }
            case SERPENT -> {
                float cycle = 60f;
                float local = t % cycle;
                // The head moves from -3 to 4.2 over the 60-tick loop.
                float head = -3f + local * 0.12f;
                List<Vector3f> points = new ArrayList<>();
                points.add(new Vector3f(0f, 0f, 0f));
                float notch = Math.max(0.35f, s.width() * 0.5f);
                // Link spacing is 0.7 times the notch, floored at 0.25. For example, width 1 gives
                // notch 0.5 and spacing 0.35, and height 3 gives round(8.57) = 9 links, with at
                // least 4.
                int links = Math.max(4, Math.round(s.height() / Math.max(0.25f, notch * 0.7f)));
                for (int i = 1; i <= links; i++) {
                    float back = i * notch * 0.7f;
                    // Each link sits back along -X on the same sine path the head follows. The
                    // head's own offset is subtracted because the pose below is translated to the
                    // head.
                    points.add(new Vector3f(-back,
                        0.35f * (float) Math.sin((head - back) * 1.6f) - 0.35f * (float) Math.sin(head * 1.6f),
                        0.6f * (float) Math.sin((head - back) * 1.1f) - 0.6f * (float) Math.sin(head * 1.1f)));
                }
                pose.pushPose();
                pose.translate(head, 0.35f * (float) Math.sin(head * 1.6f),
                    0.6f * (float) Math.sin(head * 1.1f));
                FxLore.serpent(fx, palette, points, new Vector3f(1f, 0f, 0f), notch,
                    FxMath.clamp01((cycle - local) / 6f), SEED);
                pose.popPose();
            }
        }
    }

    /**
     * Draws one FX kind in loop form; kinds without their own art fall back
     * to an impact burst.
     */
    private static void kind(Stage stage, FxContext fx, FxPalette palette,
                             SpellFxEntity.Kind kind, float range, float height,
                             float t, float hold, float power) {
        // Callers set up the pose first; kind() pushes its own pose only for cases that move or
        // turn the effect.
        PoseStack pose = fx.pose;
        // Any kind without a case here falls to the impact burst in default.
        switch (kind) {
            // The envelope argument uses a 6-tick rise and a 10-tick fall within hold.
            case PRISON -> FxAuras.shield(fx, palette, range * 0.75f, 1.9f,
                FxMath.envelope(t, hold, 6f, 10f), SEED);
            case BUBBLE -> FxAsura.bubble(fx, palette, 0.6f, 1.8f, t, hold, SEED);
            case SOULBURN -> FxAsura.soulburn(fx, palette, 0.6f, 1.8f, t, hold, SEED);
            case CRYSTAL -> FxLore.crystal(fx, palette, 0.6f, 1.8f, t, hold, SEED);
            case WIRES -> FxLore2.wires(fx, palette, 0.6f, 1.8f, t, hold, SEED);
            case CAGE -> FxLore2.cage(fx, palette, 0.6f, 1.8f, t, hold, SEED);
            // SIGIL replays on its own 50-tick loop and ignores hold.
            case SIGIL -> FxArts.sigil(fx, palette, 0.6f, 1.8f, t % 50f, 50f, SEED);
            case AURA -> FxMana.aura(fx, palette, 0.6f, 1.8f, Math.round(height), t, hold, SEED);
            case FIELD -> FxMana.field(fx, palette, range * 0.8f, t, hold, SEED);
            // Here height acts as a switch: on when it is at least 0.5.
            case GRAVITY -> FxLore2.gravity(fx, palette, range, height >= 0.5f, t, hold, SEED);
            case ERUPTION -> {
                // Uses the same 3-tick easeOutBack rise and 7-tick fade before hold as the LINE
                // sites.
                float scale = Math.min(FxMath.easeOutBack(FxMath.clamp01(t / 3f)),
                    FxMath.clamp01((hold - t) / 7f));
                FxAreas.eruption(fx, palette, Math.max(1.5f, height), scale, t, SEED);
            }
            case VINES -> FxAreas.vines(fx, palette, 0.36f, 1.5f, t % 80f, 64f, SEED);
            // DOME is given no time value.
            case DOME -> FxAuras.dome(fx, palette, Math.max(1.4f, range), 1f, 1f, SEED);
            case WARD -> FxArts.ward(fx, palette, 1.15f, 4, t, hold, SEED);
            case STORM -> FxArts.storm(fx, palette, range, Math.max(3.5f, height), t, hold, SEED);
            case CYCLONE -> FxAsura.cyclone(fx, palette, range * 0.7f, t, hold, SEED);
            case CIRCLE -> FxAreas.circle(fx, palette, range, t * 0.5f, SEED);
            // FLARE replays every 30 ticks, with a radius of at least 2.6.
            case FLARE -> FxLore2.flare(fx, palette, Math.max(2.6f, range * 1.8f),
                t % 30f, 24f, SEED);
            case SHOCK -> {
                fx.pose.pushPose();
                // The shock is raised 1 and aimed down +X, with a length of at least 2.
                fx.pose.translate(0f, 1f, 0f);
                FxDraw.alignZ(fx.pose, new Vector3f(1f, 0f, 0f));
                FxLore2.shock(fx, palette, Math.max(2f, range * 2f),
                    range * 0.4f, t % 20f, 10f, SEED);
                fx.pose.popPose();
            }
            case SANCTUARY -> FxAreas.sanctuary(fx, palette, range, t, hold);
            case VORTEX -> FxAreas.vortex(fx, palette, range, t, hold, SEED);
            case WELL -> {
                fx.pose.pushPose();
                // The well is lifted 1.2 and drawn at half the range.
                fx.pose.translate(0f, 1.2f, 0f);
                FxAreas.well(fx, palette, range * 0.5f, t, hold, SEED);
                fx.pose.popPose();
            }
            case WOOD_SPEARS -> {
                // Five spears on a ring of radius range * 0.6, each starting 1 tick after the
                // last.
                for (int i = 0; i < 5; i++) {
                    float since = t - i;
                    float scale = Math.min(FxMath.easeOutBack(FxMath.clamp01(since / 3f)),
                        FxMath.clamp01((hold - since) / 7f));
                    float ang = (float) Math.PI * 2f * i / 5f;
                    pose.pushPose();
                    pose.translate((float) Math.cos(ang) * range * 0.6f, 0f, (float) Math.sin(ang) * range * 0.6f);
                    FxAsura.woodSpear(fx, palette, Math.max(1.5f, height), scale, since, 15701314L + i);
                    pose.popPose();
                }
            }
            case POOL -> {
                // Water palettes swap the pool for a flood.
                if (palette.element() == SpellData.Element.WATER) {
                    FxLore2.flood(fx, palette, range, t, hold, SEED);
                } else {
                    FxAreas.pool(fx, palette, range, t, hold, SEED);
                }
            }
            case SPIRES -> FxAreas.spires(fx, palette, range * 1.4f, Math.max(1.2f, height * 0.6f), t, hold, SEED);
            case PILLAR -> FxAreas.pillar(fx, palette, range, Math.max(1.5f, height), t, hold, SEED);
            case GROVE -> FxAsura.grove(fx, palette, range, t, hold, null, SEED);
            case EYES -> FxAsura.eyes(fx, palette, 3, 1.8f, t, hold, SEED);
            // STRIKE replays every 14 ticks, with a height of at least 5.
            case STRIKE -> FxArts.strike(fx, palette, Math.max(5f, height + 3.5f), t % 14f, 10f, SEED);
            case COLUMN -> FxLore.column(fx, palette, Math.max(0.8f, range), Math.max(6f, height + 6f), t, hold, SEED);
            case MARKER -> FxAreas.marker(fx, palette, range, t, hold);
            case GUST -> FxAsura.gust(fx, palette, range * 1.3f, t, hold, SEED);
            case SLAM -> FxAsura.slam(fx, palette, range, Math.max(4f, height), t, hold, SEED);
            case WINGS -> {
                pose.pushPose();
                // Wings are turned 180° inside their own push, leaving the caller's pose
                // untouched.
                pose.mulPose(Axis.YP.rotationDegrees(180f));
                FxAsura.wings(fx, palette, 2.6f, 1.35f, t, hold, SEED);
                pose.popPose();
            }
            case FIST -> FxAsura.fist(fx, palette, range, 0.6f, t, hold, SEED);
            case MIST -> FxLore.mist(fx, palette, range, t, hold, SEED);
            case STASIS -> FxAsura.stasis(fx, palette, range, t, hold, SEED);
            case GRASP -> FxLore.grasp(fx, palette, 0.6f, 1.8f, t, hold, SEED);
            // ORBIT is the only case that passes the spell's power on.
            case ORBIT -> FxAreas.orbit(fx, palette, 4, power, t, SEED);
            // The fallback burst repeats every 20 ticks.
            default -> FxAreas.impact(fx, palette, range, t % 20f, 16f, SEED);
        }
    }

    /** Draws the caster mannequin for a preview scene. */
    public interface Stage {
        /**
         * scene moves fx.pose before each call, so an implementation should draw relative to the
         * current pose rather than at a fixed position.
         */
        void mannequin(FxContext fx);
    }
}
