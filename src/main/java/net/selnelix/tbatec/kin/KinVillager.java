/*
 * A settled trader mob that builds its offers from a race-specific trade table, or from a bounty
 * table for quest masters, and keeps them near its spawn point for good. The tables are lists of
 * functions from the villager to an offer, so each offer is built only when updateTrades runs and
 * can use this villager's random source and registry access. A trade session resets and reapplies
 * same-race discounts whenever the trading player changes, and aiStep restocks every offer once
 * per in-game day. finalizeSpawn picks a synced appearance variant and equips a kit. The variant
 * and last restock day are saved and reloaded with the entity, and a hit settler sets idle guards
 * of its race on the attacker.
 */
package net.selnelix.tbatec.kin;

import java.util.List;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.InteractGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A settler trader specialised by {@link Race}. Dwarves draw on their own trade table, all
 * other races on the elven one; trading with a fellow of the race earns a discounted price.
 * Quest masters trade bounties and rare trophies instead.
 */
public class KinVillager extends AbstractVillager implements Person {
  /**
   * Synced integer so clients render the same appearance variant as the server; its default of 0
   * is set in defineSynchedData.
   */
  private static final EntityDataAccessor<Integer> DATA_VARIANT =
      SynchedEntityData.defineId(KinVillager.class, EntityDataSerializers.INT);

  /**
   * Fixed at construction; it chooses the trade table, who earns the discount, which guards answer
   * a hit, and the voice pitch.
   */
  private final Race race;
  private final PersonState personState = new PersonState();
  private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
  /** Day number of the last trade restock; -1 until the first restock. */
  private long lastRestockDay = -1;
  /**
   * When true, updateTrades stocks only the bounty table and ignores the race.
   */
  private final boolean questMaster;

  public KinVillager(EntityType<? extends KinVillager> type, Level level, Race race) {
    // Ordinary settler, never a quest master.
    this(type, level, race, false);
  }

  public KinVillager(EntityType<? extends KinVillager> type, Level level, Race race,
      boolean questMaster) {
    super(type, level);
    this.race = race;
    this.questMaster = questMaster;
  }

  public boolean isQuestMaster() {
    return questMaster;
  }

  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MAX_HEALTH, 20.0)
        .add(Attributes.MOVEMENT_SPEED, 0.5)
        .add(Attributes.FOLLOW_RANGE, 24.0);
  }

  public Race race() {
    return race;
  }

  @Override
  public int variant() {
    return entityData.get(DATA_VARIANT);
  }

  @Override
  public String personType() {
    // The entity type's registry path is the key PeopleIndex uses for variant counts and kits, so
    // every type built on this class shares the same code but has its own appearance data.
    return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath();
  }

  @Override
  public PersonState personState() {
    return personState;
  }

  @Override
  public boolean talking() {
    // The talking state mirrors whether a player currently has the trading screen open.
    return isTrading();
  }

  /** Works the kit: only with a hammer or pick, only by day, only while standing still, with periodic rests. */
  @Override
  public boolean working() {
    String kit = PeopleIndex.kit(personType(), variant());
    // Speed test: a squared horizontal speed under 1.0E-4 means under 0.01 blocks per tick. Rest
    // cycle: ticks 0–599 give phase 0 and work, 600–1199 give phase 1 and work, 1200–1799 give
    // phase 2 and rest; then it repeats every 1800 ticks.
    return (kit.equals("hammer") || kit.equals("pick")) && level().isDay()
        && getDeltaMovement().horizontalDistanceSqr() < 1.0E-4
        && (tickCount / 600) % 3 != 2;
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
    PersonAnimations.register(this, registrar);
  }


  /**
   * One cache per entity, created at construction, holding this instance's animation state.
   */
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return geoCache;
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    // The parent's synced fields must be defined before this class adds its own.
    super.defineSynchedData(builder);
    // appearance variant index, looked up in PeopleIndex
    builder.define(DATA_VARIANT, 0);
  }

  @Override
  protected void registerGoals() {
    // Lower numbers win; the priority-1 goals for trading, fleeing, panic and looking at the
    // trader all outrank wandering and idle looking.
    goalSelector.addGoal(0, new FloatGoal(this));
    goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
    // Flees monsters within 8 blocks, at speed modifier 0.55 when they are farther off and 0.75
    // when they are close.
    goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Monster.class, 8.0F, 0.55, 0.75));
    // flee from hostile manabeasts unless they're tamed
    goalSelector.addGoal(1, new AvoidEntityGoal<>(this, ManaBeast.class, 12.0F, 0.55, 0.8,
        e -> e instanceof ManaBeast mb && mb.spec().hostile() && !mb.isTame()));
    // Panic on damage moves at speed modifier 0.75.
    goalSelector.addGoal(1, new PanicGoal(this, 0.75));
    goalSelector.addGoal(1, new LookAtTradingPlayerGoal(this));
    // Walks back into the 40-block area set in finalizeSpawn whenever it strays outside.
    goalSelector.addGoal(3, new MoveTowardsRestrictionGoal(this, 0.5));
    goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.45));
    goalSelector.addGoal(5, new InteractGoal(this, Player.class, 3.0F, 1.0F));
    goalSelector.addGoal(6, new LookAtPlayerGoal(this, Mob.class, 8.0F));
    goalSelector.addGoal(7, new RandomLookAroundGoal(this));
  }

  @Nullable
  @Override
  public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
      MobSpawnType spawnType, @Nullable SpawnGroupData groupData) {
    // The variant index is drawn uniformly from 0 to count−1, where PeopleIndex gives the count
    // for this entity type.
    entityData.set(DATA_VARIANT, random.nextInt(PeopleIndex.variants(personType())));
    String kit = PeopleIndex.kit(personType(), variant());
    // An empty or "none" kit leaves the settler unequipped.
    if (!kit.isEmpty() && !kit.equals("none")) KinKits.equip(this, kit, race);
    // Pins the home area to a radius of 40 around the spawn block; MoveTowardsRestrictionGoal
    // pulls it back there.
    restrictTo(blockPosition(), 40);
    // Persistence keeps the settler from despawning, as does removeWhenFarAway below.
    setPersistenceRequired();
    return super.finalizeSpawn(level, difficulty, spawnType, groupData);
  }

  @Override
  public InteractionResult mobInteract(Player player, InteractionHand hand) {
    // Spawn eggs, dead or baby settlers, and settlers already trading fall back to the default
    // interaction.
    if (player.getItemInHand(hand).getItem() instanceof SpawnEggItem || !isAlive()
        || isTrading() || isBaby()) {
      return super.mobInteract(player, hand);
    }
    // Only the server opens the screen, and only when there is at least one offer. The 1 is the
    // merchant level shown, and showProgressBar hides the level bar anyway.
    if (!level().isClientSide && !getOffers().isEmpty()) {
      setTradingPlayer(player);
      openTradingScreen(player, getDisplayName(), 1);
    }
    // Reports success on both sides even when no screen opened, so the interaction is consumed.
    return InteractionResult.sidedSuccess(level().isClientSide);
  }

  // ---- per-player prices & racial favour ----

  @Override
  public void setTradingPlayer(@Nullable Player player) {
    // Also called with null when a session ends; the parent's bookkeeping must run first.
    super.setTradingPlayer(player);
    // Offers are still null until getOffers builds them, and prices are only computed on the
    // server.
    if (level().isClientSide || offers == null) return;
    for (MerchantOffer offer : offers) {
      // Clearing first keeps discounts from piling up across repeated sessions or a change of
      // player.
      offer.resetSpecialPriceDiff();
      // fellows of the race get a discount of a quarter of the base cost, at least one
      if (player != null && Origins.get(player).race == race) {
        // Example: a base cost of 9 emeralds gives 9/4 = 2 off, and a base cost of 3 gives max(1,
        // 0) = 1 off.
        int discount = Math.max(1, offer.getBaseCostA().getCount() / 4);
        offer.addToSpecialPriceDiff(-discount);
      }
    }
  }

  @Override
  public void aiStep() {
    super.aiStep();
    // restock once a day, shortly after the day begins
    if (!level().isClientSide && offers != null && !isTrading()) {
      // Day number: a dayTime of 49500 gives day 2.
      long day = level().getDayTime() / 24000;
      // The restock waits until more than 1000 ticks into the day: 49500 % 24000 = 1500 passes, so
      // day 2 restocks once. Since lastRestockDay starts at -1, the first qualifying check always
      // restocks.
      if (day != lastRestockDay && level().getDayTime() % 24000 > 1000) {
        lastRestockDay = day;
        for (MerchantOffer offer : offers) offer.resetUses();
      }
    }
  }

  // ---- a hit settler calls nearby guards of its race on the attacker ----

  @Override
  public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
    // Guards are only called when the damage was actually applied.
    boolean hurt = super.hurt(source, amount);
    // Only server-side hits count, and only from a living attacker that is not itself a guard.
    if (hurt && !level().isClientSide && source.getEntity() instanceof LivingEntity attacker
        && !(attacker instanceof KinGuard)) {
      // The block's box is grown by 28 on every side, so the search covers a cube about 57 blocks
      // wide.
      AABB area = new AABB(blockPosition()).inflate(28.0);
      for (KinGuard guard : level().getEntitiesOfClass(KinGuard.class, area)) {
        // Only guards of the same race that have no target yet respond; guards already fighting
        // keep their current target.
        if (guard.race() == race && guard.getTarget() == null) guard.setTarget(attacker);
      }
    }
    return hurt;
  }

  // ---- trade tables: racial cultures, bounties for quest masters ----

  @Override
  protected void updateTrades() {
    // Offers built here are added straight to the list getOffers returns.
    MerchantOffers offers = getOffers();
    // Quest masters stock every quest entry in table order and never reach the race tables.
    if (questMaster) {
      for (var trade : QUEST_TRADES) {
        MerchantOffer offer = trade.apply(this);
        if (offer != null) offers.add(offer);
      }
      return;
    }
    // Dwarves use their own table; every other race uses the elven one.
    List<java.util.function.Function<KinVillager, MerchantOffer>> pool =
        race == Race.DWARF ? DWARF_TRADES : ELF_TRADES;
    // each settler stocks up to seven trades picked at random from the race's table
    List<java.util.function.Function<KinVillager, MerchantOffer>> shuffled =
        new java.util.ArrayList<>(pool);
    // Seeding from the mob's own random ties the pick to the entity's random stream.
    java.util.Collections.shuffle(shuffled, new java.util.Random(random.nextLong()));
    // Takes the first seven shuffled entries; the elven table has 17 and the dwarven table 18.
    for (int i = 0; i < Math.min(7, shuffled.size()); i++) {
      MerchantOffer offer = shuffled.get(i).apply(this);
      // A trophy whose item is not registered returns null. Its slot is then left empty rather
      // than refilled, so fewer than seven offers can result.
      if (offer != null) offers.add(offer);
    }
  }

  /**
   * Emeralds for goods. MerchantOffer takes cost, result, max uses, trader XP and price
   * multiplier; here those are XP 2 and multiplier 0.05.
   */
  private static java.util.function.Function<KinVillager, MerchantOffer> sell(
      net.minecraft.world.level.ItemLike item, int count, int emeralds, int uses) {
    return v -> new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), new ItemStack(item, count),
        uses, 2, 0.05F);
  }

  /** Buy a raw good for emeralds. */
  private static java.util.function.Function<KinVillager, MerchantOffer> buy(
      net.minecraft.world.level.ItemLike item, int count, int emeralds, int uses) {
    // Goods for emeralds, with the same XP and multiplier as sell.
    return v -> new MerchantOffer(new ItemCost(item, count), new ItemStack(Items.EMERALD, emeralds),
        uses, 2, 0.05F);
  }

  /** Pay emeralds for a trophy drop (items looked up by registered name; no offer if missing). */
  private static java.util.function.Function<KinVillager, MerchantOffer> trophy(
      String itemName, int count, int emeralds, int uses) {
    return v -> {
      // The item is looked up only when the offer is built, by its name in BeastDropItems.ALL.
      net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.Item> item =
          net.selnelix.tbatec.items.BeastDropItems.ALL.get(itemName);
      return item == null ? null
          : new MerchantOffer(new ItemCost(item.get(), count),
              new ItemStack(Items.EMERALD, emeralds), uses, 4, 0.05F);
    };
  }

  private static java.util.function.Function<KinVillager, MerchantOffer> enchanted(
      net.minecraft.world.level.ItemLike item, int emeralds, int level) {
    return v -> {
      // Enchants a fresh item at the given level using the villager's random source, so each
      // stocked copy can differ.
      ItemStack result = net.minecraft.world.item.enchantment.EnchantmentHelper.enchantItem(
          v.random, new ItemStack(item), level, v.level().registryAccess(), java.util.Optional.empty());
      // Limited to 3 uses, with a 0.2 multiplier that moves the price more with demand than the
      // 0.05 used for plain goods.
      return new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), result, 3, 10, 0.2F);
    };
  }

  private static java.util.function.Function<KinVillager, MerchantOffer> potion(
      net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> potion, int emeralds) {
    return v -> {
      ItemStack stack = new ItemStack(Items.POTION);
      // The potion effect is carried by the POTION_CONTENTS component on a plain potion item.
      stack.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS,
          new net.minecraft.world.item.alchemy.PotionContents(potion));
      return new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), stack, 6, 5, 0.05F);
    };
  }

  private static java.util.function.Function<KinVillager, MerchantOffer> core(BeastClass bc,
      int emeralds) {
    // Sells the core item of the given beast class, with 2 uses and 15 XP.
    return v -> new MerchantOffer(new ItemCost(Items.EMERALD, emeralds),
        new ItemStack(bc.core()), 2, 15, 0.1F);
  }

  /**
   * Entry order does not matter, because updateTrades shuffles a copy before picking.
   */
  private static final List<java.util.function.Function<KinVillager, MerchantOffer>> ELF_TRADES =
      List.of(
          sell(Items.ARROW, 16, 1, 16),
          enchanted(Items.BOW, 6, 15),
          sell(Items.SWEET_BERRIES, 12, 1, 16),
          sell(Items.GLOW_BERRIES, 8, 1, 12),
          sell(Items.GOLDEN_APPLE, 1, 9, 3),
          potion(Potions.REGENERATION, 4),
          potion(Potions.SWIFTNESS, 3),
          sell(Items.OAK_SAPLING, 4, 1, 12),
          buy(Items.WHEAT, 20, 1, 16),
          buy(Items.STRING, 14, 1, 16),
          core(BeastClass.E, 6),
          core(BeastClass.D, 14),
          // trophy drops bought for emeralds
          trophy("forest_hound_pelt", 3, 2, 12),
          trophy("thunder_hawk_feather", 4, 2, 12),
          trophy("nightmare_fox_tail", 1, 3, 8),
          trophy("widow_venom_gland", 2, 4, 8),
          trophy("bladewing_quill", 4, 2, 12));

  /**
   * Same layout as ELF_TRADES, weighted toward metals, tools and cave-beast trophies.
   */
  private static final List<java.util.function.Function<KinVillager, MerchantOffer>> DWARF_TRADES =
      List.of(
          sell(Items.IRON_INGOT, 4, 1, 16),
          sell(Items.GOLD_INGOT, 3, 2, 12),
          sell(Items.DIAMOND, 1, 8, 4),
          sell(Items.COAL, 16, 1, 16),
          sell(Items.REDSTONE, 12, 1, 12),
          sell(Items.ANVIL, 1, 6, 3),
          enchanted(Items.IRON_PICKAXE, 7, 15),
          enchanted(Items.IRON_AXE, 8, 15),
          enchanted(Items.CROSSBOW, 6, 15),
          buy(Items.RAW_IRON, 6, 1, 16),
          buy(Items.RAW_GOLD, 4, 1, 12),
          core(BeastClass.C, 24),
          trophy("skitter_scute", 3, 2, 12),
          trophy("snarler_tusk", 3, 2, 12),
          trophy("iron_bite_fang", 2, 4, 8),
          trophy("hyrax_plate", 1, 6, 6),
          trophy("salamander_scale", 2, 4, 8),
          trophy("cave_rat_pelt", 4, 1, 16));

  /** Bounties: hand in the costs for a (possibly enchanted) reward. */
  private static java.util.function.Function<KinVillager, MerchantOffer> bounty(
      net.minecraft.world.level.ItemLike costA, int countA,
      @Nullable net.minecraft.world.level.ItemLike costB, int countB,
      net.minecraft.world.level.ItemLike result, int enchantLevel, int maxUses) {
    // An enchantLevel of 0 or less yields the plain item; a higher level enchants it with the
    // villager's random source.
    return v -> {
      ItemStack reward = enchantLevel > 0
          ? net.minecraft.world.item.enchantment.EnchantmentHelper.enchantItem(
              v.random, new ItemStack(result), enchantLevel, v.level().registryAccess(),
              java.util.Optional.empty())
          : new ItemStack(result);
      // A null costB gives a one-item cost, and countB is then ignored.
      return new MerchantOffer(new ItemCost(costA, countA),
          costB == null ? java.util.Optional.empty() : java.util.Optional.of(new ItemCost(costB, countB)),
          reward, maxUses, 12, 0.05F);
    };
  }

  /**
   * Every entry is stocked, in this order, with no shuffle or seven-offer cap.
   */
  private static final List<java.util.function.Function<KinVillager, MerchantOffer>> QUEST_TRADES =
      List.of(
          bounty(Items.ROTTEN_FLESH, 24, null, 0, Items.IRON_SWORD, 0, 4),
          bounty(Items.BONE, 16, Items.STRING, 8, Items.BOW, 10, 4),
          bounty(Items.SPIDER_EYE, 10, Items.STRING, 12, Items.CROSSBOW, 10, 3),
          bounty(Items.GUNPOWDER, 10, Items.IRON_INGOT, 2, Items.SHIELD, 0, 4),
          bounty(Items.ARROW, 32, Items.BONE, 8, Items.IRON_HELMET, 12, 3),
          bounty(Items.ENDER_PEARL, 6, null, 0, Items.IRON_CHESTPLATE, 15, 2),
          bounty(Items.PHANTOM_MEMBRANE, 4, null, 0, Items.IRON_BOOTS, 15, 2),
          bounty(net.selnelix.tbatec.beast.BeastClass.E.core(), 3, Items.ROTTEN_FLESH, 16,
              Items.IRON_LEGGINGS, 12, 3),
          bounty(net.selnelix.tbatec.beast.BeastClass.D.core(), 2, Items.BONE, 12,
              Items.DIAMOND_SWORD, 10, 2),
          bounty(net.selnelix.tbatec.beast.BeastClass.C.core(), 1, Items.ENDER_PEARL, 4,
              Items.DIAMOND_CHESTPLATE, 20, 1),
          // rare trophies bought for emeralds
          trophy("black_fang", 2, 4, 8),
          trophy("silver_bear_pelt", 1, 6, 6),
          trophy("world_lion_mane", 1, 14, 4),
          trophy("shadow_panther_pelt", 1, 12, 4),
          trophy("ebon_scourge_horn", 1, 18, 3),
          trophy("emperor_scourge_horn", 1, 40, 2),
          trophy("hades_serpent_scale", 2, 16, 3),
          trophy("elderwood_heartwood", 1, 32, 2),
          trophy("phoenix_wyrm_feather", 1, 36, 2));

  // ---- trade XP ----

  @Override
  protected void rewardTradeXp(MerchantOffer offer) {
    // Drops 3 to 6 XP half a block above the settler's feet, only when the offer grants XP.
    if (offer.shouldRewardExp()) {
      level().addFreshEntity(new net.minecraft.world.entity.ExperienceOrb(level(), getX(),
          getY() + 0.5, getZ(), 3 + random.nextInt(4)));
    }
  }

  @Override
  public boolean showProgressBar() {
    // Hides the merchant level bar on the trading screen.
    return false;
  }

  // ---- persistence: settlers stay where they were settled ----

  @Nullable
  @Override
  public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
    // Returning null means breeding never produces offspring.
    return null;
  }

  @Override
  public boolean removeWhenFarAway(double distance) {
    // Never despawns with distance, whatever that distance is.
    return false;
  }

  @Override
  public void addAdditionalSaveData(CompoundTag tag) {
    super.addAdditionalSaveData(tag);
    // Both values live in this tag; the variant is also synced to clients through the entity data.
    tag.putInt("Variant", variant());
    tag.putLong("RestockDay", lastRestockDay);
  }

  @Override
  public void readAdditionalSaveData(CompoundTag tag) {
    super.readAdditionalSaveData(tag);
    // floorMod wraps a stored value into the current variant count. With 4 variants, 5 becomes 1
    // and -1 becomes 3; a missing key reads as 0.
    entityData.set(DATA_VARIANT,
        java.lang.Math.floorMod(tag.getInt("Variant"), PeopleIndex.variants(personType())));
    // A missing RestockDay key reads as 0, not the -1 set in the field.
    lastRestockDay = tag.getLong("RestockDay");
  }

  // ---- sounds borrowed from the wandering trader ----

  @Override
  protected SoundEvent getAmbientSound() {
    // Uses the trading chatter while a session is open and the idle sound otherwise.
    return isTrading() ? SoundEvents.WANDERING_TRADER_TRADE : SoundEvents.WANDERING_TRADER_AMBIENT;
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource source) {
    return SoundEvents.WANDERING_TRADER_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.WANDERING_TRADER_DEATH;
  }

  @Override
  public float getVoicePitch() {
    // racial timbre: dwarven voices sit lower, all others higher
    return super.getVoicePitch() * (race == Race.DWARF ? 0.8F : 1.15F);
  }

  @Override
  protected SoundEvent getTradeUpdatedSound(boolean positive) {
    // A positive update plays the yes sound; anything else plays the no sound.
    return positive ? SoundEvents.WANDERING_TRADER_YES : SoundEvents.WANDERING_TRADER_NO;
  }

  @Override
  public SoundEvent getNotifyTradeSound() {
    return SoundEvents.WANDERING_TRADER_YES;
  }
}
