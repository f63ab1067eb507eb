/*
 * Checks the mod's worldgen registrations against what its data names: the Epheotus biome source,
 * noise router, placed features, carver and structure registries. It then places features and a
 * bridge in live levels. A small ChunkGenerator with a fixed river channel lets the bridge
 * structure be generated and placed in the overworld without real terrain. The last test builds a
 * climate parameter list, lets KingdomBiomes add its biomes, remaps plains at several positions
 * and encodes the wrapped surface rules to JSON.
 */
package net.selnelix.tbatec.world;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.realm.ModRealm;
import org.junit.jupiter.api.Test;

/** Worldgen as the data names it: the Epheotus level, its terrain and features, the bridge, the biome remap. */
class WorldgenTest {

    /**
     * Every id looked up here is in the tbatec namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", path);
    }

    private static ServerLevel epheotus() {
        return Game.launcher().server().getLevel(Epheotus.LEVEL);
    }

    @Test
    void theEpheotusLevelUsesTheModsBiomeSourceTerrainFeaturesAndCarverNamedByItsData() {
        ServerLevel level = epheotus();
        assertInstanceOf(EpheotusBiomeSource.class, level.getChunkSource().getGenerator().getBiomeSource());
        assertTrue(level.getBiome(new BlockPos(600, 40, 600)).is(ModBiomes.LEVIATHAN_DEEPS));
        assertEquals("tbatec", level.getBiome(new BlockPos(0, 380, 96)).unwrapKey().orElseThrow().location().getNamespace());
        var access = level.registryAccess();
        // Final density is positive in solid terrain and negative in air, so points 20 blocks
        // below and 10 above the arrival's (0, 380, 96) show the ground is there.
        DensityFunction terrain = access.registryOrThrow(Registries.NOISE_SETTINGS).get(id("epheotus")).noiseRouter().finalDensity();
        assertTrue(terrain.compute(new DensityFunction.SinglePointContext(0, 360, 96)) > 0, "solid under the arrival");
        assertTrue(terrain.compute(new DensityFunction.SinglePointContext(0, 390, 96)) < 0, "air above it");
        for (String feature : List.of("hanging_leaves", "crystal_stalactites", "magma_river", "abyss_strata", "epheotus_roads")) {
            // Each placed feature must end in the very Feature instance registered under the same
            // id.
            assertSame(BuiltInRegistries.FEATURE.get(id(feature)),
                    access.registryOrThrow(Registries.PLACED_FEATURE).get(id(feature)).feature().value().feature(), feature);
        }
        assertSame(ModRealm.ABYSS_CAVERN.get(), access.registryOrThrow(Registries.CONFIGURED_CARVER).get(id("abyss_cavern")).worldCarver());
        for (var named : List.of(Pair.of(BuiltInRegistries.STRUCTURE_TYPE, "grand_site tiled_site river_bridge"),
                Pair.of(BuiltInRegistries.STRUCTURE_PIECE, "waterfall floating_rock carve shaft river_bridge"),
                Pair.of(BuiltInRegistries.STRUCTURE_PROCESSOR, "foundation overgrowth"),
                Pair.of(BuiltInRegistries.STRUCTURE_PLACEMENT, "fixed satellite"))) {
            // Each pair is a registry and a space-separated list of names that must all be present
            // in it.
            for (String name : named.getSecond().split(" ")) assertTrue(named.getFirst().containsKey(id(name)), name);
        }

        // Crystals grow down from a ceiling, and only from one.
        var crystals = access.registryOrThrow(Registries.PLACED_FEATURE).get(id("crystal_stalactites")).feature().value();
        // A stone ceiling at y 110: placing 3 blocks east at the same height fails, while placing
        // 10 below it succeeds and hangs a crystal or amethyst block right under the stone.
        BlockPos ceiling = new BlockPos(61010, 110, 0);
        level.setBlockAndUpdate(ceiling, Blocks.STONE.defaultBlockState());
        assertFalse(crystals.place(level, level.getChunkSource().getGenerator(), level.random, ceiling.east(3)));
        assertTrue(crystals.place(level, level.getChunkSource().getGenerator(), level.random, ceiling.below(10)));
        assertTrue(level.getBlockState(ceiling.below()).is(ModRealm.ABYSS_CRYSTAL.get()) || level.getBlockState(ceiling.below()).is(Blocks.AMETHYST_BLOCK));
    }

    @Test
    void theRoadFeatureLaysARoadWhereTheLayoutRunsOne() {
        ServerLevel level = epheotus();
        EpheotusLayout.RoadHit road = null;
        int x = 0, z = 0;
        // Walks chunk centres from -632 to 632 on x, row by row in z, until a spot outside any
        // plaza has a road within 1.0.
        for (int c = 0; road == null; c++) {
            x = (c % 80 - 40) * 16 + 8;
            z = (c / 80 - 40) * 16 + 8;
            road = EpheotusLayout.inPlaza(x, z) ? null : EpheotusLayout.nearestRoad(x, z, 1.0);
        }
        var roads = level.registryAccess().registryOrThrow(Registries.PLACED_FEATURE).get(id("epheotus_roads"));
        // The feature is placed at y 0 and still builds at the road's height: the block at
        // floor(height) is solid and the one six above is air.
        assertTrue(roads.place(level, level.getChunkSource().getGenerator(), level.random, new BlockPos(x, 0, z)));
        BlockPos surface = new BlockPos(x, (int) Math.floor(road.height()), z);
        assertTrue(!level.getBlockState(surface).isAir() && level.getBlockState(surface.above(6)).isAir(), "road at " + surface);
    }

    /** Ground at 66 but a river channel (ground 55) five blocks either side of x = 60008; sea level 63. */
    private static final class RiverGenerator extends ChunkGenerator {
        RiverGenerator(Holder<Biome> biome) {
            super(new FixedBiomeSource(biome));
        }

        @Override protected MapCodec<? extends ChunkGenerator> codec() { return MapCodec.unit(this); }
        /**
         * 384 blocks from y -64 put the top at 320; sea level 63 lies above the channel floor at
         * 55.
         */
        @Override public int getGenDepth() { return 384; }
        @Override public int getSeaLevel() { return 63; }
        @Override public int getMinY() { return -64; }
        @Override public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
            // Worked: x 60003 to 60013 gives 55, while x 60002 or 60014 gives 66.
            return Math.abs(x - 60008) <= 5 ? 55 : 66;
        }
    }

    @Test
    void theRiverBridgeIsFoundOverARiverAndBuiltAcrossIt() {
        ServerLevel level = Game.launcher().server().overworld();
        var access = level.registryAccess();
        Structure bridge = access.registryOrThrow(Registries.STRUCTURE).get(id("river_bridge"));   // as its data names it
        // The bridge structure must also be the first entry of the structure set of the same name.
        assertSame(bridge, access.registryOrThrow(Registries.STRUCTURE_SET).get(id("river_bridge")).structures().getFirst().structure().value());
        var generator = new RiverGenerator(access.registryOrThrow(Registries.BIOME).getHolderOrThrow(Biomes.PLAINS));
        // Chunk x 3750 covers blocks 60000 to 60015 and holds the whole channel; chunk 3760 starts
        // at 60160 on flat ground at 66, so generation there gives INVALID_START.
        ChunkPos chunk = new ChunkPos(3750, 0);
        StructureStart start = bridge.generate(access, generator, generator.getBiomeSource(), RandomState.create(0L), null, 0L, chunk, 0, level, b -> true);
        assertSame(StructureStart.INVALID_START, bridge.generate(access, generator, generator.getBiomeSource(), RandomState.create(0L), null, 0L,
                new ChunkPos(3760, 0), 0, level, b -> true), "no river, no bridge");
        // Placing the start in its chunk lays a deck at y 67, one above the banks, across every
        // block of the channel along z 8.
        start.placeInChunk(level, level.structureManager(), generator, level.random, start.getBoundingBox(), chunk);
        for (int x = 60003; x <= 60013; x++) assertFalse(level.getBlockState(new BlockPos(x, 67, 8)).isAir(), "deck at x " + x);
    }

    @Test
    void kingdomBiomesJoinTheOverworldListAndRemapByTheBordersAndTheSurfaceRulesGoFirst() {
        var biomes = Game.launcher().server().registryAccess().registryOrThrow(Registries.BIOME);
        Holder<Biome> plains = biomes.getHolderOrThrow(Biomes.PLAINS);
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> points = new ArrayList<>(List.of(Pair.of(Climate.parameters(0, 0, 0, 0, 0, 0, 0), plains)));
        // With plains as the only point there are no kingdom biomes to remap to, so the lookup
        // reports itself inactive.
        assertFalse(KingdomBiomes.Lookup.of(new Climate.ParameterList<>(points)).active(), "nothing to remap to");
        // wrap hands each parameter point and biome key to the callback, which resolves the key in
        // the registry and adds the pair to the list.
        KingdomBiomes.wrap(pair -> points.add(Pair.of(pair.getFirst(), biomes.getHolderOrThrow(pair.getSecond()))));
        var lookup = KingdomBiomes.Lookup.of(new Climate.ParameterList<>(points));
        // With 16 as the third argument, plains at 25 becomes Sapin plains and at 750 Darv wastes;
        // at 750 with -8 it becomes the Darv abyss, and at -750 one of two Elshire biomes.
        assertTrue(lookup.remap(plains, 0, 16, 25, null).is(ModBiomes.SAPIN_PLAINS));
        assertTrue(lookup.remap(plains, 0, 16, 750, null).is(ModBiomes.DARV_WASTES));
        assertTrue(lookup.remap(plains, 0, -8, 750, null).is(ModBiomes.DARV_ABYSS));
        Holder<Biome> north = lookup.remap(plains, 0, 16, -750, null);
        assertTrue(north.is(ModBiomes.ELSHIRE_FOREST) || north.is(ModBiomes.ELSHIRE_CANOPY), north.toString());

        SurfaceRules.RuleSource vanilla = SurfaceRules.state(Blocks.STONE.defaultBlockState());
        SurfaceRules.RuleSource wrapped = ModSurfaceRules.wrap(vanilla);
        // wrap gives back the same object for the same input, and null for null.
        assertSame(wrapped, ModSurfaceRules.wrap(vanilla));
        assertNull(ModSurfaceRules.wrap(null));
        // Encoded to JSON, the mod's Darv wastes rule appears and the original stone rule stays as
        // the last entry of the sequence.
        String json = SurfaceRules.RuleSource.CODEC.encodeStart(JsonOps.INSTANCE, wrapped).getOrThrow().toString();
        assertTrue(json.contains("tbatec:darv_wastes") && json.contains("above_preliminary_surface")
                && json.endsWith("{\"type\":\"minecraft:block\",\"result_state\":{\"Name\":\"minecraft:stone\"}}]}"), json);
    }
}
