// Stand-in for Minecraft's ProjectileUtil (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        return getHitResultOnMoveVector(projectile, filter, ClipContext.Block.COLLIDER);
    }

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter, ClipContext.Block clip) {
        Vec3 motion = projectile.getDeltaMovement();
        Level level = projectile.level();
        Vec3 from = projectile.position();
        Vec3 to = from.add(motion);
        HitResult hit = level.clip(new ClipContext(from, to, clip, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        HitResult entityHit = getEntityHitResult(level, projectile, from, to,
                projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity entity : shooter.level().getEntities(shooter, box, filter)) {
            AABB hitBox = entity.getBoundingBox().inflate(entity.getPickRadius());
            Optional<Vec3> clip = hitBox.clip(from, to);
            if (hitBox.contains(from)) {
                if (best >= 0.0) {
                    found = entity;
                    foundAt = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                Vec3 at = clip.get();
                double distance = from.distanceToSqr(at);
                if (distance < best || best == 0.0) {
                    if (entity.getRootVehicle() == shooter.getRootVehicle()) {
                        if (best == 0.0) {
                            found = entity;
                            foundAt = at;
                        }
                    } else {
                        found = entity;
                        foundAt = at;
                        best = distance;
                    }
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, from, to, box, filter, 0.3F);
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity entity : level.getEntities(projectile, box, filter)) {
            AABB hitBox = entity.getBoundingBox().inflate(margin);
            Optional<Vec3> clip = hitBox.clip(from, to);
            if (clip.isPresent()) {
                double distance = from.distanceToSqr(clip.get());
                if (distance < best) {
                    found = entity;
                    foundAt = clip.get();
                    best = distance;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    public static void rotateTowardsMovement(Entity entity, float rate) {
        Vec3 motion = entity.getDeltaMovement();
        if (motion.lengthSqr() == 0.0) return;
        double horizontal = motion.horizontalDistance();
        float yRot = (float) (Math.atan2(motion.z, motion.x) * 180.0F / (float) Math.PI) + 90.0F;
        float xRot = (float) (Math.atan2(horizontal, motion.y) * 180.0F / (float) Math.PI) - 90.0F;
        entity.setXRot(lerpRotation(entity.getXRot(), xRot, rate));
        entity.setYRot(lerpRotation(entity.getYRot(), yRot, rate));
    }

    private static float lerpRotation(float from, float to, float rate) {
        while (to - from < -180.0F) from -= 360.0F;
        while (to - from >= 180.0F) from += 360.0F;
        return from + (to - from) * rate;
    }

    public static InteractionHand getWeaponHoldingHand(LivingEntity entity, Item item) {
        return entity.getMainHandItem().is(item) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }

    public static AbstractArrow getMobArrow(LivingEntity shooter, ItemStack arrow, float velocity, ItemStack weapon) {
        // Always builds a plain Arrow, where Minecraft asks the arrow item to create its own kind,
        // such as a spectral arrow.
        AbstractArrow result = new Arrow(shooter.level(), shooter, arrow.isEmpty() ? new ItemStack(net.minecraft.world.item.Items.ARROW) : arrow.copyWithCount(1),
                weapon);
        result.setBaseDamageFromMob(velocity);
        return result;
    }
}
