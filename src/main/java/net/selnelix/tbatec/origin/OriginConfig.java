/*
 * Builds the "origins" config section and keeps each ModConfigSpec value in static race-keyed maps
 * or fields. define(b) fills them and must run on the builder before the getters return configured
 * values. Getters read values through ManaProgressionConfig.configured. Several of them shortcut
 * asuran and wraith races with fixed answers before touching the maps, and some fall back to
 * hard-coded defaults when a value was never defined.
 */
package net.selnelix.tbatec.origin;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config values for everything rolled when a player picks a race: core, elements, deviant arts,
 * class, danger sense, Random-pick odds and the join-wraith list.
 */
public final class OriginConfig {
	/**
	 * Entries exist only for races passed to the private define, which is called for human, elf
	 * and dwarf.
	 */
	private static final Map<Race, ModConfigSpec.DoubleValue> CORE = new EnumMap<>(Race.class);
	/**
	 * Three values per race: index 0 is the second element, 1 the third, 2 the fourth.
	 */
	private static final Map<Race, ModConfigSpec.DoubleValue[]> EXTRA_ELEMENTS = new EnumMap<>(Race.class);
	/**
	 * The private define puts each deviant in exactly one of these two maps. Arts where isSpecial
	 * is true get a birth chance here; the others get a practice threshold in DEVIANT_USAGE.
	 */
	private static final Map<Race, Map<Deviant, ModConfigSpec.DoubleValue>> DEVIANTS = new EnumMap<>(Race.class);
	private static final Map<Race, Map<Deviant, ModConfigSpec.DoubleValue>> DEVIANT_USAGE = new EnumMap<>(Race.class);
	/**
	 * This stays null until define runs, and augmenterChance() then returns 0.5.
	 */
	private static ModConfigSpec.DoubleValue augmenterChance;
	private static final Map<Race, Map<SpellData.Element, ModConfigSpec.DoubleValue>> WEIGHTS = new EnumMap<>(Race.class);
	private static ModConfigSpec.DoubleValue dangerSense;
	/**
	 * Only races where isRollable is true get an entry. randomWeight falls back to
	 * defaultRandomWeight for the rest.
	 */
	private static final Map<Race, ModConfigSpec.DoubleValue> RANDOM = new EnumMap<>(Race.class);
	/** Usernames that are made Wraiths on join, matched ignoring case. */
	private static ModConfigSpec.ConfigValue<List<? extends String>> wraithPlayers;

	private OriginConfig() {
	}

	/**
	 * Each push is matched by a pop, so keys nest as origins.<race>.elementWeights.<element> and
	 * origins.randomRoll.<race>. An unbalanced push would shift every key defined after it.
	 */
	public static void define(ModConfigSpec.Builder b) {
		b.comment(
				"Everything rolled when a player picks a race. Each extra element is only rolled if the previous one was gained,",
				"so a human quadra-elemental is 0.25 x 0.08 x 0.02 = 1 in 2500 (of human mages) by default.",
				"elementWeights are relative odds for which element is drawn (0 = never).",
				"Elemental deviant arts are not rolled: each awakens for good once the mage's practice with its parent element(s) reaches",
				"deviantUsage_<art> (mana spent on that element's spells, times the race's affinity; a Red core recovers ~3 mana a second).",
				"The race must be able to awaken the art and the mage must hold a parent element (both of magma's, earth and fire;",
				"dwarves can always bend metal).",
				"Emitter and Diviner are gifts: still rolled once, at birth, with deviant_<art>.")
				.push("origins");
		augmenterChance = b.comment("Chance that a newly formed mana core awakens as an Augmenter (mana drawn inward to empower the body);",
						"otherwise it awakens as a Conjurer (ambient mana shaped outward into spells).")
				.defineInRange("augmenterChance", 0.5, 0, 1);
		// The extras array needs at least three entries because the private define reads indices 0
		// to 2. Map values above 1 are usage thresholds for elemental arts, and fractions such as
		// 0.03 are birth chances for gifts. An entry for a deviant the race does not list is never
		// read.
		define(b, Race.HUMAN, 0.5, new double[] {0.25, 0.08, 0.02}, Map.of(
				Deviant.ICE, 5000.0, Deviant.LIGHTNING, 5000.0, Deviant.GRAVITY, 15000.0,
				Deviant.SOUND, 8000.0, Deviant.METAL, 12000.0, Deviant.EMITTER, 0.03));
		define(b, Race.ELF, 1.0, new double[] {0.30, 0.10, 0.00}, Map.of(
				Deviant.PLANT, 4000.0, Deviant.SOUND, 7000.0, Deviant.DIVINER, 0.04));
		define(b, Race.DWARF, 0.5, new double[] {0.20, 0.05, 0.01}, Map.of(
				Deviant.METAL, 1500.0, Deviant.MAGMA, 9000.0, Deviant.GRAVITY, 15000.0));
		dangerSense = b.comment("Chance for an elf to be born with danger sense (diviners always have it).")
				.defineInRange("elfDangerSense", 0.3, 0.0, 1.0);
		b.comment("Odds (in percent) of each race when a player picks \"Random\" in the race menu. The asuran races of Epheotus",
						"can only be rolled this way; dragons and basilisks are the rarest.")
				.push("randomRoll");
		for (var race : Race.values()) {
			if (race.isRollable()) {
				RANDOM.put(race, b.defineInRange(race.id(), defaultRandomWeight(race), 0.0, 100.0));
			}
		}
		b.pop();
		// The supplier gives the default value for a newly added list element. The validator
		// accepts only String entries.
		wraithPlayers = b.comment("Players who are made Wraiths whenever they join (usernames, any case). Wraiths are otherwise only",
						"granted with /tbatec origin <players> race wraith.")
				.defineListAllowEmpty("wraithPlayers", List.of("example_player"), () -> "",
						o -> o instanceof String);
		b.pop();
	}

	/** Default odds of each race for a Random pick, in percent. */
	public static double defaultRandomWeight(Race race) {
		// A switch expression over an enum with no default must cover every constant, so adding a
		// Race without a case here will not compile.
		return switch (race) {
			case HUMAN, ELF, DWARF -> 30;
			case PHOENIX, TITAN, HAMADRYAD, LEVIATHAN, SYLPH -> 1.5;
			case PANTHEON -> 1.2;
			case DRAGON, BASILISK -> 0.65;
			case WRAITH -> 0; // only ever granted
		};
	}

	/** Whether the username is on the join-wraith list. */
	public static boolean isWraithPlayer(String username) {
		ensureDefined();
		// There are three fallbacks: the hard-coded list before define has run, the spec default
		// before the spec is loaded, and otherwise the configured list. Entries are trimmed and
		// compared ignoring case, so " EXAMPLE_PLAYER " matches "example_player". Null entries are
		// skipped.
		var spec = wraithPlayers == null ? List.<String>of("example_player") : ManaProgressionConfig.SPEC.isLoaded()
				? wraithPlayers.get() : wraithPlayers.getDefault();
		for (var name : spec) {
			if (name != null && name.trim().equalsIgnoreCase(username)) {
				return true;
			}
		}
		return false;
	}

	private static void define(ModConfigSpec.Builder b, Race race, double core, double[] extras,
	                           Map<Deviant, Double> defaultDeviants) {
		b.push(race.id());
		CORE.put(race, b.comment("Chance to awaken a mana core.").defineInRange("manaCore", core, 0, 1));
		b.push("elementWeights");
		var weights = new EnumMap<SpellData.Element, ModConfigSpec.DoubleValue>(SpellData.Element.class);
		for (var element : SpellData.Element.values()) {
			// Keys are lower-case element names. The default comes from race.defaultWeight, and
			// values are limited to 0 to 100.
			weights.put(element, b.defineInRange(element.name().toLowerCase(Locale.ROOT),
					race.defaultWeight(element), 0, 100));
		}
		WEIGHTS.put(race, weights);
		b.pop();
		// There are always exactly three values, so extraElementChance returns 0 for any index of
		// 3 or more.
		var extraValues = new ModConfigSpec.DoubleValue[3];
		var names = new String[] {"secondElement", "thirdElement", "fourthElement"};
		for (int i = 0; i < extraValues.length; i++) {
			extraValues[i] = b.defineInRange(names[i], extras[i], 0, 1);
		}
		EXTRA_ELEMENTS.put(race, extraValues);
		var deviants = new EnumMap<Deviant, ModConfigSpec.DoubleValue>(Deviant.class);
		var deviantUsage = new EnumMap<Deviant, ModConfigSpec.DoubleValue>(Deviant.class);
		for (var deviant : race.deviants()) {
			// Gift arts get a 0 to 1 chance that defaults to 0. Other arts get a threshold between
			// 1 and 1e9 that defaults to 5000 when the map has no entry. For example, elf SOUND
			// becomes 7000.
			if (deviant.isSpecial()) {
				deviants.put(deviant, b.defineInRange("deviant_" + deviant.id(),
						defaultDeviants.getOrDefault(deviant, 0.0), 0, 1));
			} else {
				deviantUsage.put(deviant, b.defineInRange("deviantUsage_" + deviant.id(),
						defaultDeviants.getOrDefault(deviant, 5000.0), 1, 1_000_000_000.0));
			}
		}
		DEVIANTS.put(race, deviants);
		DEVIANT_USAGE.put(race, deviantUsage);
		b.pop();
	}

	/**
	 * This only verifies that SPEC is non-null; it does not check that define has already run.
	 */
	private static void ensureDefined() {
		// Fails fast if the config spec has not been built yet.
		Objects.requireNonNull(ManaProgressionConfig.SPEC);
	}

	/** The race's odds for a Random pick, in percent. */
	public static double randomWeight(Race race) {
		ensureDefined();
		var value = RANDOM.get(race);
		return value == null ? defaultRandomWeight(race) : ManaProgressionConfig.configured(value);
	}

	/** Asurans always gain their core, wraiths never. */
	public static double coreChance(Race race) {
		if (race.isAsuran()) {
			return 1.0;
		}
		if (race.isWraith()) {
			return 0.0;
		}
		ensureDefined();
		return ManaProgressionConfig.configured(CORE.get(race));
	}

	/** Chance of the extra element at that index; only rolled if the previous one was gained. */
	public static double extraElementChance(Race race, int index) {
		if (race.isAsuran() || race.isWraith()) {
			return 0.0;
		}
		ensureDefined();
		var values = EXTRA_ELEMENTS.get(race);
		return index < values.length ? ManaProgressionConfig.configured(values[index]) : 0.0;
	}

	/** Birth chance of a gift deviant; asurans always get their own art. */
	public static double deviantChance(Race race, Deviant deviant) {
		if (race.isAsuran()) {
			// An asuran gets its own art with certainty and never gets any other art.
			return deviant == race.art() ? 1.0 : 0.0;
		}
		if (race.isWraith() || !deviant.isSpecial()) {
			return 0.0; // elemental deviants are earned by use, never handed out
		}
		ensureDefined();
		var value = DEVIANTS.get(race).get(deviant);
		// The value is null when the race does not list that gift, and the birth chance is then 0.
		return value == null ? 0.0 : ManaProgressionConfig.configured(value);
	}

	/**
	 * Practice needed before an elemental deviant art awakens; infinite when the race can never
	 * awaken it this way.
	 */
	public static double deviantUsage(Race race, Deviant deviant) {
		if (race == null || race.isAsuran() || race.isWraith() || deviant.isSpecial()
				|| !race.deviants().contains(deviant)) {
			// Positive infinity means "never". Any finite usage compares below it, so callers can
			// test usage >= threshold without a separate case.
			return Double.POSITIVE_INFINITY;
		}
		ensureDefined();
		var values = DEVIANT_USAGE.get(race);
		var value = values == null ? null : values.get(deviant);
		return value == null ? Double.POSITIVE_INFINITY : ManaProgressionConfig.configured(value);
	}

	/** Drawn at awakening: Augmenter vs Conjurer. */
	public static double augmenterChance() {
		ensureDefined();
		// Before define has run this gives 0.5, the same as the spec default.
		return augmenterChance == null ? 0.5 : ManaProgressionConfig.configured(augmenterChance);
	}

	/** Relative odds for drawing this element. */
	public static double elementWeight(Race race, SpellData.Element element) {
		ensureDefined();
		var weights = WEIGHTS.get(race);
		// With no weights defined for the race, this uses the race's own defaultWeight.
		return weights == null ? race.defaultWeight(element) : ManaProgressionConfig.configured(weights.get(element));
	}

	/** Chance for an elf to be born with danger sense. */
	public static double dangerSenseChance() {
		ensureDefined();
		return ManaProgressionConfig.configured(dangerSense);
	}
}
