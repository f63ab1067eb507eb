package net.selnelix.tbatec.client.screen;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The workshop UI's sprites and textures, plus the palette used in code.
 *
 * Static helpers only — there is nothing here worth instantiating.
 */
public final class WorkshopTheme {

    // --- sprites: UI chrome (textures/gui/sprites/workshop) ----------------------------------------

    /** The panel paper: a framed page a dialog, dashboard or view sits on. */
    public static final ResourceLocation PANEL = sprite("panel");
    /** A recessed strip: a row, a card, a well. */
    public static final ResourceLocation INSET = sprite("inset");
    public static final ResourceLocation BUTTON = sprite("button");
    public static final ResourceLocation BUTTON_HOT = sprite("button_highlighted");
    public static final ResourceLocation BUTTON_OFF = sprite("button_disabled");
    public static final ResourceLocation FIELD = sprite("field");
    public static final ResourceLocation FIELD_FOCUSED = sprite("field_focused");
    public static final ResourceLocation SLIDER_TRACK = sprite("slider_track");
    public static final ResourceLocation SLIDER_HANDLE = sprite("slider_handle");
    public static final ResourceLocation SCROLL_TRACK = sprite("scroll_track");
    public static final ResourceLocation SCROLLER = sprite("scroller");
    public static final ResourceLocation SCROLLER_OFF = sprite("scroller_disabled");

    // --- assets: bespoke pixel art (textures/gui) --------------------------------------------------

    public static final ResourceLocation SLOT = texture("slot");
    public static final ResourceLocation SLOT_SELECTED = texture("slot_selected");
    public static final ResourceLocation ICON_SLOT = texture("icon_slot");
    public static final ResourceLocation INVENTORY = texture("inventory");

    /** The rune circle overlay ({@code tbatec:textures/fx/rune_circle.png}). */
    public static final ResourceLocation RUNES = ResourceLocation.fromNamespaceAndPath(
            "tbatec", "textures/fx/rune_circle.png");

    // --- palette -----------------------------------------------------------------------------------

    public static final int TEXT = 0xFFE8DCC0;        // pale ink
    public static final int MUTED = 0xFF9C90AE;       // washed ink: asides, captions
    public static final int GOLD = 0xFFF0C85A;        // imperial gold: headers, rules, in-dialog titles
    public static final int GOLD_BRIGHT = 0xFFFFE9A6; // hovered accents
    public static final int GOLD_DIM = 0xFF9A7634;    // hairlines on paper
    public static final int MANA = 0xFF8FD0FF;        // mana blue: cost readouts
    public static final int WARN = 0xFFFF7A6A;        // short, invalid, wrong
    public static final int LOCKED = 0xFF6E667C;      // cold grey: locked or disabled
    public static final int MENU_BG = 0xF60F0C17;     // context-menu paper
    public static final int MENU_HOVER = 0xFF2C2344;
    public static final int MENU_SELECTED = 0xFF3A2E1A;
    public static final int WELL = 0xFF0B0A12;        // recessed readout fill
    public static final int CHIP_OFF = 0xFF3A3446;    // an inactive badge

    /**
     * The rune colour of a mana core — one readable hue per core.
     */
    public static int core(ManaCoreData.ManaCoreColor c) {
        // This switches on ordinal, so the colours follow ManaCoreColor's declaration order, and
        // reordering that enum recolours cores. Ordinals from 5 upward get white.
        return switch (c.ordinal()) {
            case 0 -> 0xFF8A8494;
            case 1 -> 0xFFFF5A4A;
            case 2 -> 0xFFFFA040;
            case 3 -> 0xFFFFE060;
            case 4 -> 0xFFD8E0EC;
            default -> 0xFFFFFFFF;
        };
    }

    /**
     * The dye colour of a spell element.
     */
    public static int element(SpellData.Element e) {
        // An exhaustive switch expression with no default, so adding an Element will not compile
        // until it is given a colour here.
        return switch (e) {
            case FIRE -> 0xFFFF8A3A;
            case WATER -> 0xFF4FB0FF;
            case EARTH -> 0xFFD0A060;
            case WIND -> 0xFF9FF0D8;
        };
    }

    /** {@code tbatec:workshop/<name>} — the sprites destined for the GUI atlas. */
    public static ResourceLocation sprite(String name) {
        // Sprite ids carry no "textures/" prefix or ".png", because blitSprite looks them up in
        // the GUI atlas. texture() below builds full file paths instead, for plain blits.
        return ResourceLocation.fromNamespaceAndPath("tbatec", "workshop/" + name);
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/workshop/" + name + ".png");
    }

    /**
     * A framed parchment panel.
     */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.blitSprite(PANEL, x, y, w, h);
    }

    /** A recessed strip: a row, a card, an ingredient well. */
    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        g.blitSprite(INSET, x, y, w, h);
    }

    /**
     * A workshop button drawn by hand — used by {@link RuneButton}.
     */
    public static void button(GuiGraphics g, int x, int y, int w, int h, boolean enabled, boolean hot) {
        // A disabled state wins over hover, so an inactive button never lights up.
        g.blitSprite(!enabled ? BUTTON_OFF : hot ? BUTTON_HOT : BUTTON, x, y, w, h);
    }

    /** A recessed text field box (paint it; the live caret belongs to the widget on top). */
    public static void field(GuiGraphics g, int x, int y, int w, int h, boolean focused) {
        g.blitSprite(focused ? FIELD_FOCUSED : FIELD, x, y, w, h);
    }

    /** The shared backdrop: two vertical gradient washes over the top and bottom halves. */
    public static void backdrop(GuiGraphics g, int w, int h) {
        // Both washes meet at the same colour at h / 2, so there is no visible seam. For an odd h,
        // both halves use the same floored boundary and leave no gap.
        g.fillGradient(0, 0, w, h / 2, 0x9A06040C, 0xB408060F);
        g.fillGradient(0, h / 2, w, h, 0xB408060F, 0xD404030A);
    }

    /** A small muted caption (panel headers, field labels, chip rows). */
    public static void caption(GuiGraphics g, Font font, Component text, int x, int y) {
        g.drawString(font, text, x, y, MUTED, false);
    }

    /** A dim gold rule with bright gold end caps — a section break on the paper. */
    public static void rule(GuiGraphics g, int x, int right, int y) {
        // The middle stops 2 px short of each end so the gold caps are not overdrawn. It is
        // GOLD_DIM's colour at alpha 0xC0.
        g.fill(x + 2, y, right - 2, y + 1, 0xC09A7634); // faint middle
        g.fill(x, y, x + 2, y + 1, GOLD);
        g.fill(right - 2, y, right, y + 1, GOLD);
    }

    /** A button drawn with the workshop sprites and ink colours. */
    public static final class RuneButton extends net.minecraft.client.gui.components.Button {
        public RuneButton(int x, int y, int w, int h, Component label, OnPress press) {
            super(x, y, w, h, label, press, DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
            // This includes keyboard focus, so tabbing to the button highlights it the same way
            // hovering does.
            boolean hot = isHoveredOrFocused();
            button(g, getX(), getY(), width, height, active, hot);
            Font font = net.minecraft.client.Minecraft.getInstance().font;
            // Ink follows the same precedence as the sprite: locked, then hot, then plain.
            int ink = !active ? LOCKED : hot ? GOLD_BRIGHT : TEXT;
            // This centres an 8 px line of text. For example, height 20 puts the text at y + 6.
            g.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, ink);
        }
    }

    /**
     * Private so the class cannot be instantiated; it only holds static helpers.
     */
    private WorkshopTheme() {}
}
