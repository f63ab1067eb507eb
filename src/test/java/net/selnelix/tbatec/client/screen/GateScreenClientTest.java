package net.selnelix.tbatec.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.gate.GateAnchorBlockEntity;
import net.selnelix.tbatec.gate.GateNetwork;
import net.selnelix.tbatec.gate.ModGates;
import org.junit.jupiter.api.Test;

/** The gate screen: using an anchor opens the destination list the server sent; a row asks the server to open that gate. */
class GateScreenClientTest {

    @Test
    void usingAnAnchorListsTheKnownGatesAndARowOpensTheGate() {
        Minecraft mc = Game.launcher().minecraft();
        ServerLevel level = Game.player().serverLevel();
        BlockPos anchor = new BlockPos(42000, 64, 2), far = new BlockPos(42500, 64, 0);
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++) level.setBlockAndUpdate(new BlockPos(42000 + dx, 63, dz), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(anchor, ModGates.GATE_ANCHOR.get().defaultBlockState());
        level.setBlockAndUpdate(far, ModGates.GATE_ANCHOR.get().defaultBlockState());
        Game.run("/tbatec origin Dev race human", "/tbatec origin Dev core true", "/tp 42000.5 64 0.5",
                "/tbatec gates discover Dev", "/tbatec manacore Dev fill", "tick 25");
        Game.player().getInventory().clearContent();
        mc.setScreen(null);

        Game.lookAt(Vec3.atCenterOf(anchor));
        Game.run("use", "tick 1");
        GateScreen screen = assertInstanceOf(GateScreen.class, mc.screen);
        List<AbstractWidget> rows = screen.children().stream().map(w -> (AbstractWidget) w)
                .filter(w -> w.getMessage().getString().contains("(42500, 0)")).toList();
        assertEquals(1, rows.size(), screen.children().toString());
        assertTrue(rows.get(0).getMessage().getString().endsWith("32 mana"), rows.get(0).getMessage().getString());

        var entity = (GateAnchorBlockEntity) level.getBlockEntity(anchor);
        assertNull(entity.destination());
        float before = Game.player().getCapability(net.selnelix.tbatec.capabilities.ModCapabilities.MANA_CORE).getCurrentMana();
        AbstractWidget row = rows.get(0);
        mc.mouseHandler.click(row.getX() + row.getWidth() / 2.0, row.getY() + row.getHeight() / 2.0, 0);
        assertNull(mc.screen);
        assertEquals(GateNetwork.key(level.dimension(), far), entity.destination());
        assertEquals(before - 32, Game.player().getCapability(net.selnelix.tbatec.capabilities.ModCapabilities.MANA_CORE)
                .getCurrentMana(), 1.0);
        assertFalse(Game.run("tick 1").contains("Unknown"));
    }
}
