package net.selnelix.tbatec.origin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.items.ModItems;
import net.selnelix.tbatec.network.packet.OriginSyncPayload;
import net.selnelix.tbatec.network.packet.RaceInfoPayload;
import net.selnelix.tbatec.spell.AsuranArts;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.ManaFlight;
import net.selnelix.tbatec.spell.PlayerSpells;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellShapes;
import net.selnelix.tbatec.world.Epheotus;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Loads and stores {@link Origin}s, assigns them, and applies the resulting traits
 * to the player (attributes, night vision, scale, mining and knockback, spell restrictions).
 */
public final class Origins {

    private static final String KEY = "TBATECOrigin";
    /**
     * The race and class modifiers use separate ids because both write to attack damage, movement
     * speed, armor, knockback resistance, safe fall and jump strength. With a shared id, each
     * would overwrite the other.
     */
    private static final ResourceLocation RACE_MODIFIER = ResourceLocation.fromNamespaceAndPath("tbatec", "race");
    private static final ResourceLocation CLASS_MODIFIER = ResourceLocation.fromNamespaceAndPath("tbatec", "mage_class");

    /** Players whose elemental practice changed and need a (throttled) sync. */
    private static final Set<UUID> USAGE_DIRTY = new HashSet<>();
    /** The deviant progress summary each player's client was last sent — see {@link #shownProgress}. */
    private static final Map<UUID, Integer> SHOWN_PROGRESS = new HashMap<>();
    private static final double DWARF_SCALE = -1.0 / 6.0;
    /** Game time at which a freshly rolled Asuran is waiting to be sent to Epheotus. */
    private static final String ARRIVAL = "TBATECAsuraArrival";
    /** Health carried over a non-death clone, restored on respawn. */
    private static final String CLONE_HEALTH = "TBATECCloneHealth";

    /**
     * A missing key reads as an empty tag, so a player with no data loads a blank origin.
     */
    public static Origin get(Player player) {
        return Origin.load(player.getPersistentData().getCompound(KEY));
    }

    public static void set(ServerPlayer player, Origin origin, boolean announce) {
        // Stripping happens before the save, so the stored tag never holds wraith elements or
        // deviants.
        if (origin.race != null && origin.race.isWraith()) {
            // Wraiths have no core, elements, deviants or danger sense.
            origin.core = false;
            origin.elements.clear();
            origin.deviants.clear();
            origin.dangerSense = false;
        }
        boolean fresh = false;
        if (origin.hasCore() && !origin.race.isAsuran()) {
            // A cored, non-Asuran mage without a class gets one rolled.
            if (origin.mageClass == null) {
                origin.mageClass = rollClass(player.getRandom());
                fresh = true;
            }
        } else {
            origin.mageClass = null; // no core, no class
        }
        // This must be read before the put below, because isWraith reads the stored tag and would
        // already see the new race.
        boolean wasWraith = isWraith(player);
        // The origin is stored before apply and sync, because both read it back through
        // get(player).
        player.getPersistentData().put(KEY, origin.save());
        // Leaving the Wraith race lets the wraith module clean up.
        if (wasWraith && (origin.race == null || !origin.race.isWraith())) {
            Wraiths.onLeftWraith(player);
        }
        apply(player);
        if (!origin.hasCore()) {
            PlayerSpells.stopGathering(player);
            PlayerSpells.stopToggles(player);
            PlayerSpells.stopChannel(player);
        }
        sync(player, announce);
        // When announce is true, assign() posts the class to chat afterwards. The title version is
        // only shown here otherwise, so the class is never announced twice.
        if (fresh && !announce) {
            announceClass(player, origin.mageClass, true);
        }
    }

    /** Rolls a mage class: augmenter with the configured chance, otherwise conjurer. */
    public static MageClass rollClass(RandomSource random) {
        // nextDouble is in [0, 1), so a chance of 0 never gives an augmenter and 1 always does.
        return random.nextDouble() < OriginConfig.augmenterChance()
                ? MageClass.AUGMENTER : MageClass.CONJURER;
    }

    /**
     * Tells a player their class — chat lines plus, optionally, a title with the matching sound.
     */
    public static void announceClass(ServerPlayer player, MageClass mageClass, boolean huge) {
        if (mageClass == null) {
            return;
        }
        MutableComponent name = Component.translatable("class.tbatec." + mageClass.id())
                .withStyle(style -> style.withColor(mageClass.color()).withBold(true));
        player.sendSystemMessage(Component.translatable("message.tbatec.awakening." + mageClass.id(), name)
                .withStyle(ChatFormatting.GRAY));
        player.sendSystemMessage(Component.translatable("class.tbatec." + mageClass.id() + ".desc")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        if (huge) {
            // Times are in ticks: 0.5 seconds fade-in, 3 seconds shown, 1 second fade-out.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
            player.connection.send(new ClientboundSetTitleTextPacket(name));
            player.connection.send(new ClientboundSetSubtitleTextPacket(
                    Component.translatable("class.tbatec." + mageClass.id() + ".subtitle")
                            .withStyle(ChatFormatting.GRAY)));
            // A null player means nobody nearby is excluded, so the player hears it too.
            player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS,
                    0.8F, mageClass == MageClass.AUGMENTER ? 0.8F : 1.3F);
        }
    }

    /** Records practice: each cast adds to its element's usage meter, which fills deviants. */
    public static void recordUsage(ServerPlayer player, Map<SpellData.Element, Double> gathered) {
        if (gathered.isEmpty()) {
            return;
        }
        // getCompound hands back a detached empty tag when the key is missing. Both tags are
        // therefore put back explicitly rather than edited in place.
        CompoundTag tag = player.getPersistentData().getCompound(KEY);
        if (!tag.getBoolean("Core") || tag.getString("Race").isEmpty()) {
            return; // only cored mages with a race train
        }
        CompoundTag usage = tag.getCompound("Usage");
        gathered.forEach((element, amount) -> {
            // A non-finite or non-positive amount must never poison the lifetime meter.
            if (Double.isFinite(amount) && amount > 0) {
                usage.putDouble(element.name(), usage.getDouble(element.name()) + amount);
            }
        });
        tag.put("Usage", usage);
        player.getPersistentData().put(KEY, tag);

        // This loads from the updated tag so that the progress check already counts this cast's
        // practice.
        Origin origin = Origin.load(tag);
        List<Deviant> awakened = new ArrayList<>();
        // awakenable() builds its list before this loop runs, so adding to origin.deviants here
        // does not change what is iterated.
        for (Deviant deviant : awakenable(origin)) {
            if (deviantProgress(origin, deviant) >= 1) {
                origin.deviants.add(deviant);
                awakened.add(deviant);
            }
        }
        if (awakened.isEmpty()) {
            // Nothing awakened: queue a throttled sync only when the shown progress changed.
            Integer shown = SHOWN_PROGRESS.get(player.getUUID());
            // The sync is skipped when the summary equals the last one sent. Casts that leave
            // every shown percent unchanged then cost no packet.
            if (shown == null || shown != shownProgress(origin)) {
                USAGE_DIRTY.add(player.getUUID());
            }
            return;
        }
        // This runs only when something awakened; otherwise the usage was already stored above.
        player.getPersistentData().put(KEY, origin.save());
        sync(player, false);
        for (Deviant deviant : awakened) {
            announceDeviant(player, deviant);
        }
    }

    /**
     * Deviants a cored, non-Asuran mage can still awaken through practice: from the race's
     * roster, not special, not yet awakened, reachable from the mage's elements, and with a
     * finite threshold.
     */
    public static List<Deviant> awakenable(Origin origin) {
        List<Deviant> candidates = new ArrayList<>();
        if (origin.race == null || origin.race.isAsuran() || !origin.hasCore()) {
            return candidates;
        }
        for (Deviant deviant : origin.race.deviants()) {
            if (deviant.isSpecial() || origin.deviants.contains(deviant)) {
                continue;
            }
            // Dwarves can always reach Metal; a fused deviant needs all its parents,
            // any other deviant one of them.
            boolean metalRoute = metalBorn(origin, deviant);
            boolean reachable = metalRoute
                    || (deviant.fused()
                        ? origin.elements.containsAll(deviant.parents())
                        : deviant.parents().stream().anyMatch(origin.elements::contains));
            // A non-finite threshold is unreachable: there is nothing to fill.
            if (reachable && Double.isFinite(OriginConfig.deviantUsage(origin.race, deviant))) {
                candidates.add(deviant);
            }
        }
        return candidates;
    }

    /** Dwarves count all their practice toward Metal. */
    private static boolean metalBorn(Origin origin, Deviant deviant) {
        return deviant == Deviant.METAL && origin.race == Race.DWARF;
    }

    /** Practice toward a deviant as a fraction of its threshold; may exceed 1. */
    public static double deviantProgress(Origin origin, Deviant deviant) {
        double threshold = OriginConfig.deviantUsage(origin.race, deviant);
        // A non-finite or non-positive threshold has no progress.
        if (!Double.isFinite(threshold) || threshold <= 0) {
            return 0;
        }
        double amount = 0;
        for (SpellData.Element element : SpellData.Element.values()) {
            // Metal for a dwarf counts usage of every element, owned or not. Other deviants count
            // only parents the mage actually has. For example, with a threshold of 200, parents
            // Fire and Water, Fire owned at 150 and Water unowned at 80, progress is 150 / 200 =
            // 0.75.
            boolean counts = metalBorn(origin, deviant)
                    || (deviant.parents().contains(element) && origin.elements.contains(element));
            if (counts) {
                amount += origin.usage(element);
            }
        }
        return amount / threshold;
    }

    private static void announceDeviant(ServerPlayer player, Deviant deviant) {
        MutableComponent name = Component.translatable("deviant.tbatec." + deviant.id())
                .withStyle(style -> style.withColor(deviant.color()).withBold(true));
        player.sendSystemMessage(Component.translatable("message.tbatec.deviant_awakened", name)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        player.sendSystemMessage(Component.translatable("deviant.tbatec." + deviant.id() + ".effect")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
        player.connection.send(new ClientboundSetTitleTextPacket(name));
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.translatable("message.tbatec.deviant_awakened.subtitle").withStyle(ChatFormatting.GRAY)));
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 1.0F, 0.7F);
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.6F, 1.2F);
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1, player.getZ(),
                    40, 0.5, 0.8, 0.5, 0.08);
        }
    }

    /**
     * Resets a player to no origin: leaves Epheotus, empties the mana core and turns it black,
     * stops flight, dispels shapes, lifts every {@code tbatec} effect, then clears the origin.
     */
    public static void rebirth(ServerPlayer player) {
        // This runs first, because it tests isAsuran against the current origin, and the set() at
        // the end removes the race.
        leaveEpheotus(player);

        IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
        if (core != null) {
            core.setColor(ManaCoreData.ManaCoreColor.BLACK);
            core.setCurrentMana(player, 0.0F);
        }

        ManaFlight.stop(player);

        SpellShapes.dispel(player);
        // The effects are copied because removeEffect changes the collection being iterated.
        for (MobEffectInstance effect : List.copyOf(player.getActiveEffects())) {
            // An effect without a registry key counts as foreign and stays.
            if (effect.getEffect().unwrapKey().map(key -> key.location().getNamespace().equals("tbatec"))
                    .orElse(false)) {
                player.removeEffect(effect.getEffect());
            }
        }

        set(player, new Origin(), false); // apply + sync via set
    }

    /**
     * Drops an Asuran's pending arrival in Epheotus and resets the respawn point to the overworld.
     */
    public static void leaveEpheotus(ServerPlayer player) {
        if (isAsuran(player)) {
            player.getPersistentData().remove(ARRIVAL);
            // A null position clears the forced respawn point.
            player.setRespawnPosition(Level.OVERWORLD, null, 0.0F, false, false);
        }
    }

    public static boolean hasCore(Player player) {
        return get(player).hasCore();
    }

    /** Reads the raw tag without loading the whole origin. */
    public static boolean isWraith(Player player) {
        // This relies on the wraith race being stored under the text WRAITH. It must stay in step
        // with how Origin writes the race.
        return "WRAITH".equals(player.getPersistentData().getCompound(KEY).getString("Race"));
    }

    public static boolean isAsuran(Player player) {
        Race race = get(player).race;
        return race != null && race.isAsuran();
    }

    /** Sends the origin to its owner, and the player's race to everyone tracking them. */
    public static void sync(ServerPlayer player, boolean showIntro) {
        Origin origin = get(player);
        syncSelf(player, origin, showIntro);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, raceInfo(player, origin));
    }

    /** The whole origin plus deviant progress — goes to its owner only. */
    private static void syncSelf(ServerPlayer player, Origin origin, boolean showIntro) {
        CompoundTag tag = origin.save();
        // Progress per awakenable deviant, capped at 1.
        CompoundTag progress = new CompoundTag();
        for (Deviant deviant : awakenable(origin)) {
            progress.putDouble(deviant.name(), Math.min(1, deviantProgress(origin, deviant)));
        }
        tag.put("DeviantProgress", progress);
        SHOWN_PROGRESS.put(player.getUUID(), shownProgress(origin));
        PacketDistributor.sendToPlayer(player, new OriginSyncPayload(tag, showIntro));
    }

    /**
     * A summary of the shown progress: deviant and integer percent of every
     * awakenable deviant. Progress clamps at 100%, so overshoot does not change this value.
     */
    private static int shownProgress(Origin origin) {
        int hash = 1;
        for (Deviant deviant : awakenable(origin)) {
            // Progress is clamped before flooring. For example, 0.456 becomes 45 and 1.3 becomes
            // 100.
            int percent = (int) Math.floor(Math.min(1, deviantProgress(origin, deviant)) * 100);
            // For example, a single deviant with ordinal 2 at 45% gives 1 * 31 + 2000 + 45 = 2076.
            // Int arithmetic wraps on overflow, and the result is only ever compared for equality.
            hash = hash * 31 + deviant.ordinal() * 1000 + percent;
        }
        return hash;
    }

    private static RaceInfoPayload raceInfo(ServerPlayer player, Origin origin) {
        // -1 stands for no race. The client decodes the ordinal, so both sides need the same Race
        // order.
        return new RaceInfoPayload(player.getId(), origin.race == null ? -1 : origin.race.ordinal());
    }

    /** Sends a newly tracked player's race to the viewer. */
    public static void onStartTracking(ServerPlayer viewer, Entity tracked) {
        if (tracked instanceof ServerPlayer trackedPlayer) {
            PacketDistributor.sendToPlayer(viewer, raceInfo(trackedPlayer, get(trackedPlayer)));
        }
    }

    /** Manual race choice of a rollable, non-Asuran race; the rest of the origin is rolled. */
    public static void choose(ServerPlayer player, Race race) {
        // chosen() makes choosing a one-time action. Later changes go through rebirth().
        if (race == null || race.isAsuran() || !race.isRollable() || get(player).chosen()) {
            return;
        }
        assign(player, roll(race, player.getRandom()), true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 0.8F, 1.3F);
    }

    /**
     * Rolls a race weighted by {@link OriginConfig#randomWeight} and assigns a rolled origin for it.
     */
    public static void chooseRandom(ServerPlayer player) {
        if (get(player).chosen()) {
            return;
        }
        Race race = rollRace(player.getRandom());
        assign(player, roll(race, player.getRandom()), true);
        if (race.isAsuran()) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.PLAYERS, 0.5F, 1.4F);
            player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        } else {
            player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                    SoundSource.PLAYERS, 0.8F, 1.3F);
        }
    }

    /** Weighted lottery over all races (see {@link #chooseRandom}). */
    public static Race rollRace(RandomSource random) {
        double total = 0;
        for (Race race : Race.values()) {
            // Negative weights count as zero.
            total += Math.max(0, OriginConfig.randomWeight(race));
        }
        // For example, with only HUMAN at 3 and ELF at 1, the total is 4. A pick of 3.5 leaves 0.5
        // after HUMAN and -0.5 after ELF, so ELF is chosen. A zero-weight race never drives pick
        // below zero, so it is never chosen.
        double pick = random.nextDouble() * total;
        for (Race race : Race.values()) {
            pick -= Math.max(0, OriginConfig.randomWeight(race));
            if (pick < 0) {
                return race;
            }
        }
        // With a total of 0, pick is 0 and never goes negative, so the loop ends here.
        return Race.HUMAN; // fallback when no weight is positive
    }

    /** Applies a rolled origin: Asuran grants, world placement, and the first announcement. */
    public static void assign(ServerPlayer player, Origin origin, boolean showIntro) {
        set(player, origin, showIntro);
        // With the intro the class goes to chat here; otherwise set() already showed it.
        if (showIntro && origin.mageClass != null) {
            announceClass(player, origin.mageClass, false);
        }
        if (origin.race == null || !origin.race.isAsuran()) {
            return;
        }
        // Asura: white mana core, full from the start.
        IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
        if (core != null) {
            core.setColor(ManaCoreData.ManaCoreColor.WHITE);
            core.setCurrentMana(player, core.getMaxMana());
        }
        // Asura get a sigil, dropped when the inventory is full.
        ItemStack sigil = new ItemStack(ModItems.ASURA_SIGIL.get());
        // An existing sigil is not duplicated. add returns false when the stack did not fully fit,
        // and then it is dropped at the player's feet.
        if (!player.getInventory().contains(sigil) && !player.getInventory().add(sigil)) {
            player.drop(sigil, false);
        }
        if (Epheotus.isIn(player.level())) {
            homeInEpheotus(player); // already there: only the respawn point is set
        } else {
            // The trip is scheduled; tick() sends the player once the delay has passed.
            player.getPersistentData().putLong(ARRIVAL, player.level().getGameTime());
            if (!showIntro) {
                // Without the intro, send the player now.
                arrive(player);
            }
        }
    }

    /** Sends a pending Asuran to the Epheotus landing spot and sets the respawn point there. */
    public static void arrive(ServerPlayer player) {
        if (!player.getPersistentData().contains(ARRIVAL)) {
            return;
        }
        // The key is removed before any other check. A non-Asuran or a missing dimension therefore
        // discards the pending trip instead of retrying it every tick.
        player.getPersistentData().remove(ARRIVAL); // one-shot
        if (!isAsuran(player)) {
            return;
        }
        ServerLevel epheotus = player.server.getLevel(Epheotus.LEVEL);
        if (epheotus == null) {
            return; // dimension missing — leave the player where they are
        }
        BlockPos landing = Epheotus.arrival(epheotus);
        // The 0.5 offsets centre the player on the landing block. A yaw of 180 faces north.
        player.teleportTo(epheotus, landing.getX() + 0.5, landing.getY(), landing.getZ() + 0.5, 180, 0);
        homeInEpheotus(player);
        player.displayClientMessage(Component.translatable("message.tbatec.asura_home")
                .withStyle(ChatFormatting.GOLD), false);
        epheotus.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT,
                SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    /** Sets a forced respawn point at the Epheotus landing spot. */
    private static void homeInEpheotus(ServerPlayer player) {
        if (player.server.getLevel(Epheotus.LEVEL) instanceof ServerLevel epheotus) {
            // The respawn point is forced, so it holds even when no bed or anchor is there.
            player.setRespawnPosition(Epheotus.LEVEL, Epheotus.arrival(epheotus), 180, true, false);
        }
    }

    /** Rolls an origin for a race. */
    public static Origin roll(Race race, RandomSource random) {
        Origin origin = new Origin();
        origin.race = race;
        // Wraiths roll no core and no class.
        if (race.isWraith()) {
            return origin;
        }
        // Asura always have a core, their race's element and their race's art.
        if (race.isAsuran()) {
            origin.core = true;
            origin.elements.add(race.asuranElement());
            origin.deviants.add(race.art());
            // Among the Asura only the Pantheon has danger sense.
            origin.dangerSense = race == Race.PANTHEON;
            return origin;
        }
        origin.core = random.nextDouble() < OriginConfig.coreChance(race);
        if (!origin.core) {
            return origin;
        }
        origin.elements.add(pickElement(race, origin, random));
        // At most three extra elements are rolled, and the first failed roll stops the chain. For
        // example, chances of 0.3, 0.1 and 0.05 give at most a 0.3 * 0.1 * 0.05 = 0.0015 chance of
        // four elements.
        for (int attempt = 0; attempt < 3; attempt++) {
            if (random.nextDouble() >= OriginConfig.extraElementChance(race, attempt)) {
                break;
            }
            SpellData.Element extra = pickElement(race, origin, random);
            // A null means every remaining element has zero weight.
            if (extra == null) {
                break;
            }
            origin.elements.add(extra);
        }
        for (Deviant deviant : race.deviants()) {
            // Only special deviants are rolled at birth. The others are earned through practice in
            // recordUsage.
            if (deviant.isSpecial() && random.nextDouble() < OriginConfig.deviantChance(race, deviant)) {
                origin.deviants.add(deviant);
            }
        }
        // Only elves can have danger sense; diviners always do.
        origin.mageClass = rollClass(random);
        origin.dangerSense = race == Race.ELF
                && (origin.deviants.contains(Deviant.DIVINER)
                    || random.nextDouble() < OriginConfig.dangerSenseChance());
        return origin;
    }

    /** Weighted pick among elements the mage does not have yet; null when none can be picked. */
    private static SpellData.Element pickElement(Race race, Origin origin, RandomSource random) {
        double total = 0;
        for (SpellData.Element element : SpellData.Element.values()) {
            if (!origin.elements.contains(element)) {
                total += race.weight(element);
            }
        }
        if (total <= 0) {
            return null;
        }
        double pick = random.nextDouble() * total;
        for (SpellData.Element element : SpellData.Element.values()) {
            if (origin.elements.contains(element)) {
                continue;
            }
            pick -= race.weight(element);
            // Zero-weight elements are skipped even when pick is already negative, so they can
            // never be returned.
            if (pick < 0 && race.weight(element) > 0) {
                return element;
            }
        }
        return null;
    }

    /**
     * Origin gate for constructed spells: null when allowed, otherwise a lock key.
     *
     * <p>Pure spells only face the class range cap; other spells also need the matching
     * element or an awakened deviant.
     */
    public static String checkSpell(Player player, SpellData data) {
        // Wraiths cannot construct spells.
        if (isWraith(player)) {
            // This check comes before the creative check, so even a creative wraith cannot
            // construct spells.
            return "no_core";
        }
        // Creative skips every origin check.
        if (player.isCreative()) {
            return null;
        }
        Origin origin = get(player);
        if (!origin.chosen()) {
            return "no_race";
        }
        if (!origin.core) {
            return "no_core";
        }
        Deviant deviant = data.getDeviant();
        // Pure spells skip every element and deviant check below.
        if (data.isPure()) {
            return classRange(player, origin, data);
        }
        // Each shape allows only certain elements.
        if (!SpellData.elementAllows(data.getShape(), data.getElement(), deviant)) {
            return "wrong_element";
        }
        // Asura cast only their own element and art.
        if (origin.race != null && origin.race.isAsuran()) {
            boolean canonical = deviant == origin.race.art()
                    && data.getElement() == origin.race.asuranElement();
            return canonical ? null : "asuran_only";
        }
        // Asuran arts are closed to everyone else.
        if (deviant != null && deviant.isAsuran()) {
            return "no_deviant";
        }
        if (deviant != null) {
            if (!origin.deviants.contains(deviant)) {
                return "no_deviant";
            }
            // A special deviant works with any of the mage's elements; others only with their parents.
            boolean compatible = deviant.isSpecial()
                    ? origin.elements.contains(data.getElement())
                    : deviant.parents().contains(data.getElement());
            return compatible ? classRange(player, origin, data) : "no_affinity";
        }
        return origin.elements.contains(data.getElement()) ? classRange(player, origin, data) : "no_affinity";
    }

    private static String classRange(Player player, Origin origin, SpellData data) {
        // The range cap depends on both the class and the core color.
        if (origin.mageClass != null && player instanceof ServerPlayer sp) {
            IManaCore core = sp.getCapability(ModCapabilities.MANA_CORE);
            if (core == null) {
                return null; // no core data to read — don't lock
            }
            float cap = MageClass.rangeCap(data.getShape(), origin.mageClass, core.getColor());
            // The shape's minimum range acts as a floor, so a low cap never locks the smallest
            // range the shape allows.
            float floor = SpellData.SpellRanges.RANGES.get(data.getShape()).minRange();
            // The 1e-4 margin absorbs float rounding, so a range exactly at the cap is not locked.
            if (data.getRange() > Math.max(cap, floor) + 1e-4F) {
                return "class_range";
            }
        }
        return null;
    }

    /** The mage's class — null for coreless mages, Asuran, and creative (where nothing is capped). */
    public static MageClass castingClass(Player player) {
        return player.isCreative() ? null : get(player).mageClass;
    }

    /** Lock line for a class range cap; see {@link MageClass#lockMessage}. */
    public static Component lockMessage(MageClass mageClass, SpellData.Shape shape,
                                        ManaCoreData.ManaCoreColor color) {
        return MageClass.lockMessage(mageClass, shape, color);
    }

    /** The race's mastery multiplier for an element; 1 without a race. */
    public static float masteryMultiplier(Player player, SpellData.Element element) {
        Origin origin = get(player);
        return origin.race == null ? 1.0F : origin.race.masteryMultiplier(element);
    }

    /**
     * Converts the origin's traits into attributes. Race grants go through one module-owned
     * modifier, replaced on every call, so reapplying never stacks.
     */
    public static void apply(ServerPlayer player) {
        Origin origin = get(player);
        Race race = origin.race;
        boolean dwarf = race == Race.DWARF;
        boolean elf = race == Race.ELF;

        // Coreless humans get a small health and attack bonus.
        boolean nullHuman = race == Race.HUMAN && !origin.core;

        // Wraiths use their own fixed physique; every other race its traits.
        AsuranTraits body = race == Race.WRAITH ? Wraiths.PHYSIQUE : AsuranTraits.of(race);

        // Scale is added to the base. With the usual base of 1.0, a dwarf ends up at 1 - 1/6,
        // about 0.83.
        modifier(player, Attributes.SCALE, dwarf ? DWARF_SCALE : body.scale(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.BLOCK_BREAK_SPEED, dwarf ? 0.35 : body.mining(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(player, Attributes.KNOCKBACK_RESISTANCE, dwarf ? 0.2 : body.knockback(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.MOVEMENT_SPEED, elf ? 0.08 : body.speed(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(player, Attributes.SAFE_FALL_DISTANCE, elf ? 2.0 : body.safeFall(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.MAX_HEALTH, nullHuman ? 4.0 : (dwarf ? 2.0 : body.health()), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.ATTACK_DAMAGE, nullHuman ? 1.0 : body.attack(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.ARMOR, body.armor(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.STEP_HEIGHT, body.step(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.JUMP_STRENGTH, body.jump(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        modifier(player, Attributes.ENTITY_INTERACTION_RANGE, body.reach(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.BLOCK_INTERACTION_RANGE, body.reach(), AttributeModifier.Operation.ADD_VALUE);
        // Swimmers also get practically unlimited breath.
        modifier(player, Attributes.WATER_MOVEMENT_EFFICIENCY, body.swim(), AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.OXYGEN_BONUS, body.swim() > 0 ? 1024.0 : 0.0, AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.GRAVITY, body.gravity(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Phoenixes do not keep burning.
        modifier(player, Attributes.BURNING_TIME, race == Race.PHOENIX ? -1.0 : 0.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Above, ADD_MULTIPLIED_TOTAL with -1.0 multiplies the burning time by (1 - 1) = 0 for
        // Phoenixes. The wraith and class physiques are applied after the race modifiers so the
        // health clamp below sees the final cap.
        Wraiths.applyPhysique(player, race == Race.WRAITH);
        applyPhysique(player, origin);
        // Max-health changes must never strand the player above their new cap.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }

        AsuranTraits.applyEffects(player, race);

        // Elves and the Pantheon see in the dark permanently; otherwise only a hidden
        // infinite night vision is removed, never another grant.
        MobEffectInstance nightVision = player.getEffect(MobEffects.NIGHT_VISION);
        // The effect is only added when none is present, so a visible potion grant is not
        // replaced. For elves, tick() re-adds it once that grant runs out.
        if (elf || race == Race.PANTHEON) {
            if (nightVision == null) {
                player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, true, false, false));
            }
        } else if (nightVision != null && nightVision.isInfiniteDuration() && !nightVision.isVisible()) {
            player.removeEffect(MobEffects.NIGHT_VISION);
        }
    }

    /** Applies the physique of the mage's class and core color; none without a core. */
    public static void applyPhysique(ServerPlayer player, Origin origin) {
        IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
        MageClass.Physique physique = origin.hasCore() && core != null
                ? MageClass.physique(origin.mageClass, core.getColor())
                : MageClass.Physique.NONE;
        classModifier(player, Attributes.ATTACK_DAMAGE, physique.attack(), AttributeModifier.Operation.ADD_VALUE);
        classModifier(player, Attributes.MOVEMENT_SPEED, physique.speed(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        classModifier(player, Attributes.ARMOR, physique.armor(), AttributeModifier.Operation.ADD_VALUE);
        classModifier(player, Attributes.ATTACK_SPEED, physique.attackSpeed(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        classModifier(player, Attributes.KNOCKBACK_RESISTANCE, physique.knockback(), AttributeModifier.Operation.ADD_VALUE);
        classModifier(player, Attributes.SAFE_FALL_DISTANCE, physique.safeFall(), AttributeModifier.Operation.ADD_VALUE);
        classModifier(player, Attributes.JUMP_STRENGTH, physique.jump(), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    /** The class's share of an attribute; left untouched when it is already up to date. */
    private static void classModifier(ServerPlayer player, net.minecraft.core.Holder<Attribute> attribute,
                                      double value, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier current = instance.getModifier(CLASS_MODIFIER);
        // The exact comparison is enough because the values come from the same physique table on
        // each call.
        if (current != null && current.amount() == value && current.operation() == operation) {
            return; // runs every second: skip when nothing changed
        }
        instance.removeModifier(CLASS_MODIFIER);
        // A zero value leaves no modifier at all.
        if (value != 0) {
            instance.addPermanentModifier(new AttributeModifier(CLASS_MODIFIER, value, operation));
        }
    }

    private static void modifier(ServerPlayer player, net.minecraft.core.Holder<Attribute> attribute, double value,
                                 AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // addPermanentModifier refuses an id that is already on the instance, so the old race
        // modifier must be removed first. This also makes repeated calls replace the value rather
        // than add to it.
        instance.removeModifier(RACE_MODIFIER);
        if (value != 0) {
            instance.addPermanentModifier(new AttributeModifier(RACE_MODIFIER, value, operation));
        }
    }

    public static void onLogout(ServerPlayer player) {
        USAGE_DIRTY.remove(player.getUUID());
        SHOWN_PROGRESS.remove(player.getUUID());
    }

    /**
     * Forgets a deviant: it leaves the roster, and the practice of its elements is capped at
     * half its threshold, split across its parents.
     */
    public static void forgetDeviant(Origin origin, Deviant deviant) {
        origin.deviants.remove(deviant);
        double standard = OriginConfig.deviantUsage(origin.race, deviant);
        // A non-finite threshold leaves the practice untouched.
        if (!Double.isFinite(standard)) {
            return;
        }
        for (SpellData.Element element : SpellData.Element.values()) {
            if (metalBorn(origin, deviant) || deviant.parents().contains(element)) {
                // computeIfPresent never creates usage for elements the mage never practised.
                origin.usage.computeIfPresent(element,
                        (e, v) -> Math.min(v, standard * 0.5 / Math.max(1, deviant.parents().size())));
            }
        }
    }

    /**
     * The wraith module gets its login handling before the origin is read and applied.
     */
    public static void onLogin(ServerPlayer player) {
        Wraiths.onLogin(player);
        Origin origin = get(player);
        // Cored, non-Asuran mages without a class get one rolled now; set() applies and syncs.
        if (origin.hasCore() && !origin.race.isAsuran() && origin.mageClass == null) {
            set(player, origin, false);
        } else {
            apply(player);
            sync(player, false);
        }
        // Sends an Asuran whose trip was still pending at logout.
        arrive(player);
    }

    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag from = event.getOriginal().getPersistentData();
        CompoundTag to = event.getEntity().getPersistentData();
        if (from.contains(KEY)) {
            // The tag is copied so the new player does not share a tag with the discarded entity.
            to.put(KEY, from.getCompound(KEY).copy());
        }
        if (from.contains(ARRIVAL)) {
            to.putLong(ARRIVAL, from.getLong(ARRIVAL));
        }
        if (!event.isWasDeath()) {
            // Only non-death clones carry health; a death respawns at full health.
            to.putFloat(CLONE_HEALTH, event.getOriginal().getHealth());
        }
    }

    /** Re-applies traits after respawn and restores the health carried over a non-death clone. */
    public static void onRespawn(ServerPlayer player) {
        // Traits are applied before health is set, so the max health already includes the race and
        // class bonuses.
        apply(player);
        // Carried health when present, otherwise full health.
        CompoundTag tag = player.getPersistentData();
        if (tag.contains(CLONE_HEALTH)) {
            // The carried health is clamped to the new maximum.
            player.setHealth(Math.min(player.getMaxHealth(), tag.getFloat(CLONE_HEALTH)));
            tag.remove(CLONE_HEALTH);
        } else {
            player.setHealth(player.getMaxHealth());
        }
        sync(player, false);
    }

    /** Per-second upkeep: class physique, throttled progress sync, racial effects, Asuran arrival and danger sense. */
    public static void tick(ServerPlayer player) {
        // This runs once every 20 ticks, about one second. The 100- and 40-tick checks below are
        // every fifth and every second run.
        if (player.tickCount % 20 != 0) {
            return;
        }
        Origin origin = get(player);
        if (!origin.chosen()) {
            // Until an origin is chosen, resync every five seconds.
            if (player.tickCount % 100 == 0) {
                sync(player, false);
            }
            return;
        }
        applyPhysique(player, origin);
        // remove() both tests and clears the flag, so each change is sent once.
        if (USAGE_DIRTY.remove(player.getUUID())) {
            syncSelf(player, origin, false);
        }
        if (origin.race == Race.ELF) {
            if (player.tickCount % 40 == 0 && !player.hasEffect(MobEffects.NIGHT_VISION)) {
                player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, true, false, false));
            }
        }
        if (origin.race != null && origin.race.isAsuran()) {
            AsuranTraits.tick(player, origin.race);
            // A pending arrival is sent once a minute has passed.
            if (player.getPersistentData().contains(ARRIVAL)
                    && player.level().getGameTime() - player.getPersistentData().getLong(ARRIVAL) > 1200L) {
                arrive(player);
            }
        }
        if (origin.dangerSense) {
            dangerSense(player);
        }
    }

    /**
     * Danger sense: mobs within 24 blocks targeting the player glow, each at most once every
     * 10 seconds, and the player is warned once per check about an attacker out of view.
     */
    private static void dangerSense(ServerPlayer player) {
        long now = player.level().getGameTime();
        boolean warned = false;
        for (Mob attacker : player.serverLevel().getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(24), mob -> mob.getTarget() == player && mob.isAlive())) {
            Long last = WARNED.get(attacker);
            // 200 ticks is about 10 seconds. The glow below lasts 60 ticks, about 3 seconds.
            if (last != null && now - last < 200) {
                continue; // alarmed within the last 10s
            }
            WARNED.put(attacker, now);
            attacker.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, false, false));
            Vec3 toward = attacker.position().subtract(player.position()).normalize();
            // Only attackers outside the player's view raise the alarm.
            if (!warned && player.getLookAngle().dot(toward) < 0.3) {
                warned = true;
                player.displayClientMessage(Component.translatable("message.tbatec.danger_sense")
                        .withStyle(ChatFormatting.RED), true);
                player.playNotifySound(SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.7F, 0.6F);
            }
        }
    }

    /** Remembers when each attacker was warned, so the alarm and its glow throttle together. */
    private static final Map<Mob, Long> WARNED = new WeakHashMap<>();

    /**
     * Dwarven craft: damageable items get 25% more durability, one more level of Unbreaking
     * (up to 3) and a lore line. Items that already have lore are left alone.
     */
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || get(player).race != Race.DWARF) {
            return;
        }
        ItemStack crafted = event.getCrafting();
        // Existing lore also marks an item as already forged, so the bonus never stacks.
        if (!crafted.isDamageableItem() || crafted.has(DataComponents.LORE)) {
            return;
        }
        // For example, 250 durability becomes round(312.5) = 313.
        crafted.set(DataComponents.MAX_DAMAGE, Math.round(crafted.getMaxDamage() * 1.25F));
        Holder<Enchantment> unbreaking = player.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.UNBREAKING);
        // Unbreaking III stays at III.
        crafted.enchant(unbreaking, Math.min(3, crafted.getEnchantmentLevel(unbreaking) + 1));
        crafted.set(DataComponents.LORE, new ItemLore(List.of(
                Component.translatable("item.tbatec.dwarven_forged").withStyle(ChatFormatting.GOLD))));
    }

    /**
     * Race-specific projectile tweaks: newly fired arrows of elves deal 35% more base damage.
     */
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        AsuranArts.onEntityJoin(event);
        // AsuranArts runs first and may cancel the join. A cancelled arrow gets no elven bonus.
        if (event.isCanceled()) {
            return;
        }
        // Arrows reloaded from disk are skipped, so the bonus is applied only once per arrow. For
        // example, 2.0 base damage becomes 2.7.
        if (!event.loadedFromDisk() && event.getEntity() instanceof AbstractArrow arrow
                && arrow.getOwner() instanceof ServerPlayer player && get(player).race == Race.ELF) {
            arrow.setBaseDamage(arrow.getBaseDamage() * 1.35);
        }
    }

    /**
     * Keeps players without an origin unhurt, runs the Asuran damage traits, and lets
     * Foresight dodge a blow from another entity by stepping sideways.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // The client side never cancels or dodges.
        if (victim.level().isClientSide) {
            return;
        }
        // Players who have not chosen yet only take damage that bypasses invulnerability.
        if (victim instanceof ServerPlayer player && !get(player).chosen()
                && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            event.setCanceled(true);
            return;
        }
        AsuranTraits.onIncomingDamage(event);
        MobEffectInstance foresight = victim.getEffect(ModEffects.FORESIGHT);
        DamageSource incoming = event.getSource();
        Entity attacker = incoming.getEntity();
        // Environmental damage without an entity, and self-inflicted damage, are never dodged.
        if (foresight == null || attacker == null || attacker == victim) {
            return;
        }
        // Each dodge spends one level of Foresight.
        event.setCanceled(true);
        // The effect is removed and re-added one amplifier lower with its remaining duration. For
        // example, amplifier 2 becomes 1, and amplifier 0 is spent completely.
        victim.removeEffect(ModEffects.FORESIGHT);
        if (foresight.getAmplifier() > 0) {
            victim.addEffect(new MobEffectInstance(ModEffects.FORESIGHT, foresight.getDuration(),
                    foresight.getAmplifier() - 1, false, true, true));
        }
        Entity from = incoming.getDirectEntity() != null ? incoming.getDirectEntity() : attacker;
        Vec3 toward = from.position().subtract(victim.position());
        // Step perpendicular to the blow, to a random side.
        Vec3 side = new Vec3(-toward.z, 0.0, toward.x);
        // A blow from straight above or below has no horizontal part and falls back to a step
        // along x.
        Vec3 dodge = side.lengthSqr() < 1e-6 ? new Vec3(1.0, 0.0, 0.0) : side.normalize();
        if (victim.getRandom().nextBoolean()) {
            dodge = dodge.reverse();
        }
        victim.push(dodge.x * 0.7, 0.15, dodge.z * 0.7);
        // This flag makes the server send the new velocity to the client.
        victim.hurtMarked = true;
        if (victim.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.ENCHANT, victim.getX(), victim.getY() + 1, victim.getZ(),
                    30, 0.4, 0.6, 0.4, 0.6);
            level.playSound(null, victim.blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE,
                    SoundSource.PLAYERS, 0.8F, 1.4F);
        }
    }

    public static Component describe(Origin origin) {
        if (!origin.chosen()) {
            return Component.translatable("message.tbatec.origin.unchosen");
        }
        java.util.List<String> elements = new java.util.ArrayList<>();
        origin.elements.forEach(e -> elements.add(e.name().toLowerCase(java.util.Locale.ROOT)));
        java.util.List<String> deviants = new java.util.ArrayList<>();
        origin.deviants.forEach(d -> deviants.add(d.id()));
        java.util.List<String> usage = new java.util.ArrayList<>();
        origin.usage.forEach((e, v) -> usage.add(e.name().toLowerCase(java.util.Locale.ROOT) + "=" + Math.round(v)));
        return Component.literal(origin.race.id() + " | core: " + origin.core
                + " | class: " + (origin.mageClass == null ? "none" : origin.mageClass.id())
                + " | elements: " + elements
                + " | deviants: " + deviants
                + " | practice: " + usage
                + " | danger sense: " + origin.dangerSense);
    }

    /**
     * This class only holds static members and is never instantiated.
     */
    private Origins() {
    }
}
