// Stand-in for Minecraft's RandomSource (TBATEC build, stubs/): a seeded random number source.
package net.minecraft.util;

import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

public interface RandomSource {

    /**
     * Seeds from ThreadLocalRandom and the clock, whereas Minecraft draws the seed from
     * RandomSupport.generateUniqueSeed().
     */
    static RandomSource create() { return create(ThreadLocalRandom.current().nextLong() ^ System.nanoTime()); }

    static RandomSource create(long seed) { return new LegacyRandomSource(seed); }

    RandomSource fork();

    PositionalRandomFactory forkPositional();

    void setSeed(long seed);

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();
}
