package net.selnelix.tbatec.spell;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The deviant spell lines. Each deviant has a tint color, a palette of shapes (its own plus any
 * lore shapes registered for it), and a set of parent elements it modifies. Deviants without
 * parent elements are special; asuran deviants are flagged separately.
 */
public enum Deviant {
  /**
   * The first shape in each array becomes shape(), so arrays must not be empty. Trailing elements
   * are the parents.
   */
  ICE(0xBDEBFF, new SpellData.Shape[]{SpellData.Shape.FROST_NOVA, SpellData.Shape.ABSOLUTE_ZERO}, SpellData.Element.WATER),
  LIGHTNING(0xC8B6FF, new SpellData.Shape[]{SpellData.Shape.THUNDERCLAP, SpellData.Shape.THUNDERCLAP_IMPULSE, SpellData.Shape.CHAIN, SpellData.Shape.TEMPEST}, SpellData.Element.FIRE),
  GRAVITY(0x6A34A8, new SpellData.Shape[]{SpellData.Shape.GRAVITY_WELL, SpellData.Shape.GRAVITY_CRUSH}, SpellData.Element.EARTH),
  METAL(0xB7C1CC, new SpellData.Shape[]{SpellData.Shape.BLADE_STORM, SpellData.Shape.STEEL_SPIRES}, SpellData.Element.EARTH),
  /**
   * The only deviant with two parents and the only one fused() reports.
   */
  MAGMA(0xFF4A12, new SpellData.Shape[]{SpellData.Shape.MAGMA_POOL, SpellData.Shape.VOLCANIC_RAIN}, SpellData.Element.FIRE, SpellData.Element.EARTH),
  PLANT(0x52C23A, new SpellData.Shape[]{SpellData.Shape.ENTANGLE, SpellData.Shape.THORN_LASH}, SpellData.Element.EARTH, SpellData.Element.WATER),
  SOUND(0xF5E7A2, new SpellData.Shape[]{SpellData.Shape.SONIC_BOOM, SpellData.Shape.MIRROR_WARD}, SpellData.Element.WIND),
  /**
   * No parents, so isSpecial is true and primaryElement and carrier return null.
   */
  EMITTER(0xFFE08A, new SpellData.Shape[]{SpellData.Shape.MENDING, SpellData.Shape.SANCTUARY}),
  DIVINER(0xD9C2FF, new SpellData.Shape[]{SpellData.Shape.FORESIGHT, SpellData.Shape.FATE_SEAL}),
  /**
   * The true argument marks this line as asuran.
   */
  AETHER(0xB98CFF, true, new SpellData.Shape[]{SpellData.Shape.AETHERIC_BREATH, SpellData.Shape.AEVUM_STASIS}, SpellData.Element.WIND),
  DECAY(0x7A34B0, true, new SpellData.Shape[]{SpellData.Shape.SOULFIRE, SpellData.Shape.WITHERING_ROT}, SpellData.Element.FIRE),
  FORCE(0xF2CF6A, true, new SpellData.Shape[]{SpellData.Shape.CRUSHING_FORCE, SpellData.Shape.PANOPTIC_GAZE}, SpellData.Element.WIND),
  PHOENIX(0xFFB43C, true, new SpellData.Shape[]{SpellData.Shape.SUNFIRE_NOVA, SpellData.Shape.PHOENIX_DIVE}, SpellData.Element.FIRE),
  TITAN(0xC79A5C, true, new SpellData.Shape[]{SpellData.Shape.TITANS_FIST}, SpellData.Element.EARTH),
  HAMADRYAD(0x6ED45A, true, new SpellData.Shape[]{SpellData.Shape.VERDANT_GROVE, SpellData.Shape.IRONWOOD_SPEARS}, SpellData.Element.EARTH),
  LEVIATHAN(0x2FB4D6, true, new SpellData.Shape[]{SpellData.Shape.TIDAL_WAVE, SpellData.Shape.ABYSSAL_PRISON}, SpellData.Element.WATER),
  SYLPH(0xC6F7E6, true, new SpellData.Shape[]{SpellData.Shape.SKYWARD_GALE, SpellData.Shape.CYCLONE}, SpellData.Element.WIND);

  private final int color; // 0xRRGGBB
  private final SpellData.Shape shape;
  private final List<SpellData.Shape> shapes;
  /**
   * Lore shapes registered after the first shapes() call are not included. Concurrent first calls
   * may each build it, always from the same inputs.
   */
  private volatile List<SpellData.Shape> allShapes;
  private final Set<SpellData.Element> parents;
  private final boolean asuran;

  Deviant(int color, SpellData.Shape[] shapes, SpellData.Element... parents) {
    this(color, false, shapes, parents);
  }

  Deviant(int color, boolean asuran, SpellData.Shape[] shapes, SpellData.Element... parents) {
    this.asuran = asuran;
    this.color = color;
    this.shape = shapes[0];
    this.shapes = List.of(shapes);
    // EnumSet.of(first, rest) repeats parents[0], and the set drops the duplicate. Iteration
    // follows Element declaration order, not argument order.
    this.parents = parents.length == 0 ? EnumSet.noneOf(SpellData.Element.class) : EnumSet.of(parents[0], parents);
  }

  /** The hex tint {@code 0xRRGGBB} of this deviant line. */
  public int color() {
    return color;
  }

  public SpellData.Shape shape() {
    return shape;
  }

  /** Shape palette: the deviant's own shapes followed by its lore shapes. */
  public List<SpellData.Shape> shapes() {
    // Built lazily on first use and cached.
    List<SpellData.Shape> lore = allShapes;
    if (lore == null) {
      List<SpellData.Shape> built = new ArrayList<>(shapes);
      built.addAll(LoreSpells.shapesOf(this));
      // An immutable copy. A lore shape that repeats an own shape stays listed twice.
      allShapes = lore = List.copyOf(built);
    }
    return lore;
  }

  public Set<SpellData.Element> parents() {
    return parents;
  }

  public boolean fused() {
    return this == MAGMA;
  }

  /** True for deviants with no parent element. */
  public boolean isSpecial() {
    return parents.isEmpty();
  }

  public boolean isAsuran() {
    return asuran;
  }

  /** Primary carrier element; same as {@link #primaryElement()}. */
  public SpellData.Element carrier() {
    return primaryElement();
  }

  public boolean modifies(SpellData.Element element) {
    return parents.contains(element);
  }

  /** First parent element; null when there are none. */
  public SpellData.Element primaryElement() {
    // "First" means first in Element declaration order, as an EnumSet iterates.
    return parents.isEmpty() ? null : parents.iterator().next();
  }

  /** Lowercase id of this deviant. */
  public String id() {
    return name().toLowerCase(Locale.ROOT);
  }

  /** The deviant whose palette contains {@code shape}, or null if none does. */
  public static Deviant forShape(SpellData.Shape shape) {
    // Declaration order decides when two palettes share a shape. Each call may build every
    // deviant's cached palette.
    for (Deviant deviant : values()) {
      if (deviant.shapes().contains(shape)) {
        return deviant;
      }
    }
    return null;
  }

  /** Null-safe lookup by enum name, case-insensitive. */
  public static Deviant byName(String name) {
    if (name == null || name.isEmpty()) return null;
    try {
      // Locale.ROOT keeps names like "lightning" matching regardless of the default locale's case
      // rules.
      return Deviant.valueOf(name.toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

}
