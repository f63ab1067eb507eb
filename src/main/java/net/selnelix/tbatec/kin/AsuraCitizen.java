/*
 * Defines a villager-like kin mob whose stats, traits, voice and trade list all depend on its
 * Race. A static attribute builder sets health, knockback resistance and step height by race, and
 * the goal list gives it trading, wandering and looking behaviour. When another living entity that
 * is not Asura kin damages it, it answers with a Pressure Burst that hurts and flings the
 * attacker. A cooldown field gates the burst; hurt sets it and the server AI step counts it down.
 * Trades come from per-race pools of offer factories: the pool is shuffled with the citizen's RNG,
 * capped at seven and each factory is applied to the citizen.
 */
package net.selnelix.tbatec.kin;

import java.util.function.Function;

import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.InteractGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * Asura kin: race-flavoured trades and race-specific traits.
 */
public class AsuraCitizen extends KinVillager {

    /** Pressure Burst trigger cooldown (ticks); the trigger is taking damage. */
    private int pressureCooldown;

    /**
     * Sets the experience dropped on death to 10 once the superclass has received the race.
     */
    public AsuraCitizen(EntityType<? extends AsuraCitizen> type, Level level, Race race) {
        super(type, level, race);
        this.xpReward = 10;
    }

    /**
     * Static so attributes can be built per race before any entity exists. TITAN gets 120 health,
     * full knockback resistance (1.0) and a 1.5 step height. SYLPH gets 60 health, and every other
     * race gets 80. Non-TITAN races share 0.5 knockback resistance and a 1.0 step height.
     */
    public static AttributeSupplier.Builder createAttributes(Race race) {
        double hp = switch (race) {
            case TITAN -> 120.0;
            case SYLPH -> 60.0;
            default -> 80.0;
        };
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, hp)
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, race == Race.TITAN ? 1.0 : 0.5)
                .add(Attributes.STEP_HEIGHT, race == Race.TITAN ? 1.5 : 1.0);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win goal conflicts, so floating (0) outranks trading (1), and idle looking
        // (7) has the lowest rank.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
        this.goalSelector.addGoal(1, new LookAtTradingPlayerGoal(this));
        // Speed arguments are multipliers on MOVEMENT_SPEED, so returning home (0.5) is faster
        // than idle strolling (0.42).
        this.goalSelector.addGoal(3, new MoveTowardsRestrictionGoal(this, 0.5));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.42));
        this.goalSelector.addGoal(5, new InteractGoal(this, Player.class, 3.0F, 1.0F));
        // The target class is Mob, so the citizen glances at any mob within 8 blocks, not only at
        // players.
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Mob.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    // ─── Pressure Burst — struck → damage + knockback on the attacker ───

    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Calls super.hurt first so that only damage that actually landed can trigger the burst.
        // The guard also requires the server side and an expired cooldown. It skips damage with no
        // living source entity, self-inflicted damage and hits from AsuraWarrior or AsuraCitizen,
        // so fellow Asura kin never receive a burst.
        boolean hurt = super.hurt(source, amount);
        if (hurt && pressureCooldown <= 0 && !this.level().isClientSide
                && source.getEntity() instanceof net.minecraft.world.entity.LivingEntity attacker
                && attacker != this && !(attacker instanceof AsuraWarrior) && !(attacker instanceof AsuraCitizen)) {
            // Counted in ticks, so 100 ticks gives one burst per 5 seconds at 20 ticks per second.
            // customServerAiStep decrements it.
            pressureCooldown = 100; // 5s
            net.minecraft.world.phys.Vec3 me = this.position();
            // Sends a PRESSURE_BURST effect event tagged with this entity's id and centred on its
            // current position.
            Fx.send(this, me, new FxEventPayload(FxKind.PRESSURE_BURST, this.getId(),
                    me.x, me.y, me.z, 0, 0, 0, 5.0F, 0, 30));
            // Builds the push direction from the citizen toward the attacker. The vertical part is
            // dropped, so the push depends only on horizontal offset, and the lift comes from the
            // fixed 0.45 below.
            net.minecraft.world.phys.Vec3 away = attacker.position().subtract(me);
            net.minecraft.world.phys.Vec3 dir = new net.minecraft.world.phys.Vec3(away.x, 0, away.z);
            // If the attacker is almost on the same spot (squared length under 1.0E-4, or about
            // 0.01 blocks), the code falls back to +Z instead of normalising a near-zero vector.
            // For example, an offset of (3, 0, 4) normalises to (0.6, 0, 0.8).
            dir = dir.lengthSqr() < 1.0E-4 ? new net.minecraft.world.phys.Vec3(0, 0, 1) : dir.normalize();
            // Deals 4 damage as indirect magic, with the citizen as both the direct and the
            // causing entity.
            attacker.hurt(this.damageSources().indirectMagic(this, this), 4.0F);
            // Speed 1.4 scales the unit direction. With the (0.6, 0, 0.8) example, the attacker is
            // flung by (0.84, 0.45, 1.12).
            AsuranPowers.fling(attacker, dir.x * 1.4, 0.45, dir.z * 1.4);
            // A null player means the sound plays for all nearby listeners, at half volume and
            // raised pitch.
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    net.minecraft.sounds.SoundEvents.WARDEN_SONIC_BOOM, this.getSoundSource(), 0.5F, 1.7F);
        }
        // Returns the superclass result unchanged, so the burst never alters whether the hit
        // counted.
        return hurt;
    }

    @Override
    protected void customServerAiStep() {
        // Runs the superclass step first, then ticks the burst cooldown down to zero and no
        // further.
        super.customServerAiStep();
        if (pressureCooldown > 0) {
            pressureCooldown--;
        }
    }

    // ─── Sylph trait: slow fall, no fall distance ───

    @Override
    public void aiStep() {
        // Runs after super.aiStep, so the Sylph cap overrides the velocity just computed this
        // tick.
        super.aiStep();
        if (this.race() == Race.SYLPH) {
            // Drift down instead of free-falling.
            net.minecraft.world.phys.Vec3 v = this.getDeltaMovement();
            // Caps falling speed at 0.08 blocks per tick. For example, a fall speed of -0.5
            // becomes -0.08 while horizontal speed is kept, and upward motion and standing on
            // ground are left alone.
            if (!this.onGround() && v.y < -0.08) {
                this.setDeltaMovement(v.x, -0.08, v.z);
            }
            // Resetting every tick keeps fall distance from building up, which backs up the
            // causeFallDamage override.
            this.resetFallDistance();
        }
    }

    // ─── Leviathan trait: cannot drown ───

    @Override
    public boolean canDrownInFluidType(net.neoforged.neoforge.fluids.FluidType type) {
        // LEVIATHAN can never drown in any fluid. Every other race defers to the superclass.
        return race() != Race.LEVIATHAN && super.canDrownInFluidType(type);
    }

    // ─── Phoenix trait: fire immune ───

    @Override
    public boolean fireImmune() {
        // PHOENIX is always fire immune. Other races defer to the superclass.
        return race() == Race.PHOENIX || super.fireImmune();
    }

    // ─── Sylph trait: no fall damage ───

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier,
                                   net.minecraft.world.damagesource.DamageSource source) {
        // Returning false for SYLPH skips the superclass entirely, so no fall damage is taken.
        return race() == Race.SYLPH ? false : super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    public float getVoicePitch() {
        // The base pitch comes from the race and is then jittered by a factor from 0.95 to 1.05.
        // For example, TITAN's 0.6 gives pitches between 0.57 and 0.63.
        float base = switch (race()) {
            case TITAN -> 0.6F;
            case SYLPH -> 1.5F;
            case HAMADRYAD -> 0.85F;
            default -> 1.0F;
        };
        return base * (0.95F + this.random.nextFloat() * 0.1F);
    }

    // ─── Race-flavoured trades ──────────────────

    @Override
    protected void updateTrades() {
        // Adds to the existing offer list without clearing it.
        MerchantOffers offers = this.getOffers();
        // Shuffle and take up to 7, so two same-race citizens differ (pool 9-10).
        java.util.List<Function<AsuraCitizen, MerchantOffer>> mine = new java.util.ArrayList<>(pool(race()));
        // Copies the pool because List.of lists are immutable. The shuffle seed is drawn from the
        // citizen's own RNG, so each citizen gets its own order.
        java.util.Collections.shuffle(mine, new java.util.Random(this.random.nextLong()));
        // Pools hold 9 or 10 entries, so a citizen normally gets 7. A race with an empty pool gets
        // none.
        int take = Math.min(7, mine.size());
        for (int i = 0; i < take; i++) {
            MerchantOffer offer = mine.get(i).apply(this);
            // A factory returns null when its item resolves to AIR. That entry is skipped rather
            // than replaced, so a citizen can end up with fewer than seven trades.
            if (offer != null) {
                offers.add(offer);
            }
        }
    }

    /**
     * Looks up an item by path in the "tbatec" namespace. Callers treat an AIR result as meaning
     * the item is absent.
     */
    private static net.minecraft.world.item.Item mod(String path) {
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("tbatec", path));
    }

    /**
     * Builds a sell offer: the player pays emeralds and receives count of the item. Each use gives
     * the merchant 4 xp, and the price multiplier is 0.05. It returns null if the item is AIR.
     */
    private static java.util.function.Function<AsuraCitizen, MerchantOffer> sell(
            net.minecraft.world.level.ItemLike item, int count, int emeralds, int maxUses) {
        return c -> item.asItem() == net.minecraft.world.item.Items.AIR ? null : new MerchantOffer(
                new net.minecraft.world.item.trading.ItemCost(net.minecraft.world.item.Items.EMERALD,
                        emeralds),
                new net.minecraft.world.item.ItemStack(item, count), maxUses, 4, 0.05F);
    }

    /**
     * Like sell, but the registry lookup happens when the factory is applied, not when the pool is
     * built. A missing item then yields null instead of an AIR offer.
     */
    private static java.util.function.Function<AsuraCitizen, MerchantOffer> sellMod(
            String path, int count, int emeralds, int maxUses) {
        return c -> {
            var item = mod(path);
            return item == net.minecraft.world.item.Items.AIR ? null : new MerchantOffer(
                    new net.minecraft.world.item.trading.ItemCost(
                            net.minecraft.world.item.Items.EMERALD, emeralds),
                    new net.minecraft.world.item.ItemStack(item, count), maxUses, 4, 0.05F);
        };
    }

    /**
     * Builds the reverse trade: the player hands over count of the item for emeralds, worth 3
     * merchant xp. For example, buy(STRING, 14, 1, 16) takes 14 string for 1 emerald, up to 16
     * times.
     */
    private static java.util.function.Function<AsuraCitizen, MerchantOffer> buy(
            net.minecraft.world.level.ItemLike item, int count, int emeralds, int maxUses) {
        return c -> new MerchantOffer(
                new net.minecraft.world.item.trading.ItemCost(item, count),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EMERALD,
                        emeralds), maxUses, 3, 0.05F);
    }

    /** A freshly enchanted sale, rolled with the citizen's own RNG. */
    private static java.util.function.Function<AsuraCitizen, MerchantOffer> enchanted(
            net.minecraft.world.level.ItemLike item, int emeralds, int level) {
        // Enchants a fresh stack at the given level using the citizen's random and its level's
        // registry access. That is why these factories need the citizen argument. The offer has
        // only 2 uses, gives 15 xp and has a steep 0.2 price multiplier.
        return c -> new MerchantOffer(
                new net.minecraft.world.item.trading.ItemCost(net.minecraft.world.item.Items.EMERALD,
                        emeralds),
                net.minecraft.world.item.enchantment.EnchantmentHelper.enchantItem(c.random,
                        new net.minecraft.world.item.ItemStack(item), level,
                        c.level().registryAccess(),
                        java.util.Optional.empty()), 2, 15, 0.2F);
    }

    private static java.util.function.Function<AsuraCitizen, MerchantOffer> potion(
            net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> p, int emeralds) {
        // Each call builds a new potion stack carrying the given potion contents. It allows 6 uses
        // and gives 5 xp.
        return c -> {
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.POTION);
            stack.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS,
                    new net.minecraft.world.item.alchemy.PotionContents(p));
            return new MerchantOffer(
                    new net.minecraft.world.item.trading.ItemCost(net.minecraft.world.item.Items.EMERALD,
                            emeralds), stack, 6, 5, 0.05F);
        };
    }

    /** Sale of the beast core of a fixed class. */
    private static java.util.function.Function<AsuraCitizen, MerchantOffer> core(
            net.selnelix.tbatec.beast.BeastClass cls, int emeralds) {
        // Sells the item returned by the class's core() for emeralds. It allows 2 uses, gives 20
        // xp and has a 0.1 price multiplier.
        return c -> new MerchantOffer(
                new net.minecraft.world.item.trading.ItemCost(net.minecraft.world.item.Items.EMERALD,
                        emeralds),
                new net.minecraft.world.item.ItemStack(cls.core()), 2, 20, 0.1F);
    }

    /** Per-race trade pools. */
    static java.util.List<java.util.function.Function<AsuraCitizen, MerchantOffer>> pool(Race race) {
        // Each case returns an immutable list of offer factories. HAMADRYAD has 10 entries and
        // every other listed race has 9. The lists are rebuilt on every call.
        return switch (race) {
            case SYLPH -> java.util.List.of(
                    sell(net.minecraft.world.item.Items.FEATHER, 12, 1, 16),
                    sell(net.minecraft.world.item.Items.PHANTOM_MEMBRANE, 2, 3, 12),
                    sell(net.minecraft.world.item.Items.WIND_CHARGE, 8, 2, 12),
                    sell(net.minecraft.world.item.Items.BREEZE_ROD, 1, 4, 8),
                    potion(net.minecraft.world.item.alchemy.Potions.LONG_SLOW_FALLING, 4),
                    sellMod("wind_ward_charm", 1, 8, 4),
                    sellMod("updraft_vent", 2, 6, 6),
                    sell(net.minecraft.world.item.Items.ELYTRA, 1, 64, 1),
                    buy(net.minecraft.world.item.Items.STRING, 14, 1, 16));

            case DRAGON -> java.util.List.of(
                    sell(net.minecraft.world.item.Items.AMETHYST_SHARD, 8, 2, 12),
                    sell(net.minecraft.world.item.Items.ENDER_PEARL, 2, 4, 8),
                    sell(net.minecraft.world.item.Items.EXPERIENCE_BOTTLE, 4, 3, 12),
                    enchanted(net.minecraft.world.item.Items.BOOK, 14, 25),
                    sell(net.minecraft.world.item.Items.DRAGON_BREATH, 2, 6, 4),
                    sellMod("golden_wheat", 8, 2, 12),
                    sellMod("glow_lotus", 2, 4, 8),
                    core(net.selnelix.tbatec.beast.BeastClass.B, 32),
                    buy(net.minecraft.world.item.Items.AMETHYST_BLOCK, 2, 1, 12));

            case TITAN -> java.util.List.of(
                    sell(net.minecraft.world.item.Items.DIAMOND, 1, 6, 8),
                    sell(net.minecraft.world.item.Items.LAPIS_LAZULI, 12, 1, 16),
                    sell(net.minecraft.world.item.Items.GOLD_INGOT, 4, 2, 12),
                    sell(net.minecraft.world.item.Items.ANVIL, 1, 5, 4),
                    enchanted(net.minecraft.world.item.Items.DIAMOND_PICKAXE, 22, 25),
                    enchanted(net.minecraft.world.item.Items.DIAMOND_CHESTPLATE, 30, 25),
                    sell(net.minecraft.world.item.Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 1, 24, 2),
                    core(net.selnelix.tbatec.beast.BeastClass.A, 48),
                    buy(net.minecraft.world.item.Items.RAW_GOLD, 6, 1, 16));

            case HAMADRYAD -> java.util.List.of(
                    sell(net.minecraft.world.item.Items.CHERRY_SAPLING, 2, 1, 12),
                    sell(net.minecraft.world.item.Items.MANGROVE_PROPAGULE, 2, 1, 12),
                    sell(net.minecraft.world.item.Items.GOLDEN_APPLE, 1, 8, 4),
                    sell(net.minecraft.world.item.Items.GLOW_BERRIES, 12, 1, 16),
                    sell(net.minecraft.world.item.Items.MOSS_BLOCK, 8, 1, 16),
                    sell(net.minecraft.world.item.Items.BONE_MEAL, 16, 1, 16),
                    potion(net.minecraft.world.item.alchemy.Potions.LONG_REGENERATION, 5),
                    sellMod("aura_fern", 4, 2, 12),
                    sellMod("glowbark", 8, 2, 12),
                    buy(net.minecraft.world.item.Items.WHEAT_SEEDS, 24, 1, 16));

            case BASILISK -> java.util.List.of(
                    sell(net.minecraft.world.item.Items.WITHER_ROSE, 1, 8, 4),
                    sell(net.minecraft.world.item.Items.OBSIDIAN, 4, 2, 12),
                    sell(net.minecraft.world.item.Items.CRYING_OBSIDIAN, 2, 3, 8),
                    sell(net.minecraft.world.item.Items.INK_SAC, 8, 1, 16),
                    potion(net.minecraft.world.item.alchemy.Potions.STRONG_STRENGTH, 6),
                    sell(net.minecraft.world.item.Items.NETHERITE_SCRAP, 1, 20, 2),
                    sell(net.minecraft.world.item.Items.SOUL_SAND, 8, 1, 12),
                    enchanted(net.minecraft.world.item.Items.NETHERITE_SWORD, 40, 30),
                    buy(net.minecraft.world.item.Items.BONE, 16, 1, 16));

            case PANTHEON -> java.util.List.of(
                    enchanted(net.minecraft.world.item.Items.IRON_SWORD, 10, 20),
                    enchanted(net.minecraft.world.item.Items.DIAMOND_SWORD, 24, 25),
                    enchanted(net.minecraft.world.item.Items.SHIELD, 8, 15),
                    enchanted(net.minecraft.world.item.Items.CROSSBOW, 10, 20),
                    potion(net.minecraft.world.item.alchemy.Potions.STRENGTH, 4),
                    potion(net.minecraft.world.item.alchemy.Potions.SWIFTNESS, 3),
                    sell(net.minecraft.world.item.Items.SPYGLASS, 1, 6, 4),
                    sell(net.minecraft.world.item.Items.TOTEM_OF_UNDYING, 1, 36, 1),
                    buy(net.minecraft.world.item.Items.LEATHER, 10, 1, 16));

            case PHOENIX -> java.util.List.of(
                    sell(net.minecraft.world.item.Items.BLAZE_ROD, 2, 3, 12),
                    sell(net.minecraft.world.item.Items.FIRE_CHARGE, 4, 1, 16),
                    potion(net.minecraft.world.item.alchemy.Potions.STRONG_HEALING, 5),
                    potion(net.minecraft.world.item.alchemy.Potions.LONG_FIRE_RESISTANCE, 5),
                    potion(net.minecraft.world.item.alchemy.Potions.STRONG_REGENERATION, 6),
                    sell(net.minecraft.world.item.Items.GOLDEN_CARROT, 4, 2, 12),
                    sell(net.minecraft.world.item.Items.FEATHER, 12, 1, 16),
                    sell(net.minecraft.world.item.Items.ENCHANTED_GOLDEN_APPLE, 1, 48, 1),
                    buy(net.minecraft.world.item.Items.COOKED_BEEF, 10, 1, 16));

            case LEVIATHAN -> java.util.List.of(
                    sell(net.minecraft.world.item.Items.PRISMARINE_SHARD, 12, 1, 16),
                    sell(net.minecraft.world.item.Items.PRISMARINE_CRYSTALS, 8, 1, 16),
                    sell(net.minecraft.world.item.Items.NAUTILUS_SHELL, 1, 5, 6),
                    sell(net.minecraft.world.item.Items.HEART_OF_THE_SEA, 1, 32, 1),
                    enchanted(net.minecraft.world.item.Items.TRIDENT, 30, 25),
                    potion(net.minecraft.world.item.alchemy.Potions.LONG_WATER_BREATHING, 4),
                    sell(net.minecraft.world.item.Items.SPONGE, 2, 4, 6),
                    sellMod("tide_membrane", 4, 3, 8),
                    buy(net.minecraft.world.item.Items.COD, 12, 1, 16));

            // Any race without its own case gets an empty pool, so updateTrades adds nothing for
            // it.
            default -> java.util.List.of();
        };
    }

    /**
     * Always returns null, so breeding never produces an offspring.
     */
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Kin do not breed.
        return null;
    }
}
