// Stand-in for Minecraft's Enemy (TBATEC build, stubs/): the marker of hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
    int XP_REWARD_MEDIUM = 5;
}
