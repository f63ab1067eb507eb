package net.selnelix.tbatec.spell;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Element arts: a prison that roots an aimed target, and an orrery of orbs
 * circling the caster.
 */
public final class ElementArts {

    /**
     * Shared unit up vector, used as the facing of effects and as the push direction when no
     * horizontal one exists.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);


    /**
     * Holds a live target in place; the bars follow it and it is hurt once per second until the
     * cast ends.
     */
    private static final class PrisonCast extends SpellShapes.Cast {
        final LivingEntity target;
        final SpellFxEntity fx;

        PrisonCast(ServerPlayer c, SpellData s, LivingEntity target) {
            super(c, s.getElement(), s.getPower(), s.getDuration());
            this.target = target;
            this.fx = SpellFxEntity.spawn(level,
                    SpellFxEntity.Kind.PRISON, element,
                    target.position(), UP, power, target.getBbWidth(), target.getBbHeight(),
                    duration, s.getTint(), c);
            // The root lasts the full duration, with no ambient flag and no particles; end() lifts
            // it, so a prison that stops early frees its target at once.
            target.addEffect(new MobEffectInstance(
                    ModEffects.ROOTED, duration, 0, false, false));
        }

        @Override boolean step() {
            // A dead target or one that changed level ends the prison, and end() still lifts the
            // root.
            if (!target.isAlive() || target.level() != level) return true;
            fx.setPos(target.position());   // the bars follow a moving target
            if (age % 20 == 0) {            // damage once per second
                SpellTargeting.hitWithSpell(
                        caster, target, element,
                        ManaProgressionConfig.damage(
                                SpellData.Shape.PRISON, power),
                        power, UP);
            }
            return false;
        }

        @Override void end() {
            target.removeEffect(ModEffects.ROOTED);
            // The effect entity was spawned with the same duration, so after a full run it expires
            // on its own; it is finished here only when the prison stops early.
            if (fx.isRemoved() || age >= duration) return;
            fx.finish();
        }
    }

    /** ORBIT (orrery): small orbs circle the caster, each launching toward the nearest target. */
    public static void orbit(ServerPlayer caster, SpellData spell) {
        // One orrery per caster: any running one is removed before the new one is added.
        SpellShapes.removeOrbits(caster);
        SpellShapes.add(new OrbitCast(caster, spell));
        caster.serverLevel().playSound(null, caster.blockPosition(),
                SoundEvents.ILLUSIONER_PREPARE_MIRROR, SoundSource.PLAYERS, 0.8F, 1.3F);
    }

    /** The orrery circling its caster; any previous one is removed when a new one starts. */
    static final class OrbitCast extends SpellShapes.Cast {
        final SpellData spell;
        final SpellFxEntity fx;
        int orbs;
        int cooldown;

        OrbitCast(ServerPlayer c, SpellData s) {
            super(c, s.getElement(), s.getPower(), s.getDuration());
            spell = s;
            // Orbs = 2 + power/2 rounded down, clamped to 2..6; power 3 gives 3 and power 9 or
            // more gives 6.
            orbs = Mth.clamp(2 + (int) (s.getPower() / 2f), 2, 6);
            fx = SpellFxEntity.spawn(level,
                    SpellFxEntity.Kind.ORBIT, element,
                    c.position(), UP, power, 1f, orbs, duration, s.getTint(), c);
        }

        @Override boolean step() {
            fx.setPos(caster.position());   // the orrery follows its caster
            // After a launch the orrery waits 10 ticks before it looks for a target again.
            if (cooldown > 0) { cooldown--; return false; }
            float range = spell.getRange();
            Vec3 eye = caster.getEyePosition();
            // The box is a cube around the caster, so targets are filtered again by true distance;
            // the nearest visible one within range is chosen.
            LivingEntity best = targets(caster.getBoundingBox().inflate(range)).stream()
                    .filter(e -> e.distanceTo(caster) <= range && SpellTargeting.isSpellTargetVisible(caster, eye, e))
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(caster)))
                    .orElse(null);
            if (best == null) return false;

            // The next orb leaves the orrery toward it as a bolt.
            double a = age * 0.12 + orbs * Math.PI * 2 / 6;
            Vec3 from = caster.position().add(Math.cos(a) * 1.1, 1.5, Math.sin(a) * 1.1);
            Vec3 dir = best.getBoundingBox().getCenter().subtract(from).normalize();
            // Damage is linear in power: the power-1 ORBIT damage times power, divided by 0.6. The
            // bolt flies range + 4, so a target at the edge of range is still reached.
            SpellShapes.spawnProjectile(caster, element, from, dir,
                    power * ManaProgressionConfig.damage(
                            SpellData.Shape.ORBIT, 1) / 0.6f,
                    spell.getSpeed(), range + 4, BoltEntity.Style.BOLT,
                    spell.getTint(), 1);
            level.sendParticles(ParticleTypes.FLASH, from.x, from.y, from.z, 1, 0, 0, 0, 0);
            orbs--;
            fx.setExtra(orbs);             // the rings thin as the orrery empties
            cooldown = 10;
            // Each launch spends an orb; the cast ends once none are left.
            return orbs <= 0;   // the casting ends when the orrery is spent
        }

        /**
         * Unlike the other arts, this one always finishes a live effect, since the orrery can run
         * dry before its duration is up.
         */
        @Override void end() { if (!fx.isRemoved()) fx.finish(); }
    }

    private ElementArts() {}

    /**
     * PRISON: roots the aimed target, holding it in place and damaging it
     * for the whole duration.
     *
     * @return false (no cast) if there is nothing in line to imprison.
     */
    public static boolean prison(ServerPlayer caster, SpellData spell) {
        // aimedEnemy returns null when nothing is aimed at or near the aim line.
        LivingEntity target = aimedEnemy(caster, spell.getRange());
        if (target == null) return false;

        SpellShapes.add(new PrisonCast(caster, spell, target));
        caster.serverLevel().playSound(null, target.blockPosition(),
                SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1f, 0.8f);
        return true;
    }

    /** The entity the caster aims at, or else the closest affectable one near the aim line. */
    static LivingEntity aimedEnemy(ServerPlayer caster, float range) {
        // A direct ray hit wins; otherwise the fallback picks the affectable entity closest to the
        // line, not the one closest to the caster.
        Vec3 eye = caster.getEyePosition();
        Vec3 end = eye.add(caster.getLookAngle().scale(range));
        EntityHitResult hit = SpellTargeting.rayTraceEntity(caster, eye, end);
        if (hit != null && hit.getEntity() instanceof LivingEntity l
                && SpellTargeting.canSpellAffect(caster, l)) return l;

        // Else: the closest affectable entity near the aim line.
        LivingEntity best = null; double bestD = Double.MAX_VALUE;
        Vec3 look = caster.getLookAngle();
        for (LivingEntity l : caster.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, end).inflate(1.5),
                t -> SpellTargeting.canSpellAffect(caster, t))) {
            Vec3 to = l.getBoundingBox().getCenter().subtract(eye);
            double along = to.dot(look);
            // The look vector has unit length, so along is the distance along the aim line;
            // anything behind the eyes or beyond range is skipped.
            if (along <= 0 || along > range) continue;
            // Off is the perpendicular distance from the aim line; it must stay under 1.5, the
            // same margin the search box was inflated by.
            double off = to.subtract(look.scale(along)).length();
            if (off < 1.5 && off < bestD && SpellTargeting.isSpellTargetVisible(caster, eye, l)) { bestD = off; best = l; }
        }
        return best;
    }

    /*
     * Element arts, second half: a chain of arcs leaping from foe to foe, a fissure
     * running along the ground, a tether that drags its target in, a mirror ward of
     * panes circling the caster, a brand that bursts on its bearer, and a tempest
     * raining strikes on an area.
     */

    /** Ticks between two leaps of a chain. */
    private static final int LEAP_TICKS = 4;
    /** How long a tether holds, at most, while it drags its target in. */
    private static final int TETHER_TICKS = 30;
    /** Ticks the tether takes to draw taut before it pulls. */
    private static final int TETHER_LATCH = 6;
    /** A dragged target is let go this close to the caster. */
    private static final double TETHER_STOP = 2.5;
    /** Orbit radius of the mirror ward's panes. */
    private static final float WARD_RADIUS = 1.15f;
    /** Height of the tempest's cloud band, which its strikes fall from. */
    private static final float STORM_HEIGHT = 7f;
    /** Ticks between two strikes of a tempest. */
    private static final int STRIKE_TICKS = 12;
    /** How long a paralysis holds. */
    private static final int PARALYSIS_TICKS = 10;

    /**
     * The casting hand: half a block before the eyes, a little to the right and
     * below them, where the client draws tethers and arcs from.
     */
    public static Vec3 hand(ServerPlayer caster) {
        Vec3 look = caster.getLookAngle();
        // The look direction turned a quarter turn in the horizontal plane, which points to the
        // caster's right. Looking straight up or down leaves no horizontal part, so +X is used
        // instead.
        Vec3 side = new Vec3(-look.z, 0, look.x);
        side = side.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : side.normalize();
        return caster.getEyePosition().add(look.scale(0.5)).add(side.scale(0.32)).add(0, -0.4, 0);
    }

    /** Paralyses for half a second: no moving, jumping or striking. */
    public static void paralyse(LivingEntity target) {
        // 10 ticks is half a second at 20 ticks per second.
        target.addEffect(new MobEffectInstance(ModEffects.PARALYZED, PARALYSIS_TICKS, 0));
    }

    /** Panes a mirror ward raises, by power. */
    public static int wardPanels(float power) {
        // Same formula as the orrery: power 4 gives 4 panes, and power 8 or more gives 6.
        return Mth.clamp(2 + (int) (power / 2f), 2, 6);
    }

    /** Radius of a brand's burst, by power. */
    public static float brandRadius(float power) {
        // Power 10 gives 3.5 blocks; the 6-block cap is reached at power 22.5.
        return Mth.clamp(1.5f + power * 0.2f, 1.5f, 6f);
    }

    /** Radius of a tempest, by power. */
    public static float tempestRadius(float power) {
        // Power 10 gives 6.5 blocks; the 8-block cap is reached at power 14.3 or so.
        return Mth.clamp(3f + power * 0.35f, 3f, 8f);
    }

    // ------------------------------------------------------------------ chain

    /**
     * CHAIN: an arc from the hand to the aimed foe, leaping on to the nearest foe
     * not yet struck, one leap every few ticks. Each strike paralyses briefly.
     *
     * @return false (no cast) if there is nothing in line to strike.
     */
    public static boolean chain(ServerPlayer caster, SpellData spell) {
        LivingEntity first = ElementArts.aimedEnemy(caster, spell.getRange());
        if (first == null) return false;
        SpellShapes.add(new ChainCast(caster, spell, first));
        return true;
    }

    /** Strikes a chain lands in all, by power. */
    private static int chainStrikes(float power) {
        // Power 8 gives 5 strikes; the cap of 8 is reached at power 20.
        return Mth.clamp(3 + (int) (power / 4f), 3, 8);
    }

    private static final class ChainCast extends SpellShapes.Cast {
        final int tint;
        final int strikes;
        final Set<UUID> struck = new HashSet<>();
        LivingEntity target;
        Vec3 last;

        ChainCast(ServerPlayer c, SpellData s, LivingEntity first) {
            // The duration allows one leap every LEAP_TICKS for each strike, e.g. 5 strikes last
            // 20 ticks.
            super(c, s.getElement(), s.getPower(), chainStrikes(s.getPower()) * LEAP_TICKS);
            tint = s.getTint();
            strikes = chainStrikes(s.getPower());
            target = first;
            // The first arc is drawn from the casting hand; later arcs start from the previous
            // foe.
            last = hand(c);
        }

        @Override boolean step() {
            if (age % LEAP_TICKS != 0) return false;
            if (target == null || !target.isAlive() || target.level() != level) return true;
            // Kept in a local because the lambda below needs a fixed reference and target is
            // reassigned further down.
            LivingEntity struckNow = target;
            Vec3 to = struckNow.getBoundingBox().getCenter();
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.ARC, element,
                    last, to.subtract(last), power, 1f, 0f, 8, tint, caster);
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element,
                    struckNow.position(), UP, power, 0.8f, 0f, 10, tint, caster);
            // Each leap loses a fifth of the arc's strength.
            float damage = ManaProgressionConfig.damage(SpellData.Shape.CHAIN, power)
                    * (float) Math.pow(0.8, struck.size());
            Vec3 travel = to.subtract(last).normalize();
            // Recorded after the damage is computed, so the first strike lands at full strength.
            struck.add(struckNow.getUUID());
            // The chain is the leaping itself: hits inside it do not chain again.
            SpellContext.chain(() -> {
                if (SpellTargeting.hitWithSpell(caster, struckNow, element, damage, power, travel))
                    paralyse(struckNow);
            });
            sound(level, to, SoundEvents.LIGHTNING_BOLT_IMPACT, 0.6f, 1.4f + level.random.nextFloat() * 0.3f);

            if (struck.size() >= strikes) return true;
            // The leap reach is 5 + power/10 blocks, capped at 10 from power 50.
            double reach = Math.min(10, 5 + power * 0.1);
            LivingEntity next = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity e : targets(struckNow.getBoundingBox().inflate(reach))) {
                double d = e.distanceToSqr(struckNow);
                // Foes already struck are never chosen again, so the chain cannot loop back. A
                // strict < keeps the first one found on ties.
                if (struck.contains(e.getUUID()) || d > reach * reach || d >= best) continue;
                // Line of sight is checked from the struck foe's centre, not from the caster.
                if (!SpellTargeting.isSpellTargetVisible(caster, to, e)) continue;
                best = d;
                next = e;
            }
            last = to;
            target = next;
            // The chain stops early when no foe is left within reach.
            return next == null;
        }
    }

    // ---------------------------------------------------------------- fissure

    /**
     * FISSURE: a crack that runs along the ground ahead of the caster at the
     * spell's speed, throwing up each body it reaches.
     *
     * @return false (no cast) if there is no ground ahead to split.
     */
    public static boolean fissure(ServerPlayer caster, SpellData spell) {
        ServerLevel level = caster.serverLevel();
        Vec3 dir = flatLook(caster);
        // The crack opens just ahead of the caster, on the ground there.
        Vec3 ahead = caster.position().add(dir.scale(1.2));
        // The ground is searched from the caster's height; NaN means none was found and nothing is
        // cast.
        double ground = SpellShapes.findGround(level, ahead.x, ahead.z, caster.getY());
        if (Double.isNaN(ground)) return false;

        Vec3 head = new Vec3(ahead.x, ground, ahead.z);
        float range = spell.getRange();
        // Speed is floored at 0.3 to bound the lifetime: range 12 at speed 0.3 gives 40 ticks.
        float speed = Math.max(0.3f, spell.getSpeed());
        // Power 10 gives a crack 1.1 blocks wide.
        float width = 0.7f + spell.getPower() * 0.04f;
        int life = Mth.ceil(range / speed);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.FISSURE, spell.getElement(), head, dir.scale(range),
                spell.getPower(), width, speed, life + 16, spell.getTint(), caster);
        SpellShapes.add(new FissureCast(caster, spell, head, dir, range, speed, width));
        sound(level, head, SoundEvents.GENERIC_EXPLODE.value(), 0.7f, 0.6f);
        return true;
    }

    private static final class FissureCast extends SpellShapes.Cast {
        final Vec3 origin;
        final Vec3 dir;
        final float range;
        final float speed;
        final float width;
        final Set<UUID> hit = new HashSet<>();
        double reached;
        double ground;

        FissureCast(ServerPlayer c, SpellData s, Vec3 origin, Vec3 dir, float range, float speed, float width) {
            // Two spare ticks beyond the travel time, so the last step that reaches range still
            // runs.
            super(c, s.getElement(), s.getPower(), Mth.ceil(range / speed) + 2);
            this.origin = origin;
            this.dir = dir;
            this.range = range;
            this.speed = speed;
            this.width = width;
            // Each ground search starts from the last height found, so the crack follows slopes.
            this.ground = origin.y;
        }

        @Override boolean step() {
            double from = reached;
            // The tip advances by speed per tick and stops at range; with speed 0.5 it reaches
            // 0.5, 1.0, 1.5 blocks and so on.
            double reachedTo = Math.min(range, (age + 1) * speed);
            // Walk the ground half a block at a time; the crack ends where the ground does.
            while (reached + 0.5 <= reachedTo + 1e-6) {
                reached += 0.5;
                Vec3 at = origin.add(dir.scale(reached));
                double found = SpellShapes.findGround(level, at.x, at.z, ground);
                // Running out of ground ends the whole cast, before any body in this tick's band
                // is hit.
                if (Double.isNaN(found)) return true;
                ground = found;
                // round(reached * 2) counts half-block steps, so terrain and particle effects fall
                // on every third step, one each 1.5 blocks.
                if (Math.round(reached * 2) % 3 != 0) continue;
                Vec3 foot = new Vec3(at.x, found, at.z);
                SpellEnvironment.affect(level, foot, 1.0, element);
                SpellParticleEffects.impact(caster, element, foot.add(0, 0.2, 0), power);
            }
            Vec3 back = origin.add(dir.scale(from));
            Vec3 tip = origin.add(dir.scale(reachedTo));
            double side = width * 0.5 + 0.6;
            // The band covers only this tick's new stretch, from 0.5 below to 2.5 above the last
            // ground height. It is widened along the world X and Z axes, not across the crack's
            // direction.
            AABB band = new AABB(back.x, ground - 0.5, back.z, tip.x, ground + 2.5, tip.z).inflate(side, 0, side);
            float damage = ManaProgressionConfig.damage(SpellData.Shape.FISSURE, power);
            double lift = 0.5 + power * 0.03;
            for (LivingEntity e : targets(band)) {
                // A body is recorded before the hit is tried, so each body is struck at most once
                // per fissure, even when the hit fails.
                if (!hit.add(e.getUUID())) continue;
                if (!SpellTargeting.hitWithSpell(caster, e, element, damage, power, dir)) continue;
                SpellShapes.fling(e, dir.x * 0.15, lift, dir.z * 0.15);
            }
            if (age % 3 == 0) sound(level, tip, SoundEvents.STONE_BREAK, 0.8f, 0.6f + level.random.nextFloat() * 0.2f);
            // The cast ends once the tip reaches full range.
            return reachedTo >= range;
        }
    }

    // ----------------------------------------------------------------- tether

    /**
     * TETHER: a line from the hand to the aimed foe that draws taut and drags it
     * in toward the caster.
     *
     * @return false (no cast) if there is nothing in line to bind.
     */
    public static boolean tether(ServerPlayer caster, SpellData spell) {
        LivingEntity target = ElementArts.aimedEnemy(caster, spell.getRange());
        if (target == null) return false;
        SpellShapes.add(new TetherCast(caster, spell, target));
        sound(caster.serverLevel(), caster.position(), SoundEvents.CHAIN_PLACE, 1f, 0.8f);
        return true;
    }

    private static final class TetherCast extends SpellShapes.Cast {
        final LivingEntity target;
        final SpellFxEntity fx;

        TetherCast(ServerPlayer c, SpellData s, LivingEntity target) {
            // A tether always lasts TETHER_TICKS, whatever the spell's duration.
            super(c, s.getElement(), s.getPower(), TETHER_TICKS);
            this.target = target;
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.TETHER, element,
                    c.position(), UP, power, 1f, 0f, duration, s.getTint(), c, target);
            // The damage is dealt once, on binding, with the push aimed toward the caster.
            SpellTargeting.hitWithSpell(caster, target, element,
                    ManaProgressionConfig.damage(SpellData.Shape.TETHER, power), power,
                    c.position().subtract(target.position()).normalize());
        }

        @Override boolean step() {
            if (!target.isAlive() || target.level() != level) return true;
            fx.setPos(caster.position());   // the line stays with its caster
            // For the first TETHER_LATCH ticks the line only draws taut and does not pull.
            if (age < TETHER_LATCH) return false;
            Vec3 in = caster.position().subtract(target.position());
            double distance = in.length();
            // Within TETHER_STOP blocks the target is let go.
            if (distance <= TETHER_STOP) return true;
            // Pace is a quarter of the distance, at least 0.4 and at most 1.5 + power/20. At
            // distance 10 and power 10 that is min(2.0, 2.5) = 2.0; at distance 4 it is 1.0.
            double pace = Math.min(1.5 + power * 0.05, Math.max(0.4, distance * 0.25));
            Vec3 pull = in.scale(pace / distance);
            // A small upward component is added to the pull.
            target.setDeltaMovement(pull.x, pull.y + 0.08, pull.z);
            // Marks the entity so the server sends the new velocity to clients.
            target.hurtMarked = true;
            // Clears fall distance so being dragged through the air does not add fall damage.
            target.fallDistance = 0f;
            return false;
        }

        @Override void end() {
            // On release the target keeps a fifth of its velocity, so it does not fly on past the
            // caster.
            if (target.isAlive()) target.setDeltaMovement(target.getDeltaMovement().scale(0.2));
            if (!fx.isRemoved() && age < duration) fx.finish();
        }
    }

    // ------------------------------------------------------------- mirror ward

    /**
     * MIRROR_WARD: panes circling the caster. Each pane turns one incoming
     * projectile back on its shooter, or strikes and throws back one body that
     * presses in; the ward ends when its panes are spent. A new ward replaces the old.
     */
    public static void mirrorWard(ServerPlayer caster, SpellData spell) {
        // One ward per caster: any ward this caster already has is dropped first.
        SpellShapes.removeIf(cast -> cast instanceof WardCast && cast.caster == caster);
        SpellShapes.add(new WardCast(caster, spell));
        sound(caster.serverLevel(), caster.position(), SoundEvents.ILLUSIONER_PREPARE_MIRROR, 0.8f, 1.2f);
    }

    private static final class WardCast extends SpellShapes.Cast {
        final SpellFxEntity fx;
        int panels;
        int cooldown;

        WardCast(ServerPlayer c, SpellData s) {
            super(c, s.getElement(), s.getPower(), s.getDuration());
            panels = wardPanels(s.getPower());
            fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.WARD, element,
                    c.position(), UP, power, WARD_RADIUS, panels, duration, s.getTint(), c);
        }

        @Override boolean step() {
            fx.setPos(caster.position());   // the panes circle their caster
            // After a pane is spent, the ward rests 5 ticks.
            if (cooldown > 0) { cooldown--; return false; }
            Vec3 centre = caster.getBoundingBox().getCenter();

            // The first projectile coming in is turned back on whoever sent it.
            List<Projectile> incoming = level.getEntitiesOfClass(Projectile.class,
                    caster.getBoundingBox().inflate(WARD_RADIUS + 1.5),
                    p -> p.isAlive() && p.getOwner() != caster);
            for (Projectile p : incoming) {
                Vec3 velocity = p.getDeltaMovement();
                // Only projectiles moving toward the ward's centre (positive dot product) count.
                if (velocity.dot(centre.subtract(p.position())) <= 0) continue;
                Entity shooter = p.getOwner();
                // A projectile is aimed back at its shooter when the shooter is in this level;
                // otherwise its velocity is simply reversed.
                Vec3 back = shooter != null && shooter.level() == level
                        ? shooter.getBoundingBox().getCenter().subtract(p.position())
                        : velocity.reverse();
                // If the direction back is near zero, the projectile is pushed straight outward
                // from the centre.
                if (back.lengthSqr() < 1.0E-6) back = p.position().subtract(centre);
                // The reflected projectile keeps its speed, but never goes slower than 0.3.
                p.setDeltaMovement(back.normalize().scale(Math.max(0.3, velocity.length())));
                p.setOwner(caster);
                // Flags the velocity change for sending to clients.
                p.hasImpulse = true;
                sound(level, p.position(), SoundEvents.BREEZE_DEFLECT, 1f, 1.2f);
                // At most one projectile is reflected per tick, and it spends one pane.
                return spend(p.position());
            }

            // Else the first body pressing in is struck and thrown back.
            float damage = ManaProgressionConfig.damage(SpellData.Shape.MIRROR_WARD, power);
            for (LivingEntity e : targets(caster.getBoundingBox().inflate(WARD_RADIUS + 0.5))) {
                Vec3 out = e.position().subtract(caster.position());
                Vec3 flat = new Vec3(out.x, 0, out.z);
                // A body straight above or below the caster is pushed along the look direction
                // instead.
                flat = flat.lengthSqr() < 1.0E-6 ? caster.getLookAngle() : flat.normalize();
                // A hit that does not land spends no pane.
                if (!SpellTargeting.hitWithSpell(caster, e, element, damage, power, flat)) continue;
                SpellShapes.fling(e, flat.x * 0.6, 0.25, flat.z * 0.6);
                sound(level, e.position(), SoundEvents.AMETHYST_BLOCK_HIT, 1f, 0.8f);
                return spend(e.getBoundingBox().getCenter());
            }
            return false;
        }

        /** Spends a pane; true when none are left. */
        private boolean spend(Vec3 at) {
            panels--;
            fx.setExtra(panels);             // the ring thins as the panes shatter
            cooldown = 5;
            level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 1, 0, 0, 0, 0);
            if (panels <= 0) sound(level, caster.position(), SoundEvents.GLASS_BREAK, 1f, 1.1f);
            return panels <= 0;
        }

        @Override void end() {
            if (!fx.isRemoved() && age < duration) fx.finish();
        }
    }

    // ------------------------------------------------------------------- mark

    /**
     * MARK: brands the aimed foe with a sigil that follows it for the duration,
     * then bursts on it, hurting everything around.
     *
     * @return false (no cast) if there is nothing in line to brand.
     */
    public static boolean mark(ServerPlayer caster, SpellData spell) {
        LivingEntity target = ElementArts.aimedEnemy(caster, spell.getRange());
        if (target == null) return false;
        SpellShapes.add(new MarkCast(caster, spell, target));
        sound(caster.serverLevel(), target.position(), SoundEvents.ENCHANTMENT_TABLE_USE, 1f, 0.7f);
        return true;
    }

    private static final class MarkCast extends SpellShapes.Cast {
        final LivingEntity target;
        final SpellFxEntity fx;
        final int tint;

        MarkCast(ServerPlayer c, SpellData s, LivingEntity target) {
            super(c, s.getElement(), s.getPower(), s.getDuration());
            this.target = target;
            this.tint = s.getTint();
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.SIGIL, element,
                    target.position(), UP, power, Math.max(0.6f, target.getBbWidth()), 0f,
                    duration, tint, c, target);
        }

        @Override boolean step() {
            if (!target.isAlive() || target.level() != level) return true;
            fx.setPos(target.position());   // the brand goes where its bearer goes
            return false;
        }

        @Override void end() {
            // Only a brand that ran its full course on a living bearer bursts.
            if (age >= duration && target.isAlive() && target.level() == level) burst();
            else if (!fx.isRemoved()) fx.finish();
        }

        private void burst() {
            Vec3 centre = target.getBoundingBox().getCenter();
            float radius = brandRadius(power);
            float damage = ManaProgressionConfig.damage(SpellData.Shape.MARK, power);
            // The bearer takes full damage and is excluded from the falloff loop below.
            SpellTargeting.hitWithSpell(caster, target, element, damage, power, UP);
            for (LivingEntity e : targets(new AABB(centre, centre).inflate(radius))) {
                if (e == target) continue;
                Vec3 offset = e.getBoundingBox().getCenter().subtract(centre);
                double distance = offset.length();
                if (distance > radius || !SpellTargeting.isSpellTargetVisible(caster, centre, e)) continue;
                // Damage falls off linearly from full at the centre to half at the edge: at radius
                // 4 and distance 2 it is 75%.
                float fraction = (float) (1.0 - 0.5 * distance / radius);
                SpellTargeting.hitWithSpell(caster, e, element, damage * fraction, power,
                        distance < 0.01 ? UP : offset.normalize());
            }
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, target.position().add(0, 0.1, 0), UP,
                    power, radius, 0f, 14, tint, caster);
            SpellEnvironment.affect(level, centre, radius, element);
            sound(level, centre, SoundEvents.GENERIC_EXPLODE.value(), 1f, 1.1f);
        }
    }

    // ---------------------------------------------------------------- tempest

    /**
     * TEMPEST: a storm over the aimed ground, striking a foe beneath it (or else a
     * random spot) every {@link #STRIKE_TICKS} ticks. Each strike paralyses briefly.
     *
     * @return false (no cast) if there is no ground at the aimed spot.
     */
    public static boolean tempest(ServerPlayer caster, SpellData spell) {
        ServerLevel level = caster.serverLevel();
        Vec3 eye = caster.getEyePosition();
        // The aim trace reaches at least one block, even for a spell with a shorter range.
        Vec3 aim = SpellTargeting.rayTraceClosest(caster, eye, Math.max(1.0f, spell.getRange())).getLocation();
        // The ground is searched from the aim point's height. If none is found, a block hit is
        // sought up to 10 blocks straight below.
        double groundY = SpellShapes.findGround(level, aim.x, aim.z, aim.y);
        if (Double.isNaN(groundY)) {
            var surface = level.clip(new ClipContext(aim, aim.add(0.0, -10.0, 0.0),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            if (surface.getType() == HitResult.Type.MISS) return false;
            groundY = surface.getLocation().y;
        }
        Vec3 center = new Vec3(aim.x, groundY, aim.z);
        SpellShapes.add(new TempestCast(caster, spell, center));
        sound(level, center, SoundEvents.LIGHTNING_BOLT_THUNDER, 0.6f, 0.7f);
        return true;
    }

    private static final class TempestCast extends SpellShapes.Cast {
        final Vec3 center;
        final float radius;
        final int tint;
        final SpellFxEntity fx;

        TempestCast(ServerPlayer c, SpellData s, Vec3 center) {
            super(c, s.getElement(), s.getPower(), s.getDuration());
            this.center = center;
            this.radius = tempestRadius(s.getPower());
            this.tint = s.getTint();
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.STORM, element,
                    center, UP, power, radius, STORM_HEIGHT, duration, tint, c);
            // The area is affected once, when the storm forms.
            SpellEnvironment.affect(level, center, radius, element);
        }

        @Override boolean step() {
            // The cloud gathers before the first strike falls.
            if (age % STRIKE_TICKS != STRIKE_TICKS - 2) return false;
            // The box reaches 4 blocks up and down and is then trimmed to a horizontal circle.
            List<LivingEntity> below = targets(new AABB(center, center).inflate(radius, 4, radius)).stream()
                    .filter(e -> Math.hypot(e.getX() - center.x, e.getZ() - center.z) <= radius)
                    .toList();
            Vec3 at;
            if (!below.isEmpty()) {
                // A random foe below is struck, not the nearest one.
                at = below.get(level.random.nextInt(below.size())).position();
            } else {
                double angle = level.random.nextDouble() * Math.PI * 2;
                // The square root spreads random strikes evenly over the area, within 80% of the
                // radius.
                double reach = radius * 0.8 * Math.sqrt(level.random.nextDouble());
                Vec3 point = center.add(Math.cos(angle) * reach, 0, Math.sin(angle) * reach);
                double ground = SpellShapes.findGround(level, point.x, point.z, center.y);
                // Without ground there, the strike falls at the centre's height.
                at = Double.isNaN(ground) ? point : new Vec3(point.x, ground, point.z);
            }
            strike(at);
            // Only the duration ends a tempest.
            return false;
        }

        private void strike(Vec3 at) {
            // Power 10 gives a 2.2-block strike; the 3-block cap is reached at power 18.
            float reach = Math.min(3f, 1.2f + power * 0.1f);
            float damage = ManaProgressionConfig.damage(SpellData.Shape.TEMPEST, power);
            for (LivingEntity e : targets(new AABB(at, at).inflate(reach, 3, reach))) {
                // Distance is measured horizontally and extended by half the body's width; the
                // height reach is 3 blocks each way.
                if (Math.hypot(e.getX() - at.x, e.getZ() - at.z) > reach + e.getBbWidth() * 0.5) continue;
                Vec3 away = e.position().subtract(at);
                if (SpellTargeting.hitWithSpell(caster, e, element, damage, power,
                        away.lengthSqr() < 1.0E-4 ? UP : away.normalize())) paralyse(e);
            }
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.STRIKE, element, at, UP,
                    power, STORM_HEIGHT, 0f, 12, tint, caster);
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, at.add(0, 0.1, 0), UP,
                    power, reach, 0f, 12, tint, caster);
            SpellEnvironment.affect(level, at, reach, element);
            sound(level, at, SoundEvents.LIGHTNING_BOLT_IMPACT, 0.8f, 0.9f + level.random.nextFloat() * 0.3f);
        }

        @Override void end() {
            if (!fx.isRemoved() && age < duration) fx.finish();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The flat direction the caster faces; straight up or down falls back to the body's yaw. */
    private static Vec3 flatLook(ServerPlayer caster) {
        Vec3 look = caster.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // When the caster looks straight up or down, the horizontal part vanishes, so the body yaw
        // is used instead.
        return flat.lengthSqr() < 1.0E-4
                ? Vec3.directionFromRotation(0, caster.getYRot()) : flat.normalize();
    }

    private static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch);
    }
}
