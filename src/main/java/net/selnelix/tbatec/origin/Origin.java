package net.selnelix.tbatec.origin;

import java.util.EnumMap;
import java.util.EnumSet;

import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * One player's origin: race, mana core, elements, deviant arts, danger sense, class and mana spent
 * per element. Fields are public and mutable; {@link #copy} makes a deep copy through NBT.
 */
public final class Origin {
	/** Null until chosen. */
	public Race race;

	/** Whether a mana core was awakened. */
	public boolean core;

	public final EnumSet<SpellData.Element> elements = EnumSet.noneOf(SpellData.Element.class);

	public final EnumSet<Deviant> deviants = EnumSet.noneOf(Deviant.class);

	public boolean dangerSense;

	/** Null when the mage has no class. */
	public MageClass mageClass;

	/** Mana spent so far on each element's spell shapes. */
	public final EnumMap<SpellData.Element, Double> usage = new EnumMap<>(SpellData.Element.class);

	public boolean chosen() {
		return race != null;
	}

	/** Holds a live core; wraiths never do. */
	public boolean hasCore() {
		// The core flag alone is not enough: it is ignored when no race is set and for wraiths.
		return race != null && core && !race.isWraith();
	}

	public CompoundTag save() {
		var tag = new CompoundTag();
		// Race and Class keys are left out when null; on load the missing Class key reads as "",
		// which MageClass.byName maps back to null.
		if (race != null) {
			tag.putString("Race", race.name());
		}
		tag.putBoolean("Core", core);
		tag.putBoolean("DangerSense", dangerSense);
		var elementList = new ListTag();
		elements.forEach(e -> elementList.add(StringTag.valueOf(e.name())));
		tag.put("Elements", elementList);
		var deviantList = new ListTag();
		deviants.forEach(d -> deviantList.add(StringTag.valueOf(d.name())));
		tag.put("Deviants", deviantList);
		if (mageClass != null) {
			tag.putString("Class", mageClass.name());
		}
		var usageTag = new CompoundTag();
		// Only stored elements are written; usage(element) treats an absent element as 0.
		usage.forEach((element, mana) -> usageTag.putDouble(element.name(), mana));
		tag.put("Usage", usageTag);
		return tag;
	}

	public static Origin load(CompoundTag tag) {
		var origin = new Origin();
		origin.race = Race.byName(tag.getString("Race"));
		origin.core = tag.getBoolean("Core");
		origin.dangerSense = tag.getBoolean("DangerSense");
		// Unknown element names are skipped, so a removed constant drops out instead of failing
		// the whole load.
		for (var it = tag.getList("Elements", Tag.TAG_STRING).iterator(); it.hasNext();) {
			try {
				origin.elements.add(SpellData.Element.valueOf(it.next().getAsString()));
			} catch (IllegalArgumentException ignored) {
			}
		}
		for (var it = tag.getList("Deviants", Tag.TAG_STRING).iterator(); it.hasNext();) {
			var deviant = Deviant.byName(it.next().getAsString());
			if (deviant != null) {
				origin.deviants.add(deviant);
			}
		}
		origin.mageClass = MageClass.byName(tag.getString("Class"));
		var usageTag = tag.getCompound("Usage");
		for (var element : SpellData.Element.values()) {
			double mana = usageTag.getDouble(element.name());
			// Drops NaN, infinities, zero and negatives; missing keys read as 0 and are skipped
			// too.
			if (Double.isFinite(mana) && mana > 0) {
				origin.usage.put(element, mana);
			}
		}
		return origin;
	}

	public double usage(SpellData.Element element) {
		return usage.getOrDefault(element, 0.0);
	}

	/** A deep copy. */
	public Origin copy() {
		// Because the copy goes through NBT, usage entries that load rejects, such as zero or
		// negative, do not survive the copy.
		return load(save());
	}
}
