package net.selnelix.tbatec.origin;

import java.util.Locale;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.spell.Discipline;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.network.chat.Component;

/**
 * A mage's class. It can raise the core colour a shape needs, caps augmenter range, adds a
 * windup and slowdown to conjurer casts, and grants attribute bonuses at silver and white cores.
 */
public enum MageClass {
	/** Draws mana inward to empower the body. */
	AUGMENTER(0xF2A93B),
	/** Shapes ambient mana outward into spells. */
	CONJURER(0x6EB8FF);

	private final int color;

	MageClass(int color) {
		this.color = color;
	}

	public int color() {
		return color;
	}

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** The class with that name, or {@code null} for "" and anything unknown. */
	public static MageClass byName(String name) {
		// An empty name means no class was saved.
		if (name == null || name.isEmpty()) {
			return null;
		}
		try {
			// Upper-cased so both id() output and name() output parse back.
			return valueOf(name.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The core colour a shape needs: the higher of its base requirement and what its discipline
	 * asks of the mage's class.
	 */
	public static ManaCoreData.ManaCoreColor requiredCore(SpellData.Shape shape, MageClass mageClass) {
		var neutral = SpellData.requiredCore(shape);
		if (mageClass == null) {
			return neutral;
		}
		var classReading = Discipline.of(shape).opensFor(mageClass);
		// Relies on ManaCoreColor ordinals rising with core rank; the later colour of the two
		// wins, so a class can raise the requirement but never lower it.
		return classReading.ordinal() > neutral.ordinal() ? classReading : neutral;
	}

	/** Whether the base requirement is met but the class's requirement is not. */
	public static boolean lockedByClass(SpellData.Shape shape, MageClass mageClass, ManaCoreData.ManaCoreColor trueColor) {
		// A null class is never class-locked, and a core below the base requirement is
		// shape-locked instead, so the two messages never overlap.
		return mageClass != null
				&& SpellData.isUnlocked(shape, trueColor)
				&& trueColor.ordinal() < Discipline.of(shape).opensFor(mageClass).ordinal();
	}

	/** Whether the core colour meets the class-adjusted requirement of the shape. */
	public static boolean isUnlocked(SpellData.Shape shape, MageClass mageClass, ManaCoreData.ManaCoreColor color) {
		return color.ordinal() >= requiredCore(shape, mageClass).ordinal();
	}

	private static final float ENERGY_RANGE_CAP = 8;
	private static final float OBJECT_RANGE_CAP = 16;

	/**
	 * Maximum range of a shape. Augmenters below a white core are capped, further at silver, except
	 * for pure, gift and asuran disciplines.
	 */
	public static float rangeCap(SpellData.Shape shape, MageClass mageClass, ManaCoreData.ManaCoreColor color) {
		// Conjurers, mages with no class and white cores are uncapped.
		if (mageClass != AUGMENTER || color == ManaCoreData.ManaCoreColor.WHITE) {
			return Float.MAX_VALUE;
		}
		return switch (Discipline.of(shape)) {
			case PURE, GIFT, ASURAN ->
				Float.MAX_VALUE;
			default ->
				color == ManaCoreData.ManaCoreColor.SILVER ? OBJECT_RANGE_CAP : ENERGY_RANGE_CAP;
		};
	}

	public static Component lockMessage(MageClass mageClass, SpellData.Shape shape, ManaCoreData.ManaCoreColor trueColor) {
		var needed = requiredCore(shape, mageClass);
		if (lockedByClass(shape, mageClass, trueColor)) {
			return Component.translatable("message.tbatec.class_locked",
					Component.translatable("class.tbatec." + mageClass.id() + ".plural"),
					Component.translatable("discipline.tbatec." + Discipline.of(shape).id()),
					needed.name());
		}
		return Component.translatable("message.tbatec.shape_locked", needed.name());
	}

	/** The stat range with its maximum range clamped to the range cap, never below the minimum range. */
	public static SpellData.StatsRange limits(SpellData.StatsRange range, SpellData.Shape shape,
			MageClass mageClass, ManaCoreData.ManaCoreColor color) {
		var cap = rangeCap(shape, mageClass, color);
		// Returns the same instance when the cap does not bind, which is always the case for
		// uncapped mages.
		if (cap >= range.maxRange()) {
			return range;
		}
		// Math.max keeps maxRange at or above minRange; with minRange 10 and cap 8, maxRange
		// becomes 10.
		return new SpellData.StatsRange(
				range.minPower(), range.maxPower(),
				range.minRange(), Math.max(range.minRange(), cap),
				range.minSpeed(), range.maxSpeed(),
				range.minDuration(), range.maxDuration(),
				range.minCost(), range.maxCost(),
				range.minCd(), range.maxCd());
	}

	/** Shapes that need at most an orange core. */
	public static boolean lowTier(SpellData.Shape shape) {
		return SpellData.requiredCore(shape).ordinal() <= ManaCoreData.ManaCoreColor.ORANGE.ordinal();
	}

	/**
	 * The delay between pressing cast and the spell going off, in ticks. Only conjurers have one.
	 */
	public static int windup(MageClass mageClass, ManaCoreData.ManaCoreColor color, SpellData.Shape shape) {
		if (mageClass != CONJURER) {
			return 0;
		}
		// The switch has no default, so a new core colour must be added here or this will not
		// compile.
		return switch (color) {
			case BLACK -> 12;
			case RED -> 12;
			case ORANGE -> 6;
			case YELLOW -> 6;
			// At silver, shapes that need at most an orange core cast with no delay.
			case SILVER -> lowTier(shape) ? 0 : 4;
			case WHITE -> 0;
		};
	}

	/** How much the conjurer's casting weighs them down while a cast is forming. */
	public static float castingSlow(MageClass mageClass, ManaCoreData.ManaCoreColor color, SpellData.Shape shape) {
		if (mageClass != CONJURER) {
			return 0;
		}
		return switch (color) {
			case BLACK, RED -> 0.6f;
			case ORANGE, YELLOW -> 0.3f;
			case SILVER -> lowTier(shape) ? 0 : 0.15f;
			case WHITE -> 0;
		};
	}

	/**
	 * Attribute bonuses for a class mage: only silver and white cores give any; no class gives none.
	 */
	public static Physique physique(MageClass mageClass, ManaCoreData.ManaCoreColor color) {
		if (mageClass == null) {
			return Physique.NONE;
		}
		return switch (color) {
			// Argument order is attack, speed, armor, attackSpeed, knockback, safeFall, jump;
			// white roughly doubles silver.
			case SILVER -> new Physique(3, 0.06, 2, 0.08, 0.10, 2, 0.06);
			case WHITE -> new Physique(6, 0.10, 4, 0.15, 0.20, 4, 0.10);
			default -> Physique.NONE;
		};
	}

	/** Attribute bonuses granted by a class. */
	public record Physique(double attack, double speed, double armor, double attackSpeed, double knockback, double safeFall, double jump) {
		public static final Physique NONE = new Physique(0, 0, 0, 0, 0, 0, 0);

		/**
		 * Multiplies every bonus by the weight; 0.5 turns the white attack of 6 into 3.
		 */
		Physique scale(double weight) {
			return new Physique(attack * weight, speed * weight, armor * weight, attackSpeed * weight,
					knockback * weight, safeFall * weight, jump * weight);
		}
	}
}
