// Stand-in for Minecraft's OwnableEntity (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.EntityGetter;

public interface OwnableEntity {
    UUID getOwnerUUID();

    EntityGetter level();

    default LivingEntity getOwner() {
        UUID owner = getOwnerUUID();
        return owner == null ? null : level().getPlayerByUUID(owner);
    }
}
