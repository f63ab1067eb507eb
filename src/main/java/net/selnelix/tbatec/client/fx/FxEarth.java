package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block-built shapes for earth FX: multi-block stone boulders, stepped stalagmites and
 * ice/stone shards, built from vanilla blocks through {@link FxDraw}'s block primitives.
 *
 * <h3>Materials</h3>
 * Materials are deterministic from a seed + salt, so a particle keeps its blocks across frames
 * while its siblings differ.
 */
public final class FxEarth {

    /**
     * The arrays are built on first call and kept. Every picker calls this before indexing.
     */
    private static void init() {
        if (rocks != null) {
            return;
        }
        // STONE is listed twice, so it fills two of the seven slots.
        rocks = new BlockState[]{
                Blocks.STONE.defaultBlockState(),
                Blocks.COBBLESTONE.defaultBlockState(),
                Blocks.ANDESITE.defaultBlockState(),
                Blocks.TUFF.defaultBlockState(),
                Blocks.DEEPSLATE.defaultBlockState(),
                Blocks.COBBLED_DEEPSLATE.defaultBlockState(),
                Blocks.STONE.defaultBlockState(),
        };
        rubble = new BlockState[]{
                Blocks.DIRT.defaultBlockState(),
                Blocks.GRAVEL.defaultBlockState(),
                Blocks.COARSE_DIRT.defaultBlockState(),
                Blocks.COBBLESTONE.defaultBlockState(),
                Blocks.SAND.defaultBlockState(),
                Blocks.PACKED_MUD.defaultBlockState(),
        };
        crystals = new BlockState[]{
                Blocks.PACKED_ICE.defaultBlockState(),
                Blocks.BLUE_ICE.defaultBlockState(),
                Blocks.ICE.defaultBlockState(),
        };
    }

    private static BlockState[] rocks;
    private static BlockState[] rubble;
    private static BlockState[] crystals;

    /** Rock material for this particle/salt. */
    public static BlockState rock(long seed, int salt) {
        init();
        // The modulo maps a product of exactly rocks.length back to index 0.
        return rocks[(int) (FxMath.rand(seed, salt) * rocks.length) % rocks.length];
    }

    /** Rubble material for this particle/salt. */
    public static BlockState rubble(long seed, int salt) {
        init();
        return rubble[(int) (FxMath.rand(seed, salt) * rubble.length) % rubble.length];
    }

    /** Ice material for this particle/salt. */
    public static BlockState ice(long seed, int salt) {
        init();
        return crystals[(int) (FxMath.rand(seed, salt) * crystals.length) % crystals.length];
    }

    /**
     * Random orientation helper: tumble the pose by three seed-derived Euler angles so every
     * particle's blocks point different ways; {@code extra} adds spin on the first two axes.
     */
    public static void tumble(PoseStack pose, long seed, int salt, float extra) {
        // Multiplying salt by 3 gives each salt its own three keys; salt 10 uses keys 30, 31 and
        // 32.
        pose.mulPose(Axis.YP.rotationDegrees(FxMath.rand(seed, salt * 3) * 360f + extra));
        pose.mulPose(Axis.XP.rotationDegrees(FxMath.rand(seed, salt * 3 + 1) * 360f + extra * 0.7f));
        pose.mulPose(Axis.ZP.rotationDegrees(FxMath.rand(seed, salt * 3 + 2) * 360f));
    }

    /**
     * Rock boulder: one tumbled core block plus seven satellites at golden-angle positions with
     * varied tilt and scale. Materials are seed/index-deterministic so a piece keeps its look
     * across frames.
     */
    public static void boulder(FxContext ctx, float size, long seed, float extraSpin, int light) {
        PoseStack pose = ctx.pose;
        pose.pushPose();
        tumble(pose, seed, 0, extraSpin);
        // The core is drawn 1.15 times size, larger than any satellite.
        FxDraw.block(ctx, rock(seed, 1), size * 1.15f, light);   // core
        int clusters = 7;
        for (int k = 0; k < clusters; k++) {
            pose.pushPose();
            // Golden-angle azimuth with a little jitter for even coverage around the core.
            float azimuth = (k * 137.5f + FxMath.rand(seed, 10 + k) * 40f) % 360f;
            float tilt = FxMath.signed(seed, 20 + k) * 60f;            // up to 60° either way
            pose.mulPose(Axis.YP.rotationDegrees(azimuth));
            pose.mulPose(Axis.XP.rotationDegrees(tilt));
            // Yaw, then tilt, then push along local Z. This places each satellite on a sphere of
            // directions around the core, at 0.50 plus up to 0.15 of size scaled by its rand
            // value.
            pose.translate(0f, 0f, size * (0.50f + FxMath.rand(seed, 60 + k) * 0.15f));
            // The tumble comes after the translate, so it spins the satellite about its own centre
            // without moving it.
            tumble(pose, seed, 30 + k, 0f);
            FxDraw.block(ctx, rock(seed, 40 + k),
                    size * (0.50f + FxMath.rand(seed, 50 + k) * 0.30f), light);
            pose.popPose();
        }
        pose.popPose();
    }

    /**
     * Stalagmite: a tapering stack of four rock blocks up to {@code height} with footprint
     * {@code width}, each level turned a little further. It rises out of the ground as
     * {@code grow} goes from 0 to 1. The top tier is dripstone.
     */
    public static void spike(FxContext ctx, float height, float width, long seed, float grow,
                             int light) {
        if (grow <= 0f) {
            return;
        }
        PoseStack pose = ctx.pose;
        pose.pushPose();
        // Sinks the spike by the ungrown part. With height 4 and grow 0.25 it sits 3 units down,
        // and only the top unit shows above the origin.
        pose.translate(0f, -height * (1f - grow), 0f);
        // Per-piece yaw and lean.
        pose.mulPose(Axis.YP.rotationDegrees(FxMath.rand(seed, 1) * 90f));
        pose.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, 2) * 12f));
        pose.mulPose(Axis.ZP.rotationDegrees(FxMath.signed(seed, 3) * 12f));
        // Per level (bottom → top): width fraction and fraction of height.
        float[] widths = {1.00f, 0.72f, 0.46f, 0.22f};
        // The fractions add up to 1.00, so the four levels stack to exactly height before the 2%
        // overlap.
        float[] fracs = {0.34f, 0.28f, 0.22f, 0.16f};
        float y = 0f;
        for (int k = 0; k < widths.length; k++) {
            float levelH = height * fracs[k];
            pose.pushPose();
            // The block is centred on its origin, so each level is moved up by half its height
            // above the running y.
            pose.translate(0f, y + levelH / 2f, 0f);
            pose.mulPose(Axis.YP.rotationDegrees(k * 17f));  // staggered facing per level
            // Non-uniform block scale, overlapping slightly so levels stay one body.
            FxDraw.block(ctx, k == widths.length - 1 ? Blocks.DRIPSTONE_BLOCK.defaultBlockState()
                    : rock(seed, 5 + k),
                    width * widths[k], levelH * 1.02f, width * widths[k], light);
            pose.popPose();
            y += levelH;
        }
        pose.popPose();
    }

    /**
     * Ice shard: three tapering blocks stacked along local +Z after a 45° roll — two
     * seed-picked ice blocks and a packed-ice tip.
     */
    public static void shard(FxContext ctx, float length, float width, long seed, int light) {
        PoseStack pose = ctx.pose;
        pose.pushPose();
        // The 45° roll about Z turns the square cross-section into a diamond in local X/Y.
        pose.mulPose(Axis.ZP.rotationDegrees(45f));
        pose.pushPose();
        // With length 1, the pieces span -0.5..0.2, 0.14..0.46 and 0.40..0.54, each overlapping
        // the one before it.
        pose.translate(0f, 0f, -length * 0.15f);
        FxDraw.block(ctx, ice(seed, 0), width, width, length * 0.7f, light);
        pose.popPose();
        pose.pushPose();
        pose.translate(0f, 0f, length * 0.3f);
        FxDraw.block(ctx, ice(seed, 1), width * 0.62f, width * 0.62f, length * 0.32f, light);
        pose.popPose();
        pose.pushPose();
        pose.translate(0f, 0f, length * 0.47f);
        FxDraw.block(ctx, Blocks.PACKED_ICE.defaultBlockState(), width * 0.3f, width * 0.3f,
                length * 0.14f, light);
        pose.popPose();
        pose.popPose();
    }

    /**
     * Stone counterpart of {@link #shard}: the same three-block layout with two seed-picked
     * rock blocks and a dripstone tip.
     */
    public static void stoneShard(FxContext ctx, float length, float width, long seed, int light) {
        PoseStack pose = ctx.pose;
        pose.pushPose();
        pose.mulPose(Axis.ZP.rotationDegrees(45f));
        pose.pushPose();
        // Same offsets and proportions as shard; only the materials differ.
        pose.translate(0f, 0f, -length * 0.15f);
        FxDraw.block(ctx, rock(seed, 0), width, width, length * 0.7f, light);
        pose.popPose();
        pose.pushPose();
        pose.translate(0f, 0f, length * 0.3f);
        FxDraw.block(ctx, rock(seed, 1), width * 0.62f, width * 0.62f, length * 0.32f, light);
        pose.popPose();
        pose.pushPose();
        pose.translate(0f, 0f, length * 0.47f);
        FxDraw.block(ctx, Blocks.DRIPSTONE_BLOCK.defaultBlockState(), width * 0.3f, width * 0.3f,
                length * 0.14f, light);
        pose.popPose();
        pose.popPose();
    }

    private FxEarth() {
    }
}
