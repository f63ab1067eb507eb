// Stand-in for Minecraft's EditBox (TBATEC build, stubs/): a single-line text field with cursor, selection, max length, filter
// and responder; typed characters and editing keys change the value only while it is focused, visible and editable.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class EditBox extends AbstractWidget implements Renderable {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private final int textColorUneditable = 0x707070;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this(font, x, y, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (previous != null) setValue(previous.getValue());
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    public String getValue() { return value; }

    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        String insert = filterText(text);
        if (room < insert.length()) insert = insert.substring(0, Math.max(0, room));
        String next = new StringBuilder(value).replace(start, end, insert).toString();
        if (filter.test(next)) {
            value = next;
            setCursorPosition(start + insert.length());
            setHighlightPos(cursorPos);
            onValueChange(value);
        }
    }

    private static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) if (c != '\u00a7' && c >= ' ' && c != 127) out.append(c);
        return out.toString();
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    public void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos), end = Math.max(target, cursorPos);
        if (start == end) return;
        String next = new StringBuilder(value).delete(start, end).toString();
        if (filter.test(next)) {
            value = next;
            moveCursorTo(start, false);
            onValueChange(value);
        }
    }

    public void moveCursor(int delta, boolean select) {
        moveCursorTo(cursorPos + delta, select);
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) setHighlightPos(cursorPos);
    }

    public void setCursorPosition(int pos) {
        this.cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }

    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    public void setHighlightPos(int pos) {
        this.highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    public boolean canConsumeInput() { return isVisible() && isFocused() && isEditable; }

    /**
     * Only Ctrl+A, Backspace, Delete, the arrows, Home and End are handled here. Minecraft's
     * EditBox also handles copy, cut and paste, and with Ctrl held it moves or deletes by whole
     * words, which this stub does not.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean select = (modifiers & 1) != 0;
        boolean control = (modifiers & 2) != 0;
        switch (keyCode) {
            case 65 -> {
                if (!control) return false;
                moveCursorToEnd(false);
                setHighlightPos(0);
                return true;
            }
            case 259 -> {
                deleteChars(-1);
                return true;
            }
            case 261 -> {
                deleteChars(1);
                return true;
            }
            case 262 -> {
                moveCursor(1, select);
                return true;
            }
            case 263 -> {
                moveCursor(-1, select);
                return true;
            }
            case 268 -> {
                moveCursorToStart(select);
                return true;
            }
            case 269 -> {
                moveCursorToEnd(select);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (codePoint != '\u00a7' && codePoint >= ' ' && codePoint != 127) {
            if (isEditable) insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    /**
     * Measures from the first character with no scroll offset and always drops the selection.
     * Minecraft's EditBox counts from its scrolled display position and extends the selection
     * while Shift is held.
     */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        int pos = 0, w = 0;
        while (pos < value.length() && w + font.width(String.valueOf(value.charAt(pos))) <= offset) {
            w += font.width(String.valueOf(value.charAt(pos)));
            pos++;
        }
        moveCursorTo(pos, false);
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
    }

    /**
     * Draws only the text, at the widget's corner. Minecraft's EditBox also draws the border and
     * background, indents the text when bordered, and shows the cursor and selection highlight.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        if (value.isEmpty() && hint != null && !isFocused()) graphics.drawString(font, hint, getX(), getY(), textColor);
        else graphics.drawString(font, value, getX(), getY(), isEditable ? textColor : textColorUneditable);
    }

    @Override
    protected MutableComponent createNarrationMessage() {
        return Component.translatable("gui.narrate.editBox", getMessage(), value);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int color) { this.textColor = color; }

    public boolean isVisible() { return visible; }

    public void setHint(Component hint) { this.hint = hint; }

    @Override
    public String toString() { return "EditBox[" + value + " @" + getX() + "," + getY() + " " + width + "x" + height + "]"; }
}
