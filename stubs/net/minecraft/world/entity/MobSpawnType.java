// Stand-in for Minecraft's MobSpawnType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    STRUCTURE,
    BREEDING,
    MOB_SUMMONED,
    JOCKEY,
    SPAWN_EGG,
    COMMAND,
    PATROL,
    TRIAL_SPAWNER;
}
