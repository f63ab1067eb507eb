package net.selnelix.tbatec.spell;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Active loadout helpers: at most {@link #LIMIT} spells cast. Pure
 * functions over the owned spell list.
 */
public final class SpellLoadout {
    public static final int LIMIT = 9;
    /** Number of saved loadout presets. */
    public static final int PRESETS = 3;

    /** UUIDs that cast, in order: the Loadout list (without one: the first
     *  {@link #LIMIT} owned spells, in owned order), validated against the
     *  spells actually still owned — tampered or stale NBT can't smuggle in
     *  spells you don't know. */
    public static List<UUID> read(CompoundTag tag, List<SpellData> owned) {
        // The fallback applies only when there is no Loadout list at all. A stored empty list
        // gives an empty loadout.
        if (!tag.contains("Loadout", Tag.TAG_LIST)) {
            return owned.stream().limit(LIMIT).map(SpellData::getId).toList();
        }
        List<UUID> ids = new ArrayList<>();
        ListTag list = tag.getList("Loadout", Tag.TAG_COMPOUND);
        // The LIMIT counts accepted ids only, so skipped rows don't use up slots.
        for (int i = 0; i < list.size() && ids.size() < LIMIT; i++) {
            CompoundTag row = list.getCompound(i);
            if (!row.hasUUID("Id")) continue;
            UUID id = row.getUUID("Id");
            // Duplicates and spells no longer owned are dropped silently.
            if (!ids.contains(id) && owned.stream().anyMatch(s -> s.getId().equals(id))) ids.add(id);
        }
        return List.copyOf(ids);
    }

    /**
     * The ids are stored unfiltered. read re-validates them on load.
     */
    public static void write(CompoundTag tag, List<UUID> ids) {
        ListTag list = new ListTag();
        for (UUID id : ids) {
            CompoundTag row = new CompoundTag();
            row.putUUID("Id", id);
            list.add(row);
        }
        tag.put("Loadout", list);
    }

    // --- Presets ---------------------------------------------------------------
    // Up to PRESETS saved loadouts under "Presets"; the active preset is
    // read from "Loadout".

    public static int activePreset(CompoundTag tag) {
        // A missing Preset yields 0; out-of-range values clamp, e.g. 7 becomes 2.
        return Math.clamp(tag.getInt("Preset"), 0, PRESETS - 1);
    }

    /** A preset's stored loadout; the active preset IS the live "Loadout". */
    public static List<UUID> readPreset(CompoundTag tag, int preset, List<SpellData> owned) {
        if (preset == activePreset(tag)) return read(tag, owned);
        ListTag all = tag.getList("Presets", Tag.TAG_COMPOUND);
        if (preset < 0 || preset >= all.size()) return List.of();
        CompoundTag row = all.getCompound(preset);
        // The contains check stops read's default of the first owned spells, so a never-saved
        // preset reads as empty.
        return row.contains("Loadout", Tag.TAG_LIST) ? read(row, owned) : List.of();
    }

    /**
     * Only the Presets row is written. For the active preset, readPreset keeps returning the live
     * Loadout.
     */
    public static void writePreset(CompoundTag tag, int preset, List<UUID> ids) {
        ListTag all = tag.getList("Presets", Tag.TAG_COMPOUND);
        while (all.size() < PRESETS) all.add(new CompoundTag());
        CompoundTag row = new CompoundTag();
        write(row, ids);
        all.set(preset, row);
        tag.put("Presets", all);
    }

    /** No unknown spells, no duplicates, at most {@link #LIMIT}. */
    public static boolean isValid(List<UUID> requested, List<SpellData> owned) {
        // An empty list is valid.
        return requested.size() <= LIMIT
                && requested.stream().distinct().count() == requested.size()
                && requested.stream().allMatch(id -> owned.stream().anyMatch(s -> s.getId().equals(id)));
    }
}
