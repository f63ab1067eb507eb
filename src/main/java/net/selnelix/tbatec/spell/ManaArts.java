package net.selnelix.tbatec.spell;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.origin.Origin;
import net.selnelix.tbatec.origin.Origins;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.joml.Vector3f;

/**
 * Body and close-range spell arts: movement, melee infusion, auras and sustained self-buffs.
 */
public final class ManaArts {

    /** Tint for mana-coloured spell effects. */
    public static final int MANA_TINT = 0xA8DCFF;

    private static final Vec3 UP = new Vec3(0, 1, 0);

    /** Persistent-data key of a pending infused strike; consumed by the incoming-damage handler. */
    private static final String INFUSED = "TBATECInfusedStrike";

    /** Persistent-data key of an active blade shroud. */
    private static final String SHROUD = "TBATECBladeShroud";

    /** Iron skin: the 0-1 fraction of physical damage shed. */
    private static final String IRON = "TBATECIronSkin";

    /** Overdrive's extra attack damage (removed on expiry). */
    private static final ResourceLocation OVERDRIVE_DAMAGE = ResourceLocation.fromNamespaceAndPath("tbatec", "overdrive_damage");
    /** Bypass flag: the backlash effects must land through the overdrive immunity. */
    private static boolean backlash;
    /** Players with a live overdrive cast (weakly held); tick() strips orphaned overdrive effects. */
    private static final Set<ServerPlayer> OVERDRIVEN = Collections.newSetFromMap(new WeakHashMap<>());
    /** Players with a live iron-skin cast; tick() strips orphaned iron skin effects. */
    private static final Set<ServerPlayer> SKINNED = Collections.newSetFromMap(new WeakHashMap<>());
    /** Players with a live body-augmentation cast - same sweep as SKINNED. */
    private static final Set<ServerPlayer> AUGMENTED_BODIES = Collections.newSetFromMap(new WeakHashMap<>());
    /** Effect duration of sustained shapes; they end through their casts. */
    private static final int SUSTAIN_TICKS = 72000;

    private ManaArts() {}

    // ==================================================
    // Element affinity
    // ==================================================

    /** The caster's element affinity - the element their origin offers with the highest mastery. Creative casters without one get FIRE; otherwise null means none. */
    public static SpellData.Element affinity(ServerPlayer caster) {
        Origin origin = Origins.get(caster);
        IManaCore cap = caster.getCapability(ModCapabilities.MANA_CORE);
        SpellData.Element best = null;
        // Starting below zero lets an offered element with zero mastery still win, including for a
        // caster without a mana core. The strict > keeps the earliest enum constant on ties.
        double bestMastery = -1;
        for (SpellData.Element element : SpellData.Element.values()) {
            if (!origin.elements.contains(element)) continue;
            double mastery = cap == null ? 0 : cap.getMastery(element);
            if (mastery > bestMastery) {
                bestMastery = mastery;
                best = element;
            }
        }
        // This is reached only when no offered element was picked.
        if (best == null && caster.isCreative()) best = SpellData.Element.FIRE;
        return best;
    }

    /** The element whose line this cast practises for this caster (affinity shapes count as their element), or null. */
    public static SpellData.Element practised(ServerPlayer caster, SpellData data) {
        if (!data.isPure()) return data.getElement(); // element casts practise their own element
        // Of the pure shapes, only mana strike and blade shroud train an element.
        return switch (data.getShape()) {
            case MANA_STRIKE, BLADE_SHROUD -> affinity(caster);
            default -> null;
        };
    }

    /** Plays the cast sound of the mana arts; other shapes are silent here. */
    public static void castSound(ServerPlayer p, SpellData s) {
        ServerLevel level = p.serverLevel();
        BlockPos at = p.blockPosition();
        switch (s.getShape()) {
            case MANA_STRIKE -> level.playSound(null, at, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6f, 1.8f);
            case BLADE_SHROUD -> level.playSound(null, at, SoundEvents.TRIDENT_RIPTIDE_1.value(), SoundSource.PLAYERS, 0.7f, 1.5f);
            case OVERDRIVE -> {
                level.playSound(null, at, SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 1.4f, 0.7f);
                level.playSound(null, at, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 0.6f);
            }
            default -> {}
        }
    }

    /**
     * The player is both the cause and the direct entity of this source.
     */
    private static DamageSource blow(ServerPlayer p) { return p.damageSources().playerAttack(p); }

    /**
     * The block 0.2 below the point is sampled so a caster standing on a block gets its particles;
     * over air this falls back to a poof.
     */
    private static void dust(ServerLevel world, Vec3 at, int count, double spread) {
        BlockState ground = world.getBlockState(BlockPos.containing(at.x, at.y - 0.2, at.z));
        ParticleOptions particle = ground.isAir() ? ParticleTypes.POOF
                : new BlockParticleOption(ParticleTypes.BLOCK, ground);
        world.sendParticles(particle, at.x, at.y + 0.1, at.z, count, spread, 0.1, spread, 0.15);
    }

    // ==================================================
    // Body arts
    // ==================================================

    /**
     * Burst Step: raycasts along the look, scans back from the far end for a free spot so a wall throws you short instead of failing,
     * teleports there and grants brief speed and jump boosts. Returns false when no spot is free.
     */
    public static boolean burstStep(ServerPlayer p, SpellData s) {
        ServerLevel world = p.serverLevel();
        Vec3 look = p.getLookAngle();
        if (p.onGround() && look.y < 0) look = new Vec3(look.x, 0, look.z).normalize(); // no steering yourself into the ground
        Vec3 from = p.position();
        Vec3 eye = p.getEyePosition();
        double range = s.getRange();
        HitResult hit = world.clip(new ClipContext(eye, eye.add(look.scale(range)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // stop short of the block hit so the body doesn't overlap it
        double maxDist = hit.getType() == HitResult.Type.MISS ? range : Math.max(0, eye.distanceTo(hit.getLocation()) - 0.6);
        Vec3 destination = null;
        // Candidates are scanned from the far end back in 0.5 steps, measured from the feet.
        // Nothing under 1.0 is tried, so a wall closer than that fails the cast. Example: range 8
        // with a wall hit 5 from the eye gives maxDist 4.4, then 3.9, and so on down to 1.4.
        for (double dist = maxDist; dist >= 1.0; dist -= 0.5) {
            Vec3 candidate = from.add(look.scale(dist));
            // The caster's current box is shifted by the offset, so a spot counts only if the
            // whole body fits there.
            if (world.noCollision(p, p.getBoundingBox().move(candidate.subtract(from)))) {
                destination = candidate;
                break;
            }
        }
        if (destination == null) return false;
        // the departure: dust, an earth impact and a cloud trail along the path
        dust(world, from, 18, 0.45);
        SpellFxEntity.spawn(world, SpellFxEntity.Kind.IMPACT, SpellData.Element.EARTH, from.add(0, 0.05, 0), UP, 2.0f, 1.1f, 0.0f, 14, 0, p);
        Vec3 span = destination.subtract(from);
        for (double d = 0; d <= span.length(); d += 0.5) {
            Vec3 point = from.add(span.normalize().scale(d)).add(0, 0.9, 0);
            world.sendParticles(ParticleTypes.CLOUD, point.x, point.y, point.z, 1, 0.12, 0.3, 0.12, 0.0);
        }
        p.teleportTo(destination.x, destination.y, destination.z);
        // The fall distance is cleared so a step taken in the air does not carry the old fall into
        // the landing.
        p.resetFallDistance();
        p.setDeltaMovement(look.scale(0.35));
        // hurtMarked makes the server send the new velocity to the client.
        p.hurtMarked = true;
        // the arrival: wind burst at the feet + haste that scales with the cast
        SpellFxEntity.spawn(world, SpellFxEntity.Kind.IMPACT, SpellData.Element.WIND, destination.add(0, 0.1, 0), UP, 1.5f, 0.9f, 0.0f, 10, MANA_TINT, p);
        // power / 2 is floored and clamped to 0..3. Power 5 gives 2, which means Speed amplifier 3
        // and Jump Boost amplifier 2 for 20 ticks (one second). Speed is always one level above
        // jump.
        int haste = Mth.clamp(Mth.floor(s.getPower() / 2), 0, 3);
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20, haste + 1, false, false, true));
        p.addEffect(new MobEffectInstance(MobEffects.JUMP, 20, haste, false, false, true));
        world.playSound(null, from.x, from.y, from.z, SoundEvents.BREEZE_JUMP, SoundSource.PLAYERS, 1.0f, 1.3f);
        world.playSound(null, destination.x, destination.y, destination.z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.6f, 1.6f);
        return true;
    }

    /** Interpolates a per-colour table toward the next colour by the stage within the colour. */
    private static double byRank(double[] forThree, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        // Every table here has six entries, so a colour ordinal of 6 or more throws
        // ArrayIndexOutOfBoundsException. The last colour gets its own entry, with no
        // interpolation.
        int index = color.ordinal();
        double low = forThree[index];
        if (index + 1 >= forThree.length) return low;
        // The phase is progressionIndex modulo 3, so 0, 1 or 2. The value moves 0, 1/3 or 2/3 of
        // the way toward the next colour's entry and never reaches it. Example: the iron skin
        // table at colour ordinal 1, phase 2 gives 40 + (50 - 40) * 2 / 3 = 46.67.
        int phase = ManaCoreData.progressionIndex(color, stage) % 3;
        return low + (forThree[index + 1] - low) * phase / 3.0;
    }

    // ==================================================
    // Sustained shapes (iron skin / body augmentation)
    // ==================================================

    /** Handle to a running sustained shape: its effect plus its cast. */
    public static final class Sustain {
        private final ServerPlayer player;
        private final SpellShapes.Cast cast;
        private final Holder<MobEffect> effect;
        private Sustain(ServerPlayer player, SpellShapes.Cast cast, Holder<MobEffect> effect) {
            this.player = player;
            this.cast = cast;
            this.effect = effect;
        }

        /** True while both the effect and the cast are live. */
        public boolean isActive() {
            // Both must hold, because either the effect or the cast can end without the other.
            return player.hasEffect(effect) && SpellShapes.isActive(cast);
        }

        /** Ends the cast and removes its effect. */
        public void stop() {
            // The cast is matched by identity, so the caster's other casts are left alone.
            SpellShapes.removeIf(alive -> alive == cast);
            player.removeEffect(effect);
        }
    }

    /** Starts a sustained shape: body augmentation, otherwise iron skin. Replaces the caster's previous cast of the same kind. */
    public static Sustain sustain(ServerPlayer p, SpellData s) {
        if (s.getShape() == SpellData.Shape.BODY_AUGMENT) {
            // Only this caster's previous augmentation is replaced.
            SpellShapes.removeIf(old -> old instanceof AugmentCast && old.caster == p);
            // SUSTAIN_TICKS is an hour at 20 ticks a second; the cast, not the timer, ends it.
            p.addEffect(new MobEffectInstance(ModEffects.BODY_AUGMENT, SUSTAIN_TICKS, 0, false, false, true));
            AugmentCast cast = new AugmentCast(p);
            SpellShapes.add(cast);
            return new Sustain(p, cast, ModEffects.BODY_AUGMENT);
        }
        // The old SkinCast is dropped first. Its end() deletes the IRON key and the effect, so if
        // removal runs it, writing the new ones earlier would lose them.
        SpellShapes.removeIf(old -> old instanceof SkinCast && old.caster == p);
        // The reduction is stored rather than recomputed, so the damage handler uses this cast's
        // power.
        p.getPersistentData().putFloat(IRON, ironSkinReduction(s.getPower()));
        p.addEffect(new MobEffectInstance(ModEffects.IRON_SKIN, SUSTAIN_TICKS, 0, false, false, true));
        SkinCast cast = new SkinCast(p, s.getPower());
        SpellShapes.add(cast);
        return new Sustain(p, cast, ModEffects.IRON_SKIN);
    }

    /** Mana upkeep per second: body augmentation by the caster's rank, otherwise the spell's own. */
    public static float upkeep(ServerPlayer p, SpellData s) {
        if (s.getShape() == SpellData.Shape.BODY_AUGMENT) {
            IManaCore cap = p.getCapability(ModCapabilities.MANA_CORE);
            // Without a mana core, body augmentation falls back to the spell's own upkeep.
            if (cap != null) return augmentUpkeep(cap.getColor(), cap.getStage());
        }
        return s.getManaPerSecond();
    }

    /** The spell priced for a rank: body augmentation gets a rank-based cost and upkeep, others are returned unchanged. */
    public static SpellData atRank(SpellData s, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        if (s.getShape() != SpellData.Shape.BODY_AUGMENT) return s;
        SpellData ranked = s.copy();
        float perSecond = augmentUpkeep(color, stage);
        // The cost is five seconds of upkeep, at least 1. Colour ordinal 1 at phase 0 costs 2/s
        // and 10 to cast; the last colour costs 40/s and 200.
        ranked.setCost(Math.max(1, Math.round(perSecond * 5.0f)));
        ranked.setManaPerSecond(perSecond);
        return ranked;
    }

    /** Iron skin aura cast; ends once the effect is gone. */
    private static final class SkinCast extends SpellShapes.Cast {
        final SpellFxEntity fx;

        SkinCast(ServerPlayer p, float power) {
            // The Integer.MAX_VALUE duration keeps the cast from timing out. step() ends it when
            // the effect is gone, and tick() strips the effect if the cast is gone.
            super(p, SpellData.Element.WIND, power, Integer.MAX_VALUE);
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.AURA, SpellData.Element.WIND, p.position(), UP,
                    power, p.getBbWidth(), 1.0f, SUSTAIN_TICKS, MANA_TINT, p, p);
            SKINNED.add(p);
            level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1.0, p.getZ(), 14, 0.35, 0.6, 0.35, 0.02);
            level.playSound(null, p.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8f, 1.6f);
        }

        @Override boolean evictable() { return false; }

        @Override boolean step() {
            fx.setPos(caster.position());
            return !caster.hasEffect(ModEffects.IRON_SKIN);
        }

        @Override void end() {
            SKINNED.remove(caster);
            // The key and the effect are cleared together, so neither outlives the cast.
            caster.getPersistentData().remove(IRON);
            caster.removeEffect(ModEffects.IRON_SKIN);
            if (!fx.isRemoved()) fx.finish();
        }
    }

    /** Physical-damage reduction fraction of iron skin: power/100, capped at 80%. */
    public static float ironSkinReduction(float power) {
        // Power 30 sheds 30%, anything from 80 up sheds 80%, and negative power sheds nothing.
        return Mth.clamp(power / 100f, 0f, 0.8f);
    }

    /** Iron skin cap by rank. */
    public static float ironSkinCap(ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        // At colour ordinal 2, phase 1, this gives 50 + (60 - 50) / 3 = 53.33.
        return (float) byRank(new double[]{25, 40, 50, 60, 70, 80}, color, stage);
    }

    /** Attribute bonuses of body augmentation at one rank. */
    public record Augmentation(double attack, double speed, double armor, double toughness, double attackSpeed,
                               double knockback, double safeFall, double jump) {}

    /**
     * The ADD_VALUE entries are flat. The fraction entries are applied as ADD_MULTIPLIED_BASE, so
     * a speed of 0.08 is +8% of base movement speed.
     */
    public static Augmentation augmentation(ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        return new Augmentation(
                byRank(new double[]{1.5, 2.5, 3.5, 5, 7, 10}, color, stage),            // +attack
                byRank(new double[]{0.08, 0.1, 0.13, 0.16, 0.2, 0.25}, color, stage),   // +speed (fraction)
                byRank(new double[]{2, 3, 4, 6, 8, 10}, color, stage),                  // +armor
                byRank(new double[]{0, 0, 1, 2, 3, 4}, color, stage),                   // +toughness
                byRank(new double[]{0.08, 0.12, 0.16, 0.22, 0.3, 0.4}, color, stage),   // +attack speed (fraction)
                byRank(new double[]{0.05, 0.1, 0.15, 0.2, 0.3, 0.4}, color, stage),     // +knockback resistance
                byRank(new double[]{1.5, 2, 3, 4, 5, 6}, color, stage),                 // +safe fall distance
                byRank(new double[]{0.05, 0.08, 0.1, 0.13, 0.16, 0.2}, color, stage));  // +jump strength (fraction)
    }

    /** Mana upkeep per second of body augmentation by rank. */
    public static float augmentUpkeep(ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        // Upkeep climbs steeply. Colour ordinal 4 at phase 1 gives 18 + (40 - 18) / 3 = 25.33 per
        // second.
        return (float) byRank(new double[]{1, 2, 4, 8, 18, 40}, color, stage);
    }

    /** Body augmentation cast: reapplies the attribute bonuses every second while the effect lasts. */
    private static final class AugmentCast extends SpellShapes.Cast {
        AugmentCast(ServerPlayer p) {
            super(p, SpellData.Element.WIND, 1.0f, Integer.MAX_VALUE);
            AUGMENTED_BODIES.add(p);
            apply();
            level.playSound(null, p.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.5f, 1.9f);
        }

        @Override boolean evictable() { return false; }

        @Override boolean step() {
            // This is checked first so the cast ends on the tick the effect lapses.
            if (!caster.hasEffect(ModEffects.BODY_AUGMENT)) return true;
            if (age % 20 == 0) apply(); // picks up rank changes within a second
            if (age % 4 == 0) { // ambient mana motes around the body
                RandomSource rng = caster.getRandom();
                for (int i = 0; i < 2; i++) {
                    double angle = rng.nextDouble() * Math.PI * 2;
                    double reach = caster.getBbWidth() * (0.45 + rng.nextDouble() * 0.25);
                    level.sendParticles(MANA_MOTE, caster.getX() + Math.cos(angle) * reach,
                            caster.getY() + rng.nextDouble() * caster.getBbHeight(),
                            caster.getZ() + Math.sin(angle) * reach, 1, 0, 0.02, 0, 0);
                }
            }
            return false;
        }

        private void apply() {
            IManaCore cap = caster.getCapability(ModCapabilities.MANA_CORE);
            // Without a mana core nothing changes, so the last applied bonuses stay.
            if (cap == null) return;
            Augmentation a = augmentation(cap.getColor(), cap.getStage());
            modifier(caster, Attributes.ATTACK_DAMAGE, a.attack, AttributeModifier.Operation.ADD_VALUE);
            modifier(caster, Attributes.MOVEMENT_SPEED, a.speed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            modifier(caster, Attributes.ARMOR, a.armor, AttributeModifier.Operation.ADD_VALUE);
            modifier(caster, Attributes.ARMOR_TOUGHNESS, a.toughness, AttributeModifier.Operation.ADD_VALUE);
            modifier(caster, Attributes.ATTACK_SPEED, a.attackSpeed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            modifier(caster, Attributes.KNOCKBACK_RESISTANCE, a.knockback, AttributeModifier.Operation.ADD_VALUE);
            modifier(caster, Attributes.SAFE_FALL_DISTANCE, a.safeFall, AttributeModifier.Operation.ADD_VALUE);
            modifier(caster, Attributes.JUMP_STRENGTH, a.jump, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        }

        @Override void end() {
            AUGMENTED_BODIES.remove(caster);
            for (Holder<Attribute> attribute : AUGMENTED) {
                AttributeInstance instance = caster.getAttribute(attribute);
                if (instance != null) instance.removeModifier(AUGMENT);
            }
            caster.removeEffect(ModEffects.BODY_AUGMENT);
        }
    }

    /**
     * This list must name every attribute that apply() touches. end() strips AUGMENT only from
     * these, so an attribute left out would keep its bonus after the cast ends.
     */
    private static final List<Holder<Attribute>> AUGMENTED = List.of(Attributes.ATTACK_DAMAGE, Attributes.MOVEMENT_SPEED,
            Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS, Attributes.ATTACK_SPEED,
            Attributes.KNOCKBACK_RESISTANCE, Attributes.SAFE_FALL_DISTANCE, Attributes.JUMP_STRENGTH);

    /** Mana-coloured dust mote. */
    private static final DustParticleOptions MANA_MOTE = new DustParticleOptions(new Vector3f(0.66f, 0.86f, 1.0f), 0.55f);

    /** Aura styles of the shroud, iron skin and overdrive auras. */
    public static final float AURA_SHROUD = 0.0F;
    /**
     * These match the literal style arguments of the aura spawns: 0 for the shroud, 1 for iron
     * skin and 2 for overdrive. Keep both in step.
     */
    public static final float AURA_IRON = 1.0F;
    public static final float AURA_OVERDRIVE = 2.0F;

    private static final ResourceLocation AUGMENT = ResourceLocation.fromNamespaceAndPath("tbatec", "body_augmentation");

    private static void modifier(ServerPlayer player, Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.getModifier(AUGMENT);
        // The comparison is exact, so a rank change gives a new amount and swaps the modifier. The
        // operation is not compared.
        if (existing != null && existing.amount() == amount) return; // unchanged - don't churn the attribute
        instance.removeModifier(AUGMENT);
        // A zero amount, such as toughness at the first two colours, leaves the attribute without
        // a modifier. Transient modifiers are not saved with the player.
        if (amount != 0) instance.addTransientModifier(new AttributeModifier(AUGMENT, amount, operation));
    }

    // ==================================================
    // Mana strike
    // ==================================================

    /** Infused strike damage bonus: 30% plus 5% per power, capped at 150%. */
    public static float strikeBonus(float power) {
        // Power 0 gives +30%, power 10 gives +80%, and power 24 or more caps at +150%.
        return Mth.clamp(0.3f + power * 0.05f, 0.3f, 1.5f);
    }

    /** Marks the next hit infused: element, bonus and power stashed in persistent data (read and stripped by the incoming-damage handler) plus the effect. */
    public static void manaStrike(ServerPlayer p, SpellData s) {
        SpellData.Element element = affinity(p);
        CompoundTag tag = new CompoundTag();
        // No affinity is stored as an empty name, which element() reads back as null, giving the
        // neutral blow.
        tag.putString("Element", element == null ? "" : element.name());
        tag.putFloat("Bonus", strikeBonus(s.getPower()));
        tag.putFloat("Power", s.getPower());
        // A new cast overwrites any pending strike instead of stacking.
        p.getPersistentData().put(INFUSED, tag);
        p.addEffect(new MobEffectInstance(ModEffects.INFUSED, s.getDuration(), 0, false, true, true));
    }

    // ==================================================
    // Blade shroud
    // ==================================================

    /** Blade shroud: an affinity-coloured aura that damages nearby enemies and adds elemental on-hit effects while active. */
    public static void bladeShroud(ServerPlayer p, SpellData s) {
        SpellData.Element element = affinity(p);
        if (element == null) element = SpellData.Element.WIND; // fallback element
        // recasting replaces the previous shroud
        SpellShapes.removeIf(sustained -> sustained instanceof ShroudCast shroud && shroud.caster == p);
        // This is written after the old cast is dropped, because ShroudCast.end() removes SHROUD
        // and would wipe the new entry if it runs during removal.
        CompoundTag tag = new CompoundTag();
        tag.putString("Element", element.name());
        tag.putFloat("Power", s.getPower());
        p.getPersistentData().put(SHROUD, tag);
        p.addEffect(new MobEffectInstance(ModEffects.SHROUD, s.getDuration(), 0, false, true, true));
        SpellShapes.add(new ShroudCast(p, element, s.getPower(), s.getRange(), s.getDuration()));
    }

    /** Shroud aura cast: hits enemies within reach twice a second until the effect ends. */
    private static final class ShroudCast extends SpellShapes.Cast {
        final double reach;
        final SpellFxEntity fx;

        ShroudCast(ServerPlayer player, SpellData.Element element, float power, float range, int duration) {
            super(player, element, power, duration);
            // Reach is at least 1.5 blocks, whatever the range.
            this.reach = Math.max(1.5, range);
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.AURA, element, player.position(), UP,
                    power, player.getBbWidth() + 0.4f, 0.0f, duration, 0, player, player);
        }

        @Override boolean evictable() { return false; }

        @Override boolean step() {
            if (!caster.hasEffect(ModEffects.SHROUD)) return true;
            fx.setPos(caster.position());
            // The first hit comes 5 ticks after the cast starts, not on its first tick.
            if (age % 10 == 5) { // twice a second
                float damage = ManaProgressionConfig.damage(SpellData.Shape.BLADE_SHROUD, power);
                Vec3 center = caster.position().add(0, caster.getBbHeight() * 0.5, 0);
                for (LivingEntity target : targets(caster.getBoundingBox().inflate(reach))) {
                    // The box query is coarse. This keeps targets whose position lies within reach
                    // plus their width of the caster's mid-body.
                    if (target.distanceToSqr(center) > (reach + target.getBbWidth()) * (reach + target.getBbWidth())) continue;
                    Vec3 away = target.position().subtract(caster.position()).normalize();
                    SpellTargeting.hitWithSpell(caster, target, element, damage, power, away);
                }
            }
            return false;
        }

        @Override void end() {
            caster.getPersistentData().remove(SHROUD);
            if (!fx.isRemoved() && age < duration) fx.finish(); // ended early -> fade; expired -> already lapsing on its own
        }
    }

    /** Element of the entity's pending infused strike, or null. */
    public static SpellData.Element infusedElement(LivingEntity victim) {
        // A missing key yields an empty compound and an empty name, so this returns null.
        return element(victim.getPersistentData().getCompound(INFUSED).getString("Element"));
    }

    // ==================================================
    // Shockwave slam
    // ==================================================

    /** Shockwave Slam: leaps the caster up and forward; the slam lands once they touch ground. */
    public static void shockwaveSlam(ServerPlayer caster, SpellData s) {
        // land() is only called from step(), so a slam replaced here before it touches ground
        // never lands.
        SpellShapes.removeIf(sustained -> sustained instanceof SlamCast slam && slam.caster == caster);
        Vec3 look = caster.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0, look.z);
        Vec3 lift = horizontal.lengthSqr() < 1.0E-4 ? Vec3.ZERO : horizontal.normalize().scale(0.35); // forward drift along the look
        caster.setDeltaMovement(lift.x, 0.95, lift.z);
        // The new velocity is pushed to the client.
        caster.hurtMarked = true;
        ServerLevel level = caster.serverLevel();
        dust(level, caster.position(), 12, 0.35);
        level.playSound(null, caster.blockPosition(), SoundEvents.BREEZE_JUMP, SoundSource.PLAYERS, 1.0f, 0.7f);
        SpellShapes.add(new SlamCast(caster, s.getPower(), s.getRange()));
    }

    /** The slammer's flight: no fall damage, a forced dive once falling, and a quake on landing. */
    private static final class SlamCast extends SpellShapes.Cast {
        final double radius;

        SlamCast(ServerPlayer player, float power, float range) {
            // 80 ticks (4 seconds) is the longest the flight can last.
            super(player, SpellData.Element.EARTH, power, 80);
            this.radius = range;
        }

        @Override boolean step() {
            // The fall distance is cleared every tick so neither the leap nor the dive causes fall
            // damage.
            caster.resetFallDistance();
            if (age > 5 && caster.getDeltaMovement().y < 0) {
                // dive: speed up the fall
                Vec3 motion = caster.getDeltaMovement();
                // The fall is at least 0.6 per tick and always 0.25 faster than before, with
                // horizontal speed cut by 10%. A y of -0.1 becomes -0.6, and -1.0 becomes -1.25.
                caster.setDeltaMovement(motion.x * 0.9, Math.min(motion.y - 0.25, -0.6), motion.z * 0.9);
                caster.hurtMarked = true;
            }
            // age > 3: let the leap leave the ground first
            if (age > 3 && (caster.onGround() || caster.isInWater() || age >= duration - 1)) {
                // The age >= duration - 1 case lands the slam in midair on the last tick, so it
                // always fires before the cast times out. Water counts as ground.
                land();
                return true;
            }
            return false;
        }

        private void land() {
            Vec3 center = caster.position();
            float damage = ManaProgressionConfig.damage(SpellData.Shape.SHOCKWAVE_SLAM, power);
            // The box reaches 2 blocks up and down; the check below trims it to a cylinder.
            for (LivingEntity target : targets(new AABB(center, center).inflate(radius, 2, radius))) {
                double horizontal = Math.sqrt(target.distanceToSqr(center.x, target.getY(), center.z));
                // Only horizontal distance counts, plus half the target's width, so wide mobs at
                // the rim are still hit.
                if (horizontal > radius + target.getBbWidth() * 0.5) continue;
                // Targets that take no damage are not flung.
                if (!target.hurt(blow(caster), damage)) continue;
                Vec3 rim = target.position().subtract(center);
                Vec3 out = new Vec3(rim.x, 0, rim.z);
                // A target standing on the centre is thrown along +X.
                out = out.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : out.normalize();
                // Power 10 throws at 1.5 horizontally.
                float throwV = 1.1f + power * 0.04f;
                SpellShapes.fling(target, out.x * throwV, 0.45, out.z * throwV);
            }
            ServerLevel level = this.level;
            dust(level, center, 50, radius * 0.5);
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.CIRCLE, SpellData.Element.WIND, center.add(0, 0.05, 0), UP,
                    power, (float) radius, 0, 14, MANA_TINT, caster);
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, SpellData.Element.EARTH, center.add(0, 0.05, 0), UP,
                    power, (float) radius * 0.7f, 0, 18, 0, caster);
            level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.7f, 1.3f);
            level.playSound(null, center.x, center.y, center.z, SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6f, 0.6f);
        }
    }

    // ==================================================
    // Flash strike
    // ==================================================

    /**
     * Flash Strike: blinks next to the aimed enemy (behind it first, then its sides, then its front), turns to face it and strikes
     * for 1.5x attack damage plus spell damage. Returns false when there is no target or no free spot around it.
     */
    public static boolean flashStrike(ServerPlayer p, SpellData s) {
        LivingEntity target = ElementArts.aimedEnemy(p, s.getRange());
        if (target == null) return false;
        ServerLevel world = p.serverLevel();
        // Pitch 0 keeps the facing horizontal, and its negation points behind the target.
        Vec3 facing = Vec3.directionFromRotation(0, target.getYRot());
        Vec3 planar = new Vec3(facing.x, 0, facing.z).normalize();
        // This is both half-widths plus 0.35, so two 0.6-wide bodies stand 0.95 apart, centre to
        // centre.
        double standoff = target.getBbWidth() * 0.5 + p.getBbWidth() * 0.5 + 0.35;
        Vec3 destination = null;
        // side is the facing turned 90 degrees in the horizontal plane.
        Vec3 side = new Vec3(-planar.z, 0, planar.x);
        for (Vec3 offset : new Vec3[]{planar.scale(-standoff), side.scale(standoff), side.scale(-standoff), planar.scale(standoff)}) {
            Vec3 candidate = target.position().add(offset);
            if (world.noCollision(p, p.getBoundingBox().move(candidate.subtract(p.position())))) {
                destination = candidate;
                break;
            }
        }
        if (destination == null) return false;
        // the crossing: a thin end-rod stream along the path
        Vec3 origin = p.position();
        Vec3 stream = destination.subtract(origin);
        for (double d = 0; d <= stream.length(); d += 0.4) {
            Vec3 point = origin.add(stream.normalize().scale(d)).add(0, 1.0, 0);
            world.sendParticles(ParticleTypes.END_ROD, point.x, point.y, point.z, 1, 0.05, 0.25, 0.05, 0.0);
        }
        // a tight wind burst where we stood
        SpellFxEntity.spawn(world, SpellFxEntity.Kind.IMPACT, SpellData.Element.WIND, origin.add(0, 0.1, 0), UP,
                2.0f, 0.9f, 0, 10, MANA_TINT, p);
        // the arrival: face the target
        Vec3 toTarget = target.getBoundingBox().getCenter().subtract(destination.add(0, p.getEyeHeight(), 0));
        // This converts to Minecraft yaw, where 0 faces +Z; atan2 measures from +X, hence the -90.
        float yaw = (float) (Mth.atan2(toTarget.z, toTarget.x) * (180D / Math.PI)) - 90.0F;
        float pitch = (float) -(Mth.atan2(toTarget.y, Math.sqrt(toTarget.x * toTarget.x + toTarget.z * toTarget.z)) * (180D / Math.PI));
        p.teleportTo(world, destination.x, destination.y, destination.z, yaw, pitch);
        p.resetFallDistance();
        p.setDeltaMovement(Vec3.ZERO);
        p.hurtMarked = true;
        // the strike: attack damage x1.5 plus spell damage
        AttributeInstance damageAttribute = p.getAttribute(Attributes.ATTACK_DAMAGE);
        // Without the attribute the base is 1. Example: 7 attack damage gives 10.5 plus the spell
        // damage for the power.
        float damage = (damageAttribute == null ? 1.0F : (float) damageAttribute.getValue()) * 1.5F + ManaProgressionConfig.damage(SpellData.Shape.FLASH_STRIKE, s.getPower());
        // knockback pushes opposite to the direction given, so the negated vector drives the
        // target away from the caster. It applies only when the hit landed.
        if (target.hurt(blow(p), damage)) target.knockback(0.5, -toTarget.x, -toTarget.z);
        p.swing(InteractionHand.MAIN_HAND, true);
        Vec3 mark = target.getBoundingBox().getCenter();
        world.sendParticles(ParticleTypes.CRIT, mark.x, mark.y, mark.z, 24, 0.3, 0.4, 0.3, 0.4);
        world.sendParticles(ParticleTypes.ENCHANTED_HIT, mark.x, mark.y, mark.z, 14, 0.3, 0.4, 0.3, 0.3);
        world.sendParticles(ParticleTypes.SWEEP_ATTACK, mark.x, mark.y, mark.z, 1, 0, 0, 0, 0);
        world.playSound(null, origin.x, origin.y, origin.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.5f, 1.9f);
        world.playSound(null, mark.x, mark.y, mark.z, SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.2f, 1.0f);
        return true;
    }

    // ==================================================
    // Overdrive
    // ==================================================

    /** Overdrive: clears harmful effects and grants immunity to harmful effects and knockback plus bonus attack damage; a backlash follows when it ends. */
    public static void overdrive(ServerPlayer p, SpellData s) {
        // recasting replaces the running overdrive
        SpellShapes.removeIf(sustained -> sustained instanceof OverdriveCast surge && surge.caster == p);
        // The effect list is copied because removeEffect changes the collection being iterated.
        // This runs after the old cast is dropped, so if that runs its end(), the backlash it
        // lands is cleared here too.
        for (MobEffectInstance effect : List.copyOf(p.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) p.removeEffect(effect.getEffect());
        }
        // The effect is added only after the old cast is gone, because OverdriveCast.end() removes
        // OVERDRIVE.
        p.addEffect(new MobEffectInstance(ModEffects.OVERDRIVE, s.getDuration(), 0, false, true, true));
        SpellShapes.add(new OverdriveCast(p, s.getPower(), s.getDuration()));
        p.serverLevel().sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1.0, p.getZ(), 40, 0.4, 0.8, 0.4, 0.15);
    }

    /** Overdrive as a timed cast: adds the attack bonus, follows the caster with its aura, and on end removes the bonus and triggers the backlash. */
    private static final class OverdriveCast extends SpellShapes.Cast {
        final SpellFxEntity fx;

        OverdriveCast(ServerPlayer player, float power, int duration) {
            super(player, SpellData.Element.WIND, power, duration);
            // The bonus is flat attack damage equal to power, so power 6 adds +6. The id is
            // removed first because an attribute takes a given modifier id only once.
            AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
            if (attack != null) {
                attack.removeModifier(OVERDRIVE_DAMAGE); // never stacks
                attack.addTransientModifier(new AttributeModifier(OVERDRIVE_DAMAGE, power, AttributeModifier.Operation.ADD_VALUE));
            }
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.AURA, SpellData.Element.WIND, player.position(), UP,
                    power, player.getBbWidth() + 0.3f, 2.0f, duration, MANA_TINT, player, player);
            OVERDRIVEN.add(player);
        }

        @Override boolean evictable() { return false; }

        @Override boolean step() {
            fx.setPos(caster.position());
            if (age % 4 == 0) level.sendParticles(ParticleTypes.ELECTRIC_SPARK, caster.getX(), caster.getY() + 1.0, caster.getZ(), 2, 0.3, 0.6, 0.3, 0.05);
            return !caster.hasEffect(ModEffects.OVERDRIVE);
        }

        @Override void end() {
            AttributeInstance attack = caster.getAttribute(Attributes.ATTACK_DAMAGE);
            if (attack != null) attack.removeModifier(OVERDRIVE_DAMAGE);
            if (!fx.isRemoved() && age < duration) fx.finish(); // ended early -> fade now; expired -> the FX lapses on its own
            OVERDRIVEN.remove(caster);
            caster.removeEffect(ModEffects.OVERDRIVE);
            // no backlash on dead or removed players
            boolean alive = caster.isAlive() && !caster.isRemoved();
            if (alive) backlash(caster);
        }
    }

    /** The price of overdrive: slowness, weakness and mining fatigue, plus exhaustion. */
    private static void backlash(ServerPlayer p) {
        // The flag is static and shared by every player. The finally resets it even if addEffect
        // throws; otherwise overdrive's immunity to harmful effects would stay bypassed for
        // everyone.
        backlash = true;
        try {
            // 100 ticks is five seconds.
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 0, false, true, true));
            p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0, false, true, true));
            p.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 100, 0, false, true, true));
        } finally { backlash = false; }
        // 6 exhaustion is one and a half food points.
        p.causeFoodExhaustion(6.0f);
        p.serverLevel().playSound(null, p.blockPosition(), SoundEvents.PLAYER_BREATH, SoundSource.PLAYERS, 1.0f, 0.6f);
    }

    // ==================================================
    // Event hooks
    // ==================================================

    /** Iron skin reduces physical damage; a player's direct non-spell hit on a valid target triggers a pending infused strike and the blade shroud's elemental on-hit. */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity hit = event.getEntity();
        if (hit.level().isClientSide) return;
        DamageSource source = event.getSource();
        // Iron skin is handled before the attacker checks, so it applies to any physical source,
        // not only player hits.
        if (hit.hasEffect(ModEffects.IRON_SKIN) && physical(source)) {
            float reduction = hit.getPersistentData().contains(IRON)
                    ? hit.getPersistentData().getFloat(IRON) : ironSkinReduction(4); // fallback when the stored value is missing
            // The reduction is capped at 0.9 whatever is stored. Example: 10 damage at 0.3 becomes
            // 7.
            event.setAmount(event.getAmount() * (1.0f - Mth.clamp(reduction, 0f, 0.9f)));
            if (hit.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.WAX_OFF, hit.getX(), hit.getY() + 1.0, hit.getZ(), 4, 0.3, 0.4, 0.3, 0.05);
                level.playSound(null, hit.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.25f, 1.8f);
            }
        }
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return;
        if (source.getDirectEntity() != attacker || SpellDamage.isSpell(source)) return; // only the player's own direct, non-spell hits
        if (!SpellTargeting.canSpellAffect(attacker, hit)) return;
        // horizontal direction from the attacker to the victim
        Vec3 strikeDir = hit.position().subtract(attacker.position());
        strikeDir = new Vec3(strikeDir.x, 0, strikeDir.z);
        // When attacker and victim overlap there is no horizontal direction, so the attacker's
        // look is used.
        strikeDir = strikeDir.lengthSqr() < 1.0E-4 ? attacker.getLookAngle() : strikeDir.normalize();
        CompoundTag infused = attacker.getPersistentData().getCompound(INFUSED);
        // Both the effect and the tag are required. The tag alone can outlive the effect by up to
        // 10 ticks until tick() sweeps it.
        if (attacker.hasEffect(ModEffects.INFUSED) && !infused.isEmpty()) {
            // Both are consumed before the rider runs, so one infusion boosts exactly one hit.
            attacker.removeEffect(ModEffects.INFUSED);
            attacker.getPersistentData().remove(INFUSED);
            // A bonus of 0.8 turns 10 damage into 18.
            event.setAmount(event.getAmount() * (1.0f + infused.getFloat("Bonus")));
            infusedBlow(attacker, hit, element(infused.getString("Element")), infused.getFloat("Power"), strikeDir);
        }
        CompoundTag shroud = attacker.getPersistentData().getCompound(SHROUD);
        if (attacker.hasEffect(ModEffects.SHROUD) && !shroud.isEmpty()) {
            SpellData.Element element = element(shroud.getString("Element"));
            // The shroud is not consumed, so every qualifying hit gets this at double the stored
            // power. An unknown element name skips it.
            if (element != null) SpellShapes.doElementOnHit(element, hit, shroud.getFloat("Power") * 2.0f, strikeDir);
        }
    }

    /** Whether a damage source counts as physical for iron skin: not spell or magic, and a projectile, an explosion or caused by an entity. */
    private static boolean physical(DamageSource source) {
        // Magic, indirect magic and wither never count, even when an entity caused them.
        if (SpellDamage.isSpell(source) || source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.WITHER)) return false;
        // Anything with a causing entity counts. Damage without one counts only when tagged as a
        // projectile or an explosion.
        return source.is(DamageTypeTags.IS_PROJECTILE) || source.getEntity() != null || source.is(DamageTypeTags.IS_EXPLOSION);
    }

    private static SpellData.Element element(String name) {
        // Empty or unknown names give null instead of throwing.
        try { return name == null || name.isEmpty() ? null : SpellData.Element.valueOf(name); }
        catch (IllegalArgumentException ignored) { return null; }
    }

    /** The infused strike's rider: knockback plus a per-element effect (fire ignites, water slows and freezes, earth knocks back harder and slows, wind flings). */
    private static void infusedBlow(ServerPlayer attacker, LivingEntity target, SpellData.Element element, float power, Vec3 forward) {
        ServerLevel level = attacker.serverLevel();
        Vec3 center = target.getBoundingBox().getCenter();
        // Every element, and no element, gets this base knockback; earth adds a second, stronger
        // one.
        target.knockback(0.6, -forward.x, -forward.z);
        if (element == null) {
            level.sendParticles(ParticleTypes.ENCHANTED_HIT, center.x, center.y, center.z, 16, 0.3, 0.3, 0.3, 0.3);
            level.playSound(null, center.x, center.y, center.z, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0f, 1.2f);
            return;
        }
        // An element without a case gets only the base knockback.
        switch (element) {
            case FIRE -> {
                // Power 8 burns for 5 seconds.
                target.igniteForSeconds(3.0f + power * 0.25f);
                Vec3 flameStart = attacker.getEyePosition().add(attacker.getLookAngle().scale(0.6));
                for (int i = 0; i <= 6; i++) { // a thin flame line from the eye to the target
                    Vec3 point = flameStart.lerp(center, i / 6.0);
                    level.sendParticles(ParticleTypes.FLAME, point.x, point.y, point.z, 2, 0.05, 0.05, 0.05, 0.01);
                }
                level.playSound(null, center.x, center.y, center.z, SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.7f, 1.4f);
            }
            case WATER -> {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                // Frozen ticks are set 60 past the freeze threshold, keeping any higher value
                // already present.
                target.setTicksFrozen(Math.max(target.getTicksFrozen(), target.getTicksRequiredToFreeze() + 60));
                level.sendParticles(ParticleTypes.SNOWFLAKE, center.x, center.y, center.z, 20, 0.3, 0.4, 0.3, 0.05);
                level.playSound(null, center.x, center.y, center.z, SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.6f, 1.6f);
            }
            case WIND -> {
                SpellShapes.fling(target, forward.x * 0.5, 0.35, forward.z * 0.5);
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, center.x, center.y, center.z, 16, 0.3, 0.4, 0.3, 0.2);
                level.sendParticles(ParticleTypes.GUST, center.x, center.y, center.z, 1, 0, 0, 0, 0);
                level.playSound(null, center.x, center.y, center.z, SoundEvents.BREEZE_DEFLECT, SoundSource.PLAYERS, 0.8f, 1.3f);
            }
            case EARTH -> {
                target.knockback(0.9, -forward.x, -forward.z);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, SpellData.Element.EARTH, center, forward,
                        power, 1.2f, 0.0f, 12, 0, attacker);
                level.playSound(null, center.x, center.y, center.z, SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.0f, 0.6f);
            }
        }

    }

    /** Overdrive cancels knockback taken. */
    public static void onKnockback(LivingKnockBackEvent event) {
        if (event.getEntity().hasEffect(ModEffects.OVERDRIVE)) event.setCanceled(true);
    }

    /** Overdrive blocks harmful effects; the backlash bypasses this by flag. */
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        // The backlash flag is checked first so overdrive's own price lands while the immunity is
        // up.
        if (backlash || !event.getEntity().hasEffect(ModEffects.OVERDRIVE)) return;
        if (event.getEffectInstance().getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    // ==================================================
    // Cleanup ticker
    // ==================================================

    /** Every 10 ticks: strips state flags whose effects are gone, and effects whose casts are gone (overdrive with its backlash). */
    public static void tick(ServerPlayer p) {
        // This runs on one tick in ten, so stale keys and orphaned effects can last up to 9 ticks.
        if (p.tickCount % 10 != 0) return;
        var data = p.getPersistentData();
        if (data.contains(INFUSED) && !p.hasEffect(ModEffects.INFUSED)) data.remove(INFUSED);
        if (data.contains(SHROUD) && !p.hasEffect(ModEffects.SHROUD)) data.remove(SHROUD);
        if (data.contains(IRON) && !p.hasEffect(ModEffects.IRON_SKIN)) data.remove(IRON);
        // an effect without a live cast is orphaned (e.g. after relogging)
        if (p.hasEffect(ModEffects.IRON_SKIN) && !SKINNED.contains(p)) {
            p.removeEffect(ModEffects.IRON_SKIN);
            data.remove(IRON);
        }
        if (p.hasEffect(ModEffects.BODY_AUGMENT) && !AUGMENTED_BODIES.contains(p)) p.removeEffect(ModEffects.BODY_AUGMENT);
        // An orphaned overdrive still costs its backlash.
        if (p.hasEffect(ModEffects.OVERDRIVE) && !OVERDRIVEN.contains(p)) {
            p.removeEffect(ModEffects.OVERDRIVE);
            backlash(p);
        }
    }

}
