// Stand-in for Minecraft's RandomSource (TBATEC build, stubs/): a seeded random number source.
package net.minecraft.util;

import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

public interface RandomSource {

    static RandomSource create() { return create(ThreadLocalRandom.current().nextLong() ^ System.nanoTime()); }

    static RandomSource create(long seed) { return new LegacyRandomSource(seed); }

    static RandomSource createNewThreadLocalInstance() { return create(); }

    static RandomSource createThreadSafe() { return create(); }

    RandomSource fork();

    PositionalRandomFactory forkPositional();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default int nextIntBetweenInclusive(int min, int max) { return nextInt(max - min + 1) + min; }

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    default double triangle(double center, double maxDeviation) { return center + maxDeviation * (nextDouble() - nextDouble()); }

    default void consumeCount(int count) {
        for (int i = 0; i < count; i++) nextInt();
    }
}
