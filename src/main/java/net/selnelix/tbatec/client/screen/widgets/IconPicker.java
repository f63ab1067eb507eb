package net.selnelix.tbatec.client.screen.widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;

import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.client.screen.WorkshopTheme;
import net.selnelix.tbatec.client.ui.SpellIcons;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.LoreSpells;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A small tabbed popup that lets a spell pick its preset icon, or "Auto". It has no real position until
 * {@link #open} anchors it beside the button that triggered it, and while open it paints above the rest of the
 * screen and owns the mouse.
 *
 * <p>An Asuran gets a single tab for their art; everyone else gets one tab per element, followed by a tab for each
 * special form they hold. The current pick is filled, the cell under the cursor highlighted.
 */
public final class IconPicker {

    private static final int CELL = 20;
    private static final int COLUMNS = 6;
    private static final int VISIBLE_ROWS = 4;

    private static final int PAD = 4;
    private static final int HEADER = 20;
    /**
     * Six cells of 20 plus 4 padding on each side gives 128 pixels. The tab row and the scroll
     * rail are laid out inside this width.
     */
    public static final int WIDTH = COLUMNS * CELL + PAD * 2;

    private final Consumer<String> chosen;

    /** One tab: its label, its tab icon, its icon keys, and the tooltip for each grid cell. */
    private record Tab(Component label, String icon, List<String> keys, List<Component> names) {}

    private final List<Tab> tabs = new ArrayList<>();
    private boolean open;
    private int tab;
    /**
     * An empty key and "auto" both mean the Auto cell is selected.
     */
    private String current = "";
    private int x, y;
    /**
     * Scroll offset in whole grid rows, kept within 0..maxScroll().
     */
    private int scroll;

    public IconPicker(Consumer<String> chosen) {
        this.chosen = chosen;
    }

    /** Whether the picker is currently showing. */
    public boolean isOpen() {
        return open;
    }

    /** Dismiss without choosing anything. */
    public void close() {
        open = false;
    }

    private static Component label(String kind, Enum<?> value) {
        return Component.translatable("spell.tbatec." + kind + "." + value.name().toLowerCase(Locale.ROOT));
    }

    /** Rebuild every tab from the player's own Origin — the elements and any special forms they hold. */
    private void buildTabs() {
        tabs.clear();
        // Shapes that don't belong to a deviant, ordered by the core they require.
        List<SpellData.Shape> shapes = Arrays.stream(SpellData.Shape.values())
                .filter(shape -> Deviant.forShape(shape) == null)
                .sorted(Comparator.comparingInt(shape -> SpellData.requiredCore(shape).ordinal())).toList();
        Race race = ClientOrigin.get().race;
        // A missing race falls through to the per-element layout.
        if (race != null && race.isAsuran()) {
            // An Asuran gets one tab: their art's own shapes, then every other shape the art's carrier allows.
            Deviant deviant = race.art();
            List<String> keys = new ArrayList<>();
            List<Component> names = new ArrayList<>();
            for (SpellData.Shape shape : deviant.shapes()) {
                keys.add(SpellData.iconKey(shape, deviant.carrier()));
                names.add(label("shape", shape));
            }
            for (SpellData.Shape shape : shapes) {
                if (SpellData.elementAllows(shape, deviant.carrier(), deviant)) {
                    // Shared-icon shapes get a key per art rather than the carrier's key.
                    String key = SpellData.sharedIcon(shape)
                            ? shape.name().toLowerCase(Locale.ROOT) + "_" + deviant.id()
                            : SpellData.iconKey(shape, deviant.carrier());
                    keys.add(key);
                    names.add(Component.empty().append(label("shape", shape)).append(" · ")
                            .append(Component.translatable("deviant.tbatec." + deviant.id())));
                }
            }
            tabs.add(new Tab(Component.translatable("deviant.tbatec." + deviant.id()),
                    SpellData.iconKey(deviant.shape(), deviant.carrier()), keys, names));
            return;
        }

        // Element tabs are added first and in enum order, so an element's ordinal is its tab
        // index. open relies on this.
        for (SpellData.Element element : SpellData.Element.values()) {
            List<String> keys = new ArrayList<>();
            List<Component> names = new ArrayList<>();
            for (SpellData.Shape shape : shapes) {
                // Non-lore shapes are listed for every element. Lore shapes appear only where the
                // element allows them.
                if (LoreSpells.isLore(shape) && !SpellData.elementAllows(shape, element, null)) continue;
                keys.add(SpellData.iconKey(shape, element));
                names.add(Component.empty().append(label("shape", shape)).append(" · ").append(label("element", element)));
            }
            // Held special forms that descend from this element join it as extra cells.
            for (Deviant extra : Deviant.values()) {
                if (extra.parents().contains(element) && ClientOrigin.hasDeviant(extra)) {
                    for (SpellData.Shape shape : extra.shapes()) {
                        keys.add(SpellData.iconKey(shape, element));
                        names.add(Component.empty().append(label("shape", shape)).append(" · ")
                                .append(Component.translatable("deviant.tbatec." + extra.id())));
                    }
                }
            }
            tabs.add(new Tab(label("element", element), SpellData.iconKey(SpellData.Shape.BOLT, element), keys, names));
        }
        // Every special form the player holds also gets a tab of its own.
        for (Deviant deviant : Deviant.values()) {
            if (!deviant.isSpecial() || !ClientOrigin.hasDeviant(deviant)) continue;
            List<String> keys = new ArrayList<>();
            List<Component> names = new ArrayList<>();
            for (SpellData.Shape shape : deviant.shapes()) {
                // Special-form cells and their tab icon always use the FIRE element key, whatever
                // the form's parents.
                keys.add(SpellData.iconKey(shape, SpellData.Element.FIRE));
                names.add(label("shape", shape));
            }
            tabs.add(new Tab(Component.translatable("deviant.tbatec." + deviant.id()),
                    SpellData.iconKey(deviant.shape(), SpellData.Element.FIRE), keys, names));
        }
    }

    /** Anchor the picker on the opener, focusing the tab of that spell's element or special form and marking its current pick. */
    public void open(SpellData data, int anchorX, int anchorY, int anchorWidth, int screenWidth, int screenHeight) {
        buildTabs();
        open = true;
        Deviant spellDeviant = data.getDeviant();
        // A special form focuses the tab whose label text matches, or tab 0 if none does.
        // Otherwise the element's ordinal picks the tab.
        int focus = spellDeviant != null && spellDeviant.isSpecial()
                ? Math.max(0, indexOfLabel(Component.translatable("deviant.tbatec." + spellDeviant.id())))
                : data.getElement().ordinal();
        // A single tab, as in the Asuran case, is always tab 0. The clamp keeps an ordinal past
        // the last tab in range.
        tab = tabs.size() == 1 ? 0 : Mth.clamp(focus, 0, tabs.size() - 1);
        current = data.getPresetIcon();
        scroll = 0;
        int height = height();
        // The right edge lines up with the anchor's right edge, kept 2px inside the screen. For
        // example, anchorX 300 and anchorWidth 20 on a 400-wide screen give x 192.
        x = Mth.clamp(anchorX + anchorWidth - WIDTH, 2, screenWidth - WIDTH - 2);
        int above = anchorY - height - 2;
        // The popup prefers to sit 2px above the anchor. If that would cross the top margin, it
        // drops below instead, capped so its bottom stays 2px on screen.
        y = above >= 2 ? above : Math.min(anchorY + anchorWidth + 2, screenHeight - height - 2);
    }

    private int indexOfLabel(Component label) {
        // This compares the resolved text, so the first tab with the same displayed label wins.
        for (int i = 0; i < tabs.size(); i++) if (tabs.get(i).label().getString().equals(label.getString())) return i;
        return -1;
    }

    /** How many cells the current tab shows — its keys plus the "Auto" cell. */
    private int cells() {
        // Index 0 is Auto, so key i sits at cell i + 1.
        return tabs.get(tab).keys().size() + 1;
    }

    private int rows() {
        // Ceiling division, so 13 cells need 3 rows.
        return (cells() + COLUMNS - 1) / COLUMNS;
    }

    private int maxScroll() {
        // For example, 30 cells make 5 rows, which leaves one row of scroll with 4 visible.
        return Math.max(0, rows() - VISIBLE_ROWS);
    }

    private int height() {
        // The height is fixed at 4 + 20 + 80 + 4 = 108 whatever the tab holds. Extra rows scroll
        // instead of growing the popup.
        return PAD + HEADER + VISIBLE_ROWS * CELL + PAD;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!open) return;
        Font font = Minecraft.getInstance().font;
        int height = height();
        graphics.pose().pushPose();
        // Lifts the popup and its tooltip above the other widgets. This must stay balanced with
        // popPose.
        graphics.pose().translate(0.0F, 0.0F, 550.0F);
        graphics.fill(x, y, x + WIDTH, y + height, WorkshopTheme.MENU_BG);
        graphics.renderOutline(x, y, WIDTH, height, WorkshopTheme.GOLD_DIM);

        Component hovered = null;

        // Tab row — one icon cell per tab.
        for (int i = 0; i < tabs.size(); i++) {
            // Tabs step 18px, not CELL. mouseClicked uses the same geometry and must change with
            // it.
            int sx = x + PAD + i * 18;
            int sy = y + PAD;
            boolean inBox = in(mouseX, mouseY, sx, sy, 18, 18);
            if (i == tab || inBox) {
                graphics.fill(sx, sy, sx + 18, sy + 18, i == tab ? 0xFF3A2E52 : 0xFF1C1828);
            }
            SpellIcons.draw(graphics, tabs.get(i).icon(), sx + 1, sy + 1, 16);
            if (inBox) hovered = tabs.get(i).label();
        }

        // Grid. Cell 0 is the "Auto" entry; the rest are this tab's keys in order.
        Tab t = tabs.get(tab);
        int gridTop = y + PAD + HEADER;
        boolean autoSelected = current.isEmpty() || "auto".equals(current);
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                // Scrolling skips whole rows of six cells.
                int index = (row + scroll) * COLUMNS + col;
                // This only ends the current row. Later rows stop at their first column too.
                if (index >= cells()) break;
                int sx = x + PAD + col * CELL;
                int sy = gridTop + row * CELL;
                boolean inBox = in(mouseX, mouseY, sx, sy, CELL, CELL);
                String key = index == 0 ? "auto" : t.keys().get(index - 1);
                boolean cursorHere = key.equals(current) || (index == 0 && autoSelected);
                // The selected cell fills solid; otherwise only the hovered cell is highlighted.
                if (cursorHere) graphics.fill(sx, sy, sx + CELL, sy + CELL, 0xFF6A5222);
                else if (inBox) graphics.fill(sx, sy, sx + CELL, sy + CELL, WorkshopTheme.MENU_HOVER);
                if (index == 0) {
                    // "Auto" is drawn as a letter rather than an icon.
                    graphics.drawCenteredString(font, "A", sx + CELL / 2, sy + CELL / 2 - 4, 0xF0C85A);
                    if (inBox) hovered = Component.translatable("gui.tbatec.icon_auto_tooltip");
                } else {
                    SpellIcons.draw(graphics, key, sx + 2, sy + 2, 16);
                    if (inBox) hovered = t.names().get(index - 1);
                }
            }
        }

        // A thin scroll rail on the right if this tab overflows; the thumb is sized to the visible share of rows.
        if (maxScroll() > 0) {
            int trackHeight = VISIBLE_ROWS * CELL;
            // The thumb shows the visible share of the track and is at least 6px. For example, 6
            // rows give 80 * 4 / 6 = 53.
            int thumbHeight = Math.max(6, trackHeight * VISIBLE_ROWS / rows());
            // The thumb travels the free track in proportion to scroll and reaches the bottom at
            // maxScroll().
            int thumbY = gridTop + (trackHeight - thumbHeight) * scroll / maxScroll();
            graphics.fill(x + WIDTH - 3, gridTop, x + WIDTH - 1, gridTop + trackHeight, 0xFF07060C);
            graphics.fill(x + WIDTH - 3, thumbY, x + WIDTH - 1, thumbY + thumbHeight, WorkshopTheme.GOLD_DIM);
        }

        if (hovered != null) graphics.renderTooltip(font, hovered, mouseX, mouseY);
        graphics.pose().popPose();
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!open) return false;
        // While the picker is open every click is consumed, including clicks that hit nothing
        // inside the popup.
        if (!in(mouseX, mouseY, x, y, WIDTH, height())) {
            // Click outside the popup cancels it rather than falling through to the screen behind.
            close();
            return true;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (in(mouseX, mouseY, x + PAD + i * 18, y + PAD, 18, 18)) {
                tab = i;
                scroll = 0;
                return true;
            }
        }
        int gridTop = y + PAD + HEADER;
        // Use floor, not a cast. A cast would truncate -0.5 to 0 and let clicks just left of or
        // above the grid land in column or row 0.
        int col = (int) Math.floor((mouseX - x - PAD) / (double) CELL);
        int row = (int) Math.floor((mouseY - gridTop) / (double) CELL);
        if (col >= 0 && col < COLUMNS && row >= 0 && row < VISIBLE_ROWS) {
            int index = (row + scroll) * COLUMNS + col;
            // Index 0 is Auto. Indexes past the last cell are ignored but still consume the click.
            if (index == 0) pick("auto");
            else if (index < cells()) pick(tabs.get(tab).keys().get(index - 1));
        }
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (!open) return false;
        // Moves one row per wheel notch regardless of the notch size. A positive scrollY, the
        // wheel moving up, scrolls toward the top.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    /** Esc cancels, matching clicking away from the popup. */
    public boolean keyPressed(int key) {
        if (open && key == InputConstants.KEY_ESCAPE) {
            close();
            return true;
        }
        return false;
    }

    /**
     * State is closed before the callback runs, so the consumer sees the picker already shut.
     */
    private void pick(String key) {
        current = key;
        open = false;
        chosen.accept(key);
    }

    private static boolean in(double mouseX, double mouseY, int left, int top, int width, int height) {
        // Bounds are half-open, so neighbouring cells never both claim a border pixel.
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }
}
