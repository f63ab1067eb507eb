/*
 * Static rules for tamed mana beasts: a profile packed into one int, the XP curve and level-ups,
 * loyalty, cooldown and growth factors, and the attribute modifiers granted by level and harness.
 * bond sets up a freshly tamed beast. addXp climbs levels through xpToNext and, on any gain,
 * reapplies modifiers, heals, raises loyalty and tells the owner. feedCore sends a core into addXp
 * or, at the level cap, into ascend, which raises rank and resets level to 1. Every modifier goes
 * through set, which removes by id before re-adding, so repeated calls replace bonuses instead of
 * stacking them.
 */
package net.selnelix.tbatec.beast.companion;

import java.util.Locale;

import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxKind;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Companion contract, growth and command model — pure logic over a {@code ManaBeast}.
 *
 * <p>Holds the packed companion data layout, the XP curve, the per-level attribute
 * scaling, loyalty math and the harness modifiers.
 */
public final class Companion {
    private Companion() {}

    /**
     * The modifier ids built here must stay stable, since set finds the previous modifier by id to
     * remove it.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", path);
    }

    // Companion contract.
    public enum Contract {
        /**
         * Ordinals are stored in bits 0-1 by pack and read back by contract(int), so reordering
         * constants changes the meaning of already packed values.
         */
        NONE, EQUALS, SERVANT;

        /**
         * For example, SERVANT gives companion.tbatec.contract.servant; Locale.ROOT keeps the
         * lower-casing independent of the default locale.
         */
        public Component label() {
            return Component.translatable("companion.tbatec.contract." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Ordinals are packed in bits 2-3, and CompanionMenu.clickMenuButton uses button ids 0-2
     * directly as indexes into values().
     */
    public enum Mode {
        FOLLOW,
        STAY,
        GUARD;

        public Component label() {
            return Component.translatable("companion.tbatec.mode." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Ordinals are packed in bits 4-5; CompanionMenu maps button ids 3-5 onto them by subtracting
     * BUTTON_STANCE.
     */
    public enum Stance {
        DEFENSIVE,
        AGGRESSIVE,
        PASSIVE;

        public Component label() {
            return Component.translatable("companion.tbatec.stance." + name().toLowerCase(Locale.ROOT));
        }
    }

    // Companion profile packed into one int.
    // bits 0-1 contract, 2-3 mode, 4-5 stance, 6-7 harness tier, 8-15 level, 16-23 loyalty.
    public static int pack(Contract contract, Mode mode, Stance stance, int harness, int level, int loyalty) {
        // Harness is masked to 2 bits and level and loyalty to 8, so 256 would wrap to 0. Example:
        // EQUALS, GUARD, DEFENSIVE, harness 2, level 5, loyalty 65 gives 1 | 8 | 0 | 128 | 1280 |
        // 4259840 = 4261257.
        return contract.ordinal()
                | mode.ordinal() << 2
                | stance.ordinal() << 4
                | (harness & 3) << 6
                | (level & 255) << 8
                | (loyalty & 255) << 16;
    }

    public static Contract contract(int data) {
        // A 2-bit field can hold 3 but only three constants exist, so Math.min maps 3 to the last
        // constant instead of throwing; mode and stance decode the same way.
        return Contract.values()[Math.min(Contract.values().length - 1, data & 3)];
    }

    public static Mode mode(int data) {
        return Mode.values()[Math.min(Mode.values().length - 1, (data >> 2) & 3)];
    }

    public static Stance stance(int data) {
        return Stance.values()[Math.min(Stance.values().length - 1, (data >> 4) & 3)];
    }

    /**
     * Raw 0-3; applyHarness treats 0 as no harness and clamps 3 down to the highest tier.
     */
    public static int harness(int data) {
        return (data >> 6) & 3;
    }

    public static int level(int data) {
        return (data >> 8) & 255;
    }

    public static int loyalty(int data) {
        return (data >> 16) & 255;
    }

    // --- Leveling math --------------------------------------------------------------------

    public static final int MAX_LEVEL = 30;

    /** Total XP needed to go from {@code level} to {@code level + 1}. */
    public static int xpToNext(int level) {
        // Level 1 needs 31, level 2 needs 44, level 10 needs 220, level 29 needs 1151; addXp uses
        // xpToNext(MAX_LEVEL) = 1220 to cap stored XP at the top.
        return 20 + level * 10 + level * level;
    }

    public static final int MAX_LOYALTY = 100;

    /**
     * XP granted for a kill. Half the killed mob's max health, at least 4, raised further
     * by the rank of a killed mana beast and capped at 5000.
     */
    public static int killXp(LivingEntity killed) {
        // Example: a 20-health mob gives 10, a 6-health mob gets the floor of 4, and a mana beast
        // with 100 health and rank ordinal 2 gives 50 * 1.7 = 85; the cap applies before rounding.
        float base = Math.max(4, killed.getMaxHealth() * 0.5F);
        if (killed instanceof ManaBeast beast) {
            base *= 1 + beast.rank().ordinal() * 0.35F;
        }
        return Math.round(Math.min(5_000, base));
    }

    public static int coreXp(BeastClass rank) {
        // Doubles per rank ordinal from 40, so ordinal 3 gives 320; the shift is capped at 8,
        // making 10240 the largest grant, enough for addXp to cross several levels at once.
        return 40 << Math.min(rank.ordinal(), 8);
    }

    public static Component stage(ManaBeast beast) {
        // Babies are cubs at any level; otherwise levels below 10 (including 0) are juvenile,
        // 10-29 adult and 30 or more prime.
        String key = beast.isBaby() ? "cub"
                : beast.companionLevel() < 10 ? "juvenile"
                : beast.companionLevel() < 30 ? "adult"
                : "prime";
        return Component.translatable("companion.tbatec.stage." + key);
    }

    public static float cooldownScale(ManaBeast beast) {
        int loyalty = beast.loyalty();
        // Loyalty of 80 or more gives 0.8, below 20 gives 1.5, else 1; this is multiplied by 1%
        // off per level above 1, level clamped to 30. Example: loyalty 90 at level 30 gives 0.8 *
        // 0.71 = 0.568.
        float scale = loyalty >= 80 ? 0.8F : loyalty < 20 ? 1.5F : 1;
        return scale * (1.0F - 0.01F * Math.max(0, Math.min(MAX_LEVEL, beast.companionLevel()) - 1));
    }

    public static float ownCooldownScale(ManaBeast beast) {
        // Same level factor without the loyalty term; an untamed beast always gets 1.
        return beast.isTame()
                ? 1.0F - 0.01F * Math.max(0, Math.min(MAX_LEVEL, beast.companionLevel()) - 1)
                : 1;
    }

    public static float growth(ManaBeast beast) {
        // 0.4% per level above 1, so level 30 gives 1 + 0.004 * 29 = 1.116; untamed gives 1.
        return beast.isTame() ? 1.0F + 0.004F * Math.max(0, Math.min(MAX_LEVEL, beast.companionLevel()) - 1) : 1;
    }

    public static void bond(ManaBeast beast, Player player, Contract choice) {
        // tame must run first because applyLevel gives an untamed beast no bonuses. An existing
        // level is kept but raised to at least 1; loyalty starts at 25 for SERVANT, else 85 for a
        // baby and 65 otherwise.
        beast.tame(player);
        beast.clearBossBar();
        beast.setContract(choice);
        beast.setCompanionLevel(Math.max(1, beast.companionLevel()));
        beast.setLoyalty(choice == Contract.SERVANT ? 25 : beast.isBaby() ? 85 : 65);
        beast.setCompanionMode(Mode.STAY);
        applyLevel(beast);
        Fx.burst(
                beast,
                beast.getBoundingBox().getCenter(),
                choice == Contract.SERVANT ? FxKind.SHADOW_BURST : FxKind.AETHER_PING,
                1.2F
        );
        player.displayClientMessage(
                Component.translatable(
                        "message.tbatec.contract." + choice.name().toLowerCase(Locale.ROOT),
                        beast.getDisplayName()
                ).withStyle(choice == Contract.SERVANT ? ChatFormatting.DARK_PURPLE : ChatFormatting.GREEN),
                false
        );
    }

    public static void addLoyalty(ManaBeast beast, int amount) {
        if (beast.isTame()) {
            // Untamed beasts are ignored; negative amounts lower loyalty, and the result is
            // clamped to 0-100.
            beast.setLoyalty(Math.max(0, Math.min(MAX_LOYALTY, beast.loyalty() + amount)));
        }
    }

    public static void addXp(ManaBeast beast, int amount) {
        // Example: from level 1 with 0 XP, adding 100 gives 100 - 31 = 69 at level 2, then 69 - 44
        // = 25 at level 3, and stops since 25 < 59. At the cap leftover XP is clamped to 1219.
        if (!beast.isTame() || amount <= 0) {
            return;
        }
        int level = Math.max(1, beast.companionLevel());
        int xp = beast.companionXp() + amount;
        boolean leveled = false;
        while (level < MAX_LEVEL && xp >= xpToNext(level)) {
            xp -= xpToNext(level);
            level++;
            leveled = true;
        }
        if (level >= MAX_LEVEL) {
            xp = Math.min(xp, xpToNext(MAX_LEVEL) - 1);
        }
        // XP is stored even without a level-up; everything after the early return runs only when
        // at least one level was gained.
        beast.setCompanionXp(xp);
        if (!leveled) {
            return;
        }
        // Old level, max health and damage are read before setCompanionLevel and applyLevel so the
        // message can report the gains. Loyalty rises 2 per level gained, e.g. 1 to 3 adds 4, and
        // the heal is 35% of the new max.
        int oldLevel = Math.max(1, beast.companionLevel());
        float oldHealth = beast.getMaxHealth();
        double oldDamage = beast.getAttributeValue(Attributes.ATTACK_DAMAGE);
        beast.setCompanionLevel(level);
        applyLevel(beast);
        beast.heal(beast.getMaxHealth() * 0.35F);
        addLoyalty(beast, 2 * (level - oldLevel));
        Fx.burst(beast, beast.getBoundingBox().getCenter(), FxKind.AETHER_PING, 1 + beast.getBbWidth() * 0.4F);
        Fx.shockwave(
                beast,
                beast.position().add(0, 0.1, 0),
                2 + beast.getBbWidth(),
                FxKind.AETHER_RING
        );
        beast.sound(SoundEvents.PLAYER_LEVELUP, 0.7F, 1.4F);
        if (beast.getOwner() instanceof Player owner) {
            // Locale.ROOT keeps a dot as the decimal separator in the formatted gains.
            String health = String.format(Locale.ROOT, "%.0f", beast.getMaxHealth() - oldHealth);
            String damageGain = String.format(Locale.ROOT, "%.1f", beast.getAttributeValue(Attributes.ATTACK_DAMAGE) - oldDamage);
            owner.displayClientMessage(
                    Component.translatable(
                            "message.tbatec.companion.level_gains",
                            beast.getDisplayName(), level, health, damageGain
                    ).withStyle(ChatFormatting.AQUA),
                    false
            );
        }
    }

    public static boolean feedCore(ManaBeast beast, Player feeder, BeastClass dropped) {
        BeastClass rank = beast.rank();
        // Ascension needs the level at the cap, a core of higher rank than the beast, and the
        // beast below SS. A capped beast that fails a rank test is refused with an action-bar
        // message, the only false return; below the cap a core always gives XP, 8 loyalty and a
        // 20% heal.
        if (beast.companionLevel() >= MAX_LEVEL && dropped.ordinal() > rank.ordinal() && rank.ordinal() < BeastClass.SS.ordinal()) {
            ascend(beast, feeder);
            return true;
        }
        if (beast.companionLevel() >= MAX_LEVEL) {
            feeder.displayClientMessage(
                    Component.translatable("message.tbatec.companion.need_higher", beast.getDisplayName(), rank.letter())
                            .withStyle(ChatFormatting.GRAY),
                    true
            );
            return false;
        }
        addXp(beast, coreXp(dropped));
        addLoyalty(beast, 8);
        beast.heal(beast.getMaxHealth() * 0.2F);
        beast.sound(SoundEvents.AMETHYST_BLOCK_RESONATE, 1, 1.2F);
        return true;
    }

    private static void ascend(ManaBeast beast, Player feeder) {
        // Level and XP reset to 1 and 0 before applyLevel, so the level modifiers drop to none and
        // current health is trimmed to the lower max.
        BeastClass next = beast.rank().up(1);
        beast.setRank(next);
        beast.set(ManaBeast.ELDER, true);
        beast.boost(1.25, 1.2);
        beast.setCompanionLevel(1);
        beast.setCompanionXp(0);
        applyLevel(beast);
        addLoyalty(beast, 10);
        Fx.shockwave(
                beast,
                beast.position().add(0, 0.1, 0),
                4 + beast.getBbWidth(),
                FxKind.AETHER_RING
        );
        beast.sound(SoundEvents.TOTEM_USE, 0.8F, 1.1F);
        feeder.displayClientMessage(
                Component.translatable("message.tbatec.companion.ascend", beast.getDisplayName(), next.letter()).withStyle(ChatFormatting.LIGHT_PURPLE),
                false
        );
    }

    /**
     * Each is multiplied by level minus 1 in applyLevel; at level 30 that gives +145% base health,
     * +116% base damage, +8.7 armor, +2.9 toughness, +17.4% base walking and flying speed and
     * +0.29 knockback resistance.
     */
    public static final double HEALTH_PER_LEVEL = 0.05;
    public static final double DAMAGE_PER_LEVEL = 0.04;
    public static final double ARMOR_PER_LEVEL = 0.3;
    public static final double TOUGHNESS_PER_LEVEL = 0.1;
    public static final double SPEED_PER_LEVEL = 0.006;
    public static final double STEADY_PER_LEVEL = 0.01;

    /**
     * Modifier ids for the level bonuses. {@link #applyLevel(ManaBeast)} removes and re-adds
     * each modifier rather than diffing old/new values, and zero-effect modifiers are dropped.
     */
    private static final ResourceLocation LEVEL_HEALTH   = id("companion_health");
    private static final ResourceLocation LEVEL_DAMAGE   = id("companion_damage");
    private static final ResourceLocation LEVEL_ARMOR    = id("companion_armor");
    private static final ResourceLocation LEVEL_TOUGHNESS = id("companion_toughness");
    private static final ResourceLocation LEVEL_SPEED    = id("companion_speed");
    private static final ResourceLocation LEVEL_FLY      = id("companion_flying_speed");
    private static final ResourceLocation LEVEL_STEADY   = id("companion_knockback");

    public static void applyLevel(ManaBeast beast) {
        // Untamed beasts and levels 0 or 1 give 0 steps, so every bonus is set to 0 and set just
        // removes it.
        int level = beast.isTame() ? Math.max(0, Math.min(MAX_LEVEL, beast.companionLevel()) - 1) : 0;
        // ADD_MULTIPLIED_BASE bonuses are a fraction of the attribute's base value.
        set(beast, Attributes.MAX_HEALTH, LEVEL_HEALTH, level * HEALTH_PER_LEVEL, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(beast, Attributes.ATTACK_DAMAGE, LEVEL_DAMAGE, level * DAMAGE_PER_LEVEL, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(beast, Attributes.ARMOR, LEVEL_ARMOR, level * ARMOR_PER_LEVEL, AttributeModifier.Operation.ADD_VALUE);
        set(beast, Attributes.ARMOR_TOUGHNESS, LEVEL_TOUGHNESS, level * TOUGHNESS_PER_LEVEL, AttributeModifier.Operation.ADD_VALUE);
        set(beast, Attributes.MOVEMENT_SPEED, LEVEL_SPEED, level * SPEED_PER_LEVEL, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(beast, Attributes.FLYING_SPEED, LEVEL_FLY, level * SPEED_PER_LEVEL, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(beast, Attributes.KNOCKBACK_RESISTANCE, LEVEL_STEADY, Math.min(0.30, level * STEADY_PER_LEVEL), AttributeModifier.Operation.ADD_VALUE);
        // Needed when max health drops, as after ascend, so current health never exceeds the new
        // maximum.
        if (beast.getHealth() > beast.getMaxHealth()) {
            beast.setHealth(beast.getMaxHealth());
        }
    }

    /**
     * Separate from the level ids so harness and level modifiers coexist on the same attributes
     * and are replaced independently.
     */
    private static final ResourceLocation HARNESS_ARMOR     = id("harness_armor");
    private static final ResourceLocation HARNESS_TOUGHNESS = id("harness_toughness");
    private static final ResourceLocation HARNESS_KNOCKBACK = id("harness_knockback");

    /**
     * Harness = second gear slot. Supplies extra armor/toughness/knockback. Same remove-and-re-add
     * strategy as {@link #applyLevel(ManaBeast)} — passing {@code tier <= 0} removes the harness
     * modifiers.
     */
    public static void applyHarness(ManaBeast beast, int tier) {
        // Tier 1 gives IRON, 2 gives DIAMOND and 3 is clamped to DIAMOND; 0 or negative gives
        // null, which sets all three to 0 and so removes them.
        BeastHarnessItem.Tier value = tier <= 0 ? null : BeastHarnessItem.Tier.values()[Math.min(tier, BeastHarnessItem.Tier.values().length) - 1];
        set(beast, Attributes.ARMOR, HARNESS_ARMOR, value == null ? 0 : value.armor, AttributeModifier.Operation.ADD_VALUE);
        set(beast, Attributes.ARMOR_TOUGHNESS, HARNESS_TOUGHNESS, value == null ? 0 : value.toughness, AttributeModifier.Operation.ADD_VALUE);
        set(beast, Attributes.KNOCKBACK_RESISTANCE, HARNESS_KNOCKBACK, value == null ? 0 : value.knockback, AttributeModifier.Operation.ADD_VALUE);
    }

    /** Add a permanent modifier, dropping the old one. Harmless when value == 0 — just removes leftover mods. */
    private static void set(ManaBeast beast, Holder<Attribute> type, ResourceLocation id, double value, AttributeModifier.Operation op) {
        // An entity lacking this attribute returns null and is skipped; permanent modifiers are
        // saved with the entity.
        AttributeInstance instance = beast.getAttribute(type);
        if (instance == null) {
            return;
        }
        instance.removeModifier(id);
        if (value != 0) {
            instance.addPermanentModifier(new AttributeModifier(id, value, op));
        }
    }
}
