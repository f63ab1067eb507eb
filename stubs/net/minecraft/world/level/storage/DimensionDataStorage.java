// Stand-in for Minecraft's DimensionDataStorage (TBATEC build, stubs/): named SavedData of a level, kept and saved to its data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private Path getDataFile(String name) { return dataFolder.resolve(name + ".dat"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) return data;
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData known = cache.get(name);
        if (known == null && !cache.containsKey(name)) {
            known = readSavedData(factory, name);
            cache.put(name, known);
        }
        return (T) known;
    }

    private <T extends SavedData> T readSavedData(SavedData.Factory<T> factory, String name) {
        if (dataFolder == null) return null;
        Path file = getDataFile(name);
        if (!Files.exists(file)) return null;
        try {
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            return factory.deserializer().apply(root.getCompound("data"), registries);
        } catch (IOException e) {
            // Minecraft logs the failure and returns null; this stub throws.
            throw new java.io.UncheckedIOException("Error loading saved data: " + name, e);
        }
    }

    /**
     * Minecraft's storage also writes data back to disk on save. This stub has no save, so set
     * only changes the cache.
     */
    public void set(String name, SavedData data) { cache.put(name, data); }
}
