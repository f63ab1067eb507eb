package net.selnelix.tbatec.spell;

import java.util.Comparator;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Element arts: a prison that roots an aimed target, and an orrery of orbs
 * circling the caster.
 */
public final class ElementArts {

    private static final Vec3 UP = new Vec3(0, 1, 0);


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
            target.addEffect(new MobEffectInstance(
                    ModEffects.ROOTED, duration, 0, false, false));
        }

        @Override boolean step() {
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
            if (fx.isRemoved() || age >= duration) return;
            fx.finish();
        }
    }

    /** ORBIT (orrery): small orbs circle the caster, each launching toward the nearest target. */
    public static void orbit(ServerPlayer caster, SpellData spell) {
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
            orbs = Mth.clamp(2 + (int) (s.getPower() / 2f), 2, 6);
            fx = SpellFxEntity.spawn(level,
                    SpellFxEntity.Kind.ORBIT, element,
                    c.position(), UP, power, 1f, orbs, duration, s.getTint(), c);
        }

        @Override boolean step() {
            fx.setPos(caster.position());   // the orrery follows its caster
            if (cooldown > 0) { cooldown--; return false; }
            float range = spell.getRange();
            Vec3 eye = caster.getEyePosition();
            LivingEntity best = targets(caster.getBoundingBox().inflate(range)).stream()
                    .filter(e -> e.distanceTo(caster) <= range && SpellTargeting.isSpellTargetVisible(caster, eye, e))
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(caster)))
                    .orElse(null);
            if (best == null) return false;

            // The next orb leaves the orrery toward it as a bolt.
            double a = age * 0.12 + orbs * Math.PI * 2 / 6;
            Vec3 from = caster.position().add(Math.cos(a) * 1.1, 1.5, Math.sin(a) * 1.1);
            Vec3 dir = best.getBoundingBox().getCenter().subtract(from).normalize();
            SpellShapes.spawnProjectile(caster, element, from, dir,
                    power * ManaProgressionConfig.damage(
                            SpellData.Shape.ORBIT, 1) / 0.6f,
                    spell.getSpeed(), range + 4, BoltEntity.Style.BOLT,
                    spell.getTint(), 1);
            level.sendParticles(ParticleTypes.FLASH, from.x, from.y, from.z, 1, 0, 0, 0, 0);
            orbs--;
            fx.setExtra(orbs);             // the rings thin as the orrery empties
            cooldown = 10;
            return orbs <= 0;   // the casting ends when the orrery is spent
        }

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
        LivingEntity target = aimedEnemy(caster, spell.getRange());
        if (target == null) return false;

        SpellShapes.add(new PrisonCast(caster, spell, target));
        caster.serverLevel().playSound(null, target.blockPosition(),
                SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1f, 0.8f);
        return true;
    }

    /** The entity the caster aims at, or else the closest affectable one near the aim line. */
    static LivingEntity aimedEnemy(ServerPlayer caster, float range) {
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
            if (along <= 0 || along > range) continue;
            double off = to.subtract(look.scale(along)).length();
            if (off < 1.5 && off < bestD && SpellTargeting.isSpellTargetVisible(caster, eye, l)) { bestD = off; best = l; }
        }
        return best;
    }
}
