// Stand-in for GeckoLib's GeckoLibException (TBATEC build, stubs/): a missing or broken GeckoLib resource.
package software.bernie.geckolib;

import net.minecraft.resources.ResourceLocation;

public class GeckoLibException extends RuntimeException {
    public GeckoLibException(ResourceLocation fileLocation, String message) {
        super(fileLocation + ": " + message);
    }
}
