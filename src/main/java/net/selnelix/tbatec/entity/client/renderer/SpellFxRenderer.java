package net.selnelix.tbatec.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.selnelix.tbatec.client.fx.FxAreas;
import net.selnelix.tbatec.client.fx.FxArts;
import net.selnelix.tbatec.client.fx.FxAsura;
import net.selnelix.tbatec.client.fx.FxAuras;
import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxEarth;
import net.selnelix.tbatec.client.fx.FxLore;
import net.selnelix.tbatec.client.fx.FxLore2;
import net.selnelix.tbatec.client.fx.FxMana;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.client.fx.world.FxWorld;
import net.selnelix.tbatec.client.fx.world.ScreenFx;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.fx.FxSchools;
import net.selnelix.tbatec.particle.ModParticles;
import net.selnelix.tbatec.spell.AsuranArts;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.DeviantArts;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellParticlePatterns;
import net.selnelix.tbatec.spell.SpellShapes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Renders a {@link SpellFxEntity} by dispatching its kind to the FX art routines
 * ({@link FxAreas}, {@link FxAuras}, {@link FxArts}, {@link FxAsura}, {@link FxMana},
 * {@link FxLore}, {@link FxLore2}), plus camera-space effects and ambient particles.
 */
public final class SpellFxRenderer extends EntityRenderer<SpellFxEntity> {

	/** Per-entity trail of recent caster positions, for the dash smear. Weak keys: entries
	 * drop with the entity. */
	private static final Map<SpellFxEntity, Deque<Vec3>> TRAILS = new WeakHashMap<>();
	private static final int TRAIL_LENGTH = 14;

    public SpellFxRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(SpellFxEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }

    /**
     * 128 * 128 = 16384 is compared with the squared distance, giving a 128-block radius. The
     * frustum is ignored so that art reaching outside the small bounding box is not culled.
     */
    @Override
    public boolean shouldRender(SpellFxEntity entity, Frustum frustum,
            double camX, double camY, double camZ) {
        // Cull by distance only, not by the entity's bounding box.
        return entity.distanceToSqr(camX, camY, camZ) < 128.0 * 128.0;
    }

    /**
     * Renders the art at the entity's pose stack. Plane arts are aligned to the entity's aim,
     * targeted arts are moved to the target's feet, attached arts are offset to the caster.
     */
    @Override
    public void render(SpellFxEntity entity, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        Level level = entity.level();
        // t is the entity's own age. The FxContext clock instead wraps world time every 100,000
        // ticks, which keeps the float's step near 1/128 of a tick at most.
        float t = entity.tickCount + partialTick;
        float dur = entity.duration();
        // Shared spell clock: world time plus the partial tick.
        FxContext fx = FxContext.spell(poseStack, buffers, packedLight,
                level.getGameTime() % 100_000L + partialTick);
        FxPalette pal = FxPalette.of(entity.element(), entity.tint());
        // The multiplier is a long literal, so the product cannot overflow int. For id 5 and
        // ordinal 3, the seed is 5 * 7919 + 3 = 39598.
        long seed = entity.getId() * 7919L + entity.kind().ordinal();
        Vector3f aim = entity.aim();

        // Ambient particles, at most once per game tick.
        ambient(entity, level, t);
		// Camera-space effects (heat, distortion, shake, frost); gated internally.
	    screen(entity, t, dur, partialTick);

        // Every case may translate or rotate freely. The matching pop below restores the caller's
        // stack for each case, including the AURA early break.
        poseStack.pushPose();
        switch (entity.kind()) {
			case CIRCLE -> FxAreas.circle(fx, pal, entity.size(), t, seed);

            case WALL -> {
                // A (near-)vertical aim has no horizontal component; fall back to +Z.
                Vector3f wallDir = new Vector3f(aim.x, 0f, aim.z);
                FxDraw.alignZ(poseStack, wallDir.lengthSquared() < 1.0E-6f
                        ? new Vector3f(0f, 0f, 1f) : wallDir);
                FxAreas.wall(fx, pal, entity.size() / 2f, entity.extra(), t, dur,
                            entity.integrity(), seed);
            }

            case TRAP -> {
                // The trap is still drawn for 2 ticks past the duration.
                if (t <= dur + 2f) FxAreas.trap(fx, pal, t, 30f, seed);
            }

            case CONE -> {
                FxDraw.alignZ(poseStack, aim);
                FxAreas.cone(fx, pal, entity.size(), t, dur, false, seed);
            }
            case CONE_HELD -> {
                // The held cone needs a living caster and stops at the duration; there is no fade
                // tail.
                if (entity.caster() instanceof LivingEntity caster && t <= dur) {
					// Rooted just below the caster's eyes, pointing along the view.
                    Vec3 eyeRel = caster.getEyePosition(partialTick)
                            .subtract(entity.getPosition(partialTick));
                    Vec3 face = caster.getViewVector(partialTick);
					poseStack.translate(eyeRel.x, eyeRel.y - 0.15, eyeRel.z);
                    FxDraw.alignZ(poseStack, new Vector3f((float) face.x, (float) face.y, (float) face.z));
                    FxAreas.cone(fx, pal, entity.size(), t, dur, true, seed);
                }
            }
			case VOLLEY -> renderVolley(entity, fx, pal, t, dur, partialTick, seed);
            case MARKER -> {
				if (t <= dur + 4f) FxAreas.marker(fx, pal, entity.size(), t, dur);
            }
            case IMPACT -> FxAreas.impact(fx, pal, entity.size(), t, dur, seed);
            case ERUPTION -> {
                // The plant deviant grows vines instead of stone spears.
                if (entity.deviant() == Deviant.PLANT) {
                        FxAreas.vines(fx, pal, entity.size(), entity.extra(), t, dur, seed);
                    } else {
                        renderEruption(entity, fx, pal, t, seed);
                    }
            }
            case VORTEX -> FxAreas.vortex(fx, pal, entity.size(), t, dur, seed);
			case DASH -> renderDash(entity, fx, pal, t, dur, partialTick, seed);
            case WELL -> FxAreas.well(fx, pal, entity.size(), t, dur, seed);
            case POOL -> {
				// Plain water floods; deviant and other pools keep the shared pool.
				if (entity.element() == SpellData.Element.WATER && entity.deviant() == null) {
					FxLore2.flood(fx, pal, entity.size(), t, dur, seed);
				} else {
	                FxAreas.pool(fx, pal, entity.size(), t, dur, seed);
	            }
			}

            // Aura geometry.
            case PRISON -> {
				float envelope = FxMath.envelope(t, dur, 6f, 10f);
				FxAuras.shield(fx, pal, entity.size(), entity.extra(), envelope, seed);
            }

            // Orbit around the caster.
            case ORBIT -> {
                if (entity.caster() instanceof LivingEntity caster && t <= dur) {
                    Vec3 off = caster.getPosition(partialTick).subtract(entity.getPosition(partialTick));
					poseStack.translate(off.x, off.y, off.z);
					FxAreas.orbit(fx, pal, Math.round(entity.extra()),
                        entity.power(), t, seed);
                }
            }
            case SPIRES -> FxAreas.spires(fx, pal, entity.size(), entity.extra(), t, dur, seed);
            case LASH -> {
				if (entity.element() == SpellData.Element.WATER && entity.deviant() == null) {
					FxLore2.waterLash(fx, pal, aim, t, dur, seed);
				} else {
	                FxAreas.lash(fx, pal, aim, t, dur, seed);
	            }
			}
            case SANCTUARY -> FxAreas.sanctuary(fx, pal, entity.size(), t, dur);
            // Arc scale grows 0.05 per power point and stops at 1.6. Power 4 gives 1.2, and power
            // 12 or more gives 1.6.
            case ARC -> FxArts.arc(fx, pal, aim, t, dur, seed, 1f + Math.min(0.6f, entity.power() * 0.05f), 1f);
			case FISSURE -> renderFissure(entity, fx, pal, t, dur, seed);
			case TETHER -> renderTether(entity, fx, pal, t, dur, partialTick, seed);

            // Offset to the caster.
            case WARD -> {
                if (entity.caster() instanceof LivingEntity caster) {
                    Vec3 off = caster.getPosition(partialTick).subtract(entity.getPosition(partialTick));
					poseStack.translate(off.x, off.y, off.z);
					FxArts.ward(fx, pal, entity.size(), Math.round(entity.extra()), t, dur, seed);
                }
            }

            case DOME -> {
				// Follows the target when there is one; opens with an overshoot over 8 ticks
				// and closes over 8 ticks after the duration.
				Entity domeAnchor = entity.target();
				if (domeAnchor != null) {
					Vec3 off = domeAnchor.getPosition(partialTick).subtract(entity.getPosition(partialTick));
					poseStack.translate(off.x, off.y, off.z);
				}
				// easeOutBack overshoots past 1, so the dome briefly grows larger than full size.
				// The overshoot is kept out of the alpha by the Math.min below. At t = 0 the size
				// is 0.3 of full.
				float open = FxMath.easeOutBack(FxMath.clamp01(t / 8f));
				// Before the duration ends, this is above 1 and clamps to 1. It reaches 0 at dur +
				// 8.
				float seal = FxMath.clamp01(1f - (t - dur) / 8f);
				// A broken dome swells by up to 25% as it fades out.
		        float burst = entity.integrity() <= 0f
				        ? 1f + 0.25f * FxMath.clamp01((t - dur) / 6f) : 1f;
				// A broken dome at dur + 6 is drawn at 1.25 times its size.
				FxAuras.dome(fx, pal, entity.size() * (0.3f + 0.7f * open) * burst,
						entity.integrity(), Math.min(1f, open) * seal, seed);
            }
			case SIGIL -> {
				// Sized to the target's height, or 1.8 without a target.
				float height = 1.8f;
				Entity sigilAnchor = entity.target();
				if (sigilAnchor != null) {
					Vec3 off = sigilAnchor.getPosition(partialTick).subtract(entity.getPosition(partialTick));
					poseStack.translate(off.x, off.y, off.z);
					height = sigilAnchor.getBbHeight();
				}
				FxArts.sigil(fx, pal, entity.size(), height, t, dur, seed);
			}
            case STORM -> FxArts.storm(fx, pal, entity.size(), entity.extra(), t, dur, seed);
            case STRIKE -> FxArts.strike(fx, pal, entity.size(), t, dur, seed);

			// --- The Asuran art kinds. ---
            case BREATH -> renderBreath(entity, fx, pal, t, dur, partialTick, seed);

            case STASIS -> FxAsura.stasis(fx, pal, entity.size(), t, dur, seed);
            case SOULBURN -> {
				float[] be = toBearer(entity, poseStack, partialTick, entity.size(), entity.extra());
				FxAsura.soulburn(fx, pal, be[0], be[1], t, dur, seed);
			}
			case SLAM -> FxAsura.slam(fx, pal, entity.size(), entity.extra(), t, dur, seed);

            case EYES -> {
                if (entity.caster() instanceof LivingEntity caster) {
					Vec3 off = caster.getPosition(partialTick).subtract(entity.getPosition(partialTick));
					poseStack.translate(off.x, off.y, off.z);
					// Always at least one eye, even when extra rounds to 0.
					FxAsura.eyes(fx, pal, Math.max(1, Math.round(entity.extra())),
							caster.getBbHeight(), t, dur, seed);
				}
            }

            case WINGS -> {
                if (entity.caster() instanceof LivingEntity caster) {
					// Turned with the caster's body.
					Vec3 off = caster.getPosition(partialTick).subtract(entity.getPosition(partialTick));
					poseStack.translate(off.x, off.y, off.z);
					// rotLerp interpolates the body yaw the short way across the ±180 wrap.
					poseStack.mulPose(Axis.YP.rotationDegrees(
							-Mth.rotLerp(partialTick, caster.yBodyRotO, caster.yBodyRot)));
					// Wing roots at 74% of the caster's height.
					FxAsura.wings(fx, pal, entity.size(), caster.getBbHeight() * 0.74f,
							t, dur, seed);
				}
            }
            case FIST -> FxAsura.fist(fx, pal, entity.size(), facing(entity), t, dur, seed);
			case GROVE -> FxAsura.grove(fx, pal, entity.size(), t, dur,
					groveGround(entity), seed);
			case WOOD_SPEARS -> renderSpears(entity, fx, pal, t, seed);

            case WAVE -> {
                Vector3f flatWave = new Vector3f(aim.x, 0f, aim.z);
                // A vertical aim has no flat heading, so the wave is not drawn at all.
                if (flatWave.lengthSquared() > 1.0E-6f) {
                    flatWave.normalize();
						// Move the wave along the flattened aim, following the ground.
						float lane = t * Math.max(0.05f, entity.extra());
	                // The lane speed is at least 0.05 blocks per tick. Extra 0.4 puts the wave 4
	                // blocks out at t = 10.
	                poseStack.translate(flatWave.x * lane,
						travellingGround(entity, flatWave.x * lane, flatWave.z * lane),
						flatWave.z * lane);
	                // atan2(x, z) turns local +Z onto the heading.
	                poseStack.mulPose(Axis.YP.rotation((float) Math.atan2(flatWave.x, flatWave.z)));
                    FxAsura.wave(fx, pal, entity.size(), t, dur, seed);
                }
            }
            case BUBBLE -> {
				float[] be2 = toBearer(entity, poseStack, partialTick, entity.size(), entity.extra());
				FxAsura.bubble(fx, pal, be2[0], be2[1], t, dur, seed);
			}

			case GUST -> FxAsura.gust(fx, pal, entity.size(), t, dur, seed);
            case CYCLONE -> {
                // Unlike the wave, the aim is not flattened, so its vertical part also lifts the
                // cyclone, on top of the ground offset.
                poseStack.translate(aim.x * t, aim.y * t + travellingGround(entity, aim.x * t, aim.z * t),
					aim.z * t);
                FxAsura.cyclone(fx, pal, entity.size(), t, dur, seed);
            }

            case AURA -> {
				// Hidden from the wearer's own first-person view.
				Entity anchor = entity.target();
				Minecraft mc = Minecraft.getInstance();
				if (anchor != null && anchor == mc.getCameraEntity()
						&& mc.options.getCameraType().isFirstPerson()) {
					// break leaves only the switch, so popPose below still runs.
					break;
				}
				float[] aura = toBearer(entity, poseStack, partialTick, entity.size(), 1.8f);
				if (anchor instanceof LivingEntity livingAnchor) {
					poseStack.mulPose(Axis.YP.rotationDegrees(
							-Mth.rotLerp(partialTick, livingAnchor.yBodyRotO, livingAnchor.yBodyRot)));
				}
				FxMana.aura(fx, pal, aura[0], aura[1], Math.round(entity.extra()),
							t, dur, seed);
			}

            // Mana geometry-arts.
            case GALE -> {
                Vector3f galeDir = new Vector3f(aim.x, 0f, aim.z);
                FxDraw.alignZ(poseStack, galeDir.lengthSquared() < 1.0E-6f
                        ? new Vector3f(0f, 0f, 1f) : galeDir);
                FxMana.gale(fx, pal, entity.size(), t, dur, seed);
            }
            case FIELD -> FxMana.field(fx, pal, entity.size(), t, dur, seed);
            case PILLAR -> FxAreas.pillar(fx, pal, entity.size(), entity.extra(), t, dur, seed);

            // Lore arts.
            case CRYSTAL -> {
				float[] be3 = toBearer(entity, poseStack, partialTick, entity.size(), entity.extra());
				FxLore.crystal(fx, pal, be3[0], be3[1], t, dur, seed);
			}
            case COLUMN -> FxLore.column(fx, pal, entity.size(), entity.extra(), t, dur, seed);
            case MIST -> FxLore.mist(fx, pal, entity.size(), t, dur, seed);

            case GOLEM -> {
					Vector3f dir7 = new Vector3f(aim.x, 0f, aim.z);
					if (dir7.lengthSquared() < 1.0E-6f) dir7.set(0f, 0f, 1f);
					dir7.normalize();
					Vec3 pos = entity.getPosition(partialTick);
					// Progress along the lane, from the entity's position projected on the heading.
					float advance = 2.4f * (float) (pos.x * dir7.x + pos.z * dir7.z);
					// The slam peaks at integrity 0.5 and is 0 at 0 and at full integrity.
					float slam = entity.integrity() < 1f ? (float) Math.sin(Math.PI * entity.integrity()) : 0f;
					// Fades in over 12 ticks and out over 10 ticks past the duration.
					float settle = Math.min(FxMath.clamp01(t / 12f), FxMath.clamp01((dur + 10f - t) / 10f));
					// With a duration of 20, settle is 0.5 at t = 6, 1 until t = 20, then reaches
					// 0 at t = 30.
					poseStack.mulPose(Axis.YP.rotation((float) Math.atan2(dir7.x, dir7.z)));
					FxLore.golem(fx, pal, entity.size(), advance, slam, settle,
							Math.round(entity.extra()), seed);
				}
			case VINES -> {
				float[] be4 = toBearer(entity, poseStack, partialTick, entity.size(), entity.extra());
				// The vines use 60% of the bearer's width.
				FxAreas.vines(fx, pal, be4[0] * 0.6f, be4[1], t, dur, seed);
			}
			case SERPENT -> renderSerpent(entity, fx, pal, t, dur, partialTick, seed);
			case GRASP -> {
				float[] be5 = toBearer(entity, poseStack, partialTick, entity.size(), entity.extra());
				FxLore.grasp(fx, pal, be5[0], be5[1], t, dur, seed);
			}
            // A plane stood up along the aim.
            case SHOCK -> {
                FxDraw.alignZ(poseStack, aim.lengthSquared() < 1.0E-6f
                        ? new Vector3f(0f, 0f, 1f) : aim);
                FxLore2.shock(fx, pal, entity.size(), entity.extra(), t, dur, seed);
            }
            case WIRES -> {
				float[] beWires = toBearer(entity, poseStack, partialTick, entity.size(), entity.extra());
				FxLore2.wires(fx, pal, beWires[0], beWires[1], t, dur, seed);
			}
            // The 0.5 threshold for the heavy variant matches the one in screen.
            case GRAVITY -> FxLore2.gravity(fx, pal, entity.size(), entity.extra() >= 0.5f, t, dur, seed);
            case CAGE -> {
				float[] be6 = toBearer(entity, poseStack, partialTick, entity.size(), entity.extra());
				FxLore2.cage(fx, pal, be6[0], be6[1], t, dur, seed);
			}
            case FLARE -> FxLore2.flare(fx, pal, entity.size(), t, dur, seed);
            default -> { }
        }
        poseStack.popPose();
    }

    /** Entities whose one-shot screen effects (pulses, shakes) have already fired. */
	private static final Map<SpellFxEntity, Boolean> FIRED = new WeakHashMap<>();

    /**
     * Camera-space effects for the spell, scaled by its envelope and mostly gated on the
     * camera's distance to the spell.
     */
    private void screen(SpellFxEntity entity, float t, float dur, float partialTick) {
		float fade = FxMath.envelope(t, dur, 4f, 8f);
		// The fade check runs before FIRED is marked, so the one-shot effects fire on the first
		// frame whose fade is above zero, not on an earlier invisible frame.
		if (fade <= 0f) return;
		Minecraft mc = Minecraft.getInstance();
		Vec3 spellPos = entity.getPosition(partialTick);
		double dist = ScreenFx.cameraDistance(spellPos);
		float size = entity.size();
		// True only on the first call for this entity.
		boolean firstFrame = FIRED.put(entity, Boolean.TRUE) == null;
		// The spell's colour: deviant, else tint, else the element's colour.
		int col = entity.tint() != 0 ? 0xFF000000 | entity.tint()
				: FxSchools.element(entity.element());
		// A tint of 0 means no tint. Tint and deviant colours are forced opaque by or-ing in the
		// 0xFF alpha byte.
		if (entity.deviant() != null) col = 0xFF000000 | entity.deviant().color();
		switch (entity.kind()) {
			// Ground kinds: fire and magma heat the screen up close and glow on the ground;
			// the sanctuary glows too.
			case CIRCLE, CONE, ERUPTION, POOL, SANCTUARY, PILLAR -> {
				boolean magma = entity.element() == SpellData.Element.FIRE
						|| entity.deviant() == Deviant.MAGMA;
				// Heat applies only within 3 blocks beyond the spell's size.
				if (magma && dist < size + 3.0) ScreenFx.heat(0.55f * fade);
				if (magma || entity.kind() == SpellFxEntity.Kind.SANCTUARY) {
					FxWorld.pool(spellPos, Math.max(1f, size), col, 0.45f * fade);
				}
			}
			// The landing pulse and shake fire once; the ground glow fades over the duration.
			case IMPACT -> {
				// Impacts smaller than 2 skip the pulse and shake but keep the ground glow.
				if (firstFrame && size >= 2f) {
					ScreenFx.distortPulse(spellPos, size * 1.5f, 0.5f, 0f, 12);
					FxWorld.shake(spellPos, size * 2.5f);
					if (entity.element() == SpellData.Element.FIRE && dist < size * 2.0) {
						ScreenFx.pulse(0.0f, 0.8f, 0.0f, 20);
					}
				}
				// The glow fades linearly over the duration; with a duration of 20, at t = 5 it is
				// 0.7 * 0.75 = 0.525. Math.max keeps a zero duration from dividing by zero.
				FxWorld.pool(spellPos, size * 1.2f, col, 0.7f * (1f - Math.min(1f, t / Math.max(1f, dur))));
			}
			case VORTEX -> ScreenFx.distort(spellPos.add(0, 1, 0), size * 1.2f, 0.3f * fade, 1f * fade);
			case WELL -> ScreenFx.distort(spellPos, Math.max(2f, size * 1.4f), -0.9f * fade, 1.4f * fade);
			case FISSURE -> { if (firstFrame) FxWorld.shake(spellPos, 10f); }
			case BREATH -> {
				if (entity.caster() instanceof LivingEntity c) {
					// Distortion and glow along the breath, starting from the caster's eyes.
					Vec3 eye = c.getEyePosition(partialTick);
					Vec3 fwd = c.getViewVector(partialTick);
					float reach = Math.max(1.5f, entity.extra() * 1.8f);
					ScreenFx.distort(eye.add(fwd.scale(size * 0.3)), reach, 0.7f * fade, 0f);
					ScreenFx.distort(eye.add(fwd.scale(size * 0.7)), reach * 1.2f, 0.5f * fade, 0f);
					// Chroma applies when the camera is within 6 blocks of the caster's eyes.
					if (ScreenFx.cameraDistance(eye) < 6) ScreenFx.chroma(0.3f * fade);
					// Three glows are placed at a quarter, half and three quarters of the size
					// along the view.
					for (int b = 1; b <= 3; b++) {
	                    FxWorld.pool(eye.add(fwd.scale(size * b / 4.0)), reach * 1.4f,
	                            col, 0.5f * fade);
	                }
				}
			}
            case STASIS -> {
                ScreenFx.distort(spellPos.add(0, size * 0.5, 0), size * 1.1f, 0.55f * fade, 0.12f * fade);
				if (dist < size) ScreenFx.chroma(0.55f * fade);
				FxWorld.pool(spellPos, size, col, 0.35f * fade);
            }
			case SLAM, FIST -> {
				if (firstFrame) {
					ScreenFx.distortPulse(spellPos.add(0, 0.5, 0), size * 2f, 1f, 0f, 16);
					FxWorld.shake(spellPos, size * 3f);
				}
            }
			// Stronger for the caster's own eyes, weaker for a nearby camera.
            case EYES -> {
				// The stronger chroma applies only when the caster is the local player.
				if (entity.caster() == mc.player) {
					ScreenFx.chroma(0.45f * fade);
				} else if (dist < 10.0) {
					ScreenFx.chroma(0.15f * fade);
	        	}
            }
            case GUST -> ScreenFx.distort(spellPos.add(0, 1.5, 0), size * 1.2f, 0.3f * fade, 0.8f * fade);
            case CYCLONE -> {
				Vector3f tAim = entity.aim();
                ScreenFx.distort(spellPos.add(tAim.x * t, tAim.y * t + 2.0, tAim.z * t),
					size * 1.5f, 0.35f * fade, 1.2f * fade);
            }
				case COLUMN -> {
					if (firstFrame) {
						ScreenFx.distortPulse(spellPos, size * 2.5f, 0.8f, 0f, 14);
						FxWorld.shake(spellPos, size * 4f);
	    	        }
					FxWorld.pool(spellPos, size * 2f, col, 0.8f * fade);
	    	    }
				case GOLEM -> {
					if (firstFrame) FxWorld.shake(spellPos, size * 2f);
				}
				// A pulse along the aim, capped at 3 blocks out.
				case SHOCK -> {
					if (firstFrame) {
						Vector3f sAim = entity.aim();
						// The pulse sits along the aim, size blocks out but no more than 3; size 5
						// places it 3 blocks out.
						ScreenFx.distortPulse(spellPos.add(new Vec3(sAim.x, sAim.y, sAim.z).normalize()
								.scale(Math.min(size, 3f))), 2.5f, 0.8f, 0f, 10);
						FxWorld.shake(spellPos, 6f);
	        	}
				}
				// The heavy variant pulls low and inward; the light one lifts higher.
				case GRAVITY -> {
					boolean heavy = entity.extra() >= 0.5f;
					ScreenFx.distort(spellPos.add(0, heavy ? 0.3 : 1.2, 0), size * 1.1f,
							(heavy ? -0.6f : 0.35f) * fade, 0.4f * fade);
					FxWorld.pool(spellPos, size, col, 0.35f * fade);
				}
            case FLARE -> {
				if (firstFrame) {
					ScreenFx.distortPulse(spellPos.add(0, 1.1, 0), size * 1.5f, 0.6f, 0f, 12);
					if (dist < size * 2.5) ScreenFx.pulse(0.0f, 0.6f, 0.4f, 16);
				}
				FxWorld.pool(spellPos, size * 1.4f, col, 0.9f * (1f - Math.min(1f, t / Math.max(1f, dur))));
			}
            default -> { }
        }
		// The ice deviant frosts the screen up close.
		if (entity.deviant() == Deviant.ICE
				&& dist < size + 2.0) {
			// This applies after the switch, so the ice deviant frosts the screen for every kind.
			ScreenFx.frost(0.65f * fade);
	    }
    }

    /**
     * Translates the pose to the target's feet and returns the target's
     * {@code [bbWidth, bbHeight]}, or returns the defaults when there is no target.
     */
    private float[] toBearer(SpellFxEntity entity, PoseStack poseStack, float partialTick,
            float defWidth, float defHeight) {
        // This moves the caller's pose stack, so it is only called inside the push and pop of
        // render.
        Entity target = entity.target();
        if (target == null) return new float[] { defWidth, defHeight };
        Vec3 off = target.getPosition(partialTick).subtract(entity.getPosition(partialTick));
        poseStack.translate(off.x, off.y, off.z);
        return new float[] { target.getBbWidth(), target.getBbHeight() };
    }

	/**
	 * The breath: rooted just in front of and below the caster's eyes, aligned with the
	 * view, reaching as far as {@link AsuranArts#breathReach} allows.
	 */
	private void renderBreath(SpellFxEntity entity, FxContext ctx, FxPalette pal,
			float t, float dur, float partialTick, long seed) {
		if (!(entity.caster() instanceof LivingEntity c)) return;
		Minecraft bm = Minecraft.getInstance();
		boolean firstPerson = c == bm.getCameraEntity()
				&& bm.options.getCameraType().isFirstPerson();
		Vec3 aimDir = c.getViewVector(partialTick);
		// The mouth sits 0.45 blocks along the view and 0.18 below the eyes.
		Vec3 mouthRel = c.getEyePosition(partialTick).add(aimDir.scale(0.45))
				.add(0.0, -0.18, 0.0).subtract(entity.getPosition(partialTick));
		ctx.pose.translate(mouthRel.x, mouthRel.y, mouthRel.z);
		// The breath is aligned on its Y axis, unlike the Z-aligned cones.
		FxDraw.alignY(ctx.pose, new Vector3f((float) aimDir.x, (float) aimDir.y, (float) aimDir.z));
		// Reach is recomputed every frame from the current eyes and view.
		FxAsura.breath(ctx, pal,
				(float) AsuranArts.breathReach(c.level(), c,
						c.getEyePosition(partialTick), aimDir, entity.size()),
				entity.extra(), t, dur, firstPerson, seed);
	}

	// Per-entity facing from the entity towards its caster, captured once; random without a caster.
	private static final Map<SpellFxEntity, Float> FACING = new WeakHashMap<>();

	private float facing(SpellFxEntity entity) {
		// Captured on first use only, from the positions at that moment. Later caster movement
		// never turns the fist.
		return FACING.computeIfAbsent(entity, e -> {
			Entity caster = e.caster();
			// Seeded by the entity id, so the random facing is stable across frames and matches
			// for the same id.
			if (caster == null) return FxMath.rand(e.getId(), 3) * (float) (Math.PI * 2);
			double dx = caster.getX() - e.getX(), dz = caster.getZ() - e.getZ();
			// A caster within 0.01 blocks horizontally (0.0001 squared) has no usable direction,
			// so the facing falls back to 0.
			return dx * dx + dz * dz < 1.0E-4 ? 0f : (float) Math.atan2(dx, dz);
		});
	}

	/**
	 * One ground-height sample per block across the grove's square, relative to the entity,
	 * sampled once; columns without ground or more than 3 blocks off are {@code NaN}.
	 */
	private static final Map<SpellFxEntity, FxAsura.Ground> GROVE_GROUND = new WeakHashMap<>();

	private FxAsura.Ground groveGround(SpellFxEntity entity) {
		return GROVE_GROUND.computeIfAbsent(entity, e -> {
			// Range is the rounded-up size plus one block. Size 2.5 gives range 4, a 9 by 9 grid
			// of 81 samples.
			int range = Mth.ceil(e.size()) + 1;
			int side = range * 2 + 1;
			float[] heights = new float[side * side];
			Level level = e.level();
			for (int ix = 0; ix < side; ix++) for (int iz = 0; iz < side; iz++) {
				double ground = SpellShapes.findGround(level,
						e.getX() + ix - range, e.getZ() + iz - range, e.getY());
				// ground != ground is true only for NaN, which marks no ground found.
				heights[ix * side + iz] = ground != ground
						|| Math.abs(ground - e.getY()) > 3.0
						? Float.NaN : (float) (ground - e.getY());
			}
			// Queries are rounded to the nearest block and clamped into the grid, so points beyond
			// the square reuse the edge samples.
			return (x, z) -> heights[Mth.clamp(Math.round(x) + range, 0, side - 1) * side
					+ Mth.clamp(Math.round(z) + range, 0, side - 1)];
		});
	}

	/** Smoothed ground height followed by travelling arts. */
	private static final Map<SpellFxEntity, double[]> TRAVEL_GROUND = new WeakHashMap<>();

	/**
	 * Ground height at the given offset from the entity, relative to the entity, eased
	 * towards each new sample; keeps the last height where no ground is found.
	 */
	private float travellingGround(SpellFxEntity entity, float dx, float dz) {
		// The first search starts half a block above the entity. Each later search starts half a
		// block above the last smoothed height.
		double[] cur = TRAVEL_GROUND.computeIfAbsent(entity, e -> new double[] { e.getY() });
		double ground = SpellShapes.findGround(entity.level(),
				entity.getX() + dx, entity.getZ() + dz, cur[0] + 0.5);
		if (ground == ground) cur[0] += (ground - cur[0]) * 0.25;   // smooth tracking; NaN holds the last good height
		// Each call moves a quarter of the way to the new sample. A step 2 blocks up is followed
		// by 0.5 on the first call and about 1.13 after two. Since the call runs per rendered
		// frame, the easing is per frame.
		return (float) (cur[0] - entity.getY());
	}

	/**
	 * Per-spear base heights at one-block stations along the lane, sampled once; the row
	 * ends at the first station without ground.
	 */
	private static final Map<SpellFxEntity, float[]> SPEAR_GROUND = new WeakHashMap<>();

	/**
	 * The wood-spears row: one spear per block along the flattened aim, each offset
	 * sideways by a seeded amount and rising one tick after the previous one.
	 */
	private void renderSpears(SpellFxEntity entity, FxContext ctx, FxPalette pal, float t, long seed) {
		Vector3f aim = entity.aim();
		Vec3 flat = new Vec3(aim.x, 0, aim.z);
		double range = flat.length();
		if (range < 0.5) return;
		Vec3 dir = flat.scale(1 / range);
		// One spear per started block of the flat aim; a flat length of 4.2 gives 5 spears, the
		// i-th set i + 1 blocks out.
		int count = Math.max(1, Mth.ceil(range));
		// Computed once, with the count and direction from the first frame. A later change of aim
		// or length neither resizes nor re-aims the cached stations.
		float[] ground = SPEAR_GROUND.computeIfAbsent(entity, e -> {
			// Each station's search starts from the previous station's height.
			float[] heights = new float[count];
			double anchorY = e.getY();
			for (int i = 0; i < count; i++) {
				double groundY = SpellShapes.findGround(e.level(),
						e.getX() + dir.x * (i + 1), e.getZ() + dir.z * (i + 1), anchorY);
				// The row is cut before the first station without ground, so it can be shorter
				// than count, or empty.
				if (groundY != groundY) return Arrays.copyOf(heights, i);
				anchorY = groundY;
				heights[i] = (float) (groundY - e.getY());
			}
			return heights;
		});
		float reach = Math.max(1f, entity.extra());
		PoseStack p = ctx.pose;
		for (int i = 0; i < ground.length; i++) {
			float age = t - i;
			// Spear i starts at age 0 when t reaches i, so once one spear is still unborn, all
			// later ones are too.
			if (age < 0) break;
			// The spear overshoots in over 3 ticks of age, holds, then shrinks from age 15 to 0 at
			// age 22, after which it is skipped.
			float grow = Math.min(FxMath.easeOutBack(age / 3f), FxMath.clamp01((22f - age) / 7f));
			if (grow <= 0f) continue;
			float side = FxMath.signed(seed, i) * 0.3f;
			p.pushPose();
			p.translate(dir.x * (i + 1) - dir.z * side, ground[i], dir.z * (i + 1) + dir.x * side);
			FxAsura.woodSpear(ctx, pal,
					reach * (0.8f + FxMath.rand(seed, i + 300) * 0.4f),
					grow, age, seed * 31 + i);
			p.popPose();
		}
	}

	/**
	 * Ground heights every half block along the fissure, sampled once; cut at the first
	 * sample without ground, keeping at least two samples.
	 */
	private static final Map<SpellFxEntity, float[]> FISSURE_GROUND = new WeakHashMap<>();

	/**
	 * The fissure along the flattened aim, advancing at {@code entity.extra()} blocks per
	 * tick up to its length or the sampled ground.
	 */
	private void renderFissure(SpellFxEntity entity, FxContext ctx, FxPalette pal,
			float t, float dur, long seed) {
		Vector3f aim = entity.aim();
		Vec3 flat = new Vec3(aim.x, 0, aim.z);
		double range = flat.length();
		if (range < 0.1) return;
		Vec3 dir = flat.scale(1 / range);
		float[] ground = FISSURE_GROUND.computeIfAbsent(entity, e -> {
			// Sample count is the half-block stations plus two, so a range of 3.0 gives ceil(6) +
			// 2 = 8 samples. Stations past the range are clamped onto its end and repeat the last
			// column.
			int count = (int) Math.ceil(range / 0.5) + 2;
			float[] heights = new float[count];
			double anchorY = e.getY();
			int truncate = count;
			for (int i = 0; i < count; i++) {
				double at = Math.min(range, i * 0.5);
				double groundY = SpellShapes.findGround(e.level(),
						e.getX() + dir.x * at, e.getZ() + dir.z * at, anchorY);
				if (groundY != groundY) { truncate = i; break; }
				anchorY = groundY;
				heights[i] = (float) (groundY - e.getY());
			}
			// When ground runs out early, the array is cut at that station but never below two
			// entries. If ground runs out at station 0 or 1, the padding entries stay 0, the
			// entity's own height.
			return truncate < count ? Arrays.copyOf(heights, Math.max(2, truncate)) : heights;
		});
		float speed = Math.max(0.05f, entity.extra());
		// Travel is capped by both the aim length and the surviving samples. With 4 samples, (4 -
		// 1) * 0.5 = 1.5 blocks, even if the aim is longer.
		float travel = Math.min((float) range, (ground.length - 1) * 0.5f);
		// The crack front moves at speed blocks per tick until it reaches travel. With speed 0.3
		// it is 1.5 blocks out at t = 5.
		float advance = Math.min(travel, t * speed);
		FxArts.fissure(ctx, pal, new Vector3f((float) dir.x, 0f, (float) dir.z),
				travel, advance, entity.size(), speed, t, dur, ground, seed);
	}

	/**
	 * The tether from in front of the caster's hand to the target's body, or to the entity
	 * itself when it has no target.
	 */
	private void renderTether(SpellFxEntity entity, FxContext ctx, FxPalette pal,
			float t, float dur, float partialTick, long seed) {
		if (!(entity.caster() instanceof LivingEntity caster)) return;
		// This is the entity's position, not the caster's. Every offset passed on is relative to
		// the entity.
		Vec3 casterPos = entity.getPosition(partialTick);
		// Sideways offset perpendicular to the view, in the horizontal plane.
		Vec3 yaw = caster.getViewVector(partialTick);
		Vec3 side = new Vec3(-yaw.z, 0, yaw.x);
		// Looking straight up or down leaves no horizontal perpendicular, so +X is used.
		side = side.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : side.normalize();
		// The tether starts half a block along the view, 0.32 to the side and 0.4 below the eyes.
		Vec3 fromRel = caster.getEyePosition(partialTick).add(yaw.scale(0.5)).add(side.scale(0.32))
				.add(0, -0.4, 0).subtract(casterPos);
		Vec3 toRel = Vec3.ZERO;
		// A tether that expects a target but cannot resolve it draws nothing. Without a target it
		// ends at the entity, offset zero.
		if (entity.hasTarget()) {
			Entity target = entity.target();
			if (target == null) return;
			// It ends at 55% of the target's height.
			toRel = target.getPosition(partialTick)
					.add(0, target.getBbHeight() * 0.55, 0).subtract(casterPos);
		}
		FxArts.tether(ctx, pal,
				new Vector3f((float) fromRel.x, (float) fromRel.y, (float) fromRel.z),
				new Vector3f((float) toRel.x, (float) toRel.y, (float) toRel.z), t, dur, seed);
	}

	/**
	 * The volley's charges still held around the caster: those already released are
	 * skipped, the rest grow in one after another along the volley arc.
	 */
	private void renderVolley(SpellFxEntity entity, FxContext ctx, FxPalette pal,
			float t, float dur, float partialTick, long seed) {
		if (!(entity.caster() instanceof LivingEntity caster)) return;
		// At least one charge, even when extra rounds to 0.
		int count = Math.max(1, Math.round(entity.extra()));
		// Index of the first charge not yet released.
		int air = 0;
		// Release ticks are taken in index order, so every charge below air has been fired and is
		// not drawn.
		while (air < count && SpellShapes
				.volleyReleaseTick(air, count, (int) dur) <= t) air++;
		Vec3 casterPos = entity.getPosition(partialTick);
		Vec3 eye = caster.getEyePosition(partialTick).subtract(casterPos);
		Vec3 aim = caster.getViewVector(partialTick);
		// Glow rises by 0.02 per power point up to 0.36, which power 10 reaches.
		float glow = 0.16f + Math.min(0.2f, entity.power() * 0.02f);
		PoseStack p = ctx.pose;
		for (int s = air; s < count; s++) {
			Vec3 local = SpellParticlePatterns
					.orient(SpellShapes.volleyArcPosition(s, count), aim);
			// Charge s starts growing at s * 0.6 ticks and needs 6 ticks. Charge 5 begins at t = 3
			// and is full at t = 9.
			float grow = FxMath.easeOutBack(FxMath.clamp01((t - s * 0.6f) / 6f));
			if (grow <= 0f) continue;
			p.pushPose();
			p.translate(eye.x + local.x, eye.y + local.y, eye.z + local.z);
			FxDraw.alignZ(p, new Vector3f((float) aim.x, (float) aim.y, (float) aim.z));
	        FxAreas.charge(ctx, pal, glow * grow, seed + s);
			p.popPose();
        }
	}

	/** The trailing eruption: one stone spear per block along the flattened aim, each set on
     * its own column's ground; stops at the first column without ground. */
	private void renderEruption(SpellFxEntity entity, FxContext ctx, FxPalette pal, float t, long seed) {
        Vector3f aim = entity.aim();
        Vec3 dir = new Vec3(aim.x, 0, aim.z);           // horizontal plane
	    // A vertical aim has no flat direction, so nothing is drawn.
	    if (dir.lengthSqr() < 1.0E-6) return;
        dir = dir.normalize();
		int count = Math.max(1, Mth.ceil(entity.size()));
	    float reach = Math.max(0.8f, entity.extra());
        Level level = entity.level();
        PoseStack p = ctx.pose;
        // Each column's search starts from the previous column's height.
        double height = entity.getY();
        for (int i = 0; i < count; i++) {
			float age = t - i;
			// Columns are searched only for spears already born, and ground is resampled every
			// frame rather than cached.
			if (age < 0) break;
			float grow = Math.min(FxMath.easeOutBack(age / 3f), FxMath.clamp01((22f - age) / 7f));
			if (grow <= 0f) continue;
			double ground = SpellShapes.findGround(level,
	            entity.getX() + dir.x * (i + 1), entity.getZ() + dir.z * (i + 1), height);
			if (ground != ground) break;                // no ground: the row ends here
	        height = ground;
		    float side = FxMath.signed(seed, i) * 0.25f;
	        p.pushPose();
			p.translate(dir.x * (i + 1) - dir.z * side,
					ground - entity.getY(), dir.z * (i + 1) + dir.x * side);
			FxAreas.eruption(ctx, pal, reach * (0.8f + FxMath.rand(seed, i + 300) * 0.4f),
	                grow, age, seed * 31 + i);
		    p.popPose();
	    }
    }

    /** Per-serpent history of spaced positions, newest first. */
    private static final Map<SpellFxEntity, Deque<Vec3>> SERPENTS = new WeakHashMap<>();

	/**
	 * The serpent: its body follows the recorded positions, given to {@link FxLore#serpent}
	 * as offsets from the current position, head first.
	 */
	private void renderSerpent(SpellFxEntity entity, FxContext ctx, FxPalette pal,
			float t, float dur, float partialTick, long seed) {
		Deque<Vec3> history = SERPENTS.computeIfAbsent(entity, e -> new ArrayDeque<>());
		Vec3 anchor = entity.getPosition(partialTick);
		float spacing = Math.max(0.25f, entity.size() * 0.7f);
		// A new body point is recorded only once the head has moved more than one spacing from the
		// newest point. Spacing is 0.7 of the size, never below 0.25.
		if (history.isEmpty() || history.peekFirst().distanceToSqr(anchor) > spacing * spacing) {
			history.addFirst(anchor);
			// The body length in points is the extra (at least 2) divided by the spacing, never
			// fewer than 4. Extra 6 and size 1 give round(6 / 0.7) = 9 points.
			int max = Math.max(4, Math.round(Math.max(2f, entity.extra()) / spacing));
			while (history.size() > max) history.removeLast();
		}
		List<Vector3f> offsets = new ArrayList<>(history.size() + 1);
		// The head at the current position.
		offsets.add(new Vector3f());
		// Only the newest point is tested, and by identity; it is dropped while it lies within
		// 0.01 blocks of the head, to avoid a zero-length first segment.
		for (Vec3 offset : history) {
			// Skip the newest sample when it coincides with the head.
			if (offset == history.peekFirst() && !(offset.distanceToSqr(anchor) > 1.0E-4)) continue;
			offsets.add(new Vector3f((float) (offset.x - anchor.x),
					(float) (offset.y - anchor.y), (float) (offset.z - anchor.z)));
		}
		// Fades out over 12 ticks past the duration.
		float fade = 1f - FxMath.clamp01((t - dur) / 12f);
		// The offsets run head first, the head itself at the origin, from the entity's
		// interpolated position.
		FxLore.serpent(ctx, pal, offsets, entity.aim(), entity.size(), fade, seed);
	}

	/**
	 * The dash smear: the caster's recent positions, as offsets from the entity's current
	 * position.
	 */
	private void renderDash(SpellFxEntity entity, FxContext ctx, FxPalette pal,
			float t, float dur, float partialTick, long seed) {
		Entity caster = entity.caster();
		Deque<Vec3> trail = TRAILS.computeIfAbsent(entity, e -> new ArrayDeque<>());
		// The trail grows only while there is a caster and the duration has not passed. A new
		// point needs 0.2 blocks of movement (0.04 squared).
		if (caster != null && t <= dur) {
			Vec3 here = caster.getPosition(partialTick);
			// Sampled only when the caster has moved; bounded to TRAIL_LENGTH points.
			if (trail.isEmpty() || trail.peekLast().distanceToSqr(here) > 0.04) {
				// Newest points go on the tail and the oldest drop from the head, so the trail
				// runs oldest first.
				trail.addLast(here);
				while (trail.size() > TRAIL_LENGTH) trail.removeFirst();
			}
		} else if (!trail.isEmpty() && entity.tickCount % 2 == 0) {
			// Afterwards the trail shrinks from its oldest end.
			trail.removeFirst();
		}
		if (trail.size() < 2) return;     // a single point cannot orient a streak
		Vec3 origin = entity.getPosition(partialTick);
		List<Vector3f> hops = new ArrayList<>(trail.size());
		for (Vec3 point : trail) {
			hops.add(new Vector3f(
					(float) (point.x - origin.x),
					(float) (point.y - origin.y),
					(float) (point.z - origin.z)));
		}
		// Sized to the caster's height, or 1.8 without a caster.
		FxAreas.dash(ctx, pal, hops, caster == null ? 1.8f : caster.getBbHeight(),
				1f - FxMath.clamp01((t - dur) / 12f), seed);
	}

    /**
     * Ambient particles around the spell, or around its caster or target for the kinds
     * attached to them. Fires at most once per game tick, not while paused and not past
     * the duration.
     */
    private static final Map<SpellFxEntity, Long> AMBIENT = new WeakHashMap<>();

    private void ambient(SpellFxEntity entity, Level level, float t) {
        long tick = level.getGameTime();
        Long last = AMBIENT.get(entity);
		if (last != null && last == tick) return;
        // The tick is recorded before the duration and pause checks, so a skipped tick still
        // counts as handled. Later frames of that tick draw nothing.
        AMBIENT.put(entity, tick);
        if (t > entity.duration()) return;
		Minecraft mc = Minecraft.getInstance();
		// While paused the game time does not advance, so without this check particles would only
		// pause through the tick gate above.
		if (mc.isPaused()) return;
        RandomSource rand = level.random;
        SpellData.Element element = entity.element();
	    Deviant deviant = entity.deviant();
		// Where the particles spawn: the caster or the target for the attached kinds.
	    Entity burstAt = switch (entity.kind()) {
			case BREATH, EYES, WINGS -> entity.caster();
			case SOULBURN, BUBBLE, CRYSTAL, VINES, GRASP, WIRES, CAGE -> entity.target();
		    default -> null;
		};
		// When the attached caster or target is missing, particles fall back to the entity's
		// position.
		double bx = burstAt == null ? entity.getX() : burstAt.getX();
		double by = burstAt == null ? entity.getY() : burstAt.getY();
		double bz = burstAt == null ? entity.getZ() : burstAt.getZ();
		// Occasional deviant particles, spread over the spell's size or the body's width.
		if (deviant != null && rand.nextInt(3) == 0) {
			// The breath without a caster uses a spread of 1, not its size.
			float settle = burstAt == null ? Math.max(1f, entity.kind() == SpellFxEntity.Kind.BREATH ? 1f : entity.size())
					: Math.max(1f, burstAt.getBbWidth() * 1.5f);
			level.addParticle(DeviantArts.particle(deviant, rand),
					bx + (rand.nextDouble() - 0.5) * settle, by + 0.3 + rand.nextDouble(),
					bz + (rand.nextDouble() - 0.5) * settle, 0, 0.04, 0);
		}
        switch (entity.kind()) {
			case CIRCLE, WALL, ERUPTION -> {
                if (rand.nextInt(3) == 0) {
                    float size = entity.size();
					level.addParticle(ambientParticle(element, rand),
							entity.getX() + (rand.nextDouble() - 0.5) * size, entity.getY() + 0.2,
							entity.getZ() + (rand.nextDouble() - 0.5) * size,
							0, 0.06, 0);
                }
            }
            case IMPACT -> {
				// A burst only during the first ticks.
	            if (entity.tickCount < 3) {
                    // The burst runs on ticks 0 to 2, up to 18 particles.
                    for (int i = 0; i < 6; i++) {
                        level.addParticle(ambientParticle(element, rand), entity.getX(), entity.getY() + 0.3,
								entity.getZ(),
								(rand.nextDouble() - 0.5) * 0.6, rand.nextDouble() * 0.5, (rand.nextDouble() - 0.5) * 0.6);
                    }
                }
            }
            case VORTEX -> {
                float radius = entity.size();
                for (int i = 0; i < 2; i++) {
                    double angle = rand.nextDouble() * Math.PI * 2;
                    double dist = rand.nextDouble() * radius;
					// The velocity is tangent to the circle, so particles swirl around the centre.
					level.addParticle(ambientParticle(element, rand),
							entity.getX() + Math.cos(angle) * dist,
						entity.getY() + rand.nextDouble() * radius * 2, entity.getZ() + Math.sin(angle) * dist,
                        -Math.sin(angle) * 0.2, 0.05, Math.cos(angle) * 0.2);
                }
			}
	        case SOULBURN -> {
				// Soul flames and smoke over the target's body.
				if (burstAt != null && rand.nextInt(2) == 0) {
					level.addParticle(rand.nextBoolean() ? ParticleTypes.SOUL_FIRE_FLAME
									: ParticleTypes.LARGE_SMOKE,
							bx + (rand.nextDouble() - 0.5) * burstAt.getBbWidth(),
							by + rand.nextDouble() * burstAt.getBbHeight(),
							bz + (rand.nextDouble() - 0.5) * burstAt.getBbWidth(),
							0, 0.03, 0);
				}
            }
            // A burst of earth debris during the first ticks.
            case SLAM, FIST -> {
		            // Earth debris is used whatever the spell's element.
		            if (entity.tickCount < 3) {
		                for (int i = 0; i < 6; i++) {
					        level.addParticle(ambientParticle(SpellData.Element.EARTH, rand),
							        entity.getX() + (rand.nextDouble() - 0.5) * entity.size(), entity.getY() + 0.3,
					          entity.getZ() + (rand.nextDouble() - 0.5) * entity.size(),
					        (rand.nextDouble() - 0.5) * 0.6, rand.nextDouble() * 0.6, (rand.nextDouble() - 0.5) * 0.6);
	                }
	            }
            }
            case WINGS -> {
							if (burstAt != null) {
	                // Embers drifting down from the wings.
						level.addParticle(rand.nextBoolean() ? ParticleTypes.FLAME : ModParticles.TRAIL_FIRE.get(),
							bx + (rand.nextDouble() - 0.5) * entity.size(),
							by + burstAt.getBbHeight() * (0.4 + rand.nextDouble() * 0.6),
							bz + (rand.nextDouble() - 0.5) * entity.size(),
							0, -0.02, 0);
				}
			}
            case WAVE -> {
						// Splashes across the wave's width where it has travelled to.
                Vector3f aim2 = entity.aim();
						double travel = t * Math.max(0.05f, entity.extra());   // distance travelled
	                double side = (rand.nextDouble() - 0.5) * entity.size();   // across the wave
		                level.addParticle(ParticleTypes.SPLASH,
			                entity.getX() + aim2.x * travel - aim2.z * side,
			        entity.getY() + 1 + rand.nextDouble() * 2,
								entity.getZ() + aim2.z * travel + aim2.x * side,
			        aim2.x * 0.3, 0.2, aim2.z * 0.3);
	    	        }
	        case CYCLONE -> {
				Vector3f aim3 = entity.aim();
                double angle = rand.nextDouble() * Math.PI * 2;
	            double dist = rand.nextDouble() * entity.size();
	            level.addParticle(ParticleTypes.CLOUD,
						// Swirling clouds around the cyclone's travelled position.
							entity.getX() + aim3.x * t + Math.cos(angle) * dist,
						entity.getY() + rand.nextDouble() * entity.size() * 2,
						entity.getZ() + aim3.z * t + Math.sin(angle) * dist,
                        -Math.sin(angle) * 0.25, 0.08, Math.cos(angle) * 0.25);
            }
            default -> { }
        }
    }

    private static ParticleOptions ambientParticle(SpellData.Element element, RandomSource rand) {
        // The switch covers every Element with no default, so a new element will not compile until
        // it has a case here.
        return switch (element) {
            case FIRE -> rand.nextBoolean() ? ParticleTypes.FLAME : ModParticles.TRAIL_FIRE.get();
            case WATER -> rand.nextBoolean() ? ParticleTypes.SPLASH : ModParticles.TRAIL_WATER.get();
            case EARTH ->
                // A random rubble block per particle.
                new BlockParticleOption(
					ParticleTypes.BLOCK, FxEarth.rubble(rand.nextLong(), 0));
            case WIND -> rand.nextBoolean() ? ParticleTypes.CLOUD : ModParticles.TRAIL_WIND.get();
        };
    }

}
