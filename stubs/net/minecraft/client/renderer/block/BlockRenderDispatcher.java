// Stand-in for Minecraft's BlockRenderDispatcher (TBATEC build, stubs/): block drawing does nothing; it counts the blocks it was given.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (state.getRenderShape() == RenderShape.INVISIBLE) return;
    }
}
