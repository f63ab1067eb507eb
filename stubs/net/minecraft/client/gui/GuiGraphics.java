// Stand-in for Minecraft's GuiGraphics (TBATEC build, stubs/): draw calls draw nothing; the pose stack, colour, scissor stack
// and the texts/tooltips/items/fills a frame asked for are kept so they can be read back (drawnStrings(), drawnFills(), ...).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<ScreenRectangle> scissor = new ArrayDeque<>();
    private final List<String> strings = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    private final List<ResourceLocation> textures = new ArrayList<>();
    private final List<int[]> fills = new ArrayList<>();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    /**
     * Nothing is buffered in this stub, so flush does nothing; in the game it draws the batched
     * geometry that is still pending.
     */
    public void flush() {
    }

    // ---- read back ----

    public List<String> drawnStrings() { return List.copyOf(strings); }

    /** The filled rectangles of the frame, each {x0, y0, x1, y1, colour} (ARGB), in GUI coordinates before the pose. */
    public List<int[]> drawnFills() { return List.copyOf(fills); }

    // ---- state ----

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        ScreenRectangle rect = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        ScreenRectangle top = scissor.peekLast();
        scissor.addLast(top == null ? rect : top.intersection(rect).orElse(ScreenRectangle.empty()));
    }

    public void disableScissor() {
        if (scissor.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissor.removeLast();
    }

    public boolean containsPointInScissor(int x, int y) {
        ScreenRectangle top = scissor.peekLast();
        return top == null || top.containsPoint(x, y);
    }

    // ---- shapes ----

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fill(x0, y0, x1, y1, 0, color);
    }

    public void fill(int x0, int y0, int x1, int y1, int z, int color) {
        fills.add(new int[] {Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color});
    }

    public void fill(RenderType renderType, int x0, int y0, int x1, int y1, int color) {
        fill(x0, y0, x1, y1, 0, color);
    }

    /**
     * Gradients are neither drawn nor recorded here, so they never appear in drawnFills(), whereas
     * the game draws a vertical blend from colorFrom to colorTo.
     */
    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
    }

    /**
     * Nothing is recorded here, whereas the game draws the outline as four one-pixel fill calls,
     * which would show up in drawnFills().
     */
    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    // ---- text ----

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        strings.add(text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        strings.add(FormattedCharSequence.plainText(text));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        strings.add(text.getString());
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    // ---- textures ----

    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float uOffset, float vOffset, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        textures.add(atlas);
    }

    public void blit(ResourceLocation atlas, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
        textures.add(atlas);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        textures.add(sprite);
    }

    // ---- items ----

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /**
     * The game draws a stack's count through drawString, so it would appear in drawnStrings();
     * here nothing is drawn or recorded.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    // ---- tooltips ----

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
    }

    /**
     * Tooltips are neither drawn nor kept in this stub, so no tooltip text can be read back,
     * whereas the game draws them.
     */
    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        List<String> out = new ArrayList<>();
        for (FormattedCharSequence line : lines) out.add(FormattedCharSequence.plainText(line));
    }

    public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int mouseX, int mouseY) {
        List<String> out = new ArrayList<>();
        for (FormattedText line : lines) out.add(line.getString());
    }
}
