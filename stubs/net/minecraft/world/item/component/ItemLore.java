// Stand-in for Minecraft's ItemLore (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());
    public static final int MAX_LINES = 256;

    public ItemLore {
        lines = List.copyOf(lines);
    }

    public ItemLore withLineAdded(Component line) {
        List<Component> more = new ArrayList<>(lines);
        more.add(line);
        return new ItemLore(more);
    }
}
