/*
 * Picks a biome for each quart-scale sample from two things only: its height and the region number
 * that EpheotusLayout gives for its column. The climate sampler is never read. The codec and
 * collectPossibleBiomes cover the same holders, and the order of the domains list decides which
 * domain biome each region number from 10 upward reaches.
 */
package net.selnelix.tbatec.world;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Picks biomes by position: grey depths below block height 90, otherwise the biome of the
 * layout region the column belongs to.
 */
public class EpheotusBiomeSource extends BiomeSource {

    /**
     * All six fields are required. The first domains entry answers region 10, the second region
     * 11, and so on.
     */
    public static final MapCodec<EpheotusBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Biome.CODEC.fieldOf("geolus").forGetter(source -> source.geolus),
            Biome.CODEC.fieldOf("everburn").forGetter(source -> source.everburn),
            Biome.CODEC.fieldOf("wildwood").forGetter(source -> source.wildwood),
            Biome.CODEC.fieldOf("cloud_sea").forGetter(source -> source.cloudSea),
            Biome.CODEC.fieldOf("grey_depths").forGetter(source -> source.greyDepths),
            Biome.CODEC.listOf().fieldOf("domains").forGetter(source -> source.domains)
    ).apply(instance, EpheotusBiomeSource::new));

    private final Holder<Biome> geolus;
    private final Holder<Biome> everburn;
    private final Holder<Biome> wildwood;
    private final Holder<Biome> cloudSea;
    private final Holder<Biome> greyDepths;
    private final List<Holder<Biome>> domains;

    public EpheotusBiomeSource(Holder<Biome> geolus, Holder<Biome> everburn, Holder<Biome> wildwood,
                               Holder<Biome> cloudSea, Holder<Biome> greyDepths,
                               List<Holder<Biome>> domains) {
        this.geolus = geolus;
        this.everburn = everburn;
        this.wildwood = wildwood;
        this.cloudSea = cloudSea;
        this.greyDepths = greyDepths;
        // List.copyOf makes an unmodifiable copy, so a caller changing its own list later cannot
        // shift region lookups. It throws a NullPointerException on a null entry.
        this.domains = List.copyOf(domains);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        // This has to include every holder that getNoiseBiome can return. A domain that repeats
        // one of the five named biomes appears here twice.
        return Stream.concat(
                Stream.of(this.geolus, this.everburn, this.wildwood, this.cloudSea, this.greyDepths),
                this.domains.stream());
    }

    /**
     * x, y and z are quart coordinates, and QuartPos.toBlock multiplies each by 4. Quart y 22
     * becomes block 88, which is below the cutoff and gives grey depths; quart 23 becomes 92 and
     * goes on to the region lookup.
     */
    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        // everything below block height 90 is grey depths
        if (QuartPos.toBlock(y) < 90) {
            return this.greyDepths;
        }
        int region = EpheotusLayout.column(QuartPos.toBlock(x), QuartPos.toBlock(z)).region;
        return switch (region) {
            case 0 -> this.cloudSea;
            case 1 -> this.geolus;
            case 2 -> this.everburn;
            case 3 -> this.wildwood;
            default -> {
                // regions from 10 upward index the domain list; unknown ones fall back to the cloud sea
                int domain = region - 10;
                // Region 12 gives index 2, which needs at least three domains. Regions 4 to 9 give
                // negative indices and fall back to the cloud sea.
                yield domain >= 0 && domain < this.domains.size()
                        ? this.domains.get(domain)
                        : this.cloudSea;
            }
        };
    }
}
