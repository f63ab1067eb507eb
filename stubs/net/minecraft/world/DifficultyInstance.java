// Stand-in for Minecraft's DifficultyInstance (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;

public class DifficultyInstance {

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
    }
}
