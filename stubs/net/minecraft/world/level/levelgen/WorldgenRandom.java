// Stand-in for Minecraft's WorldgenRandom (TBATEC build, stubs/): a random that wraps another and derives worldgen seeds.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends LegacyRandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        super(0L);
        this.randomSource = randomSource;
    }

    @Override
    public RandomSource fork() {
        return randomSource.fork();
    }

    @Override
    public PositionalRandomFactory forkPositional() {
        return randomSource.forkPositional();
    }

    @Override
    public int next(int bits) {
        // The game's WorldgenRandom also counts each call to next before delegating; this stub
        // keeps no count.
        if (randomSource instanceof LegacyRandomSource legacy) {
            return legacy.next(bits);
        }
        return (int) (randomSource.nextLong() >>> (64 - bits));
    }

    @Override
    public synchronized void setSeed(long seed) {
        if (randomSource != null) {
            randomSource.setSeed(seed);
        }
    }

    public void setLargeFeatureSeed(long levelSeed, int chunkX, int chunkZ) {
        setSeed(levelSeed);
        long a = nextLong();
        long b = nextLong();
        setSeed((long) chunkX * a ^ (long) chunkZ * b ^ levelSeed);
    }

    public void setLargeFeatureWithSalt(long levelSeed, int regionX, int regionZ, int salt) {
        setSeed((long) regionX * 341873128712L + (long) regionZ * 132897987541L + levelSeed + salt);
    }
}
