// Stand-in for Minecraft's LevelTimeAccess (TBATEC build, stubs/): time of day and moon phase.
package net.minecraft.world.level;

public interface LevelTimeAccess extends LevelReader {
    long dayTime();

    /**
     * Uses dayTime() directly, while Minecraft uses a dimension's fixed time when it has one.
     */
    default float getTimeOfDay(float partialTick) {
        double d = ((dayTime() % 24000L) / 24000.0) - 0.25;
        d -= Math.floor(d);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    default int getMoonPhase() { return (int) (dayTime() / 24000L % 8L + 8L) % 8; }

    default float getMoonBrightness() {
        return switch (getMoonPhase()) {
            case 0 -> 1.0F;
            case 1, 7 -> 0.75F;
            case 2, 6 -> 0.5F;
            case 3, 5 -> 0.25F;
            default -> 0.0F;
        };
    }
}
