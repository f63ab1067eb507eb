/*
 * Models a mana core's rank as a color and a stage, and derives numbers from that rank: a
 * progression position, the next rank, maximum mana, a control multiplier and a regeneration
 * fraction. It also trains per-element mastery from mana spent. progressionIndex and next pass the
 * stage through normalizeStage first, while getMaxMana and getControlModifier read the stage as
 * given. Mastery gain, decay and mana recovery are tuned through ManaProgressionConfig.
 */
package net.selnelix.tbatec.capabilities.manacore;

import java.util.EnumMap;
import java.util.Map;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.spell.SpellData;

public class ManaCoreData {
	public enum ManaCoreColor { BLACK, RED, ORANGE, YELLOW, SILVER, WHITE }
	public enum ManaCoreStage { DARK, SOLID, LIGHT, INITIAL, MID, HIGH, PURE }

	public record Rank(ManaCoreColor color, ManaCoreStage stage) {}
	// Clamps a mastery value to [0, 100]; non-finite values become 0.
	public static double normalizeMastery(double spent) {
		return Double.isFinite(spent) ? Math.clamp(spent, 0, 100) : 0.0;
	}

	// Trains elemental mastery from the mana spent per element. Each element
	// gains spent * MASTERY_PER_MANA and loses MASTERY_DECAY times the gain of
	// all other elements; results are clamped to [0, 100].
	public static Map<SpellData.Element, Double> trainMastery(
		final Map<SpellData.Element, Double> current,
		final Map<SpellData.Element, Double> spent
	) {
		SpellData.Element[] elements = SpellData.Element.values();
		EnumMap<SpellData.Element, Double> gained = new EnumMap<>(SpellData.Element.class);
		// Sums every element's gain so the second loop can get "gain of all other elements" as
		// total minus own gain, without a nested loop.
		double total = 0.0D;
		for (SpellData.Element element : elements) {
			double value = spent.getOrDefault(element, 0.0D);
			// Negative, NaN or infinite spending yields zero gain, so it neither raises that
			// element nor adds to the decay of the others.
			double delta = Double.isFinite(value) && value > 0.0D
				? value * ManaProgressionConfig.configured(ManaProgressionConfig.MASTERY_PER_MANA)
				: 0.0D;
			gained.put(element, delta);
			total += delta;
		}

		EnumMap<SpellData.Element, Double> result = new EnumMap<>(SpellData.Element.class);
		double decay = ManaProgressionConfig.configured(ManaProgressionConfig.MASTERY_DECAY);
		for (SpellData.Element element : elements) {
			// Stored values are normalized before use, so an out-of-range saved value cannot carry
			// into the result.
			double value = normalizeMastery(current.getOrDefault(element, 0.0D));
			value += gained.get(element);
			// Example with made-up numbers: FIRE gain 2, total 5, decay 0.1 gives FIRE a change of
			// 2 - 0.1 * 3 = 1.7.
			value -= decay * (total - gained.get(element));
			// Every element gets an entry, even one absent from both input maps.
			result.put(element, normalizeMastery(value));
		}
		return result;
	}

	// Normalizes stage to only valid stages for each color
	public static ManaCoreStage normalizeStage(final ManaCoreColor color, final ManaCoreStage stage) {
		if (color == ManaCoreColor.WHITE) return ManaCoreStage.PURE;
		if (color == ManaCoreColor.SILVER) {
			return switch (stage) {
				case INITIAL, MID, HIGH -> stage;
				default -> ManaCoreStage.INITIAL;
			};
		}
		return switch (stage) {
			case DARK, SOLID, LIGHT -> stage;
			default -> ManaCoreStage.DARK;
		};
	}

	public static int progressionIndex(final ManaCoreColor color, final ManaCoreStage stage) {
		ManaCoreStage normalized = normalizeStage(color, stage);
		int stageIndex = switch (normalized) {
			case DARK, INITIAL, PURE -> 0;
			case SOLID, MID -> 1;
			case LIGHT, HIGH -> 2;
		};
		// Three slots per color: RED SOLID is 1*3+1 = 4, SILVER HIGH is 14 and WHITE PURE is 15.
		// The indices are contiguous from 0 to 15, so each step of next raises the index by
		// exactly one.
		return color.ordinal() * 3 + stageIndex;
	}

	// Fixed upgrade ladder: BLACK -> RED -> ORANGE -> YELLOW -> SILVER -> WHITE.
	// Regular colors rise through three stages, while SILVER uses its own INITIAL,
	// MID, and HIGH stages before jumping to WHITE's terminal PURE stage.
	public static Rank next(final ManaCoreColor color, final ManaCoreStage stage) {
		ManaCoreStage normal = normalizeStage(color, stage);
		// WHITE PURE is the end of the ladder, so callers must handle a null result.
		if (color == ManaCoreColor.WHITE) return null;
		if (color == ManaCoreColor.SILVER) return switch (normal) {
			case INITIAL -> new Rank(color, ManaCoreStage.MID);
			case MID -> new Rank(color, ManaCoreStage.HIGH);
			default -> new Rank(ManaCoreColor.WHITE, ManaCoreStage.PURE);
		};
		return switch (normal) {
			case DARK -> new Rank(color, ManaCoreStage.SOLID);
			case SOLID -> new Rank(color, ManaCoreStage.LIGHT);
			default -> {
				// Reached only for BLACK through YELLOW, because WHITE and SILVER returned
				// earlier, so ordinal+1 stays within the enum.
				ManaCoreColor c = ManaCoreColor.values()[color.ordinal()+1];
				// YELLOW LIGHT moves to SILVER, which starts at INITIAL rather than DARK.
				yield new Rank(c, c==ManaCoreColor.SILVER?ManaCoreStage.INITIAL:ManaCoreStage.DARK);
			}
		};
	}

	public static float getMaxMana(final ManaCoreColor color, final ManaCoreStage stage) {
		int base = switch (color) {
			case BLACK -> 66;
			case RED -> 200;
			case ORANGE -> 400;
			case YELLOW -> 1000;
			case SILVER -> 5000;
			case WHITE -> 25000;
		};

		float multiplier = switch (stage) {
			case DARK -> 0.75F;
			case SOLID -> 0.875F;
			case LIGHT -> 1.0F;
			case INITIAL -> 1.0F;
			case MID -> 1.5F;
			case HIGH -> 2.0F;
			case PURE -> 1.0F;
		};

		// Example: RED SOLID gives 200 * 0.875 = 175 and BLACK DARK gives 66 * 0.75 = 49.5.
		// Mismatched pairs such as BLACK HIGH are not normalized here and give 132.
		return base * multiplier;
	}

	public static float getControlModifier(final ManaCoreColor color, final ManaCoreStage stage) {
		float stageMod = switch (stage) {
			case DARK -> 1.0F;      // low control
			case SOLID -> 1.333F;   // medium
			case LIGHT -> 1.667F;   // high
			case INITIAL -> 1.125F;
			case MID -> 1.25F;
			case HIGH -> 1.5F;
			case PURE -> 1.2F;
		};
		float colorMod = switch (color) {
			case BLACK -> 0.8F;
			case RED -> 1.0F;
			case ORANGE -> 1.1F;
			case YELLOW -> 1.2F;
			case SILVER -> 1.3F;
			case WHITE -> 2.0F;
		};
		// Example: ORANGE LIGHT gives 1.667 * 1.1, about 1.834.
		return stageMod * colorMod;
	}

	public static float getRegenPercent(final ManaCoreColor color, final ManaCoreStage stage) {
		// Each color and stage pair gives a positive max mana (at least 49.5), so this division
		// never divides by zero.
		return ManaProgressionConfig.manaRecovery(color, stage) / getMaxMana(color, stage);
	}

	public record SpellPayment(SpellData.Element element, float mana, float refinementMultiplier, float masteryMultiplier) {}
}
