// Stand-in for Minecraft's DifficultyInstance (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;

public class DifficultyInstance {

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
    }

    // Grows with the world's age, the time spent in the chunk and the moon; peaceful stays at zero.
    private static float compute(Difficulty base, long levelTime, long inhabited, float moon) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = base == Difficulty.HARD;
        float age = clamp01((levelTime - 72000.0F) / 1440000.0F) * 0.25F;
        float local = clamp01(inhabited / 3600000.0F) * (hard ? 1.0F : 0.75F)
                + clamp01(moon * 0.25F) * (hard ? 1.0F : 0.5F);
        if (base == Difficulty.EASY) local *= 0.5F;
        return base.getId() * (0.75F + age + Math.min(local, age + 0.25F));
    }

    private static float clamp01(float v) {
        return v < 0 ? 0 : Math.min(1, v);
    }
}
