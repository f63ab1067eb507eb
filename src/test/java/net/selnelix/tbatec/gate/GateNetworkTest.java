/*
 * Drives the rune-gate network end to end through the game harness. site() builds a fresh pair of
 * anchors and a rune, and resets the player. menu() opens the near anchor and reads back the
 * destinations it lists. Each test then sends GateChoosePayload choices and checks messages, block
 * states, payloads and mana. The fields hold the current site's positions and the far anchor's
 * key, so site() must run before menu() or before any field is read, and each test uses its own x
 * so that sites never overlap.
 */
package net.selnelix.tbatec.gate;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.network.packet.GateChoosePayload;
import net.selnelix.tbatec.network.packet.GateMenuPayload;
import net.selnelix.tbatec.network.packet.ScreenFadePayload;
import org.junit.jupiter.api.Test;

/** The rune-gate network: anchors register and are discovered, the menu, paying, arming and the warp. */
class GateNetworkTest {
    /**
     * Set by site() for the current site and read by menu() and the tests; they are null until
     * site() runs.
     */
    private BlockPos anchor, rune, far;
    /**
     * The far anchor's network key, built by GateNetwork.key from the player's dimension and the
     * anchor's position.
     */
    private String farKey;

    /** Two anchors 500 blocks apart (two sites), a rune by the first; the player, knowing no gate, stands by it. */
    private ServerPlayer site(int x) {
        ServerPlayer player = Game.player();
        anchor = new BlockPos(x, 64, 2);
        rune = new BlockPos(x + 1, 63, 0);
        far = new BlockPos(x + 500, 64, 0);
        farKey = GateNetwork.key(player.serverLevel().dimension(), far);
        player.getInventory().clearContent();
        player.setDeltaMovement(Vec3.ZERO);
        // A 7 by 7 stone floor at y 63 centred on x holds the near anchor two blocks from the
        // player's spot and the rune set into the floor itself; the far anchor stands 500 blocks
        // east. Forgetting every gate means discovery starts from nothing.
        Game.run("/fill " + (x - 3) + " 63 -3 " + (x + 3) + " 63 3 minecraft:stone", "/setblock " + x + " 64 2 tbatec:gate_anchor",
                "/setblock " + (x + 1) + " 63 0 tbatec:teleport_rune", "/setblock " + (x + 500) + " 64 0 tbatec:gate_anchor",
                "/tp " + x + ".5 64 0.5", "/tbatec origin Dev race human", "/tbatec gates forget Dev");
        // The result is thrown away; the tests read payloads only through later calls.
        Game.received();
        return player;
    }

    /**
     * The loop keeps overwriting found, so this returns the latest payload of the type, or null if
     * none came; two GateMenuPayloads give the second.
     */
    private static <T> T last(Class<T> type) {
        T found = null;
        for (var payload : Game.received()) if (type.isInstance(payload)) found = type.cast(payload);
        return found;
    }

    private List<String> menu() {
        // Using the anchor must answer with a GateMenuPayload for this anchor; each entry becomes
        // "key cost", such as farKey + " 32".
        Game.lookAt(Vec3.atCenterOf(anchor));
        Game.run("use");
        GateMenuPayload menu = last(GateMenuPayload.class);
        assertEquals(anchor, menu.source());
        return menu.entries().stream().map(e -> e.key() + " " + e.cost()).toList();
    }

    @Test
    void anchorsAreFoundNearbyThenACrestArmsOneAndItsRuneWarpsWithTheFade() {
        ServerPlayer player = site(20000);
        // Standing by the near anchor for 40 ticks reports its discovery.
        assertTrue(Game.run("tick 40").contains("Gate discovered: Wayside (1)"));
        assertEquals(List.of(), menu(), "the far site is not known yet");
        // Three blocks from the far anchor, it is discovered too; back at the near one, the menu
        // lists it at a cost of 32.
        player.teleportTo(far.getX() + 3.5, 64, 0.5);
        assertTrue(Game.run("tick 40").contains("Gate discovered: Wayside (1)"));
        player.teleportTo(anchor.getX() + 0.5, 64, 0.5);
        assertEquals(List.of(farKey + " 32"), menu());

        Game.run("/item replace entity Dev weapon.mainhand with tbatec:teleportation_crest");
        // With the crest in hand the choice opens the gate: the crest takes one point of damage,
        // and the anchor and its rune both turn ACTIVE.
        assertTrue(Game.send(new GateChoosePayload(anchor, farKey)).contains("The gate to Wayside is open"));
        assertEquals(1, player.getMainHandItem().getDamageValue());
        ServerLevel level = player.serverLevel();
        assertTrue(level.getBlockState(anchor).getValue(GateAnchorBlock.ACTIVE) && level.getBlockState(rune).getValue(TeleportRuneBlock.ACTIVE));

        // Stepping onto the rune sends the fade (12, 8, 20) within two ticks, and 14 ticks later
        // the player stands at (x + 500.5, 65, 0.5), above the far anchor.
        player.teleportTo(rune.getX() + 0.5, 64, rune.getZ() + 0.5);
        Game.run("tick 2");
        assertEquals(new ScreenFadePayload(12, 8, 20), last(ScreenFadePayload.class));
        Game.run("tick 14");
        assertEquals(Vec3.atBottomCenterOf(far.above()), player.position());
        // After WINDOW more ticks, the anchor and the rune are both inactive again.
        Game.run("tick " + GateAnchorBlockEntity.WINDOW);
        assertFalse(level.getBlockState(anchor).getValue(GateAnchorBlock.ACTIVE) || level.getBlockState(rune).getValue(TeleportRuneBlock.ACTIVE));
    }

    @Test
    void withoutACrestTheTripCostsManaAndIsRefusedWhenShortUnknownOrOutOfReach() {
        ServerPlayer player = site(21000);
        var entity = (GateAnchorBlockEntity) player.serverLevel().getBlockEntity(anchor);
        // Before any discovery the choice is refused, and the anchor keeps no destination.
        Game.send(new GateChoosePayload(anchor, farKey));
        assertNull(entity.destination(), "unknown destination");
        Game.run("/tbatec gates discover Dev", "/tbatec manacore Dev empty");
        assertTrue(Game.send(new GateChoosePayload(anchor, farKey)).contains("You need 32 mana to open this gate."));
        Game.run("/tbatec manacore Dev fill");
        double before = player.getCapability(ModCapabilities.MANA_CORE).getCurrentMana();
        // Twenty blocks from the anchor is out of reach, so nothing is set. Back beside it, the
        // trip is armed and costs 32 mana, checked to within 1.
        player.teleportTo(anchor.getX() + 20.5, 64, 0.5);
        Game.send(new GateChoosePayload(anchor, farKey));
        assertNull(entity.destination(), "out of reach");
        player.teleportTo(anchor.getX() + 0.5, 64, 0.5);
        Game.send(new GateChoosePayload(anchor, farKey));
        assertEquals(farKey, entity.destination());
        assertEquals(before - 32, player.getCapability(ModCapabilities.MANA_CORE).getCurrentMana(), 1.0);
    }

    @Test
    void gatesCommandsListDiscoverAndForgetAndAVanishedAnchorLeavesTheNetwork() {
        site(22000);
        String out = Game.run("/tbatec gates list");
        // The list gives each anchor's name, position and dimension, separated by two spaces.
        assertTrue(out.matches("(?s)\\d+ gates in the network:.*Wayside  22000, 64, 2  minecraft:overworld.*"), out);
        assertTrue(out.contains("Wayside  22500, 64, 0  minecraft:overworld"), out);
        assertTrue(Game.run("/tbatec gates discover Dev").contains("Dev now knows every gate"));
        assertEquals(List.of(farKey + " 32"), menu());
        assertTrue(Game.run("/tbatec gates forget Dev").contains("Dev has forgotten every gate"));
        assertEquals(List.of(), menu());

        Game.run("/tbatec gates discover Dev", "/tbatec manacore Dev fill");
        // Once the far anchor is broken, choosing it fails and its key leaves the network.
        Game.run("/setblock 22500 64 0 minecraft:air");
        assertTrue(Game.send(new GateChoosePayload(anchor, farKey)).contains("That gate no longer exists."));
        assertNull(GateNetwork.get(Game.launcher().server()).gate(farKey));

        // An anchor about 56,600 blocks from the near one is listed at 400.
        Game.run("/setblock 62000 64 40000 tbatec:gate_anchor", "/tbatec gates discover Dev");
        String farthest = GateNetwork.key(Game.player().serverLevel().dimension(), new BlockPos(62000, 64, 40000));
        assertTrue(menu().contains(farthest + " 400"), "the cost is capped");
    }
}
