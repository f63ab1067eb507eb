// Stand-in for Minecraft's Screen (TBATEC build, stubs/): a GUI screen with its widgets. init(minecraft, w, h) sets the size
// and builds the widgets once (ScreenEvent.Init.Pre/Post around init()); later calls rebuild them. Clicks, keys and typed
// characters reach the children through ContainerEventHandler; ESC closes the screen. Rendering draws nothing but runs.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    public int width;
    public int height;
    protected Font font;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

    // Renders, then the tooltip of the hovered widget that has one.
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget && widget.visible && widget.isHovered() && widget.getTooltip() != null) {
                Tooltip tooltip = widget.getTooltip();
                graphics.renderTooltip(font, tooltip.toCharSequence(minecraft), mouseX, mouseY);
                break;
            }
        }
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // With no level loaded this stub draws nothing, where Minecraft draws its menu backdrop
        // instead of the transparent one.
        if (minecraft != null && minecraft.level != null) renderTransparentBackground(graphics);
        NeoForge.EVENT_BUS.post(new ScreenEvent.BackgroundRendered(this, graphics));
    }

    /**
     * Empty in this stub; Minecraft fills the screen with a dark translucent gradient here.
     */
    public void renderTransparentBackground(GuiGraphics graphics) {
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Only Tab moves focus, through the direct children in list order; Minecraft also moves
        // focus with the arrow keys.
        if (keyCode == InputConstants.KEY_TAB) {
            focusNext((modifiers & 1) != 0);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void focusNext(boolean backwards) {
        List<GuiEventListener> focusable = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (!(child instanceof AbstractWidget w) || w.active && w.visible) focusable.add(child);
        }
        if (focusable.isEmpty()) return;
        int at = focusable.indexOf(getFocused());
        int next = at < 0 ? (backwards ? focusable.size() - 1 : 0) : Math.floorMod(at + (backwards ? -1 : 1), focusable.size());
        setFocused(focusable.get(next));
    }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.remove(r);
        children.remove(listener);
        if (getFocused() == listener) setFocused(null);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    // Added by ScreenEvent.Init listeners: lands in children, and in renderables when it can render.
    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.add(r);
        children.add(listener);
    }

    @Override
    public List<? extends GuiEventListener> children() { return children; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget, this::removeWidget)).isCanceled()) {
                init();
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::removeWidget));
        } else {
            repositionElements();
        }
        initialized = true;
    }

    protected void rebuildWidgets() {
        clearWidgets();
        clearFocus();
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget, this::removeWidget)).isCanceled()) {
            init();
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::removeWidget));
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public void clearFocus() {
        setFocused(null);
    }

    protected void init() {
    }

    public void tick() {
    }

    public void removed() {
    }

    public boolean isPauseScreen() { return true; }

    /**
     * Asks about window handle 0L, where Minecraft passes the handle of its game window.
     */
    public static boolean hasShiftDown() {
        return InputConstants.isKeyDown(0L, InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(0L, InputConstants.KEY_RSHIFT);
    }
}
