// Stand-in for Minecraft's KeyboardHandler (TBATEC build, stubs/): key presses go to the open screen (ESC closes it) or,
// with no screen, to the key mappings bound to that key; typed characters go to the screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The window argument is ignored in this stub; the game's handler acts only for its own
     * window.
     */
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        InputConstants.setKeyDown(key, action != 0);
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (action == 0) {
                if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Pre(screen, key, scancode, modifiers)).isCanceled()) {
                    // No KeyReleased.Post follows an unhandled release here, while NeoForge posts
                    // it as it does for presses.
                    screen.keyReleased(key, scancode, modifiers);
                }
                return;
            }
            if (key == InputConstants.KEY_TAB || key >= InputConstants.KEY_RIGHT && key <= InputConstants.KEY_UP) {
                minecraft.setLastInputType(key == InputConstants.KEY_TAB ? InputType.KEYBOARD_TAB : InputType.KEYBOARD_ARROW);
            }
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scancode, modifiers)).isCanceled()) {
                boolean handled = screen.keyPressed(key, scancode, modifiers);
                if (!handled) NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, key, scancode, modifiers));
            }
            return;
        }
        InputConstants.Key k = InputConstants.getKey(key, scancode);
        if (action == 0) {
            KeyMapping.set(k, false);
        } else {
            KeyMapping.set(k, true);
            if (action == 1) KeyMapping.click(k);
        }
    }

    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen == null) return;
        if (Character.isBmpCodePoint(codePoint)) {
            screen.charTyped((char) codePoint, modifiers);
        } else if (Character.isValidCodePoint(codePoint)) {
            screen.charTyped(Character.highSurrogate(codePoint), modifiers);
            screen.charTyped(Character.lowSurrogate(codePoint), modifiers);
        }
    }
}
