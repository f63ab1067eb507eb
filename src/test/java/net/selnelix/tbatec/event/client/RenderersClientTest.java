package net.selnelix.tbatec.event.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.client.BeastGeoRenderer;
import net.selnelix.tbatec.kin.client.PersonRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The renderers the client built at start draw a beast, a kin and the player (with its layers) over a few frames. */
class RenderersClientTest {

    private static void render(Minecraft mc, Entity entity) {
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        for (int frame = 0; frame < 3; frame++) {
            entity.tickCount = frame * 7;
            mc.getEntityRenderDispatcher().render(entity, 2, 0, 2, 0, 0.5F, new PoseStack(), buffers, 0xF000F0);
            buffers.endBatch();
        }
    }

    private static Entity create(Minecraft mc, String id) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("tbatec", id));
        Entity entity = type.create(mc.level);
        entity.moveTo(2, 64, 2, 0, 0);
        return entity;
    }

    @Test
    void beastKinAndPlayerRender() {
        Minecraft mc = Game.launcher().minecraft();
        Entity hound = create(mc, "forest_hound");
        Entity elf = create(mc, "elf_villager");
        assertInstanceOf(BeastGeoRenderer.class, mc.getEntityRenderDispatcher().getRenderer(hound));
        assertInstanceOf(PersonRenderer.class, mc.getEntityRenderDispatcher().getRenderer(elf));
        render(mc, hound);
        render(mc, elf);
        render(mc, mc.player);
    }
}
