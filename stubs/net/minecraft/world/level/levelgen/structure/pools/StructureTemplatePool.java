// Stand-in for Minecraft's StructureTemplatePool (TBATEC build, stubs/): weighted pool elements with a fallback pool.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public class StructureTemplatePool {
    private static final Codec<Holder<StructureTemplatePool>> CODEC_REFERENCE = Codec.lazyInitialized(() -> StructureTemplatePool.CODEC);
    public static final Codec<StructureTemplatePool> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            CODEC_REFERENCE.fieldOf("fallback").forGetter(StructureTemplatePool::getFallback),
            Codec.mapPair(StructurePoolElement.CODEC.fieldOf("element"),
                    Codec.intRange(1, 150).fieldOf("weight")).codec().listOf().fieldOf("elements")
                    .forGetter(pool -> pool.rawTemplates)
    ).apply(i, StructureTemplatePool::new));
    public static final Codec<Holder<StructureTemplatePool>> CODEC =
            RegistryFileCodec.create(Registries.TEMPLATE_POOL, DIRECT_CODEC);

    private final List<Pair<StructurePoolElement, Integer>> rawTemplates;
    private final List<StructurePoolElement> templates = new ArrayList<>();
    private final Holder<StructureTemplatePool> fallback;

    public StructureTemplatePool(Holder<StructureTemplatePool> fallback,
                                 List<Pair<StructurePoolElement, Integer>> rawTemplates) {
        this.rawTemplates = List.copyOf(rawTemplates);
        for (Pair<StructurePoolElement, Integer> pair : rawTemplates) {
            for (int i = 0; i < pair.getSecond(); i++) {
                templates.add(pair.getFirst());
            }
        }
        this.fallback = fallback;
    }

    public Holder<StructureTemplatePool> getFallback() {
        return fallback;
    }

    public StructurePoolElement getRandomTemplate(RandomSource random) {
        return templates.isEmpty() ? EmptyPoolElement.INSTANCE : templates.get(random.nextInt(templates.size()));
    }

    /**
     * Unlike Minecraft's, these carry no processor lists; there terrain_matching brings a gravity
     * processor and rigid none.
     */
    public enum Projection implements StringRepresentable {
        TERRAIN_MATCHING("terrain_matching"),
        RIGID("rigid");

        public static final Codec<Projection> CODEC = StringRepresentable.fromEnum(Projection::values);
        private final String name;

        Projection(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
