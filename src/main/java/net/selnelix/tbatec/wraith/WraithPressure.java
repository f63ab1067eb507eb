/*
 * A wraith player toggles a timed field that weighs down nearby creatures and blocks lower-ranked
 * spellcasters, all kept in static server-side maps. toggle starts a field in ACTIVE, shoves
 * nearby entities outward with burst and syncs the countdown; each server tick onServerTick ends
 * expired or invalid fields and calls press for the rest. press puts transient attribute modifiers
 * on each living entity in range and records it in PRESSED with an expiry tick, and the same
 * tick's sweep lifts entries whose expiry has passed. Below-white players inside also lose
 * toggles, channels and mana flight, their spell entities are discarded, and onIncoming cancels
 * their spell damage through shelters. READY holds cooldown ends, and onStopped wipes all three
 * maps.
 */
package net.selnelix.tbatec.wraith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.entity.custom.BeamEntity;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.spell.ManaFlight;
import net.selnelix.tbatec.spell.PlayerSpells;
import net.selnelix.tbatec.spell.SpellContext;
import net.selnelix.tbatec.spell.SpellDamage;
import net.selnelix.tbatec.spell.SpellShapes;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Spiritual Pressure — the wraith drags weight onto everything around it: slower
 * to move, slower to swing, worse at mining, weaker jumps, scaled by the subject's rank.
 * Below-white players also lose their toggles, channels and mana flight, and their
 * spell bolts and beams dissolve inside the field. Wraiths themselves are untouched.
 */
@EventBusSubscriber(modid = "tbatec")
public final class WraithPressure {
    private WraithPressure() {}

    /**
     * Sizes are in blocks and times in server ticks: DURATION is 400 ticks and COOLDOWN is 1200
     * ticks.
     */
    public static final double RADIUS = 14.0;
    public static final int DURATION = 20 * 20;
    public static final int COOLDOWN = 60 * 20;
    /** The release impulse radius around the wraith. */
    public static final double BURST_RADIUS = 7.0;

    /**
     * Kept squared (196) so the inside checks compare against distanceToSqr without a square root.
     */
    private static final double RADIUS_SQR = RADIUS * RADIUS;
    /** One attribute identity for the whole pressure, so modifiers never stack. */
    private static final ResourceLocation WEIGHT =
            ResourceLocation.fromNamespaceAndPath("tbatec", "spiritual_pressure");

    /**
     * Keyed by the wraith's UUID, so each player has at most one running field. Empty checks on
     * this map let the hooks below return early.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();
    /**
     * Absolute server tick at which a player may start a field again. A missing entry reads as 0,
     * which means ready now.
     */
    private static final Map<UUID, Integer> READY = new HashMap<>();
    /** Entities currently under the weight, with the tick until which it holds. */
    private static final Map<LivingEntity, Integer> PRESSED = new WeakHashMap<>();

    private static final DustParticleOptions RING = new DustParticleOptions(new Vector3f(0.09f, 0.06f, 0.14f), 1.8f);
    private static final DustColorTransitionOptions MOTE =
            new DustColorTransitionOptions(new Vector3f(0.18f, 0.14f, 0.26f), new Vector3f(0.02f, 0.02f, 0.03f), 1.2f);

    /**
     * One running field. until is an absolute server tick, and wraith is compared by reference in
     * suppressed.
     */
    private static final class Active {
        final ServerPlayer wraith;
        final int until;
        /** Players under the weight last tick, so the notice plays once on entry. */
        final Set<UUID> felt = new HashSet<>();

        Active(ServerPlayer wraith, int until) {
            this.wraith = wraith;
            this.until = until;
        }
    }

    /**
     * Every stored tick value comes from this counter, so until and READY values can be compared
     * with each other directly.
     */
    private static int now(MinecraftServer s) {
        return s.getTickCount();
    }

    public static boolean isActive(Player player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    /**
     * Toggling while active ends the field with a cooldown, so ending it early still costs the
     * full cooldown.
     */
    public static void toggle(ServerPlayer player) {
        int now = now(player.server);
        if (ACTIVE.containsKey(player.getUUID())) {
            end(player, true);
            return;
        }
        int readyAt = READY.getOrDefault(player.getUUID(), 0);
        if (readyAt > now) {
            player.displayClientMessage(Component.translatable("message.tbatec.wraith.pressure_wait",
                    (readyAt - now + 19) / 20).withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // A dead or spectating player gets nothing and no cooldown is recorded.
        if (!player.isAlive() || player.isSpectator()) {
            return;
        }
        // The field is stored before sync runs, so the first packet already reports 400 active
        // ticks.
        ACTIVE.put(player.getUUID(), new Active(player, now + DURATION));
        ServerLevel level = player.serverLevel();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                WraithSounds.PRESSURE.get(), SoundSource.PLAYERS, 2.0f,
                0.96f + level.random.nextFloat() * 0.08f);
        burst(player);
        sync(player);
    }

    /**
     * The release push — everything near the wraith that can be moved gets a shove
     * outward plus a little lift. Own pets, armor stands and passengers are left alone;
     * entity knockback resistance reduces the shove.
     */
    private static void burst(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 center = player.position();
        // The box reaches 4 blocks up and down, but the distance check below is horizontal only,
        // so the reach is a cylinder of radius 7.
        List<LivingEntity> caught = level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(BURST_RADIUS, 4.0, BURST_RADIUS),
                e -> e != player && e.isAlive());
        for (LivingEntity target : caught) {
            if (target instanceof Player p && (p.isCreative() || p.isSpectator())) continue;
            if (target instanceof OwnableEntity tame && player.getUUID().equals(tame.getOwnerUUID())) continue;
            // Passengers stay seated.
            if (target instanceof ArmorStand || target.isPassenger()) continue;
            double dx = target.getX() - center.x;
            double dz = target.getZ() - center.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // The box corners lie farther than 7 blocks away, and this trims the square to a
            // circle.
            if (dist > BURST_RADIUS) continue;
            Vec3 dir;
            // For a target almost exactly on the wraith, dx/dist would be unstable, so the
            // flattened look direction is used instead.
            if (dist < 0.05) {
                Vec3 look = player.getLookAngle();
                dir = new Vec3(look.x, 0, look.z).normalize();
            } else {
                dir = new Vec3(dx / dist, 0, dz / dist);
            }
            Vec3 kick = burstPush(dist, target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            // kick.x scales the unit horizontal direction, and kick.y is added straight to
            // vertical motion on top of the current velocity.
            target.setDeltaMovement(target.getDeltaMovement()
                    .add(dir.x * kick.x, kick.y, dir.z * kick.x));
            target.hasImpulse = true;
            // hurtMarked has the server send the changed velocity to clients, which players need
            // because they control their own motion.
            target.hurtMarked = true;
        }
        Fx.send(player, center, new FxEventPayload(FxKind.PRESSURE_BURST,
                player.getId(), center.x, center.y, center.z, 0, 1, 0, (float) BURST_RADIUS, 0, 30));
        // The shake is sized at 1.8 times the burst radius, which is 12.6.
        Fx.send(player, center, new FxEventPayload(FxKind.SCREEN_SHAKE,
                player.getId(), center.x, center.y, center.z, 0, 0, 0, 1.8f * (float) BURST_RADIUS, 0, 10));
    }

    /**
     * The shove for one target: {@code x} is the outward horizontal impulse, {@code y}
     * a gentle lift. Strongest at the wraith, weakest at the edge; entity
     * knockback resistance scales both down.
     */
    public static Vec3 burstPush(double distance, double knockbackResistance) {
        // near runs from 1 at the wraith to 0 at the edge. Full knockback resistance keeps 30% of
        // the shove. Example: distance 3.5 with no resistance gives near 0.5, so x = 1.25 and y =
        // 0.375. With resistance 1 the same target gets x = 0.375 and y = 0.1125.
        double near = Mth.clamp(1.0 - distance / BURST_RADIUS, 0.0, 1.0);
        double resistance = 1.0 - Mth.clamp(knockbackResistance, 0.0, 1.0) * 0.7;
        return new Vec3((0.5 + 1.5 * near) * resistance,
                (0.2 + 0.35 * near) * resistance, 0.0);
    }

    public static void end(ServerPlayer player, boolean withCooldown) {
        // Returns at once if nothing is running, so repeated calls never reset the cooldown twice
        // or replay the sound. withCooldown false ends the field without a cooldown.
        if (ACTIVE.remove(player.getUUID()) == null) {
            return;
        }
        if (withCooldown) {
            READY.put(player.getUUID(), now(player.server) + COOLDOWN);
        }
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.4f, 0.5f);
        sync(player);
    }

    public static void sync(ServerPlayer player) {
        sync(player, false);
    }

    /**
     * Sends the remaining ticks, not absolute ones, to the player and everyone tracking them. Both
     * counts are clamped at 0, so a finished field or cooldown reads 0.
     */
    public static void sync(ServerPlayer player, boolean projecting) {
        int now = now(player.server);
        Active active = ACTIVE.get(player.getUUID());
        int activeLeft = active == null ? 0 : Math.max(0, active.until - now);
        int cooldownLeft = Math.max(0, READY.getOrDefault(player.getUUID(), 0) - now);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new WraithPayloads.State(player.getId(), activeLeft, cooldownLeft,
                        WraithProjection.isProjecting(player), projecting,
                        WraithSonido.cooldownLeft(player)));
    }

    // rank -> pressure -------------------------------------------------------------

    /**
     * How much of the weight a subject shrugs off, 0 (fully weighed) to 1 (lightest weight).
     * Players measure their mana-core ladder, everything ranked measures the beast
     * scale; anything unranked takes the full weight.
     */
    public static float resistance(LivingEntity subject) {
        if (subject instanceof Player player) {
            if (!Origins.hasCore(player)) return 0f;
            IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
            if (core == null) return 0f;
            // progressionIndex is divided by 15, so an index of 6 gives 0.4. The result is not
            // clamped here; weights clamps it later.
            return ManaCoreData.progressionIndex(core.getColor(), core.getStage()) / 15f;
        }
        if (subject instanceof ManaBeast beast) {
            // Beast ranks map by ordinal over 8, so ordinal 4 gives 0.5.
            return beast.rank().ordinal() / 8f;
        }
        return 0f;
    }

    /** Below the field's rule: non-wraith non-whites and people without a core. */
    public static boolean belowWhite(Player player) {
        // The wraith test comes first, so a wraith counts as not below white even without a core.
        if (Wraiths.isWraith(player)) return false;
        if (!Origins.hasCore(player)) return true;
        IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
        return core == null || core.getColor() != ManaCoreData.ManaCoreColor.WHITE;
    }

    private static boolean inside(Active a, Entity entity) {
        // The level reference check keeps positions in different dimensions from being compared.
        // Unlike burst, distance here is full 3D, which makes the field a sphere.
        return a.wraith.level() == entity.level()
                && a.wraith.position().distanceToSqr(entity.position()) <= RADIUS_SQR;
    }

    private static boolean inside(Active a, ServerLevel level, Vec3 pos) {
        return a.wraith.level() == level && a.wraith.position().distanceToSqr(pos) <= RADIUS_SQR;
    }

    /** Someone else's pressure is crushing this player. */
    public static boolean suppressed(Player player) {
        // Client-side calls always get false, so only server logic consults the fields.
        if (ACTIVE.isEmpty() || player.level().isClientSide || !belowWhite(player)) {
            return false;
        }
        for (Active a : ACTIVE.values()) {
            // A player's own field never counts against them.
            if (a.wraith == player) continue;
            if (inside(a, player)) {
                return true;
            }
        }
        return false;
    }

    /** A field holding the caster or the target shields the target from a below-white caster. */
    public static boolean shelters(Player caster, LivingEntity target) {
        // Unlike suppressed, there is no skip for the caster's own field; any field holding either
        // party is enough.
        if (ACTIVE.isEmpty() || caster == null || caster.level().isClientSide || !belowWhite(caster)) {
            return false;
        }
        for (Active a : ACTIVE.values()) {
            if (inside(a, target) || inside(a, caster)) {
                return true;
            }
        }
        return false;
    }

    /** The feedback a suppressed caster gets: a message, a puff of smoke and a hiss. */
    public static void fizzle(ServerPlayer player) {
        player.displayClientMessage(Component.translatable("message.tbatec.wraith.suppressed")
                .withStyle(ChatFormatting.DARK_GRAY), true);
        ServerLevel level = player.serverLevel();
        // The smoke appears 0.6 blocks ahead of the eyes and 0.3 blocks lower.
        Vec3 at = player.getEyePosition().add(player.getLookAngle().scale(0.6)).add(0, -0.3, 0);
        level.sendParticles(ParticleTypes.SMOKE, at.x, at.y, at.z, 10, 0.12, 0.12, 0.12, 0.02);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1.6f);
    }

    private static void dissolve(ServerLevel level, Vec3 at) {
        level.sendParticles(ParticleTypes.SMOKE, at.x, at.y, at.z, 8, 0.2, 0.2, 0.2, 0.03);
        level.sendParticles(MOTE, at.x, at.y, at.z, 6, 0.25, 0.25, 0.25, 0.04);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.35f, 1.8f);
    }

    // tick --------------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        int now = now(event.getServer());

        if (!ACTIVE.isEmpty()) {
            // Iterates over a copy because end removes entries from ACTIVE while the loop runs.
            for (Active a : new ArrayList<>(ACTIVE.values())) {
                // A field ends with its cooldown on expiry, on the wraith's removal, death or
                // disconnect, or when the player is no longer a wraith.
                if (now >= a.until || a.wraith.isRemoved() || !a.wraith.isAlive()
                        || a.wraith.hasDisconnected() || !Wraiths.isWraith(a.wraith)) {
                    end(a.wraith, true);
                    continue;
                }
                press(a, now);
                // Counted from until, this resyncs once a second, at 400, 380 and so on ticks
                // left.
                if ((a.until - now) % 20 == 0) {
                    sync(a.wraith);
                }
            }
        }

        // Anyone whose last felt tick is stale stepped out of the field.
        if (!PRESSED.isEmpty()) {
            Iterator<Map.Entry<LivingEntity, Integer>> it = PRESSED.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<LivingEntity, Integer> entry = it.next();
                // press stamps now+1 before this sweep runs. An entity pressed at tick T holds
                // T+1, survives the sweeps at T and T+1, and is lifted at T+2, so the weight stays
                // one tick after leaving. Removed entities are lifted at once.
                if (entry.getValue() < now || entry.getKey().isRemoved()) {
                    lift(entry.getKey());
                    it.remove();
                }
            }
        }
    }

    private static void press(Active a, int now) {
        ServerPlayer wraith = a.wraith;
        ServerLevel level = wraith.serverLevel();
        Vec3 center = wraith.position();
        // The box is shorter vertically than the 14-block sphere. It only prefilters; the inside
        // check then trims candidates to the sphere.
        AABB box = wraith.getBoundingBox().inflate(RADIUS, 8.4, RADIUS);
        Set<UUID> nowFelt = new HashSet<>();

        List<LivingEntity> inside = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != wraith && e.isAlive() && inside(a, e));
        for (LivingEntity entity : inside) {
            if (Wraiths.isWraith(entity)) continue;
            // The skips are other wraiths, creative or spectator players, the wraith's own pets
            // and armor stands. Passengers are weighed here, unlike in burst.
            if (entity instanceof Player p && (p.isCreative() || p.isSpectator())) continue;
            if (entity instanceof OwnableEntity tame && wraith.getUUID().equals(tame.getOwnerUUID())) continue;
            if (entity instanceof ArmorStand) continue;
            weigh(entity, resistance(entity), now);

            if (!(entity instanceof ServerPlayer player)) continue;
            nowFelt.add(player.getUUID());
            // This runs every tick, so a toggle or flight restarted inside the field is stopped
            // again on the next tick.
            if (belowWhite(player)) {
                PlayerSpells.stopToggles(player);
                PlayerSpells.stopChannel(player);
                if (ManaFlight.isActive(player)) {
                    ManaFlight.stop(player);
                }
            }
            // The notice plays only on entry. Since felt is rebuilt each tick, leaving and coming
            // back plays it again.
            if (!a.felt.contains(player.getUUID())) {
                player.displayClientMessage(Component.translatable("message.tbatec.wraith.pressed",
                        wraith.getDisplayName()).withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
                player.playNotifySound(SoundEvents.WARDEN_NEARBY_CLOSEST, SoundSource.HOSTILE, 0.7f, 0.5f);
            }
        }
        a.felt.clear();
        a.felt.addAll(nowFelt);

        // Spell effects inside the field whose caster sits below white dissolve mid-flight.
        List<Entity> fx = level.getEntities((Entity) null, box, e ->
                e instanceof BoltEntity || e instanceof BeamEntity || e instanceof SpellFxEntity);
        for (Entity fxEntity : fx) {
            if (!inside(a, fxEntity)) continue;
            Entity owner = fxEntity instanceof BoltEntity bolt ? bolt.getOwner()
                    : fxEntity instanceof BeamEntity beam ? beam.caster() : ((SpellFxEntity) fxEntity).caster();
            if (owner instanceof Player caster && belowWhite(caster)) {
                dissolve(level, fxEntity.position());
                fxEntity.discard();
            }
        }
        // Spell shapes cast by below-white souls dissipate as well.
        for (Vec3 at : SpellShapes.dissipate(level, center, RADIUS, WraithPressure::belowWhite)) {
            dissolve(level, at);
        }

        // The field itself: a ring on the ground and dark motes sinking around the wraith.
        int left = a.until - now;
        // Runs every third tick. The ring's phase moves 0.004 turns per tick of left, so it turns
        // once every 250 ticks.
        if (left % 3 == 0) {
            for (int i = 0; i < 20; i++) {
                double angle = (i / 20.0 + left * 0.004) * Math.PI * 2;
                double rx = center.x + Math.cos(angle) * RADIUS;
                double rz = center.z + Math.sin(angle) * RADIUS;
                level.sendParticles(RING, rx, groundY(level, rx, center.y, rz) + 0.15, rz, 1, 0.1, 0.05, 0.1, 0.0);
            }
            for (int i = 0; i < 4; i++) {
                double angle = level.random.nextDouble() * Math.PI * 2;
                // The square root spreads the motes evenly over the disc's area rather than
                // bunching them at the center. With a count of 0, the vector (0,-1,0) at speed
                // 0.06 becomes each mote's motion, so it sinks.
                double radius = RADIUS * Math.sqrt(level.random.nextDouble());
                level.sendParticles(MOTE, center.x + Math.cos(angle) * radius,
                        center.y + 2.5 + level.random.nextDouble() * 2.0,
                        center.z + Math.sin(angle) * radius, 0, 0, -1, 0, 0.06);
            }
        }
        if (left % 20 == 0) {
            level.playSound(null, center.x, center.y, center.z,
                    SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 1.4f, 0.6f);
        }
    }

    private static double groundY(ServerLevel level, double x, double y, double z) {
        // Starts 2 blocks above and steps down while the block below is air, up to 6 times.
        // Example: feet at 64 on solid ground at 63 gives 66, then 65, then 64, where it stops.
        // With no ground in range it returns y-4.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(x), Mth.floor(y) + 2, Mth.floor(z));
        for (int i = 0; i < 6 && level.getBlockState(pos.below()).isAir(); i++) {
            pos.move(0, -1, 0);
        }
        return pos.getY();
    }

    // attributes ---------------------------------------------------------------------

    /**
     * The four reductions at a given resistance: {speed, attack speed, jump strength, mining
     * speed} multipliers under one identity (flying speed follows movement).
     * A fully weighed subject loses 0.7 / 0.55 / 0.6 / 0.6; full resistance
     * leaves only 0.12 / 0.1 / 0.1 / 0.1.
     */
    public static double[] weights(float resistance) {
        // The clamp keeps out-of-range resistance from lowering any reduction below its
        // full-resistance floor. Example: r = 0.5 gives 0.41, 0.325, 0.35 and 0.35.
        float r = Mth.clamp(resistance, 0f, 1f);
        return new double[] {
                0.7 - 0.58 * r,
                0.55 - 0.45 * r,
                0.6 - 0.5 * r,
                0.6 - 0.5 * r
        };
    }

    private static void weigh(LivingEntity entity, float resistance, int now) {
        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount), so -0.7 leaves 30% of
        // normal speed. Flying speed reuses the movement reduction.
        double[] tax = weights(resistance);
        set(entity, Attributes.MOVEMENT_SPEED, -tax[0]);
        set(entity, Attributes.ATTACK_SPEED, -tax[1]);
        set(entity, Attributes.JUMP_STRENGTH, -tax[2]);
        set(entity, Attributes.BLOCK_BREAK_SPEED, -tax[3]);
        set(entity, Attributes.FLYING_SPEED, -tax[0]);
        // This expiry tick is what keeps the entry alive through the same tick's stale sweep in
        // onServerTick.
        PRESSED.put(entity, now + 1);
    }

    private static void set(LivingEntity entity, Holder<Attribute> attribute, double amount) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // Entities without this attribute are skipped.
        if (instance == null) {
            return;
        }
        AttributeModifier current = instance.getModifier(WEIGHT);
        // Skips an unchanged amount so a steady subject isn't re-modified every tick. Resistance
        // changes within 1e-4 are ignored.
        if (current != null && Math.abs(current.amount() - amount) < 1e-4) {
            return;
        }
        // The old modifier is removed first, because the attribute instance rejects a second
        // modifier under an id it already holds. Transient modifiers are not saved with the
        // entity.
        instance.removeModifier(WEIGHT);
        instance.addTransientModifier(new AttributeModifier(WEIGHT, amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void lift(LivingEntity entity) {
        // All five attributes are cleared whatever was set, and missing ones are skipped.
        for (Holder<Attribute> attribute : List.of(Attributes.MOVEMENT_SPEED, Attributes.ATTACK_SPEED,
                Attributes.JUMP_STRENGTH, Attributes.BLOCK_BREAK_SPEED, Attributes.FLYING_SPEED)) {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance != null) {
                instance.removeModifier(WEIGHT);
            }
        }
    }

    /** Spell damage from a below-white caster is cancelled when a field holds caster or target. */
    @SubscribeEvent
    public static void onIncoming(LivingIncomingDamageEvent event) {
        if (ACTIVE.isEmpty() || event.getEntity().level().isClientSide) {
            return;
        }
        // A hit qualifies as spell damage by its source type or by arriving while SpellContext is
        // resolving. Damage whose source entity is not a player is never cancelled here.
        if ((SpellDamage.isSpell(event.getSource()) || SpellContext.resolving())
                && event.getSource().getEntity() instanceof Player caster
                && shelters(caster, event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        // A later server counts ticks afresh, so stale until and ready ticks and held entity
        // references must not carry over.
        ACTIVE.clear();
        READY.clear();
        PRESSED.clear();
    }
}
