/*
 * Tracks each player's in-progress spell use on the server (wind-ups in GATHERING, held channels
 * in CHANNELS and toggles in TOGGLES), all in static maps keyed by player UUID, and handles client
 * requests to save, duplicate, delete, select and cast spells and to change loadouts. action()
 * checks a cast and routes it to a toggle, a channel, a wind-up or an immediate release().
 * tickChannels() has to run every tick: it advances wind-ups, ends spells whose conditions fail
 * and charges all upkeep in one payment. Most changes finish with sync(), which sends the client a
 * full snapshot tag, and the player events stop whatever is running.
 */
package net.selnelix.tbatec.spell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.network.packet.SpellLibraryPayload;
import net.selnelix.tbatec.origin.MageClass;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.realm.RealmHooks;
import net.selnelix.tbatec.wraith.WraithPressure;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server authority for loadout changes, selected spells, saves and toggles. */
public final class PlayerSpells {
    /**
     * At most one held channel per player; an entry here is exactly what isChanneling reports.
     */
    private static final Map<UUID, Channel> CHANNELS = new HashMap<>();
    /**
     * Outer key is the player, inner key the spell id. stopToggle drops the outer entry once its
     * inner map is empty, and tickChannels and onStopping take iterator().next() on inner values,
     * which relies on that.
     */
    private static final Map<UUID, Map<UUID, Toggle>> TOGGLES = new HashMap<>();
    /**
     * At most one pending wind-up per player; a new put replaces any earlier entry.
     */
    private static final Map<UUID, Gather> GATHERING = new HashMap<>();
    /**
     * A single fixed modifier id, so castingSlow can remove the previous slow before adding a new
     * one and slows never stack.
     */
    private static final ResourceLocation CASTING_SLOW =
            ResourceLocation.fromNamespaceAndPath("tbatec", "casting_slow");

    /** True while a channel, a toggle or a charge-up is active. */
    public static boolean isCasting(ServerPlayer player) {
        // Checks all three maps, so a player who has only a toggle running still counts as
        // casting.
        return isChanneling(player) || TOGGLES.containsKey(player.getUUID())
                || GATHERING.containsKey(player.getUUID());
    }

    /** A charge wind-up in progress, before the spell is released. */
    private static final class Gather {
        /**
         * The fields below capture the caster, its level and the spell when the wind-up begins;
         * tickGathering cancels if the player's level later differs.
         */
        final ServerPlayer serverPlayer;
        final ServerLevel level;
        final SpellData spellData;
        /**
         * Ticks needed before release; elapsed counts up to it in tickGathering.
         */
        final int total;
        /**
         * Absolute overworld game time at the start, sent to the client as GatherStart next to
         * ServerTick.
         */
        final long started;
        int elapsed;

        Gather(ServerPlayer player, SpellData spell, int totalTicks) {
            serverPlayer = player;
            level = player.serverLevel();
            spellData = spell.copy();
            total = totalTicks;
            started = player.server.overworld().getGameTime();
        }
    }

    /** True while a spell is being charged rather than released. */
    public static boolean isGathering(ServerPlayer player) {
        return GATHERING.containsKey(player.getUUID());
    }

    /** Particles drawn in toward the caster while a spell charges. */
    private static void gatherParticles(ServerPlayer player, Gather gather) {
        // Centre point sits at 55% of the player's bounding-box height.
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.position().add(0, player.getBbHeight() * 0.55, 0);
        net.minecraft.util.RandomSource random = player.getRandom();
        // Three enchant particles per tick, sent with count 0 so the offset vector is used as
        // motion; their ring radius is 1.4 to 2.3 blocks and the vertical offset runs from -0.48
        // to 1.12.
        for (int i = 0; i < 3; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = 1.4 + random.nextDouble() * 0.9;
            Vec3 from = new Vec3(Math.cos(angle) * radius, (random.nextDouble() - 0.3) * 1.6, Math.sin(angle) * radius);
            level.sendParticles(ParticleTypes.ENCHANT, eye.x, eye.y, eye.z, 0, from.x, from.y, from.z, 1.0);
        }
        // Every other tick one element particle starts on a 1.1-block circle and is given 12% of
        // the vector toward the centre as its motion.
        if (gather.elapsed % 2 == 0) {
            double angle = random.nextDouble() * Math.PI * 2;
            Vec3 point = eye.add(Math.cos(angle) * 1.1, (random.nextDouble() - 0.5) * 1.2,
                    Math.sin(angle) * 1.1);
            Vec3 step = eye.subtract(point).scale(0.12);
            level.sendParticles(SpellParticleEffects.particle(gather.spellData.getElement()),
                    point.x, point.y, point.z, 0, step.x, step.y, step.z, 1.0);
        }
        // elapsed is incremented before this call, so 1 means the first tick and the sounds play
        // once. Pitch falls as the wind-up grows: total 1 gives 1.3, total 10 gives 0.76; Math.max
        // keeps a zero total from dividing by zero.
        if (gather.elapsed == 1) {
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.9F, 0.7F + 0.6F / Math.max(1, gather.total));
            level.playSound(null, player.blockPosition(), SoundEvents.BEACON_AMBIENT,
                    SoundSource.PLAYERS, 0.5F, 1.8F);
        }
    }

    /**
     * A held spell: elapsed counts ticks it has run, and inputAge counts ticks since the client
     * last renewed it with action type 5.
     */
    private static final class Channel {
        final ServerPlayer serverPlayer;
        final ServerLevel level;
        final SpellData spellData;
        /**
         * The channel's per-tick effect object, which tickChannels ticks and stopChannel stops.
         */
        final SpellShapes.Channel effects;
        int elapsed;
        int inputAge;

        Channel(ServerPlayer player, SpellData spell) {
            serverPlayer = player;
            level = player.serverLevel();
            spellData = spell.copy();
            effects = new SpellShapes.Channel(player, spellData);
        }
    }

    /**
     * An active toggle whose effect object tickChannels checks with isActive and stopToggle stops.
     */
    private static final class Toggle {
        final ServerPlayer serverPlayer;
        final ServerLevel level;
        final SpellData spellData;
        final SpellDefense.Toggle effects;

        Toggle(ServerPlayer player, SpellData spell) {
            serverPlayer = player;
            level = player.serverLevel();
            spellData = spell.copy();
            effects = new SpellDefense.Toggle(player, spellData);
        }
    }

    public static boolean isChanneling(ServerPlayer player) {
        return CHANNELS.containsKey(player.getUUID());
    }

    /**
     * Slows the caster's movement while casting.
     * {@code amount} is the fraction of movement speed removed (0 lifts it).
     */
    static void castingSlow(ServerPlayer player, float amount) {
        // ADD_MULTIPLIED_TOTAL with -amount scales final speed by (1 - amount), so 0.3 leaves 70%
        // speed. The old modifier is always removed first so repeated calls replace rather than
        // add; a player with no speed attribute is left alone.
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        speed.removeModifier(CASTING_SLOW);
        if (amount > 0) {
            speed.addTransientModifier(new AttributeModifier(CASTING_SLOW, -amount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    public static void stopGathering(ServerPlayer player) {
        // The slow is lifted only if a wind-up existed, so calling this with no wind-up leaves a
        // channel's slow in place.
        if (GATHERING.remove(player.getUUID()) != null) castingSlow(player, 0);
    }

    /** Advance the wind-ups: dying, leaving the level, opening a menu or unequipping cancels the spell. */
    public static void tickGathering() {
        // Iterates a copy because stopGathering removes entries from GATHERING during the loop.
        for (Gather gather : List.copyOf(GATHERING.values())) {
            ServerPlayer player = gather.serverPlayer;
            Spells library = new Spells(player);
            // Cancels when the player is dead, gone, a spectator, in another level, has a screen
            // other than the inventory open, or has taken the spell out of the loadout; no sync is
            // sent to a disconnected player.
            if (!player.isAlive() || player.isRemoved() || player.hasDisconnected()
                    || player.isSpectator() || player.serverLevel() != gather.level
                    || player.containerMenu != player.inventoryMenu
                    || !library.getLoadout().contains(gather.spellData.getId())) {
                stopGathering(player);
                if (!player.hasDisconnected()) sync(player, "");
                continue;
            }
            // With total 10, particles run on ticks 1 to 10 and the release is attempted on the
            // tick elapsed reaches 10.
            gather.elapsed++;
            gatherParticles(player, gather);
            if (gather.elapsed < gather.total) continue;

            // The entry is removed and the slow lifted before the checks below, so any failure
            // leaves no wind-up behind.
            stopGathering(player);
            IManaCore mana = player.getCapability(ModCapabilities.MANA_CORE);
            if (mana == null) { sync(player, ""); continue; }
            if (WraithPressure.suppressed(player)) {
                WraithPressure.fizzle(player);
                sync(player, "");
                continue;
            }
            // Origin, class lock and mana are checked again at release.
            String locked = Origins.checkSpell(player, gather.spellData);
            MageClass casting = Origins.castingClass(player);
            // The shape must be unlocked for the casting class and core colour; the message names
            // the origin problem first if there is one.
            if (locked != null || !MageClass.isUnlocked(gather.spellData.getShape(), casting, mana.getColor())) {
                player.displayClientMessage(locked != null
                                ? Component.translatable("message.tbatec.save." + locked)
                                : MageClass.lockMessage(casting, gather.spellData.getShape(), mana.getColor()),
                        true);
                sync(player, "");
                continue;
            }
            // Mana was not spent at the start of the wind-up, so it is checked again here;
            // creative players skip the check.
            if (!player.isCreative() && mana.getCurrentMana() < gather.spellData.getCost()) {
                SpellParticleEffects.exhausted(player);
                sync(player, "");
                continue;
            }
            // Passing the current time means the cooldown starts at release, not when the wind-up
            // began.
            release(player, library, mana, gather.spellData,
                    player.server.overworld().getGameTime());
        }
    }

    /** Spend the cost and cast — shared by the instant path and the charged one. */
    private static void release(ServerPlayer player, Spells library, IManaCore mana,
                                SpellData spell, long now) {
        // The cast is tried first; if it fails, no mana is spent and no cooldown is set. TRAP and
        // MAGMA_POOL report trap_placement, FLASH_STRIKE reports no_flash_target, and any other
        // shape reports no_target.
        if (!SpellShapes.cast(player, spell)) {
            player.displayClientMessage(Component.translatable(spell.getShape() == SpellData.Shape.TRAP
                            || spell.getShape() == SpellData.Shape.MAGMA_POOL
                    ? "message.tbatec.trap_placement"
                    : spell.getShape() == SpellData.Shape.FLASH_STRIKE
                    ? "message.tbatec.no_flash_target" : "message.tbatec.no_target"), true);
            sync(player, "");
            return;
        }
        if (!player.isCreative()) {
            // A single payment using the practised element, with refinement and mastery
            // multipliers of 1.
            mana.spendOnSpells(player, List.of(new ManaCoreData.SpellPayment(
                    ManaArts.practised(player, spell), spell.getCost(), 1, 1)));
        }
        if (spell.isPure()) ManaArts.castSound(player, spell);
        else SpellParticleEffects.castSound(player, spell.getElement(), player.position());
        // A VOLLEY stays on cooldown for at least its duration: cooldown 40 and duration 60 gives
        // 60. Other shapes use their cooldown, stored as an absolute game time.
        int activeLength = spell.getShape() == SpellData.Shape.VOLLEY
                ? Math.max(spell.getCooldown(), spell.getDuration()) : spell.getCooldown();
        library.setCooldown(spell.getId(), now + activeLength);
        sync(player, "");
    }

    public static boolean isToggled(ServerPlayer player, UUID id) {
        // Checks the player's inner map exists before looking up the spell id in it.
        return TOGGLES.containsKey(player.getUUID()) && TOGGLES.get(player.getUUID()).containsKey(id);
    }

    public static void stopToggle(ServerPlayer player, UUID id) {
        Map<UUID, Toggle> active = TOGGLES.get(player.getUUID());
        if (active == null) return;
        // The entry is removed first, and the outer map is dropped when it empties to keep the
        // non-empty invariant.
        Toggle toggle = active.remove(id);
        if (toggle == null) return;
        if (active.isEmpty()) TOGGLES.remove(player.getUUID());
        toggle.effects.stop();
        long now = player.server.overworld().getGameTime();
        // The toggle's cooldown runs from the moment it ends, for the spell's full cooldown.
        new Spells(player).setCooldown(id, now + toggle.spellData.getCooldown());
        if (!player.hasDisconnected()) sync(player, "");
    }

    public static void stopToggles(ServerPlayer player) {
        Map<UUID, Toggle> active = TOGGLES.get(player.getUUID());
        // Copies the keys because stopToggle removes from the same map.
        if (active != null) for (UUID id : List.copyOf(active.keySet())) stopToggle(player, id);
    }

    public static void stopChannel(ServerPlayer player) {
        // Removing first makes a second call a no-op, so event handlers can call this without
        // checking.
        Channel channel = CHANNELS.remove(player.getUUID());
        if (channel == null) return;
        castingSlow(player, 0);
        channel.effects.stop();
        long now = player.server.overworld().getGameTime();
        // The cooldown comes from releasedCooldown applied to the ticks the channel actually ran.
        new Spells(player).setCooldown(channel.spellData.getId(),
                now + channel.spellData.releasedCooldown(channel.elapsed));
        if (!player.hasDisconnected()) sync(player, "");
    }

    /** Ticks gathers, toggles and channels, charging their upkeep together. */
    public static void tickChannels() {
        // Wind-ups advance before channels and toggles each tick.
        tickGathering();
        // Keyed by UUID so a player with both a channel and toggles is handled once.
        Map<UUID, ServerPlayer> activePlayers = new HashMap<>();
        CHANNELS.forEach((player, channel) -> activePlayers.put(player, channel.serverPlayer));
        // iterator().next() assumes every inner map has at least one toggle, which stopToggle
        // keeps true.
        TOGGLES.forEach((player, toggles) -> activePlayers.put(player, toggles.values().iterator().next().serverPlayer));
        for (ServerPlayer player : activePlayers.values()) {
            Spells library = new Spells(player);
            List<UUID> loadout = library.getLoadout();

            Map<UUID, Toggle> toggles = TOGGLES.get(player.getUUID());
            if (toggles != null) for (Toggle toggle : List.copyOf(toggles.values())) {
                // Toggles end on death, removal, disconnect, spectator mode, a level change,
                // unequipping, or when their effect reports inactive; an open screen does not end
                // them, unlike channels.
                if (!player.isAlive() || player.isRemoved() || player.hasDisconnected()
                        || player.isSpectator() || player.serverLevel() != toggle.level
                        || !loadout.contains(toggle.spellData.getId()) || !toggle.effects.isActive()) {
                    stopToggle(player, toggle.spellData.getId());
                }
            }
            Channel channel = CHANNELS.get(player.getUUID());
            // A channel also ends when another spell is selected, its duration runs out, or its
            // input lease lapses. ++inputAge runs only when every earlier test passes, and once it
            // exceeds CHANNEL_LEASE_TICKS without a type 5 renewal from the client the channel
            // stops.
            if (channel != null && (!player.isAlive() || player.isRemoved()
                    || player.hasDisconnected() || player.isSpectator()
                    || player.serverLevel() != channel.level
                    || player.containerMenu != player.inventoryMenu
                    || !channel.spellData.getId().equals(library.getSelectedId())
                    || !loadout.contains(channel.spellData.getId())
                    || channel.elapsed >= channel.spellData.getDuration()
                    || ++channel.inputAge > ManaProgressionConfig.configured(ManaProgressionConfig.CHANNEL_LEASE_TICKS))) {
                stopChannel(player);
                channel = null;
            }

            IManaCore mana = player.getCapability(ModCapabilities.MANA_CORE);
            // The budget is 0 without a mana capability and effectively unlimited in creative, so
            // the checks below never fail there.
            double remaining = mana == null ? 0 : player.isCreative()
                    ? Double.MAX_VALUE : mana.getCurrentMana();
            List<ManaCoreData.SpellPayment> payments = new ArrayList<>();
            Map<UUID, Toggle> currentToggles = TOGGLES.get(player.getUUID());
            if (currentToggles != null) {
                // Upkeep is per second, so each toggle pays a twentieth per tick: toggles at 10
                // and 6 per second cost 0.5 + 0.3 = 0.8. When the budget cannot cover the sum,
                // every toggle stops, not just some.
                double toggleCost = currentToggles.values().stream()
                        .mapToDouble(toggle -> ManaArts.upkeep(player, toggle.spellData) / 20.0F).sum();
                if (mana == null || remaining < toggleCost) {
                    stopToggles(player);
                    SpellParticleEffects.exhausted(player);
                } else {
                    for (Toggle toggle : currentToggles.values()) {
                        // Toggle payments take their refinement and mastery multipliers from
                        // configuration.
                        payments.add(new ManaCoreData.SpellPayment(ManaArts.practised(player, toggle.spellData),
                                ManaArts.upkeep(player, toggle.spellData) / 20.0F,
                                (float) ManaProgressionConfig.configured(ManaProgressionConfig.TOGGLE_UPKEEP_REFINEMENT),
                                (float) ManaProgressionConfig.configured(ManaProgressionConfig.TOGGLE_MASTERY_MULTIPLIER)));
                    }
                    // The toggle cost is taken from the budget first, so the channel is checked
                    // against what is left.
                    remaining -= toggleCost;
                }
            }
            if (channel != null) {
                // A channel at 5 mana per second costs 0.25 per tick and pays with the spell's own
                // element.
                float channelCost = channel.spellData.getManaPerSecond() / 20F;
                if (mana == null || remaining < channelCost) {
                    stopChannel(player);
                    channel = null;
                    SpellParticleEffects.exhausted(player);
                } else payments.add(new ManaCoreData.SpellPayment(
                        channel.spellData.getElement(), channelCost, 1, 1));
            }
            // All upkeep for this tick is paid in a single call.
            if (mana != null && !payments.isEmpty() && !mana.spendOnSpells(player, payments)) {
                stopToggles(player);
                stopChannel(player);
                SpellParticleEffects.exhausted(player);
                continue;
            }
            // The effect receives elapsed before the increment, so its first tick is 0.
            if (channel != null) channel.effects.tick(channel.elapsed++);
        }
    }

    /** Stops channels that have run their full duration. */
    public static void finishChannels() {
        // Copies the values because stopChannel removes from CHANNELS.
        for (Channel channel : List.copyOf(CHANNELS.values()))
            if (channel.elapsed >= channel.spellData.getDuration()) stopChannel(channel.serverPlayer);
    }

    public static void clearChannels() {
        // Stops effects and empties all three maps directly; unlike the stop methods, no cooldown
        // is set and no sync is sent.
        CHANNELS.values().forEach(channel -> channel.effects.stop());
        CHANNELS.clear();
        GATHERING.clear();
        TOGGLES.values().forEach(spells -> spells.values().forEach(toggle -> toggle.effects.stop()));
        TOGGLES.clear();
    }

    public static void sync(ServerPlayer player, String status) {
        sync(player, status, null);
    }

    /**
     * Starts from the stored library state and adds live data. Gathering, Channel and Toggles show
     * what is running, LibrarySpell tells the client which spell a request affected, and times are
     * absolute overworld game times.
     */
    public static void sync(ServerPlayer player, String status, UUID librarySpell) {
        Spells library = new Spells(player);
        CompoundTag state = library.getState();
        ListTag customSpells = new ListTag();
        library.getCustomSpells().forEach(spell -> customSpells.add(spell.saveNbt()));
        state.put("Spells", customSpells);
        SpellLoadout.write(state, library.getLoadout());
        // The selection is always rewritten from the stored state.
        state.remove("Selected");
        if (library.getSelectedId() != null) state.putUUID("Selected", library.getSelectedId());
        if (librarySpell != null) state.putUUID("LibrarySpell", librarySpell);
        Channel channel = CHANNELS.get(player.getUUID());
        if (channel != null) state.putUUID("Channel", channel.spellData.getId());
        ListTag toggles = new ListTag();
        Map<UUID, Toggle> active = TOGGLES.get(player.getUUID());
        // Toggle ids are written as UUID int-array tags.
        if (active != null) active.keySet().forEach(id -> toggles.add(net.minecraft.nbt.NbtUtils.createUUID(id)));
        state.put("Toggles", toggles);
        Gather gather = GATHERING.get(player.getUUID());
        if (gather != null) {
            state.putUUID("Gathering", gather.spellData.getId());
            state.putInt("GatherTicks", gather.total);
            state.putLong("GatherStart", gather.started);
        }
        ListTag active_spells = new ListTag();
        // ActiveSpells carries the running spell data, which for casts from action is the
        // effective version built from mastery and rank, not the saved one.
        if (channel != null) active_spells.add(channel.spellData.saveNbt());
        if (active != null) active.values().forEach(toggle -> active_spells.add(toggle.spellData.saveNbt()));
        state.put("ActiveSpells", active_spells);
        // Server clock, so the client can measure the absolute times above.
        state.putLong("ServerTick", player.server.overworld().getGameTime());
        PacketDistributor.sendToPlayer(player, new SpellLibraryPayload(state, status));
    }

    public static void save(ServerPlayer player, CompoundTag data, int iconSlot) {
        try {
            // A spell must have an Id, an Element and a Shape; anything thrown as
            // IllegalArgumentException inside the try is reported as invalid.
            if (!data.hasUUID("Id") || !data.contains("Element") || !data.contains("Shape"))
                throw new IllegalArgumentException("Incomplete spell");
            CompoundTag core = data.copy();
            // The Icon is stripped before parsing, so the icon is decided only by the iconSlot
            // handling below.
            core.remove("Icon");
            SpellData spell = SpellData.readNbt(core);
            String foreign = Origins.checkSpell(player, spell);
            if (foreign != null) {
                sync(player, foreign);
                return;
            }
            IManaCore mana = player.getCapability(ModCapabilities.MANA_CORE);
            MageClass casting = Origins.castingClass(player);
            // A missing mana capability counts as locked_shape; class_locked is reported only when
            // the capability exists.
            if (mana == null || !MageClass.isUnlocked(spell.getShape(), casting, mana.getColor())) {
                // A shape the class forbids is reported apart from one not yet unlocked.
                sync(player, mana != null && MageClass.lockedByClass(spell.getShape(), casting, mana.getColor())
                        ? "class_locked" : "locked_shape");
                return;
            }
            SpellData.StatsRange limits = MageClass.limits(SpellData.rangesFor(spell.getShape(),
                    mana.getColor(), mana.getStage(), spell.getDeviant()),
                    spell.getShape(), casting, mana.getColor());
            // A spell outside the limits is rejected with core_limits; the clamp and cost
            // recompute run only on spells that passed.
            if (!spell.isWithinRanges(limits)) {
                sync(player, "core_limits");
                return;
            }
            spell.clampToRanges(limits);
            spell.recomputeCost();
            Spells library = new Spells(player);
            SpellData existing = library.getCustomSpells().stream()
                    .filter(candidate -> candidate.getId().equals(spell.getId())).findFirst().orElse(null);
            // Slots 0 to 35 take the item in that inventory slot as the icon. -1 keeps a preset
            // icon, otherwise copies the existing spell's icon, otherwise clears it. Any other
            // value is invalid.
            if (iconSlot >= 0) {
                if (iconSlot >= 36) throw new IllegalArgumentException("Invalid inventory slot");
                ItemStack stack = player.getInventory().getItem(iconSlot);
                if (stack.isEmpty()) {
                    sync(player, "empty_icon");
                    return;
                }
                spell.setIcon(stack, player.registryAccess());
            } else if (iconSlot == -1) {
                if (!spell.getPresetIcon().isEmpty()) spell.clearItemIcon();
                else if (existing != null) spell.copyIconFrom(existing);
                else spell.clearItemIcon();
            } else throw new IllegalArgumentException("Invalid icon selection");
            // The 64-spell cap applies only to new ids; overwriting an existing spell is allowed
            // when the library is full.
            if (existing == null && library.getCustomSpells().size() >= 64) {
                sync(player, "full");
                return;
            }
            // Any running channel ends, even for another spell, as does a toggle of this spell,
            // before the saved version is stored.
            if (isChanneling(player)) stopChannel(player);
            stopToggle(player, spell.getId());
            library.addCustomSpell(spell);
            sync(player, "saved");
        } catch (IllegalArgumentException exception) {
            sync(player, "invalid");
        }
    }

    /**
     * Type 0 selects, 1 casts, 2 duplicates, 3 deletes, 4 releases the channel and 5 renews its
     * lease. Other values pass the loadout lookup and then return without effect.
     */
    public static void action(ServerPlayer player, int type, UUID id) {
        Spells library = new Spells(player);
        if (type == 4 || type == 5) {
            Channel channel = CHANNELS.get(player.getUUID());
            // Types 4 and 5 are ignored unless the id matches the player's current channel.
            if (channel == null || !channel.spellData.getId().equals(id)) return;
            // Type 4 releases the channel; type 5 renews its input lease.
            if (type == 4) stopChannel(player);
            else channel.inputAge = 0;
            return;
        }
        // Type 2 duplicates a spell, type 3 deletes it.
        if (type == 2 || type == 3) {
            List<SpellData> customs = library.getCustomSpells();
            SpellData source = customs.stream().filter(spell -> spell.getId().equals(id)).findFirst().orElse(null);
            if (source == null) {
                sync(player, "missing");
                return;
            }
            Channel channel = CHANNELS.get(player.getUUID());
            // Both duplicate and delete stop the source spell's channel and toggle first.
            if (channel != null && channel.spellData.getId().equals(id)) stopChannel(player);
            stopToggle(player, id);
            if (type == 3) {
                library.removeCustomSpell(customs.indexOf(source));
                sync(player, "deleted", id);
                return;
            }
            if (customs.size() >= 64) {
                sync(player, "full");
                return;
            }
            SpellData copy = source.duplicate();
            library.addCustomSpell(copy);
            // The copy inherits the source's cooldown, so a duplicate starts with the same
            // remaining wait.
            long sourceCooldown = library.getCooldown(id);
            if (sourceCooldown > 0) library.setCooldown(copy.getId(), sourceCooldown);
            sync(player, "duplicated", copy.getId());
            return;
        }
        // Selecting and casting need the spell in the loadout and among the custom spells.
        if (!library.getLoadout().contains(id)) return;
        SpellData spell = library.getCustomSpells().stream()
                .filter(candidate -> candidate.getId().equals(id)).findFirst().orElse(null);
        if (spell == null) return;
        if (type == 0) {
            // Changing the selection ends the channel, since tickChannels requires the channel's
            // spell to stay selected.
            if (!id.equals(library.getSelectedId())) stopChannel(player);
            // Selection does not call sync.
            library.select(id);
            return;
        }
        // Casting the selected spell while it is toggled on turns it off; stopToggle then sets its
        // cooldown.
        if (type == 1 && id.equals(library.getSelectedId()) && isToggled(player, id)) {
            stopToggle(player, id);
            return;
        }
        // A cast needs the spell selected, a living non-spectator player, no channel or wind-up
        // running, and no screen open besides the inventory.
        if (type != 1 || !id.equals(library.getSelectedId()) || !player.isAlive() || player.isSpectator()
                || isChanneling(player) || isGathering(player)
                || player.containerMenu != player.inventoryMenu) return;
        long now = player.server.overworld().getGameTime();
        // Suppression is checked before the cooldown, so a suppressed cast fizzles even during
        // cooldown.
        if (WraithPressure.suppressed(player)) {
            WraithPressure.fizzle(player);
            return;
        }
        // Cooldowns are absolute game times, so the cast is refused until now reaches the stored
        // value.
        if (library.getCooldown(id) > now) return;
        IManaCore mana = player.getCapability(ModCapabilities.MANA_CORE);
        // The origin is checked at cast time as well as when saving.
        String foreign = Origins.checkSpell(player, spell);
        if (foreign != null) {
            player.displayClientMessage(Component.translatable("message.tbatec.save." + foreign), true);
            return;
        }
        if (mana == null) return;
        MageClass casting = Origins.castingClass(player);
        if (!MageClass.isUnlocked(spell.getShape(), casting, mana.getColor())) {
            player.displayClientMessage(Origins.lockMessage(
                    casting, spell.getShape(), mana.getColor()), true);
            return;
        }

        // Checks against the base ranges for shape, colour, stage and deviant, not the
        // class-adjusted limits save uses.
        if (!spell.isWithinRanges(SpellData.rangesFor(spell.getShape(),
                mana.getColor(), mana.getStage(), spell.getDeviant()))) {
            player.displayClientMessage(Component.translatable("message.tbatec.save.core_limits"), true);
            return;
        }
        // A pure spell takes its mastery from the caster's affinity.
        SpellData.Element resolvedElement = spell.isPure() ? ManaArts.affinity(player) : spell.getElement();
        // Mastery is 0 when no element resolves, for example a pure spell with no affinity.
        double mastery = resolvedElement == null ? 0 : mana.getMastery(resolvedElement);
        SpellData effective = ManaArts.atRank(spell.createEffective(mastery),
                mana.getColor(), mana.getStage());
        // The slow factor used for channels and wind-ups; toggles and instant casts do not use it.
        float encumbrance = MageClass.castingSlow(casting, mana.getColor(), effective.getShape());
        // From here on cost and behaviour come from the effective spell, not the saved one.
        if (!player.isCreative() && mana.getCurrentMana() < effective.getCost()) {
            SpellParticleEffects.exhausted(player);
            return;
        }
        if (effective.isToggle()) {
            // A toggle pays its full cost once up front, then upkeep each tick through
            // tickChannels.
            if (!player.isCreative()) mana.spendOnSpells(player, List.of(new ManaCoreData.SpellPayment(
                    ManaArts.practised(player, effective), effective.getCost(), 1, 1)));
            startToggle(player, effective);
            if (effective.isPure()) ManaArts.castSound(player, effective);
            else SpellParticleEffects.castSound(player, effective.getElement(), player.position());
            sync(player, "");
            return;
        }
        if (effective.isHeld()) {
            // A held spell pays its cost up front with its own element, then per-second mana while
            // it runs; its cooldown starts only when it stops.
            if (!player.isCreative()) mana.spendOnSpells(player, List.of(new ManaCoreData.SpellPayment(
                    effective.getElement(), effective.getCost(), 1, 1)));
            CHANNELS.put(player.getUUID(), new Channel(player, effective));
            castingSlow(player, encumbrance);
            SpellParticleEffects.castSound(player, effective.getElement(), player.position());
            sync(player, "");
            return;
        }
        // Charged spells wind up first.
        int gathering = MageClass.windup(casting, mana.getColor(), effective.getShape());
        if (gathering > 0) {
            GATHERING.put(player.getUUID(), new Gather(player, effective, gathering));
            castingSlow(player, encumbrance);
            sync(player, "");
            return;
        }
        // No wind-up: cast now, spend mana and start the cooldown.
        release(player, library, mana, effective, now);
    }

    public static void setLoadout(ServerPlayer player, List<UUID> requested) {
        boolean accepted = new Spells(player).setLoadout(requested);
        // A rejected loadout leaves running spells untouched; an accepted one stops those no
        // longer equipped.
        if (accepted) stopUnequipped(player, requested);
        sync(player, accepted ? "loadout" : "invalid_loadout");
    }

    /** Game time of each player's last preset switch. */
    private static final Map<UUID, Long> LAST_PRESET_SWITCH =
            new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Ticks for which the incoming preset's spells are held on cooldown after a switch.
     */
    public static final int PRESET_SWITCH_COOLDOWN = 20;

    public static void switchPreset(ServerPlayer player, int index) {
        // Only presets 0 to 2 exist; other indices are ignored without a sync.
        if (index < 0 || index >= 3) return;
        long now = player.server.overworld().getGameTime();
        Long last = LAST_PRESET_SWITCH.get(player.getUUID());
        // A switch less than 4 ticks after the last one is refused but still synced; if now is
        // earlier than the stored time, the switch goes ahead.
        if (last != null && now >= last && now - last < 4L)
        { sync(player, "preset"); return; }
        LAST_PRESET_SWITCH.put(player.getUUID(), now);
        Spells library = new Spells(player);
        // Choosing the active preset only records the time. Otherwise, at now = 1000 the incoming
        // spells are held until 1020.
        if (library.getActivePreset() != index) {
            List<UUID> incoming = library.switchPreset(index);
            stopUnequipped(player, incoming);
            library.holdCooldowns(incoming, now + PRESET_SWITCH_COOLDOWN);
        }
        sync(player, "preset");
    }

    // Stops the channel and toggles whose spells are no longer in the loadout.
    private static void stopUnequipped(ServerPlayer player, List<UUID> loadout) {
        // Stops the channel and toggles whose spells are missing from the given loadout.
        Channel channel = CHANNELS.get(player.getUUID());
        if (channel != null && !loadout.contains(channel.spellData.getId())) {
            stopChannel(player);
        }
        Map<UUID, Toggle> toggles = TOGGLES.get(player.getUUID());
        if (toggles != null) for (UUID id : List.copyOf(toggles.keySet()))
            if (!loadout.contains(id)) stopToggle(player, id);
    }


    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Runs one SpellDefense post-tick pass for the player, with a constructed event,
            // before the first sync.
            SpellDefense.onTick(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(player));
            sync(player, "");
        }
    }

    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only resyncs; no casting state is changed on respawn.
        if (event.getEntity() instanceof ServerPlayer player) sync(player, "");
    }

    /** Nothing in progress survives a dimension change. */
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            stopGathering(player);
            stopChannel(player);
            stopToggles(player);
            sync(player, "");
        }
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drops the debounce entry; the stop calls below skip sync because the player has
            // disconnected.
            LAST_PRESET_SWITCH.remove(player.getUUID());
            stopGathering(player);
            stopChannel(player);
            stopToggles(player);
        }
    }

    /** Death ends every charge, channel and toggle. */
    public static void onDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The wind-up is dropped without cooldown; the channel and toggles start their
            // cooldowns through their stop methods.
            stopGathering(player);
            stopChannel(player);
            stopToggles(player);
        }
    }

    public static void onStopping(ServerStoppingEvent event) {
        // Goes through the stop methods so cooldowns are recorded; copies are taken because those
        // methods remove entries.
        for (Channel channel : List.copyOf(CHANNELS.values())) stopChannel(channel.serverPlayer);
        for (Map<UUID, Toggle> toggles : List.copyOf(TOGGLES.values()))
            stopToggles(toggles.values().iterator().next().serverPlayer);
    }

    public static void onClonePlayer(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original) {
            // The old entity's channel and toggles are stopped; its wind-up is not touched here.
            stopChannel(original);
            stopToggles(original);
        }
        // The TBATECSpells persistent tag is copied to the new entity when present.
        if (event.getOriginal().getPersistentData().contains("TBATECSpells"))
            event.getEntity().getPersistentData().put("TBATECSpells",
                    event.getOriginal().getPersistentData().getCompound("TBATECSpells").copy());
    }

    private static void startToggle(ServerPlayer player, SpellData spell) {
        // RealmHooks.onCast is called first. A player can have one toggle per shape, so an active
        // toggle of the same shape is stopped, with its cooldown, before the new one is stored.
        RealmHooks.onCast(player, spell);
        Map<UUID, Toggle> active = TOGGLES.get(player.getUUID());
        if (active != null) for (Toggle toggle : List.copyOf(active.values()))
            if (toggle.spellData.getShape() == spell.getShape()) stopToggle(player, toggle.spellData.getId());
        Toggle toggle = new Toggle(player, spell);
        TOGGLES.computeIfAbsent(player.getUUID(), unused -> new HashMap<>()).put(spell.getId(), toggle);
    }
}
