// Stand-in for GeckoLib's BakedAnimations (TBATEC build, stubs/): the clips of one animation file, by name.
package software.bernie.geckolib.loading.object;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animation.Animation;

public record BakedAnimations(Map<String, Animation> animations, Map<String, ResourceLocation> includes) {
    @Nullable
    public Animation getAnimation(String name) {
        return animations.get(name);
    }
}
