// Stand-in for Minecraft's StructurePoolElement (TBATEC build, stubs/): one placeable element of a template pool.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class StructurePoolElement {
    private static final List<String> TYPES = List.of("single_pool_element", "legacy_single_pool_element",
            "empty_pool_element");
    /**
     * Only these three names decode. Every non-empty element, legacy included, uses
     * SinglePoolElement's codec and writes back as single_pool_element. Minecraft dispatches
     * through the pool element registry, which also holds list and feature elements.
     */
    public static final Codec<StructurePoolElement> CODEC = Codec.STRING.comapFlatMap(name -> {
        String path = name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
        return TYPES.contains(path) ? DataResult.success(path) : DataResult.error(() -> "Unknown pool element " + name);
    }, path -> "minecraft:" + path).dispatch("element_type", StructurePoolElement::typeName,
            StructurePoolElement::codecOf);
    private volatile StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) {
        this.projection = projection;
    }

    private static MapCodec<? extends StructurePoolElement> codecOf(String name) {
        return name.equals("empty_pool_element") ? EmptyPoolElement.CODEC : SinglePoolElement.CODEC;
    }

    private static String typeName(StructurePoolElement element) {
        return element instanceof EmptyPoolElement ? "empty_pool_element" : "single_pool_element";
    }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String id,
            Holder<StructureProcessorList> processors) {
        return projection -> new SinglePoolElement(ResourceLocation.parse(id), processors, projection);
    }

    public abstract BoundingBox getBoundingBox(StructureTemplateManager manager, BlockPos pos, Rotation rotation);

    public abstract boolean place(StructureTemplateManager manager, WorldGenLevel level,
                                  StructureManager structureManager, ChunkGenerator generator, BlockPos offset,
                                  BlockPos pos, Rotation rotation, BoundingBox box, RandomSource random,
                                  LiquidSettings liquidSettings, boolean keepJigsaws);

    public StructureTemplatePool.Projection getProjection() {
        return projection;
    }

    public int getGroundLevelDelta() {
        return 1;
    }
}
