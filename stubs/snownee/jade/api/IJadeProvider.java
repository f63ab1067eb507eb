// Stand-in for Jade's IJadeProvider (TBATEC build, stubs/): a provider with an id and priority.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
