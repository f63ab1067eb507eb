package net.selnelix.tbatec.origin;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData;

/**
 * The races a player can be born as: the three starters of Dicathen, the eight asurans of Epheotus
 * (in the order of {@code ModAsura.RACES}) and the wraith, which is only ever granted.
 */
public enum Race {
	HUMAN(0xD9A066, null, weights(25, 25, 25, 25), List.of(Deviant.ICE, Deviant.LIGHTNING, Deviant.GRAVITY,
			Deviant.SOUND, Deviant.METAL, Deviant.EMITTER)),
	ELF(0x6FCF6F, null, weights(0, 30, 35, 35), List.of(Deviant.PLANT, Deviant.SOUND, Deviant.DIVINER)),
	DWARF(0xC0703A, null, weights(40, 40, 10, 10), List.of(Deviant.METAL, Deviant.MAGMA, Deviant.GRAVITY)),
	DRAGON(Deviant.AETHER),
	BASILISK(Deviant.DECAY),
	PANTHEON(Deviant.FORCE),
	PHOENIX(Deviant.PHOENIX),
	TITAN(Deviant.TITAN),
	HAMADRYAD(Deviant.HAMADRYAD),
	LEVIATHAN(Deviant.LEVIATHAN),
	SYLPH(Deviant.SYLPH),
	WRAITH(0x4B5066, null, weights(0, 0, 0, 0), List.of());

	private final int color; // 0xRRGGBB
	private final Deviant art;
	private final Map<SpellData.Element, Double> weights;
	private final List<Deviant> deviants;

	Race(Deviant art) {
		this(art.color(), art, single(art.primaryElement()), List.of(art));
	}

	Race(int color, Deviant art, Map<SpellData.Element, Double> weights, List<Deviant> deviants) {
		this.color = color;
		this.art = art;
		this.weights = weights;
		this.deviants = deviants;
	}

	/** Lookup by enum name or lower-case id; null for "" or unknown. */
	public static Race byName(String name) {
		if (name == null || name.isEmpty()) return null;
		try {
			return valueOf(name.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The races the race menu offers beside its Random card. */
	public static List<Race> starters() {
		return List.of(HUMAN, ELF, DWARF);
	}

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	public int color() {
		return color;
	}

	public boolean isAsuran() {
		return art != null;
	}

	public boolean isWraith() {
		return this == WRAITH;
	}

	/** Everything but the wraith can come from a Random pick. */
	public boolean isRollable() {
		return !isWraith();
	}

	/** An asuran's own art; null for the others. */
	public Deviant art() {
		return art;
	}

	/** The element of an asuran's art; null for the others. */
	public SpellData.Element asuranElement() {
		return art == null ? null : art.primaryElement();
	}

	/** The deviant arts this race can gain. */
	public List<Deviant> deviants() {
		return deviants;
	}

	/** Default relative odds of drawing the element (0 = never). */
	public double defaultWeight(SpellData.Element element) {
		return weights.getOrDefault(element, 0.0);
	}

	/** Configured relative odds of drawing the element. */
	public double weight(SpellData.Element element) {
		return OriginConfig.elementWeight(this, element);
	}

	/** How fast the race trains an element: humans every element, dwarves fire and earth. */
	public float masteryMultiplier(SpellData.Element element) {
		return switch (this) {
			case HUMAN -> 1.25F;
			case DWARF -> element == SpellData.Element.FIRE || element == SpellData.Element.EARTH ? 1.5F : 1.0F;
			default -> 1.0F;
		};
	}

	private static Map<SpellData.Element, Double> weights(double fire, double earth, double wind, double water) {
		Map<SpellData.Element, Double> map = new EnumMap<>(SpellData.Element.class);
		map.put(SpellData.Element.FIRE, fire);
		map.put(SpellData.Element.EARTH, earth);
		map.put(SpellData.Element.WIND, wind);
		map.put(SpellData.Element.WATER, water);
		return map;
	}

	private static Map<SpellData.Element, Double> single(SpellData.Element element) {
		Map<SpellData.Element, Double> map = weights(0, 0, 0, 0);
		map.put(element, 100.0);
		return map;
	}
}
