// Stand-in for Minecraft's SinglePoolElement (TBATEC build, stubs/): one structure template with its processors.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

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
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement extends StructurePoolElement {
    static final Holder<StructureProcessorList> EMPTY = Holder.direct(new StructureProcessorList(List.of()));
    public static final MapCodec<SinglePoolElement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ResourceLocation.CODEC.fieldOf("location").forGetter(element -> element.template),
            StructureProcessorType.LIST_CODEC.optionalFieldOf("processors", EMPTY)
                    .forGetter(element -> element.processors),
            StructureTemplatePool.Projection.CODEC.fieldOf("projection").forGetter(StructurePoolElement::getProjection)
    ).apply(i, SinglePoolElement::new));
    protected final ResourceLocation template;
    protected final Holder<StructureProcessorList> processors;

    protected SinglePoolElement(ResourceLocation template, Holder<StructureProcessorList> processors,
                                StructureTemplatePool.Projection projection) {
        super(projection);
        this.template = template;
        this.processors = processors;
    }

    private StructureTemplate getTemplate(StructureTemplateManager manager) {
        return manager.getOrCreate(template);
    }

    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager manager, BlockPos pos, Rotation rotation) {
        return getTemplate(manager).getBoundingBox(new StructurePlaceSettings().setRotation(rotation), pos);
    }

    /**
     * liquidSettings is ignored and only the list's processors are added. Minecraft also sets
     * liquid handling, ignores structure blocks and adds the projection's processors.
     */
    protected StructurePlaceSettings getSettings(Rotation rotation, BoundingBox box, LiquidSettings liquidSettings) {
        StructurePlaceSettings settings = new StructurePlaceSettings().setBoundingBox(box).setRotation(rotation);
        processors.value().list().forEach(settings::addProcessor);
        return settings;
    }

    @Override
    public boolean place(StructureTemplateManager manager, WorldGenLevel level, StructureManager structureManager,
                         ChunkGenerator generator, BlockPos offset, BlockPos pos, Rotation rotation, BoundingBox box,
                         RandomSource random, LiquidSettings liquidSettings, boolean keepJigsaws) {
        // keepJigsaws is ignored. Minecraft adds a jigsaw-replacing processor when it is false and
        // handles data markers after placement.
        return getTemplate(manager).placeInWorld(level, offset, pos, getSettings(rotation, box, liquidSettings),
                random, 18);
    }

    @Override
    public String toString() {
        return "Single[" + template + "]";
    }
}
