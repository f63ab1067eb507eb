/*
 * Shows a GateMenuPayload as a paged list of destination buttons. init builds one button per entry
 * on the current page, then the paging and Done buttons. turn changes the shared page field and
 * rebuilds the widgets. choose sends the source position and the entry key to the server and
 * closes the screen. render and renderBackground draw the header lines and the box, using the same
 * row count as top().
 */
package net.selnelix.tbatec.client.screen;

import java.util.List;

import net.selnelix.tbatec.gate.GateNetwork;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.network.packet.GateChoosePayload;
import net.selnelix.tbatec.network.packet.GateMenuPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Gate destination picker — a paged list of reachable gates. Each row shows the site, the gate,
 * optionally its coordinates, and a cost. Picking one asks the server to open the gate.
 */
public class GateScreen extends Screen {
    /**
     * ROW is the vertical step between entry buttons, two pixels more than their 20-pixel height.
     */
    private static final int W = 270, ROW = 22, PER_PAGE = 7;

    public static void open(GateMenuPayload payload) { Minecraft.getInstance().setScreen(new GateScreen(payload)); }

    /** "<Site> — <Gate>" with the translatable gate key and a fallback for unknown keys,
     *  optionally followed by the coordinates. Shared by the picker row and the source-gate status line. */
    public static MutableComponent label(String site, String gate, int x, int z, boolean coords) {
        // copy() gives a MutableComponent to append to, leaving the returned site name itself
        // unchanged.
        MutableComponent text = GateNetwork.siteName(site).copy();
        // An empty gate key yields the site name alone.
        if (!gate.isEmpty()) {
            text.append(" — ").append(Component.translatableWithFallback("gate.tbatec.gate." + gate, GateNetwork.pretty(gate)));
        }
        // Only X and Z are shown, as " (x, z)".
        if (coords) text.append(Component.literal(" (" + x + ", " + z + ")"));
        return text;
    }

    private final GateMenuPayload menu;
    private int page;

    public GateScreen(GateMenuPayload menu) {
        super(Component.translatable("gui.tbatec.gate.title"));
        this.menu = menu;
    }

    /** Top edge of the box — vertically centred for the number of rows shown. */
    private int top() {
        // Rows are clamped to 1..PER_PAGE. For 3 entries, h = 54 + 66 + 30 = 150. With no entries
        // one row is still counted, which leaves room for the "none" line.
        int rows = Math.max(1, Math.min(PER_PAGE, menu.entries().size()));
        int h = 54 + rows * ROW + 30;
        return (this.height - h) / 2;
    }

    private boolean affordable(GateMenuPayload.Entry e) {
        // Any crest charge makes every entry affordable whatever its cost. Otherwise mana must
        // cover that entry's cost.
        return menu.creative() || menu.crestCharges() > 0 || menu.mana() >= e.cost();
    }

    @Override protected void init() {
        int x = (this.width - W) / 2;
        // The first row starts at top + 50, just below the header rule drawn at top + 46.
        int y = top() + 50;
        List<GateMenuPayload.Entry> entries = menu.entries();
        // This is ceiling division: 15 entries give (15 + 6) / 7 = 3 pages, and 0 entries still
        // give 1 page.
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        // The page is clamped before indexing, because init also runs again on every rebuild.
        page = Math.min(page, pages - 1);
        // For 15 entries, page 1 covers indices 7 to 13 and page 2 covers only index 14.
        for (int i = page * PER_PAGE; i < Math.min(entries.size(), (page + 1) * PER_PAGE); i++) {
            GateMenuPayload.Entry e = entries.get(i);
            // The label follows the same order as affordable(): creative, then crest charges, then
            // the mana cost.
            MutableComponent cost = menu.creative() ? Component.translatable("gui.tbatec.gate.free")
                    : menu.crestCharges() > 0 ? Component.translatable("gui.tbatec.gate.crest")
                    : Component.translatable("gui.tbatec.gate.cost", e.cost());
            // Coordinates are shown only for entries that are not local.
            MutableComponent row = label(e.site(), e.gate(), e.x(), e.z(), !e.local()).append("  ·  ").append(cost);
            Button b = addRenderableWidget(Button.builder(row, btn -> choose(e))
                    .bounds(x + 8, y, W - 16, 20)
                    .tooltip(Tooltip.create(Component.translatable("gui.tbatec.gate.distance", e.distance())))
                    .build());
            // An inactive button cannot be pressed, so choose() only runs for affordable entries.
            b.active = affordable(e);
            y += ROW;
        }
        // This matches the one-row minimum in top(), so the nav row stays inside the box.
        if (entries.isEmpty()) y += ROW;   // leave room for the "no gates" line

        // nav lands at top + 56 + rows × 22. The 20-pixel buttons then end 8 pixels above the box
        // bottom at top + 84 + rows × 22.
        int nav = y + 6;
        if (pages > 1) {
            Button prev = addRenderableWidget(Button.builder(Component.literal("<"), b -> turn(-1))
                    .bounds(x + 8, nav, 20, 20).build());
            prev.active = page > 0;
            Button next = addRenderableWidget(Button.builder(Component.literal(">"), b -> turn(1))
                    .bounds(x + 32, nav, 20, 20).build());
            next.active = page < pages - 1;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x + W - 88, nav, 80, 20).build());
    }

    private void turn(int delta) {
        page += delta;
        // rebuildWidgets clears the widgets and runs init again, which reads the updated page.
        rebuildWidgets();
    }

    private void choose(GateMenuPayload.Entry e) {
        // Only the source position and the chosen key are sent, so the server decides whether the
        // gate opens.
        ModNetworking.sendToServer(new GateChoosePayload(menu.source(), e.key()));
        onClose();
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        int x = (this.width - W) / 2, y = top();
        // The gate this menu was opened from, with its coordinates, so the list below reads as
        // "where can this gate reach".
        MutableComponent here = label(menu.site(), menu.gate(), menu.source().getX(), menu.source().getZ(), true);
        g.drawCenteredString(this.font, this.title, this.width / 2, y + 8, 0xFFF0C85A);
        g.drawCenteredString(this.font, here, this.width / 2, y + 21, 0xFFE8DCC0);
        // What this dial costs: free in creative, a crest charge, or mana.
        MutableComponent spend = menu.creative() ? Component.translatable("gui.tbatec.gate.creative")
                : menu.crestCharges() > 0 ? Component.translatable("gui.tbatec.gate.crest_charges", menu.crestCharges())
                : Component.translatable("gui.tbatec.gate.mana", (int) menu.mana());
        g.drawCenteredString(this.font, spend, this.width / 2, y + 34, 0xFF8FD0FF);
        if (menu.entries().isEmpty()) {
            // y + 56 falls in the empty row reserved by init.
            g.drawCenteredString(this.font, Component.translatable("gui.tbatec.gate.none"), this.width / 2, y + 56, 0xFF9C90AE);
        }
    }

    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.renderBackground(g, mouseX, mouseY, partial);
        int x = (this.width - W) / 2, y = top();
        // This must match top(), or the box would not line up with the centred layout.
        int rows = Math.max(1, Math.min(PER_PAGE, menu.entries().size()));
        int h = 54 + rows * ROW + 30;
        g.fill(x, y, x + W, y + h, 0xF60F0C17);
        g.renderOutline(x, y, W, h, 0xFF9A7634);
        // A one-pixel gold rule separates the header lines from the list.
        g.fill(x + 8, y + 46, x + W - 8, y + 47, 0xFF9A7634);
    }

    @Override public boolean isPauseScreen() { return false; }
}
