// Stand-in for Minecraft's NeutralMob (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int time);

    void setPersistentAngerTarget(UUID target);
}
