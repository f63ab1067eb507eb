// Stand-in for Jade's IWailaClientRegistration (TBATEC build, stubs/): where a plugin registers its client providers.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaClientRegistration {
    void registerEntityComponent(IComponentProvider<EntityAccessor> provider, Class<? extends Entity> entityClass);
}
