/*
 * Carves a set of shapes into the world during structure generation, turning each shape's interior
 * into air and, where the shape has a shell block, wrapping it in a band of that block. create
 * turns carve descriptions, offset from an origin and rotated, into absolute shapes and a
 * horizontally clipped bounding box. The NBT constructor and addAdditionalSaveData save and
 * restore those shapes and the clip. postProcess runs once per chunk and touches only blocks
 * inside both the chunk box and the piece box, so a shape that spans several chunks is carved
 * piece by piece.
 */
package net.selnelix.tbatec.world.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Pieza que talla formas (cilindro, elipsoide o caja) en el mundo: las vacía con aire y, si la forma
 * declara cáscara, la rodea con una capa de ese bloque del grosor indicado.
 */
public class CarvePiece extends StructurePiece {

    /**
     * Kind 0 is a vertical cylinder, kind 1 an ellipsoid and any other kind an axis-aligned box.
     * For cylinders and ellipsoids (x, z) is the centre, while for boxes it is the minimum corner.
     * A null shell means no shell band is drawn.
     */
    private record Shape(int kind, int x, int y, int z, int rx, int ry, int rz, BlockState shell, int thickness) {

        /**
         * Inflate grows the shape evenly, so inflate 0 tests only the interior and an inflate
         * equal to thickness tests the interior plus the shell band.
         */
        boolean inside(int px, int py, int pz, double inflate) {
            return switch (kind) {
            case 1 -> {
                // For centre x 0, rx 3 and inflate 2, px 5 gives 5/5 = 1 and passes, but with
                // inflate 0 it gives 5/3 and fails, so that block lies in the shell band.
                double nx = (px - x) / (rx + inflate);
                double ny = (py - y) / (ry + inflate);
                double nz = (pz - z) / (rz + inflate);
                yield nx * nx + ny * ny + nz * nz <= 1.0;
            }
            case 0 -> {
                // The cylinder spans y to y + ry - 1, so ry is a height, not a radius; y 64 and ry
                // 5 cover 64..68 before inflating.
                if (py < y - inflate || py > y + ry - 1 + inflate) {
                    yield false;
                }
                // The +0.5 terms cancel out, leaving a plain elliptical test around the centre
                // column.
                double nx = (px + 0.5 - (x + 0.5)) / (rx + inflate);
                double nz = (pz + 0.5 - (z + 0.5)) / (rz + inflate);
                yield nx * nx + nz * nz <= 1.0;
            }
            // Box extents are inclusive: x 10 with rx 4 covers 10..13, and inflate 2 widens that
            // to 8..15.
            default -> px >= x - inflate && px <= x + rx - 1 + inflate
                    && py >= y - inflate && py <= y + ry - 1 + inflate
                    && pz >= z - inflate && pz <= z + rz - 1 + inflate;
            };
        }

        BoundingBox box() {
            // Thickness widens the box only when there is a shell, which matches postProcess
            // drawing the band only in that case.
            int r = shell == null ? 0 : thickness;
            return switch (kind) {
            case 1 -> new BoundingBox(x - rx - r, y - ry - r, z - rz - r, x + rx + r, y + ry + r, z + rz + r);
            case 0 -> new BoundingBox(x - rx - r, y - r, z - rz - r, x + rx + r, y + ry - 1 + r, z + rz + r);
            default -> new BoundingBox(x - r, y - r, z - r, x + rx - 1 + r, y + ry - 1 + r, z + rz - 1 + r);
            };
        }
    }

    /**
     * Shapes are held in absolute world coordinates. Their order decides which shell wins where
     * two bands overlap, because a later shape overwrites an earlier shell block of a different
     * material.
     */
    private final List<Shape> shapes = new ArrayList<>();
    /** Caja horizontal {@code [minX, minZ, maxX, maxZ]} a la que se recorta la pieza, o {@code null}. */
    private final int[] clip;

    private CarvePiece(List<Shape> shapes, BoundingBox box, int[] clip) {
        // Generation depth is fixed at 0.
        super(ModStructures.CARVE_PIECE.get(), 0, box);
        this.shapes.addAll(shapes);
        this.clip = clip;
    }

    /** Construye la pieza con la bbox envolvente de todas las formas (recortada por {@code clip});
     * {@code null} si no hay formas o si el recorte deja la caja vacía. */
    public static CarvePiece create(BlockPos origin, Rotation rotation, List<TiledSiteStructure.Carve> carves, int[] clip) {
        List<Shape> shapes = new ArrayList<>();
        BoundingBox box = null;
        for (TiledSiteStructure.Carve carve : carves) {
            // Any shape name other than "box" or "cylinder" falls back to kind 1, the ellipsoid.
            int kind = switch (carve.shape()) {
                case "box" -> 2;
                case "cylinder" -> 0;
                default -> 1;
            };
            // Las rotaciones de 90° intercambian las extensiones en X y Z.
            int scale = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90 ? 1 : 0;
            // For example, rx 7 and rz 3 under CLOCKWISE_90 become rx 3 and rz 7; ry is never
            // swapped.
            int rx = scale == 1 ? carve.rz() : carve.rx();
            int rz = scale == 1 ? carve.rx() : carve.rz();
            // Box: (x,z) es la esquina mínima; se gira el rectángulo entero y se toma su esquina
            // mínima tras el giro.
            int x0;
            int z0;
            if (kind == 2) {
                // The corners are the first block (x, z) and the last block (x + rx - 1, z + rz -
                // 1), built from the unswapped extents because the turn rotates them as given.
                BlockPos a = TiledSiteStructure.turn(carve.x(), 0, carve.z(), rotation);
                BlockPos b = TiledSiteStructure.turn(carve.x() + carve.rx() - 1, 0,
                        carve.z() + carve.rz() - 1, rotation);
                x0 = Math.min(a.getX(), b.getX());
                z0 = Math.min(a.getZ(), b.getZ());
            } else {
                // Centres are turned as a single point.
                BlockPos turned = TiledSiteStructure.turn(carve.x(), 0, carve.z(), rotation);
                x0 = turned.getX();
                z0 = turned.getZ();
            }
            // A negative thickness is clamped to 0.
            Shape shape = new Shape(kind,
                    origin.getX() + x0, origin.getY() + carve.y(), origin.getZ() + z0,
                    rx, carve.ry(), rz,
                    carve.shell().orElse(null), Math.max(0, carve.thickness()));
            shapes.add(shape);
            BoundingBox shapeBox = shape.box();
            // Keeps a running union of all shape boxes, shell margins included; if
            // encapsulatingBoxes yields nothing, the previous box is kept.
            box = box == null ? shapeBox : BoundingBox.encapsulatingBoxes(List.of(box, shapeBox)).orElse(box);
        }
        if (box == null) {
            return null;
        }
        if (clip != null) {
            // Clipping narrows only X and Z and keeps the union's vertical span. Clip must hold at
            // least four ints, in the order minX, minZ, maxX, maxZ.
            box = new BoundingBox(Math.max(box.minX(), clip[0]), box.minY(), Math.max(box.minZ(), clip[1]),
                    Math.min(box.maxX(), clip[2]), box.maxY(), Math.min(box.maxZ(), clip[3]));
            if (box.minX() > box.maxX() || box.minZ() > box.maxZ()) {
                return null;
            }
        }
        // The shapes themselves are not trimmed; the clip takes effect through the bounding box
        // that postProcess intersects with.
        return new CarvePiece(shapes, box, clip);
    }

    /** Constructor de carga (NBT). */
    public CarvePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        // Reads back what addAdditionalSaveData writes; a shape with no Shell entry loads with a
        // null shell.
        super(ModStructures.CARVE_PIECE.get(), tag);
        for (Tag e : tag.getList("Shapes", Tag.TAG_COMPOUND)) {
            CompoundTag s = (CompoundTag) e;
            BlockState shell = s.contains("Shell")
                    ? NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), s.getCompound("Shell")) : null;
            this.shapes.add(new Shape(s.getInt("K"), s.getInt("X"), s.getInt("Y"), s.getInt("Z"),
                    s.getInt("RX"), s.getInt("RY"), s.getInt("RZ"), shell, s.getInt("T")));
        }
        // A piece saved without a clip loads with a null clip.
        this.clip = tag.contains("Clip") ? tag.getIntArray("Clip") : null;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        ListTag list = new ListTag();
        for (Shape s : shapes) {
            CompoundTag c = new CompoundTag();
            c.putInt("K", s.kind());
            c.putInt("X", s.x());
            c.putInt("Y", s.y());
            c.putInt("Z", s.z());
            c.putInt("RX", s.rx());
            c.putInt("RY", s.ry());
            c.putInt("RZ", s.rz());
            // Thickness is stored even when there is no shell, while the Shell compound is written
            // only when a shell exists.
            c.putInt("T", s.thickness());
            if (s.shell() != null) {
                c.put("Shell", NbtUtils.writeBlockState(s.shell()));
            }
            list.add(c);
        }
        tag.put("Shapes", list);
        if (clip != null) {
            tag.putIntArray("Clip", clip);
        }
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referenceOrigin) {
        BlockPos.MutableBlockPos target = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.AIR.defaultBlockState();
        // Intersección del chunk con la caja (ya recortada) de la pieza.
        int minX = Math.max(chunkBox.minX(), boundingBox.minX());
        int maxX = Math.min(chunkBox.maxX(), boundingBox.maxX());
        int minY = Math.max(chunkBox.minY(), boundingBox.minY());
        int maxY = Math.min(chunkBox.maxY(), boundingBox.maxY());
        int minZ = Math.max(chunkBox.minZ(), boundingBox.minZ());
        int maxZ = Math.min(chunkBox.maxZ(), boundingBox.maxZ());
        // Each shape is limited to the overlap of its own box with the chunk-and-piece range. If
        // that overlap is empty, some lower bound exceeds its upper bound and the loops do
        // nothing.
        for (Shape shape : shapes) {
            BoundingBox sb = shape.box();
            int x0 = Math.max(minX, sb.minX());
            int x1 = Math.min(maxX, sb.maxX());
            int z0 = Math.max(minZ, sb.minZ());
            int z1 = Math.min(maxZ, sb.maxZ());
            int y0 = Math.max(minY, sb.minY());
            int y1 = Math.min(maxY, sb.maxY());
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    for (int y = y0; y <= y1; y++) {
                        // Interior blocks become air using only the client-update flag, so
                        // neighbouring blocks get no block updates.
                        if (shape.inside(x, y, z, 0)) {
                            target.set(x, y, z);
                            level.setBlock(target, air, Block.UPDATE_CLIENTS);
                        } else if (shape.shell() != null && shape.inside(x, y, z, shape.thickness())
                                && !insideAny(x, y, z)) {
                            // Shell blocks go only where the inflated shape reaches but no shape's
                            // interior does, so one shape's shell never refills space another
                            // shape has carved.
                            target.set(x, y, z);
                            // Un bloque que ya es del material de la cáscara no se reescribe.
                            if (!level.getBlockState(target).is(shape.shell().getBlock())) {
                                level.setBlock(target, shape.shell(), Block.UPDATE_CLIENTS);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans every shape, including the one being drawn, and runs for each candidate shell block,
     * so its cost grows with the number of shapes times the shell volume.
     */
    private boolean insideAny(int x, int y, int z) {
        for (Shape s : shapes) {
            if (s.inside(x, y, z, 0)) {
                return true;
            }
        }
        return false;
    }
}
