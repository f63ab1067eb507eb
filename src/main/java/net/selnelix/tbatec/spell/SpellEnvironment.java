/*
 * Applies a spell's small element-driven world changes around a target point. The public overload
 * resolves one Effect from the deviant (if any) and otherwise the base element. It first unbinds a
 * rune seal for growth, then stops if environment effects are disabled. Otherwise it walks every
 * block inside a clamped sphere, lets transform change at most budget blocks, and plays the first
 * sound any change returned once at the centre.
 */
package net.selnelix.tbatec.spell;

import java.util.Map;
import java.util.Optional;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.realm.RuneSealBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/**
 * Small, element-aware consequences at a spell's target: water quenches
 * lava and flames, fire melts snow and ice and ignites, earth cracks stone
 * bricks and shatters glass, wind snuffs flames and blows snow away;
 * deviant elements hint their fiction — ice freezes water, sound shatters
 * glass + douses flames, plants grow, gravity and metal crack stone, magma
 * heats, lightning charges copper and primes TNT. Toggled via config.
 */
public final class SpellEnvironment {
    /**
     * Each call to affect resolves to exactly one of these eight effects, so a single spell never
     * mixes, for example, quenching and cracking.
     */
    private enum Effect {
        QUENCH, FREEZE, HEAT, CRACK, GROW, CHARGE, SHATTER, GUST
    }

    /**
     * Intact-to-cracked pairs for the CRACK effect; any block not listed gets null from get and
     * falls through to the glass check.
     */
    private static final Map<Block, Block> CRACKED = Map.of(
            Blocks.STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS,
            Blocks.DEEPSLATE_BRICKS, Blocks.CRACKED_DEEPSLATE_BRICKS,
            Blocks.DEEPSLATE_TILES, Blocks.CRACKED_DEEPSLATE_TILES,
            Blocks.NETHER_BRICKS, Blocks.CRACKED_NETHER_BRICKS,
            Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS);

    /**
     * Convenience overload: the deviant comes from SpellContext.deviant() and the change budget
     * from the ENVIRONMENT_BUDGET config entry.
     */
    public static void affect(ServerLevel level, Vec3 center, double radius, SpellData.Element element) {
        affect(level, center, radius, element, SpellContext.deviant(),
                ManaProgressionConfig.configured(ManaProgressionConfig.ENVIRONMENT_BUDGET));
    }

    public static void affect(ServerLevel level, Vec3 center, double radius, SpellData.Element element,
                              Deviant deviant, int budget) {
        // A null element does nothing at all, not even the rune-seal unbinding below.
        if (element == null) return;
        Effect effect = effect(element, deviant);
        // growth unbinds a nearby rune seal, even with environment effects disabled
        if (effect == Effect.GROW) unbindSeals(level, center, Math.min(8.0, Math.max(1.5, radius)));
        // Everything past this point is gated by config; the seal handling above is not.
        if (!ManaProgressionConfig.environmentEnabled()) return;
        // The radius is clamped to 0.5..8, e.g. 3.2 gives ext 4, a 9x9x9 cube of 729 positions, of
        // which only those whose block centre lies within 3.2 (squared 10.24) are touched; 20 is
        // cut to 8.
        double r = Math.min(8.0, Math.max(0.5, radius));
        BlockPos base = BlockPos.containing(center);
        int ext = Mth.ceil(r);
        int done = 0;
        SoundEvent heard = null;
        // betweenClosed reuses one mutable position while iterating, which is why each hit is made
        // immutable before being handed on.
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-ext, -ext, -ext), base.offset(ext, ext, ext))) {
            if (pos.distToCenterSqr(center) > r * r) continue;
            SoundEvent played = transform(level, pos.immutable(), effect, element);
            // Only successful changes count against the budget, and the check follows the
            // increment, so a budget of 0 or less still allows one change before the loop breaks.
            if (played != null) {
                // Keeps the first sound produced, so one sound plays however many blocks changed.
                heard = heard == null ? played : heard;
                if (++done >= budget) break;
            }
        }
        if (heard != null) {
            // Pitch varies randomly between 0.9 and 1.1 at a fixed volume of 0.8.
            level.playSound(null, center.x, center.y, center.z, heard,
                    SoundSource.BLOCKS, 0.8f, 0.9f + level.random.nextFloat() * 0.2f);
        }
    }

    /**
     * Scans a sphere like affect does, with the radius clamped to 1.5..8, and unbinds only the
     * first rune seal met in iteration order.
     */
    private static void unbindSeals(ServerLevel level, Vec3 center, double radius) {
        BlockPos base = BlockPos.containing(center);
        int ext = Mth.ceil(radius);
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-ext, -ext, -ext), base.offset(ext, ext, ext))) {
            if (pos.distToCenterSqr(center) > radius * radius) continue;
            if (level.getBlockState(pos).getBlock() instanceof RuneSealBlock) {
                RuneSealBlock.unbind(level, pos.immutable());
                return; // one seal per call
            }
        }
    }

    /** Deviant takes precedence (its fiction is more specific), else base. */
    private static Effect effect(SpellData.Element element, Deviant deviant) {
        // Unlisted deviants fall through to the element mapping below.
        if (deviant != null) {
            switch (deviant) {
                case ICE -> { return Effect.FREEZE; }
                case SOUND -> { return Effect.SHATTER; }
                case PLANT, HAMADRYAD -> { return Effect.GROW; }
                case MAGMA -> { return Effect.HEAT; }
                case LIGHTNING -> { return Effect.CHARGE; }
                case GRAVITY, METAL -> { return Effect.CRACK; }
                default -> {}
            }
        }
        // The switch has no default, so it covers every element value: exactly WATER, FIRE, EARTH
        // and WIND.
        return switch (element) {
            case WATER -> Effect.QUENCH;
            case FIRE -> Effect.HEAT;
            case EARTH -> Effect.CRACK;
            case WIND -> Effect.GUST;
        };
    }

    /** Returns the sound to play, or null when nothing happened. */
    private static SoundEvent transform(ServerLevel level, BlockPos pos, Effect effect, SpellData.Element element) {
        // Each case returns at its first successful change; with arrow cases nothing falls
        // through, so a case that changes nothing reaches the final return null.
        BlockState state = level.getBlockState(pos);
        FluidState fluid = level.getFluidState(pos);
        Block block = state.getBlock();
        switch (effect) {
            case QUENCH, FREEZE -> {
                // shared water logic: lava solidifies, flames die
                if ((fluid.is(Fluids.LAVA) || fluid.is(Fluids.FLOWING_LAVA)) && state.is(Blocks.LAVA)) {
                    level.setBlockAndUpdate(pos, fluid.isSource()
                            ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState());
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 1.0,
                            pos.getZ() + 0.5, 3, 0.3, 0.1, 0.3, 0.01);
                    return SoundEvents.LAVA_EXTINGUISH;
                }
                if (snuff(level, pos, state)) return SoundEvents.FIRE_EXTINGUISH;
                // FREEZE only: a still water source with air above turns to frosted ice, so
                // running water and submerged blocks are left alone.
                if (effect == Effect.FREEZE && state.is(Blocks.WATER)
                        && fluid.isSource() && level.getBlockState(pos.above()).isAir()) {
                    level.setBlockAndUpdate(pos, Blocks.FROSTED_ICE.defaultBlockState());
                    // The scheduled tick, 80 to 160 ticks away (both inclusive), starts the
                    // frosted ice's normal melting, so the freeze is temporary.
                    level.scheduleTick(pos, Blocks.FROSTED_ICE, Mth.nextInt(level.random, 80, 160));
                    return SoundEvents.GLASS_PLACE;
                }
            }
            case HEAT -> {
                if (state.is(Blocks.SNOW) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.POWDER_SNOW)) {
                    level.removeBlock(pos, false);
                    return SoundEvents.FIRE_EXTINGUISH;
                }
                if (state.is(Blocks.ICE) || state.is(Blocks.FROSTED_ICE)) {
                    // In an ultra-warm dimension the ice vanishes instead of leaving water.
                    level.setBlockAndUpdate(pos, level.dimensionType().ultraWarm()
                            ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState());
                    return SoundEvents.FIRE_EXTINGUISH;
                }
                if (light(level, pos, state)) return SoundEvents.FLINTANDSTEEL_USE;
                if (block instanceof TntBlock) {
                    // onCaughtFire primes the TNT; the block is then removed so only the primed
                    // charge remains.
                    state.onCaughtFire(level, pos, Direction.UP, null);
                    level.removeBlock(pos, false);
                    return SoundEvents.TNT_PRIMED;
                }
                // Fire is placed only with the config flag on, in air with a solid-state block
                // below, and on a 25% roll per position, so a blast leaves scattered flames
                // instead of a sheet.
                if (ManaProgressionConfig.environmentFire() && state.isAir()
                        && level.random.nextFloat() < 0.25f
                        && BaseFireBlock.canBePlacedAt(level, pos, Direction.UP)
                        && !level.getBlockState(pos.below()).isAir()) {
                    level.setBlockAndUpdate(pos, BaseFireBlock.getState(level, pos));
                    return SoundEvents.FIRECHARGE_USE;
                }
            }
            case CRACK -> {
                Block cracked = CRACKED.get(block);
                if (cracked != null) {
                    level.setBlockAndUpdate(pos, cracked.defaultBlockState());
                    return SoundEvents.STONE_BREAK;
                }
                if (shatter(level, pos, state)) return SoundEvents.GLASS_BREAK;
            }
            case GROW -> {
                // Grass blocks are excluded from bone-mealing; other valid targets grow on a 35%
                // roll.
                if (block instanceof BonemealableBlock grow
                        && !state.is(Blocks.GRASS_BLOCK)
                        && grow.isValidBonemealTarget(level, pos, state)
                        && level.random.nextFloat() < 0.35f) {
                    grow.performBonemeal(level, level.random, pos, state);
                    level.levelEvent(1505, pos, 0); // bone-meal particles
                    return SoundEvents.BONE_MEAL_USE;
                }
                // Bare dirt with air above turns to grass on a 30% roll.
                if (state.is(Blocks.DIRT) && level.getBlockState(pos.above()).isAir()
                        && level.random.nextFloat() < 0.3f) {
                    level.setBlockAndUpdate(pos, Blocks.GRASS_BLOCK.defaultBlockState());
                    return SoundEvents.GRASS_PLACE;
                }
            }
            case CHARGE -> {
                // getPrevious yields the next less-weathered copper state, so each hit undoes one
                // oxidation stage; it is empty for unweathered copper and non-copper blocks.
                Optional<BlockState> weathered = WeatheringCopper.getPrevious(state);
                if (weathered.isPresent()) {
                    level.setBlockAndUpdate(pos, weathered.get());
                    level.levelEvent(3002, pos, -1); // scrape sparks
                    return SoundEvents.AXE_SCRAPE;
                }
                if (block instanceof TntBlock) {
                    state.onCaughtFire(level, pos, Direction.UP, null);
                    level.removeBlock(pos, false);
                    return SoundEvents.TNT_PRIMED;
                }
                if (light(level, pos, state)) return SoundEvents.FLINTANDSTEEL_USE;
            }
            case SHATTER -> {
                if (shatter(level, pos, state)) return SoundEvents.GLASS_BREAK;
                if (snuff(level, pos, state)) return SoundEvents.CANDLE_EXTINGUISH;
            }
            case GUST -> {
                if (snuff(level, pos, state)) return SoundEvents.FIRE_EXTINGUISH;
                if (state.is(Blocks.SNOW)) {
                    level.removeBlock(pos, false);
                    return SoundEvents.SNOW_BREAK;
                }
            }
        }
        return null;
    }

    /**
     * Shared by QUENCH, FREEZE, SHATTER and GUST: fire blocks are removed, and lit campfires or
     * candles are switched to unlit while keeping their other properties.
     */
    private static boolean snuff(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof BaseFireBlock) {
            level.removeBlock(pos, false);
            return true;
        }
        if ((state.getBlock() instanceof CampfireBlock || state.getBlock() instanceof AbstractCandleBlock)
                && state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT)) {
            level.setBlockAndUpdate(pos, state.setValue(BlockStateProperties.LIT, false));
            return true;
        }
        return false;
    }

    private static boolean light(ServerLevel level, BlockPos pos, BlockState state) {
        // Only unlit, non-waterlogged campfires and candles light, matching the state snuff
        // produces.
        if ((state.getBlock() instanceof CampfireBlock || state.getBlock() instanceof AbstractCandleBlock)
                && state.hasProperty(BlockStateProperties.LIT) && !state.getValue(BlockStateProperties.LIT)
                && !(state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED))) {
            level.setBlockAndUpdate(pos, state.setValue(BlockStateProperties.LIT, true));
            return true;
        }
        return false;
    }

    private static boolean shatter(ServerLevel level, BlockPos pos, BlockState state) {
        // Gated by its own config flag; destroyBlock with false shows the break effects but drops
        // no item.
        if (ManaProgressionConfig.environmentGlass()
                && (state.is(Tags.Blocks.GLASS_BLOCKS) || state.is(Tags.Blocks.GLASS_PANES))) {
            level.destroyBlock(pos, false);
            return true;
        }
        return false;
    }

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private SpellEnvironment() {
    }
}
