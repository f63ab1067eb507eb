/*
 * Sends mount-move and companion-command requests from the client and draws mount-move cooldowns
 * from deadlines the server supplies. onCooldown stores each reported cooldown as an absolute
 * game-time deadline for one of two slots. remaining turns a deadline back into ticks left, and
 * both onTick and onHud read it. onTick drains the three hotkeys every client tick and sends a
 * mount move only when its slot has no time left, while onHud draws one row per move from the same
 * arrays. Switching to another beast, seen either in a payload or by riding, clears both
 * deadlines.
 */
package net.selnelix.tbatec.beast.client;

import java.util.List;
import java.util.Locale;

import net.selnelix.tbatec.beast.BeastPart;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.companion.CompanionPayloads;
import net.selnelix.tbatec.client.ModKeybinds;
import net.selnelix.tbatec.network.ModNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-side companion UX: mount-move and companion-command hotkeys, plus a
 * cooldown readout for the mount moves while riding an owned beast. Cooldowns
 * arrive from the server via {@link CompanionPayloads.Cooldown}.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class CompanionClient {

    /**
     * Entity id the stored deadlines belong to; it is -1 until the first payload or owned mount
     * sets it.
     */
    private static int beastId = -1;
    /** Game tick each slot is usable again, and the slot's total length (ticks). */
    private static final long[] READY_AT = new long[2];
    private static final int[] TOTAL = new int[2];

    private CompanionClient() {}

    /** Receiver: stamp the reported slot's deadline from now. */
    public static void onCooldown(CompanionPayloads.Cooldown c) {
        Minecraft mc = Minecraft.getInstance();
        // Drops payloads that arrive with no world loaded or with a slot index outside the two
        // tracked slots.
        if (mc.level == null || c.slot() < 0 || c.slot() > 1) return;
        // A cooldown for another beast wipes both slots first, so leftover deadlines from the
        // previous beast don't block the new one's moves.
        if (c.entity() != beastId) {
            beastId = c.entity();
            READY_AT[0] = READY_AT[1] = 0;
        }
        // Example: 60 ticks reported at game time 1000 gives a deadline of 1060, so at 1030
        // remaining(slot) returns 30.
        READY_AT[c.slot()] = mc.level.getGameTime() + c.ticks();
        // Clamped to 1 so the bar fraction in onHud can't divide by zero, even for a zero-tick
        // report.
        TOTAL[c.slot()] = Math.max(1, c.ticks());
    }

    private static int remaining(int slot) {
        Minecraft mc = Minecraft.getInstance();
        // Deadlines in the past clamp to 0, which onTick and onHud treat as ready; with no level,
        // every slot reads as ready.
        return mc.level == null ? 0 : (int) Math.max(0, READY_AT[slot] - mc.level.getGameTime());
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Returns while there is no player or the keybinds are still unset, leaving any presses
        // queued.
        if (mc.player == null || ModKeybinds.mountMove1Key == null) return;

        // Only a beast the player both rides and owns enables mount moves; otherwise ridden stays
        // null.
        ManaBeast ridden = mc.player.getVehicle() instanceof ManaBeast beast
                && beast.isOwnedBy(mc.player) ? beast : null;
        // Mounting a different owned beast clears the deadlines that belonged to the previous one.
        if (ridden != null && ridden.getId() != beastId) {
            beastId = ridden.getId();
            READY_AT[0] = READY_AT[1] = 0;
        }

        // Each loop drains every queued press even when nothing is sent, so presses made while
        // unmounted or cooling down are not replayed later.
        while (ModKeybinds.mountMove1Key.consumeClick()) {
            if (ridden != null && remaining(0) == 0)
                ModNetworking.sendToServer(new CompanionPayloads.MountMove(0));
        }
        while (ModKeybinds.mountMove2Key.consumeClick()) {
            // The second move also needs the beast to have at least two mount moves.
            if (ridden != null && ridden.mountMoves().size() > 1 && remaining(1) == 0)
                ModNetworking.sendToServer(new CompanionPayloads.MountMove(1));
        }
        while (ModKeybinds.companionCommandKey.consumeClick()) {
            Entity target = mc.crosshairPickEntity;
            // Hitting one of a beast's parts counts as targeting the beast itself.
            if (target instanceof BeastPart part) target = part.getParent();
            if (target instanceof ManaBeast beast && beast.isOwnedBy(mc.player))
                ModNetworking.sendToServer(new CompanionPayloads.Command(beast.getId()));
            else // no owned beast targeted
                ModNetworking.sendToServer(new CompanionPayloads.Command(-1));
        }
    }

    /** Mount-move readout, bottom-left: one row per move (at most two) with the
     * bound key, the move's ability name, and while on cooldown a filling bar
     * and the seconds left. */
    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The readout is hidden while the HUD is toggled off or any screen is open.
        if (mc.player == null || mc.options.hideGui || mc.screen != null) return;
        if (!(mc.player.getVehicle() instanceof ManaBeast beast) || !beast.isOwnedBy(mc.player)) return;

        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.font;
        List<Integer> moves = beast.mountMoves();
        int x = 10;
        // Rows stack upward from 78 pixels above the bottom: with a 240-pixel-high GUI and two
        // moves, the rows start at 132 and 147.
        int y = g.guiHeight() - 70 - 8 - Math.min(2, moves.size()) * 15;
        for (int slot = 0; slot < Math.min(2, moves.size()); slot++) {
            int remaining = remaining(slot);
            boolean ready = remaining == 0;
            int width = 112, height = 13;
            g.fill(x, y, x + width, y + height, 0xC80F0C17);
            g.renderOutline(x, y, width, height, ready ? 0xFF9A7634 : 0xFF3A3446);
            if (!ready) { // fills up as the cooldown runs out
                // remain is the fraction still to wait: with TOTAL 60 and 30 ticks left it is 0.5,
                // which fills 55 of the 110 inner pixels.
                float remain = Mth.clamp((float) remaining / TOTAL[slot], 0f, 1f);
                g.fill(x + 1, y + 1, x + 1 + Math.round((width - 2) * (1f - remain)),
                        y + height - 1, 0x60605080);
            }
            String bind = (slot == 0 ? ModKeybinds.mountMove1Key : ModKeybinds.mountMove2Key)
                    .getTranslatedKeyMessage().getString();
            int keyWidth = font.width(bind);
            g.drawString(font, bind, x + 4, y + 3, ready ? 0xFFFFE9A6 : 0xFF9C90AE, false);
            // The ability name is placed after the key label's measured width plus a small gap, so
            // a long key name pushes it right.
            g.drawString(font, Component.translatable("ability.tbatec."
                    + beast.mountMoveId(moves.get(slot))),
                    x + 6 + keyWidth + 2, y + 3, ready ? 0xFFE8DCC0 : 0xFF9C90AE, false);
            if (!ready) {
                // Converts ticks at 20 per second, so 30 ticks shows as 1.5s, right-aligned 4
                // pixels in from the row's edge; Locale.ROOT keeps the dot as decimal separator.
                String cd = String.format(Locale.ROOT, "%.1fs", remaining / 20f);
                g.drawString(font, cd, x + width - 4 - font.width(cd), y + 3, 0xFF9C90AE, false);
            }
            y += 15;
        }
    }
}
