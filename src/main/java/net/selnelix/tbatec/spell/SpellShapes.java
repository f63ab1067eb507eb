/*
 * Turns a player's SpellData into in-world spell effects and runs the ones that last over several
 * server ticks. cast wraps dispatch in a SpellContext. dispatch then fires projectiles, beams or
 * cone damage at once, hands the shape to another spell class, or builds a Cast subclass that add
 * registers in the shared ACTIVE list. tick advances each registered Cast once per call and ends
 * those that report completion; dispel, dissipate, removeIf and clear also remove casts and call
 * their end. BEAMS keeps one beam per player UUID, and Channel drives held spells from outside,
 * ticking its own circle ring without registering it in ACTIVE.
 */
package net.selnelix.tbatec.spell;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.custom.BeamEntity;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.particle.ModParticles;
import net.selnelix.tbatec.realm.RealmHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * All state here is static, so every level and player shares one ACTIVE list and one BEAMS map.
 */
public class SpellShapes {
	/**
	 * Works out to 1e-8; a direction whose squared length is below this counts as zero length and
	 * is not normalized.
	 */
	private static final double DIRECTION_EPSILON_SQUARED = 1.0 / Math.pow(10, 8);
	/**
	 * Works out to 1e-6, so horizontal motion shorter than 0.001 blocks counts as no motion.
	 */
	private static final double MOTION_EPSILON_SQUARED = 1.0 / Math.pow(1000, 2);

	private static final Vec3 UP = new Vec3(0, 1, 0);

	/**
	 * add appends to this list; tick, removeIf, dissipate and clear take casts out of it.
	 */
	private static final List<Cast> ACTIVE = new ArrayList<>();

	/**
	 * Keyed by caster UUID; spawnBeam replaces the previous entry and dispel removes it.
	 */
	private static final Map<UUID, BeamEntity> BEAMS = new HashMap<>();

	/**
	 * Matches casts by object identity with the given player instance.
	 */
	public static int activeCount(ServerPlayer player) {
		return (int) ACTIVE.stream().filter(cast -> cast.caster == player).count();
	}

	/**
	 * Gives each registered cast one step and ticks the particle effects after all casts have run.
	 */
	public static void tick() {
		// Moves the last cast to the front, so [A, B, C] is processed as [C, A, B]; no single cast
		// keeps running first every tick.
		if (!ACTIVE.isEmpty()) Collections.rotate(ACTIVE, 1);
		// Steps run from a copy while ACTIVE is emptied, so a step that calls add or removeIf
		// changes ACTIVE rather than the list being iterated.
		var iterator = new ArrayList<>(ACTIVE);
		ACTIVE.clear();
		for (var cast : iterator) {
			// A finished cast is ended and left out; the others are appended back in their
			// processed order.
			if (cast.tick()) cast.end();
			else ACTIVE.add(cast);
		}
		SpellParticleEffects.tick();
	}

	/**
	 * Ends everything a player has cast: registered casts, the tracked beam, and any spell
	 * entities in any level whose caster or owner is that player.
	 */
	public static void dispel(ServerPlayer player) {
		var id = player.getUUID();
		// Also matching by UUID catches casts held by an earlier player object that shares the id.
		removeIf(cast -> cast.caster == player || cast.caster.getUUID().equals(id));
		var beam = BEAMS.remove(id);
		if (beam != null && !beam.isRemoved()) beam.discard();
		for (var level : player.server.getAllLevels()) {
			var mine = new ArrayList<Entity>();
			for (var entity : level.getAllEntities()) {
				// SpellFxEntity and BeamEntity report their caster, other projectiles their owner;
				// everything else yields null.
				var caster = entity instanceof SpellFxEntity fx ? fx.caster() :
						entity instanceof Projectile projectile ? projectile.getOwner() :
						entity instanceof BeamEntity beamEntity ? beamEntity.caster() : null;
				// Only the three spell entity types are removed, so vanilla projectiles the player
				// owns stay.
				if (!(entity instanceof SpellFxEntity || entity instanceof BeamEntity || entity instanceof BoltEntity))
					continue;
				if (caster == null) continue;
				if (caster == player || caster.getUUID().equals(id)) mine.add(entity);
			}
			// Entities are gathered first and discarded after the scan so the level's entity
			// iteration is not altered mid-loop.
			mine.forEach(Entity::discard);
		}
	}

	/**
	 * Ends every cast and forgets all beams and particle effects, without discarding the tracked
	 * beam entities.
	 */
	public static void clear() {
		ACTIVE.forEach(Cast::end);
		ACTIVE.clear();
		BEAMS.clear();
		SpellParticleEffects.clear();
	}

	/**
	 * The second SpellContext flag is true only when the spell carries a deviant and that deviant
	 * belongs to this exact shape.
	 */
	public static boolean cast(ServerPlayer player, SpellData data) {
		var deviant = data.getDeviant();
		return SpellContext.call(deviant,
				deviant != null && Deviant.forShape(data.getShape()) == deviant,
				() -> dispatch(player, data));
	}

	/**
	 * Returns whether the cast took effect; shapes with an explicit return pass on the result of
	 * their spawner, and every other handled shape reports true.
	 */
	private static boolean dispatch(ServerPlayer player, SpellData data) {
		var element = data.getElement();
		// Realm hooks see the cast before any shape runs, including shapes that then return false.
		RealmHooks.onCast(player, data);
		float power = data.getPower();
		float speed = data.getSpeed();
		float range = data.getRange();
		int duration = data.getDuration();
		int tint = data.getTint();
		int modifiers = data.getModifiers();
		Vec3 eyePos = player.getEyePosition();
		switch (data.getShape()) {
			// BOLT aims at whatever the ray trace hits within the range (at least 1 block), so the
			// bolt flies from the eye toward that point rather than along the raw look vector.
			case BOLT -> fire(player, element, eyePos, SpellTargeting.rayTraceClosest(player, eyePos, Math.max(1.0f, range))
					.getLocation().subtract(eyePos).normalize(), power, speed, range, BoltEntity.Style.BOLT, tint, modifiers);
			case ARROW -> fire(player, element, eyePos, player.getLookAngle(),
					power, speed, range, BoltEntity.Style.ARROW, tint, modifiers);
			// SPEAR passes modifiers as 0, so it never splits into a spread.
			case SPEAR -> fire(player, element, eyePos, player.getLookAngle(),
					power, speed, range, BoltEntity.Style.SPEAR, tint, 0);
			// LANCE starts 0.2 blocks below eye level.
			case LANCE -> fire(player, element, eyePos.add(0.0f, -0.2, 0.0), player.getLookAngle(),
					power, speed, range, BoltEntity.Style.LANCE, tint, modifiers);
			case DOME -> SpellDefense.raise(player, data);
			case BEAM -> spawnBeam(player, element, power, range, 10, data.getBeamColor());
			case CONE -> spawnCone(player, element, power, range, tint);
			case CIRCLE -> spawnCircle(player, element, power, range, tint);
			case WALL -> spawnWall(player, element, power, range, duration, tint);
			// Returns false when no upward block face is in reach.
			case TRAP -> {
				return spawnTrap(player, element, power, duration, range, tint);
			}
			case VOLLEY -> spawnVolley(player, element, power, speed, range, duration,
					volleyBoltCount(power), tint, modifiers);
			case METEOR -> {
				return spawnMeteor(player, element, power, speed, range, tint);
			}
			case ERUPTION -> spawnEruption(player, element, power, range, tint);
			case VORTEX -> {
				return spawnVortex(player, element, power, range, duration, tint);
			}
			case DASH -> spawnDash(player, element, power, speed, range, tint);
			// These shapes do nothing here and still report success.
			case IRON_SKIN, BODY_AUGMENT -> {
			}
			case FROST_NOVA -> DeviantArts.frostNova(player, data);
			case THUNDERCLAP -> DeviantArts.thunderclap(player, data);
			case GRAVITY_WELL -> DeviantArts.gravityWell(player, data);
			case BLADE_STORM -> DeviantArts.bladeStorm(player, data);
			case MAGMA_POOL -> {
				return DeviantArts.magmaPool(player, data);
			}
			case ENTANGLE -> {
				return DeviantArts.entangle(player, data);
			}
			case SONIC_BOOM -> DeviantArts.sonicBoom(player, data);
			case MENDING -> DeviantArts.mending(player, data);
			case FORESIGHT -> DeviantArts.foresight(player, data);
			case BURST_STEP -> {
				return ManaArts.burstStep(player, data);
			}
			case MANA_STRIKE -> ManaArts.manaStrike(player, data);
			case BLADE_SHROUD -> ManaArts.bladeShroud(player, data);
			case SHOCKWAVE_SLAM -> ManaArts.shockwaveSlam(player, data);
			case FLASH_STRIKE -> {
				return ManaArts.flashStrike(player, data);
			}
			case OVERDRIVE -> ManaArts.overdrive(player, data);
			case WIND_GUST -> ConjurerArts.windGust(player, data);
			case EARTH_BASTION -> {
				return ConjurerArts.earthBastion(player, data);
			}
			case FIELD -> {
				return ConjurerArts.field(player, data);
			}
			case PRISON -> {
				return ElementArts.prison(player, data);
			}
			case ORBIT -> ElementArts.orbit(player, data);
			case ABSOLUTE_ZERO -> DeviantArts.absoluteZero(player, data);
			case THUNDERCLAP_IMPULSE -> DeviantArts.thunderclapImpulse(player, data);
			case GRAVITY_CRUSH -> DeviantArts.gravityCrush(player, data);
			case STEEL_SPIRES -> DeviantArts.steelSpires(player, data);
			case VOLCANIC_RAIN -> {
				return DeviantArts.volcanicRain(player, data);
			}
			case THORN_LASH -> DeviantArts.thornLash(player, data);
			case MIRAGE_WALK -> DeviantArts.mirageWalk(player, data);
			case SANCTUARY -> DeviantArts.sanctuary(player, data);
			case FATE_SEAL -> {
				return DeviantArts.fateSeal(player, data);
			}
			case CHAIN -> {
				return ElementArts.chain(player, data);
			}
			case FISSURE -> {
				return ElementArts.fissure(player, data);
			}
			case TETHER -> {
				return ElementArts.tether(player, data);
			}
			case MIRROR_WARD -> ElementArts.mirrorWard(player, data);
			case MARK -> {
				return ElementArts.mark(player, data);
			}
			case TEMPEST -> {
				return ElementArts.tempest(player, data);
			}
			case AETHERIC_BREATH -> AsuranArts.aethericBreath(player, data);
			case AEVUM_STASIS -> {
				return AsuranArts.aevumStasis(player, data);
			}
			case SOULFIRE -> AsuranArts.soulfire(player, data);
			case WITHERING_ROT -> {
				return AsuranArts.witheringRot(player, data);
			}
			case CRUSHING_FORCE -> {
				return AsuranArts.crushingForce(player, data);
			}
			case PANOPTIC_GAZE -> AsuranArts.panopticGaze(player, data);
			case SUNFIRE_NOVA -> AsuranArts.sunfireNova(player, data);
			case PHOENIX_DIVE -> {
				return AsuranArts.phoenixDive(player, data);
			}
			case TITANS_FIST -> {
				return AsuranArts.titansFist(player, data);
			}
			case VERDANT_GROVE -> AsuranArts.verdantGrove(player, data);
			case IRONWOOD_SPEARS -> {
				return AsuranArts.ironwoodSpears(player, data);
			}
			case TIDAL_WAVE -> {
				return AsuranArts.tidalWave(player, data);
			}
			case ABYSSAL_PRISON -> {
				return AsuranArts.abyssalPrison(player, data);
			}
			case SKYWARD_GALE -> AsuranArts.skywardGale(player, data);
			case CYCLONE -> AsuranArts.cyclone(player, data);
			// Shapes not listed fall through to LoreSpells, which decides the result itself.
			default -> {
				return LoreSpells.cast(player, data);
			}
		}
		// Reached by every case that does not return on its own.
		return true;
	}

	/**
	 * Either spawns one projectile or, when the modifier value 4 is set, a fan of three.
	 */
	private static void fire(ServerPlayer player, SpellData.Element element, Vec3 origin, Vec3 dir,
							 float power, float speed, float range, BoltEntity.Style style, int tint, int modifiers) {
		// Modifier bit 4 splits the shot into three spread projectiles at reduced power
		if ((modifiers & 4) == 0) {
			spawnProjectile(player, element, origin, dir, power, speed, range, style, tint, modifiers);
			return;
		}
		// The split flag is cleared for the child projectiles while other modifier bits pass
		// through.
		var spread = modifiers & ~4;
		for (int i = -1; i <= 1; i++) {
			// Yaw offsets are -0.21, 0 and +0.21 radians (about 12 degrees each side); three shots
			// at 0.6 power add up to 1.8 times a single shot.
			spawnProjectile(player, element, origin, dir.yRot(i * 0.21f), power * 0.6f, speed, range, style, tint, spread);
		}
	}

	/**
	 * Defaults the range to 40 blocks.
	 */
	public static void spawnBolt(ServerPlayer player, SpellData.Element element, Vec3 origin, Vec3 direction, float power, float speed) {
		spawnBolt(player, element, origin, direction, power, speed, 40.0f);
	}

	public static void spawnBolt(ServerPlayer player, SpellData.Element element, Vec3 origin, Vec3 direction, float power, float speed, float range) {
		spawnProjectile(player, element, origin, direction, power, speed, range, BoltEntity.Style.BOLT, 0, 0);
	}

	public static void spawnArrow(ServerPlayer player, SpellData.Element element, Vec3 origin, Vec3 direction, float power, float speed, float range) {
		spawnProjectile(player, element, origin, direction, power, speed, range, BoltEntity.Style.ARROW, 0, 0);
	}

	/**
	 * Returns the spawned bolt, or null when a parameter is rejected; meteors rely on the return
	 * to attach marker and blast radius.
	 */
	public static BoltEntity spawnProjectile(ServerPlayer player, SpellData.Element element, Vec3 origin, Vec3 direction,
											 float power, float speed, float range, BoltEntity.Style style, int tint, int modifiers) {
		// NaN or infinite values, and a speed or range of zero or less, spawn nothing; power may
		// be any finite number.
		if (!Float.isFinite(power) || !Float.isFinite(speed) || !Float.isFinite(range) || speed <= 0 || range <= 0) return null;
		var level = player.serverLevel();
		var bolt = new BoltEntity(level, player);
		bolt.setStyle(style);
		bolt.setColor(getElementColor(element));
		bolt.setTint(tint);
		bolt.setElement(element);
		bolt.setBoltPower(power);
		bolt.setModifiers(modifiers);
		// Deviant and art flags come from the SpellContext active while this runs, so callers must
		// be inside SpellContext.call or run.
		bolt.setDeviant(SpellContext.deviant());
		bolt.setArt(SpellContext.isArt());
		bolt.setOwner(player);
		bolt.moveTo(origin.x, origin.y, origin.z, player.getYRot(), player.getXRot());
		// A near-zero direction falls back to the player's look vector before scaling to speed.
		var velocity = (direction.lengthSqr() < DIRECTION_EPSILON_SQUARED ? player.getLookAngle() : direction)
				.normalize().scale(speed);
		bolt.setDeltaMovement(velocity);
		bolt.hasImpulse = true;
		bolt.setBoltSpeed(speed);
		bolt.setMaxDistance(range);
		// Yaw is atan2(x, z) and pitch atan2(y, horizontal length), both in degrees, so the model
		// faces its flight direction.
		bolt.setYRot((float) (Math.atan2(velocity.x, velocity.z) * (180.0 / Math.PI)));
		bolt.setXRot((float) (Math.atan2(velocity.y, velocity.horizontalDistance()) * (180.0 / Math.PI)));
		// Setting the previous rotation equal to the new one gives the first rendered frame
		// nothing to interpolate from.
		bolt.yRotO = bolt.getYRot();
		bolt.xRotO = bolt.getXRot();
		// The cast sound plays at the launch origin, not at the caster.
		level.addFreshEntity(bolt);
		SpellParticleEffects.castSound(player, element, origin);
		return bolt;
	}

	public static void spawnBeam(ServerPlayer player, SpellData.Element element, float power, float range, int durationTicks) {
		spawnBeam(player, element, power, range, durationTicks, getElementColor(element));
	}

	/**
	 * Returns null when range or power is not finite, range is zero or less, or the duration is
	 * not positive.
	 */
	public static BeamEntity spawnBeam(ServerPlayer player, SpellData.Element element, float power, float range,
									   int durationTicks, int color) {
		if (!Float.isFinite(range) || !Float.isFinite(power) || range <= 0.0f || durationTicks <= 0) return null;
		// A player has one beam at a time; the previous one is discarded before the new one is
		// tracked.
		var existing = BEAMS.remove(player.getUUID());
		if (existing != null && !existing.isRemoved()) existing.discard();
		var beam = new BeamEntity(player, element, power, range, durationTicks, color);
		player.serverLevel().addFreshEntity(beam);
		BEAMS.put(player.getUUID(), beam);
		return beam;
	}

	public static void spawnCone(ServerPlayer player, SpellData.Element element, float power, float range) {
		spawnCone(player, element, power, range, 0);
	}

	/**
	 * Deals one damage pulse right away and spawns a 14-tick cone effect slightly below the eyes.
	 */
	public static void spawnCone(ServerPlayer player, SpellData.Element element, float power, float range, int tint) {
		damageCone(player, element, power, range);
		SpellFxEntity.spawn(player.serverLevel(), SpellFxEntity.Kind.CONE, element,
				player.getEyePosition().add(0.0f, -0.15, 0.0f),
				player.getLookAngle(), power, range, 0.0f, 14, tint, player);
	}

	/**
	 * Hits the terrain at three points along the look line, then damages living entities inside a
	 * 22.5-degree half-angle cone out to range.
	 */
	private static void damageCone(ServerPlayer player, SpellData.Element element, float power, float range) {
		var eye = player.getEyePosition();
		var look = player.getLookAngle().normalize();
		// For range 10 the points sit at 4, 7.5 and 10 blocks (shortened by any block in the way),
		// with environment radii 1.4, 2.625 and 3.5.
		for (var fraction : new float[]{0.4f, 0.75f, 1.0f}) {
			var reach = player.level().clip(new ClipContext(eye, eye.add(look.scale(range * fraction)),
					ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
			SpellEnvironment.affect(player.serverLevel(), reach.getLocation(), range * fraction * 0.35, element);
		}
		// The box search is a coarse filter; distance, angle and sight are checked per entity
		// below.
		for (var living : player.serverLevel().getEntitiesOfClass(LivingEntity.class,
				player.getBoundingBox().inflate(range),
				entity -> SpellTargeting.canSpellAffect(player, entity))) {
			var toward = living.getBoundingBox().getCenter().subtract(eye);
			if (toward.length() > range) continue;
			// cos(pi/8) is about 0.924, so targets more than 22.5 degrees off the look direction
			// are skipped.
			if (toward.normalize().dot(look) < Math.cos(Math.PI / 8.0)) continue;
			if (!SpellTargeting.isSpellTargetVisible(player, eye, living)) continue;
			SpellTargeting.hitWithSpell(player, living, element,
					ManaProgressionConfig.damage(SpellData.Shape.CONE, power), power, look);
		}
	}

	public static void spawnCircle(ServerPlayer player, SpellData.Element element, float power, float radius) {
		spawnCircle(player, element, power, radius, 0);
	}

	public static void spawnCircle(ServerPlayer player, SpellData.Element element, float power, float radius, int tint) {
		add(new CircleCast(player, element, power, radius, tint));
	}

	/**
	 * Lets other spell classes reuse the circle ring while scaling damage as a different shape.
	 */
	static void spawnCircle(ServerPlayer player, SpellData.Element element, float power, float radius, int tint,
							SpellData.Shape damageShape) {
		var cast = new CircleCast(player, element, power, radius, tint);
		cast.damageShape = damageShape;
		add(cast);
	}

	public static void spawnWall(ServerPlayer player, SpellData.Element element, float power, float range, int duration) {
		spawnWall(player, element, power, range, duration, 0);
	}

	public static void spawnWall(ServerPlayer player, SpellData.Element element, float power, float range, int duration, int tint) {
		add(new WallCast(player, element, power, range, duration, tint));
	}

	/**
	 * Places a wall at a given anchor and facing instead of aiming it from the caster.
	 */
	public static void raiseWall(ServerPlayer player, SpellData.Element element, float power,
								 Vec3 origin, Vec3 normal, int duration, int tint) {
		add(new WallCast(player, element, power, origin, normal, duration, tint));
	}

	public static boolean spawnTrap(ServerPlayer player, SpellData.Element element, float power, int duration) {
		return spawnTrap(player, element, power, duration, (float) SpellTargeting.range, 0);
	}

	public static boolean spawnTrap(ServerPlayer player, SpellData.Element element, float power, int duration, float range) {
		return spawnTrap(player, element, power, duration, range, 0);
	}

	/**
	 * Only succeeds when the ray hits the top face of a block; fluids are ignored, so it aims
	 * through water to the floor below.
	 */
	public static boolean spawnTrap(ServerPlayer player, SpellData.Element element, float power, int duration, float range, int tint) {
		var eye = player.getEyePosition();
		var hit = player.level().clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(range)),
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		if (hit.getType() != HitResult.Type.BLOCK || hit.getDirection() != Direction.UP) return false;
		// The trap sits 0.02 above the surface.
		add(new TrapCast(player, element, power, hit.getLocation().add(0.0, 0.02, 0.0), duration, tint));
		return true;
	}

	public static void spawnVolley(ServerPlayer player, SpellData.Element element, float power, float speed, float range) {
		spawnVolley(player, element, power, speed, range, 60);
	}

	public static void spawnVolley(ServerPlayer player, SpellData.Element element, float power, float speed, float range, int duration) {
		spawnVolley(player, element, power, speed, range, duration, volleyBoltCount(power), 0, 0);
	}

	/**
	 * A player has one volley at a time; starting a new one ends the old volley first.
	 */
	public static void spawnVolley(ServerPlayer player, SpellData.Element element, float power, float speed, float range,
								   int duration, int count, int tint, int modifiers) {
		removeIf(cast -> cast instanceof VolleyCast && cast.caster == player);
		add(new VolleyCast(player, element, power, speed, range, duration,
				Math.clamp(count, 1, ManaProgressionConfig.volleyLimit()), tint, modifiers));
	}

	/**
	 * Five bolts plus one per 3 power, capped by the config; power 9 gives 8, and negative power
	 * counts as 0.
	 */
	public static int volleyBoltCount(float power) {
		return Math.min(ManaProgressionConfig.volleyLimit(), 5 + Mth.floor(Math.max(0.0f, power) / 3.0f));
	}

	/**
	 * Spreads releases evenly across the duration, ending on the last tick; count 4 over 60 ticks
	 * releases at ages 14, 29, 44 and 59.
	 */
	public static int volleyReleaseTick(int index, int count, int duration) {
		return Math.max(0, (int) Math.ceil((index + 1.0) * Math.max(1, duration) / Math.max(1, count)) - 1);
	}

	/**
	 * Places bolt slots on a half circle from angle 0 to pi in a local plane, with one bolt at the
	 * top; radius grows so neighbouring slots stay about 0.28 blocks apart along the arc, with
	 * 1.25 as the floor.
	 */
	public static Vec3 volleyArcPosition(int index, int count) {
		// For count 3 the angles are 0, pi/2 and pi.
		double parameter = count <= 1 ? Math.PI / 2.0 : Math.PI * index / (count - 1.0);
		double radius = Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_VOLLEY_RADIUS),
				Math.max(1.25, (count - 1) * 0.28 / Math.PI));
		return new Vec3(Math.cos(parameter) * radius, Math.sin(parameter) * radius, 0.0);
	}

	/**
	 * Power 4 gives a width of 12 before the config cap; power below 1 counts as 1.
	 */
	public static double wallWidth(float power) {
		return Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_WALL_WIDTH),
				Math.max(1.0f, power) * 3.0f);
	}

	/**
	 * Power 4 gives a height of 5 before the config cap.
	 */
	public static double wallHeight(float power) {
		return Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_WALL_HEIGHT),
				Math.max(1.0f, power) * 1.25);
	}

	/**
	 * Power 10 gives radius 4; the result stays within 2 to 8.
	 */
	public static float meteorRadius(float power) {
		return Mth.clamp(2.0f + power * 0.2f, 2.0f, 8.0f);
	}

	public static boolean spawnMeteor(ServerPlayer player, SpellData.Element element, float power, float speed, float range,
									  int tint) {
		var target = SpellTargeting.rayTraceClosest(player, player.getEyePosition(), Math.max(1.0f, range));
		return spawnMeteorAt(player, element, power, speed, target.getLocation(), tint);
	}

	/**
	 * Returns false when no ground is found below the target or the comet cannot be spawned.
	 */
	public static boolean spawnMeteorAt(ServerPlayer player, SpellData.Element element, float power, float speed,
										Vec3 target, int tint) {
		var level = player.serverLevel();
		// Searches from half a block above the target down 24 blocks, stopping at fluids too.
		var ground = level.clip(new ClipContext(target.add(0.0, 0.5, 0.0),
				target.add(0.0, -24.0, 0.0), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
		if (ground.getType() == HitResult.Type.MISS) return false;
		var impact = ground.getLocation();
		float radius = meteorRadius(power);
		var look = player.getLookAngle();
		var across = new Vec3(look.x, 0, look.z);
		// The comet starts 7 blocks back toward the caster and 20 up; looking straight down puts
		// it directly overhead.
		var dir = (across.lengthSqr() < 1.0E-4 ? Vec3.ZERO : across.normalize()).scale(-7.0);
		var spawnAt = impact.add(dir).add(0.0, 20.0, 0.0);
		var skyline = level.clip(new ClipContext(impact.add(0.0, 0.5, 0.0), spawnAt,
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		// If blocks sit between impact and start point, the start moves to 85% of the way to the
		// obstruction.
		if (skyline.getType() != HitResult.Type.MISS) spawnAt = impact.add(skyline.getLocation().subtract(impact).scale(0.85));
		// A start closer than 3 blocks is replaced by one 3 blocks straight up.
		if (spawnAt.distanceTo(impact) < 3.0) spawnAt = impact.add(0.0, 3.0, 0.0);
		double length = spawnAt.distanceTo(impact);
		float fallSpeed = Mth.clamp(speed, 0.4f, 4.0f);
		// With open sky the path is sqrt(49 + 400), about 21.2 blocks; at speed 2 that is 11
		// ticks, and the marker lasts 15.
		int fallTicks = Mth.ceil(length / fallSpeed);
		var marker = SpellFxEntity.spawn(level, SpellFxEntity.Kind.MARKER, element, impact, UP,
				power, radius, 0.0f, fallTicks + 4, tint, player);
		var comet = spawnProjectile(player, element, spawnAt, impact.subtract(spawnAt), power, fallSpeed,
				(float) length + 4.0f, BoltEntity.Style.METEOR, tint, 0);
		// The marker was spawned first, so it is removed when the comet is refused.
		if (comet == null) {
			marker.discard();
			return false;
		}
		comet.setBlastRadius(radius);
		comet.setMarker(marker);
		level.playSound(null, spawnAt.x, spawnAt.y, spawnAt.z,
				SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.5f, 0.6f);
		return true;
	}

	/**
	 * Damages and knocks back entities around a meteor landing, then plays the impact effect,
	 * sound and particles.
	 */
	public static void meteorImpact(ServerPlayer player, Vec3 center, SpellData.Element element, float power,
									float radius, int tint) {
		var level = player.serverLevel();
		float damage = ManaProgressionConfig.damage(SpellData.Shape.METEOR, power);
		var impactAim = center.add(0.0, 0.6, 0.0);
		for (var living : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius),
				entity -> SpellTargeting.canSpellAffect(player, entity))) {
			var offset = living.getBoundingBox().getCenter().subtract(center);
			double distance = offset.length();
			if (distance > radius) continue;
			if (!SpellTargeting.isSpellTargetVisible(player, impactAim, living)) continue;
			// Damage falls off linearly from full at the center to half at the edge.
			float fraction = (float) (1.0 - 0.5 * distance / radius);
			var away = distance < 0.01 ? UP : offset.normalize();
			// Knockback applies only when hitWithSpell reports the hit landed.
			if (!SpellTargeting.hitWithSpell(player, living, element, damage * fraction, power, away,
					SpellDamage.source(level, element, player, player))) continue;
			// For radius 4 and distance 2 with fire, damage is 75% and outward thrust 0.6 * 0.5 +
			// 0.2 = 0.5; wind uses 1.3 and earth adds extra lift.
			double thrust = (element == SpellData.Element.WIND ? 1.3 : 0.6) * (1.0 - distance / radius) + 0.2;
			double lift = 0.35 + (element == SpellData.Element.EARTH ? 0.35 : 0.0);
			fling(living, away.x * thrust, lift, away.z * thrust);
		}
		SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, center, UP,
				power, radius, 0.0f, 26, tint, player);
		level.playSound(null, center.x, center.y, center.z,
				SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.4f,
				0.85f + level.random.nextFloat() * 0.2f);
		SpellParticleEffects.impact(player, element, center, power);
	}

	/**
	 * Splash damage from a projectile hit, attributed to the bolt as direct source with the player
	 * as owner.
	 */
	public static void burst(ServerPlayer player, BoltEntity source, Vec3 at, SpellData.Element element,
							 SpellData.Shape projectileShape, float power, int tint) {
		var level = player.serverLevel();
		// Power 10 gives radius 3; the result stays within 2 to 4.5.
		float radius = Mth.clamp(2.0f + power * 0.1f, 2.0f, 4.5f);
		float damage = ManaProgressionConfig.damage(projectileShape, power)
				* (float) ManaProgressionConfig.configured(ManaProgressionConfig.BURST_DAMAGE_FRACTION);
		var aim = at.add(0.0, 0.3, 0.0);
		for (var living : level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(radius),
				entity -> SpellTargeting.canSpellAffect(player, entity))) {
			var offset = living.getBoundingBox().getCenter().subtract(at);
			double distance = offset.length();
			if (distance > radius) continue;
			if (!SpellTargeting.isSpellTargetVisible(player, aim, living)) continue;
			// Edge targets take 60% of the center damage.
			float fraction = (float) (1.0 - 0.4 * distance / radius);
			SpellTargeting.hitWithSpell(player, living, element, damage * fraction, power,
					distance < 0.01 ? UP : offset.normalize(),
					SpellDamage.source(level, element, source, player));
		}
		SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, at, UP,
				power, radius, 0.0f, 18, tint, player);
		level.playSound(null, at.x, at.y, at.z,
				SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.6f,
				1.3f + level.random.nextFloat() * 0.2f);
	}

	/**
	 * Power 10 gives 2.4 blocks; the result stays within 1.2 to 3.5.
	 */
	public static float eruptionHeight(float power) {
		return Mth.clamp(1.2f + power * 0.12f, 1.2f, 3.5f);
	}

	/**
	 * Sends a ground-hugging eruption along the horizontal look direction, one block per tick for
	 * ceil(range) blocks.
	 */
	public static void spawnEruption(ServerPlayer player, SpellData.Element element, float power, float range, int tint) {
		var look = player.getLookAngle();
		var flat = new Vec3(look.x, 0, look.z);
		// Looking nearly straight up or down falls back to the yaw heading.
		var dir = flat.lengthSqr() < 1.0E-4
				? Vec3.directionFromRotation(0.0f, player.getYRot()) : flat.normalize();
		int steps = Math.max(1, Mth.ceil(range));
		float eruptHeight = eruptionHeight(power);
		var origin = player.position();
		SpellFxEntity.spawn(player.serverLevel(), SpellFxEntity.Kind.ERUPTION, element, origin, dir,
				power, steps, eruptHeight, steps + 24, tint, player);
		add(new EruptionCast(player, element, power, origin, dir, steps, eruptHeight));
	}

	/**
	 * Power 10 gives 5; the result stays within 2.5 to 6.
	 */
	public static float vortexRadius(float power) {
		return Mth.clamp(2.5f + power * 0.25f, 2.5f, 6.0f);
	}

	/**
	 * Returns false when neither findGround nor a 10-block downward ray finds a surface under the
	 * aimed point.
	 */
	public static boolean spawnVortex(ServerPlayer player, SpellData.Element element, float power, float range,
									  int duration, int tint) {
		var level = player.serverLevel();
		var eye = player.getEyePosition();
		var aim = SpellTargeting.rayTraceClosest(player, eye, Math.max(1.0f, range)).getLocation();
		double groundY = findGround(level, aim.x, aim.z, aim.y);
		if (Double.isNaN(groundY)) {
			var surface = level.clip(new ClipContext(aim, aim.add(0.0, -10.0, 0.0),
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			if (surface.getType() == HitResult.Type.MISS) return false;
			groundY = surface.getLocation().y;
		}
		var center = new Vec3(aim.x, groundY, aim.z);
		float radius = vortexRadius(power);
		var fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.VORTEX, element, center, UP,
				power, radius, 0.0f, duration, tint, player);
		add(new VortexCast(player, element, power, center, radius, duration, fx));
		return true;
	}

	/**
	 * Launches the caster along the look direction; the distance is the range capped by config and
	 * the pace is clamped to 0.5..3.5 blocks per tick.
	 */
	public static void spawnDash(ServerPlayer player, SpellData.Element element, float power, float speed, float range, int tint) {
		float distance = Math.min(range, (float) ManaProgressionConfig.configured(ManaProgressionConfig.MAX_DASH_DISTANCE));
		float pace = Mth.clamp(speed, 0.5f, 3.5f);
		// Speed eases off during the dash, so the average per tick is pace * MEAN_PROFILE;
		// distance 8 at pace 2 gives ceil(5.04) = 6 ticks, and never fewer than 3.
		int ticks = Math.max(3, Mth.ceil(distance / pace / DashCast.MEAN_PROFILE));
		var look = player.getLookAngle();
		// On the ground, a flat or downward look is lifted to y 0.05 so the dash does not drive
		// into the floor.
		if (player.onGround() && look.y < 0.05) look = new Vec3(look.x, 0.05, look.z);
		var dir = look.normalize();
		// A new dash replaces any dash the caster already has running.
		removeIf(cast -> cast instanceof DashCast && cast.caster == player);
		var fx = SpellFxEntity.spawn(player.serverLevel(), SpellFxEntity.Kind.DASH, element,
				player.position(), dir, power, distance, 0.0f, ticks + 4, tint, player);
		if (element == SpellData.Element.EARTH || element == SpellData.Element.WIND) {
			SpellFxEntity.spawn(player.serverLevel(), SpellFxEntity.Kind.IMPACT, element, player.position(),
					UP, power, 1.6f, 0.0f, 14, tint, player);
		}
		add(new DashCast(player, element, power, dir, pace, ticks, fx));
	}

	/**
	 * Pushes an entity; a ServerPlayer is also marked hurt so the new motion reaches their client.
	 */
	public static void fling(LivingEntity living, double x, double y, double z) {
		living.push(x, y, z);
		if (living instanceof ServerPlayer sp) sp.hurtMarked = true;
	}

	/**
	 * Returns the top of the first solid block in a column from two above the hint down to seven
	 * below that, or NaN when none exists or the block above it is also solid.
	 */
	public static double findGround(Level level, double x, double z, double hint) {
		var cursor = new BlockPos.MutableBlockPos();
		int start = Mth.floor(hint) + 2;
		// For hint 64.3 the scan covers y 66 down to 59; a half-height slab at 63 returns 63.5.
		for (int y = start; y >= start - 7; y--) {
			cursor.set(Mth.floor(x), y, Mth.floor(z));
			var shape = level.getBlockState(cursor).getCollisionShape(level, cursor);
			if (shape.isEmpty()) continue;
			var above = cursor.above();
			// A solid block with solid cover counts as buried and returns NaN at once rather than
			// scanning deeper.
			if (!level.getBlockState(above).getCollisionShape(level, above).isEmpty()) return Double.NaN;
			return y + shape.max(Direction.Axis.Y);
		}
		return Double.NaN;
	}

	public static ParticleOptions getElementalParticle(SpellData.Element element) {
		return switch (element) {
			case FIRE -> ModParticles.ELEMENT_FIRE.get();
			case WATER -> ModParticles.ELEMENT_WATER.get();
			case EARTH -> ModParticles.ELEMENT_EARTH.get();
			case WIND -> ModParticles.ELEMENT_WIND.get();
		};
	}

	public static ParticleOptions getElementalShockwaveParticle(SpellData.Element element) {
		return switch (element) {
			case FIRE -> ModParticles.CIRCLE_FIRE.get();
			case WATER -> ModParticles.CIRCLE_WATER.get();
			case EARTH -> ModParticles.CIRCLE_EARTH.get();
			case WIND -> ModParticles.CIRCLE_WIND.get();
		};
	}

	/**
	 * Packed colour ints handed to bolts and to spawnBeam's default beam colour.
	 */
	public static int getElementColor(SpellData.Element element) {
		return switch (element) {
			case FIRE -> 0xFFFF0000;
			case WATER -> 0xFF0000FF;
			case EARTH -> 0xFF8B4513;
			case WIND -> 0xFFE5FEFF;
		};
	}

	/**
	 * Applies the element's side effect to a struck entity, scaling duration and strength with
	 * power.
	 */
	public static void doElementOnHit(SpellData.Element element, LivingEntity living, float power, Vec3 direction) {
		// Power 20 gives 5 seconds before the config cap.
		double seconds = Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_ELEMENT_SECONDS),
				2.0f + power * 0.15f);
		switch (element) {
			case FIRE -> {
				// Burning entities are not re-ignited, so an existing fire keeps its time.
				if (!living.isOnFire()) living.igniteForSeconds((float) seconds);
			}
			case WATER -> living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
					(int) (20.0 * seconds), Math.clamp(Mth.floor(power / 12.0f), 0, 2)));
			case EARTH -> living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
					(int) (20.0 * seconds), Math.clamp(Mth.floor(power / 12.0f), 0, 2)));
			case WIND -> {
				var horizontal = new Vec3(direction.x, 0, direction.z);
				// A hit direction with almost no horizontal part falls back to the target's own
				// facing.
				var flat = horizontal.lengthSqr() < MOTION_EPSILON_SQUARED
						? new Vec3(living.getLookAngle().x, 0, living.getLookAngle().z).normalize()
						: horizontal.normalize();
				float push = (float) Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_WIND_PUSH),
						0.2f + power * 0.04f);
				// Lift is 0.05 plus 0.01 per power, capped at 0.3.
				float lift = Math.min(0.3f, 0.05f + power * 0.01f);
				living.push(flat.x * push, lift, flat.z * push);
			}
		}
	}

	/**
	 * Ends every orbit cast of this caster.
	 */
	static void removeOrbits(ServerPlayer caster) {
		removeIf(cast -> cast instanceof ElementArts.OrbitCast && cast.caster == caster);
	}

	/**
	 * Keeps each caster within the configured number of evictable casts; casts that are not
	 * evictable skip the limit.
	 */
	static void add(Cast cast) {
		int cap = ManaProgressionConfig.configured(ManaProgressionConfig.MAX_ACTIVE_SHAPES);
		// Evict the caster's oldest evictable casts until there is room for the new one
		while (cast.evictable()
				&& ACTIVE.stream().filter(other -> other.caster == cast.caster && other.evictable()).count() >= cap) {
			var oldest = ACTIVE.stream()
					.filter(other -> other.caster == cast.caster && other.evictable())
					.max(Comparator.comparingInt(other -> other.age)).orElseThrow();
			ACTIVE.remove(oldest);
			oldest.end();
		}
		ACTIVE.add(cast);
	}

	/**
	 * Cast does not override equals, so this checks for this very instance.
	 */
	static boolean isActive(Cast cast) {
		return ACTIVE.contains(cast);
	}

	/**
	 * Ends casts in this level whose casters pass the filter and whose position or caster lies
	 * within range of center, returning the cast positions that were removed.
	 */
	public static List<Vec3> dissipate(ServerLevel level, Vec3 center, double range,
									   Predicate<ServerPlayer> casters) {
		var places = new ArrayList<Vec3>();
		double squared = range * range;
		removeIf(cast -> {
			if (cast.level != level || !casters.test(cast.caster)) return false;
			var at = cast.where();
			// A cast survives only when both its position and its caster are outside the range.
			if (at.distanceToSqr(center) > squared && cast.caster.position().distanceToSqr(center) > squared)
				return false;
			places.add(at);
			return true;
		});
		return places;
	}

	/**
	 * Each matching cast is taken out of ACTIVE before its end runs.
	 */
	static void removeIf(Predicate<Cast> match) {
		var iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			var cast = iterator.next();
			if (match.test(cast)) {
				iterator.remove();
				cast.end();
			}
		}
	}

	/**
	 * Releases a fan of bolts one by one from points on an arc behind the caster, each aimed at
	 * what the caster is looking at when it leaves.
	 */
	private static final class VolleyCast extends Cast {
		final float speed;
		final float range;
		final int count;
		final int tint;
		final int modifiers;
		final SpellFxEntity fx;
		int released;

		VolleyCast(ServerPlayer caster, SpellData.Element element, float power, float speed, float range,
				   int duration, int count, int tint, int modifiers) {
			super(caster, element, power, duration);
			this.speed = speed;
			this.range = range;
			this.count = count;
			this.tint = tint;
			this.modifiers = modifiers;
			fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.VOLLEY, element, caster.position(),
					caster.getLookAngle(), power, range,
					count, this.duration, tint, caster);
		}

		/**
		 * Maps an arc slot onto the caster's look direction; if blocks sit between eye and slot,
		 * the bolt leaves from the eye.
		 */
		Vec3 point(int index) {
			var eye = caster.getEyePosition();
			var candidate = eye.add(SpellParticlePatterns.orient(
					SpellShapes.volleyArcPosition(index, count), caster.getLookAngle()));
			return SpellTargeting.hasClearSpellPath(caster, eye, candidate) ? candidate : eye;
		}

		boolean step() {
			// The volley effect follows the caster each tick.
			if (!fx.isRemoved()) fx.setPos(caster.position());
			// Releases every bolt whose scheduled tick has come, so a short duration can release
			// several in one step.
			while (released < count && SpellShapes.volleyReleaseTick(released, count, duration) <= age) {
				var at = point(released++);
				var area = SpellTargeting.rayTraceClosest(caster, caster.getEyePosition(), range);
				SpellShapes.spawnProjectile(caster, element, at,
						area.getLocation().subtract(at).normalize(),
						power * 0.7f, speed, range, BoltEntity.Style.BOLT, tint, modifiers);
			}
			// Done once all bolts are out, which may end the cast before its duration.
			return released == count;
		}

		void end() {
			if (!fx.isRemoved()) fx.discard();
		}
	}

	/**
	 * Arms after 30 ticks, then strikes the first visible living entity in a small box over the
	 * trap and ends.
	 */
	private static final class TrapCast extends Cast {
		final Vec3 origin;
		final int tint;
		final SpellFxEntity fx;

		TrapCast(ServerPlayer caster, SpellData.Element element, float power, Vec3 origin, int duration, int tint) {
			super(caster, element, power, duration);
			this.origin = origin;
			this.tint = tint;
			fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.TRAP, element, origin, UP,
					power, 1.0f, 0.0f, this.duration, tint, caster);
		}

		boolean step() {
			if (age < 30) return false;
			// The box is 1 block wide and 2 tall, centered on the trap point.
			for (var living : targets(new AABB(origin, origin).inflate(0.5, 1.0, 0.5))) {
				if (!SpellTargeting.isSpellTargetVisible(caster, origin.add(0.0, 0.3, 0.0), living)) continue;
				SpellTargeting.hitWithSpell(caster, living, element,
						ManaProgressionConfig.damage(SpellData.Shape.TRAP, power), power,
						living.position().subtract(origin).normalize());
				SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, origin, UP,
						power, 1.4f + power * 0.1f, 0.0f, 18, tint, caster);
				// A single trigger ends the cast; end then removes the trap effect.
				return true;
			}
			return false;
		}

		void end() {
			if (!fx.isRemoved()) fx.discard();
		}
	}

	/**
	 * A standing wall slab that guards against attacks through SpellWalls and damages living
	 * entities that touch or cross it, each at most once per 20 ticks.
	 */
	private static final class WallCast extends Cast {
		final Vec3 origin;
		final Vec3 normal;
		final Vec3 right;
		final double halfWidth;
		final double height;
		final AABB bounds;
		/**
		 * Maps entity UUID to the age at which it was last hit.
		 */
		final Map<UUID, Integer> hitAt = new HashMap<>();
		final SpellFxEntity fx;

		WallCast(ServerPlayer caster, SpellData.Element element, float power, float range, int duration, int tint) {
			this(caster, element, power, aimedWallGround(caster, range), wallFacing(caster), duration, tint);
		}

		/**
		 * Uses the ground below the aimed point, or the aimed point itself when findGround finds
		 * none.
		 */
		private static Vec3 aimedWallGround(ServerPlayer caster, float range) {
			var eye = caster.getEyePosition();
			var aim = SpellTargeting.rayTraceClosest(caster, eye, range).getLocation();
			double floor = SpellShapes.findGround(caster.level(), aim.x, aim.z, aim.y);
			return Double.isNaN(floor) ? aim : new Vec3(aim.x, floor, aim.z);
		}

		/**
		 * Facing is the horizontal look direction, or the yaw heading when looking straight up or
		 * down.
		 */
		private static Vec3 wallFacing(ServerPlayer caster) {
			var look = caster.getLookAngle();
			var flat = new Vec3(look.x, 0, look.z);
			return flat.lengthSqr() < DIRECTION_EPSILON_SQUARED
					? Vec3.directionFromRotation(0.0f, caster.getYRot()) : flat.normalize();
		}

		WallCast(ServerPlayer caster, SpellData.Element element, float power,
				 Vec3 anchor, Vec3 facing, int duration, int tint) {
			super(caster, element, power, duration);
			origin = anchor;
			normal = facing;
			// For facing (0, 0, 1), right is (-1, 0, 0), the direction along the wall.
			right = normal.cross(UP);
			halfWidth = wallWidth(power) / 2.0;
			height = wallHeight(power);
			// The world box spans the full width and 0.4 either side of the wall plane, so
			// diagonal walls get a looser box than the exact test in step.
			var extent = new Vec3(Math.abs(right.x) * halfWidth + Math.abs(normal.x) * 0.4, height,
					Math.abs(right.z) * halfWidth + Math.abs(normal.z) * 0.4);
			bounds = new AABB(origin.subtract(extent.x, 0.0, extent.z), origin.add(extent));
			SpellEnvironment.affect(level, origin, halfWidth, element);
			fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.WALL, element, origin, normal,
					power, (float) halfWidth * 2.0f, (float) height, this.duration, tint, caster);
			// Registers the wall's integrity capacity, which step reads back as fx.integrity().
			SpellWalls.raised(fx, SpellWalls.capacity(element, power));
		}

		boolean step() {
			// The wall ends when its effect is gone or its integrity is used up.
			if (fx.isRemoved() || fx.integrity() <= 0.0f) return true;
			SpellWalls.guard(level, fx, bounds);
			// Looks 4 blocks past the wall so entities that moved through it within one tick are
			// still found.
			for (var living : targets(bounds.inflate(4.0))) {
				var box = living.getBoundingBox();
				var offset = box.getCenter().subtract(origin);
				double widthHalf = box.getXsize() / 2.0;
				double depthHalf = box.getZsize() / 2.0;
				double halfSpan = Math.abs(right.x) * widthHalf + Math.abs(right.z) * depthHalf;
				double halfDepth = Math.abs(normal.x) * widthHalf + Math.abs(normal.z) * depthHalf;
				double heightHalf = box.getYsize() / 2.0;
				// Wall slab in wall-local coordinates, grown by the entity's half extents
				var local = new AABB(-halfWidth - halfSpan, -heightHalf, -0.4 - halfDepth,
						halfWidth + halfSpan, height + heightHalf, 0.4 + halfDepth);
				// end and start are the entity's current and previous centers in wall coordinates:
				// along the wall, height, and distance from its plane.
				var end = new Vec3(offset.dot(right), offset.y, offset.dot(normal));
				// An entity on its first tick has no previous position, so its movement segment
				// collapses to a point.
				var previous = living.tickCount == 0 ? offset
						: new Vec3(living.xo, living.yo, living.zo)
						.add(box.getCenter().subtract(living.position())).subtract(origin);
				var start = new Vec3(previous.dot(right), previous.y, previous.dot(normal));
				// Hits entities inside the grown slab or whose path this tick crossed it, so fast
				// movers cannot slip through between ticks.
				if (!local.contains(end) && local.clip(start, end).isEmpty()) continue;
				// Sight is checked from the nearest point on the wall face, clamped to its width
				// and to 0.1..height.
				var side = origin.add(right.scale(Math.clamp(offset.dot(right), -halfWidth, halfWidth)))
						.add(0.0, Math.clamp(offset.y, 0.1, height), 0.0);
				if (!SpellTargeting.isSpellTargetVisible(caster, side, living)) continue;
				var id = living.getUUID();
				var previousHit = hitAt.get(id);
				// An entity hit less than 20 ticks ago is skipped.
				if (previousHit != null && age - previousHit < 20) continue;
				hitAt.put(id, age);
				// Knockback points away from the wall on whichever side the entity is.
				var direction = normal.scale(offset.dot(normal) < 0.0 ? -1.0 : 1.0);
				SpellTargeting.hitWithSpell(caster, living, element,
						ManaProgressionConfig.damage(SpellData.Shape.WALL, power), power, direction);
			}
			// Entries older than 40 ticks are dropped so the map does not keep every entity ever
			// hit.
			hitAt.values().removeIf(tick -> age - tick > 40);
			return false;
		}

		void end() {
			// Finishing is only requested when the wall stops before its duration runs out, such
			// as through eviction or dispel.
			if (!fx.isRemoved() && age < duration) fx.finish();
		}
	}

	/**
	 * An expanding ring that grows one block per tick from where the caster stood and hits each
	 * entity once as the edge passes it.
	 */
	private static final class CircleCast extends Cast {
		final Vec3 origin;
		final float radius;
		final Set<UUID> hit = new HashSet<>();
		SpellData.Shape damageShape = SpellData.Shape.CIRCLE;

		CircleCast(ServerPlayer caster, SpellData.Element element, float power, float radius, int tint) {
			// Duration is the radius rounded up, so radius 5 runs ages 0 to 4, with ring bands
			// 0..1, 1..2 up to 4..5.
			super(caster, element, power, (int) Math.ceil(radius));
			origin = caster.position();
			this.radius = radius;
			SpellEnvironment.affect(level, origin, radius, element);
			SpellFxEntity.spawn(level, SpellFxEntity.Kind.CIRCLE, element, origin, UP,
					power, radius, 0.0f, duration + 2, tint, caster);
		}

		boolean step() {
			double current = Math.min(radius, age + 1.0);
			var chest = origin.add(0.0, 0.5, 0.0);
			for (var living : targets(new AABB(origin, origin).inflate(current + 1.0, 3.0, current + 1.0))) {
				var offset = living.position().subtract(origin);
				double distance = offset.horizontalDistance();
				double size = living.getBbWidth() / 2.0;
				// Entities whose far side is inside the band's inner edge have already been
				// passed.
				if (distance + size < age) continue;
				if (distance - size > current) continue;
				if (Math.abs(offset.y) > 3.0) continue;
				// Each entity is hit at most once per ring.
				if (hit.contains(living.getUUID())) continue;
				if (!SpellTargeting.isSpellTargetVisible(caster, chest, living)) continue;
				hit.add(living.getUUID());
				SpellTargeting.hitWithSpell(caster, living, element,
						ManaProgressionConfig.damage(damageShape, power), power, offset.normalize());
			}
			return false;
		}
	}

	/**
	 * Drives the caster's velocity for moveTicks, hitting each entity touched once, then waits up
	 * to GRACE ticks for the caster to land.
	 */
	private static final class DashCast extends Cast {
		/**
		 * Extra ticks after movement during which fall distance keeps being cleared.
		 */
		private static final int GRACE = 20;
		/**
		 * Average of profile over progress 0..1: 0.45 at full speed plus 0.55 at a mean of 0.625
		 * gives about 0.794.
		 */
		static final float MEAN_PROFILE = 0.794f;
		final Vec3 dir;
		final float speed;
		final int moveTicks;
		final SpellFxEntity fx;
		final Set<UUID> hit = new HashSet<>();
		boolean stopped;
		boolean slowed;

		DashCast(ServerPlayer caster, SpellData.Element element, float power, Vec3 dir,
				 float speed, int moveTicks, SpellFxEntity fx) {
			super(caster, element, power, moveTicks + GRACE);
			this.dir = dir;
			this.speed = speed;
			this.moveTicks = moveTicks;
			this.fx = fx;
		}

		/**
		 * Full speed for the first 45% of the dash, then a cosine ease from 1.0 down to 0.25 at
		 * the end.
		 */
		static float profile(float progress) {
			if (progress < 0.45f) return 1.0f;
			return 0.25f + 0.375f * (1.0f + (float) Math.cos(
					Math.PI * Math.min(1.0f, (progress - 0.45f) / 0.55f)));
		}

		boolean step() {
			// Clearing fall distance every tick spares the caster fall damage while the cast
			// lasts.
			caster.fallDistance = 0.0f;
			if (age < moveTicks && !stopped) {
				// A wall hit stops the dash, but not on the first two ticks.
				if (age > 1 && caster.horizontalCollision) {
					stopped = true;
				} else {
					// Profile is sampled at the middle of each tick.
					caster.setDeltaMovement(dir.scale(speed * profile((age + 0.5f) / moveTicks)));
					caster.hurtMarked = true;
					float damage = ManaProgressionConfig.damage(SpellData.Shape.DASH, power);
					for (var living : targets(caster.getBoundingBox().inflate(0.9))) {
						// Set.add returns false for an entity already hit.
						if (!hit.add(living.getUUID())) continue;
						SpellTargeting.hitWithSpell(caster, living, element, damage, power, dir);
					}
					return false;
				}
			}
			// Runs once after movement: a blocked dash loses 70% of its velocity, and the effect
			// is told to finish.
			if (!slowed) {
				slowed = true;
				if (stopped) {
					caster.setDeltaMovement(caster.getDeltaMovement().scale(0.3));
					caster.hurtMarked = true;
				}
				if (!fx.isRemoved()) fx.finish();
			}
			// Ends once the caster is on the ground two ticks after movement, or when GRACE runs
			// out.
			return caster.onGround() && age > moveTicks + 2;
		}
	}

	/**
	 * A ground vortex that swirls entities inward every tick and damages those inside its radius
	 * every 10 ticks.
	 */
	private static final class VortexCast extends Cast {
		final Vec3 center;
		final float radius;
		final SpellFxEntity fx;

		VortexCast(ServerPlayer caster, SpellData.Element element, float power, Vec3 center,
				   float radius, int duration, SpellFxEntity fx) {
			super(caster, element, power, duration);
			this.center = center;
			this.radius = radius;
			this.fx = fx;
			SpellEnvironment.affect(level, center, radius, element);
		}

		boolean step() {
			// Entities are pulled out to 1.6 times the radius and up to 2.4 times it above the
			// center.
			double reach = radius * 1.6;
			double top = radius * 2.4;
			var box = new AABB(center.x - reach, center.y - 1.0, center.z - reach,
					center.x + reach, center.y + top, center.z + reach);
			boolean dealDamage = age % 10 == 0;
			float damage = ManaProgressionConfig.damage(SpellData.Shape.VORTEX, power);
			for (var living : targets(box)) {
				var offset = living.position().subtract(center);
				double distance = Math.sqrt(offset.x * offset.x + offset.z * offset.z);
				if (distance > reach) continue;
				// Unit vector toward the center in the horizontal plane; zero at the very center.
				var radialPull = distance < 0.01 ? Vec3.ZERO : new Vec3(-offset.x / distance, 0.0, -offset.z / distance);
				// The inward vector turned 90 degrees, giving the tangential swirl.
				var along = new Vec3(-radialPull.z, 0.0, radialPull.x);
				// Power 10 gives 0.11 per tick; within 35% of the radius the pull is quartered so
				// entities are not flung through the middle.
				double pull = (0.05 + power * 0.006) * (distance > radius * 0.35 ? 1.0 : 0.25);
				double rise = switch (element) {
					case FIRE -> 0.02;
					// Wind lifts entities until they reach 80% of the vortex height.
					case WIND -> living.getY() < center.y + top * 0.8 ? 0.07 : 0.0;
					default -> 0.0;
				};
				fling(living, radialPull.x * pull + along.x * pull * 0.8, rise,
						radialPull.z * pull + along.z * pull * 0.8);
				// Damage only reaches entities inside the radius, not the wider pull zone.
				if (dealDamage && distance <= radius) {
					SpellTargeting.hitWithSpell(caster, living, element, damage, power, along);
				}
			}
			// Ages divisible by 20 are also divisible by 10, so the sound plays on every other
			// damage tick.
			if (dealDamage && age % 20 == 0) {
				SpellParticleEffects.castSound(caster, element, center);
			}
			return false;
		}

		void end() {
			if (!fx.isRemoved() && age < duration) fx.finish();
		}
	}

	/**
	 * Walks one block per tick along a horizontal line, following the terrain, hitting and lifting
	 * each entity once.
	 */
	private static final class EruptionCast extends Cast {
		final Vec3 origin;
		final Vec3 dir;
		final int steps;
		final float height;
		final Set<UUID> hit = new HashSet<>();
		/**
		 * Ground height of the previous step, used as the search hint so the eruption climbs and
		 * descends terrain.
		 */
		double groundRef;

		EruptionCast(ServerPlayer caster, SpellData.Element element, float power, Vec3 origin, Vec3 dir,
					 int steps, float height) {
			// Duration is one more than steps, so the age check in step ends the cast.
			super(caster, element, power, steps + 1);
			this.origin = origin;
			this.dir = dir;
			this.steps = steps;
			this.height = height;
			groundRef = origin.y;
		}

		boolean step() {
			if (age >= steps) return true;
			double x = origin.x + dir.x * (age + 1);
			double z = origin.z + dir.z * (age + 1);
			// Each step rises at most about two blocks and drops at most about seven, because of
			// findGround's window.
			double ground = SpellShapes.findGround(level, x, z, groundRef);
			// A wall or a deep drop ends the eruption early.
			if (Double.isNaN(ground)) return true;
			groundRef = ground;
			SpellEnvironment.affect(level, new Vec3(x, ground, z), 1.2, element);
			var box = new AABB(x - 1.1, ground - 0.5, z - 1.1, x + 1.1, ground + height, z + 1.1);
			float damage = ManaProgressionConfig.damage(SpellData.Shape.ERUPTION, power);
			// Lift is 0.5 plus 0.02 per power, higher for earth and wind.
			double lift = switch (element) {
				case EARTH -> 0.7;
				case WIND -> 0.9;
				default -> 0.5;
			} + power * 0.02;
			for (var living : targets(box)) {
				// Entities already hit on earlier steps are skipped.
				if (!hit.add(living.getUUID())) continue;
				if (!SpellTargeting.hitWithSpell(caster, living, element, damage, power, dir)) continue;
				SpellShapes.fling(living, dir.x * 0.15, lift, dir.z * 0.15);
			}
			// Particles appear on every other step.
			if (age % 2 == 0) {
				SpellParticleEffects.impact(caster, element,
						new Vec3(x, ground + 0.2, z), power);
			}
			return false;
		}
	}

	/**
	 * Base for timed casts: tick checks the caster, runs step inside the cast's SpellContext and
	 * counts age; subclasses supply step and may override evictable and end.
	 */
	abstract static class Cast {
		final ServerPlayer caster;
		final ServerLevel level;
		final SpellData.Element element;
		final float power;
		final int duration;
		/**
		 * Captured from SpellContext when the cast is built, so casts made under SpellShapes.cast
		 * or Channel.tick keep that context and tick restores it around every step.
		 */
		final Deviant deviant = SpellContext.deviant();
		final boolean art = SpellContext.isArt();
		int age;

		Cast(ServerPlayer caster, SpellData.Element element, float power, int duration) {
			this.caster = caster;
			this.level = caster.serverLevel();
			this.element = element;
			this.power = power;
			// A duration below 1 is raised to 1.
			this.duration = Math.max(1, duration);
		}

		/**
		 * Returns true when the cast should stop: the caster is gone, dead, spectating,
		 * disconnected or in another level, or the duration is used up.
		 */
		final boolean tick() {
			if (caster.isRemoved() || !caster.isAlive() || caster.isSpectator()
					|| caster.hasDisconnected() || caster.serverLevel() != level || age >= duration)
				return true;
			// step sees age 0 on its first call; with duration 5 it runs for ages 0 to 4.
			boolean done = SpellContext.call(deviant, art, this::step);
			age++;
			return done || age >= duration;
		}

		abstract boolean step();

		/**
		 * Evictable casts count toward the per-caster limit in add.
		 */
		boolean evictable() {
			return true;
		}

		/**
		 * Called once when the cast leaves ACTIVE; does nothing unless overridden.
		 */
		void end() {
		}

		// Position of the cast, read from a conventionally named Vec3 or Entity field of the subclass
		Vec3 where() {
			// The lookup runs once per subclass and is cached; WallCast resolves to origin,
			// VortexCast to center, and VolleyCast, having no Vec3 fields, to its fx entity.
			var field = ANCHORS.computeIfAbsent(getClass(), Cast::anchorField);
			if (field.isPresent()) {
				try {
					var value = field.get().get(this);
					if (value instanceof Vec3 vec) return vec;
					// A removed entity anchor falls back to the caster's position.
					if (value instanceof Entity entity && !entity.isRemoved()) return entity.position();
				} catch (IllegalAccessException ignored) {
				}
			}
			return caster.position();
		}

		/**
		 * Caches per class, holding empty results too so failed searches are not repeated.
		 */
		private static final Map<Class<?>, Optional<Field>> ANCHORS = new ConcurrentHashMap<>();

		private static Optional<Field> anchorField(Class<?> type) {
			// All Vec3 names are tried on the whole hierarchy before any entity name, so a Vec3
			// field wins over an entity field.
			for (boolean entities : new boolean[]{false, true}) {
				// Searches the class and its superclasses but stops before Cast.
				for (var search = type; search != null && search != Cast.class; search = search.getSuperclass()) {
					for (var name : entities
							? new String[]{"target", "current", "fx"}
							: new String[]{"center", "origin", "anchor", "target", "last"}) {
						try {
							var field = search.getDeclaredField(name);
							if (entities ? !Entity.class.isAssignableFrom(field.getType())
									: field.getType() != Vec3.class) continue;
							field.setAccessible(true);
							return Optional.of(field);
						} catch (NoSuchFieldException ignored) {
						}
					}
				}
			}
			return Optional.empty();
		}

		/**
		 * Living entities in the box that the caster's spells may affect.
		 */
		List<LivingEntity> targets(AABB box) {
			return level.getEntitiesOfClass(LivingEntity.class, box,
					entity -> SpellTargeting.canSpellAffect(caster, entity));
		}
	}

	/**
	 * Runs a held spell while it is channelled: a beam, a pulsing cone or repeated circle rings,
	 * ticked by its owner and stopped with stop.
	 */
	public static final class Channel {
		private final ServerPlayer caster;
		private final SpellData spellData;
		private final BeamEntity beam;
		private final SpellFxEntity coneFx;
		private CircleCast circle;

		public Channel(ServerPlayer caster, SpellData spellData) {
			this.caster = caster;
			this.spellData = spellData;
			var deviant = spellData.getDeviant();
			// Only BEAM spells get a beam, lasting one tick longer than the spell duration and
			// also tracked in BEAMS.
			beam = SpellContext.call(deviant, false,
					() -> spellData.getShape() == SpellData.Shape.BEAM
							? SpellShapes.spawnBeam(caster, spellData.getElement(),
							spellData.getPower(), spellData.getRange(), spellData.getDuration() + 1,
							spellData.getBeamColor()) : null);
			// Only CONE spells get the held cone effect, lasting two ticks longer than the
			// duration.
			coneFx = SpellContext.call(deviant, false,
					() -> spellData.getShape() == SpellData.Shape.CONE
							? SpellFxEntity.spawn(caster.serverLevel(), SpellFxEntity.Kind.CONE_HELD,
							spellData.getElement(), caster.getEyePosition(), caster.getLookAngle(),
							spellData.getPower(), spellData.getRange(), 0.0f,
							spellData.getDuration() + 2, spellData.getTint(), caster) : null);
		}

		/**
		 * Every tick runs inside the spell's deviant context, so casts built here capture it.
		 */
		public void tick(int tickCount) {
			SpellContext.run(spellData.getDeviant(), false, () -> tickInner(tickCount));
		}

		private void tickInner(int tickCount) {
			// The cone damages once every CONE_PULSE_TICKS, counted from the channel's own tick
			// count.
			if (spellData.getShape() == SpellData.Shape.CONE
					&& tickCount % ManaProgressionConfig.configured(ManaProgressionConfig.CONE_PULSE_TICKS) == 0) {
				SpellShapes.damageCone(caster, spellData.getElement(), spellData.getPower(), spellData.getRange());
			}
			if (coneFx != null && !coneFx.isRemoved()) coneFx.setPos(caster.getEyePosition());
			if (spellData.getShape() == SpellData.Shape.CIRCLE) {
				// The ring is ticked here directly rather than registered, so tick, dispel and the
				// per-caster limit in add never see it.
				if (circle == null) {
					circle = new CircleCast(caster, spellData.getElement(), spellData.getPower(),
							spellData.getRange(), spellData.getTint());
				}
				// When a ring finishes, the next tick starts a fresh one from the caster's current
				// position, giving repeated pulses.
				if (circle.tick()) circle = null;
			}
		}

		/**
		 * Removes the beam and cone effect and stops the held cone particles; a ring still
		 * expanding is simply dropped.
		 */
		public void stop() {
			if (beam != null) beam.discard();
			if (coneFx != null) coneFx.discard();
			SpellParticleEffects.stopHeldCone(caster);
			circle = null;
		}
	}
}
