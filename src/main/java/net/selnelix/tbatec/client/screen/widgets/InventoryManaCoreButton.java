/*
 * A 16-pixel button sits at a fixed offset from the inventory panel's top-left corner and opens
 * the workshop through ClientOrigin when pressed. It reads its place from the screen when built,
 * and updatePosition must be called again whenever the panel's left or top changes. Each frame
 * draws ManaOverlay's fill from its texture first, then a frame picked by hover or focus on top.
 */
package net.selnelix.tbatec.client.screen.widgets;

import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.client.ui.ManaOverlay;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class InventoryManaCoreButton extends AbstractButton {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/inventory_mana_core.png");
    private static final int SIZE = 16;
    private static final int ATLAS_WIDTH = 64;
    private static final int OFFSET_X = 79;
    private static final int OFFSET_Y = 42;

    private final InventoryScreen inventoryScreen;

    public InventoryManaCoreButton(InventoryScreen inventoryScreen) {
        super(inventoryScreen.getGuiLeft() + OFFSET_X, inventoryScreen.getGuiTop() + OFFSET_Y, SIZE, SIZE,
                Component.translatable("gui.tbatec.mana_core"));
        this.inventoryScreen = inventoryScreen;
        // The tooltip reuses the translated message, so the hover text matches the narrated name.
        setTooltip(Tooltip.create(getMessage()));
    }

    @Override
    public void onPress() {
        ClientOrigin.openWorkshop();
    }

    /**
     * Recomputes from the screen's current left and top, because the position given at
     * construction is never updated on its own.
     */
    public void updatePosition() {
        setPosition(inventoryScreen.getGuiLeft() + OFFSET_X, inventoryScreen.getGuiTop() + OFFSET_Y);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        ManaOverlay.renderFill(
                guiGraphics,
                TEXTURE,
                getX(),
                getY(),
                SIZE,
                SIZE * 3,
                SIZE,
                ATLAS_WIDTH
        );
        // Hover outranks focus, so a focused button under the cursor shows the hovered frame;
        // frames sit at u = 0, 16 and 32.
        int row = isHovered() ? 2 : isFocused() ? 1 : 0;
        // Draws the 16×16 frame from a 64×16 texture, with the horizontal offset chosen by row.
        guiGraphics.blit(TEXTURE, getX(), getY(), row * SIZE, 0.0F, SIZE, SIZE, ATLAS_WIDTH, SIZE);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
