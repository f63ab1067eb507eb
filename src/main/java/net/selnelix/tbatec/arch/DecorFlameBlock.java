/*
 * Defines a thin decorative flame block in two colour variants. The variant is fixed per block
 * instance and serialized through the codec. Survival depends on the block below having a sturdy
 * top face; a change reported from below removes the block when that support is gone. The client's
 * random display tick picks sound pitch and particle types from the variant.
 */
package net.selnelix.tbatec.arch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Decorative flame layer with particles and ambient sound; it breaks without a sturdy block below. */
public class DecorFlameBlock extends Block {

    /**
     * Encodes the hue next to the properties under "hue", so the codec can rebuild a block of
     * either variant.
     */
    public static final com.mojang.serialization.MapCodec<DecorFlameBlock> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            Hue.CODEC.fieldOf("hue").forGetter(b -> b.hue)
    ).apply(i, DecorFlameBlock::new));

    /**
     * The variant is a constructor argument, not a block state property, so each hue is a separate
     * registered block.
     */
    public enum Hue implements net.minecraft.util.StringRepresentable {
        AETHER, WHITE;
        public static final com.mojang.serialization.Codec<Hue> CODEC = net.minecraft.util.StringRepresentable.fromEnum(Hue::values);
        /**
         * The lower-case constant name is the serialized form, e.g. AETHER becomes "aether".
         */
        public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    /**
     * Full width and one pixel tall, sitting on the floor of the block space.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 1, 16);
    private static final net.minecraft.core.particles.DustParticleOptions VIOLET =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.62F, 0.30F, 1.0F), 0.8F);

    private final Hue hue;

    public DecorFlameBlock(BlockBehaviour.Properties properties, Hue hue) {
        super(properties);
        this.hue = hue;
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * For example, the flame survives on a full stone block but not on a block whose top face is
     * not sturdy, such as a slab's lower half.
     */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    /**
     * Only updates from the block below are checked; returning air removes the flame when its
     * support stops being sturdy.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return direction == Direction.DOWN && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    /**
     * Client-side random display tick; it only plays local sound and spawns particles.
     */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A 1 in 24 chance per call. Volume falls in 0.5–1.0; pitch is 0.6–0.8 for AETHER and
        // 1.1–1.4 for WHITE, so the violet flame sounds lower.
        if (random.nextInt(24) == 0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS,
                    0.5F + random.nextFloat() * 0.5F,
                    hue == Hue.AETHER ? 0.6F + random.nextFloat() * 0.2F
                            : 1.1F + random.nextFloat() * 0.3F,
                    false);
        }
        // X and Z stay within 0.2–0.8 of the block, and Y falls 0.4–0.9 above its base.
        double x = pos.getX() + 0.2 + random.nextDouble() * 0.6;
        double y = pos.getY() + 0.4 + random.nextDouble() * 0.5;
        double z = pos.getZ() + 0.2 + random.nextDouble() * 0.6;
        // AETHER emits a violet mote rising at 0.03 each call, plus a witch particle one call in
        // three. WHITE emits end-rod sparks on half the calls and one white ash each call, 0.4
        // higher.
        if (hue == Hue.AETHER) {
            level.addParticle(VIOLET, x, y, z, 0, 0.03, 0);
            if (random.nextInt(3) == 0) level.addParticle(ParticleTypes.WITCH, x, y + 0.3, z, 0, 0, 0);
        } else {
            if (random.nextInt(2) == 0) {
                level.addParticle(ParticleTypes.END_ROD, x, y + 0.2, z,
                        0, 0.02 + random.nextDouble() * 0.02, 0);
            }
            level.addParticle(ParticleTypes.WHITE_ASH, x, y + 0.4, z, 0, 0, 0);
        }
    }
}
