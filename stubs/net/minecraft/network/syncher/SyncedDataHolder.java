// Stand-in for Minecraft's SyncedDataHolder (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
