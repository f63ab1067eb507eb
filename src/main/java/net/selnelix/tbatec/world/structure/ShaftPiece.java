package net.selnelix.tbatec.world.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A round, walled shaft between a site's level {@code y} and the ground at its column. Going up
 * ({@code down == false}) it climbs from the site to the surface and ends in a rim one block above
 * the ground; going down it descends from the site to the ground and ends on a landing. The interior
 * is hollowed out, and the wall is made of the block named by {@code style} ("stone" by default).
 */
public class ShaftPiece extends StructurePiece {

    private final int x;
    private final int z;
    private final int y;
    private final int ground;
    private final int radius;
    private final boolean down;
    private final String style;

    public ShaftPiece(int x, int z, int y, int ground, int radius, boolean down, String style) {
        super(ModStructures.SHAFT_PIECE.get(), 0, bounds(x, z, y, ground, radius, down));
        this.x = x;
        this.z = z;
        this.y = y;
        this.ground = ground;
        this.radius = radius;
        this.down = down;
        this.style = style;
    }

    /** Load constructor (NBT). */
    public ShaftPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(ModStructures.SHAFT_PIECE.get(), tag);
        this.x = tag.getInt("X");
        this.z = tag.getInt("Z");
        this.y = tag.getInt("Y");
        this.ground = tag.getInt("Ground");
        this.radius = tag.getInt("Radius");
        this.down = tag.getBoolean("Down");
        this.style = tag.getString("Style");
    }

    private static BoundingBox bounds(int x, int z, int y, int ground, int radius, boolean down) {
        int top = down ? y : Math.max(y, ground + 1);
        int bottom = down ? Math.min(y, ground) : y;
        return new BoundingBox(x - radius, bottom, z - radius, x + radius, top, z + radius);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("X", x);
        tag.putInt("Z", z);
        tag.putInt("Y", y);
        tag.putInt("Ground", ground);
        tag.putInt("Radius", radius);
        tag.putBoolean("Down", down);
        tag.putString("Style", style);
    }

    private BlockState wall() {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(style));
        return block == Blocks.AIR ? Blocks.STONE.defaultBlockState() : block.defaultBlockState();
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referenceOrigin) {
        BlockState wall = wall();
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos target = new BlockPos.MutableBlockPos();
        double inner = (radius - 0.5) * (radius - 0.5);
        double outer = (radius + 0.5) * (radius + 0.5);
        int minX = Math.max(chunkBox.minX(), boundingBox.minX());
        int maxX = Math.min(chunkBox.maxX(), boundingBox.maxX());
        int minZ = Math.max(chunkBox.minZ(), boundingBox.minZ());
        int maxZ = Math.min(chunkBox.maxZ(), boundingBox.maxZ());
        int minY = Math.max(chunkBox.minY(), boundingBox.minY());
        int maxY = Math.min(chunkBox.maxY(), boundingBox.maxY());
        // A shaft going down ends on a landing; one going up ends in a rim above the ground.
        int landing = down ? boundingBox.minY() : Integer.MIN_VALUE;
        int rim = down ? Integer.MIN_VALUE : boundingBox.maxY();
        for (int px = minX; px <= maxX; px++) {
            for (int pz = minZ; pz <= maxZ; pz++) {
                double d2 = (px - x) * (px - x) + (pz - z) * (pz - z);
                if (d2 > outer) {
                    continue;
                }
                boolean interior = d2 < inner;
                for (int py = minY; py <= maxY; py++) {
                    target.set(px, py, pz);
                    if (!interior || py == landing) {
                        level.setBlock(target, wall, Block.UPDATE_CLIENTS);
                    } else if (py != rim) {
                        level.setBlock(target, air, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }
}
