// Stand-in for Minecraft's Heightmap (TBATEC build, stubs/): the heightmap types and what counts as their surface.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static final Predicate<BlockState> NOT_AIR = state -> !state.isAir();
    private static final Predicate<BlockState> MATERIAL_MOTION_BLOCKING = BlockState::blocksMotion;
    private static final Predicate<BlockState> MOTION_OR_FLUID =
            state -> state.blocksMotion() || !state.getFluidState().isEmpty();

    private Heightmap() {
    }

    public enum Types implements StringRepresentable {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", true, NOT_AIR),
        WORLD_SURFACE("WORLD_SURFACE", false, NOT_AIR),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", true, MATERIAL_MOTION_BLOCKING),
        OCEAN_FLOOR("OCEAN_FLOOR", false, MATERIAL_MOTION_BLOCKING),
        MOTION_BLOCKING("MOTION_BLOCKING", false, MOTION_OR_FLUID),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES", false,
                state -> MOTION_OR_FLUID.test(state) && !(state.getBlock() instanceof LeavesBlock));

        public static final Codec<Types> CODEC = StringRepresentable.fromEnum(Types::values);

        private final String serializationKey;
        private final Predicate<BlockState> isOpaque;

        /**
         * The worldGen flag is ignored and not stored; in Minecraft, each type records whether it
         * serves world generation, the live world or the client.
         */
        Types(String serializationKey, boolean worldGen, Predicate<BlockState> isOpaque) {
            this.serializationKey = serializationKey;
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }

        @Override
        public String getSerializedName() {
            return serializationKey;
        }
    }
}
