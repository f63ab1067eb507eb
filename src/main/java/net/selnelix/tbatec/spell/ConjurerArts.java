package net.selnelix.tbatec.spell;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The heavy spell arts:
 *
 * <ul>
 *   <li><b>EARTH BASTION</b> — a three-block-wide, three-block-high stone wall raised in front of
 *       the caster. It soaks projectiles and direct attacks until its health runs out, and pushes
 *       living things back out of itself.</li>
 *   <li><b>FIELD</b> — elemental ground around the targeted spot that damages and slows what
 *       stands in it. FIRE burns; every other element freezes.</li>
 *   <li><b>GALE</b> — a forward blast around the caster: knockback on everything ahead of the
 *       caster, and nearby projectiles get deflected.</li>
 * </ul>
 */
public final class ConjurerArts {
  /**
   * Horizontal walls and fields use this as their facing. A wall's along-axis is its facing
   * crossed with this.
   */
  private static final Vec3 UP = new Vec3(0, 1, 0);
  /** Live bastions by their wall entity — read by {@link #onIncomingDamage}. */
  private static final Map<SpellFxEntity, BastionCast> BASTIONS = new WeakHashMap<>();

  private ConjurerArts() {
  }

  // ---------------------------------------------------------------------------------------------
  // Spear on-hit effects
  // ---------------------------------------------------------------------------------------------

  public static void spearHit(LivingEntity target, SpellData.Element element, float power) {
    switch (element) {
      // The time is in seconds, so the remaining fire ticks are divided by 20. This never shortens
      // a burn already running. At power 10 the target burns at least 3 + 2 = 5 s.
      case FIRE -> target.igniteForSeconds(Math.max(target.getRemainingFireTicks() / 20f, 3f + power * 0.2f));
      case WATER -> {
        // Frost: slow the target and hold it frozen for another 2 s.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
        // Frozen ticks are pushed 40 past the freeze threshold, and the max keeps any longer
        // freeze.
        target.setTicksFrozen(Math.max(target.getTicksFrozen(), target.getTicksRequiredToFreeze() + 40));
        if (target.level() instanceof ServerLevel sl) {
          var c = target.getBoundingBox().getCenter();
          sl.sendParticles(ParticleTypes.SNOWFLAKE, c.x, c.y, c.z, 12, 0.25, 0.35, 0.25, 0.04);
        }
      }
      default -> {
      }
    }
  }

  // ---------------------------------------------------------------------------------------------
  // GALE — a blast of wind ahead of the caster. Knockback is applied directly, softened only by
  // the target's knockback resistance, and every projectile caught in the bubble is shoved
  // away from the caster.
  // ---------------------------------------------------------------------------------------------

  public static void windGust(ServerPlayer caster, SpellData data) {
    ServerLevel level = caster.serverLevel();
    Vec3 fwd = caster.getLookAngle();
    // When looking straight up or down the flattened look vector is near zero, so the body yaw
    // gives the heading instead.
    Vec3 flat = new Vec3(fwd.x, 0, fwd.z).lengthSqr() < 1e-4
        ? Vec3.directionFromRotation(0, caster.getYRot()) : new Vec3(fwd.x, 0, fwd.z).normalize();
    // Projectile offsets are measured from mid-body, not the feet.
    Vec3 eyeish = caster.position().add(0, caster.getBbHeight() * 0.5, 0);

    // Radius is 4 + 0.5 per power, capped at 8 from power 8. Power 2 gives 5.
    double radius = Math.min(8.0, 4.0 + data.getPower() * 0.5); // the bubble itself
    // Range 20 gives 3.6, the horizontal speed given to an unresisting target.
    double reach = data.getRange()                              // how far the gale carries things
        * 0.18;

    // Live entities within the radius that are not behind the caster.
    for (LivingEntity t : level.getEntitiesOfClass(LivingEntity.class,
        caster.getBoundingBox().inflate(radius),
        t -> SpellTargeting.canSpellAffect(caster, t))) {
      Vec3 rel = t.position().subtract(caster.position());
      Vec3 relFlat = new Vec3(rel.x, 0, rel.z);
      // The query box is a cube, so this trims it to a horizontal circle. The -0.05 threshold lets
      // targets level with the caster's side through.
      if (relFlat.lengthSqr() > radius * radius || relFlat.normalize().dot(flat) < -0.05) continue;
      // A target on the caster's own spot has no direction, so it is thrown along the facing.
      Vec3 away = relFlat.lengthSqr() < 1e-4 ? flat : relFlat.normalize();
      // Constant force: only the mob's own knockback resistance softens it.
      double kb = Mth.clamp(1.0 - t.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0);
      // With resistance 0.6 the factor is 0.4, giving 0.4 × reach sideways and 0.05 + 0.128 lift.
      // Full resistance leaves only the 0.05 lift.
      double power = reach * kb;
      SpellShapes.fling(t, away.x * power, 0.05 + 0.32 * kb, away.z * power);
      // Zero damage; only the wind on-hit effect applies.
      SpellShapes.doElementOnHit(SpellData.Element.WIND, t, 0, away);
    }

    // Projectiles inside the bubble (other than the caster's own) are shoved away with the
    // wind; non-player arrows are handed to the caster.
    for (Projectile pr : level.getEntitiesOfClass(Projectile.class,
        caster.getBoundingBox().inflate(radius + 3), Entity::isAlive)) {
      if (pr.getOwner() == caster) continue;
      Vec3 rel = pr.position().subtract(eyeish);
      Vec3 relFlat = new Vec3(rel.x, 0, rel.z);
      if (relFlat.lengthSqr() > (radius + 3) * (radius + 3)) continue;
      // The length guard comes first so a projectile directly above or below the caster is not
      // culled.
      if (relFlat.lengthSqr() > 1e-4 && relFlat.normalize().dot(flat) < -0.05) continue; // behind the caster
      Vec3 away = relFlat.lengthSqr() < 1e-4 ? flat : relFlat.normalize();
      // Slow projectiles are raised to 0.8 and fast ones keep their speed. The vertical part is
      // always reset to 0.15.
      double speed = Math.max(0.8, pr.getDeltaMovement().length()); // keep a minimum speed
      pr.setDeltaMovement(away.x * speed, 0.15, away.z * speed);
      // Flags the velocity change so it is sent to clients.
      pr.hasImpulse = true;
      if (pr instanceof AbstractArrow arrow) {
        // Arrows owned by players and tridents keep their owner.
        if (!(arrow instanceof ThrownTrident) && !(arrow.getOwner() instanceof Player)) {
          arrow.setOwner(caster);
        }
      }
      level.sendParticles(ParticleTypes.GUST, pr.getX(), pr.getY(), pr.getZ(), 1, 0, 0, 0, 0);
    }

    SpellFxEntity.spawn(level, SpellFxEntity.Kind.GALE, SpellData.Element.WIND,
        caster.position().add(0, 0.1, 0), flat,
        data.getPower(), (float) radius, 0f, 14, data.getTint(), caster);
    level.playSound(null, caster.blockPosition(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
        SoundSource.PLAYERS, 1.0f, 0.9f);
  }

  // ---------------------------------------------------------------------------------------------
  // EARTH BASTION
  // ---------------------------------------------------------------------------------------------

  /** Bastion HP scales with power, never below 5. */
  public static float bastionHealth(float power) {
    // Power 3 gives 15 HP, and any power at or below 1 gives the 5 HP floor.
    return Math.max(5f, 5f * power);
  }

  /** Try to raise a bastion on the spot the caster is facing. False → nothing was cast. */
  public static boolean earthBastion(ServerPlayer caster, SpellData data) {
    ServerLevel level = caster.serverLevel();
    Vec3 fwd = caster.getLookAngle();
    Vec3 flat = new Vec3(fwd.x, 0, fwd.z).lengthSqr() < 1e-4
        ? Vec3.directionFromRotation(0, caster.getYRot()) : new Vec3(fwd.x, 0, fwd.z).normalize();
    // Two blocks ahead, searched from half a block above the caster's feet. NaN means no ground,
    // and nothing is cast.
    Vec3 spot = caster.position().add(flat.scale(2.0));
    double y = SpellShapes.findGround(level, spot.x, spot.z, caster.getY() + 0.5);
    if (Double.isNaN(y)) return false;
    SpellShapes.add(new BastionCast(caster, data, new Vec3(spot.x, y, spot.z), flat));
    return true;
  }

  /**
   * While live, this cast is registered in BASTIONS under its wall entity. end removes it.
   */
  private static final class BastionCast extends SpellShapes.Cast {
    static final double HALF_WIDTH = 1.5; // 3-block wide wall
    static final double HEIGHT = 3.0;     // three blocks
    final Vec3 origin;   // bottom-center of the wall
    final Vec3 normal;
    final Vec3 right;
    final AABB bounds;
    final SpellFxEntity fx;
    float health;
    boolean crumbled;

    BastionCast(ServerPlayer caster, SpellData data, Vec3 origin, Vec3 normal) {
      super(caster, SpellData.Element.EARTH, data.getPower(), data.getDuration());
      this.origin = origin;
      this.normal = normal;
      // normal is a horizontal unit vector, so right = (-normal.z, 0, normal.x) is the horizontal
      // unit along the wall face.
      this.right = normal.cross(UP);
      this.health = bastionHealth(data.getPower());
      // These are the axis-aligned half extents of a 3-wide, 1-thick slab. Facing +z gives (1.5,
      // 3, 0.5). A diagonal facing gives about 1.41 on both x and z, larger than the wall. The y
      // value is the full height because the box starts at origin.y.
      Vec3 half = new Vec3(Math.abs(right.x) * HALF_WIDTH + Math.abs(normal.x) * 0.5,
          HEIGHT,
          Math.abs(right.z) * HALF_WIDTH + Math.abs(normal.z) * 0.5);
      this.bounds = new AABB(origin.subtract(half.x, 0, half.z), origin.add(half));
      // The wall entity.
      this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.WALL, SpellData.Element.EARTH, origin, normal,
          data.getPower(), (float) HEIGHT, (float) HEIGHT, duration, data.getTint(), caster);
      BASTIONS.put(fx, this);
      rubble(24);
      level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.STONE_PLACE, SoundSource.PLAYERS, 1.2f, 0.6f);
      level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.GRAVEL_BREAK, SoundSource.PLAYERS, 1.0f, 0.7f);
    }

    @Override
    boolean step() {
      // Once crumbled, step keeps returning true without further checks.
      if (crumbled) {
        return true;
      }
      // Projectiles about to cross the wall are stopped, and their damage is soaked by the wall.
      for (Projectile pr : level.getEntitiesOfClass(Projectile.class, bounds.inflate(16.0), e -> e.isAlive() && !e.isRemoved())) {
        Vec3 c = pr.getBoundingBox().getCenter();
        // Last tick's position, from the current center minus the move since xo/yo/zo. The segment
        // runs from there to 1.5 ticks ahead.
        Vec3 before = c.subtract(pr.position().subtract(pr.xo, pr.yo, pr.zo));
        Vec3 after = c.add(pr.getDeltaMovement().scale(1.5));
        SpellWalls.Hit wh = SpellWalls.find(level, pr.getOwner(), before, after);
        // Only hits on this bastion's own wall count; other walls are left to their own casts.
        if (wh == null || wh.wall() != fx) continue;
        // Arrow damage scales with speed, at least ×1, so base 2 at speed 3 soaks 6. Bolts use
        // their spell damage; anything else counts as 4.
        float dmg = pr instanceof AbstractArrow a
            ? (float) (a.getBaseDamage() * Math.max(1.0, a.getDeltaMovement().length()))
            : pr instanceof BoltEntity bolt ? bolt.spellDamage() : 4f;
        SpellWalls.stop(level, wh, pr, dmg);
        absorb(dmg);
        // Stop at once so later projectiles in this tick pass a wall that is gone.
        if (crumbled) {
          return true;
        }
      }
      // Living things: colliding with the wall just stops you.
      for (LivingEntity t : targets(bounds.inflate(1.0))) {
        Vec3 rel = t.position().subtract(origin);
        double along = rel.dot(right);  // across the wall
        double depth = rel.dot(normal); // thickness
        double r = t.getBbWidth() * 0.5;
        // Overlap test in wall-local axes: half-width 1.5 and half-thickness 0.5, each widened by
        // the entity's half width.
        if (Math.abs(along) > HALF_WIDTH + r || Math.abs(depth) > 0.5 + r) continue;
        if (rel.y > HEIGHT || rel.y + t.getBbHeight() < 0) continue; // above or below the wall
        // An entity exactly on the centre plane counts as being on the normal side.
        double side = depth < 0 ? -1 : 1;
        Vec3 push = normal.scale(side);
        Vec3 motion = t.getDeltaMovement();
        double into = motion.dot(push);
        if (into < 0) {
          // Only the motion component into the wall is removed, so sliding along or moving away is
          // kept. A 0.25 outward push follows every tick.
          motion = motion.subtract(push.scale(into)); // kill velocity heading into the wall
        }
        t.setDeltaMovement(motion.add(push.scale(0.25)));
        // Makes the server send the new velocity to the client.
        t.hurtMarked = true;
      }
      return false;
    }

    /** The bastion takes a blow. */
    void absorb(float damage) {
      // Negative damage is ignored so the wall cannot be healed.
      health -= Math.max(0f, damage);
      Vec3 hit = origin.add(0, HEIGHT * 0.5, 0);
      level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
          hit.x, hit.y, hit.z, 8, 0.8, 0.8, 0.8, 0.1);
      if (health <= 0f) {
        crumbled = true;
        rubble(60);
        level.playSound(null, hit.x, hit.y, hit.z, SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.4f, 0.6f);
        level.playSound(null, hit.x, hit.y, hit.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.4f, 1.6f);
      } else {
        level.playSound(null, hit.x, hit.y, hit.z, SoundEvents.STONE_HIT, SoundSource.PLAYERS, 1.0f, 0.8f);
      }
    }

    private void rubble(int count) {
      for (int i = 0; i < 3; i++) {
        // Three bursts at -1, 0 and +1 along the wall at mid-height, count/3 each: 24 gives 8, 60
        // gives 20.
        Vec3 p = origin.add(right.scale((i - 1) * 1.0)).add(0, HEIGHT * 0.5, 0);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
            p.x, p.y, p.z, count / 3, 0.4, 0.8, 0.4, 0.15);
      }
    }

    @Override
    void end() {
      BASTIONS.remove(fx);
      // Only an early end, such as a crumble, finishes the wall entity here. It was spawned with
      // this same duration.
      if (!fx.isRemoved() && age < duration) {
        fx.finish();
      }
    }
  }

  /** Direct, non-spell attacks whose line passes through a bastion hit the wall instead. */
  public static void onIncomingDamage(LivingIncomingDamageEvent event) {
    // Nothing is registered, or this is the client side: skip the trace.
    if (BASTIONS.isEmpty() || event.getEntity().level().isClientSide) {
      return;
    }
    DamageSource src = event.getSource();
    Entity shooter = src.getEntity();
    // Damage with no attacking entity has no line to trace.
    if (shooter == null) {
      return;
    }
    // Projectiles are already caught in the bastion's step, and spell damage passes through.
    if (src.getDirectEntity() instanceof Projectile || SpellDamage.isSpell(src)) {
      return; // projectiles are caught in the bastion's tick, and spells are left alone
    }
    LivingEntity target = event.getEntity();
    // The blow follows the line from the attacker's eyes to the target's centre. A wall found
    // there only counts if it is a bastion in BASTIONS.
    SpellWalls.Hit wh = SpellWalls.find(target.level(), shooter, shooter.getEyePosition(), target.getBoundingBox().getCenter());
    BastionCast cast = wh == null ? null : BASTIONS.get(wh.wall());
    if (cast != null && !cast.crumbled) {
      // The full amount goes to the wall instead of the target.
      event.setCanceled(true);
      cast.absorb(event.getAmount());
    }
  }

  // ---------------------------------------------------------------------------------------------
  // FIELD
  // ---------------------------------------------------------------------------------------------

  public static boolean field(ServerPlayer caster, SpellData data) {
    ServerLevel level = caster.serverLevel();
    // The ground search starts half a block above the aimed point. NaN cancels the cast.
    Vec3 loc = SpellTargeting.rayTraceClosest(caster, caster.getEyePosition(), data.getRange()).getLocation();
    double y = SpellShapes.findGround(level, loc.x, loc.z, loc.y + 0.5);
    if (Double.isNaN(y)) return false;
    SpellShapes.add(new FieldCast(caster, data, new Vec3(loc.x, y, loc.z)));
    return true;
  }

  private static final class FieldCast extends SpellShapes.Cast {
    static final double HALF = 2.0; // 4x4 affected area
    final Vec3 origin;
    final AABB area;
    final SpellFxEntity fx;

    FieldCast(ServerPlayer caster, SpellData data, Vec3 origin) {
      super(caster, data.getElement(), data.getPower(), data.getDuration());
      this.origin = origin;
      // Covers half a block below ground up to 3 above.
      this.area = new AABB(origin.x - HALF, origin.y - 0.5, origin.z - HALF,
          origin.x + HALF, origin.y + 3.0, origin.z + HALF);
      this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.FIELD, data.getElement(), origin, UP,
          data.getPower(), (float) HALF, 0f, duration, data.getTint(), caster);
      level.playSound(null, origin.x, origin.y, origin.z,
          element == SpellData.Element.FIRE ? SoundEvents.BLAZE_SHOOT : SoundEvents.POWDER_SNOW_PLACE,
          SoundSource.PLAYERS, 1.0f, 0.7f);
    }

    @Override
    boolean step() {
      boolean fire = element == SpellData.Element.FIRE;
      // A 10-tick pulse gives 2 damage ticks per second.
      if (age % 10 == 0) { // every half second
        float damage = ManaProgressionConfig.damage(SpellData.Shape.FIELD, power);
        for (LivingEntity t : targets(area)) {
          SpellTargeting.hitWithSpell(caster, t, element, damage, power, UP);
          // The 30-tick slow outlasts the 10-tick pulse, so targets stay slowed while inside. Fire
          // uses amplifier 0 and other elements amplifier 1.
          t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, fire ? 0 : 1));
          if (!fire) {
            t.setTicksFrozen(Math.max(t.getTicksFrozen(), t.getTicksRequiredToFreeze() + 30));
          }
        }
      }
      if (age % 3 == 0) { // every third tick: particles at a random spot in the area
        // The offset spans -HALF to +HALF, covering the whole 4×4 square.
        double rx = origin.x + (level.random.nextDouble() - 0.5) * HALF * 2;
        double rz = origin.z + (level.random.nextDouble() - 0.5) * HALF * 2;
        if (fire) {
          level.sendParticles(ParticleTypes.FLAME, rx, origin.y + 0.2, rz, 2, 0.1, 0.4, 0.1, 0.03);
          // 12 is a multiple of 3, so this fires every 12 ticks.
          if (age % 12 == 0) {
            level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 0.8f, 0.8f);
          }
        } else {
          level.sendParticles(ParticleTypes.SNOWFLAKE, rx, origin.y + 2.2, rz, 4, 0.6, 0.4, 0.6, 0.02);
          if (age % 20 == 0) {
            level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.POWDER_SNOW_STEP, SoundSource.PLAYERS, 0.8f, 0.6f);
          }
        }
      }
      return false;
    }

    @Override
    void end() {
      if (!fx.isRemoved() && age < duration) {
        fx.finish();
      }
    }
  }
}
