// Stand-in for Minecraft's Abilities (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public void addSaveData(CompoundTag tag) {
        CompoundTag abilities = new CompoundTag();
        abilities.putBoolean("invulnerable", invulnerable);
        abilities.putBoolean("flying", flying);
        abilities.putBoolean("mayfly", mayfly);
        abilities.putBoolean("instabuild", instabuild);
        abilities.putBoolean("mayBuild", mayBuild);
        abilities.putFloat("flySpeed", flyingSpeed);
        abilities.putFloat("walkSpeed", walkingSpeed);
        tag.put("abilities", abilities);
    }

    public void loadSaveData(CompoundTag tag) {
        if (!tag.contains("abilities", 10)) return;
        CompoundTag abilities = tag.getCompound("abilities");
        invulnerable = abilities.getBoolean("invulnerable");
        flying = abilities.getBoolean("flying");
        mayfly = abilities.getBoolean("mayfly");
        instabuild = abilities.getBoolean("instabuild");
        if (abilities.contains("flySpeed", 99)) {
            flyingSpeed = abilities.getFloat("flySpeed");
            walkingSpeed = abilities.getFloat("walkSpeed");
        }
        if (abilities.contains("mayBuild", 1)) mayBuild = abilities.getBoolean("mayBuild");
    }

    /**
     * This is the only getter for the speeds here; Minecraft's Abilities also has setFlyingSpeed,
     * getWalkingSpeed and setWalkingSpeed, so here speeds change only through loadSaveData.
     */
    public float getFlyingSpeed() {
        return flyingSpeed;
    }
}
