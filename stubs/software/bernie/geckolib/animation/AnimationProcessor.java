// Stand-in for GeckoLib's AnimationProcessor (TBATEC build, stubs/): the active model's bones by name, and the queue of baked
// clips a RawAnimation stands for.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();
    private final GeoModel<T> model;

    public AnimationProcessor(GeoModel<T> model) {
        this.model = model;
    }

    // The queue of clips for the stages; null when a named clip is missing from the model's animation file.
    @Nullable
    public Queue<QueuedAnimation> buildAnimationQueue(T animatable, RawAnimation rawAnimation) {
        LinkedList<QueuedAnimation> queue = new LinkedList<>();
        for (RawAnimation.Stage stage : rawAnimation.getAnimationStages()) {
            Animation animation = stage.animationName().equals(RawAnimation.Stage.WAIT)
                    ? new Animation(RawAnimation.Stage.WAIT, stage.additionalTicks(), Animation.LoopType.PLAY_ONCE)
                    : model.getAnimation(animatable, stage.animationName());
            if (animation == null) return null;
            queue.add(new QueuedAnimation(animation, stage.loopType()));
        }
        return queue;
    }

    // Without a model (server side) the clips are known by name only and count as zero-length.
    static Queue<QueuedAnimation> unbakedQueue(RawAnimation rawAnimation) {
        LinkedList<QueuedAnimation> queue = new LinkedList<>();
        for (RawAnimation.Stage stage : rawAnimation.getAnimationStages()) {
            queue.add(new QueuedAnimation(new Animation(stage.animationName(), stage.additionalTicks(), Animation.LoopType.PLAY_ONCE),
                    stage.loopType()));
        }
        return queue;
    }

    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        for (GeoBone bone : model.topLevelBones()) register(bone);
    }

    private void register(GeoBone bone) {
        bone.saveInitialSnapshot();
        bones.put(bone.getName(), bone);
        for (GeoBone child : bone.getChildBones()) register(child);
    }

    @Nullable
    public GeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    // Returns every bone to its initial pose (start of a frame).
    public void resetBones() {
        for (GeoBone bone : bones.values()) bone.resetToInitialSnapshot();
    }

    public record QueuedAnimation(Animation animation, Animation.LoopType loopType) {
    }
}
