package net.selnelix.tbatec.spell;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The registry and stopping-power logic behind spell walls.
 *
 * <p>Every wall starts at its {@link #capacity element-specific capacity}; each hit wears it down, and a hit that
 * exceeds what is left breaks the wall. Blocking is caster-relative: a wall does not stop the caster's own shots nor
 * living entities the caster's spells may not affect.
 */
public final class SpellWalls {
    private SpellWalls() {
    }

    /**
     * Per wall: [0] is the remaining strength and [1] the strength it was raised with. Weak keys
     * let an entry go once nothing else holds the wall entity.
     */
    private static final Map<SpellFxEntity, float[]> STRENGTH = new WeakHashMap<>();

    /** The wall box's half-thickness. */
    public static final double HALF_DEPTH = 0.45;
    /** Search margin around a line when looking for walls. */
    private static final double REACH = 13.0;

    /** Strength starts at the power (at least 2), scaled by config and the element's factor. */
    public static float capacity(SpellData.Element element, float power) {
        // Example: power 6 with a configured capacity of 2.0 gives 12, so earth 18 and wind about
        // 8.04. Power below 2 counts as 2.
        float factor = switch (element) {
            case EARTH -> 1.5F;
            case WIND -> 0.67F;
            default -> 1.0F;
        };
        return Math.max(2.0F, power) * (float) ManaProgressionConfig.configured(ManaProgressionConfig.WALL_CAPACITY) * factor;
    }

    /**
     * Registers a freshly raised wall at full strength.
     */
    static void raised(SpellFxEntity wall, float power) {
        // Both slots start equal, so integrity begins at 1.
        STRENGTH.put(wall, new float[]{power, power});
    }

    /** Soaks a hit; returns false once the damage exceeds the remaining strength and the wall breaks. */
    public static boolean wear(ServerLevel level, SpellFxEntity wall, float damage, Vec3 at) {
        float[] hp = STRENGTH.get(wall);
        // A wall with no entry soaks any hit without wearing and never breaks here.
        if (hp == null) return true;
        // Strictly less: a hit equal to the remaining strength leaves the wall standing at 0, and
        // the next hit of any size breaks it.
        if (hp[0] < damage) {
            hp[0] = 0.0F;
            wall.setIntegrity(0.0F);
            wall.finish();
            STRENGTH.remove(wall);
            // This switch covers all four elements; a new element needs a case here and in stop().
            level.playSound(null, at.x, at.y, at.z, switch (wall.element()) {
                case FIRE -> SoundEvents.FIRE_EXTINGUISH;
                case WATER -> SoundEvents.GENERIC_SPLASH;
                case EARTH -> SoundEvents.STONE_BREAK;
                case WIND -> SoundEvents.BREEZE_WIND_CHARGE_BURST.value();
            }, SoundSource.PLAYERS, 1.2F, 0.7F);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.8F, 0.6F);
            if (wall.caster() instanceof ServerPlayer player) {
                // The break burst uses at least power 4, even for weaker walls.
                SpellParticleEffects.impact(player, wall.element(), at, Math.max(4.0F, wall.power()));
            }
            return false;
        }
        hp[0] -= damage;
        // Example: full 12, remaining 12, hit 3 leaves 9, so integrity is 0.75.
        wall.setIntegrity(hp[0] / hp[1]);
        return true;
    }

    /** How much of its capacity the wall still has (0-1; 1 for unregistered walls). */
    public static float integrity(SpellFxEntity wall) {
        float[] hp = STRENGTH.get(wall);
        return hp == null ? 1.0F : hp[0] / hp[1];
    }

    /**
     * Where a line toward {@code to} meets a wall box first, or null if it crosses no blocking wall.
     */
    public static Vec3 clip(Level level, Entity caster, Vec3 from, Vec3 to) {
        Hit hit = find(level, caster, from, to);
        return hit == null ? null : hit.at;
    }

    /**
     * The nearest blocking wall on the line, with where it meets it.
     */
    public static Hit find(Level level, Entity caster, Vec3 from, Vec3 to) {
        Hit best = null;
        // Walls are searched only within REACH of the line's bounding box, so the wall entity's
        // position must lie that close even if its box reaches further.
        List<SpellFxEntity> walls = level.getEntitiesOfClass(SpellFxEntity.class, new AABB(from, to).inflate(REACH), SpellWalls::isStanding);
        for (SpellFxEntity wall : walls) {
            if (!blocks(wall, caster)) continue;
            Vec3 at = intersect(wall, from, to);
            // Compares squared distances from the start of the line, so the nearest wall wins.
            if (at != null && (best == null || from.distanceToSqr(at) < from.distanceToSqr(best.at))) {
                best = new Hit(wall, at);
            }
        }
        return best;
    }

    /** Whether an entity is a live wall that has not outlasted its duration. */
    private static boolean isStanding(SpellFxEntity entity) {
        // A wall past its duration stops blocking at once, even if the entity has not been removed
        // yet.
        return entity.kind() == SpellFxEntity.Kind.WALL && entity.isAlive() && entity.tickCount <= entity.duration();
    }

    /**
     * Does {@code wall} block {@code entity}? Without an entity or a caster it always does; it never blocks its
     * own caster, nor living entities a player caster's spells may not affect.
     */
    private static boolean blocks(SpellFxEntity wall, Entity entity) {
        Entity caster = wall.caster();
        // An ownerless path or casterless wall is always blocked.
        if (entity == null || caster == null) return true;
        if (entity == caster) return false;
        // Walls of non-player casters block every other entity, and non-living entities are always
        // blocked.
        return !(caster instanceof Player owner) || !(entity instanceof LivingEntity living) || SpellTargeting.canSpellAffect(owner, living);
    }

    /**
     * Where the line meets the wall's box first, or null if it does not; the box is oriented along the wall's
     * horizontal aim.
     */
    private static Vec3 intersect(SpellFxEntity wall, Vec3 from, Vec3 to) {
        Vector3f aim = wall.aim();
        Vec3 flat = new Vec3(aim.x, 0, aim.z);
        // A wall with no horizontal aim has no facing and blocks nothing.
        if (flat.lengthSqr() < 1.0E-6) return null;
        Vec3 normal = flat.normalize();                           // the wall's depth axis
        // The normal crossed with up gives a horizontal axis perpendicular to it. Example: normal
        // (0,0,1) gives (-1,0,0).
        Vec3 lateral = normal.cross(new Vec3(0.0, 1.0, 0.0));     // the span axis
        Vec3 floor = wall.position();
        double half = wall.size() / 2.0;
        // The box is in wall-local coordinates: span along x, height from the floor along y, depth
        // along z. Example: size 6 and extra 4 give x -3..3, y 0..4, z -0.45..0.45.
        AABB box = new AABB(-half, 0, -HALF_DEPTH, half, wall.extra(), HALF_DEPTH);
        Vec3 p1 = from.subtract(floor);
        // This projects onto the two horizontal axes and keeps y, which turns world coordinates
        // into the box's frame.
        p1 = new Vec3(p1.dot(lateral), p1.y, p1.dot(normal));
        Vec3 p2 = to.subtract(floor);
        p2 = new Vec3(p2.dot(lateral), p2.y, p2.dot(normal));
        // A start point already inside the box counts as meeting the wall right there.
        if (box.contains(p1)) return from;
        return box.clip(p1, p2).map(local ->
                floor.add(lateral.scale(local.x)).add(0, local.y, 0).add(normal.scale(local.z))).orElse(null);
    }

    /**
     * A wall and the point where a path meets it.
     */
    public record Hit(SpellFxEntity wall, Vec3 at) {
    }

    /**
     * Stops one projectile against a wall, wearing its capacity down. Returns false when the hit breaks the wall;
     * the projectile is then left alone.
     */
    public static boolean stop(ServerLevel level, Hit hit, Projectile projectile, float damage) {
        // Every hit wears at least 1, so zero-damage projectiles still use up the wall, and a wall
        // left at 0 breaks on the next hit.
        if (!wear(level, hit.wall, Math.max(1.0F, damage), hit.at)) return false;
        // Bolts stop themselves at the hit point; every other projectile is removed.
        if (projectile instanceof BoltEntity bolt) {
            bolt.blockAt(hit.at);
        } else {
            projectile.discard();
        }
        if (hit.wall.caster() instanceof ServerPlayer player) {
            SpellParticleEffects.impact(player, hit.wall.element(), hit.at, hit.wall.power());
        }
        level.playSound(null, hit.at.x, hit.at.y, hit.at.z, switch (hit.wall.element()) {
            case FIRE -> SoundEvents.FIRE_EXTINGUISH;
            case WATER -> SoundEvents.GENERIC_SPLASH;
            case EARTH -> SoundEvents.STONE_HIT;
            case WIND -> SoundEvents.BREEZE_DEFLECT;
        }, SoundSource.PLAYERS, 0.8F, 0.9F + level.random.nextFloat() * 0.2F);
        return true;
    }

    /**
     * Stops nearby projectiles whose path from last tick to slightly ahead meets this wall first; stops once the
     * wall breaks.
     */
    public static void guard(ServerLevel level, SpellFxEntity wall, AABB box) {
        // Projectiles up to 16 blocks beyond the wall box are checked.
        for (Projectile projectile : level.getEntitiesOfClass(Projectile.class, box.inflate(16.0), p -> p.isAlive() && !p.isRemoved())) {
            Vec3 velocity = projectile.getDeltaMovement();
            Vec3 tip = projectile.getBoundingBox().getCenter();
            // The tail is the centre moved back by this tick's movement (position minus last
            // position).
            Vec3 tail = tip.subtract(projectile.position().subtract(projectile.xo, projectile.yo, projectile.zo)); // last tick
            Vec3 front = tip.add(velocity.scale(1.5)); // ahead past a full move
            // The owner is checked against each wall's caster, so a wall never stops its own
            // caster's shots.
            Hit hit = find(level, projectile.getOwner(), tail, front);
            // If another wall is nearer on the path, this wall's guard leaves the projectile
            // alone.
            if (hit == null || hit.wall != wall) continue;
            // Once this wall breaks, the remaining projectiles are not checked.
            if (!stop(level, hit, projectile, damageOf(projectile))) return;
        }
    }

    /**
     * The damage a projectile deals to a wall: bolts their spell damage, arrows their base damage times speed,
     * fixed values for other known projectiles.
     */
    static float damageOf(Projectile projectile) {
        Vec3 v = projectile.getDeltaMovement();
        // Order matters: tridents are arrows and small fireballs are fireballs, so the subclasses
        // are tested first. Example arrow: base 2.0 at speed 2.9 gives ceil(5.8) = 6.
        return projectile instanceof BoltEntity bolt ? bolt.spellDamage()
                : projectile instanceof ThrownTrident ? 8.0F
                : projectile instanceof AbstractArrow arrow ? (float) Math.ceil(arrow.getBaseDamage() * v.length())
                : projectile instanceof SmallFireball ? 5.0F
                : projectile instanceof Fireball ? 6.0F
                : projectile instanceof WitherSkull ? 8.0F : 2.0F;
    }
}
