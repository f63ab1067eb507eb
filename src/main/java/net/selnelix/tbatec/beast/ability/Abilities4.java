/*
 * Holds a set of beast abilities as static nested subclasses of BeastAbility, each overriding only
 * the hooks it needs: canStart and start for AI-chosen moves, riderStart for moves a rider
 * triggers, tick for per-tick countdowns, onHurt and onAttack to react to damage, interact for
 * player use, and save/load for NBT. Most timed moves follow one pattern: start sets a countdown
 * field, tick decrements it and fires the effect on the tick it reaches zero, and busy reports
 * true while it runs. The onHurt overrides return a possibly changed damage amount, and several
 * return 0 to cancel a hit. Spit keeps its projectile's position and velocity in its own fields
 * and steps it every tick instead of spawning an entity.
 */
package net.selnelix.tbatec.beast.ability;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.BeastAction;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxKind;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Spitters, shearers, stompers and the like. */
public final class Abilities4 {
    /**
     * Private so the holder class is never instantiated; only its nested ability classes are.
     */
    private Abilities4() {}

    // === RANGED / THROWING ====================================================================================

    /** Spits — a slow lobbed projectile that simulates itself each tick (no entity); hits one foe and bursts,
     *  splashing those close by. */
    public static class Spit extends BeastAbility {
        /**
         * Downward velocity subtracted each flight tick in fly; launch uses the same constant to
         * size the upward velocity, so the arc drops toward the aim point.
         */
        private static final double GRAVITY = 0.035;

        /**
         * Upper bound on the AI's firing distance; a rider's shot with no victim aims at a point
         * 0.7 × range ahead of the rider's eyes.
         */
        private final double range;
        private final float multiplier;
        /**
         * Applied only to foes whose strike actually landed; null means the spit carries no
         * effect.
         */
        @Nullable private final Holder<MobEffect> effect;
        private final int effectTicks;
        private final int amplifier;
        /**
         * Packed 0xRRGGBB; fly and burst split it into 0..1 floats for the dust tint.
         */
        private final int color;
        /**
         * Switches damage to Abilities2.aetheric and changes the cast and burst sounds, adds witch
         * trail particles and an AETHER_PING impact.
         */
        private final boolean aether;
        private final int release;

        /**
         * Throw animation; as() can replace it.
         */
        private BeastAction action = BeastAction.SPIT;
        /**
         * Ticks left before launch; counted down by tick.
         */
        private int windup;
        /**
         * Projectile position while in flight; null means no spit is airborne, and both canStart
         * and riderStart refuse to cast until it is null again.
         */
        @Nullable private Vec3 pos;
        private Vec3 vel = Vec3.ZERO;
        private int life;
        /**
         * Fixed aim point for rider casts; null on AI casts, so launch aims at the target as it is
         * when the windup ends.
         */
        @Nullable private Vec3 aimAt;

        public Spit(int cooldown, double range, float multiplier, @Nullable Holder<MobEffect> effect, int effectTicks,
                    int amplifier, int color, boolean aether, int release) {
            super(cooldown);
            this.range = range;
            this.multiplier = multiplier;
            this.effect = effect;
            this.effectTicks = effectTicks;
            this.amplifier = amplifier;
            this.color = color;
            this.aether = aether;
            // Clamped to at least 1 because tick only launches when --windup hits exactly 0; a
            // windup of 0 would never pass the windup > 0 check and the spit would never fire.
            this.release = Math.max(1, release);
        }

        /** Overrides the throw animation. */
        public Spit as(BeastAction action) {
            this.action = action;
            return this;
        }

        @Override public boolean riderUsable(ManaBeast beast) { return true; }
        @Override public int riderPriority() { return 2; }

        @Override
        protected boolean canStart(ManaBeast beast) {
            @Nullable LivingEntity tgt = target(beast);
            if (tgt == null || windup > 0 || pos != null) return false;            // one shot at a time
            double dist = beast.distanceTo(tgt);
            // Keeps a dead zone: a target 3.5 blocks away or closer is never spat at, nor one at
            // or beyond range or out of sight.
            return dist > 3.5 && dist < range && beast.hasLineOfSight(tgt);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            aimAt = null;
            windup = release;
            beast.playAction(action);
            // Halts pathing so the beast holds still through the windup.
            beast.getNavigation().stop();
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity victim) {
            if (windup > 0 || pos != null) return false;
            // Aims at the victim's box centre if there is one; otherwise at a point along the
            // rider's look, e.g. range 20 gives a spot 14 blocks out.
            aimAt = victim != null ? victim.getBoundingBox().getCenter()
                    : rider.getEyePosition().add(rider.getLookAngle().scale(range * 0.7));   // straight at the rider's reticle
            windup = release;
            beast.playAction(action);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            if (windup > 0) {
                @Nullable LivingEntity tgt = target(beast);
                // Only AI casts turn the head toward the target during windup; a rider cast keeps
                // its stored aimAt.
                if (tgt != null && aimAt == null) beast.getLookControl().setLookAt(tgt, 60, 60);
                // launch sets pos, so the fly call below runs on the same tick and the spit takes
                // its first step immediately.
                if (--windup == 0) launch(beast);
            }
            if (pos != null) fly(beast);
        }

        private void launch(ManaBeast beast) {
            @Nullable LivingEntity tgt = target(beast);
            Vec3 aim = aimAt != null ? aimAt                                        // a player's reticle, held at cast
                    : tgt != null ? tgt.getBoundingBox().getCenter().add(tgt.getDeltaMovement().scale(8))
                    : null;                                                         // leads a moving target
            Vec3 look = beast.getLookAngle();
            // Starts the shot just past the beast's front edge, half its width plus 0.45, so the
            // first segment begins outside its own bounding box.
            Vec3 origin = beast.eyes().add(Abilities.flat(look).scale(beast.getBbWidth() * 0.5 + 0.45));
            if (aim == null) aim = origin.add(look.scale(8));

            Vec3 toward = aim.subtract(origin);
            double dist = Math.sqrt(toward.x * toward.x + toward.z * toward.z);
            // Horizontal speed is about 0.95 blocks per tick, floored at 4 ticks: 19 blocks away
            // gives 20 ticks, 2 blocks away gives 4.
            double flight = Math.max(4, dist / 0.95);                               // flight time in ticks; the arc sizes itself to land there
            // Vertical speed that covers the height gap over the flight while cancelling gravity;
            // e.g. level ground and 20 ticks gives 0 + 0.035 × 0.5 × 20 = 0.35.
            double vy = toward.y / flight + GRAVITY * 0.5 * flight;
            vel = new Vec3(toward.x / flight, vy, toward.z / flight);
            pos = origin;
            life = 0;
            beast.sound(aether ? SoundEvents.ILLUSIONER_CAST_SPELL : SoundEvents.LLAMA_SPIT, 1.2f, aether ? 0.8f : 0.6f);
        }

        private void fly(ManaBeast beast) {
            // Moves a whole velocity step first, then applies 0.99 drag and gravity to the
            // velocity used on the next tick.
            Vec3 from = pos;
            Vec3 to = from.add(vel);
            vel = vel.scale(0.99).subtract(0, GRAVITY, 0);
            life++;

            Vector3f tint = new Vector3f(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f);
            // Three dust puffs at 0, 1/3 and 2/3 of the step so the trail looks continuous between
            // ticks.
            for (int i = 0; i < 3; i++) {
                Vec3 point = from.lerp(to, i / 3.0);
                beast.serverLevel().sendParticles(new DustParticleOptions(tint, 1.6f), point.x, point.y, point.z, 2, 0.06, 0.06, 0.06, 0);
            }
            if (aether && life % 2 == 0) beast.serverLevel().sendParticles(ParticleTypes.WITCH, from.x, from.y, from.z, 1, 0.05, 0.05, 0.05, 0);

            // Searches a box around this tick's segment, grown by 0.5, and keeps the foe whose
            // box, grown by 0.3, the segment enters first; the controlling rider is skipped so a
            // ridden beast never spits its rider.
            @Nullable LivingEntity struck = null;                                  // nearest foe along the flight, other than the rider
            double nearest = Double.MAX_VALUE;
            AABB span = new AABB(from, to).inflate(0.5);
            for (LivingEntity hit : beast.level().getEntitiesOfClass(LivingEntity.class, span, e -> Abilities.foe(beast, e) && e != beast.getControllingPassenger())) {
                Optional<Vec3> slip = hit.getBoundingBox().inflate(0.3).clip(from, to);
                if (slip.isPresent() && slip.get().distanceToSqr(from) < nearest) {
                    nearest = slip.get().distanceToSqr(from);
                    struck = hit;
                }
            }
            HitResult wall = beast.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, beast));
            // A block counts only if the segment meets it before the nearest foe, so a foe
            // standing in front of a wall still takes the hit.
            boolean walled = wall.getType() != HitResult.Type.MISS && wall.getLocation().distanceToSqr(from) < nearest;

            if (struck != null && !walled) {
                // The burst happens at the middle of the step, not at the exact point of contact.
                burst(beast, from.lerp(to, 0.5), struck);
            } else if (walled) {
                burst(beast, wall.getLocation(), null);
            } else {
                pos = to;
                // Otherwise the spit advances; it is dropped without a burst after 80 flight ticks
                // or once below the world's minimum build height.
                if (life > 80 || to.y < beast.level().getMinBuildHeight()) pos = null;
            }
        }

        private void burst(ManaBeast beast, Vec3 at, @Nullable LivingEntity direct) {
            // Clearing pos ends the flight and unblocks the next cast.
            pos = null;
            Vector3f tint = new Vector3f(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f);
            beast.serverLevel().sendParticles(new DustParticleOptions(tint, 2.0f), at.x, at.y, at.z, 24, 0.5, 0.3, 0.5, 0);
            beast.level().playSound(null, at.x, at.y, at.z, aether ? SoundEvents.AMETHYST_BLOCK_BREAK : SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 1.0f, 0.6f);
            if (aether) Fx.impact(beast, at, vel, FxKind.AETHER_PING, 0xFF000000 | color);
            float power = Abilities.damage(beast, multiplier);
            if (direct != null) strike(beast, direct, power);
            // Splash foes within 1.8 blocks take 40% of the power, e.g. 10 direct and 4 each
            // around; the direct victim and the rider are excluded so none is hit twice.
            for (LivingEntity splash : Abilities.foesAround(beast, at, 1.8)) {
                if (splash != direct && splash != beast.getControllingPassenger()) strike(beast, splash, power * 0.4f);
            }
        }

        private void strike(ManaBeast beast, LivingEntity target, float power) {
            // The status effect is applied only when the damage call reports the hit landed.
            boolean landed = aether ? Abilities2.aetheric(beast, target, power) : target.hurt(beast.damageSources().mobAttack(beast), power);
            if (landed && effect != null) target.addEffect(new MobEffectInstance(effect, effectTicks, amplifier), beast);
        }

        /** Busy while winding up the throw. */
        @Override
        public boolean busy(ManaBeast beast) {
            // Flight time does not count; the beast is free once the spit leaves.
            return windup > 0;
        }
    }

    /** Swipes — a close claw/snap hits every foe within range of the facing arc. */
    public static class Swipe extends BeastAbility {
        /**
         * Hit reach beyond the beast's half width.
         */
        private final double radius;
        private final float multiplier;
        private final boolean rear;            // hits foes behind the beast rather than in front
        /**
         * Ticks between the swing animation and the damage; clamped to at least 1 for the same
         * exact-zero countdown reason as Spit.
         */
        private final int hitTick;
        private final boolean around;          // a full circle, not a frontal arc
        private final BeastAction action;

        /**
         * Ticks left until the blow lands; 0 when idle.
         */
        private int pending;

        public Swipe(int cooldown, double radius, float multiplier, boolean rear, int hitTick) {
            // Uses an arc rather than a full circle and the SWIPE animation.
            this(cooldown, radius, multiplier, rear, false, hitTick, BeastAction.SWIPE);
        }

        public Swipe(int cooldown, double radius, float multiplier, boolean rear, boolean around, int hitTick, BeastAction action) {
            super(cooldown);
            this.radius = radius;
            this.multiplier = multiplier;
            this.rear = rear;
            this.around = around;
            this.hitTick = Math.max(1, hitTick);
            this.action = action;
        }

        @Override public boolean riderUsable(ManaBeast beast) { return true; }

        /**
         * Uses the sign of the dot between the body's facing and the offset to the entity:
         * positive means in front. The frontal test accepts dots above -0.2 and the rear test dots
         * below 0.35, so both accept a band around the flanks.
         */
        private boolean inArc(ManaBeast beast, Entity e) {
            if (around) return true;
            double dot = Abilities.flat(Vec3.directionFromRotation(0, beast.yBodyRot)).dot(Abilities.flat(e.position().subtract(beast.position())));
            return rear ? dot < 0.35 : dot > -0.2;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            @Nullable LivingEntity tgt = target(beast);
            if (tgt == null || pending > 0) return false;
            double reach = radius + beast.getBbWidth() * 0.5;
            // A target outside the arc still gets swiped 4% of the times this is checked, so a foe
            // standing just outside the arc is not safe forever.
            return beast.distanceTo(tgt) < reach && (inArc(beast, tgt) || beast.getRandom().nextFloat() < 0.04f);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            pending = hitTick;
            beast.playAction(action);
            beast.getNavigation().stop();
            beast.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 0.5f);
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity victim) {
            // A second rider press during the delay is refused rather than restarting it.
            if (pending > 0) return false;
            return start(beast);
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            // Proceeds only on the tick pending goes from 1 to 0; the pending <= 0 check first
            // keeps it from going negative.
            if (pending <= 0 || --pending != 0) return;
            // E.g. radius 2 on a beast 1.4 wide reaches 2.7 blocks, searched around a point 30% up
            // its height.
            double reach = radius + beast.getBbWidth() * 0.5;
            Vec3 here = beast.position();
            boolean connected = false;
            for (LivingEntity hit : Abilities.foesAround(beast, here.add(0, beast.getBbHeight() * 0.3, 0), reach)) {
                if (hit == beast.getControllingPassenger() || !inArc(beast, hit)) continue;
                hit.invulnerableTime = 0;                           // every foe in the sweep takes the blow, hurt cooldown or not
                if (hit.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, multiplier))) {
                    // Pushes each hit foe outward from the beast at 1.4 times its flat offset plus
                    // 0.45 upward; hurtMarked makes the game send the changed motion to clients.
                    Vec3 shove = Abilities.flat(hit.position().subtract(here)).scale(1.4);
                    hit.setDeltaMovement(hit.getDeltaMovement().add(shove.x, 0.45, shove.z));
                    hit.hurtMarked = true;
                    Fx.impact(beast, hit.getBoundingBox().getCenter(), shove, FxKind.HIT_SPARK, 0xFFE0D0B0);
                    connected = true;
                }
            }
            if (connected) beast.sound(SoundEvents.ANVIL_LAND, 0.5f, 0.5f);
            // The ground crack plays on every landed swing, even one that hits nothing; the anvil
            // sound needs at least one hit.
            Fx.shockwave(beast, here.add(0, 0.05, 0), (float) reach, FxKind.GROUND_CRACK);
        }

        /** Busy until the swing lands. */
        @Override
        public boolean busy(ManaBeast beast) {
            return pending > 0;
        }
    }

    /** Rune ward — shrugs off magic and projectiles. */
    public static class RuneWard extends BeastAbility {
        /**
         * Factors applied to incoming damage: 1 leaves it unchanged, below 1 reduces it.
         */
        private final float magicTaken;
        private final float projectileTaken;

        public RuneWard(float magicTaken, float projectileTaken) {
            // No cooldown; the ward only works through onHurt.
            super(0);
            this.magicTaken = magicTaken;
            this.projectileTaken = projectileTaken;
        }

        /**
         * Witch-resistant damage and the AETHERIC type count as magic, as does any damage type
         * whose id is in the tbatec namespace with a path beginning with spell_.
         */
        static boolean magical(DamageSource source) {
            if (source.is(DamageTypeTags.WITCH_RESISTANT_TO) || source.is(Abilities2.AETHERIC)) return true;
            // Spell damage lands as its own tbatec:spell_* type — matched by id, so new spells need no list.
            @Nullable ResourceLocation id = source.typeHolder().unwrapKey().map(key -> key.location()).orElse(null);
            return id != null && id.getNamespace().equals("tbatec") && id.getPath().startsWith("spell_");
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            float out = amount;
            // Both factors can apply to one hit: a magical projectile with both at 0.5 turns 8
            // damage into 2.
            if (magical(source)) out *= magicTaken;
            if (source.is(DamageTypeTags.IS_PROJECTILE)) out *= projectileTaken;
            // Particles and sound play only when the ward actually reduced the hit.
            if (out < amount) {
                Vec3 c = beast.getBoundingBox().getCenter();
                beast.serverLevel().sendParticles(ParticleTypes.ENCHANT, c.x, c.y, c.z, 12, beast.getBbWidth() * 0.4, 0.4, beast.getBbWidth() * 0.4, 0.4);
                beast.sound(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.8f, 1.4f);
            }
            return out;
        }
    }

    // === TAMEABLE-MOUNT QUIRKS =================================================================================

    /** Bucks — a ridden beast sometimes rears, hurts its rider and may fling it off. */
    public static class Buck extends BeastAbility {
        /**
         * Chance, 0 to 1, that a finished buck throws the rider off.
         */
        private final float throwChance;
        /**
         * Ticks from the rear to the hurt; 0 when idle.
         */
        private int snap;

        public Buck(int cooldown, float throwChance) {
            super(cooldown);
            this.throwChance = throwChance;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            // Only with a player in control, and only 1% of the times this is checked.
            return beast.getControllingPassenger() instanceof Player && snap == 0 && beast.getRandom().nextFloat() < 0.01f;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            beast.playAction(BeastAction.BUCK);
            beast.sound(SoundEvents.DOLPHIN_ATTACK, 1.0f, 0.6f);
            snap = 9;
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            // The rider is looked up again when the countdown ends, so a rider who dismounted
            // during the 9 ticks is neither hurt nor thrown.
            if (snap > 0 && --snap == 0 && beast.getControllingPassenger() instanceof Player rider) {
                rider.hurt(beast.damageSources().mobAttack(beast), 1.5f);
                if (beast.getRandom().nextFloat() < throwChance) {
                    beast.ejectPassengers();
                    // After ejecting, the rider gets 0.6 upward velocity, marked so clients see
                    // the toss.
                    rider.setDeltaMovement(rider.getDeltaMovement().add(0, 0.6, 0));
                    rider.hurtMarked = true;
                }
            }
        }
    }

    /** Buffet — when struck, beats great wings to knock back every foe close about. */
    public static class Buffet extends BeastAbility {
        private final double radius;
        private final double power;

        private int pending;

        public Buffet(int cooldown, double radius, double power) {
            super(cooldown);
            this.radius = radius;
            this.power = power;
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Uses the inherited timer and cooldown directly, since this path bypasses start; only
            // a hit from a living source triggers it, and never while the beast carries a
            // passenger.
            if (timer == 0 && pending == 0 && source.getEntity() instanceof LivingEntity && !beast.isVehicle()) {       // never on its own while ridden
                // The gust lands 8 ticks later, in tick.
                pending = 8;
                timer = cooldown;
                beast.playAction(BeastAction.ATTACK);
            }
            return amount;
        }

        @Override public boolean riderUsable(ManaBeast beast) { return true; }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity victim) {
            if (pending > 0) return false;
            pending = 8;
            beast.playAction(BeastAction.ATTACK);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            // Fires only on the tick pending reaches 0, as in Swipe.
            if (pending <= 0 || --pending != 0) return;
            Vec3 here = beast.getBoundingBox().getCenter();
            Fx.shockwave(beast, here, (float) radius, FxKind.WIND_STREAK);
            beast.sound(SoundEvents.PHANTOM_FLAP, 1.6f, 0.5f);
            beast.sound(SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.0f, 0.7f);
            for (LivingEntity foe : Abilities.foesAround(beast, here, radius)) {
                if (foe == beast.getControllingPassenger()) continue;
                // Pushes each foe away from the beast's centre at power strength and deals half
                // the beast's damage multiplier.
                Vec3 shove = foe.position().subtract(here).normalize().scale(power);
                foe.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, 0.5f));
                // Lift is at least 0.35 so even foes level with or above the centre leave the
                // ground.
                foe.setDeltaMovement(foe.getDeltaMovement().add(shove.x, Math.max(0.35, shove.y + 0.3), shove.z));
                foe.hurtMarked = true;
            }
        }

        /** Busy while the gust winds up. */
        @Override
        public boolean busy(ManaBeast beast) {
            return pending > 0;
        }
    }

    /** Fleeces — a grown beast can be sheared for its fleece item, which then takes a while to regrow. */
    public static class Fleece extends BeastAbility {
        /**
         * Resolved only when shearing, so the item need not exist when the ability is built.
         */
        private final Supplier<? extends Item> fleece;
        private final int regrow;
        /**
         * Ticks until the fleece has regrown; while above 0 shearing is refused.
         */
        private int bare;

        public Fleece(Supplier<? extends Item> fleece, int regrow) {
            super(0);
            this.fleece = fleece;
            this.regrow = regrow;
        }

        @Override
        public InteractionResult interact(ManaBeast beast, Player rider, InteractionHand hand) {
            ItemStack held = rider.getItemInHand(hand);
            // Returns null rather than a result when the held item isn't shears.
            if (!held.is(Items.SHEARS)) return null;
            // A bare or baby beast passes, so the click can fall through to other handling.
            if (bare > 0 || beast.isBaby()) return InteractionResult.PASS;
            // Only the server changes state and drops items; both sides report success via
            // sidedSuccess, which gives SUCCESS on the client and CONSUME on the server.
            if (!beast.level().isClientSide) {
                bare = regrow;
                // Drops 1 or 2 fleece.
                int count = 1 + beast.getRandom().nextInt(2);
                ItemEntity drop = beast.spawnAtLocation(new ItemStack(fleece.get(), count), 1.0f);
                // Adds a small random sideways and upward jitter so the drop doesn't land in a
                // straight column.
                if (drop != null) drop.setDeltaMovement(drop.getDeltaMovement().add((beast.getRandom().nextFloat() - beast.getRandom().nextFloat()) * 0.1f, beast.getRandom().nextFloat() * 0.05f, (beast.getRandom().nextFloat() - beast.getRandom().nextFloat()) * 0.1f));
                beast.level().playSound(null, beast, SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 1.0f, 0.9f);
                // Costs the shears one point of durability.
                held.hurtAndBreak(1, rider, LivingEntity.getSlotForHand(hand));
            }
            return InteractionResult.sidedSuccess(beast.level().isClientSide);
        }

        @Override
        public void tick(ManaBeast beast) {
            if (bare > 0) bare--;
        }

        @Override
        public void save(CompoundTag tag) {
            // Stored so regrowth survives a reload; a tag without the key reads back as 0, which
            // is shearable.
            tag.putInt("Bare", bare);
        }

        @Override
        public void load(CompoundTag tag) {
            bare = tag.getInt("Bare");
        }
    }

    /** Thorns — hurts those who strike it directly in melee (not with projectiles or explosions). */
    public static class Thorns extends BeastAbility {
        /**
         * Fraction of the incoming hit reflected back.
         */
        private final float share;

        public Thorns(float share) {
            super(0);
            this.share = share;
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Counts only when the direct entity is also the attacker, so arrows and thrown items,
            // whose direct entity differs, are excluded along with projectile and explosion damage
            // and self-harm.
            if (source.getDirectEntity() instanceof LivingEntity attacker && attacker == source.getEntity()
                    && attacker != beast && !source.is(DamageTypeTags.IS_PROJECTILE) && !source.is(DamageTypeTags.IS_EXPLOSION)) {
                // Never reflects less than 1: share 0.25 on a 2-damage hit still returns 1.
                attacker.hurt(beast.damageSources().thorns(beast), Math.max(1, amount * share));
                Vec3 c = attacker.getBoundingBox().getCenter();
                beast.serverLevel().sendParticles(ParticleTypes.SWEEP_ATTACK, c.x, c.y, c.z, 1, 0.1, 0.1, 0.1, 0);
                beast.sound(SoundEvents.GRASS_BREAK, 1.0f, 1.4f);
            }
            // The beast's own damage is left unchanged.
            return amount;
        }
    }

    /** Sheds — a tame beast periodically drops an item. */
    public static class Shed extends BeastAbility {
        private final Supplier<? extends Item> item;
        private final int every;

        /**
         * Ticks until the next drop; -1 means no drop is scheduled yet.
         */
        private int next = -1;

        public Shed(Supplier<? extends Item> item, int every) {
            super(0);
            this.item = item;
            this.every = every;
        }

        @Override
        public void tick(ManaBeast beast) {
            // Paused while untamed or dead; the remaining count is kept.
            if (!beast.isTame() || !beast.isAlive()) return;
            // Each interval is random between every/2 and every/2 + every - 1, e.g. 600 to 1799
            // for every = 1200; every must be positive because nextInt rejects a zero or negative
            // bound.
            if (next < 0) next = every / 2 + beast.getRandom().nextInt(every);
            if (--next <= 0) {
                next = every / 2 + beast.getRandom().nextInt(every);
                beast.spawnAtLocation(new ItemStack(item.get()), 0.3f);
                beast.sound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 1.2f);
            }
        }

        @Override
        public void save(CompoundTag tag) {
            tag.putInt("Next", next);
        }

        @Override
        public void load(CompoundTag tag) {
            // A missing key gives -1, so a new schedule is drawn on the next tamed tick.
            next = tag.contains("Next") ? tag.getInt("Next") : -1;
        }
    }

    // === GROUPS / PRIDES =======================================================================================

    /** Pack — a grown beast with no leader of its kind close by becomes a pack leader (ranked up and
     *  boosted). The leader's howl rallies untamed kin around it onto its target and buffs them; untamed
     *  followers without a target take up a nearby leader's live target. */
    public static class Pack extends BeastAbility {
        private final double radius;                  // how far the pack reaches

        private boolean decided;                      // leadership is decided only once

        public Pack(int cooldown, double radius) {
            super(cooldown);
            this.radius = radius;
        }

        @Override
        public void onSpawn(ManaBeast beast) {
            if (decided || beast.isBaby()) return;    // decide exactly once
            decided = true;
            // Another leader of its kind already close by: this one follows.
            if (!beast.level().getEntitiesOfClass(ManaBeast.class, beast.getBoundingBox().inflate(24),
                    o -> o != beast && o.getType() == beast.getType() && o.has(ManaBeast.EVOLVED)).isEmpty()) return;

            // A leader is flagged, ranked up one step and boosted.
            beast.set(ManaBeast.EVOLVED, true);
            beast.setRank(beast.rank().up(1));
            beast.boost(1.6, 1.4);
        }

        /**
         * Kin are same-type, untamed, living beasts within radius other than this one; leaders are
         * included.
         */
        private List<ManaBeast> pack(ManaBeast beast) {
            return beast.level().getEntitiesOfClass(ManaBeast.class, beast.getBoundingBox().inflate(radius),
                    o -> o != beast && o.getType() == beast.getType() && !o.isTame() && o.isAlive());
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            // Only a leader with a target closer than 24 blocks howls.
            return beast.has(ManaBeast.EVOLVED) && target(beast) != null && beast.distanceTo(target(beast)) < 24;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            LivingEntity quarry = target(beast);
            beast.playAction(BeastAction.HOWL);
            beast.sound(SoundEvents.WOLF_HOWL, 2.0f, 0.6f);
            Fx.shockwave(beast, beast.position().add(0, 0.1, 0), 6.0f, FxKind.ROAR_WAVE);
            for (ManaBeast mate : pack(beast)) {
                // Mates already chasing a living target keep it; every mate is still buffed with
                // speed and strength for 200 ticks.
                if (mate.getTarget() == null || !mate.getTarget().isAlive()) mate.setTarget(quarry);
                mate.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0));
                mate.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0));
            }
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            // An untamed follower with no target of its own takes up a nearby leader's live target.
            if (beast.has(ManaBeast.EVOLVED) || beast.isTame() || beast.tickCount % 20 != 0
                    || target(beast) != null) return;
            for (ManaBeast mate : pack(beast)) {
                // Takes the first leader found whose target is alive, then stops searching.
                if (mate.has(ManaBeast.EVOLVED) && mate.getTarget() != null && mate.getTarget().isAlive()) {
                    beast.setTarget(mate.getTarget());
                    return;
                }
            }
        }

        /**
         * Persisting Decided stops a reloaded beast from running the leadership check in onSpawn
         * again.
         */
        @Override
        public void save(CompoundTag tag) { tag.putBoolean("Decided", decided); }

        @Override
        public void load(CompoundTag tag) { decided = tag.getBoolean("Decided"); }
    }

    // === ELEMENTAL =============================================================================================

    /** Storm — attacks may arc lightning into the target and on to one neighbour; lightning empowers instead
     *  of hurting, and a thunderstorm under open sky buffs it. */
    public static class Storm extends BeastAbility {
        /**
         * Chance per attack that lightning arcs.
         */
        private final float chance;
        /**
         * Damage multiplier for the main arc; the jump to a neighbour does half.
         */
        private final float share;

        public Storm(float chance, float share) {
            super(0);
            this.chance = chance;
            this.share = share;
        }

        @Override
        public void onAttack(ManaBeast beast, LivingEntity target) {
            // E.g. chance 0.2 arcs on about one attack in five.
            if (beast.getRandom().nextFloat() >= chance) return;
            float power = Abilities.damage(beast, share);
            arc(beast, beast.getBoundingBox().getCenter(), target, power);                       // the current runs body to body
            // Searches 3 blocks around the target; the first foe found other than the target and
            // the rider takes half the power, then the loop stops, so the arc reaches at most one
            // neighbour.
            for (LivingEntity splash : Abilities.foesAround(beast, target.position(), 3)) {      // and jumps to one neighbour
                if (splash != target && splash != beast.getControllingPassenger()) {
                    arc(beast, target.getBoundingBox().getCenter(), splash, power * 0.5f);
                    break;
                }
            }
        }

        /** A jagged column of sparks from {@code from} to the victim, then the hit itself. */
        private void arc(ManaBeast beast, Vec3 from, LivingEntity target, float power) {
            Vec3 at = target.getBoundingBox().getCenter();
            // Nine spark points from the start to the victim's centre, each jittered up to 0.15
            // per axis for a jagged look.
            for (int i = 0; i <= 8; i++) {
                Vec3 point = from.lerp(at, i / 8.0).add((beast.getRandom().nextDouble() - 0.5) * 0.3,
                        (beast.getRandom().nextDouble() - 0.5) * 0.3, (beast.getRandom().nextDouble() - 0.5) * 0.3);
                beast.serverLevel().sendParticles(ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z, 2, 0.02, 0.02, 0.02, 0);
            }
            // Clears the hurt cooldown so the arc lands even right after the melee hit that
            // triggered it.
            target.invulnerableTime = 0;
            target.hurt(beast.damageSources().mobAttack(beast), power);
            beast.level().playSound(null, at.x, at.y, at.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 0.4f, 1.8f);
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Lightning is cancelled and instead grants strength and speed at level 2 for 400
            // ticks, and puts out any fire it lit.
            if (source.is(DamageTypeTags.IS_LIGHTNING)) {
                beast.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 400, 1));
                beast.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
                beast.clearFire();
                return 0;
            }
            return amount;
        }

        @Override
        public void tick(ManaBeast beast) {
            // Every 100 ticks during a thunderstorm with sky above, a 120-tick buff is reapplied,
            // overlapping the previous one so it stays unbroken; the effects are ambient and hide
            // particles.
            if (beast.tickCount % 100 == 0 && beast.level().isThundering() && beast.level().canSeeSky(beast.blockPosition())) {
                beast.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0, true, false));
                beast.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 0, true, false));
            }
        }
    }

    /** Ash — an untamed beast that would die drops to ash instead and rises once at half health. */
    public static class AshRise extends BeastAbility {
        /**
         * The rise happens at most once; saved as Risen.
         */
        private boolean used;
        /**
         * Ticks left as ash; while above 0 all damage is cancelled.
         */
        private int ash;

        public AshRise() {
            super(0);
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            if (ash > 0) return 0;
            // Triggers only on a blow at least as large as current health, never on damage that
            // bypasses invulnerability, and never for tamed beasts.
            if (!used && amount >= beast.getHealth() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !beast.isTame()) {
                used = true;
                ash = 50;
                // Survives at 1 health, hidden, and takes none of the lethal hit.
                beast.setHealth(1.0f);
                beast.setInvisible(true);
                beast.getNavigation().stop();
                Vec3 c = beast.position().add(0, 0.4, 0);
                beast.serverLevel().sendParticles(ParticleTypes.LARGE_SMOKE, c.x, c.y, c.z, 20, 0.3, 0.3, 0.3, 0.02);
                beast.serverLevel().sendParticles(ParticleTypes.ASH, c.x, c.y, c.z, 40, 0.4, 0.2, 0.4, 0);
                beast.sound(SoundEvents.SOUL_ESCAPE.value(), 1.0f, 0.7f);
                return 0;
            }
            return amount;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (ash <= 0) return;
            // Horizontal motion is zeroed each tick while vertical is kept, so the ash stays put
            // but still falls.
            beast.setDeltaMovement(beast.getDeltaMovement().multiply(0, 1, 0));
            // A lingering plume of smoke so the drop-to-ash reads from a distance.
            if (ash % 5 == 0) beast.serverLevel().sendParticles(ParticleTypes.SMOKE, beast.position().x, beast.position().y + 0.1, beast.position().z, 3, 0.2, 0.05, 0.2, 0.01);
            // After 50 ticks the beast reappears at half its maximum health.
            if (--ash == 0) {
                beast.setInvisible(false);
                beast.setHealth(beast.getMaxHealth() * 0.5f);
                beast.playAction(BeastAction.EMERGE);
                beast.sound(SoundEvents.ZOMBIE_VILLAGER_CURE, 0.6f, 1.6f);
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return ash > 0;
        }

        @Override
        public void save(CompoundTag tag) {
            // Both the once-only flag and any ash countdown in progress are saved, so a reload
            // mid-ash still rises.
            tag.putBoolean("Risen", used);
            tag.putInt("Ash", ash);
        }

        @Override
        public void load(CompoundTag tag) {
            used = tag.getBoolean("Risen");
            ash = tag.getInt("Ash");
        }
    }

    /** Flammable — fire damage is scaled by the multiplier. */
    public static class Flammable extends BeastAbility {
        private final float multiplier;

        public Flammable(float multiplier) {
            super(0);
            this.multiplier = multiplier;
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // E.g. multiplier 1.5 makes 4 fire damage into 6; a value below 1 makes the beast
            // resist fire.
            return source.is(DamageTypeTags.IS_FIRE) ? amount * multiplier : amount;
        }
    }

    // === SOCIAL ================================================================================================

    /** Command — a beast rallies its kind: its roar calls every untamed peer within reach into striking
     *  the same target. */
    public static class Command extends BeastAbility {
        private final double radius;
        /**
         * Spec ids allowed to answer the roar; Set.of rejects duplicate names.
         */
        private final Set<String> kinds;

        public Command(int cooldown, double radius, String... kinds) {
            super(cooldown);
            this.radius = radius;
            // When no kinds are given, any spec flagged hostile answers instead.
            this.kinds = Set.of(kinds);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity tgt = target(beast);
            // Radius is both the trigger distance and the rally distance.
            return tgt != null && beast.distanceTo(tgt) < radius;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            LivingEntity commanded = target(beast);
            beast.playAction(BeastAction.ROAR);
            beast.sound(SoundEvents.RAVAGER_ROAR, 1.4f, 0.8f);
            // The ring is drawn no wider than 10 blocks, even when the rally reaches further.
            Fx.shockwave(beast, beast.position().add(0, 0.1, 0), (float) Math.min(radius, 10), FxKind.ROAR_WAVE);
            for (ManaBeast peer : beast.level().getEntitiesOfClass(ManaBeast.class, beast.getBoundingBox().inflate(radius),
                    o -> o != beast && !o.isTame() && o.isAlive() && (kinds.isEmpty() ? o.spec().hostile() : kinds.contains(o.spec().id)))) {
                // Unlike Pack, every peer is retargeted even if it already had a target, then
                // buffed for 200 ticks.
                peer.setTarget(commanded);
                peer.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0));
                peer.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0));
            }
            return true;
        }
    }

    // === SPECIAL MOVES =========================================================================================

    /** Flip — leaps back from a close melee attacker, halving the hit, and takes no damage while airborne. */
    public static class Flip extends BeastAbility {
        /**
         * Ticks left in the leap; while above 0 all damage is cancelled.
         */
        private int air;

        public Flip(int cooldown) {
            super(cooldown);
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            if (air > 0) return 0;
            // Needs the cooldown clear, the beast on the ground and not carrying anyone, and a
            // melee attacker striking directly from within 3.5 blocks.
            if (timer == 0 && beast.onGround() && source.getDirectEntity() instanceof LivingEntity hitter
                    && hitter == source.getEntity() && beast.distanceTo(hitter) < 3.5 && !beast.isVehicle()) {
                timer = cooldown;
                air = 14;
                Vec3 away = Abilities.flat(beast.position().subtract(hitter.position()));
                // Velocity is replaced, not added: 0.55 times the flat offset away from the
                // attacker, plus 0.62 upward.
                beast.setDeltaMovement(away.x * 0.55, 0.62, away.z * 0.55);
                beast.hasImpulse = true;
                beast.playAction(BeastAction.FLIP);
                beast.sound(SoundEvents.GOAT_LONG_JUMP, 1.0f, 1.2f);
                // The hit that triggers the flip still lands, at half damage; later hits during
                // the 14 airborne ticks are cancelled.
                return amount * 0.5f;
            }
            return amount;
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            if (air > 0) air--;
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return air > 0;
        }
    }
}
