// Stand-in for NeoForge's FinalizeSpawnEvent (TBATEC build, stubs/): posted by EventHooks.finalizeMobSpawn before
// Mob.finalizeSpawn; cancelling skips finalizeSpawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final MobSpawnType spawnType;
    /**
     * There are no setters, so the difficulty and spawn data stay as passed; NeoForge lets
     * listeners replace both.
     */
    private DifficultyInstance difficulty;
    private SpawnGroupData spawnData;

    public FinalizeSpawnEvent(Mob entity, ServerLevelAccessor level, double x, double y, double z,
            DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData) {
        super(entity, level, x, y, z);
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.spawnData = spawnData;
    }

    public DifficultyInstance getDifficulty() { return difficulty; }

    public MobSpawnType getSpawnType() { return spawnType; }

    public SpawnGroupData getSpawnData() { return spawnData; }
}
