// Stand-in for Minecraft's MouseHandler (TBATEC build, stubs/): the pointer position (window pixels) and button presses routed
// to the open screen (GUI coordinates = pixels / GUI scale), with ScreenEvent.MouseButtonPressed/Released around them.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    /**
     * The window handle is ignored here and in onPress, whereas the game drops events from any
     * window but its own; click() relies on this by passing 0.
     */
    public void onMove(long window, double x, double y) {
        double dx = x - xpos, dy = y - ypos;
        this.xpos = x;
        this.ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null && activeButton != -1) {
            double scale = minecraft.getWindow().getGuiScale();
            screen.mouseDragged(x / scale, y / scale, activeButton, dx / scale, dy / scale);
        }
        if (screen != null) {
            double scale = minecraft.getWindow().getGuiScale();
            screen.mouseMoved(x / scale, y / scale);
        }
    }

    public void onPress(long window, int button, int action, int modifiers) {
        boolean press = action == 1;
        activeButton = press ? button : -1;
        Screen screen = minecraft.screen;
        if (screen == null) {
            KeyMapping.set(com.mojang.blaze3d.platform.InputConstants.Type.MOUSE.getOrCreate(button), press);
            if (press) KeyMapping.click(com.mojang.blaze3d.platform.InputConstants.Type.MOUSE.getOrCreate(button));
            return;
        }
        minecraft.setLastInputType(InputType.MOUSE);
        double scale = minecraft.getWindow().getGuiScale();
        double x = xpos / scale, y = ypos / scale;
        if (press) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()) {
                boolean handled = screen.mouseClicked(x, y, button);
                NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y, button, handled));
            }
        } else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button)).isCanceled()) {
            boolean handled = screen.mouseReleased(x, y, button);
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Post(screen, x, y, button, handled));
        }
    }

    public void click(double guiX, double guiY, int button) {
        double scale = minecraft.getWindow().getGuiScale();
        onMove(0L, guiX * scale, guiY * scale);
        onPress(0L, button, 1, 0);
        onPress(0L, button, 0, 0);
    }
}
