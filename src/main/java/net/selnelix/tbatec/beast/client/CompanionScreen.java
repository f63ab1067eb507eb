/*
 * Draws the companion sheet for a CompanionMenu and turns clicks on its mode/stance grid into menu
 * button ids. renderBg paints the backdrop, the beast model, the saddle, harness and optional
 * chest slots, the player inventory, and then the stats and buttons. render adds tooltips on top,
 * and renderLabels adds the title. renderButtons and mouseClicked compute the same grid geometry
 * separately, so moving one without the other makes clicks land on the wrong button. Most drawing
 * stops early when menu.beast is null.
 */
package net.selnelix.tbatec.beast.client;

import java.util.List;
import java.util.Locale;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.companion.Companion;
import net.selnelix.tbatec.beast.companion.CompanionMenu;
import net.selnelix.tbatec.beast.companion.ModCompanions;
import net.selnelix.tbatec.client.screen.WorkshopTheme;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The companion sheet (Workshop theme): a model pane with the saddle and
 * harness slots, a stats column (contract header, level + xp progress,
 * loyalty, combat numbers), and a 2x3 MODE/STANCE button grid. Clicks send
 * the menu's inventory-button protocol (0-2 mode, 3-5 stance). Layout is
 * shared with {@link CompanionMenu#height} for the panel height. */
public class CompanionScreen extends AbstractContainerScreen<CompanionMenu> {

    /**
     * Panel-relative left edge of the stats column; the loyalty tooltip hitbox and every stat row
     * use it.
     */
    private static final int STATS_X = 86 + 8; // stats column, right of the model pane
    /**
     * Panel-relative top of the mode/stance grid, shared by drawing and click testing.
     */
    private static final int BUTTON_Y = 84;
    private static final int BUTTON_W = 43;
    private static final int BUTTON_H = 14;

    public CompanionScreen(CompanionMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 210;
        // The height depends on whether the menu has a chest, matching CompanionMenu's own layout
        // for the same flag.
        this.imageHeight = CompanionMenu.height(menu.chest);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
        if (menu.beast == null) return;
        int x = leftPos, y = topPos;
        // The 14-pixel-tall hitbox spans the loyalty text at y+50 and its bar at y+60; it is
        // skipped while a slot is hovered, so two tooltips aren't drawn at once.
        if (hoveredSlot == null && within(mouseX, mouseY, x + STATS_X, y + 50, 108, 14))
            g.renderComponentTooltip(font, List.of(
                    Component.translatable("companion.tbatec.loyalty"),
                    Component.translatable("companion.tbatec.loyalty.hint").withStyle(ChatFormatting.GRAY)),
                    mouseX, mouseY);
        // Empty-slot ghost tooltips (only while hovering).
        Slot saddle = menu.slots.get(0), harness = menu.slots.get(1);
        // Ghost tooltips show only for empty slots, and the saddle one also needs the slot to be
        // active, matching renderBg, which skips inactive slots.
        if (!saddle.hasItem() && saddle.isActive()
                && within(mouseX, mouseY, x + saddle.x, y + saddle.y, 16, 16))
            g.renderTooltip(font, Component.translatable("companion.tbatec.slot.saddle"), mouseX, mouseY);
        else if (!harness.hasItem() && within(mouseX, mouseY, x + harness.x, y + harness.y, 16, 16))
            g.renderTooltip(font, Component.translatable("companion.tbatec.slot.harness"), mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        final int x = leftPos, y = topPos;
        WorkshopTheme.backdrop(g, this.width, this.height);
        WorkshopTheme.panel(g, x, y, imageWidth, imageHeight);

        ManaBeast beast = menu.beast;
        if (beast == null) return;

        // Sunken model pane.
        WorkshopTheme.inset(g, x + 8, y + 18, 58, 80);
        // The model is sized by its larger dimension: bb 2 gives scale 26, bb 0.5 would give 104
        // and is capped at 44, and bb 10 gives 5, which is raised to 6.
        float bb = Math.max(beast.getBbHeight(), beast.getBbWidth() * 0.9F);
        int scale = Mth.clamp(Math.round(52f / Math.max(0.4f, bb)), 6, 44);
        BeastGeoRenderer.inGui = true; // flags the renderer while drawing inside the GUI
        // finally resets the flag even if rendering throws, so later renders of the beast don't
        // see it still set.
        try {
            // The entity box sits one pixel inside the 58x80 inset drawn above.
            InventoryScreen.renderEntityInInventoryFollowsMouse(
                    g, x + 9, y + 19, x + 65, y + 97, scale, 0.0625F, mouseX, mouseY, beast);
        } finally {
            BeastGeoRenderer.inGui = false;
        }

        for (int i = 0; i < 2; i++) { // saddle, harness — ghosted while empty
            Slot slot = menu.slots.get(i);
            // Inactive slots get neither a frame nor a ghost item.
            if (!slot.isActive()) continue;
            g.blit(WorkshopTheme.ICON_SLOT, x + slot.x - 1, y + slot.y - 1,
                    0, 0, 18, 18, 18, 18);
            if (!slot.hasItem()) {
                // The ghost item is drawn normally and then dimmed by a translucent fill raised to
                // z 300, so the fill lands over the item.
                g.renderFakeItem(new ItemStack(
                        i == 0 ? Items.SADDLE : ModCompanions.IRON_HARNESS.get()), x + slot.x, y + slot.y);
                g.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, 300, 0xB00F0C17);
            }
        }
        if (menu.chest) {
            WorkshopTheme.inset(g, x + CompanionMenu.CHEST_X - 2, y + CompanionMenu.TOP - 1, 166, 58);
            // Menu slots 2 through 28 are the 27 chest slots, each framed inside the inset.
            for (int i = 2; i < 29; i++)
                g.blit(WorkshopTheme.ICON_SLOT, x + menu.slots.get(i).x - 1, y + menu.slots.get(i).y - 1,
                        0, 0, 18, 18, 18, 18);
        }
        // The player inventory's vertical position depends on the chest flag, as computed by
        // CompanionMenu.inventoryY.
        g.blit(WorkshopTheme.INVENTORY, x + CompanionMenu.INV_X,
                y + CompanionMenu.inventoryY(menu.chest), 0, 0, 176, 90, 176, 90);

        renderStats(g, beast, x, y);
        renderButtons(g, beast, x, y, mouseX, mouseY);
    }

    private void renderStats(GuiGraphics g, ManaBeast beast, int x, int y) {
        int sx = x + STATS_X, bar = 108;
        // Contract header, coloured by contract.
        Companion.Contract contract = beast.contract();
        // SERVANT draws in purple, and every other contract in green.
        int clr = contract == Companion.Contract.SERVANT ? 0xFFC896FF : 0xFF8FE08A;
        g.drawString(font, contract.label(), sx, y + 20, clr, false);

        // The level is floored at 1, so the display and xpToNext never see 0 or less.
        int level = Math.max(1, beast.companionLevel());
        Component lvl = Component.translatable("companion.tbatec.level",
                level, Companion.stage(beast));
        g.drawString(font, lvl, sx, y + 31, WorkshopTheme.TEXT, false);
        // At level 30 and above the bar is full and brighter; below that, for example 50 xp of 200
        // to next fills 0.25, which is 27 of 108 pixels.
        float xpFrac = level >= 30 ? 1f
                : Mth.clamp((float) menu.xp() / Companion.xpToNext(level), 0f, 1f);
        bar(g, sx, y + 41, bar, xpFrac, level >= 30 ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.GOLD);

        int loyalty = beast.loyalty();
        g.drawString(font, Component.translatable("companion.tbatec.loyalty.value", loyalty), sx, y + 50, WorkshopTheme.TEXT, false);
        // Loyalty is read on a 0-100 scale: under 20 uses the warning colour, 80 and up is green,
        // and values in between use the mana colour.
        bar(g, sx, y + 60, bar, loyalty / 100f,
                loyalty < 20 ? WorkshopTheme.WARN : loyalty >= 80 ? 0xFF8FE08A : WorkshopTheme.MANA);

        String hp = Mth.ceil(beast.getHealth()) + "/" + Mth.ceil(beast.getMaxHealth());
        // A positive attackTenths from the menu takes precedence, so 75 shows as 7.5; otherwise
        // the beast's attack attribute is rounded to a whole number.
        String atk = menu.attackTenths() > 0 ? String.format(Locale.ROOT, "%.1f", menu.attackTenths() / 10f)
                : String.valueOf(Math.round(beast.getAttributeValue(Attributes.ATTACK_DAMAGE)));
        String arm = String.valueOf(Math.round(beast.getAttributeValue(Attributes.ARMOR)));
        g.drawString(font, Component.translatable("companion.tbatec.stats", hp, atk, arm), sx, y + 68, WorkshopTheme.MUTED, false);
    }

    private static void bar(GuiGraphics g, int bx, int by, int w, float frac, int fill) {
        // Draws the track, then the fill clamped to 0..1 of the width, then a translucent
        // one-pixel highlight across the top row.
        g.fill(bx, by, bx + w, by + 4, WorkshopTheme.WELL);
        g.fill(bx, by, bx + Math.round(w * Mth.clamp(frac, 0f, 1f)), by + 4, fill);
        g.fill(bx, by, bx + w, by + 1, 0x30FFFFFF);
    }

    private void renderButtons(GuiGraphics g, ManaBeast beast, int x, int y, int mouseX, int mouseY) {
        // This geometry must stay identical to mouseClicked: columns are 45 pixels apart (43 plus
        // a 2-pixel gap) and rows are 16 apart.
        final int bw = BUTTON_W, bh = BUTTON_H, bx0 = x + 70, by0 = y + BUTTON_Y;
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 3; col++) {
                int bx = bx0 + col * (bw + 2), by = by0 + row * 16;
                // Row 0 lights the button whose column equals the current mode's ordinal and row 1
                // the stance's, so enum order fixes which column is which.
                boolean active = row == 0 ? beast.companionMode().ordinal() == col
                        : beast.stance().ordinal() == col;
                boolean hover = within(mouseX, mouseY, bx, by, bw, bh);
                WorkshopTheme.button(g, bx, by, bw, bh, true, hover || active);
                Component label = row == 0 ? Companion.Mode.values()[col].label()
                        : Companion.Stance.values()[col].label();
                int c = active ? WorkshopTheme.GOLD_BRIGHT : hover ? WorkshopTheme.GOLD : WorkshopTheme.TEXT;
                // Centres the label: a 25-pixel label starts 9 pixels into the 43-pixel button.
                g.drawString(font, label, bx + (bw - font.width(label)) / 2, by + 3, c, false);
            }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Falls back to the screen title when no beast is attached; the text is drawn relative to
        // the panel origin.
        Component t = menu.beast != null ? menu.beast.getDisplayName() : this.title;
        g.drawString(font, t, 8, 6, WorkshopTheme.GOLD_BRIGHT, false);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button is handled, and only with a beast present; anything else goes to
        // the slot handling in super.
        if (button == 0 && menu.beast != null) {
            int bw = BUTTON_W, bh = BUTTON_H, bx0 = leftPos + 70, by0 = topPos + BUTTON_Y;
            for (int row = 0; row < 2; row++)
                for (int col = 0; col < 3; col++)
                    if (within(mx, my, bx0 + col * (bw + 2), by0 + row * 16, bw, bh)) {
                        // Mode buttons send ids 0-2, and stance buttons send BUTTON_STANCE plus
                        // the column.
                        int id = row == 0 ? col : CompanionMenu.BUTTON_STANCE + col;
                        if (minecraft != null && minecraft.gameMode != null) {
                            // Sends the id to the server through the game-mode controller and
                            // plays the UI click sound locally.
                            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
                            minecraft.getSoundManager().play(
                                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                        }
                        // A hit on the grid consumes the click even when no game mode exists, so
                        // it never reaches slot handling.
                        return true;
                    }
        }
        return super.mouseClicked(mx, my, button);
    }

    private static boolean within(double mx, double my, int bx, int by, int bw, int bh) {
        // The bounds are half-open: bx 10 with width 43 covers 10 up to, but not including, 53.
        return mx >= bx && my >= by && mx < bx + bw && my < by + bh;
    }
}
