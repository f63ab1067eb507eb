package net.selnelix.tbatec.event.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.client.BeastGeoRenderer;
import net.selnelix.tbatec.kin.client.PersonRenderer;
import org.junit.jupiter.api.Test;

/**
 * The renderers the client built at start: a beast and a kin get theirs, and the frame after a tick draws the player
 * seen in third person through its layers, an elf's ears (race features) on top of a human's body, and a holo map table in
 * view through its block-entity renderer.
 */
class RenderersClientTest {

    /** The vertices the frame after one tick drew. */
    private static int frame(Minecraft mc) {
        // The count of drawn vertices only grows, so the difference over one tick is that tick's
        // frame.
        int before = drawn(mc);
        Game.run("tick 1");
        return drawn(mc) - before;
    }

    private static int drawn(Minecraft mc) {
        return mc.renderBuffers().bufferSource().drawnVertices().values().stream().mapToInt(Integer::intValue).sum();
    }

    @Test
    void beastKinAndThePlayersRaceFeaturesRender() {
        Minecraft mc = Game.launcher().minecraft();
        var renderers = mc.getEntityRenderDispatcher().getRenderers();
        assertInstanceOf(BeastGeoRenderer.class, renderers.get(BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("tbatec", "forest_hound"))));
        assertInstanceOf(PersonRenderer.class, renderers.get(BuiltInRegistries.ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("tbatec", "elf_villager"))));

        // The race is set to human first, so the elf step can compare with a known body; any
        // screen the change opened is closed.
        Game.run("/tbatec origin @s race human", "tick 25");
        mc.setScreen(null);
        assertEquals(0, frame(mc), "first person: the player is not drawn");
        Game.run("key key.togglePerspective");
        try {
            int human = frame(mc);
            Game.run("/tbatec origin @s race elf", "tick 1");
            mc.setScreen(null);
            // A cube has 6 faces of 4 vertices, so two one-cube ears add 2 × 24 = 48 vertices.
            assertEquals(human + 2 * 24, frame(mc), "two ears of one cube each");
        } finally {
            // The perspective key cycles through three views, so two more presses after the first
            // return to first person.
            Game.run("key key.togglePerspective", "key key.togglePerspective", "/tbatec origin @s race human", "tick 1");
        }
    }

    @Test
    void aHoloMapTableInViewDrawsItsMap() {
        Minecraft mc = Game.launcher().minecraft();
        // Yaw 0 faces +z, so the table at z 10 is straight ahead of the player.
        Game.run("/tp 48000.5 64 0.5 0 0", "/setblock 48000 64 10 tbatec:holo_map_table", "tick 1");
        mc.setScreen(null);
        try {
            // Half of 16 × 16 texels is 128; each draws a quad in both windings, 8 vertices, for
            // 1024 in all.
            assertEquals(16 * 16 / 2 * 8, frame(mc), "the blank map is all water: a quad, both windings, on every other texel");
        } finally {
            Game.run("/setblock 48000 64 10 minecraft:air");
        }
    }
}
