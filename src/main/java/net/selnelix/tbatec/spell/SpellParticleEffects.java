/*
 * Throttles spell particles, sounds and feedback messages per world tick. Each ServerLevel gets a
 * Budget that resets when game time advances, and the world's particle and packet limits are split
 * evenly across the casters that drew on that budget in its last active tick. samples works out
 * how much a caster may still emit, emit spends that allowance and sends the particles, and
 * feedback rate-limits sounds and messages per player and kind. tick replays stored cone effects,
 * rebuilding their points from SpellParticlePatterns and dropping points whose path SpellTargeting
 * reports blocked. All state lives in static, unsynchronized collections, and clear empties them.
 */
package net.selnelix.tbatec.spell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.particle.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class SpellParticleEffects {
    /**
     * Effects that tick() keeps replaying until its removal test drops them or stopHeldCone
     * removes them.
     */
    private static final List<Effect> ACTIVE = new ArrayList<>();
    /**
     * Weak keys let a level's budget be collected along with the level instead of being held here.
     */
    private static final Map<ServerLevel, Budget> BUDGETS = new WeakHashMap<>();

    /**
     * Takes the smallest of: requested; the caster's particles and packets left, each capped by
     * both the even share and the per-caster config; and the world's particles and packets left.
     * The result is floored at 0. Calling it also records the caster as a source, which lowers
     * next tick's share. Example: a world limit of 100 with 4 sources gives a share of 25; with a
     * caster config of 40 and 10 already used, 15 remain.
     */
    public static int samples(ServerPlayer caster, int requested) {
        Budget budget = budget(caster.serverLevel());
        budget.sources.add(caster.getUUID());
        // Slot 0 counts particles and slot 1 counts packets this caster sent in the current tick.
        int[] used = budget.casters.computeIfAbsent(caster.getUUID(), ignored -> new int[2]);
        return Math.max(0, Math.min(requested, Math.min(Math.min(
                Math.min(budget.particleShare,
                        ManaProgressionConfig.configured(ManaProgressionConfig.CASTER_PARTICLES_PER_TICK)) - used[0],
                Math.min(budget.packetShare,
                        ManaProgressionConfig.configured(ManaProgressionConfig.CASTER_PACKETS_PER_TICK)) - used[1]),
                Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.WORLD_PARTICLES_PER_TICK) - budget.particles,
                        ManaProgressionConfig.configured(ManaProgressionConfig.WORLD_PACKETS_PER_TICK) - budget.packets))));
    }

    public static int patternSamples(ServerPlayer caster, int requested) {
        // Gives a pattern half the caster's remaining allowance, rounded up, so other emits keep
        // room: 7 left gives 4, 0 left gives 0.
        return Math.min(requested, (samples(caster, Integer.MAX_VALUE) + 1) / 2);
    }

    public static void emit(ServerPlayer caster, ParticleOptions particle, Vec3 pos,
            int count, double spreadX, double spreadY, double spreadZ, double speed) {
        // samples(caster, 1) checks that at least one particle and one packet remain, and it
        // registers the caster, which guarantees the casters entry read below exists.
        if (count <= 0 || samples(caster, 1) == 0) {
            return;
        }
        Budget budget = budget(caster.serverLevel());
        int[] used = budget.casters.get(caster.getUUID());
        // Only the particle limits trim the count here, because the packet limits were checked
        // above and each send costs exactly one packet. Example: count 12 with 5 caster particles
        // and 30 world particles left sends 5 particles in one packet.
        int allowed = Math.min(count, Math.min(
                Math.min(budget.particleShare,
                        ManaProgressionConfig.configured(ManaProgressionConfig.CASTER_PARTICLES_PER_TICK)) - used[0],
                ManaProgressionConfig.configured(ManaProgressionConfig.WORLD_PARTICLES_PER_TICK) - budget.particles));
        if (allowed > 0) {
            used[0] += allowed;
            used[1]++;
            budget.particles += allowed;
            budget.packets++;
            caster.serverLevel().sendParticles(particle, pos.x, pos.y, pos.z,
                    allowed, spreadX, spreadY, spreadZ, speed);
        }
    }

    public static EmissionUsage usage(ServerLevel level) {
        Budget budget = budget(level);
        return new EmissionUsage(budget.particles, budget.packets, budget.sounds);
    }

    public static EmissionUsage usage(ServerPlayer caster) {
        int[] used = budget(caster.serverLevel()).casters.get(caster.getUUID());
        // Sounds are counted only per level, so per-caster usage always reports 0 sounds; a caster
        // with no entry this tick reads as all zeros.
        return used == null ? new EmissionUsage(0, 0, 0) : new EmissionUsage(used[0], used[1], 0);
    }

    public static void castSound(ServerPlayer caster, SpellData.Element element, Vec3 pos) {
        sound(caster, element, pos, false);
    }

    public static void impact(ServerPlayer caster, SpellData.Element element, Vec3 pos, float damage) {
        // The impact sound goes through its own cooldown first, then the particle count comes from
        // the damage through config and is capped at 12.
        sound(caster, element, pos, true);
        emit(caster, SpellShapes.getElementalParticle(element), pos,
                Math.min(12, ManaProgressionConfig.impactParticles(damage)), 0.2, 0.2, 0.2, 0.04);
    }

    public static void exhausted(ServerPlayer caster) {
        // Kind 2 has a 20-tick cooldown and, unlike sounds, does not count toward the per-tick
        // sound cap.
        if (feedback(caster, 2, 20)) {
            caster.displayClientMessage(Component.translatable("message.tbatec.mana_exhausted"), true);
            caster.playNotifySound(SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.5F, 0.8F);
        }
    }

    public static void cone(ServerPlayer caster, SpellData.Element element, float power, float range) {
    }

    public static void heldCone(ServerPlayer caster, SpellData.Element element, float power, float range, int duration) {
    }

    public static void stopHeldCone(ServerPlayer caster) {
        // Matches the caster by reference, so a different ServerPlayer instance for the same
        // player would not match.
        ACTIVE.removeIf(effect -> effect.held && effect.caster == caster);
    }

    public static void tick() {
        ACTIVE.removeIf(effect -> {
            ServerPlayer caster = effect.caster;
            // The effect's age is measured on its own level's clock. A negative duration never
            // expires; otherwise the effect is dropped once age reaches the duration, or as soon
            // as the caster leaves, dies, spectates or changes level.
            long age = effect.level.getGameTime() - effect.started;
            if (caster.isRemoved() || caster.hasDisconnected() || !caster.isAlive()
                    || caster.isSpectator() || caster.serverLevel() != effect.level
                    || effect.duration >= 0 && age >= effect.duration || effect.buff) {
                return true;
            }
            // Points are drawn only on even ages (0, 2, 4, …), halving the particle traffic.
            if (age % 2 != 0) {
                return false;
            }
            // Held effects follow the caster's current eyes and view, while others keep the origin
            // and direction captured when they were added.
            Vec3 origin = effect.held ? caster.getEyePosition() : effect.origin;
            Vec3 direction = effect.held ? caster.getLookAngle() : effect.direction;
            int samples = patternSamples(caster, effect.samples);
            for (int i = 0; i < samples; i++) {
                Vec3 point = effect.buff
                        ? caster.position().add(SpellParticlePatterns.buff(i, samples, age, caster.getBbWidth() * 0.8, caster.getBbHeight()))
                        : origin.add(SpellParticlePatterns.orient(SpellParticlePatterns.cone(i, samples, age, effect.range), direction));
                // A point is skipped when blocks or spell walls lie between the origin and that
                // point, which keeps cones from showing through walls.
                if (effect.buff || SpellTargeting.hasClearSpellPath(caster, origin, point)) {
                    emit(caster, particle(effect.element), point, 1, 0, 0, 0, 0);
                }
            }
            return false;
        });
    }

    public static SimpleParticleType particle(SpellData.Element element) {
        return switch (element) {
            case FIRE -> ModParticles.TRAIL_FIRE.get();
            case WATER -> ModParticles.TRAIL_WATER.get();
            case EARTH -> ModParticles.TRAIL_EARTH.get();
            case WIND -> ModParticles.TRAIL_WIND.get();
        };
    }

    public static void clear() { ACTIVE.clear(); BUDGETS.clear(); }

    private static Budget budget(ServerLevel level) {
        // On the first lookup in a new game tick, the shares are recomputed from the sources of
        // the last tick this budget was used, and then every counter is zeroed. Example: a limit
        // of 100 with 3 sources gives a share of 33. Feedback entries whose last activity is over
        // 200 ticks old, or lies in the future because game time went back, are pruned.
        Budget budget = BUDGETS.computeIfAbsent(level, ignored -> new Budget());
        long now = level.getGameTime();
        if (budget.tick != now) {
            // Flooring at one source avoids dividing by zero when nobody emitted, and the share
            // floor of 1 keeps a crowded world from rounding a share down to nothing.
            int sources = Math.max(1, budget.sources.size());
            budget.particleShare = Math.max(1,
                    ManaProgressionConfig.configured(ManaProgressionConfig.WORLD_PARTICLES_PER_TICK) / sources);
            budget.packetShare = Math.max(1,
                    ManaProgressionConfig.configured(ManaProgressionConfig.WORLD_PACKETS_PER_TICK) / sources);
            budget.tick = now; budget.particles = 0; budget.packets = 0; budget.sounds = 0;
            budget.casters.clear(); budget.sources.clear();
            budget.feedback.values().removeIf(last -> now < last[3] || now - last[3] > 200);
        }
        return budget;
    }

    /**
     * kind 0 is the cast sound, 1 the impact sound and 2 the exhaustion message, while slot 3
     * holds the last activity used for pruning. It refuses during the kind's cooldown or, for
     * sound kinds, once 32 sounds have played this tick. Example: with a cooldown of 6 and the
     * last sound at tick 100, the next one is allowed at tick 106.
     */
    private static boolean feedback(ServerPlayer caster, int kind, int cooldown) {
        Budget budget = budget(caster.serverLevel());
        long[] last = budget.feedback.computeIfAbsent(caster.getUUID(), ignored ->
                new long[] { -(long)Math.pow(1000, 3), -(long)Math.pow(1000, 3), -(long)Math.pow(1000, 3), budget.tick });
        if (budget.tick - last[kind] < cooldown || kind != 2 && budget.sounds >= 32) {
            return false;
        }
        last[kind] = budget.tick; last[3] = budget.tick;
        if (kind != 2) budget.sounds++;
        return true;
    }

    private static void sound(ServerPlayer caster, SpellData.Element element, Vec3 pos, boolean impact) {
        if (feedback(caster, impact ? 1 : 0, 6)) {
            // Wind uses the same sound for cast and impact; every other element has a separate
            // impact sound.
            SoundEvent sound = switch (element) {
                case FIRE -> impact ? SoundEvents.FIRE_EXTINGUISH : SoundEvents.FIRECHARGE_USE;
                case WATER -> impact ? SoundEvents.BUBBLE_COLUMN_BUBBLE_POP : SoundEvents.BUCKET_EMPTY;
                case EARTH -> impact ? SoundEvents.STONE_BREAK : SoundEvents.STONE_PLACE;
                case WIND -> SoundEvents.BREEZE_SHOOT;
            };
            // A null player passes no one to exclude, so every player in range hears it. Impacts
            // are played quieter and higher-pitched than casts.
            caster.serverLevel().playSound(null, pos.x, pos.y, pos.z, sound,
                    SoundSource.PLAYERS, impact ? 0.35F : 0.5F, impact ? 1.25F : 1F);
        }
    }

    private static void add(ServerPlayer caster, SpellData.Element element, float power, int duration,
            float range, boolean buff) {
        ACTIVE.add(new Effect(caster, caster.serverLevel(), element, buff, false, caster.serverLevel().getGameTime(),
                duration, Math.min(32, 16 + (int) Math.max(0, power)), range, caster.getEyePosition(), caster.getLookAngle()));
    }

    /**
     * tick starts at Long.MIN_VALUE so that the first lookup always runs the reset. casters and
     * sources are cleared every tick, while feedback persists and is only pruned.
     */
    private static final class Budget {
        long tick = Long.MIN_VALUE;
        int particles, packets, sounds;
        int particleShare = Integer.MAX_VALUE;
        int packetShare = Integer.MAX_VALUE;
        final Map<UUID, int[]> casters = new HashMap<>();
        final Set<UUID> sources = new HashSet<>();
        final Map<UUID, long[]> feedback = new HashMap<>();
    }
    private record Effect(ServerPlayer caster, ServerLevel level, SpellData.Element element, boolean buff, boolean held,
                          long started, int duration, int samples, float range, Vec3 origin, Vec3 direction) {}
    public record EmissionUsage(int particles, int packets, int sounds) {}
}
