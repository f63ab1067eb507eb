// Stand-in for Minecraft's StructureTemplateManager (TBATEC build, stubs/): loads data/<ns>/structure/<path>.nbt from the classpath.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new ConcurrentHashMap<>();
    private final HolderGetter<Block> blockLookup;

    public StructureTemplateManager(HolderGetter<Block> blockLookup) {
        this.blockLookup = blockLookup;
    }

    public StructureTemplate getOrCreate(ResourceLocation id) {
        Optional<StructureTemplate> template = get(id);
        if (template.isPresent()) {
            return template.get();
        }
        StructureTemplate created = new StructureTemplate();
        structureRepository.put(id, Optional.of(created));
        return created;
    }

    public Optional<StructureTemplate> get(ResourceLocation id) {
        return structureRepository.computeIfAbsent(id, this::load);
    }

    public StructureTemplate readStructure(CompoundTag tag) {
        StructureTemplate template = new StructureTemplate();
        // Unlike Minecraft, which first upgrades the tag through the data fixer for its stored
        // data version, this stub loads the tag as is.
        template.load(blockLookup, tag);
        return template;
    }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : StructureTemplateManager.class.getClassLoader())
                .getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            return Optional.of(readStructure(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap())));
        } catch (IOException e) {
            // Minecraft logs a failed read and gives an empty result; this stub throws instead.
            throw new UncheckedIOException("Couldn't load structure " + id, e);
        }
    }
}
