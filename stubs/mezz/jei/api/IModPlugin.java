// Stand-in for JEI's IModPlugin (TBATEC build, stubs/): a mod's JEI plugin, found through @JeiPlugin.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
