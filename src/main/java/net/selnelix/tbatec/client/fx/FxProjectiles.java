/*
 * Draws the moving projectile forms (orb, arrow, lance, meteor) by choosing a recipe from the
 * palette's element and stacking FxDraw and FxEarth primitives in the FxContext's current pose.
 * Animation comes only from c.time, and per-instance variety comes from the seed through
 * FxMath.rand and FxMath.signed, so a given seed keeps the same layout from frame to frame.
 * Trails, sparks, bubbles and dust always extend toward negative Z, behind the origin. Each
 * pushPose here is matched by a popPose before the method returns. meteor reuses fireOrb, waterOrb
 * and windOrb, so changing an orb also changes the meteor of that element.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;

import org.joml.Vector3f;

/**
 * Projectile presentations for the moving elemental forms: the hovering orb, the cast arrow, the
 * piercing lance line, and the falling meteor.
 */
public final class FxProjectiles {

	/**
	 * One shared trailing direction, along negative Z, handed to every flameAlong call in this
	 * class.
	 */
	private static final Vector3f BACK = new Vector3f(0, 0, -1);

	/** The hovering orb of the Orb form, drawn per element. */
	public static void orb(FxContext c, FxPalette p, float radius, long seed) {
		// The switch has no default branch, so an element without a case here draws nothing.
		switch (p.element()) {
			// Three flame tips for the orb; meteor calls fireOrb with five.
			case FIRE -> fireOrb(c, p, radius, seed, 3);
			case WATER -> waterOrb(c, p, radius, seed);
			case EARTH -> earthOrb(c, p, radius, seed);
			case WIND -> windOrb(c, p, radius, seed);
		}
	}

	/** Core orb plus licking tips and cinders; {@code tips} sets the number of trailing flames. */
	public static void fireOrb(FxContext c, FxPalette p, float radius, long seed, int tips) {
		float t = c.time;
		PoseStack.Pose pose = c.last();
		FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, 0, radius * 2.8f, 0, FxMath.alpha(p.glow(), 0.55f));
		// The UV offsets scroll at different rates per axis, so the core texture drifts rather
		// than sliding in one straight line.
		FxDraw.sphere(c.glow(p.fire()), pose, radius * 0.55f, 6, 10,
				FxMath.alpha(p.texCore(), 0.95f), 1, 1, t * 0.031f, t * 0.067f, LightTexture.FULL_BRIGHT);
		// The outer shell spins t*9 degrees about Z. The pop comes before the flames, so the tips
		// and sparks do not spin with it.
		c.pose.pushPose();
		c.pose.mulPose(Axis.ZP.rotationDegrees(t * 9));
		FxDraw.sphere(c.glow(p.fire()), c.last(), radius, 8, 14,
				FxMath.alpha(p.texColor(), 0.9f), 2, 1, -t * 0.017f, -t * 0.043f, LightTexture.FULL_BRIGHT);
		c.pose.popPose();
		for (int h = 0; h < tips; h++) {
			// Each later tip is narrower and longer. For h = 0, 1, 2 the width factor w is 1, 0.78
			// and 0.56, and the length is 3.2, 4.3 and 5.4 radii.
			float w = 1 - h * 0.22f;
			// The seed gives each tip a fixed sideways offset, and h*3 offsets its phase so the
			// tips do not flicker in step.
			FxDraw.flameAlong(c, p,
					new Vector3f(FxMath.signed(seed, h) * radius * 0.15f, FxMath.signed(seed, h + 7) * radius * 0.15f, radius * 0.35f),
					BACK, radius * 2.4f * w, radius * (3.2f + h * 1.1f), t * 0.6f + h * 3, 0.85f * w);
		}
		VertexConsumer glow = c.glow(FxTextures.SPARK);
		for (int s = 0; s < 4; s++) {
			// u climbs from 0 to 1 and wraps once per 4 time units, with a seeded start point. For
			// example, with rand = 0.5 and t = 2, u = (0.5 + 0.5) % 1 = 0.
			float u = (t * 0.25f + FxMath.rand(seed, 30 + s)) % 1f;
			float ang = FxMath.rand(seed, 40 + s) * FxMath.TAU;
			// As u grows, a spark spreads outward, moves back by up to 3 radii, and shrinks and
			// fades to zero just before it wraps.
			float spread = radius * (0.8f + u * 0.6f);
			FxDraw.billboard(c, glow, (float) Math.cos(ang) * spread, (float) Math.sin(ang) * spread,
					-u * radius * 3, radius * 0.25f * (1 - u), 0, FxMath.alpha(p.core(), 1 - u));
		}
	}

	/** Meniscus bulb: deep body plus an inflated foam skin, bobbing bubbles escorting it. */
	public static void waterOrb(FxContext c, FxPalette p, float radius, long seed) {
		float t = c.time;
		PoseStack ps = c.pose;
		FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, 0, radius * 2.2f, 0, FxMath.alpha(p.glow(), 0.3f));
		ps.pushPose();
		// wobble stays within ±0.07 and the seed shifts its phase. x and z stretch while y
		// squashes, so the bulb pulses without growing much.
		float wobble = (float) Math.sin(t * 0.6f + seed) * 0.07f;
		ps.scale(1 + wobble, 1 - wobble, 1 + wobble * 0.5f);
		// Three spheres share the wobble pose: a foam core at 0.5 radius, the body at 1.0, and a
		// foam skin at 1.05 drawn last over the body.
		FxDraw.sphere(c.bright(FxTextures.FOAM), c.last(), radius * 0.5f, 6, 10,
				FxMath.alpha(p.core(), 0.55f), 1, 1, t * 0.05f, t * 0.02f, LightTexture.FULL_BRIGHT);
		FxDraw.sphere(c.bright(p.water()), c.last(), radius, 8, 14,
				FxMath.alpha(p.texColor(), 0.82f), 2, 1, t * 0.012f, -t * 0.03f, LightTexture.FULL_BRIGHT);
		FxDraw.sphere(c.bright(FxTextures.FOAM), c.last(), radius * 1.05f, 8, 14,
				FxMath.alpha(p.core(), 0.4f), 2, 1, -t * 0.02f, t * 0.04f, LightTexture.FULL_BRIGHT);
		ps.popPose();
		VertexConsumer glow = c.bright(p.water());
		for (int b = 0; b < 3; b++) {
			// The b/3 offset spaces the three bubbles evenly through one cycle of 1/0.18 time
			// units.
			float u = (t * 0.18f + b / 3f) % 1f; // bubbles drift aft and shrink
			ps.pushPose();
			// Over one cycle a bubble moves from 1.1 to 3.5 radii behind the orb, shrinks to 30%
			// of its start size and fades out.
			ps.translate(FxMath.signed(seed, b) * radius * 0.4f,
					FxMath.signed(seed, b + 9) * radius * 0.4f, -radius * (1.1f + u * 2.4f));
			FxDraw.sphere(glow, c.last(), radius * 0.22f * (1 - u * 0.7f), 4, 6,
					FxMath.alpha(p.texColor(), 0.8f * (1 - u)), 1, 1, 0, t * 0.05f, LightTexture.FULL_BRIGHT);
			ps.popPose();
		}
	}

	/** Unformed stone: a tumbling boulder trailing dust whorls. */
	public static void earthOrb(FxContext c, FxPalette p, float radius, long seed) {
		float t = c.time;
		// The boulder uses the world light c.light rather than full bright, so it is shaded like
		// terrain. Its tumble angle is driven by t*14.
		FxEarth.boulder(c, radius, seed, t * 14, c.light);
		VertexConsumer lit = c.lit(FxTextures.DUST);
		for (int i = 0; i < 3; i++) {
			// Three dust puffs, evenly phased, grow and fade as they fall behind. u*3+i turns each
			// one as it ages.
			float u = (t * 0.12f + i / 3f) % 1f;
			FxDraw.billboard(c, lit,
					FxMath.signed(seed, i) * radius * 0.3f, FxMath.signed(seed, i + 5) * radius * 0.3f,
					-radius * (0.8f + u * 3f), radius * (0.5f + u * 0.9f), u * 3 + i,
					FxMath.alpha(p.main(), 0.55f * (1 - u)));
		}
	}

	/** Pressure knot: a dense bright heart crossed by tilted wind rings, a ribbon trailing aft. */
	public static void windOrb(FxContext c, FxPalette p, float radius, long seed) {
		float t = c.time;
		PoseStack ps = c.pose;
		FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, 0, radius * 2.0f, 0, FxMath.alpha(p.glow(), 0.35f));
		// c.dual takes the drawing as a callback that receives a consumer, so the same geometry
		// code serves whatever consumers dual supplies.
		c.dual(FxTextures.WIND, consumer -> FxDraw.sphere(consumer, c.last(), radius * 0.6f, 6, 10,
				FxMath.alpha(p.core(), 0.7f), 2, 1, t * 0.08f, 0, LightTexture.FULL_BRIGHT));
		for (int i = 0; i < 3; i++) {
			ps.pushPose();
			// The three rings are tilted 60 degrees apart about X, plus up to 30 degrees of seeded
			// tilt, then turned about Z so they do not share one axis.
			ps.mulPose(Axis.XP.rotationDegrees(60 * i + FxMath.rand(seed, i) * 30));
			ps.mulPose(Axis.ZP.rotationDegrees(i * 50));
			// A copy of the loop index, because the lambda can only capture effectively final
			// locals.
			final int ring = i;
			c.dual(FxTextures.WIND, consumer -> FxDraw.helix(consumer, c.last(), radius * 0.95f,
					radius * 1.05f, -radius * 0.2f, radius * 0.2f, 1, radius * 0.5f, t * 0.45f + ring, 16,
					FxMath.alpha(p.main(), 1), FxMath.alpha(p.core(), 1), 1, -t * 0.05f, LightTexture.FULL_BRIGHT));
			ps.popPose();
		}
		c.dual(FxTextures.WIND, consumer -> FxDraw.streak(consumer, c.last(),
				-radius * 4.5f, 0, radius * 0.6f, FxMath.alpha(p.main(), 0.75f), t * 0.1f, t * 0.1f + 1, LightTexture.FULL_BRIGHT));
	}

	/** The cast arrow: a streaked leader with its discharge riding it. */
	public static void arrow(FxContext c, FxPalette p, float radius, long seed) {
		float t = c.time;
		PoseStack ps = c.pose;
		switch (p.element()) {
			case FIRE -> {
				// Only the lengths scale with radius here; the widths and glow size (0.12, 0.35,
				// 0.45) are fixed.
				FxDraw.streak(c.glow(p.fire()), c.last(), -radius * 2.2f, 0, 0.12f, p.texColor(), t * 0.1f, t * 0.1f + 2, LightTexture.FULL_BRIGHT);
				FxDraw.flameAlong(c, p, new Vector3f(0, 0, 0.1f), BACK, 0.35f, radius * 1.6f, t * 0.8f, 0.9f);
				FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, 0, 0.45f, 0, FxMath.alpha(p.glow(), 0.8f));
			}
			case WATER -> {
				ps.pushPose();
				ps.mulPose(Axis.ZP.rotationDegrees(t * 20));
				FxEarth.shard(c, radius, 0.16f, seed, LightTexture.FULL_BRIGHT);
				ps.popPose();
				FxDraw.streak(c.bright(p.water()), c.last(), -radius * 1.8f, -radius * 0.3f, 0.1f,
						FxMath.alpha(p.texColor(), 0.6f), t * 0.1f, t * 0.1f + 1.5f, LightTexture.FULL_BRIGHT);
				FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, 0, 0.4f, 0, FxMath.alpha(p.glow(), 0.35f));
			}
			case EARTH -> {
				ps.pushPose();
				ps.mulPose(Axis.ZP.rotationDegrees(t * 25));
				FxEarth.stoneShard(c, radius, 0.17f, seed, c.light);
				ps.popPose();
				FxDraw.streak(c.lit(FxTextures.DUST), c.last(), -radius * 1.6f, -radius * 0.3f, 0.14f,
						FxMath.alpha(p.main(), 0.5f), t * 0.1f, t * 0.1f + 1, c.light);
			}
			case WIND -> {
				c.dual(FxTextures.WIND, consumer -> FxDraw.streak(consumer, c.last(), -radius * 2.4f,
						radius * 0.5f, 0.24f, FxMath.alpha(p.main(), 1), t * 0.15f, t * 0.15f + 1, LightTexture.FULL_BRIGHT));
				// This glow sits 0.4 radii ahead, at the head, while the streak and helix lie
				// behind.
				FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, radius * 0.4f, 0.35f, 0, FxMath.alpha(p.glow(), 0.6f));
				ps.pushPose();
				// A 90 degree turn about X maps local Y onto Z, so geometry built along Y lies on
				// the flight line.
				ps.mulPose(Axis.XP.rotationDegrees(90));
				c.dual(FxTextures.WIND, consumer -> FxDraw.helix(consumer, c.last(), 0.1f, 0.3f,
						-radius * 0.4f, -radius * 1.8f, 2, 0.16f, t * 0.6f, 18,
						FxMath.alpha(p.core(), 1), FxMath.alpha(p.main(), 0.4f), 2, t * 0.1f, LightTexture.FULL_BRIGHT));
				ps.popPose();
			}
		}
	}

	/** The Lance's piercing line: an element beam sheathed in an envelope. */
	public static void lance(FxContext c, FxPalette p, float length, float radius, long seed) {
		float t = c.time;
		PoseStack ps = c.pose;
		switch (p.element()) {
			case FIRE -> {
				ps.pushPose();
				ps.mulPose(Axis.XP.rotationDegrees(90));
				// Three tubes: a narrow core from -0.6L to 0.3L, a wider sheath tapering from 1.25
				// to 0.9 radii over the same span, and a tip that narrows to zero radius between
				// 0.3L and 0.55L.
				FxDraw.tube(c.glow(p.fire()), c.last(), radius * 0.6f, radius * 0.6f, -length * 0.6f, length * 0.3f,
						10, p.texCore(), p.texCore(), 2, 2, t * 0.05f, -t * 0.12f, LightTexture.FULL_BRIGHT);
				FxDraw.tube(c.glow(p.fire()), c.last(), radius * 1.25f, radius * 0.9f, -length * 0.6f, length * 0.3f,
						12, FxMath.alpha(p.texColor(), 0.85f), p.texColor(), 2, 3, -t * 0.03f, -t * 0.2f, LightTexture.FULL_BRIGHT);
				FxDraw.tube(c.glow(p.fire()), c.last(), radius * 1.3f, 0, length * 0.3f, length * 0.55f,
						12, p.texColor(), FxMath.alpha(p.texCore(), 0.9f), 2, 1, t * 0.05f, -t * 0.1f, LightTexture.FULL_BRIGHT);
				ps.popPose();
				for (int i = 0; i < 3; i++) {
					// All three flames start at mid-shaft; their width falls (5, 4, 3 radii) while
					// their length grows (0.8L, 1.15L, 1.5L).
					FxDraw.flameAlong(c, p, new Vector3f(0, 0, -length * 0.5f), BACK,
							radius * (5 - i), length * (0.8f + i * 0.35f), t * 0.7f + i * 2.5f, 0.8f);
				}
				// The glow is placed at 0.3L, where the tip tube begins.
				FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, length * 0.3f, radius * 6, 0, FxMath.alpha(p.glow(), 0.6f));
			}
			case WATER -> {
				ps.pushPose();
				// The outer push spins the whole ice lance. The inner push moves only the block
				// back 0.15L and turns it 45 degrees. After that pop, the shard is moved forward
				// 0.3L in the spinning frame.
				ps.mulPose(Axis.ZP.rotationDegrees(t * 6));
				ps.pushPose();
				ps.translate(0, 0, -length * 0.15f);
				ps.mulPose(Axis.ZP.rotationDegrees(45));
				FxDraw.block(c, Blocks.BLUE_ICE.defaultBlockState(), radius * 1.8f, radius * 1.8f, length * 0.8f, LightTexture.FULL_BRIGHT);
				ps.popPose();
				ps.translate(0, 0, length * 0.3f);
				FxEarth.shard(c, length * 0.5f, radius * 2.6f, seed, LightTexture.FULL_BRIGHT);
				ps.popPose();
				FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, 0, length * 0.6f, 0, FxMath.alpha(p.glow(), 0.3f));
				FxDraw.streak(c.bright(p.water()), c.last(), -length * 1.6f, -length * 0.5f, radius * 1.5f,
						FxMath.alpha(p.texColor(), 0.55f), t * 0.1f, t * 0.1f + 2, LightTexture.FULL_BRIGHT);
			}
			case EARTH -> {
				ps.pushPose();
				ps.mulPose(Axis.ZP.rotationDegrees(t * 8));
				ps.pushPose();
				// Same layout as the water lance, but the pillar axis is set to Z so the basalt
				// grain runs along the lance, and it uses world light.
				ps.translate(0, 0, -length * 0.15f);
				FxDraw.block(c, Blocks.BASALT.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Z),
						radius * 2, radius * 2, length * 0.8f, c.light);
				ps.popPose();
				ps.translate(0, 0, length * 0.3f);
				FxEarth.stoneShard(c, length * 0.5f, radius * 2.8f, seed, c.light);
				ps.popPose();
				FxDraw.streak(c.lit(FxTextures.DUST), c.last(), -length * 1.5f, -length * 0.5f, radius * 2,
						FxMath.alpha(p.main(), 0.45f), t * 0.1f, t * 0.1f + 1, c.light);
			}
			case WIND -> {
				ps.pushPose();
				ps.mulPose(Axis.XP.rotationDegrees(90));
				for (int vein = 0; vein < 3; vein++) {
					// The three veins are a third of a turn apart in phase, and the whole set
					// rotates as t grows.
					float phase = -t * 0.8f + vein * FxMath.TAU / 3;
					c.dual(FxTextures.WIND, consumer -> FxDraw.helix(consumer, c.last(), radius * 2.6f,
							radius * 0.3f, -length * 0.6f, length * 0.55f, 3, radius * 1.4f, phase, 30,
							FxMath.alpha(p.main(), 0.9f), FxMath.alpha(p.core(), 1), 3, t * 0.1f, LightTexture.FULL_BRIGHT));
				}
				ps.popPose();
				c.dual(FxTextures.WIND, consumer -> FxDraw.streak(consumer, c.last(), -length * 2f,
						length * 0.5f, radius * 1.6f, FxMath.alpha(p.core(), 0.9f), t * 0.2f, t * 0.2f + 1, LightTexture.FULL_BRIGHT));
				FxDraw.billboard(c, c.glow(FxTextures.GLOW), 0, 0, length * 0.4f, radius * 5, 0, FxMath.alpha(p.glow(), 0.45f));
			}
		}
	}

	/** The Meteor form in flight, drawn per element. */
	public static void meteor(FxContext c, FxPalette p, float radius, long seed) {
		float t = c.time;
		PoseStack ps = c.pose;
		switch (p.element()) {
			case FIRE -> {
				ps.pushPose();
				// The tumble stays inside push/pop, so the magma block spins while the fireOrb
				// drawn after it keeps the unrotated pose.
				FxEarth.tumble(ps, seed, 0, t * 6);
				FxDraw.block(c, Blocks.MAGMA_BLOCK.defaultBlockState(), radius * 1.15f, LightTexture.FULL_BRIGHT);
				ps.popPose();
				fireOrb(c, p, radius, seed, 5);
			}
			case EARTH -> {
				FxEarth.boulder(c, radius, seed, t * 5, c.light);
				VertexConsumer lit = c.lit(FxTextures.DUST);
				for (int i = 0; i < 6; i++) {
					// Six dust puffs spaced 1/6 of a cycle apart, trailing up to 6 radii back.
					float u = (t * 0.08f + i / 6f) % 1f;
					FxDraw.billboard(c, lit,
							FxMath.signed(seed, i) * radius * 0.4f, FxMath.signed(seed, i + 3) * radius * 0.4f,
							-radius * (1 + u * 5), radius * (0.6f + u * 1.2f), u * 4, FxMath.alpha(p.main(), 0.6f * (1 - u)));
				}
				for (int i = 0; i < 4; i++) {
					// Four rocks, 90 degrees apart, circle at 1.5 radii. They use seed keys 60+i
					// and 70+i, which differ from the dust keys, so rock shape and tumble vary
					// independently.
					float ang = t * 0.15f + i * FxMath.TAU / 4;
					ps.pushPose();
					ps.translate((float) Math.cos(ang) * radius * 1.5f, (float) Math.sin(ang) * radius * 1.5f, -radius * 0.5f);
					FxEarth.tumble(ps, seed, 60 + i, t * 20);
					FxDraw.block(c, FxEarth.rock(seed, 70 + i), radius * 0.3f, c.light);
					ps.popPose();
				}
			}
			case WATER -> {
				// The water meteor is the water orb plus two long streaks, foam and water, that
				// scroll at slightly different speeds.
				waterOrb(c, p, radius, seed);
				FxDraw.streak(c.bright(p.water()), c.last(), -radius * 6f, -radius * 0.5f, radius * 0.7f,
						FxMath.alpha(p.texColor(), 0.6f), t * 0.1f, t * 0.1f + 2, LightTexture.FULL_BRIGHT);
				FxDraw.streak(c.bright(FxTextures.FOAM), c.last(), -radius * 5f, -radius * 0.5f, radius * 0.5f,
						FxMath.alpha(p.core(), 0.5f), t * 0.13f, t * 0.13f + 2, LightTexture.FULL_BRIGHT);
			}
			case WIND -> {
				windOrb(c, p, radius, seed); // the compressed ball
				VertexConsumer bright = c.bright(FxTextures.WIND);
				ps.pushPose();
				ps.mulPose(Axis.XP.rotationDegrees(90));
				for (int i = 0; i < 2; i++) {
					// The two helices are half a turn (PI) apart and run from 6 radii behind up to
					// the ball.
					FxDraw.helix(bright, c.last(), radius * 1.2f, radius * 0.4f, -radius * 6f,
							0, 3, radius * 0.4f, t * 0.5f + i * Mth.PI, 30,
							FxMath.alpha(p.main(), 0.2f), FxMath.alpha(p.core(), 0.8f), 3, t * 0.1f, LightTexture.FULL_BRIGHT);
				}
				ps.popPose();
			}
		}
	}

	/**
	 * Private constructor, since all members are static.
	 */
	private FxProjectiles() {
	}
}
