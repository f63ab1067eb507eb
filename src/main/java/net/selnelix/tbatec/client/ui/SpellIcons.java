package net.selnelix.tbatec.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class SpellIcons {
    public static final int TEXTURE = 16;

    private static final int PIP_DEVIANT = 0xFFD8E0EC;
    private static final int PIP_ASURAN = 0xFFF0C85A;
    private static final int PIP_SHADOW = 0xFF120E1A;

    public static ResourceLocation texture(String key) {
        return ResourceLocation.fromNamespaceAndPath("tbatec",
                "textures/gui/spell_icons/" + key + ".png");
    }

    /**
     * Draws a spell's icon: the texture for its icon key if it has one,
     * otherwise its item icon.
     */
    public static void render(GuiGraphics graphics, SpellData data, int x, int y) {
        var key = data.resolvedIconKey();
        if (key == null) {
            // Falls back to the item icon; this path needs a local player.
            graphics.renderItem(data.getIcon(Minecraft.getInstance().player.registryAccess()), x, y);
        } else {
            draw(graphics, key, x, y, TEXTURE);
        }
    }

    /**
     * Draws the icon centred in a slot of the given size, at 16 or 32 pixels.
     */
    public static void draw(GuiGraphics graphics, String key, int x, int y, int size) {
        // Example: a 24 slot gets a 32 icon at offset -4, overhanging 4 pixels per side; a 20 slot
        // gets 16 at offset 2.
        int px = drawSize(size);
        int ox = x + (size - px) / 2, oy = y + (size - px) / 2; // centre inside the slot
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.blit(texture(key), ox, oy, px, px, 0, 0, TEXTURE, TEXTURE, TEXTURE, TEXTURE);
        pip(graphics, key, ox, oy, px);
    }

    /**
     * Icon size for a slot: 32 for slots of 24 and up, 16 otherwise.
     */
    public static int drawSize(int slot) {
        // Slots from 16 to 23 centre a 16 icon; slots below 16 give a negative offset.
        return slot >= 24 ? 32 : TEXTURE;
    }

    /**
     * Small marker in the icon's top-right corner for keys that end in a
     * deviant id, coloured by whether the deviant is Asuran.
     */
    public static void pip(GuiGraphics g, String key, int x, int y, int size) {
        var deviant = artOf(key);
        if (deviant == null) return;
        // u is 1 at 16 pixels and 2 at 32, so the pip scales with the icon.
        int u = size / TEXTURE;
        // shadow to the left and below, then the coloured square
        int px = x + size - 2 * u;
        g.fill(px - u, y + u, px, y + 3 * u, PIP_SHADOW);
        g.fill(px, y + 2 * u, px + 2 * u, y + 3 * u, PIP_SHADOW);
        g.fill(px, y, px + 2 * u, y + 2 * u, deviant.isAsuran() ? PIP_ASURAN : PIP_DEVIANT);
    }

    public static Deviant artOf(String key) {
        if (key == null) return null;
        for (var d : Deviant.values()) {
            // The first deviant in declaration order wins. The underscore is required, so a key
            // equal to a bare id gets no pip.
            if (key.endsWith("_" + d.id())) return d;
        }
        return null;
    }

    private SpellIcons() {}
}
