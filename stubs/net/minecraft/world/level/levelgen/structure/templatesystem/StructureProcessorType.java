// Stand-in for Minecraft's StructureProcessorType (TBATEC build, stubs/): registered codec of a processor kind.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;

public interface StructureProcessorType<P extends StructureProcessor> {
    Codec<StructureProcessor> SINGLE_CODEC = BuiltInRegistries.STRUCTURE_PROCESSOR.byNameCodec()
            .dispatch("processor_type", StructureProcessor::getType, StructureProcessorType::codec);
    Codec<StructureProcessorList> LIST_OBJECT_CODEC = SINGLE_CODEC.listOf()
            .xmap(StructureProcessorList::new, StructureProcessorList::list);
    Codec<StructureProcessorList> DIRECT_CODEC = Codec.withAlternative(
            LIST_OBJECT_CODEC.fieldOf("processors").codec(), LIST_OBJECT_CODEC);
    Codec<Holder<StructureProcessorList>> LIST_CODEC = RegistryFileCodec.create(Registries.PROCESSOR_LIST,
            DIRECT_CODEC);
    /**
     * Only block_ignore is registered here, so any other processor_type fails to decode. Minecraft
     * registers all its built-in kinds.
     */
    StructureProcessorType<BlockIgnoreProcessor> BLOCK_IGNORE = register("block_ignore", BlockIgnoreProcessor.CODEC);

    MapCodec<P> codec();

    private static <P extends StructureProcessor> StructureProcessorType<P> register(String name, MapCodec<P> codec) {
        StructureProcessorType<P> type = () -> codec;
        return Registry.register(BuiltInRegistries.STRUCTURE_PROCESSOR, name, type);
    }
}
