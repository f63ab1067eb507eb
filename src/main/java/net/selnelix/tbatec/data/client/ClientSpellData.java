/*
 * Mirrors the server's spell state on the client and turns player input into requests to the
 * server. update rebuilds spells, the active loadout, preset sizes, selection, toggles, active
 * spells, gathering and cooldowns from a synced tag. Loadout edits and preset switches are only
 * requested here and take effect when the next update arrives. tick advances a local counter that
 * times preset requests, hold resends and gather progress, and advances the server tick to
 * extrapolate cooldowns.
 */
package net.selnelix.tbatec.data.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.selnelix.tbatec.client.screen.SpellBuilderScreen;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.network.packet.SpellActionPayload;
import net.selnelix.tbatec.network.packet.SpellLoadoutPayload;
import net.selnelix.tbatec.network.packet.SpellPresetPayload;
import net.selnelix.tbatec.spell.ManaArts;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellLoadout;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

public final class ClientSpellData {
    private static final long SELECTION_DURATION_NANOS = TimeUnit.MILLISECONDS.toNanos(160);

    private static List<SpellData> spells = List.of();
    private static List<SpellData> loadout = List.of();
    private static int preset;
    /* presetSizes holds the size of each preset; loadout holds the active preset's spells. */
    private static int pendingPreset = -1;
    /**
     * Starts far in the past so the six-tick throttle in switchPreset never blocks the first
     * request: with ticks at 0 the gap is 1000.
     */
    private static long presetRequestedAt = -1000;
    private static int[] presetSizes = new int[3];
    private static UUID selected;
    /**
     * Server-computed effective spells keyed by id, rebuilt from scratch on each update and
     * preferred by createEffective over local derivation.
     */
    private static final Map<UUID, SpellData> activeSpells = new HashMap<>();
    private static Set<UUID> toggles = Set.of();
    /**
     * Per spell-id string, the server tick at which its cooldown ends, compared in getCooldown
     * against an estimate of the current server tick.
     */
    private static CompoundTag cooldowns = new CompoundTag();
    private static final Map<UUID, SpellCooldownAnimation> cooldownAnimations = new HashMap<>();
    private static long serverTick;
    private static long receivedTick;
    private static long ticks;
    private static long selectionChangedAtNanos;
    private static int direction;
    private static boolean castWasDown;
    private static UUID heldSpell;
    private static long lastHoldTick;
    private static UUID gathering;
    private static int gatherTotal;
    private static long gatherStart;
    private static long gatherNonce = Long.MIN_VALUE;

    /**
     * Returns the server's active copy when one exists; otherwise derives one locally from the
     * element's mastery, then ranks it by the current core color and stage.
     */
    public static SpellData createEffective(SpellData spell) {
        var active = activeSpells.get(spell.getId());
        if (active != null) return active;
        return ManaArts.atRank(spell.createEffective(ClientData.getMastery(spell.getElement())),
                ClientData.getColor(), ClientData.getStage());
    }

    public static boolean isHeld(SpellData spell) {
        return activeSpells.containsKey(spell.getId()) && spell.isHeld();
    }

    public static boolean isToggled(SpellData spell) {
        return toggles.contains(spell.getId());
    }

    public static List<SpellData> getSpells() {
        return spells;
    }

    public static List<SpellData> getLoadout() {
        return loadout;
    }

    public static void setLoadout(List<UUID> ids) {
        ModNetworking.sendToServer(new SpellLoadoutPayload(ids));
    }

    public static int getPreset() {
        return preset;
    }

    /**
     * The active preset reports the live loadout size and the others report the counts taken at
     * the last update; a non-active index outside 0 to 2 throws.
     */
    public static int getPresetSize(int index) {
        return index == preset ? loadout.size() : presetSizes[index];
    }

    /**
     * Also refused when the index is already the target, and for six ticks after any request: a
     * request at tick 100 allows the next at 106 at the earliest. Any held spell is released
     * before sending.
     */
    public static boolean switchPreset(int index) {
        if (index == targetPreset()
                /* A pending request, or one sent only moments ago, blocks another switch. */
                || pendingPreset >= 0 || ticks - presetRequestedAt < 6) return false;
        releaseCast();
        pendingPreset = index;
        presetRequestedAt = ticks;
        ModNetworking.sendToServer(new SpellPresetPayload(index));
        return true;
    }

    public static int targetPreset() {
        // A request unanswered for more than 40 ticks is dropped: one made at tick 100 stops
        // counting at tick 141, and the confirmed preset is returned again.
        if (pendingPreset >= 0 && ticks - presetRequestedAt > 40) pendingPreset = -1;
        return pendingPreset >= 0 ? pendingPreset : preset;
    }

    public static String presetName(int index) {
        return switch (index) {
            case 0 -> "I";
            case 1 -> "II";
            default -> "III";
        };
    }

    public static int getSelectedIndex() {
        for (var index = 0; index < loadout.size(); index++) {
            if (loadout.get(index).getId().equals(selected)) return index;
        }
        return 0;
    }

    public static SpellData getSelectedSpell() {
        return loadout.isEmpty() ? null : loadout.get(getSelectedIndex());
    }

    /**
     * A non-empty save is forwarded to an open spell builder screen as a save result, and the
     * value preset also marks the reply to a preset switch.
     */
    public static void update(CompoundTag tag, String save) {
        var list = new ArrayList<SpellData>();
        var tags = tag.getList("Spells", Tag.TAG_COMPOUND);
        for (var index = 0; index < tags.size(); index++) {
            list.add(SpellData.readNbt(tags.getCompound(index)));
        }

        spells = List.copyOf(list);
        // Each stored id is resolved against the freshly read spells; an id with no matching spell
        // throws.
        loadout = SpellLoadout.read(tag, spells).stream()
                .map(id -> spells.stream().filter(spell -> spell.getId().equals(id)).findFirst().orElseThrow())
                .toList();
        preset = SpellLoadout.activePreset(tag);
        for (var index = 0; index < 3; index++) {
            presetSizes[index] = SpellLoadout.readPreset(tag, index, spells).size();
        }
        /* The active preset catches up with the request; the selection follows only when
         the switch itself reports where to land (else stepping stays intact). */
        if ("preset".equals(save)) pendingPreset = -1;
        if (selected == null
                || loadout.stream().noneMatch(spell -> spell.getId().equals(selected))
                || "preset".equals(save) && tag.hasUUID("Selected")) {
            selected = tag.hasUUID("Selected")
                    ? tag.getUUID("Selected")
                    : loadout.isEmpty() ? null : loadout.getFirst().getId();
        }
        var tagged = new HashSet<UUID>();
        for (var toggle : tag.getList("Toggles", Tag.TAG_INT_ARRAY)) {
            tagged.add(NbtUtils.loadUUID(toggle));
        }
        toggles = Set.copyOf(tagged);
        activeSpells.clear();
        var active = tag.getList("ActiveSpells", Tag.TAG_COMPOUND);
        for (var index = 0; index < active.size(); index++) {
            var effective = SpellData.readNbt(active.getCompound(index));
            activeSpells.put(effective.getId(), effective);
        }
        var casting = tag.hasUUID("Gathering") ? tag.getUUID("Gathering") : null;
        var nonce = tag.getLong("GatherStart");
        if (casting == null) {
            gathering = null;
        } else if (!casting.equals(gathering) || nonce != gatherNonce) {
            gathering = casting;
            gatherNonce = nonce;
            gatherTotal = Math.max(1, tag.getInt("GatherTicks"));
            gatherStart = ticks;
        }
        cooldowns = tag.getCompound("Cooldowns").copy();
        serverTick = tag.getLong("ServerTick");
        receivedTick = ticks;
        cooldownAnimations.keySet().retainAll(spells.stream().map(SpellData::getId).toList());
        updateCooldownAnimations();
        if (!save.isEmpty() && Minecraft.getInstance().screen instanceof SpellBuilderScreen screen) {
            screen.onSaveResult(save, tag.hasUUID("LibrarySpell") ? tag.getUUID("LibrarySpell") : null);
        }
    }

    /**
     * floorMod wraps in both directions: with three spells and index 0, a change of -1 selects
     * index 2. The sign of change sets the scroll direction.
     */
    public static void cycle(int change) {
        // Ignored while a preset switch is still pending.
        if (loadout.isEmpty() || targetPreset() != preset) return;
        releaseCast();
        selected = loadout.get(Math.floorMod(getSelectedIndex() + change, loadout.size())).getId();
        selectionChangedAtNanos = System.nanoTime();
        direction = Integer.signum(change);
        ModNetworking.sendToServer(new SpellActionPayload(0, selected));
    }

    public static void cast() {
        var spell = getSelectedSpell();
        if (spell != null) ModNetworking.sendToServer(new SpellActionPayload(1, spell.getId()));
    }

    /**
     * When held is false nothing is cast and any held spell is released. Otherwise a cast fires
     * only when castWasDown was false and the input is down or pulsed.
     */
    public static void castInput(boolean down, boolean pulsed, boolean held) {
        if (!held) {
            releaseCast();
            castWasDown = down;
            return;
        }
        if (!down) releaseCast();
        if (!castWasDown && (down || pulsed)) {
            var cast = getSelectedSpell();
            cast();
            /* Held spells keep sending hold updates until released. */
            if (cast != null && cast.isHeld()) {
                heldSpell = cast.getId();
                lastHoldTick = ticks;
                /* Taps that would end right away release immediately instead. */
                if (!down) releaseCast();
            }
        }
        // While down, the held spell is refreshed every five ticks: with lastHoldTick 10, updates
        // go out at 15, 20 and so on.
        if (down && heldSpell != null && ticks - lastHoldTick >= 5) {
            ModNetworking.sendToServer(new SpellActionPayload(5, heldSpell));
            lastHoldTick = ticks;
        }
        castWasDown = down;
    }

    public static void releaseCast() {
        // The release is sent only while a connection exists, but the held spell is forgotten
        // either way.
        if (heldSpell != null && Minecraft.getInstance().getConnection() != null)
            ModNetworking.sendToServer(new SpellActionPayload(4, heldSpell));
        heldSpell = null;
    }

    public static float gatherProgress(SpellData spell, float partialTick) {
        if (gathering == null || !gathering.equals(spell.getId())) return -1;
        // Elapsed local ticks plus the partial tick, divided by the total: 10 ticks into a 20-tick
        // gather with partial tick 0.5 gives 0.525.
        var progress = (ticks - gatherStart + partialTick) / gatherTotal;
        // Safety net: stop if the clear never arrives.
        if (progress > 1.5f) {
            gathering = null;
            return -1;
        }
        return Math.min(1, progress);
    }

    public static long getCooldown(SpellData spell) {
        // Missing entries read as 0, so a spell never put on cooldown reports 0. Example: end tick
        // 1200, server tick 1000 and 30 local ticks since receipt leave 170.
        return Math.max(0, cooldowns.getLong(spell.getId().toString()) - (serverTick + ticks - receivedTick));
    }

    public static int getCooldownFrame(SpellData spell) {
        var animation = cooldownAnimations.get(spell.getId());
        return animation == null ? 0 : animation.frame(System.nanoTime());
    }

    public static void tick() {
        // Ticks stop while the game is paused, which freezes cooldowns, gather progress and preset
        // timeouts.
        if (!Minecraft.getInstance().isPaused()) ticks++;
        updateCooldownAnimations();
    }

    public static float getScrollOffset() {
        var progress = Math.min(1f, (float) (System.nanoTime() - selectionChangedAtNanos) / SELECTION_DURATION_NANOS);
        // Quadratic ease from 27 units in the scroll direction down to zero: 80 ms after a change,
        // progress is 0.5 and the offset is 6.75 times direction.
        return direction * 27 * (1f - progress) * (1f - progress);
    }

    public static void clear() {
        gathering = null;
        spells = List.of();
        loadout = List.of();
        preset = 0;
        pendingPreset = -1;
        presetRequestedAt = -1000;
        presetSizes = new int[3];
        selected = null;
        cooldowns = new CompoundTag();
        selectionChangedAtNanos = 0;
        receivedTick = 0;
        serverTick = 0;
        ticks = 0;
        direction = 0;
        cooldownAnimations.clear();
        toggles = Set.of();
        activeSpells.clear();
        heldSpell = null;
        castWasDown = false;
        lastHoldTick = 0;
    }

    private static void updateCooldownAnimations() {
        var time = System.nanoTime();
        for (var spell : spells) {
            cooldownAnimations
                    .computeIfAbsent(spell.getId(), id -> new SpellCooldownAnimation())
                    .update(getCooldown(spell), time);
        }
    }
}
