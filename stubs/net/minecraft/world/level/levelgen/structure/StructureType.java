// Stand-in for Minecraft's StructureType (TBATEC build, stubs/): the registered codec of a structure kind.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
