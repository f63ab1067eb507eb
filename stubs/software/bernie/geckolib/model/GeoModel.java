// Stand-in for GeckoLib's GeoModel (TBATEC build, stubs/): resolves an animatable's geo/texture/animation files; each frame
// handleAnimations resets the bones to their baked pose, processes the animatable's controllers and applies custom animations.
package software.bernie.geckolib.model;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.GeckoLibException;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>(this);
    private BakedGeoModel currentModel;
    private long lastRenderedInstance = -1;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public ResourceLocation getModelResource(T animatable, @Nullable GeoRenderer<T> renderer) {
        return getModelResource(animatable);
    }

    public ResourceLocation getTextureResource(T animatable, @Nullable GeoRenderer<T> renderer) {
        return getTextureResource(animatable);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = GeckoLibCache.model(location);
        if (model == null) throw new GeckoLibException(location, "Unable to find model");
        if (model != currentModel) {
            processor.setActiveModel(model);
            currentModel = model;
        }
        return currentModel;
    }

    @Nullable
    public Animation getAnimation(T animatable, String name) {
        ResourceLocation location = getAnimationResource(animatable);
        BakedAnimations animations = GeckoLibCache.animations(location);
        if (animations == null) throw new GeckoLibException(location, "Unable to find animation file.");
        return animations.getAnimation(name);
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState, float partialTick) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        Double currentTick = animationState.getData(DataTickets.TICK);
        if (currentTick == null) currentTick = animatable.getTick(animatable);
        if (manager.getFirstTickTime() == -1) manager.startedAt(currentTick + partialTick);
        double frameTime = animatable instanceof Entity ? currentTick + partialTick : currentTick - manager.getFirstTickTime();
        boolean isReRender = !manager.isFirstTick() && frameTime == manager.getLastUpdateTime();
        if (isReRender && instanceId == lastRenderedInstance) return;
        Minecraft minecraft = Minecraft.getInstance();
        // In this stub a null Minecraft instance counts as unpaused, so the update time still
        // advances; GeckoLib reads the pause state from the client instance with no such check.
        if (!isReRender && (minecraft == null || !minecraft.isPaused() || animatable.shouldPlayAnimsWhileGamePaused())) {
            manager.updatedAt(frameTime);
        }
        // Here controllers seek to the manager's last update time directly; GeckoLib instead keeps
        // a separate animation clock that advances by the change in update time only while
        // unpaused.
        double seekTime = manager.getLastUpdateTime();
        lastRenderedInstance = instanceId;
        processor.resetBones();
        manager.processControllers(this, animationState, seekTime);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
