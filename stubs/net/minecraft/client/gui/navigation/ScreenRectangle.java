// Stand-in for Minecraft's ScreenRectangle (TBATEC build, stubs/): an axis-aligned GUI rectangle.
package net.minecraft.client.gui.navigation;

import java.util.Optional;

public record ScreenRectangle(ScreenPosition position, int width, int height) {
    private static final ScreenRectangle EMPTY = new ScreenRectangle(0, 0, 0, 0);

    public ScreenRectangle(int x, int y, int width, int height) {
        this(new ScreenPosition(x, y), width, height);
    }

    public static ScreenRectangle empty() { return EMPTY; }

    public int top() { return position.y(); }

    public int bottom() { return position.y() + height; }

    public int left() { return position.x(); }

    public int right() { return position.x() + width; }

    public boolean containsPoint(int x, int y) {
        return x >= left() && x < right() && y >= top() && y < bottom();
    }

    /**
     * With no overlap this gives an empty Optional; Minecraft's returns null.
     */
    public Optional<ScreenRectangle> intersection(ScreenRectangle other) {
        int l = Math.max(left(), other.left()), t = Math.max(top(), other.top());
        int r = Math.min(right(), other.right()), b = Math.min(bottom(), other.bottom());
        return l < r && t < b ? Optional.of(new ScreenRectangle(l, t, r - l, b - t)) : Optional.empty();
    }
}
