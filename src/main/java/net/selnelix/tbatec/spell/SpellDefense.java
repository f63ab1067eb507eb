/*
 * Keeps at most one mana dome per player in a server-side map keyed by UUID; raise creates it and
 * end removes it on expiry, death, logout, dimension change, replacement or shattering. Each
 * player tick moves the dome's effect entity onto the owner and sweeps nearby projectiles through
 * the segment-sphere test in entering, paying capacity per projectile and then deflecting,
 * blocking or discarding it. Projectile impact events catch hits on the owner that the sweep
 * missed, after giving spell walls the first chance at non-bolt projectiles. Incoming damage is
 * soaked from remaining capacity with element-based efficiency, and wind domes cut knockback.
 * Shattering zeroes capacity, ends the dome and sends a break payload to the owner and tracking
 * players.
 */
package net.selnelix.tbatec.spell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxKind;
import net.selnelix.tbatec.fx.FxSchools;
import net.selnelix.tbatec.network.packet.ShieldBreakPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side mana domes. The same segment-sphere test absorbs incoming projectiles and
 * turns thrown trajectories aside; incoming damage is soaked from the dome's capacity.
 */
public final class SpellDefense {
	/**
	 * Squared length below which a vector counts as zero, so normalize and the quadratic in
	 * entering never divide by a near-zero value.
	 */
	private static final double DIRECTION_EPSILON_SQUARED = 1.0e-8d;
	private static final Vec3 UP = new Vec3(0, 1, 0);
	/**
	 * Replacing an entry must go through end first, or the old dome's effect entity would never be
	 * finished.
	 */
	private static final Map<UUID, Dome> DOMES = new HashMap<>();

	/**
	 * Negative power counts as 0. Power 0 gives 2.4, clamped up to 2.5; power 16 gives 2.4 + 4 *
	 * 0.25 = 3.4; power 100 gives 4.9; anything above about 105 clamps to 5.
	 */
	public static float domeRadius(float power) {
		return (float) Math.clamp(2.4d + Math.sqrt(Math.max(0f, power)) * 0.25d, 2.5d, 5d);
	}

	/**
	 * Power below 1 counts as 1, so a dome always holds at least the configured capacity; earth
	 * domes get 1.5 times as much, so earth at power 10 holds 15 times the configured value.
	 */
	public static float domeCapacity(SpellData.Element element, float power) {
		return Math.max(1f, power)
				* (float) ManaProgressionConfig.configured(ManaProgressionConfig.DOME_CAPACITY)
				* (element == SpellData.Element.EARTH ? 1.5f : 1f);
	}

	public static void raise(ServerPlayer player, SpellData data) {
		end(player, false);
		// Power is clamped to 0..1000 before radius, capacity and effects are derived from it.
		float power = Math.min(1000f, Math.max(0f, data.getPower()));
		float radius = domeRadius(power);
		float capacity = domeCapacity(data.getElement(), power);
		SpellFxEntity fx = SpellFxEntity.spawn(player.serverLevel(), SpellFxEntity.Kind.DOME,
				data.getElement(), player.position(), UP, power, radius, 0f,
				data.getDuration(), data.getTint(), player, player);
		// Expiry is stored as an absolute game time, which dome() and onTick compare against the
		// current game time.
		DOMES.put(player.getUUID(), new Dome(player, data.getElement(), power, radius, capacity,
				player.level().getGameTime() + data.getDuration(), fx));
		SpellEnvironment.affect(player.serverLevel(), player.position(), radius, data.getElement());
		player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
				SoundSource.PLAYERS, 0.7f, 1.6f);
	}

	/** Returns the entity's active dome, or null if it has none, it is depleted or it has expired. */
	public static Dome dome(Entity entity) {
		Dome dome = DOMES.get(entity.getUUID());
		// The identity check ignores an entry whose owner is a different entity object with the
		// same UUID.
		return dome == null || dome.owner != entity || dome.remaining <= 0
				|| dome.expires <= entity.level().getGameTime() ? null : dome;
	}

	public static void onTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		Dome dome = DOMES.get(player.getUUID());
		if (dome == null) {
			return;
		}
		// Any of these ends the dome quietly; comparing levels also ends it once owner and effect
		// entity are no longer in the same level.
		if (dome.owner != player || !player.isAlive() || player.isSpectator()
				|| player.level() != dome.fx.level() || dome.fx.isRemoved()
				|| player.level().getGameTime() >= dome.expires) {
			end(player, false);
			return;
		}
		dome.fx.setPos(player.position());
		intercept(player.serverLevel(), dome);
	}

	private static void intercept(ServerLevel level, Dome dome) {
		Vec3 center = dome.owner.position();
		double radius = dome.radius;
		// The search box reaches 8 blocks past the dome so projectiles that can cross the surface
		// within the next tick are found.
		List<Projectile> projectiles = level.getEntitiesOfClass(Projectile.class,
				new AABB(center, center).inflate(radius + 8d),
				projectile -> projectile.isAlive() && !projectile.isRemoved()
						&& interceptable(projectile) && blocks(dome.owner, projectile.getOwner()));
		for (Projectile projectile : projectiles) {
			// The previous point is the bounding-box centre moved back by this tick's position
			// change, so both segment ends use the centre.
			Vec3 current = projectile.getBoundingBox().getCenter();
			Vec3 previous = current.subtract(projectile.position().subtract(projectile.xo,
					projectile.yo, projectile.zo));
			// The segment runs 1.2 ticks of velocity ahead, catching a projectile before it
			// reaches the owner.
			Vec3 hit = entering(center, radius, previous, current.add(projectile.getDeltaMovement()
					.scale(1.2d)));
			if (hit == null) {
				continue;
			}
			float damage = projectileDamage(dome.owner, projectile);
			boolean fire = projectile instanceof Fireball
					|| (projectile instanceof BoltEntity bolt
							&& bolt.getElement() == SpellData.Element.FIRE);
			// Damage below 1 still costs 1. An arrow doing 6 against a wind dome costs 6 / 2 = 3
			// capacity.
			float cost = Math.max(1f, damage) / efficiency(dome.element, fire, true, false);
			Vec3 normal = hit.subtract(center);
			// The normal points from the dome centre out through the hit point.
			normal = normal.lengthSqr() < DIRECTION_EPSILON_SQUARED ? UP : normal.normalize();
			// A projectile that costs more than what remains shatters the dome and is left
			// untouched; the sweep stops because the dome is gone.
			if (cost > dome.remaining) {
				shatter(dome);
				return;
			}
			dome.remaining -= cost;
			// Wind domes deflect every non-bolt projectile; otherwise bolts stop at the hit,
			// tridents are deflected and the rest are discarded.
			if (dome.element == SpellData.Element.WIND && !(projectile instanceof BoltEntity)) {
				turnAside(projectile, hit, normal);
			} else if (projectile instanceof BoltEntity bolt) {
				bolt.blockAt(hit);
			} else if (projectile instanceof ThrownTrident) {
				turnAside(projectile, hit, normal);
			} else {
				projectile.discard();
			}
			ripple(dome, hit, normal);
			dome.fx.setIntegrity(dome.remaining / dome.capacity);
		}
	}

	private static boolean interceptable(Projectile projectile) {
		// Ender pearls, fishing hooks and experience bottles pass through a dome.
		return !(projectile instanceof ThrownEnderpearl)
				&& !(projectile instanceof FishingHook)
				&& !(projectile instanceof ThrownExperienceBottle);
	}

	/**
	 * Projectiles without an owner are always blocked and the dome owner's own always pass; with a
	 * living owner, blocking follows SpellTargeting.canSpellAffect, and any other owner is
	 * blocked.
	 */
	private static boolean blocks(ServerPlayer owner, Entity source) {
		if (source == null) {
			return true;
		}
		if (source == owner) {
			return false;
		}
		return !(source instanceof LivingEntity living)
				|| SpellTargeting.canSpellAffect(owner, living);
	}

	/**
	 * Finds where the segment from {@code from} to {@code to} enters the sphere; null if it starts
	 * inside, misses, or enters below the center. The segment need not be of unit length.
	 */
	public static Vec3 entering(Vec3 center, double radius, Vec3 from, Vec3 to) {
		// Solves |offset + t * delta|^2 = r^2 for t. With centre at the origin, r = 2, from
		// (5,0,0) and to (0,0,0): a = 25, b = -50, c = 21, discriminant 400, t = (50 - 20) / 50 =
		// 0.6, hit (2,0,0).
		Vec3 offset = from.subtract(center);
		Vec3 delta = to.subtract(from);
		// Segments starting inside or on the sphere are ignored, so projectiles already within the
		// dome are never caught by this test.
		if (offset.lengthSqr() <= radius * radius || delta.lengthSqr() < DIRECTION_EPSILON_SQUARED) {
			return null;
		}
		double a = delta.lengthSqr();
		double b = 2d * offset.dot(delta);
		double c = offset.lengthSqr() - radius * radius;
		double discriminant = b * b - 4d * a * c;
		if (discriminant < 0d) {
			return null;
		}
		// The smaller root is the entry point; t outside 0..1 means the surface is crossed beyond
		// the segment's ends.
		double t = (-b - Math.sqrt(discriminant)) / (2d * a);
		if (t < 0d || t > 1d) {
			return null;
		}
		Vec3 hit = from.add(delta.scale(t));
		// Since the centre is the owner's feet, hits more than 0.3 below it are rejected, making
		// the sphere act as a dome.
		return hit.y < center.y - 0.3d ? null : hit;
	}

	private static void turnAside(Projectile projectile, Vec3 hit, Vec3 normal) {
		Vec3 velocity = projectile.getDeltaMovement();
		double speed = Math.max(0.3d, velocity.length());
		// Mirrors velocity across the surface: v - 2(v.n)n. Velocity (-1,0,0) against normal
		// (1,0,0) becomes (1,0,0).
		Vec3 reflected = velocity.subtract(normal.scale(2d * velocity.dot(normal)));
		if (reflected.dot(normal) <= 0.05d) {
			// A reflection that barely leaves the surface is pushed straight out instead.
			reflected = normal;
		}
		// The original speed is kept but raised to at least 0.3, and the projectile is set 0.4
		// outside the surface so the next sweep does not meet it at once.
		projectile.setDeltaMovement(reflected.normalize().scale(speed));
		projectile.setPos(hit.add(normal.scale(0.4d)));
		projectile.hasImpulse = true;
	}

	private static float projectileDamage(ServerPlayer owner, Projectile projectile) {
		Vec3 velocity = projectile.getDeltaMovement();
		// Arrows use base damage times speed, rounded up: base 2 at speed 3 gives 6. SmallFireball
		// is tested before its parent Fireball so it keeps its own value; unknown types count as
		// 2.
		float baseline = projectile instanceof BoltEntity bolt ? bolt.spellDamage()
				: projectile instanceof ThrownTrident ? 8f
				: projectile instanceof AbstractArrow arrow
						? (float) Math.ceil(arrow.getBaseDamage() * velocity.length())
				: projectile instanceof SmallFireball ? 5f
				: projectile instanceof Fireball ? 6f
				: projectile instanceof WitherSkull ? 8f
				: 2f;
		// Bolts skip the difficulty scaling applied to vanilla projectiles below.
		if (projectile instanceof BoltEntity) {
			return baseline;
		}
		Entity cause = projectile.getOwner();
		DamageSource source = projectile instanceof Fireball fireball
				? owner.damageSources().fireball(fireball, cause)
				: projectile instanceof AbstractArrow arrow
						? owner.damageSources().arrow(arrow, cause)
						: owner.damageSources().thrown(projectile, cause);
		// Scales the baseline through the damage type's difficulty scaling as the owner's hit
		// would be, never below 0.
		return Math.max(0f, source.type().scaling().getScalingFunction().scaleDamage(source,
				owner, baseline, owner.level().getDifficulty()));
	}

	/**
	 * Used as a divisor for projectile cost and a multiplier for soaked damage: fire and water
	 * domes handle fire at double rate, earth handles explosions at 1.5, wind handles projectiles
	 * at double.
	 */
	static float efficiency(SpellData.Element element, boolean fire, boolean projectile,
			boolean explosion) {
		return switch (element) {
			case FIRE, WATER -> fire ? 2f : 1f;
			case EARTH -> explosion ? 1.5f : 1f;
			case WIND -> projectile ? 2f : 1f;
		};
	}

	private static void ripple(Dome dome, Vec3 hit, Vec3 normal) {
		SpellParticleEffects.impact(dome.owner, dome.element, hit,
				Math.min(dome.power, 12f));
		Fx.impact(dome.owner, hit, normal, FxKind.SHIELD_RIPPLE, FxSchools.element(dome.element));
		ServerLevel level = dome.owner.serverLevel();
		SoundEvent sound = switch (dome.element) {
			case FIRE -> SoundEvents.FIRE_EXTINGUISH;
			case WATER -> SoundEvents.GENERIC_SPLASH;
			case EARTH -> SoundEvents.STONE_HIT;
			case WIND -> SoundEvents.BREEZE_DEFLECT;
		};
		level.playSound(null, hit.x, hit.y, hit.z, sound, SoundSource.PLAYERS, 0.6f,
				1.0f + dome.owner.getRandom().nextFloat() * 0.2f);
	}

	public static void onProjectileImpact(ProjectileImpactEvent event) {
		Projectile projectile = event.getProjectile();
		// Spell walls get the first chance at non-bolt projectiles; if one stops it, the impact is
		// cancelled and the dome is not charged.
		if (projectile.level() instanceof ServerLevel level && !(projectile instanceof BoltEntity)) {
			SpellWalls.Hit wall = SpellWalls.find(level, projectile.getOwner(),
					projectile.getBoundingBox().getCenter(), event.getRayTraceResult().getLocation());
			if (wall != null && SpellWalls.stop(level, wall, projectile,
					projectileDamageFor(wall, projectile))) {
				event.setCanceled(true);
				return;
			}
		}
		// Only server-side entity hits on a player continue, excluding pass-through types and
		// piercing bolts.
		if (projectile.level().isClientSide
				|| !(event.getRayTraceResult() instanceof EntityHitResult entityHit)
				|| !(entityHit.getEntity() instanceof ServerPlayer owner)
				|| !interceptable(projectile)
				|| (projectile instanceof BoltEntity bolt && bolt.isPiercing())) {
			return;
		}
		Dome dome = dome(owner);
		if (dome == null || !blocks(owner, projectile.getOwner())) {
			return;
		}
		float damage = projectileDamage(owner, projectile);
		boolean fire = projectile instanceof Fireball
				|| (projectile instanceof BoltEntity bolt
						&& bolt.getElement() == SpellData.Element.FIRE);
		float cost = Math.max(1f, damage) / efficiency(dome.element, fire, true, false);
		if (cost > dome.remaining) {
			shatter(dome);
			return;
		}
		dome.remaining -= cost;
		// There is no surface point here, so the normal is the reverse of the projectile's motion,
		// or up when it is not moving.
		Vec3 normal = projectile.getDeltaMovement().lengthSqr() < DIRECTION_EPSILON_SQUARED
				? UP : projectile.getDeltaMovement().normalize().scale(-1);
		if (projectile instanceof BoltEntity bolt) {
			bolt.blockAt(entityHit.getLocation());
		} else if (dome.element == SpellData.Element.WIND || projectile instanceof ThrownTrident) {
			turnAside(projectile, entityHit.getLocation(), normal);
		} else {
			projectile.discard();
		}
		// Cancelling stops the projectile from hitting the owner after it was absorbed or turned
		// aside.
		event.setCanceled(true);
		ripple(dome, entityHit.getLocation(), normal);
		dome.fx.setIntegrity(dome.remaining / dome.capacity);
	}

	private static float projectileDamageFor(SpellWalls.Hit hit, Projectile projectile) {
		// Walls whose caster is not a server player charge a flat 4.
		return hit.wall().caster() instanceof ServerPlayer player
				? projectileDamage(player, projectile) : 4f;
	}

	public static void onIncoming(LivingIncomingDamageEvent event) {
		if (event.getEntity().level().isClientSide || event.getAmount() <= 0f
				|| !(event.getEntity() instanceof ServerPlayer owner)) {
			return;
		}
		DamageSource source = event.getSource();
		Dome dome = dome(owner);
		// Damage that bypasses invulnerability, falling, drowning and sourceless armor-bypassing
		// damage go straight through the dome.
		if (dome == null || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
				|| source.is(DamageTypeTags.IS_FALL) || source.is(DamageTypeTags.IS_DROWNING)
				|| (source.is(DamageTypeTags.BYPASSES_ARMOR) && source.getEntity() == null)) {
			return;
		}
		// Attackers the owner cannot affect with spells hit through the dome.
		if (source.getEntity() instanceof LivingEntity living && !blocks(owner, living)) {
			return;
		}
		boolean fire = source.is(DamageTypeTags.IS_FIRE)
				|| SpellDamage.elementOf(source) == SpellData.Element.FIRE;
		boolean projectile = source.is(DamageTypeTags.IS_PROJECTILE)
				|| source.getDirectEntity() instanceof Projectile;
		float multiplier = efficiency(dome.element, fire, projectile,
				source.is(DamageTypeTags.IS_EXPLOSION));
		// With 10 damage, 3 remaining and multiplier 2: absorbed = min(10, 6) = 6, remaining drops
		// by 6 / 2 to 0, and 4 damage gets through, which then shatters the dome.
		float absorbed = Math.min(event.getAmount(), dome.remaining * multiplier);
		dome.remaining = Math.max(0f, dome.remaining - absorbed / multiplier);
		event.setAmount(Math.max(0f, event.getAmount() - absorbed));
		if (dome.element == SpellData.Element.FIRE && source.isDirect()
				&& source.getEntity() instanceof LivingEntity attacker) {
			// Burn time is a quarter of power in seconds, at most 4.
			attacker.igniteForSeconds(Math.min(4f, dome.power / 4f));
		}
		if (dome.element == SpellData.Element.WATER) {
			owner.clearFire();
		}
		Vec3 waist = owner.position().add(0d, dome.radius * 0.5d, 0d);
		// Without a source position the ripple faces the owner's look direction; the ripple sits
		// at 0.9 of the radius toward the source, lifted by half the upward part.
		Vec3 source3d = source.getSourcePosition() != null ? source.getSourcePosition()
				: waist.add(owner.getLookAngle());
		Vec3 outward = source3d.subtract(waist);
		outward = outward.lengthSqr() < 1.0e-4d ? owner.getLookAngle() : outward.normalize();
		ripple(dome, owner.position().add(outward.scale(dome.radius * 0.9d))
				.add(0d, Math.max(0d, outward.y) * 0.5d, 0d), outward);
		// The small threshold treats float residue after subtraction as empty.
		if (dome.remaining <= 0.001f) {
			shatter(dome);
		} else {
			dome.fx.setIntegrity(dome.remaining / dome.capacity);
		}
		// Fully absorbed damage is cancelled rather than passed on as zero.
		if (event.getAmount() <= 0f) {
			event.setCanceled(true);
		}
	}

	public static void onKnockback(LivingKnockBackEvent event) {
		// dome() checks expiry and capacity, so a spent or expired wind dome no longer reduces
		// knockback.
		Dome dome = dome(event.getEntity());
		if (dome != null && dome.element == SpellData.Element.WIND) {
			// Wind domes cut knockback to a quarter.
			event.setStrength(event.getStrength() * 0.25f);
		}
	}

	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			end(player, false);
		}
	}

	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			end(player, false);
		}
	}

	public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			end(player, false);
		}
	}

	public static void onStopped(ServerStoppedEvent event) {
		// Entries are dropped without finishing their effect entities.
		DOMES.clear();
	}

	private static void shatter(Dome dome) {
		ServerPlayer owner = dome.owner;
		// Zeroing remaining first makes end skip its integrity floor and leave the effect at 0.
		dome.remaining = 0f;
		dome.fx.setIntegrity(0f);
		end(owner, true);
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(owner, new ShieldBreakPayload(
				owner.getX(), owner.getY(), owner.getZ(), dome.radius * 2f, dome.radius,
				dome.element));
		owner.serverLevel().playSound(null, owner.blockPosition(), SoundEvents.GLASS_BREAK,
				SoundSource.PLAYERS, 1.2f, 0.8f);
	}

	/**
	 * Does nothing if the player has no dome. A dome ended with capacity left keeps an integrity
	 * of at least 0.01 before its effect is finished.
	 */
	private static void end(ServerPlayer player, boolean shattered) {
		Dome dome = DOMES.remove(player.getUUID());
		if (dome != null && !dome.fx.isRemoved()) {
			if (!shattered && dome.remaining > 0f) {
				dome.fx.setIntegrity(Math.max(0.01f, dome.remaining / dome.capacity));
			}
			dome.fx.finish();
		}
	}

	/** Wraps a sustained mana art started for the player and spell data. */
	public static final class Toggle {
		private final ManaArts.Sustain sustain;

		public Toggle(ServerPlayer player, SpellData data) {
			// sustain may be null; isActive then reports false and stop does nothing.
			sustain = ManaArts.sustain(player, data);
		}

		public boolean isActive() {
			return sustain != null && sustain.isActive();
		}

		public void stop() {
			if (sustain != null) {
				sustain.stop();
			}
		}
	}

	/**
	 * All fields are fixed at raise time except remaining, which the sweep, impact and
	 * incoming-damage handlers lower and shatter sets to 0.
	 */
	public static final class Dome {
		final ServerPlayer owner;
		final SpellData.Element element;
		final float power;
		final float radius;
		final float capacity;
		final long expires;
		final SpellFxEntity fx;
		float remaining;

		Dome(ServerPlayer owner, SpellData.Element element, float power, float radius,
				float capacity, long expires, SpellFxEntity fx) {
			this.owner = owner;
			this.element = element;
			this.power = power;
			this.radius = radius;
			this.capacity = capacity;
			// A dome starts at full capacity.
			remaining = capacity;
			this.expires = expires;
			this.fx = fx;
		}

		public float remaining() {
			return remaining;
		}

		public float capacity() {
			return capacity;
		}

		public float radius() {
			return radius;
		}

		public SpellData.Element element() {
			return element;
		}
	}

	private SpellDefense() {
	}

	static List<Dome> standing() {
		// Returns a snapshot, so callers may iterate while domes end and the map changes.
		return List.copyOf(DOMES.values());
	}
}
