/*
 * Draws a looping preview of a spell inside a GUI panel: a gradient backdrop, a faint rotating
 * rune ring tinted in the spell's colour, then a 3D scene of the effect built from the fx
 * generators, with the player's own skin on a mannequin and an optional zombie-textured dummy.
 * render is the single entry point; it clips to the panel, switches to entity lighting and scales
 * the world so the shape's extent fits, then hands an FxContext to scene, which picks an animation
 * by shape and defers lore shapes to LorePreview. Time is counted in 20-per-second ticks from
 * startTimeNanos, and each scene takes it modulo its own cycle so it loops. rotate, showDummy and
 * restart only change state read by the next render.
 */
package net.selnelix.tbatec.client.screen.preview;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.concurrent.TimeUnit;

import net.selnelix.tbatec.client.fx.FxAreas;
import net.selnelix.tbatec.client.fx.FxArts;
import net.selnelix.tbatec.client.fx.FxAsura;
import net.selnelix.tbatec.client.fx.FxAuras;
import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxMana;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.client.fx.FxTextures;
import net.selnelix.tbatec.client.screen.WorkshopTheme;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.entity.client.renderer.BeamEntityRenderer;
import net.selnelix.tbatec.entity.client.renderer.BoltEntityRenderer;
import net.selnelix.tbatec.entity.client.renderer.ManaSkinRenderer;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.spell.AsuranArts;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellDefense;
import net.selnelix.tbatec.spell.SpellShapes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A small stateful spell preview renderer: a persistent time origin (so the effect can loop),
 * a rotatable yaw and the optional dummy target. It borrows the themed backdrop from
 * {@code WorkshopTheme} and the effect generators from {@code net.selnelix.tbatec.client.fx}.
 */
public final class SpellPreviewRenderer {

    /**
     * Camera tilt in degrees. It is multiplied in before the yaw, so the yaw spins the scene about
     * its own vertical axis and the tilt stays fixed however far the user drags.
     */
    private static final float VIEW_PITCH = 28f;
    /**
     * Seed passed to the generators so random placement is identical on every frame; scenes with
     * several pieces add an index (SEED + i) so each piece differs but stays stable.
     */
    private static final long SEED = 0x7BA7EL;

    /**
     * Origin of the animation clock; every scene's cycle counts from here, so resetting it
     * restarts all loops at tick zero.
     */
    private long startTimeNanos = System.nanoTime();
    /**
     * Accumulated view yaw in degrees, unbounded; it is only passed to rotationDegrees, so any
     * size works.
     */
    private float yaw = -45f;
    /**
     * Baked lazily by mannequin(ctx) and reused. The IRON_SKIN scene also hands this field
     * straight to ManaSkinRenderer, so mannequin(ctx) must run before that call.
     */
    private PlayerModel<LivingEntity> mannequin;
    /**
     * Baked lazily the first time the dummy is drawn.
     */
    private HumanoidModel<LivingEntity> dummyModel;
    /**
     * When true, render draws the dummy after the scene each frame.
     */
    private boolean dummy;

    /**
     * The zombie texture matches the zombie model layer the dummy is baked from.
     */
    private static final ResourceLocation DUMMY_TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/zombie/zombie.png");
    /**
     * World-space x where the dummy stands, on the positive side of the stage across from a
     * centred caster.
     */
    private static final float DUMMY_X = 2.6f;

    /**
     * Adds a drag delta in degrees with no clamp or wrap; the next render applies it.
     */
    public void rotate(double deltaYaw) {
        yaw += (float) deltaYaw;
    }

    /**
     * Read on every frame, so toggling takes effect immediately.
     */
    public void showDummy(boolean on) { this.dummy = on; }

    /**
     * Resets the clock so a freshly chosen spell plays from the start of its cycle.
     */
    public void restart() { this.startTimeNanos = System.nanoTime(); }

    /**
     * Draws one frame into the rectangle (x, y, w, h). The 2D backdrop and ring go straight to the
     * GUI, the 3D scene is batched into the GUI buffer source and flushed, and the finally block
     * pops the pose and restores shader colour, item lighting and the scissor even if a generator
     * throws.
     */
    public void render(GuiGraphics graphics, net.selnelix.tbatec.spell.SpellData spell, int x, int y, int w, int h) {
        var mc = Minecraft.getInstance();
        // The mannequin reads mc.player, so with no level or player the method returns before
        // drawing anything, backdrop included, and leaves no scissor enabled.
        if (mc.level == null || mc.player == null) return;

        // ── Stage backdrop ────────────────────────────────────────────────────
        graphics.fillGradient(x, y, x + w, y + h, 0xFF161129, 0xFF06050B);
        // A scissor that tracks the panel so nothing paints outside it.
        Vector3f tl = graphics.pose().last().pose().transformPosition(new Vector3f(x, y, 0));
        // The GUI pose may already be translated or scaled, so both corners are mapped to screen
        // space first; floor on the top-left and ceil on the bottom-right keep partly covered
        // pixels inside the clip.
        Vector3f br = graphics.pose().last().pose().transformPosition(new Vector3f(x + w, y + h, 0));
        // Everything after this is clipped to the panel; the matching disableScissor sits in the
        // finally block.
        graphics.enableScissor((int) Math.floor(tl.x), (int) Math.floor(tl.y),
                (int) Math.ceil(br.x), (int) Math.ceil(br.y));

        // Real time in ticks (20 per second), so effects loop at their own pace.
        float time = (System.nanoTime() - startTimeNanos) / (float) TimeUnit.SECONDS.toNanos(1) * 20f;

        // A slow, faint rotating rune ring behind the scene, tinted in the spell's own colour.
        int ringColor = spell.hasBeamColor() ? spell.getBeamColor()
                : spell.isPure() ? 0xFFA8DCFF
                : WorkshopTheme.element(spell.getElement());
        // The ring is 1.15 times the panel's shorter side, so it overhangs and is cropped by the
        // scissor; a 200×160 panel gives a 184-pixel ring.
        int ring = Math.round(Math.min(w, h) * 1.15f);
        // Blending must be on for the 0.13 alpha set below to make the ring faint rather than
        // opaque.
        RenderSystem.enableBlend();
        // Splits ringColor into RGB channels; its own alpha byte is ignored and a fixed 0.13 is
        // used.
        graphics.setColor(((ringColor >> 16) & 0xFF) / 255f, ((ringColor >> 8) & 0xFF) / 255f,
                (ringColor & 0xFF) / 255f, 0.13f);
        // The ring is centred on the panel and turned 0.15 degrees per tick, so one full turn
        // takes 2400 ticks, two minutes.
        graphics.pose().pushPose();
        graphics.pose().translate(x + w / 2f, y + h / 2f, 0);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(time * 0.15f));
        // The whole 128×128 texture is stretched to ring×ring, drawn from -ring/2 so its centre
        // sits on the translated origin.
        graphics.blit(WorkshopTheme.RUNES, -ring / 2, -ring / 2, ring, ring, 0, 0, 128, 128, 128, 128);
        graphics.pose().popPose();
        // Colour and blend are reset at once so the 3D pass and any later GUI drawing are not
        // tinted.
        graphics.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        // Both values depend only on the spell, so they are worked out once before the pose is
        // changed.
        var palette = palette(spell);
        float extent = extent(spell);
        // Pixels per world unit: 82% of the shorter side spread over the shape's extent, with the
        // extent floored at 0.5 so a tiny or zero extent cannot blow the scale up. A 160-pixel
        // panel and an extent of 5 give 26.24 pixels per block.
        float scale = Math.min(w, h) * 0.82f / Math.max(0.5f, extent);

        // ── Render into the GUI's batched buffer source, then let it be drawn ────────
        graphics.flush();
        // The first flush draws the already batched 2D under GUI lighting before entity lighting
        // takes over; lighting is switched back to item lighting in the finally block.
        Lighting.setupForEntityInInventory();
        PoseStack pose = graphics.pose();
        pose.pushPose();
        try {
            // verticalOffset is in world units, so it is multiplied by scale to get pixels; a
            // positive value moves the ground line down the panel so tall effects sit near the
            // centre. The z of 150 lifts the scene in front of the backdrop.
            pose.translate(x + w / 2f, y + h / 2f + verticalOffset(spell) * scale, 150);
            // The negative y scale turns world up into screen up, since GUI y grows downward.
            pose.scale(scale, -scale, scale);
            pose.mulPose(Axis.XP.rotationDegrees(VIEW_PITCH));
            pose.mulPose(Axis.YP.rotationDegrees(yaw));

            // Every scene and figure draws through this context, so all of them share the one pose
            // stack and buffer source.
            FxContext ctx = FxContext.gui(pose, graphics.bufferSource(), time);
            scene(ctx, palette, spell, time);
            if (dummy) dummy(ctx, time);
            // The second flush submits everything the scene batched while this pose, lighting and
            // scissor are still in place.
            graphics.flush();
        } finally {
            pose.popPose();
            // Reset here as well because generators may change the shader colour.
            RenderSystem.setShaderColor(1, 1, 1, 1);
            Lighting.setupFor3DItems();
            graphics.disableScissor();
        }
    }

    // ── Tuning ────────────────────────────────────────────────────────────────

    /** Lore spell tint first, the element tint as a fallback, then the pure-mana palette. */
    private static FxPalette palette(net.selnelix.tbatec.spell.SpellData spell) {
        // A lore spec for the shape takes precedence unless its tint is zero or the spell has its
        // own beam colour; in those cases the element rules below decide.
        var lore = net.selnelix.tbatec.spell.LoreSpells.spec(spell.getShape());
        if (lore != null && lore.tint() != 0 && !spell.hasBeamColor()) {
            // Pure casts carry no element; preview them as wind.
            var element = spell.isPure() ? net.selnelix.tbatec.spell.SpellData.Element.WIND
                    : spell.getElement();
            // tintFor may adjust the lore tint for this particular spell, and the chosen element
            // supplies the rest of the palette.
            return FxPalette.of(element, lore.tintFor(spell));
        }
        // Any non-pure spell uses its element with its own tint, so the affinity rule below
        // applies only to pure casts.
        if (!spell.isPure()) return FxPalette.of(spell.getElement(), spell.getTint());
        // Pure casts of these two shapes borrow the client's strongest element affinity.
        if (spell.getShape() == net.selnelix.tbatec.spell.SpellData.Shape.MANA_STRIKE
                || spell.getShape() == net.selnelix.tbatec.spell.SpellData.Shape.BLADE_SHROUD) {
            // When the client has no element affinity this is null and the pure-mana palette is
            // used instead.
            net.selnelix.tbatec.spell.SpellData.Element h = clientAffinity();
            if (h != null) return FxPalette.of(h, 0);
        }
        // Every other pure cast falls back to the pale blue mana palette.
        return mana();
    }

    private static FxPalette mana() {
        return FxPalette.of(net.selnelix.tbatec.spell.SpellData.Element.WIND, 0xA8DCFF); // the wind palette with a pale blue tint
    }

    /** The element of this client's origin with the highest mastery, null when it has none. */
    public static net.selnelix.tbatec.spell.SpellData.Element clientAffinity() {
        // Starting below zero means any element with mastery zero or more can win; with no
        // eligible element the method returns null.
        net.selnelix.tbatec.spell.SpellData.Element best = null;
        double bestLevel = -1;
        // Iterates in enum order and replaces the best only on a strictly greater mastery, so a
        // tie keeps the element that comes first in the enum.
        for (var element : net.selnelix.tbatec.spell.SpellData.Element.values()) {
            // Elements outside the client origin's set are skipped whatever their mastery.
            if (!net.selnelix.tbatec.client.origin.ClientOrigin.get().elements.contains(element)) continue;
            double mastery = ClientData.getMastery(element);
            if (mastery > bestLevel) {
                bestLevel = mastery;
                best = element;
            }
        }
        return best;
    }

    /** Rough world-space size of each shape's footprint, for scaling the view to the panel. */
    private static float extent(net.selnelix.tbatec.spell.SpellData spell) {
        // The extent sets the view scale in render, so a larger value draws the whole scene
        // smaller.
        float p = spell.getPower();
        var lore = net.selnelix.tbatec.spell.LoreSpells.spec(spell.getShape());
        // Lore shapes size themselves in LorePreview, so the switch below sees only the other
        // shapes.
        if (lore != null) return LorePreview.extent(lore, spell);
        // Values are world units. TIDAL_WAVE's 8 on a 160-pixel panel gives 131.2 / 8 = 16.4
        // pixels per block.
        return switch (spell.getShape()) {
            // Seven orb radii cover the orb and its trail; the 1.6 floor stops a weak bolt from
            // being magnified to fill the panel.
            case BOLT -> Math.max(1.6f, BoltEntityRenderer.orbRadius(p) * 7f);
            case ARROW -> 3.2f;
            case SONIC_BOOM -> 5.5f;
            case SPEAR -> 3.6f;
            case MENDING, FORESIGHT, PRISON, ORBIT, THUNDERCLAP_IMPULSE, MIRAGE_WALK, FATE_SEAL -> 2.8f;
            case BURST_STEP, THORN_LASH -> 6.0f;
            case ABSOLUTE_ZERO -> 9f;
            case GRAVITY_CRUSH, VOLCANIC_RAIN, SANCTUARY -> 7f;
            case TIDAL_WAVE -> 8.0f;
            case SKYWARD_GALE -> 8.0f;
            case CYCLONE -> 8.4f;
            case IRONWOOD_SPEARS -> 7.6f;
            case STEEL_SPIRES -> 6.5f;
            case CHAIN, FISSURE, TETHER -> 6.0f;
            case MIRROR_WARD -> 3.2f;
            case MARK -> 3.0f;
            case TEMPEST -> 7.5f;
            case AETHERIC_BREATH -> 7.4f;
            case AEVUM_STASIS -> 6.6f;
            case SOULFIRE -> 5.4f;
            case WITHERING_ROT -> 7.2f;
            case CRUSHING_FORCE -> 8.0f;
            case PANOPTIC_GAZE, ABYSSAL_PRISON -> 3.4f;
            case SUNFIRE_NOVA -> 9.0f;
            case PHOENIX_DIVE -> 7.4f;
            case TITANS_FIST -> 6.6f;
            case VERDANT_GROVE -> 7.6f;
            // Power-dependent shapes follow their real radius, so a stronger meteor draws at a
            // smaller scale and its full impact still fits.
            case METEOR -> SpellShapes.meteorRadius(p) * 2.6f;
            case BEAM -> 5.2f;
            case CONE -> 5.5f;
            case CIRCLE -> 9f;
            // The larger of the wall's width and height with a 25% margin, so both a wide and a
            // tall wall fit.
            case WALL -> (float) Math.max(SpellShapes.wallWidth(p), SpellShapes.wallHeight(p)) * 1.25f;
            case TRAP -> 3.2f;
            case VOLLEY -> 5.5f;
            // Slightly over the dome's diameter so its rim stays inside the panel.
            case DOME -> SpellDefense.domeRadius(p) * 2.3f;
            case ERUPTION -> 8f;
            case VORTEX -> SpellShapes.vortexRadius(p) * 2.6f;
            case DASH -> 6f;
            case FROST_NOVA -> 9f;
            case THUNDERCLAP -> 7.5f;
            case GRAVITY_WELL -> 7f;
            case MAGMA_POOL -> 7f;
            case BLADE_STORM -> 4.5f;
            case LANCE -> 5f;
            case ENTANGLE -> 4.2f;
            // The buff/utility kit stands on the caster; a small stage is enough.
            case IRON_SKIN, BODY_AUGMENT, MANA_STRIKE, BLADE_SHROUD, OVERDRIVE -> 3.0f;
            case SHOCKWAVE_SLAM -> 7f;
            case FLASH_STRIKE -> 6f;
            case WIND_GUST -> 7f;
            case EARTH_BASTION -> 4.4f;
            case FIELD -> 6f;
            // Shapes not listed get a middle-sized stage.
            default -> 5f;
        };
    }

    /** Shifts the scene vertically so tall effects sit near the panel's centre. */
    private float verticalOffset(net.selnelix.tbatec.spell.SpellData spell) {
        // Lore shapes take their offset from LorePreview, matching how extent and scene treat
        // them.
        var lore = net.selnelix.tbatec.spell.LoreSpells.spec(spell.getShape());
        if (lore != null) return LorePreview.verticalOffset(lore);
        // Returns world units that render multiplies by scale. Zero leaves the ground on the
        // panel's centre line; shapes with the 1.8-tall mannequin mostly use 0.9, which puts the
        // figure's mid-height near the centre.
        return switch (spell.getShape()) {
            // Power-based cases follow the same radius or height used for drawing, so the shift
            // grows with the effect.
            case METEOR -> SpellShapes.meteorRadius(spell.getPower()) * 0.3f;
            case WALL -> (float) SpellShapes.wallHeight(spell.getPower()) * 0.4f;
            case DOME -> SpellDefense.domeRadius(spell.getPower()) * 0.45f;
            case ERUPTION -> 1.0f;
            case VORTEX -> SpellShapes.vortexRadius(spell.getPower()) * 0.8f;
            case DASH, ENTANGLE, IRON_SKIN, BODY_AUGMENT, MANA_STRIKE, BLADE_SHROUD, OVERDRIVE,
                    FLASH_STRIKE -> 0.9f;
            case WIND_GUST -> 0.6f;
            case THUNDERCLAP -> 2.6f;
            case GRAVITY_WELL -> 1.4f;
            case STEEL_SPIRES -> 0.8f;
            case MENDING, FORESIGHT, PRISON, ORBIT, THUNDERCLAP_IMPULSE, MIRAGE_WALK, FATE_SEAL -> 0.9f;
            case BURST_STEP, CHAIN, TETHER, MIRROR_WARD, MARK, AETHERIC_BREATH, SOULFIRE, ABYSSAL_PRISON -> 0.9f;
            case TEMPEST -> 2.0f;
            case PHOENIX_DIVE, TITANS_FIST -> 1.6f;
            case SUNFIRE_NOVA -> 0.6f;
            case AEVUM_STASIS, IRONWOOD_SPEARS, TIDAL_WAVE -> 1.0f;
            case PANOPTIC_GAZE -> 1.15f;
            case CRUSHING_FORCE -> 2.2f;
            case SKYWARD_GALE -> 2.8f;
            case CYCLONE -> 2.9f;
            case EARTH_BASTION -> 1.5f;
            case SHOCKWAVE_SLAM -> 1.4f;
            case FISSURE -> 0.3f;
            case WITHERING_ROT -> 0.2f;
            case VERDANT_GROVE -> 0.5f;
            case FIELD -> 0.9f;
            // Unlisted shapes keep the ground on the centre line.
            default -> 0f;
        };
    }

    // ── Scenes ────────────────────────────────────────────────────────────────

    private void scene(FxContext ctx, FxPalette palette, net.selnelix.tbatec.spell.SpellData spell, float time) {
        // All placement below goes through push and pop on this shared pose, so each case leaves
        // the stack as it found it.
        PoseStack pose = ctx.pose;
        float power = spell.getPower();
        var lore = net.selnelix.tbatec.spell.LoreSpells.spec(spell.getShape());
        // Lore shapes get this renderer's mannequin as a callback so their scenes draw the same
        // figure.
        if (lore != null) {
            LorePreview.scene(this::mannequin, ctx, palette, spell, lore, time);
            return;
        }
        switch (spell.getShape()) {
            // The three projectile shapes share one path and differ only in the bolt style.
            case BOLT, ARROW, LANCE -> {
                BoltEntity.Style style = switch (spell.getShape()) {
                    case ARROW -> BoltEntity.Style.ARROW;
                    case LANCE -> BoltEntity.Style.LANCE;
                    default -> BoltEntity.Style.BOLT;
                };
                pose.pushPose();
                // Points the bolt's local z axis along world +x, so the translate below moves it
                // along the stage.
                FxDraw.alignZ(pose, new Vector3f(1, 0, 0));
                // A bolt is pushed forward by 1.5 orb radii so the orb clears the origin; arrows
                // and lances use a fixed 0.6.
                pose.translate(0, 0, spell.getShape() == net.selnelix.tbatec.spell.SpellData.Shape.BOLT
                        ? BoltEntityRenderer.orbRadius(power) * 1.5f : 0.6f);
                BoltEntityRenderer.draw(ctx, palette, style, power, 0, SEED);
                pose.popPose();
            }
            // A 60-tick loop: 34 ticks of target marker and falling meteor, then 26 ticks of
            // impact.
            case METEOR -> {
                float radius = SpellShapes.meteorRadius(power);
                float t = time % 60f;
                if (t < 34f) {
                    FxAreas.marker(ctx, palette, radius, t, 34f);
                    float progress = t / 34f;
                    // The meteor starts up and to the side at (-1.2r, 2.4r) and moves straight to
                    // the origin; at t = 17 progress is 0.5 and it sits at (-0.6r, 1.2r).
                    Vec3 from = new Vec3(-radius * 1.2, radius * 2.4, 0);
                    Vec3 pos = from.scale(1 - progress);
                    pose.pushPose();
                    // The extra 0.35r lift keeps the meteor body above the ground as it lands.
                    pose.translate(pos.x, pos.y + radius * 0.35, pos.z);
                    // Aligning with -from points the meteor's z axis along its direction of
                    // travel.
                    FxDraw.alignZ(pose, new Vector3f((float) -from.x, (float) -from.y, (float) -from.z));
                    BoltEntityRenderer.draw(ctx, palette, BoltEntity.Style.METEOR, power, radius, SEED);
                    pose.popPose();
                } else {
                    FxAreas.impact(ctx, palette, radius, t - 34f, 26f, SEED);
                }
            }
            case BEAM -> {
                // The beam length runs from 2.6 at zero range to 4.4 at or beyond the shape's max
                // range; half the max range gives 3.5. It is centred on the origin.
                float maxRange = SpellData.SpellRanges.RANGES.get(net.selnelix.tbatec.spell.SpellData.Shape.BEAM).maxRange();
                float len = 2.6f + 1.8f * Math.min(1f, spell.getRange() / maxRange);
                BeamEntityRenderer.draw(ctx, palette, new Vec3(-len / 2, 0, 0), new Vec3(len / 2, 0, 0), power, SEED);
            }
            case CONE -> {
                pose.pushPose();
                // The cone starts at x = -2.4 and opens along +x, and its length grows with range
                // from 2.8 to 4.8.
                pose.translate(-2.4f, 0, 0);
                FxDraw.alignZ(pose, new Vector3f(1, 0, 0));
                float maxRange = SpellData.SpellRanges.RANGES.get(net.selnelix.tbatec.spell.SpellData.Shape.CONE).maxRange();
                float len = 2.8f + 2.0f * Math.min(1f, spell.getRange() / maxRange);
                // A held cone is drawn at its running age with a 999-tick lifetime so it stays up,
                // while a tapped one replays a 14-tick burst every 26 ticks.
                if (spell.isHeld()) {
                    FxAreas.cone(ctx, palette, len, time, 999f, true, SEED);
                } else {
                    FxAreas.cone(ctx, palette, len, time % 26f, 14f, false, SEED);
                }
                pose.popPose();
            }
            case CIRCLE -> {
                float maxRange = SpellData.SpellRanges.RANGES.get(net.selnelix.tbatec.spell.SpellData.Shape.CIRCLE).maxRange();
                // Radius 2.5 to 4.3 by range; lead moves 0.5 per tick and wraps at r + 14, so at r
                // = 4.3 the ring restarts every 36.6 ticks with a pause after it passes.
                float r = 2.5f + 1.8f * Math.min(1f, spell.getRange() / maxRange);
                float lead = (time * 0.5f) % (r + 14f);
                FxAreas.circle(ctx, palette, r, lead, SEED);
            }
            // The wall generator takes the half-width; each wall lives 64 ticks of an 80-tick
            // loop.
            case WALL -> FxAreas.wall(ctx, palette, (float) SpellShapes.wallWidth(power) / 2f,
                    (float) SpellShapes.wallHeight(power), time % 80f, 64f, SEED);
            case TRAP -> {
                // A 90-tick loop: 70 ticks of the armed trap, then 20 ticks of a 1.6 burst as it
                // triggers.
                float t = time % 90f;
                if (t < 70f) {
                    FxAreas.trap(ctx, palette, t, 30f, SEED);
                } else {
                    FxAreas.impact(ctx, palette, 1.6f, t - 70f, 20f, SEED);
                }
            }
            case VOLLEY -> volley(ctx, palette, spell, time);
            case DOME -> {
                mannequin(ctx);
                // reveal falls steadily from 1 to 0.25 over six seconds (120 ticks), then jumps
                // back to 1.
                float reveal = 1f - ((time / 20f) % 6f) / 6f * 0.75f;
                FxAuras.dome(ctx, palette, SpellDefense.domeRadius(power), reveal, 1f, SEED);
            }
            case ERUPTION -> {
                // A staggered row of columns.
                int columns = 7;
                float height = SpellShapes.eruptionHeight(power);
                // Column c starts 1.5·c ticks into the 46-tick cycle, and break is valid because
                // later columns start later still.
                float cycle = time % 46f;
                for (int c = 0; c < columns; c++) {
                    float t = cycle - c * 1.5f;
                    if (t < 0) break;
                    // Grow in fast, then hang and sink.
                    float progress = Math.min(FxMath.easeOutBack(t / 3f), FxMath.clamp01((22f - t) / 7f));
                    pose.pushPose();
                    // Columns sit one block apart from x = -3 to 3, with a small seeded sideways
                    // jitter so the row is not ruler-straight.
                    pose.translate(-3f + c, 0, FxMath.signed(SEED, c) * 0.25f);
                    // Each column's height varies around eruptionHeight by a seeded factor, and
                    // its seed is offset by the column index.
                    FxAreas.eruption(ctx, palette, height * (0.8f + 0.4f * FxMath.rand(SEED, c + 300)),
                            progress, t, 0xEF9542L + c);
                    pose.popPose();
                }
            }
            // The age starts at 20 so the vortex is already formed, and time % 1000 keeps it under
            // 1020, far inside the 100000-tick lifetime, so it never expires.
            case VORTEX -> FxAreas.vortex(ctx, palette, SpellShapes.vortexRadius(power),
                    20f + time % 1000f, 100000f, SEED);
            case DASH -> {
                // Dash across the stage, leaving a trail that fades afterwards.
                float cycle = time % 40f;
                // The dash covers its 5.2 units in the first 12 ticks with easing, then the figure
                // holds at the end.
                float phase = FxMath.easeOut(FxMath.clamp01(cycle / 12f));
                float traveled = 5.2f * phase;
                var trail = new java.util.ArrayList<org.joml.Vector3f>();
                // Twelve trail points are spaced evenly from the start to the current position, so
                // the trail stretches as the figure moves.
                for (int k = 0; k < 12; k++) {
                    trail.add(new org.joml.Vector3f(-2.6f + traveled * (k / 11f), 0, 0));
                }
                // The trail stays solid until tick 18, then fades to nothing by tick 32.
                FxAreas.dash(ctx, palette, trail, 1.8f, 1f - FxMath.clamp01((cycle - 18f) / 14f), SEED);
                pose.pushPose();
                pose.translate(-2.6f + traveled, 0, 0);
                // Turned 90 degrees so the figure faces along +x, its direction of travel.
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                mannequin(ctx);
                pose.popPose();
            }
            case FROST_NOVA -> {
                // The range is measured against a fixed 12, not the shape's max range, giving
                // radius 2.5 to 4.3.
                float r = 2.5f + 1.8f * Math.min(1f, spell.getRange() / 12f);
                float lead = (time * 0.6f) % (r + 16f);
                FxAreas.circle(ctx, palette, r, lead, SEED);
                // A burst at the centre, marking the origin.
                FxAreas.impact(ctx, palette, 1.4f, lead, 12f, SEED);
            }
            case THUNDERCLAP -> {
                float cycle = time % 40f;
                // A fast stroke from the sky above.
                if (cycle < 6f) {
                    BeamEntityRenderer.draw(ctx, palette, new Vec3(0.3, 6.5, 0), new Vec3(0, 0, 0),
                            power * 1.5f, SEED + (long) (time / 2f));
                }
                FxAreas.impact(ctx, palette, 1.8f, cycle, 16f, SEED);
            }
            // Radius min(6, 2 + 0.4p) × 0.6; power 5 gives 2.4. The age begins at 20 and only
            // grows, while the 100000-tick lifetime keeps the well up.
            case GRAVITY_WELL -> FxAreas.well(ctx, palette,
                    Math.min(6f, 2f + power * 0.4f) * 0.6f, 20f + time, 100000f, SEED);
            // Radius min(5, 1.5 + 0.35p); power 5 gives 3.25.
            case MAGMA_POOL -> FxAreas.pool(ctx, palette,
                    Math.min(5f, 1.5f + power * 0.35f), 20f + time, 100000f, SEED);
            case BLADE_STORM -> {
                // A fan of blades, each cycling outwards on its own offset.
                int blades = Math.min(9, 3 + (int) (power / 2));
                for (int i = 0; i < blades; i++) {
                    // Blades are fanned evenly from -18 to +18 degrees; with 5 blades they sit at
                    // -18, -9, 0, 9 and 18.
                    float a = blades == 1 ? 0f : (-18f + 36f * i / (blades - 1));
                    pose.pushPose();
                    pose.mulPose(Axis.YP.rotationDegrees(a));
                    FxDraw.alignZ(pose, new Vector3f(1, 0, 0));
                    // Each blade slides from 0.6 to 2.1 out and snaps back every 10 ticks, offset
                    // by 0.37 per blade so they do not move in step.
                    pose.translate(0, 0, 0.6f + ((time * 0.15f + i * 0.37f) % 1.5f));
                    BoltEntityRenderer.draw(ctx, palette, BoltEntity.Style.ARROW, power, 0, SEED + i);
                    pose.popPose();
                }
            }
            case ENTANGLE -> {
                mannequin(ctx);
                // Vines curling up the body.
                float cycle = time % 80f;
                // The vines climb a 0.36-wide, 1.5-tall column that matches the mannequin, living
                // 64 ticks of an 80-tick loop.
                FxAreas.vines(ctx, palette, 0.36f, 1.5f, cycle, 64f, SEED);
            }
            case SONIC_BOOM -> {
                // A wide cone.
                pose.pushPose();
                // A fixed 4.6-long cone from x = -2.4 that replays a 12-tick burst every 22 ticks,
                // not scaled by range.
                pose.translate(-2.4f, 0, 0);
                FxDraw.alignZ(pose, new Vector3f(1, 0, 0));
                FxAreas.cone(ctx, palette, 4.6f, time % 22f, 12f, false, SEED);
                pose.popPose();
            }
            case SHOCKWAVE_SLAM -> {
                // Leap and drive back down, then the ring runs over the ground.
                float cycle = time % 48f;
                // Over the first 12 ticks the figure rises with easing; over the next 8 it falls
                // as 1 - s², landing at tick 20. The peak is 2.2 units.
                float dip = cycle < 12f
                        ? FxMath.easeOut(cycle / 12f)
                        : 1f - FxMath.clamp01((cycle - 12f) / 8f) * FxMath.clamp01((cycle - 12f) / 8f);
                pose.pushPose();
                pose.translate(0, Math.max(0, dip) * 2.2f, 0);
                mannequin(ctx);
                pose.popPose();
                // From landing on, the ring spreads 0.6 units per tick and an impact plays, which
                // always uses the earth palette whatever the spell's element.
                if (cycle >= 20f) {
                    float lead = (cycle - 20f) * 0.6f;
                    FxAreas.circle(ctx, palette, 3f, lead, SEED);
                    FxAreas.impact(ctx, FxPalette.of(net.selnelix.tbatec.spell.SpellData.Element.EARTH, 0),
                            2f, cycle - 20f, 18f, SEED);
                }
            }
            case FLASH_STRIKE -> {
                // Vanish, appear behind, slash there.
                float cycle = time % 44f;
                // For the first 10 ticks the caster waits at -2.6 facing the target; from then on
                // it stands at 2.2, past the target at 1.1, turned to face back.
                boolean behind = cycle >= 10f;
                pose.pushPose();
                pose.translate(1.1f, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                mannequin(ctx); // the target
                pose.popPose();
                pose.pushPose();
                pose.translate(behind ? -2.6f + 4.8f : -2.6f, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(behind ? -90f : 90f));
                mannequin(ctx);
                pose.popPose();
                // The trail between the two spots and the slash on the target last 16 ticks after
                // the jump, fading over that time.
                if (behind && cycle < 26f) {
                    var trail = new java.util.ArrayList<org.joml.Vector3f>();
                    for (int k = 0; k < 10; k++) {
                        trail.add(new org.joml.Vector3f(-2.6f + 4.8f * (k / 9f), 0, 0));
                    }
                    FxAreas.dash(ctx, palette, trail, 1.8f,
                            1f - FxMath.clamp01((cycle - 10f) / 16f), SEED);
                    pose.pushPose();
                    // The slash lands at about chest height on the target.
                    pose.translate(1.1f, 1.0f, 0);
                    FxAreas.impact(ctx, palette, 1.0f, cycle - 10f, 12f, SEED);
                    pose.popPose();
                }
            }
            case SPEAR -> {
                // A thrust drawn back and driven forward along the line.
                float cycle = time % 24f;
                // reach grows 0.16 per tick, so the spear tip travels from -1.8 to about 2.0 over
                // the 24-tick cycle and then snaps back.
                float reach = cycle * 0.16f;
                pose.pushPose();
                FxDraw.alignZ(pose, new Vector3f(1, 0, 0));
                pose.translate(0, 0, -1.8f + reach);
                BoltEntityRenderer.draw(ctx, palette, BoltEntity.Style.SPEAR, power, 0, SEED);
                pose.popPose();
            }
            case WIND_GUST -> {
                pose.pushPose();
                // The gale is drawn inside the same turned pose as the figure, so it blows the way
                // the figure faces.
                pose.translate(-2.2f, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                mannequin(ctx);
                FxMana.gale(ctx, palette, 4.6f, time % 30f, 18f, SEED);
                pose.popPose();
            }
            // A fixed 1.5 half-width, 3-tall wall, so the preview does not change with power.
            case EARTH_BASTION -> FxAreas.wall(ctx, palette, 1.5f, 3f, time % 90f, 74f, SEED);
            // The age is kept under 220, inside the 100000-tick lifetime, so the field never runs
            // out.
            case FIELD -> FxMana.field(ctx, palette, 2f, 20f + time % 200f, 100000f, SEED);
            case FATE_SEAL -> {
                mannequin(ctx);
                // The age starts at 10 and loops under 50 while the lifetime is 100000, so the
                // marker stays up.
                FxAreas.marker(ctx, palette, 1.2f, 10f + time % 40f, 100000f);
            }
            case BURST_STEP -> {
                // Blink from one side to the other, leaving a flash at each end
                // and a trail between.
                float cycle = time % 40f;
                // For the first 3 ticks the figure stands at -2.6, then it blinks straight to
                // +2.6.
                boolean away = cycle < 3f;
                float to = away ? -2.6f : 2.6f;
                var trail = new java.util.ArrayList<org.joml.Vector3f>();
                for (int k = 0; k < 12; k++) {
                    trail.add(new org.joml.Vector3f(-2.6f + 5.2f * (k / 11f), 0, 0));
                }
                // The trail spans the full 5.2 units at once and fades over 14 ticks after the
                // blink.
                FxAreas.dash(ctx, palette, trail, 1.8f, 1f - FxMath.clamp01((cycle - 3f) / 14f), SEED);
                pose.pushPose();
                pose.translate(-2.6f, 0, 0);
                // The departure flash always uses the earth palette; the arrival flash below
                // starts 3 ticks later with the spell's palette and its own seed.
                FxAreas.impact(ctx, FxPalette.of(net.selnelix.tbatec.spell.SpellData.Element.EARTH, 0), 1.1f, cycle, 14f, SEED);
                pose.popPose();
                pose.pushPose();
                pose.translate(2.6f, 0.1f, 0);
                FxAreas.impact(ctx, palette, 0.9f, cycle - 3f, 10f, SEED + 1);
                pose.popPose();
                pose.pushPose();
                pose.translate(to, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                mannequin(ctx);
                pose.popPose();
            }
            case THORN_LASH -> {
                // The whip uncoils along the line.
                float cycle = time % 24f;
                pose.pushPose();
                pose.translate(-2.6f, 0.4f, 0);
                // The lash is anchored at x = -2.6, slightly raised, and uncoils 5.2 units along
                // +x.
                FxAreas.lash(ctx, palette, new org.joml.Vector3f(5.2f, 0, 0), cycle, 10f, SEED);
                pose.popPose();
            }
            case CHAIN -> {
                // Four anchors; the links light up in sequence, each landing an
                // impact at its far end.
                float cycle = time % 40f;
                // Four anchors give three links; link i starts 4i ticks into the cycle.
                var pts = new org.joml.Vector3f[] {
                        new org.joml.Vector3f(-2.7f, 1.0f, 0), new org.joml.Vector3f(-0.9f, 0.9f, 0.9f),
                        new org.joml.Vector3f(0.9f, 1.0f, -0.8f), new org.joml.Vector3f(2.6f, 0.9f, 0.3f),
                };
                for (int i = 0; i < pts.length - 1; i++) {
                    float t = cycle - i * 4f;
                    // break is valid because each later link starts later still.
                    if (t < 0) break;
                    pose.pushPose();
                    pose.translate(pts[i].x, pts[i].y, pts[i].z);
                    // Arc widths grow 0.05 per point of power, capped at 1.6 from power 12.
                    FxArts.arc(ctx, palette, new org.joml.Vector3f(pts[i + 1]).sub(pts[i]), t, 7f,
                            SEED + i, 1.0f + Math.min(0.6f, power * 0.05f), 1f);
                    pose.popPose();
                    pose.pushPose();
                    // The impact is dropped 0.9 from the far anchor to sit near the ground below
                    // it.
                    pose.translate(pts[i + 1].x, pts[i + 1].y - 0.9f, pts[i + 1].z);
                    FxAreas.impact(ctx, palette, 0.8f, t, 10f, SEED + i);
                    pose.popPose();
                }
            }
            case FISSURE -> {
                float cycle = time % 46f;
                pose.pushPose();
                pose.translate(-2.7f, 0, 0);
                // The crack grows 0.3 per tick, reaching its full 5.4 at tick 18 and holding there
                // until the 46-tick cycle restarts.
                float length = Math.min(5.4f, cycle * 0.3f);
                // A fresh 14-element array is handed to the generator on every frame.
                FxArts.fissure(ctx, palette, new org.joml.Vector3f(1, 0, 0), 5.4f, length,
                        0.7f + power * 0.04f, 0.3f, cycle, 34f, new float[14], SEED);
                pose.popPose();
            }
            case MENDING -> {
                mannequin(ctx);
                // The buff fits the 0.6-wide, 1.8-tall mannequin, and a burst replays every 30
                // ticks.
                FxAuras.buff(ctx, palette, 0.6f, 1.8f, 0.8f, SEED);
                FxAreas.impact(ctx, palette, 1.0f, time % 30f, 16f, SEED);
            }
            case FORESIGHT -> {
                mannequin(ctx);
                // The age loops from 10 to 50 inside a 100000-tick lifetime, so the marker stays
                // up.
                FxAreas.marker(ctx, palette, 1.4f, 10f + time % 40f, 100000f);
            }
            case TETHER -> {
                // The caster stays put while the tethered figure is pulled in.
                float cycle = time % 36f;
                // The pull eases in from tick 6 to tick 18, moving the pulled figure from 2.4 to
                // -0.6, so it ends just past the caster.
                float drift = FxMath.easeOut(FxMath.clamp01((cycle - 6f) / 12f));
                float sep = 2.4f - 3.0f * drift; // the pulled figure's position
                pose.pushPose();
                pose.translate(-2.2f, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                mannequin(ctx);
                pose.popPose();
                pose.pushPose();
                pose.translate(sep, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(-90f));
                mannequin(ctx);
                pose.popPose();
                // The tether runs from near the caster's raised hand to just in front of the
                // pulled figure and follows sep as it moves.
                FxArts.tether(ctx, palette, new org.joml.Vector3f(-1.8f, 1.25f, 0.3f),
                        new org.joml.Vector3f(sep - 0.2f, 1.0f, 0), cycle, 26f, SEED);
            }
            case MIRROR_WARD -> {
                mannequin(ctx);
                // The number of panels comes from power through ElementArts.
                FxArts.ward(ctx, palette, 1.15f, net.selnelix.tbatec.spell.ElementArts.wardPanels(power),
                        20f + time, 100000f, SEED);
            }
            case PRISON -> {
                mannequin(ctx);
                FxAuras.shield(ctx, palette, 0.6f, 1.8f, 1.0f, SEED);
            }
            case ORBIT -> {
                mannequin(ctx);
                // min(6, 2 + p/2) orbs with integer halving; power 4 gives 4.
                FxAreas.orbit(ctx, palette, Math.min(6, 2 + (int) (power / 2)), power, time, SEED);
            }
            case THUNDERCLAP_IMPULSE -> {
                mannequin(ctx);
                FxAuras.buff(ctx, palette, 0.6f, 1.8f, 1.0f, SEED);
            }
            case MIRAGE_WALK -> {
                mannequin(ctx);
                FxAuras.buff(ctx, palette, 0.6f, 1.8f, 1.0f, SEED);
            }
            case MARK -> {
                // Signed, left alone, then struck.
                float cycle = time % 64f;
                mannequin(ctx);
                // The sigil plays over the first 50 ticks, then a burst of radius min(2.2, half
                // the brand radius) strikes at chest height for the last 14.
                if (cycle < 50f) {
                    FxArts.sigil(ctx, palette, 0.6f, 1.8f, cycle, 50f, SEED);
                } else {
                    pose.pushPose();
                    pose.translate(0, 0.9f, 0);
                    FxAreas.impact(ctx, palette, Math.min(2.2f, net.selnelix.tbatec.spell.ElementArts.brandRadius(power) * 0.5f),
                            cycle - 50f, 14f, SEED);
                    pose.popPose();
                }
            }
            // The spires' height grows 0.12 per point of power from 1.4.
            case STEEL_SPIRES -> FxAreas.spires(ctx, palette, 2.4f, 1.4f + power * 0.12f,
                    time % 40f, 30f, SEED);
            case TEMPEST -> {
                // A storm over the pad, with a strike landing at a random spot
                // every 12 ticks.
                float width = Math.min(3.4f, net.selnelix.tbatec.spell.ElementArts.tempestRadius(power) * 0.6f);
                FxArts.storm(ctx, palette, width, 4.2f, 20f + time, 100000f, SEED);
                // The strike index advances every 12 ticks and seeds both the angle and the
                // distance, so each strike lands somewhere new but the same spot shows on every
                // frame of that strike.
                int strike = (int) (time / 12f);
                float cycle = time % 12f;
                float theta = FxMath.rand(SEED, strike) * FxMath.TAU;
                // Taking the square root of the seeded draw pushes picks outward, so strikes
                // spread over the disc instead of bunching at its centre; the 0.8 keeps them
                // inside the storm.
                float reach = width * 0.8f * (float) Math.sqrt(FxMath.rand(SEED, strike + 500));
                pose.pushPose();
                pose.translate((float) Math.cos(theta) * reach, 0, (float) Math.sin(theta) * reach);
                FxArts.strike(ctx, palette, 4.2f, cycle, 8f, SEED + strike);
                pose.popPose();
            }
            case AETHERIC_BREATH -> {
                // The caster breathes a stream across the stage.
                float cycle = time % 44f;
                float reach = AsuranArts.breathRadius(power);
                pose.pushPose();
                pose.translate(-2.9f, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                mannequin(ctx);
                pose.popPose();
                if (cycle < 30f) {
                    pose.pushPose();
                    // The stream starts just in front of the figure's head height and is aligned
                    // along +x with a slight upward tilt.
                    pose.translate(-2.9f + 0.35f, 1.55f, 0);
                    org.joml.Vector3f toward = new org.joml.Vector3f(1f, 0.03f, 0);
                    FxDraw.alignY(pose, toward);
                    // The stream's width is 0.4 of the breath radius, capped at 0.75; it shows for
                    // the first 30 of every 44 ticks.
                    FxAsura.breath(ctx, palette, 5.8f, Math.min(0.75f, reach * 0.4f), cycle, 26f, false, SEED);
                    pose.popPose();
                }
            }
            case AEVUM_STASIS -> {
                pose.pushPose();
                // The figure stands off-centre inside the field so the effect around it reads
                // clearly.
                pose.translate(0.9f, 0, 0.5f);
                mannequin(ctx);
                pose.popPose();
                // The stasis radius is scaled to 0.55 and capped at 3.2; each stasis lives 104
                // ticks of a 120-tick loop.
                FxAsura.stasis(ctx, palette, Math.min(3.2f,
                        AsuranArts.stasisRadius(power) * 0.55f), time % 120f, 104f, SEED);
            }
            case SOULFIRE -> {
                // A sweep of flame onto the target, then the burn stays on it.
                float cycle = time % 40f;
                // The flame sweep plays for the first 16 of 40 ticks, from the left, angled
                // slightly down onto the target.
                if (cycle < 16f) {
                    pose.pushPose();
                    pose.translate(-2.4f, 1.1f, 0);
                    FxDraw.alignZ(pose, new org.joml.Vector3f(1f, -0.1f, 0f));
                    FxAreas.cone(ctx, palette, 3.2f, cycle, 16f, false, SEED);
                    pose.popPose();
                }
                pose.pushPose();
                pose.translate(1.3f, 0, 0);
                mannequin(ctx);
                // The burn shares the target's pose and, with a growing age and a 100000-tick
                // lifetime, stays on the figure the whole time.
                FxAsura.soulburn(ctx, palette, 0.6f, 1.8f, 20f + time, 100000f, SEED);
                pose.popPose();
            }
            case WITHERING_ROT -> {
                FxAreas.pool(ctx, palette,
                        Math.min(3.4f, AsuranArts.rotRadius(power) * 0.55f),
                        20f + time, 100000f, SEED);
            }
            case CRUSHING_FORCE -> {
                // Marked first, then slammed down.
                float cycle = time % 44f;
                // The slam radius is scaled to 0.8 and capped at 3.2; a 12-tick marker warns
                // first, then the slam plays for its 22 ticks.
                float radius = Math.min(3.2f, AsuranArts.slamRadius(power) * 0.8f);
                if (cycle < 12f) {
                    FxAreas.marker(ctx, palette, radius, cycle, 12f);
                } else {
                    FxAsura.slam(ctx, palette, radius, 7f, cycle - 12f, 22f, SEED);
                }
            }
            case PANOPTIC_GAZE -> {
                mannequin(ctx);
                // The eye count comes from power.
                FxAsura.eyes(ctx, palette, AsuranArts.gazeEyes(power),
                        1.8f, 20f + time, 100000f, SEED);
            }
            case ABYSSAL_PRISON -> {
                mannequin(ctx);
                FxAsura.bubble(ctx, palette, 0.6f, 1.8f, 20f + time, 100000f, SEED);
            }
            case VERDANT_GROVE -> {
                FxAsura.grove(ctx, palette, Math.min(3.4f,
                        AsuranArts.groveRadius(power) * 0.5f),
                        20f + time % 400f, 100000f, null, SEED);
            }
            case SUNFIRE_NOVA -> {
                // A fixed 3.6 radius; the centre burst uses twice the ring's lead as its age, so
                // it runs its 16 ticks while the ring is still near.
                float r = 3.6f;
                mannequin(ctx);
                float lead = (time * 0.5f) % (r + 14f);
                FxAreas.circle(ctx, palette, r, lead, SEED);
                pose.pushPose();
                pose.translate(0, 1.0f, 0);
                FxAreas.impact(ctx, palette, 2.4f, lead * 2f, 16f, SEED);
                pose.popPose();
            }
            case PHOENIX_DIVE -> {
                // Rise, the lunge, then the burst on landing.
                float cycle = time % 56f;
                if (cycle < 34f) {
                    float t, rise;
                    // Rise for 18 ticks at x = -2.4 up to 2.2, then dive for 10 ticks along p². At
                    // cycle 23, p = 0.5, so x = -1.15 and the height is 1.65.
                    if (cycle < 18f) {
                        t = -2.4f;
                        rise = 2.2f * FxMath.easeOut(cycle / 18f);
                    } else {
                        float p = (cycle - 18f) / 10f;
                        // Clamping holds p at 1 from tick 28 to 34, so the figure rests at x = 2.6
                        // on the ground before vanishing.
                        p = FxMath.clamp01(p);
                        t = -2.4f + 5.0f * (p * p);
                        rise = 2.2f * (1f - p * p);
                    }
                    pose.pushPose();
                    pose.translate(t, rise, 0);
                    // The facing snaps from 200 to 120 degrees when the dive begins.
                    pose.mulPose(Axis.YP.rotationDegrees(cycle < 18f ? 200f : 120f));
                    mannequin(ctx);
                    FxAsura.wings(ctx, palette, 2.6f, 1.35f, cycle, 34f, SEED);
                    pose.popPose();
                }
                // The landing burst starts at tick 28, when the dive reaches the ground, and runs
                // 20 ticks.
                if (cycle >= 28f) {
                    pose.pushPose();
                    pose.translate(2.6f, 0.2f, 0);
                    FxAreas.impact(ctx, palette, 2.2f, cycle - 28f, 20f, SEED);
                    pose.popPose();
                }
            }
            // Replays every 44 ticks with a 34-tick lifetime.
            case TITANS_FIST -> FxAsura.fist(ctx, palette, 1.7f, 0.6f, time % 44f, 34f, SEED);
            case ABSOLUTE_ZERO -> {
                // lead moves 0.6 per tick and wraps at 30, so the ring, the marker and the burst
                // all restart together every 50 ticks.
                float lead = (time * 0.6f) % 30f;
                FxAreas.circle(ctx, palette, 4f, lead, SEED);
                FxAreas.marker(ctx, palette, 3f, 10f + lead, 100000f);
                FxAreas.impact(ctx, palette, 2f, lead, 14f, SEED);
            }
            case GRAVITY_CRUSH -> {
                float cycle = time % 40f;
                // A 14-tick marker, then a matching 14-tick impact.
                FxAreas.marker(ctx, palette, 3f, cycle, 14f);
                if (cycle > 14f) {
                    FxAreas.impact(ctx, palette, 3f, cycle - 14f, 14f, SEED);
                }
            }
            case VOLCANIC_RAIN -> {
                // Three staggered meteors falling in, each bursting on landing.
                float cycle = time % 50f;
                for (int i = 0; i < 3; i++) {
                    // Meteor i starts 7i ticks into the cycle; continue skips any not yet
                    // launched.
                    float t = cycle - i * 7f;
                    if (t < 0) continue;
                    float landX = -2f + i * 2f;
                    if (t < 20f) {
                        float progress = t / 20f;
                        pose.pushPose();
                        // Each meteor falls from (landX - 2, 6) to (landX, 0) over 20 ticks,
                        // landing at -2, 0 and 2; the (1, -3) alignment is parallel to that path.
                        pose.translate(landX - 2f * (1f - progress), 6f * (1f - progress), 0);
                        FxDraw.alignZ(pose, new Vector3f(1, -3, 0));
                        // Each meteor is drawn at 0.55 of the spell's power with a 1.2 radius,
                        // smaller than the single meteor shape.
                        BoltEntityRenderer.draw(ctx, palette, BoltEntity.Style.METEOR, power * 0.55f, 1.2f, SEED + i);
                        pose.popPose();
                    } else {
                        pose.pushPose();
                        pose.translate(landX, 0, 0);
                        FxAreas.impact(ctx, palette, 1.4f, t - 20f, 16f, SEED + i);
                        pose.popPose();
                    }
                }
            }
            // Radius min(7, 3 + 0.3p) × 0.7; power 5 gives 3.15.
            case SANCTUARY -> FxAreas.sanctuary(ctx, palette, Math.min(7f, 3f + power * 0.3f) * 0.7f,
                    20f + time, 100000f);
            case IRONWOOD_SPEARS -> {
                // A staggered row of spears.
                float cycle = time % 40f;
                for (int i = 0; i < 8; i++) {
                    // Spear i starts i ticks into the cycle; break is valid because later spears
                    // start later still.
                    float t = cycle - i;
                    if (t < 0) break;
                    float progress = Math.min(FxMath.easeOutBack(t / 3f), FxMath.clamp01((22f - t) / 7f));
                    // After tick 22 the fade term is zero, so a finished spear is skipped rather
                    // than drawn at zero size.
                    if (progress <= 0) continue;
                    pose.pushPose();
                    pose.translate(-3.5f + i, 0, FxMath.signed(SEED, i) * 0.25f);
                    FxAsura.woodSpear(ctx, palette, 2.2f * (0.8f + FxMath.rand(SEED, i + 300) * 0.4f),
                            progress, t, 0xEF9542L + i);
                    pose.popPose();
                }
            }
            case TIDAL_WAVE -> {
                float cycle = time % 40f;
                pose.pushPose();
                // The wave drifts 0.13 per tick, crossing from -2.6 to 2.6 over the 40-tick cycle.
                pose.translate(-2.6f + cycle * 0.13f, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(90f));
                FxAsura.wave(ctx, palette, 4.6f, cycle, 34f, SEED);
                pose.popPose();
            }
            case SKYWARD_GALE -> {
                // The gust lifts the mannequin, which then sinks back a little.
                float cycle = time % 40f;
                FxAsura.gust(ctx, palette, 3.2f, cycle, 26f, SEED);
                pose.pushPose();
                // The figure is lifted 2.4 with easing over 14 ticks, then sinks 0.6 between ticks
                // 20 and 40, ending at 1.8 before the loop snaps back.
                pose.translate(0, 2.4f * FxMath.easeOut(FxMath.clamp01(cycle / 14f))
                        - 0.6f * FxMath.clamp01((cycle - 20f) / 20f), 0);
                mannequin(ctx);
                pose.popPose();
            }
            case CYCLONE -> {
                float cycle = time % 60f;
                pose.pushPose();
                // The cyclone drifts 0.08 per tick, from -2.4 to 2.4 across the 60-tick cycle.
                pose.translate(-2.4f + cycle * 0.08f, 0, 0);
                FxAsura.cyclone(ctx, palette, 1.7f, cycle, 54f, SEED);
                pose.popPose();
            }
            case IRON_SKIN -> {
                // The mannequin drawn again with the mana skin layer over it.
                float cycle = time % 120f;
                mannequin(ctx);
                // Aura mode 1 here; BLADE_SHROUD uses 0 and OVERDRIVE 2.
                FxMana.aura(ctx, palette, 0.6f, 1.8f, 1, cycle, 100000f, SEED);
                pose.pushPose();
                // This flip and offset match those in mannequin so the skin layer lines up with
                // the figure just drawn.
                pose.scale(-1, -1, 1);
                pose.translate(0, -1.501, 0);
                // The first factor rises over the first 5 ticks and the second falls over the
                // first 15, once per 120-tick cycle.
                ManaSkinRenderer.draw(mannequin, pose, ctx.buffers,
                        FxMath.clamp01(cycle / 5f),
                        1f - FxMath.clamp01(cycle / 15f), time, true);
                pose.popPose();
            }
            case BODY_AUGMENT -> {
                // Sparks rising around the body.
                mannequin(ctx);
                // One glow buffer is fetched once and shared by all 14 sparks.
                VertexConsumer glow = ctx.glow(FxTextures.SPARK);
                for (int i = 0; i < 14; i++) {
                    // Each spark climbs at its own seeded speed from its own seeded start, and the
                    // % 1 wraps its height fraction from 0 back to 1.
                    float rise = (time * (0.01f + FxMath.rand(SEED, i + 40) * 0.008f) + FxMath.rand(SEED, i)) % 1f;
                    float angle = FxMath.rand(SEED, i + 10) * FxMath.TAU + time * 0.01f;
                    float radius = 0.32f + 0.14f * FxMath.rand(SEED, i + 20);
                    // Sparks sit on a ring of radius 0.32 to 0.46 that turns slowly, rising up to
                    // 2 units; sin(π·rise) fades each spark in at the bottom and out at the top.
                    FxDraw.billboard(ctx, glow, (float) Math.cos(angle) * radius, rise * 2f,
                            (float) Math.sin(angle) * radius, 0.05f, 0,
                            FxMath.alpha(palette.core(), 0.55f * (float) Math.sin(Math.PI * rise)));
                }
            }
            case MANA_STRIKE -> {
                float cycle = time % 40f;
                mannequin(ctx);
                pose.pushPose(); // the target, across from the caster
                pose.translate(1.6f, 0, 0);
                pose.mulPose(Axis.YP.rotationDegrees(-90f));
                mannequin(ctx);
                pose.popPose();
                // For 24 ticks a charge glow grows from 0.25 to about 0.54 at the caster's hand,
                // then the impact lands on the target for 14 ticks.
                if (cycle < 24f) {
                    FxDraw.billboard(ctx, ctx.glow(net.selnelix.tbatec.client.fx.FxTextures.GLOW),
                            0.45f, 1.1f, 0.2f, 0.25f + cycle * 0.012f, 0,
                            net.selnelix.tbatec.client.fx.FxMath.alpha(palette.glow(), 0.35f));
                } else {
                    // The release: the strike lands on the target.
                    pose.pushPose();
                    pose.translate(1.25f, 1.1f, 0);
                    FxAreas.impact(ctx, palette, 1.0f, cycle - 24f, 14f, SEED);
                    pose.popPose();
                }
            }
            case BLADE_SHROUD -> {
                mannequin(ctx);
                FxMana.aura(ctx, palette, 0.6f, 1.8f, 0, 20f + time % 400f, 100000f, SEED);
            }
            case OVERDRIVE -> {
                mannequin(ctx);
                FxMana.aura(ctx, palette, 0.6f, 1.8f, 2, 20f + time % 400f, 100000f, SEED);
            }
            // Shapes not listed draw nothing here, leaving only the backdrop, ring and optional
            // dummy.
            default -> { }
        }
    }

    /**
     * Bolts gather on an arc, charge in turn, then each flies off once its release tick has
     * passed. The loop is the charge time plus 30 ticks.
     */
    private void volley(FxContext ctx, FxPalette palette, net.selnelix.tbatec.spell.SpellData spell, float time) {
        PoseStack pose = ctx.pose;
        int count = SpellShapes.volleyBoltCount(spell.getPower());
        // Charge is at least 20 ticks, so a short or zero duration still leaves time to see the
        // bolts gather.
        int charge = Math.max(20, spell.getDuration());
        float cycle = time % (charge + 30f);
        float spread = 2.2f;
        // Scale the rings to fit the panel
        spread /= (float) Math.max(1.25, 0.28 * (count - 1) / Math.PI + 0.5);

        for (int i = 0; i < count; i++) {
            Vec3 offset = SpellShapes.volleyArcPosition(i, count).scale(Math.min(1f, spread));
            float release = SpellShapes.volleyReleaseTick(i, count, charge);
            // Bolt i appears 0.6·i ticks into the cycle and grows over 6 ticks with overshoot;
            // until then it is skipped.
            float grow = FxMath.easeOutBack(FxMath.clamp01((cycle - i * 0.6f) / 6f));
            if (grow <= 0) continue;

            float after = cycle - release;
            pose.pushPose();
            if (after > 0) {
                // After 14 ticks in flight the bolt is gone; the pose is popped before continue so
                // the stack stays balanced.
                if (after > 14) {
                    pose.popPose();
                    continue;
                }
                // Over 14 ticks the arc offset shrinks to zero while the bolt moves 0.35 per tick
                // along z, so every bolt ends on the line through (0, -1) at z = 4.9.
                pose.translate(offset.x * (1 - after / 14f), offset.y * (1 - after / 14f) - 1.0,
                        after * 0.35f); // converges onto one flight line
                FxDraw.alignZ(pose, new Vector3f(0, 0, 1));
                // In-flight bolts use 0.7 of the spell's power and a per-bolt seed.
                BoltEntityRenderer.draw(ctx, palette, BoltEntity.Style.BOLT, spell.getPower() * 0.7f, 0, SEED + i);
            } else {
                // Before release, a charging orb sits at the bolt's arc spot, sized by the growth
                // factor.
                pose.translate(offset.x, offset.y - 1.0, 0);
                FxAreas.charge(ctx, palette, 0.2f * grow, SEED + i);
            }
            pose.popPose();
        }
    }

    // ── Figures ───────────────────────────────────────────────────────────────

    /** A target dummy standing across from the mannequin, in the classic training-dummy pose. */
    private void dummy(FxContext ctx, float time) {
        // The model is baked on first use and kept; the arm angles are set again on every call.
        var mc = Minecraft.getInstance();
        if (dummyModel == null) {
            dummyModel = new HumanoidModel<>(mc.getEntityModels().bakeLayer(ModelLayers.ZOMBIE));
        }
        // Both arms forward, like a zombie's.
        dummyModel.rightArm.xRot = dummyModel.leftArm.xRot = (float) -Math.PI / 2f;
        dummyModel.rightArm.yRot = -0.1f;
        dummyModel.leftArm.yRot = 0.1f;

        PoseStack pose = ctx.pose;
        pose.pushPose();
        pose.translate(DUMMY_X, 0, 0);
        pose.mulPose(Axis.YP.rotationDegrees(-90f)); // its chest faces the caster
        // Entity models are built upside down with their origin 1.501 above the feet; this flip
        // and offset stand the model upright on the ground line.
        pose.scale(-1, -1, 1);
        pose.translate(0, -1.501, 0);
        // For the first 4 of every 30 ticks the overlay's v coordinate selects the hurt tint.
        boolean hit = time % 30f < 4f; // a brief hurt flash every 30 ticks
        // Full-bright light keeps the dummy lit the same way regardless of the world's light
        // level.
        dummyModel.renderToBuffer(pose, ctx.buffers.getBuffer(RenderType.entityTranslucent(DUMMY_TEXTURE)),
                LightTexture.FULL_BRIGHT, OverlayTexture.pack(OverlayTexture.u(0f), OverlayTexture.v(hit)), 0xFFFFFFFF);
        pose.popPose();
    }

    /** The player's own skin on the vanilla player model. */
    void mannequin(net.selnelix.tbatec.client.fx.FxContext ctx) {
        // The model is baked on first use and kept, so later calls, including those from
        // LorePreview, only pose and draw it.
        var mc = Minecraft.getInstance();
        if (mannequin == null) {
            mannequin = new PlayerModel<>(mc.getEntityModels().bakeLayer(ModelLayers.PLAYER), false);
        }
        // Posed from the player with zero limb swing, head turn and age, giving a still,
        // forward-facing stance; crouching is cleared afterwards so a sneaking player still shows
        // upright.
        mannequin.setupAnim(mc.player, 0, 0, 0, 0, 0);
        mannequin.crouching = false;
        PoseStack pose = ctx.pose;
        pose.pushPose();
        pose.scale(-1, -1, 1);
        // The same flip and 1.501 offset as the dummy, so the figure's feet sit on the current
        // pose's origin.
        pose.translate(0, -1.501, 0);
        // The texture is the local player's current skin, so the preview shows the viewer on the
        // stage.
        mannequin.renderToBuffer(pose,
                ctx.buffers.getBuffer(RenderType.entityTranslucent(mc.player.getSkin().texture())),
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
    }

}
