/*
 * Keeps a player's custom spells, loadout, loadout presets, selected spell and per-spell cooldowns
 * in one compound under KEY in the player's persistent data. Each method reads a copy through
 * getState, edits that copy and stores the whole compound back with write, so edits are seen only
 * after write runs. Spells are saved as a list of compounds and are migrated and clamped every
 * time they are read. setCustomSpells also drops loadout entries, cooldowns and a selection that
 * refer to spells no longer in the list.
 */
package net.selnelix.tbatec.capabilities.spells;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellLoadout;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

public class Spells implements ISpells {
    public static final String KEY = "TBATECSpells";
    /**
     * Caps both how many stored spells are read and how many may be written.
     */
    public static final int LIMIT = 64;
    private final Player player;

    public Spells(final Player player) {
        this.player = player;
    }

    @Override
    public List<SpellData> getCustomSpells() {
        List<SpellData> result = new ArrayList<>();
        ListTag t = getState().getList("Spells", Tag.TAG_COMPOUND);
        // Entries past LIMIT are ignored on read.
        for (int i = 0; i < Math.min(t.size(), LIMIT); i++) {
            try {
                SpellData spell = SpellData.readNbt(t.getCompound(i));
                // Migration runs before clamping, so clampToRanges sees the migrated values.
                migrate(spell);
                spell.clampToRanges();
                result.add(spell);
            } catch (IllegalArgumentException ignored) {}
        }
        return result;
    }

    // Upgrades saved Burst Step and Iron Skin spells to the current format,
    // keeping the saved name across the cost recomputation.
    private static void migrate(SpellData spell) {
        if (spell.getShape() == SpellData.Shape.BURST_STEP) {
            SpellData.StatsRange r = SpellData.SpellRanges.RANGES.get(SpellData.Shape.BURST_STEP);
            spell.setRange(r.maxRange());
            spell.setCooldown(Math.clamp(spell.getCooldown(), r.minCd(), r.maxCd()));
            spell.setPower(Math.clamp(spell.getPower(), r.minPower(), r.maxPower() * 12));
            String name = spell.getName();
            spell.recomputeCost();
            spell.setName(name);
        } else if (spell.getShape() == SpellData.Shape.IRON_SKIN) {
            // Old low power values are rescaled into the current power range.
            if (spell.getPower() <= 5) {
                // Example: power 4 becomes round(25 + 15) = 40, power 0 becomes 25, and power 5
                // gives 44, clamped to 40. Results are all above 5, so a migrated spell is not
                // rescaled again.
                spell.setPower(Math.clamp(
                    Math.round(25 + spell.getPower() * 3.75F), 5, 40));
            }
            spell.setDuration(0);
            String name = spell.getName();
            spell.recomputeCost();
            spell.setName(name);
        }
    }

    @Override
    public void setCustomSpells(final List<SpellData> spells) {
        // Throws before anything is changed, so a full library leaves stored data untouched.
        if (spells.size() > LIMIT)
            throw new IllegalArgumentException("Spell library is full");
        ListTag t = new ListTag();
        spells.forEach(s -> t.add(s.saveNbt()));
        CompoundTag state = getState();
        // Read from the stored, not yet rewritten, data, so these reflect the loadout and
        // selection before this call.
        List<UUID> oldLoadout = getLoadout();
        UUID selected = getSelectedId();
        // Keeps only ids whose spell survives, in their old order.
        List<UUID> loadout = oldLoadout.stream()
            .filter(id -> spells.stream().anyMatch(s -> s.getId().equals(id)))
            .toList();
        state.put("Spells", t);
        SpellLoadout.write(state, loadout);
        CompoundTag cooldowns = state.getCompound("Cooldowns");
        cooldowns.getAllKeys().stream()
            .filter(id -> spells.stream().noneMatch(s -> s.getId().toString().equals(id)))
            .toList().forEach(cooldowns::remove);
        state.put("Cooldowns", cooldowns);
        if (selected == null || !loadout.contains(selected)) {
            state.remove("Selected");
            if (!loadout.isEmpty())
                state.putUUID("Selected", loadout.get(Math.clamp(
                    oldLoadout.indexOf(selected), 0, loadout.size() - 1)));
        }
        write(state);
    }

    @Override
    public void addCustomSpell(final SpellData spell) {
        List<SpellData> r = getCustomSpells();
        int i = -1;
        // If several stored spells share the id, the last match is replaced. A new spell beyond
        // LIMIT makes setCustomSpells throw.
        for (int j = 0; j < r.size(); j++) if (r.get(j).getId().equals(spell.getId())) i = j;
        if (i >= 0) r.set(i, spell); else r.add(spell);
        setCustomSpells(r);
    }

    @Override
    public void removeCustomSpell(final int index) {
        List<SpellData> r = getCustomSpells();
        // An out-of-range index changes nothing.
        if (index >= 0 && index < r.size()) { r.remove(index); setCustomSpells(r); }
    }

    /**
     * Returns a copy, so edits stay local until write; callers must always finish with write.
     */
    public CompoundTag getState() { return player.getPersistentData().getCompound(KEY).copy(); }

    public UUID getSelectedId() {
        CompoundTag state = getState();
        List<UUID> loadout = getLoadout();
        // A stored selection counts only while its id is still in the loadout; otherwise the first
        // loadout entry is used.
        if (state.hasUUID("Selected") && loadout.contains(state.getUUID("Selected")))
            return state.getUUID("Selected");
        return loadout.isEmpty() ? null : loadout.getFirst();
    }

    public List<UUID> getLoadout() {
        return SpellLoadout.read(getState(), getCustomSpells());
    }

    public boolean setLoadout(final List<UUID> ids) {
        // Rejected lists return false and write nothing.
        if (!SpellLoadout.isValid(ids, getCustomSpells())) return false;
        CompoundTag state = getState();
        SpellLoadout.write(state, ids);
        // Also saves the loadout into the active preset slot, so switching presets keeps it.
        SpellLoadout.writePreset(state, SpellLoadout.activePreset(state), ids);
        if (!state.hasUUID("Selected") || !ids.contains(state.getUUID("Selected"))) {
            state.remove("Selected");
            if (!ids.isEmpty()) state.putUUID("Selected", ids.getFirst());
        }
        write(state);
        return true;
    }

    public int getActivePreset() { return SpellLoadout.activePreset(getState()); }

    public List<UUID> switchPreset(final int preset) {
        CompoundTag state = getState();
        List<SpellData> spells = getCustomSpells();
        // Saves the current loadout into the preset being left before loading the new one, so
        // switching back restores it.
        SpellLoadout.writePreset(state, SpellLoadout.activePreset(state),
            SpellLoadout.read(state, spells));
        List<UUID> ids = SpellLoadout.readPreset(state, preset, spells);
        state.putInt("Preset", preset);
        SpellLoadout.write(state, ids);
        SpellLoadout.writePreset(state, preset, ids);
        if (!state.hasUUID("Selected") || !ids.contains(state.getUUID("Selected"))) {
            state.remove("Selected");
            if (!ids.isEmpty()) state.putUUID("Selected", ids.getFirst());
        }
        write(state);
        return ids;
    }

    public void holdCooldowns(final List<UUID> ids, final long until) {
        CompoundTag state = getState();
        CompoundTag cooldowns = state.getCompound("Cooldowns");
        for (UUID id : ids) {
            // Only extends a cooldown, never shortens it; a missing entry reads as 0.
            if (cooldowns.getLong(id.toString()) < until)
                cooldowns.putLong(id.toString(), until);
        }
        state.put("Cooldowns", cooldowns);
        write(state);
    }

    public void select(final UUID id) {
        // Ids outside the loadout are ignored.
        if (getLoadout().contains(id)) {
            CompoundTag state = getState();
            state.putUUID("Selected", id);
            write(state);
        }
    }

    public long getCooldown(final UUID id) {
        // Returns 0 when no cooldown is stored for the id.
        return getState().getCompound("Cooldowns").getLong(id.toString());
    }

    public void setCooldown(final UUID id, final long until) {
        CompoundTag state = getState();
        CompoundTag cooldowns = state.getCompound("Cooldowns");
        // Unlike holdCooldowns, this overwrites even a later end time.
        cooldowns.putLong(id.toString(), until);
        state.put("Cooldowns", cooldowns);
        write(state);
    }

    private void write(final CompoundTag state) {
        // Replaces the whole stored compound with the edited copy.
        player.getPersistentData().put(KEY, state);
    }
}
