// Stand-in for Minecraft's AgeableMob (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class AgeableMob extends PathfinderMob {
    public static final int BABY_START_AGE = -24000;
    protected int age;
    protected int forcedAge;
    protected int forcedAgeTimer;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData spawnGroupData) {
        if (spawnGroupData == null) spawnGroupData = new AgeableMobGroupData(true);
        AgeableMobGroupData data = (AgeableMobGroupData) spawnGroupData;
        if (data.isShouldSpawnBaby() && data.getGroupSize() > 0 && random.nextFloat() <= data.getBabySpawnChance())
            setAge(BABY_START_AGE);
        data.increaseGroupSizeByOne();
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        int old = this.age;
        this.age = age;
        // The game also stores the baby flag in synched entity data here, which is what clients
        // read for isBaby; this stub keeps age in a plain field.
        if (old < 0 && age >= 0 || old >= 0 && age < 0) {
            refreshDimensions();
            ageBoundaryReached();
        }
    }

    protected void ageBoundaryReached() {}

    public void ageUp(int seconds, boolean forced) {
        int old = getAge();
        int next = old + seconds * 20;
        if (next > 0) next = 0;
        int delta = next - old;
        setAge(next);
        if (forced) {
            forcedAge += delta;
            if (forcedAgeTimer == 0) forcedAgeTimer = 40;
        }
        if (getAge() == 0) setAge(forcedAge);
    }

    public static int getSpeedUpSecondsWhenFeeding(int ticksUntilAdult) {
        return (int) (ticksUntilAdult / 20 * 0.1F);
    }

    @Override
    public boolean isBaby() {
        return getAge() < 0;
    }

    public void setBaby(boolean baby) {
        setAge(baby ? BABY_START_AGE : 0);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The game counts this timer down with growth particles only on the client and steps age
        // only on the server; this stub does both on every side, without particles.
        if (forcedAgeTimer > 0) forcedAgeTimer--;
        if (isAlive()) {
            int current = getAge();
            if (current < 0) setAge(current + 1);
            else if (current > 0) setAge(current - 1);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", getAge());
        tag.putInt("ForcedAge", forcedAge);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setAge(tag.getInt("Age"));
        forcedAge = tag.getInt("ForcedAge");
    }

    public static class AgeableMobGroupData implements SpawnGroupData {
        private int groupSize;
        private final boolean shouldSpawnBaby;
        private final float babySpawnChance;

        private AgeableMobGroupData(boolean shouldSpawnBaby, float babySpawnChance) {
            this.shouldSpawnBaby = shouldSpawnBaby;
            this.babySpawnChance = babySpawnChance;
        }

        public AgeableMobGroupData(boolean shouldSpawnBaby) {
            this(shouldSpawnBaby, 0.05F);
        }

        public AgeableMobGroupData(float babySpawnChance) {
            this(true, babySpawnChance);
        }

        public int getGroupSize() {
            return groupSize;
        }

        public void increaseGroupSizeByOne() {
            groupSize++;
        }

        public boolean isShouldSpawnBaby() {
            return shouldSpawnBaby;
        }

        public float getBabySpawnChance() {
            return babySpawnChance;
        }
    }
}
