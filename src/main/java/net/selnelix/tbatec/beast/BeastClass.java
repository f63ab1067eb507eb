package net.selnelix.tbatec.beast;

import java.util.Locale;

import net.selnelix.tbatec.items.ModItems;
import net.selnelix.tbatec.world.WorldConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;

/**
 * Beast class: E through SS, plus Asura.
 *
 * <p>Holds each class's display color and core drop chances.
 */
public enum BeastClass {
    //    color   core chance   awakened core chance
    E(ChatFormatting.DARK_GRAY, 0.25f, 0.05f),
    /**
     * Declaration order is the ranking used by up and byIndex, and ASURA sits last, so SS.up(1) is
     * ASURA.
     */
    D(ChatFormatting.DARK_RED, 0.35f, 0.10f),
    C(ChatFormatting.RED, 0.50f, 0.20f),
    B(ChatFormatting.GOLD, 0.65f, 0.35f),
    A(ChatFormatting.YELLOW, 0.80f, 0.55f),
    AA(ChatFormatting.GRAY, 1.00f, 0.80f),
    S(ChatFormatting.WHITE, 1.00f, 1.00f),
    SS(ChatFormatting.AQUA, 1.00f, 1.00f),
    ASURA(ChatFormatting.LIGHT_PURPLE, 0.60f, 0.60f);

    public final ChatFormatting color;
    public final float coreChance;
    public final float awakenedCoreChance;

    BeastClass(ChatFormatting color, float coreChance, float awakenedCoreChance) {
        this.color = color;
        this.coreChance = coreChance;
        this.awakenedCoreChance = awakenedCoreChance;
    }

    /**
     * Only ASURA shows a word; every other class shows its constant name.
     */
    public String letter() {return this == ASURA ? "Asura" : name();}

    public boolean asuran() {return this == ASURA;}

    /** Lower case id, e.g. {@code e} or {@code asura}. */
    public String id() { return name().toLowerCase(Locale.ROOT); }

    public Item core() {return ModItems.BEAST_CORES.get(this).get();}

    /** Core refinement value for this class, from the world config. */
    public double refinement() {return WorldConfig.coreRefinement(this);}

    /** The class {@code steps} further along the order, clamped to the first and last classes. */
    public BeastClass up(int steps) {
        BeastClass[] c = values();
        // Results are clamped at both ends, e.g. E.up(-2) is E and SS.up(5) is ASURA.
        return c[Math.max(0, Math.min(c.length - 1, ordinal() + steps))];
    }

    /** Class looked up by ordinal, clamped to the valid range. */
    public static BeastClass byIndex(int i) {
        BeastClass[] c = values();
        // For example byIndex(-1) is E and byIndex(100) is ASURA.
        return c[Math.max(0, Math.min(c.length - 1, i))];
    }
}
