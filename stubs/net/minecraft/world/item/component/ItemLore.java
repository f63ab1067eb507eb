// Stand-in for Minecraft's ItemLore (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Keeps no styled lines, unlike Minecraft's ItemLore.
 */
public record ItemLore(List<Component> lines) {

    public ItemLore {
        lines = List.copyOf(lines);
    }
}
