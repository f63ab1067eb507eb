package net.selnelix.tbatec.spell;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The path of a beam spell's ray: it starts at the caster's hand and stops at
 * the first block or spell wall it hits.
 */
public record BeamPath(Vec3 start, Vec3 end) {

    /** Where the beam begins relative to the eye: forward, a little to the
     * caster's right and slightly down to the hand. */
    public static final double MUZZLE_OFFSET = 0.45;
    public static final double MUZZLE_SIDE = 0.20;
    public static final double MUZZLE_DROP = 0.25;

    /** Straight-line distance from emit point to hit point. */
    public double length() {
        return start.distanceTo(end);
    }

    /** Trace a beam of max length {@code reach} from the caster's hand. The
     * target point comes from the eye ray; the beam is then drawn from the hand
     * toward it. If the hand point itself is behind a block, the beam has zero
     * length at that block. */
    public static BeamPath trace(LivingEntity caster, float reach, float partialTick) {
        Vec3 eye = caster.getEyePosition(partialTick);
        Vec3 look = caster.getViewVector(partialTick).normalize();
        // The eye ray runs MUZZLE_OFFSET past reach, so the aimed point lies about reach beyond
        // the hand.
        Vec3 farEye = eye.add(look.scale(MUZZLE_OFFSET + reach));

        BlockHitResult eyeHit = caster.level().clip(new ClipContext(eye, farEye,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (eyeHit.getType() != HitResult.Type.MISS) {
            farEye = eyeHit.getLocation();
        }

        double yawRad = Math.toRadians(caster.getViewYRot(partialTick));
        // Horizontal right-hand vector from yaw alone. Yaw 0 gives (-1, 0, 0), and yaw 90 gives
        // (0, 0, -1).
        Vec3 right = new Vec3(-Math.cos(yawRad), 0.0, -Math.sin(yawRad));
        Vec3 visualStart = eye.add(look.scale(MUZZLE_OFFSET))
                .add(right.scale(MUZZLE_SIDE))
                .add(0.0, -MUZZLE_DROP, 0.0);
        // Tests the eye-to-hand segment so a beam never starts on the far side of a block.
        BlockHitResult lateralHit = caster.level().clip(new ClipContext(eye, visualStart,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (lateralHit.getType() != HitResult.Type.MISS) {
            return new BeamPath(lateralHit.getLocation(), lateralHit.getLocation());
        }

        Vec3 delta = farEye.subtract(visualStart);
        // Caps the beam at reach measured from the hand, even though the eye ray ran further.
        Vec3 end = visualStart.add(delta.normalize().scale(Math.min(reach, delta.length())));
        BlockHitResult hit = caster.level().clip(new ClipContext(visualStart, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (hit.getType() != HitResult.Type.MISS) end = hit.getLocation();

        // Spell walls are tested after blocks, on the already shortened segment.
        Vec3 wallHit = SpellWalls.clip(caster.level(), caster, visualStart, end);
        if (wallHit != null) end = wallHit;

        return new BeamPath(visualStart, end);
    }
}
