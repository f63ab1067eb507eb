// Stand-in for Minecraft's StructureTemplate (TBATEC build, stubs/): blocks read from a structure NBT, placed through processors.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public void load(HolderGetter<Block> blockGetter, CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = sizeTag.size() == 3 ? new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2)) : Vec3i.ZERO;
        // Only the first of several palettes is used here. Minecraft keeps them all and picks one
        // per placement from the settings' random.
        ListTag paletteTag = tag.contains("palettes")
                ? tag.getList("palettes", Tag.TAG_LIST).getList(0) : tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(blockGetter, paletteTag.getCompound(i)));
        }
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag entry = blockList.getCompound(i);
            ListTag posTag = entry.getList("pos", Tag.TAG_INT);
            BlockPos pos = new BlockPos(posTag.getInt(0), posTag.getInt(1), posTag.getInt(2));
            int state = entry.getInt("state");
            // An out-of-range index drops the block here, while Minecraft's palette maps such an
            // index to air.
            if (state < 0 || state >= palette.size()) {
                continue;
            }
            CompoundTag nbt = entry.contains("nbt") ? entry.getCompound("nbt") : null;
            blocks.add(new StructureBlockInfo(pos, palette.get(state), nbt));
        }
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos startPos) {
        return getBoundingBox(startPos, settings.getRotation(), settings.getRotationPivot(), settings.getMirror());
    }

    public BoundingBox getBoundingBox(BlockPos startPos, Rotation rotation, BlockPos pivot, Mirror mirror) {
        BlockPos first = transform(BlockPos.ZERO, mirror, rotation, pivot);
        // Each size minus one is clamped at zero here. Minecraft does not clamp, so a zero-size
        // axis there spans -1 to 0.
        BlockPos last = transform(new BlockPos(Math.max(0, size.getX() - 1), Math.max(0, size.getY() - 1),
                Math.max(0, size.getZ() - 1)), mirror, rotation, pivot);
        return BoundingBox.fromCorners(first, last).move(startPos);
    }

    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
    }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }

    public static List<StructureBlockInfo> processBlockInfos(ServerLevelAccessor level, BlockPos offset,
                                                             BlockPos pos, StructurePlaceSettings settings,
                                                             List<StructureBlockInfo> blockInfos) {
        List<StructureBlockInfo> originals = new ArrayList<>();
        List<StructureBlockInfo> processed = new ArrayList<>();
        for (StructureBlockInfo raw : blockInfos) {
            BlockPos world = calculateRelativePosition(settings, raw.pos()).offset(offset);
            StructureBlockInfo info = new StructureBlockInfo(world, raw.state(),
                    raw.nbt() == null ? null : raw.nbt().copy());
            for (StructureProcessor processor : settings.getProcessors()) {
                if (info == null) {
                    break;
                }
                info = processor.processBlock(level, offset, pos, raw, info, settings);
            }
            if (info != null) {
                originals.add(raw);
                processed.add(info);
            }
        }
        for (StructureProcessor processor : settings.getProcessors()) {
            processed = processor.finalizeProcessing(level, offset, pos, originals, processed, settings);
        }
        return processed;
    }

    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pos,
                                StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) {
            return false;
        }
        BoundingBox box = settings.getBoundingBox();
        for (StructureBlockInfo info : processBlockInfos(level, offset, pos, settings, blocks)) {
            BlockPos target = info.pos();
            if (box != null && !box.isInside(target)) {
                continue;
            }
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            // Only block states are written. Block entity NBT, fluids, shape updates and entities,
            // which Minecraft's placement also handles, are skipped, and entities are never read
            // from the tag.
            level.setBlock(target, state, flags);
        }
        return true;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
        @Override
        public String toString() {
            return "<StructureBlockInfo | " + pos + " | " + state + " | " + nbt + ">";
        }
    }
}
