/*
 * Server-wide saved data, kept in the overworld's storage. It holds every registered gate, keyed
 * by dimension and position, and for each player UUID the gate keys they discovered. Anchor block
 * entities register themselves here. visible, discover and destinations decide what a player sees,
 * and one known anchor reveals every anchor with the same site name in that dimension within
 * CLUSTER blocks. openMenu sends the chooser payload, choose validates, charges and arms the
 * anchor, and stepOnRune hands an armed gate's trip to GateWarps. Each change to either map calls
 * setDirty so the data is saved.
 */
package net.selnelix.tbatec.gate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.network.packet.GateMenuPayload;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Which gates exist, and which of them a given player has found.
 */
public class GateNetwork extends SavedData {

    /** Anchors of the same site within this distance count as one site. */
    public static final int CLUSTER = 400;

    /** Maximum distance from the anchor at which a destination can be chosen. */
    public static final int USE_RANGE = 8;

    /**
     * Name under which the data is kept in the overworld's data storage.
     */
    private static final String NAME = "tbatec_gates";

    /**
     * Record equality covers all four fields, which is how register tells a renamed anchor from an
     * unchanged one.
     */
    public record Gate(ResourceKey<Level> dim, BlockPos pos, String site, String gate) {

        public String key() {
            return GateNetwork.key(dim, pos);
        }

        /**
         * Horizontal distance only, ignoring Y. From x 0, z 0 to x 300, z 400 gives 500.
         */
        public double distance(Gate other) {
            double dx = pos.getX() - other.pos.getX();
            double dz = pos.getZ() - other.pos.getZ();
            return Math.sqrt(dx * dx + dz * dz);
        }

        public boolean sameSite(Gate other) {
            // Needs the same site name, the same dimension and at most 400 horizontal blocks
            // between the two anchors.
            return site.equals(other.site) && dim.equals(other.dim) && distance(other) <= CLUSTER;
        }
    }

    /**
     * Insertion order fixes the iteration order used by all, destinations before sorting, and
     * save.
     */
    private final Map<String, Gate> gates = new LinkedHashMap<>();
    /**
     * Holds gate keys. Visibility is derived from them through sameSite rather than stored per
     * gate.
     */
    private final Map<UUID, Set<String>> discovered = new HashMap<>();

    public static String key(ResourceKey<Level> dim, BlockPos pos) {
        // Yields text such as minecraft:overworld|10,64,-3. It is also the destination key sent to
        // and received from clients.
        return dim.location() + "|" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    public static GateNetwork get(MinecraftServer server) {
        // Always read from the overworld, so gates of every dimension share one instance.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GateNetwork::new, GateNetwork::load, null), NAME);
    }

    // --- registry ------------------------------------------------------------------------------

    public void register(ServerLevel level, BlockPos pos, String site, String name) {
        var gate = new Gate(level.dimension(), pos.immutable(), site, name);
        // put returns the previous entry. Dirty is only set for a new gate or changed names, so
        // re-registering on every load writes nothing.
        if (!gate.equals(gates.put(gate.key(), gate))) setDirty();
    }

    public void unregister(ServerLevel level, BlockPos pos) {
        var key = key(level.dimension(), pos);
        if (gates.remove(key) != null) {
            // Drops the key from every player's set. A player who knew the site only through this
            // anchor loses sight of the whole site.
            discovered.values().forEach(found -> found.remove(key));
            setDirty();
        }
    }

    public Gate gate(String key) {
        return gates.get(key);
    }

    public List<Gate> all() {
        return List.copyOf(gates.values());
    }

    // --- discovery -----------------------------------------------------------------------------

    /** Seeing one anchor of a site means having seen all of them. */
    public boolean visible(UUID player, Gate gate) {
        // Keys of gates no longer registered are skipped, since gates.get returns null for them.
        var found = discovered.get(player);
        if (found == null) return false;
        for (var key : found) {
            var known = gates.get(key);
            if (known != null && known.sameSite(gate)) return true;
        }
        return false;
    }

    /** Record a discovery. Returns whether there was anything new to learn. */
    public boolean discover(ServerPlayer player, ServerLevel level, BlockPos pos, boolean announce) {
        var gate = gates.get(key(level.dimension(), pos));
        // Nothing is recorded when the gate is unregistered or its site is already visible, so the
        // periodic call from anchor ticks stays quiet.
        if (gate == null || visible(player.getUUID(), gate)) return false;
        discovered.computeIfAbsent(player.getUUID(), uuid -> new HashSet<>()).add(gate.key());
        setDirty();

        if (announce) {
            // Announce the site together with how many gates it has.
            long found = gates.values().stream().filter(candidate -> candidate.sameSite(gate)).count();
            player.displayClientMessage(Component
                    .translatable("message.tbatec.gate.discovered", siteName(gate.site))
                    .withStyle(ChatFormatting.AQUA)
                    .append(Component.literal(" (" + found + ")").withStyle(ChatFormatting.GRAY)), false);
            level.playSound(null, pos, ModGates.GATE_ARM.get(), SoundSource.BLOCKS, 0.5F, 1.6F);
        }
        return true;
    }

    public void discoverAll(ServerPlayer player) {
        // Adds only the keys registered right now. Later gates become visible only through
        // sameSite with one of these.
        discovered.computeIfAbsent(player.getUUID(), uuid -> new HashSet<>()).addAll(gates.keySet());
        setDirty();
    }

    public void forget(ServerPlayer player) {
        if (discovered.remove(player.getUUID()) != null) setDirty();
    }

    public List<Gate> destinations(ServerPlayer player, Gate from) {
        var result = new ArrayList<Gate>();
        for (var gate : gates.values()) {
            // Keeps visible gates in from's dimension, excluding from itself.
            if (!gate.equals(from) && gate.dim.equals(from.dim) && visible(player.getUUID(), gate)) {
                result.add(gate);
            }
        }
        // Own site first, then by site name, then nearby before far.
        result.sort(Comparator.comparing((Gate gate) -> !gate.sameSite(from))
                .thenComparing(Gate::site)
                .thenComparingDouble(from::distance));
        return result;
    }

    /** Mana cost grows with distance, capped at 400. */
    public static int cost(Gate from, Gate to) {
        // 500 blocks costs 20 + 12.5, truncated to 32. Even zero distance costs 20, and the 400
        // cap is reached at 15200 blocks.
        return (int) Math.min(400, 20 + from.distance(to) / 40);
    }

    public static Component siteName(String site) {
        return Component.translatableWithFallback("gate.tbatec.site." + site, pretty(site));
    }

    public static String pretty(String text) {
        var result = new StringBuilder();
        // "old_mill" gives "Old Mill". Empty pieces from doubled or edge underscores are skipped,
        // and letters after the first keep their case.
        for (var word : text.split("_")) if (!word.isEmpty()) {
            result.append(result.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    // --- actions -------------------------------------------------------------------------------

    private static GateAnchorBlockEntity anchorAt(ServerLevel level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof GateAnchorBlockEntity be ? be : null;
    }

    private static ItemStack crestInHand(ServerPlayer player) {
        for (var hand : InteractionHand.values()) {
            var stack = player.getItemInHand(hand);
            // A crest counts only while it has charges left, that is damage below max. The main
            // hand is checked before the offhand.
            if (stack.getItem() instanceof TeleportationCrestItem && stack.getDamageValue() < stack.getMaxDamage()) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Open the chooser for an anchor. The anchor itself is registered and
     * counted as discovered first.
     */
    public static void openMenu(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        var entity = anchorAt(level, pos);
        if (entity == null) return;

        var network = get(level.getServer());
        // Registering first guarantees the gate lookup below finds an entry for this anchor.
        network.register(level, pos, entity.site(), entity.gate());
        network.discover(player, level, pos, true);
        var from = network.gate(key(level.dimension(), pos));

        var entries = new ArrayList<GateMenuPayload.Entry>();
        for (var to : network.destinations(player, from)) {
            // Entries stop at 256. They come in sorted order, so the farthest or lowest-ranked
            // ones are dropped.
            if (entries.size() >= 256) break;
            entries.add(new GateMenuPayload.Entry(
                    to.key(), to.site, to.gate,
                    to.pos.getX(), to.pos.getZ(),
                    cost(from, to),
                    (int) from.distance(to),
                    to.sameSite(from)
            ));
        }

        var mana = player.getCapability(ModCapabilities.MANA_CORE);
        var crest = crestInHand(player);
        PacketDistributor.sendToPlayer(player, new GateMenuPayload(
                pos, from.site, from.gate, entries,
                mana == null ? 0 : (float) mana.getCurrentMana(),
                crest.isEmpty() ? 0 : crest.getMaxDamage() - crest.getDamageValue(),
                player.isCreative()
        ));
    }

    /** Arm the anchor for a destination, paid with a crest charge or with mana. */
    public static void choose(ServerPlayer player, BlockPos pos, String destinationKey) {
        ServerLevel level = player.serverLevel();
        var entity = anchorAt(level, pos);
        if (entity == null) return;
        // Compares squared distance to 64, so the player must be within 8 blocks of the anchor's
        // centre.
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > USE_RANGE * USE_RANGE) return;

        var network = get(level.getServer());
        var from = network.gate(key(level.dimension(), pos));
        var to = network.gate(destinationKey);
        // The key comes from the client, so it must name a registered gate other than this one in
        // the same dimension.
        if (from == null || to == null || to.equals(from) || !to.dim.equals(from.dim)) return;
        // The destination must have been discovered by this player.
        if (!network.visible(player.getUUID(), to)) return;

        ServerLevel destLevel = level.getServer().getLevel(to.dim);
        // If the block at the destination is no longer an anchor, the entry is unregistered and
        // the player is told.
        if (destLevel == null || !(destLevel.getBlockState(to.pos).getBlock() instanceof GateAnchorBlock)) {
            if (destLevel != null) network.unregister(destLevel, to.pos); // the anchor is gone
            player.displayClientMessage(Component.translatable("message.tbatec.gate.gone")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        int cost = cost(from, to);
        // Creative players pay nothing. Otherwise a usable crest pays one charge whatever the
        // cost, and mana is used only without one and only when it covers the full cost.
        if (!player.isCreative()) {
            var crest = crestInHand(player);
            if (!crest.isEmpty()) {
                // The slot is picked by comparing stack identity with the main hand, falling back
                // to the offhand.
                crest.hurtAndBreak(1, player, player.getMainHandItem() == crest
                        ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            } else {
                var mana = player.getCapability(ModCapabilities.MANA_CORE);
                if (mana == null || mana.getCurrentMana() < cost) {
                    player.displayClientMessage(Component
                            .translatable("message.tbatec.gate.no_mana", cost)
                            .withStyle(ChatFormatting.RED), true);
                    return;
                }
                mana.consumeMana(player, cost);
            }
        }

        // Arms the origin anchor. The destination key is stored there and read back by stepOnRune.
        entity.arm(to.key(), level.getGameTime());
        level.playSound(null, pos, ModGates.GATE_ARM.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        player.displayClientMessage(Component
                .translatable("message.tbatec.gate.open", siteName(to.site), GateAnchorBlockEntity.WINDOW / 20)
                .withStyle(ChatFormatting.AQUA), true);
    }

    /** A step on a rune of an armed gate starts the trip. */
    public static void stepOnRune(ServerPlayer player, BlockPos rune) {
        ServerLevel level = player.serverLevel();
        // Searches a box of the same size as the anchor's rune scan, centred on the rune, so any
        // anchor whose scan could include it is found. The first armed anchor listing the rune
        // ends the search, even if its destination has since been unregistered.
        for (BlockPos near : BlockPos.betweenClosed(rune.offset(-GateAnchorBlockEntity.REACH, -1, -GateAnchorBlockEntity.REACH),
                rune.offset(GateAnchorBlockEntity.REACH, 1, GateAnchorBlockEntity.REACH))) {
            var entity = anchorAt(level, near);
            if (entity != null && entity.armed(level.getGameTime()) && entity.runes().contains(rune)) {
                var destination = get(level.getServer()).gate(entity.destination());
                if (destination != null) GateWarps.begin(player, entity, destination);
                return;
            }
        }
    }

    // --- persistence ---------------------------------------------------------------------------

    public static GateNetwork load(CompoundTag tag, HolderLookup.Provider registries) {
        var network = new GateNetwork();
        // Reads back the same field names that save writes.
        for (Tag raw : tag.getList("Gates", Tag.TAG_COMPOUND)) {
            var entry = (CompoundTag) raw;
            var dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(entry.getString("Dim")));
            var gate = new Gate(dim, BlockPos.of(entry.getLong("Pos")), entry.getString("Site"), entry.getString("Gate"));
            network.gates.put(gate.key(), gate);
        }

        var knownBy = tag.getCompound("Discovered");
        for (var uuid : knownBy.getAllKeys()) {
            var found = new HashSet<String>();
            // Each key of Discovered is a player UUID string holding a list of gate keys.
            for (Tag key : knownBy.getList(uuid, Tag.TAG_STRING)) found.add(key.getAsString());
            network.discovered.put(UUID.fromString(uuid), found);
        }
        return network;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        var gates = new ListTag();
        for (var gate : this.gates.values()) {
            var entry = new CompoundTag();
            entry.putString("Dim", gate.dim.location().toString());
            // The position is packed with asLong and restored with BlockPos.of in load.
            entry.putLong("Pos", gate.pos.asLong());
            entry.putString("Site", gate.site);
            entry.putString("Gate", gate.gate);
            gates.add(entry);
        }
        tag.put("Gates", gates);

        var knownBy = new CompoundTag();
        discovered.forEach((uuid, found) -> {
            var list = new ListTag();
            found.forEach(key -> list.add(StringTag.valueOf(key)));
            knownBy.put(uuid.toString(), list);
        });
        tag.put("Discovered", knownBy);
        return tag;
    }
}
