/*
 * Registers the mod's status effects under the tbatec namespace through one deferred register, so
 * each field is a holder that resolves only after register(bus) has attached the register to the
 * event bus and the registry event has run. Most effects are plain attribute bundles built here.
 * Art and mana kinds hand their per-tick particles and timed damage to ArtEffect and ManaEffect.
 * The mana seal drains mana from the player's mana core capability itself. Attribute amounts given
 * here are per level: the game multiplies each by amplifier + 1 when the effect is applied.
 */
package net.selnelix.tbatec.effect;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.effect.custom.ArtEffect;
import net.selnelix.tbatec.effect.custom.ManaEffect;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {
    /**
     * This is the single register for every effect below. Each id becomes tbatec:<id>, and the
     * supplier lambdas run only when the registry event fires, not when this class loads.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "tbatec");

    /**
     * The MobEffect constructor is protected, so the empty anonymous subclasses are needed.
     * ADD_MULTIPLIED_TOTAL multiplies the finished value by 1 + amount, so -1.0 takes speed and
     * jump to zero: a speed of 0.1 becomes 0.1 × (1 − 1) = 0. At higher levels the product goes
     * negative, and the attribute's lower bound holds it at zero.
     */
    public static final Holder<MobEffect> ROOTED = MOB_EFFECTS.register("rooted",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x3E8E2E) {}
            .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "rooted_speed"), -1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            .addAttributeModifier(Attributes.JUMP_STRENGTH,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "rooted_jump"), -1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    /**
     * This is a flat armor loss per level. Amplifier 0 removes 3 points and amplifier 1 removes 6,
     * so an entity with 10 armor drops to 7 or 4.
     */
    public static final Holder<MobEffect> SUNDERED = MOB_EFFECTS.register("sundered",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8C949C) {}
            .addAttributeModifier(Attributes.ARMOR,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "sundered_armor"), -3.0,
                    AttributeModifier.Operation.ADD_VALUE));

    /** Entity-Possession: mehr Lebenskraft, Schaden, Ruestung und Tempo. */
    public static final Holder<MobEffect> POSSESSED = MOB_EFFECTS.register("possessed",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xC02A90) {}
            .addAttributeModifier(Attributes.MAX_HEALTH,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "possessed_health"), 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "possessed_damage"), 0.60,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
            .addAttributeModifier(Attributes.ARMOR,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "possessed_armor"), 4.0,
                    AttributeModifier.Operation.ADD_VALUE)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "possessed_speed"), 0.15,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));

    /** Reiner Marker-Effekt ohne eigene Wirkung. */
    public static final Holder<MobEffect> FORESIGHT = MOB_EFFECTS.register("foresight",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C2FF) {});

    // -- Magie-Effekte (Manakunst) -------------------------------------------------

    /** Donnerklap: innerer Schub — mehr Bewegungs- und Angriffstempo. */
    public static final Holder<MobEffect> IMPULSE = MOB_EFFECTS.register("thunderclap_impulse",
            () -> new ArtEffect(ArtEffect.Kind.IMPULSE, MobEffectCategory.BENEFICIAL, 0xC8B6FF)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "impulse_speed"), 0.08,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
            .addAttributeModifier(Attributes.ATTACK_SPEED,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "impulse_attack_speed"), 0.10,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));

    /** Spiegelung. */
    public static final Holder<MobEffect> MIRAGE = MOB_EFFECTS.register("mirage",
            () -> new ArtEffect(ArtEffect.Kind.MIRAGE, MobEffectCategory.BENEFICIAL, 0xF5E7A2));

    /** Bestimmte Zeit: nach Ablauf folgt Magieschaden. */
    public static final Holder<MobEffect> FATED = MOB_EFFECTS.register("fated",
            () -> new ArtEffect(ArtEffect.Kind.FATED, MobEffectCategory.HARMFUL, 0x6B4C9A));

    // -- Mana-Kunst-Aufbesserungen --------------------------------------------------

    /** Eiserne Haut. */
    public static final Holder<MobEffect> IRON_SKIN = MOB_EFFECTS.register("iron_skin",
            () -> new ManaEffect(ManaEffect.Kind.IRON_SKIN, MobEffectCategory.BENEFICIAL, 0xA8DCFF));

    /** Koerperstaerkung. */
    public static final Holder<MobEffect> BODY_AUGMENT = MOB_EFFECTS.register("body_augmentation",
            () -> new ManaEffect(ManaEffect.Kind.BODY_AUGMENT, MobEffectCategory.BENEFICIAL, 0x8FC8F0));

    /** Klangschlag: Partikel in der Farbe des geladenen Elements. */
    public static final Holder<MobEffect> INFUSED = MOB_EFFECTS.register("infused_strike",
            () -> new ManaEffect(ManaEffect.Kind.INFUSED, MobEffectCategory.BENEFICIAL, 0xA8DCFF));

    /** Klingenhuelle. */
    public static final Holder<MobEffect> SHROUD = MOB_EFFECTS.register("blade_shroud",
            () -> new ManaEffect(ManaEffect.Kind.SHROUD, MobEffectCategory.BENEFICIAL, 0xD8F0FF));

    /**
     * Ueberdrehung: deutlich mehr Bewegungs- und Angriffsgeschwindigkeit und volle
     * Rueckstossresistenz.
     */
    public static final Holder<MobEffect> OVERDRIVE = MOB_EFFECTS.register("overdrive",
            () -> new ManaEffect(ManaEffect.Kind.OVERDRIVE, MobEffectCategory.BENEFICIAL, 0xFFF2C0)
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                            ResourceLocation.fromNamespaceAndPath("tbatec", "overdrive_speed"), 0.50,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
                    .addAttributeModifier(Attributes.ATTACK_SPEED,
                            ResourceLocation.fromNamespaceAndPath("tbatec", "overdrive_attack_speed"), 1.00,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
                    // Volle Rueckstossresistenz.
                    .addAttributeModifier(Attributes.KNOCKBACK_RESISTANCE,
                            ResourceLocation.fromNamespaceAndPath("tbatec", "overdrive_knockback"), 1.0,
                            AttributeModifier.Operation.ADD_VALUE));

    /**
     * Geladene Beruehrung (Ziel): hebt Bewegung, Sprungkraft und Angriffsschaden
     * vollstaendig auf.
     */
    public static final Holder<MobEffect> PARALYZED = MOB_EFFECTS.register("paralyzed",
            () -> new ManaEffect(ManaEffect.Kind.PARALYZED, MobEffectCategory.HARMFUL, 0xC8B6FF)
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                            ResourceLocation.fromNamespaceAndPath("tbatec", "paralyzed_speed"), -1.0,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    .addAttributeModifier(Attributes.JUMP_STRENGTH,
                            ResourceLocation.fromNamespaceAndPath("tbatec", "paralyzed_jump"), -1.0,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    .addAttributeModifier(Attributes.ATTACK_DAMAGE,
                            ResourceLocation.fromNamespaceAndPath("tbatec", "paralyzed_attack"), -1.0,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    /**
     * Versiegelung (Ziel): entzieht Spielern ausserhalb des Kreativmodus jede Sekunde
     * 2 % des maximalen Manas je Stufe. Keine Bewegungsbremse.
     */
    public static final Holder<MobEffect> MANA_SEALED = MOB_EFFECTS.register("mana_sealed",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6A2AA0) {
                // The drain runs once per second, tested against the remaining duration in game
                // ticks: a 100-tick instance drains at 100, 80, 60, 40 and 20.
                @Override
                public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
                    return duration % 20 == 0;
                }

                @Override
                public boolean applyEffectTick(LivingEntity entity, int amplifier) {
                    // Only server-side players that carry a mana core and are not in creative mode
                    // lose mana. The pattern match also rejects a missing capability, so other
                    // mobs wear the effect without any drain.
                    if (entity instanceof ServerPlayer sp
                            && sp.getCapability(ModCapabilities.MANA_CORE) instanceof IManaCore core
                            && !sp.isCreative()) {
                        // The drain is 2% of maximum mana per level, capped at what is left so the
                        // core is never asked for more than it holds. With max 200, amplifier 0
                        // drains 4 per second and amplifier 2 drains 12. With only 3 mana
                        // remaining, the drain is 3.
                        core.consumeMana(sp,
                                Math.min(core.getCurrentMana(), core.getMaxMana() * 0.02f * (amplifier + 1)));
                    }
                    // Returning true keeps the effect running; returning false would remove it
                    // before its duration ends.
                    return true;
                }
            });

    /**
     * This must be called once with the event bus before any holder above is resolved; otherwise
     * the lambdas never run and the holders stay unbound.
     */
    public static void register(IEventBus bus) {
        MOB_EFFECTS.register(bus);
    }
}
