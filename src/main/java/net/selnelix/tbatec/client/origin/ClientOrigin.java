package net.selnelix.tbatec.client.origin;

import java.util.EnumMap;
import java.util.Map;

import net.selnelix.tbatec.client.screen.SpellBuilderScreen;
import net.selnelix.tbatec.client.ui.RebirthFx;
import net.selnelix.tbatec.origin.Origin;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Client-side mirror of the local player's Origin, synced from the server.
 */
public final class ClientOrigin {

    private static Origin origin = new Origin();

    /** The origin is not chosen yet — open the race selection once nothing else is on screen. */
    private static boolean pendingMenu;
    /** The mirrored deviant progress. */
    private static Map<Deviant, Double> deviantProgress = Map.of();

    public static Origin get() {
        return origin;
    }

    private static boolean creative() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.isCreative();
    }

    public static boolean hasCore() {
        // Creative stands in for a core, except for Wraiths.
        return origin.hasCore() || creative() && (origin.race == null || !origin.race.isWraith());
    }

    public static boolean hasElement(SpellData.Element e) {
        // Creative grants every element; the same applies to deviants below.
        return origin.elements.contains(e) || creative();
    }

    public static boolean hasDeviant(Deviant d) {
        return origin.deviants.contains(d) || creative();
    }

    /** The mirrored deviant progress, read-only. */
    public static Map<Deviant, Double> deviantProgress() {
        return deviantProgress;
    }

    /**
     * Apply the server's Origin and run any screen transition it earns.
     *
     * @param fresh whether to reveal a chosen origin on the race selection screen
     */
    public static void receive(CompoundTag tag, boolean fresh) {
        origin = Origin.load(tag);
        Map<Deviant, Double> bars = new EnumMap<>(Deviant.class);
        // A missing DeviantProgress reads as an empty compound. Names that Deviant.byName does not
        // recognise are dropped.
        CompoundTag progress = tag.getCompound("DeviantProgress");
        for (String key : progress.getAllKeys()) {
            Deviant d = Deviant.byName(key);
            if (d != null) {
                bars.put(d, progress.getDouble(key));
            }
        }
        // The map is swapped wholesale, so a map returned earlier keeps its old contents.
        deviantProgress = bars;
        Minecraft mc = Minecraft.getInstance();
        if (!origin.chosen()) {
            // The flag is left alone when the selection screen is already open, so it is not
            // opened a second time.
            if (!(mc.screen instanceof RaceSelectScreen)) {
                pendingMenu = true;
            }
        } else if (fresh) {
            // An open selection screen is kept and told to reveal the origin instead of being
            // replaced.
            if (mc.screen instanceof RaceSelectScreen screen) {
                screen.reveal(origin);
            } else {
                mc.setScreen(RaceSelectScreen.revealing(origin));
            }
        }
    }

    /** Open the pending race selection once nothing else is on screen and no menu is being held. */
    public static void tick(Minecraft mc) {
        if (pendingMenu && mc.player != null && mc.screen == null && !RebirthFx.holdingMenu()) {
            pendingMenu = false;
            // The server may have sent a chosen origin while the menu waited, so this is checked
            // again.
            if (!origin.chosen()) {
                mc.setScreen(new RaceSelectScreen());
            }
        }
    }

    public static void openWorkshop() {
        Minecraft mc = Minecraft.getInstance();
        if (!hasCore()) {
            if (mc.player != null) {
                mc.player.displayClientMessage(
                        Component.translatable("message.tbatec.no_core_workshop"), true);
            }
            // No workshop without a core: close whatever is open.
            if (mc.screen != null) {
                // This also closes the screen that asked to open the workshop.
                mc.setScreen(null);
            }
            return;
        }
        mc.setScreen(new SpellBuilderScreen());
    }

    public static void clear() {
        origin = new Origin();
        deviantProgress = Map.of();
        pendingMenu = false;
    }

    private ClientOrigin() {
    }
}
