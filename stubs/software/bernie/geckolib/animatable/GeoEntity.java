// Stand-in for GeckoLib's GeoEntity (TBATEC build, stubs/): an animatable entity; its tick is the entity's tickCount.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).tickCount;
    }
}
