/*
 * Finds spell targets by ray casting from a player. Each trace first clips against block
 * colliders, then tests living entities that pass canSpellAffect against their boxes inflated by
 * the pick radius. hitWithSpell applies deviant damage changes, deals the damage, then runs
 * element or deviant on-hit effects and impact feedback through SpellParticleEffects.
 * hasClearSpellPath joins the block clip with SpellWalls, and the particle code uses it to hide
 * points behind walls.
 */
package net.selnelix.tbatec.spell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.wraith.WraithPressure;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SpellTargeting {
    /**
     * Public and mutable, and read by getTarget on every call.
     */
    public static double range = 25;

    public static LivingEntity getTarget(Player player) {
        Vec3 look = player.getLookAngle();
        Vec3 eyePos = player.getEyePosition(1.0F);
        Vec3 targetPos = eyePos.add(look.scale(range));
        EntityHitResult targetHit = SpellTargeting.rayTraceEntity(player, eyePos, targetPos);
        LivingEntity target;

        if (targetHit != null && targetHit.getEntity() instanceof LivingEntity) {
            target = (LivingEntity) targetHit.getEntity();
        } else {
            target = null;
        }
        return target;
    }

    /**
     * Returns the entity whose inflated box the ray enters first, or null. Because closestDistance
     * starts at the block hit's distance, entities behind a wall are never chosen.
     */
    public static EntityHitResult rayTraceEntity(Player player, Vec3 start, Vec3 end) {
        Level world = player.level();

        // First, do a block ray trace to stop at walls
        BlockHitResult blockHit = world.clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 blockEnd = blockHit.getType() != HitResult.Type.MISS ? blockHit.getLocation() : end;

        // Get entities within the ray path bounding box
        AABB searchBox = new AABB(start, blockEnd).inflate(1, 1, 1);
        List<LivingEntity> entities = world.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> SpellTargeting.canSpellAffect(player, e));

        EntityHitResult hit = null;
        double closestDistance = start.distanceTo(blockEnd);

        for (LivingEntity entity : entities) {
            Optional<Vec3> clip = entity.getBoundingBox().inflate(entity.getPickRadius()).clip(start, blockEnd);
            if (clip.isPresent()) {
                double dist = start.distanceTo(clip.get());
                if (dist < closestDistance) {
                    closestDistance = dist;
                    hit = new EntityHitResult(entity, clip.get());
                }
            }
        }

        return hit;
    }

    /** All living entities along the ray, stopping at blocks and sorted from nearest to farthest. */
    public static List<EntityHitResult> rayTraceEntities(Player player, Vec3 start, Vec3 end) {
        Level world = player.level();

        BlockHitResult blockHit = world.clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 blockEnd = blockHit.getType() != HitResult.Type.MISS ? blockHit.getLocation() : end;
        double blockDistance = start.distanceTo(blockEnd);

        AABB searchBox = new AABB(start, blockEnd).inflate(1, 1, 1);
        List<LivingEntity> entities = world.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> SpellTargeting.canSpellAffect(player, e));

        List<EntityHitResult> hits = new ArrayList<>();
        for (LivingEntity entity : entities) {
            Optional<Vec3> clip = entity.getBoundingBox().inflate(entity.getPickRadius()).clip(start, blockEnd);
            // The <= keeps an entity whose entry point lies exactly at the wall's distance.
            if (clip.isPresent() && start.distanceTo(clip.get()) <= blockDistance) {
                hits.add(new EntityHitResult(entity, clip.get()));
            }
        }
        hits.sort(Comparator.comparingDouble(hit -> start.distanceTo(hit.getLocation())));
        return hits;
    }

    /** Ray trace for both entities and blocks, returning whichever is closest. */
    public static HitResult rayTraceClosest(Player player, Vec3 start, Vec3 end) {
        Level world = player.level();

        BlockHitResult blockHit = world.clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 blockEnd = blockHit.getType() != HitResult.Type.MISS ? blockHit.getLocation() : end;
        double closestDistance = start.distanceTo(blockEnd);

        AABB searchBox = new AABB(start, end).inflate(1, 1, 1);
        List<LivingEntity> entities = world.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> SpellTargeting.canSpellAffect(player, e));

        HitResult result = null;
        for (LivingEntity entity : entities) {
            Optional<Vec3> clip = entity.getBoundingBox().inflate(entity.getPickRadius()).clip(start, end);
            if (clip.isPresent()) {
                Vec3 hitPos = clip.get();
                double dist = start.distanceTo(hitPos);
                if (dist < closestDistance) {
                    closestDistance = dist;
                    result = new EntityHitResult(entity, hitPos);
                }
            }
        }
        return result != null ? result : blockHit;
    }

    /** Ray trace for both entities and blocks along the look direction, returning whichever is closest. */
    public static HitResult rayTraceClosest(Player player, Vec3 start, double distance) {
        Vec3 look = player.getLookAngle();
        return rayTraceClosest(player, start, start.add(look.scale(distance)));
    }

    /** Whether a spell from the given player may affect the given entity. */
    public static boolean canSpellAffect(Player player, LivingEntity entity) {
        // Checks in order: wraiths and entities sheltered from this player; the caster itself,
        // dead or spectating entities; entities in another level; the caster's own tamed entities;
        // and creative players or players where harm is refused in either direction.
        if (Wraiths.isWraith(entity) || WraithPressure.shelters(player, entity)) return false;
        if (entity == player || !entity.isAlive() || entity.isSpectator()) return false;
        if (entity.level() != player.level()) return false;
        if (entity instanceof OwnableEntity owned && player.getUUID().equals(owned.getOwnerUUID())) return false;
        if (entity instanceof Player target) {
            if (target.isCreative()) return false;
            if (!player.canHarmPlayer(target) || !target.canHarmPlayer(player)) return false;
        }
        return true;
    }

    /** Whether nothing blocks a projectile's straight flight between two points. */
    public static boolean hasClearSpellPath(Player player, Vec3 from, Vec3 to) {
        BlockHitResult hit = player.level().clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A path counts as clear only when both the vanilla block clip and the SpellWalls check
        // miss.
        return hit.getType() == HitResult.Type.MISS && SpellWalls.clip(player.level(), player, from, to) == null;
    }

    public static boolean isSpellTargetVisible(Player player, Vec3 from, LivingEntity target) {
        // Seeing either the box centre or the eyes is enough, so a target half behind cover can
        // still be hit.
        return hasClearSpellPath(player, from, target.getBoundingBox().getCenter())
                || hasClearSpellPath(player, from, target.getEyePosition());
    }

    public static boolean hitWithSpell(Player player, LivingEntity target, SpellData.Element element, float damage, float element_multiplier, Vec3 center) {
        return hitWithSpell(player, target, element, damage, element_multiplier, center,
                SpellDamage.source(player.level(), element, player, player));
    }

    public static boolean hitWithSpell(Player player, LivingEntity target, SpellData.Element element, float damage, float element_multiplier, Vec3 center, DamageSource source) {
        // Asuran deviants scale damage by the config factor, and aether multiplies by a further
        // 1.25; a factor of 1.2 gives aether ×1.5 in total. Metal turns spell damage into a metal
        // source that keeps the original entities.
        Deviant deviant = SpellContext.deviant();
        if (deviant != null && deviant.isAsuran()) {
            damage *= (float) ManaProgressionConfig.configured(ManaProgressionConfig.ASURAN_DAMAGE);
            if (deviant == Deviant.AETHER) damage *= 1.25f;
        }
        if (deviant == Deviant.METAL && SpellDamage.isSpell(source)) {
            source = SpellDamage.metal(player.level(), source.getDirectEntity(), source.getEntity());
        }
        // Effects run only if the target may be affected and hurt reports that damage landed. A
        // deviant on-hit that reports handling the hit replaces the element's on-hit effect.
        if (canSpellAffect(player, target) && target.hurt(source, damage)) {
            boolean deviantHit = deviant != null && !deviant.isSpecial()
                    && DeviantArts.onHit(player, target, deviant, element_multiplier, damage, center);
            if (!deviantHit) SpellShapes.doElementOnHit(element, target, element_multiplier, center);
            // Hits delivered by a BoltEntity skip impact feedback here.
            if (player instanceof ServerPlayer caster && !(source.getDirectEntity() instanceof BoltEntity)) {
                SpellParticleEffects.impact(caster, element, target.getBoundingBox().getCenter(), element_multiplier);
            }
            // Wind also applies its on-hit effect to a living mount under the target when that
            // mount may be affected.
            if (element == SpellData.Element.WIND && target.getVehicle() instanceof LivingEntity mount
                    && canSpellAffect(player, mount)) {
                SpellShapes.doElementOnHit(element, mount, element_multiplier, center);
            }
            return true;
        }
        return false;
    }
}
