// Stand-in for Minecraft's BlockEntityRenderDispatcher (TBATEC build, stubs/): the renderer per block entity type, set by the
// launcher from the registered providers.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {

    public void setRenderers(Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers) {
    }
}
