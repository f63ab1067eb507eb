// Stand-in for Minecraft's CarvingContext (TBATEC build, stubs/): the generation range and state a carver works in.
package net.minecraft.world.level.levelgen.carver;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class CarvingContext extends WorldGenerationContext {

    public CarvingContext(ChunkGenerator generator, RegistryAccess registryAccess, LevelHeightAccessor level,
                          RandomState randomState) {
        super(generator, level);
    }
}
