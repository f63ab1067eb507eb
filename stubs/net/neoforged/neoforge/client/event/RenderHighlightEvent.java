// Stand-in for NeoForge's RenderHighlightEvent (TBATEC build, stubs/): posted before the outline of the looked-at block/entity.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event {
    private final HitResult target;

    /**
     * Only the hit target is kept here, unlike NeoForge, which also returns the level renderer,
     * camera, delta tracker, pose stack and buffer source through getters.
     */
    protected RenderHighlightEvent(LevelRenderer levelRenderer, Camera camera, HitResult target, DeltaTracker deltaTracker, PoseStack poseStack,
                                   MultiBufferSource multiBufferSource) {
        this.target = target;
    }

    public HitResult getTarget() { return target; }

    public static class Block extends RenderHighlightEvent implements ICancellableEvent {
        public Block(LevelRenderer levelRenderer, Camera camera, BlockHitResult target, DeltaTracker deltaTracker, PoseStack poseStack,
                     MultiBufferSource multiBufferSource) {
            super(levelRenderer, camera, target, deltaTracker, poseStack, multiBufferSource);
        }

        @Override
        public BlockHitResult getTarget() { return (BlockHitResult) super.getTarget(); }
    }
}
