package net.selnelix.tbatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The start: the launcher constructs the mod and runs the player's console lines. */
class LauncherTest {

    @Test
    void startsTheModAndRunsTheConsole() {
        assertTrue(Game.launcher().mods().stream().anyMatch(TBATEC.class::isInstance));
        int ticks = Game.launcher().server().getTickCount();
        String out = Game.run("/give @s minecraft:diamond 2", "tick 10", "/nosuchcommand");
        assertEquals(2, Game.player().getInventory().countItem(Items.DIAMOND));
        assertEquals(ticks + 10, Game.launcher().server().getTickCount());
        assertTrue(out.contains("Unknown or incomplete command") || out.contains("Unknown command"), out);
    }
}
