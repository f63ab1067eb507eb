package net.selnelix.tbatec.world;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.SurfaceRules.ConditionSource;
import net.minecraft.world.level.levelgen.SurfaceRules.RuleSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;

import static net.minecraft.world.level.levelgen.SurfaceRules.*;

/**
 * Adds the mod biomes' surface rules in front of a generator's own rules.
 *
 * <p>The added rules only apply at or above the preliminary surface; anything
 * they do not cover falls through to the wrapped rules. Each wrapped source is
 * cached by identity so it is wrapped only once.
 */
public final class ModSurfaceRules {
    /**
     * Keyed by identity rather than equals, so each source instance gets one wrapper and repeat
     * calls return that same wrapper. computeIfAbsent on the synchronized map runs under its lock,
     * so concurrent callers never build two wrappers for one source.
     */
    private static final Map<RuleSource, RuleSource> WRAPPED = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Built lazily and only from inside the computeIfAbsent lambda, so the map's lock also guards
     * this plain field. Every wrapper shares the one instance.
     */
    private static RuleSource rules;

    /**
     * Wraps a generator's biome surface rules with the mod biome rules.
     * Null passes through.
     */
    public static RuleSource wrap(RuleSource source) {
        // Null is returned before the cache is touched, so no entry is ever stored for it.
        if (source == null) {
            return null;
        }
        // Mod rules are tried first. Any block they leave unset, including everything below the
        // preliminary surface, falls through to the wrapped rules unchanged.
        return WRAPPED.computeIfAbsent(source, vanilla -> sequence(ifTrue(abovePreliminarySurface(), rules()), vanilla));
    }

    private static RuleSource state(Block block) {
        return SurfaceRules.state(block.defaultBlockState());
    }

    private static RuleSource rules() {
        if (rules == null) {
            // no water directly above the surface block
            ConditionSource hangsOverAir = waterBlockCheck(-1, 0);
            // In Darv the floor branch always ends in red sandstone, so every floor block there is
            // set by these rules, even under water. Steep faces win over the height check, which
            // wins over dry ground.
            RuleSource refinedLands = ifTrue(isBiome(ModBiomes.DARV_WASTES),
                    // Darv wastes: terracotta bands on steep faces and high
                    // ground, red sand speckled with coarse dirt on dry floor,
                    // red sandstone beneath.
                    sequence(
                            ifTrue(ON_FLOOR, sequence(
                                    ifTrue(steep(), bandlands()),
                                    // above y 84: terracotta patches over the bands
                                    ifTrue(yStartCheck(VerticalAnchor.absolute(84), 1),
                                            sequence(
                                                    ifTrue(noiseCondition(Noises.SURFACE, -0.25, 0.25), state(Blocks.TERRACOTTA)),
                                                    bandlands())),
                                    ifTrue(hangsOverAir, sequence(
                                            ifTrue(noiseCondition(Noises.SURFACE, 0.55), state(Blocks.COARSE_DIRT)),
                                            state(Blocks.RED_SAND))),
                                    state(Blocks.RED_SANDSTONE))),
                            ifTrue(UNDER_FLOOR, sequence(ifTrue(steep(), bandlands()),
                                    state(Blocks.RED_SANDSTONE))),
                            ifTrue(yBlockCheck(VerticalAnchor.absolute(63), -1), bandlands())));
            // Elshire forest: moss and podzol patches on dry floor
            RuleSource refinedForest = ifTrue(isBiome(ModBiomes.ELSHIRE_FOREST),
                    ifTrue(ON_FLOOR, ifTrue(hangsOverAir, sequence(
                            ifTrue(noiseCondition(Noises.SURFACE, 0.3), state(Blocks.MOSS_BLOCK)),
                            ifTrue(noiseCondition(Noises.SURFACE, -0.95, -0.6), state(Blocks.PODZOL))))));
            // Beast Glades: podzol and coarse dirt patches on dry floor
            RuleSource gladesGround = ifTrue(isBiome(ModBiomes.BEAST_GLADES),
                    ifTrue(ON_FLOOR, ifTrue(hangsOverAir, sequence(
                            ifTrue(noiseCondition(Noises.SURFACE, 0.45), state(Blocks.PODZOL)),
                            ifTrue(noiseCondition(Noises.SURFACE, -0.9, -0.65), state(Blocks.COARSE_DIRT))))));
            // the heart: podzol, moss and coarse dirt patches
            RuleSource heartGround = ifTrue(isBiome(ModBiomes.BEAST_GLADES_HEART),
                    ifTrue(ON_FLOOR, ifTrue(hangsOverAir, sequence(
                            ifTrue(noiseCondition(Noises.SURFACE, 0.2), state(Blocks.PODZOL)),
                            ifTrue(noiseCondition(Noises.SURFACE, -0.35, 0.0), state(Blocks.MOSS_BLOCK)),
                            ifTrue(noiseCondition(Noises.SURFACE, -0.95, -0.7), state(Blocks.COARSE_DIRT))))));
            // the marsh: mud and moss patches
            RuleSource marshGround = ifTrue(isBiome(ModBiomes.BEAST_GLADES_MARSH),
                    ifTrue(ON_FLOOR, ifTrue(hangsOverAir, sequence(
                            ifTrue(noiseCondition(Noises.SURFACE, 0.1), state(Blocks.MUD)),
                            ifTrue(noiseCondition(Noises.SURFACE, -0.6, -0.3), state(Blocks.MOSS_BLOCK))))));
            // the highlands: moss and coarse dirt patches
            RuleSource highlandsGround = ifTrue(isBiome(ModBiomes.BEAST_GLADES_HIGHLANDS),
                    ifTrue(ON_FLOOR, ifTrue(hangsOverAir, sequence(
                            ifTrue(noiseCondition(Noises.SURFACE, 0.5), state(Blocks.MOSS_BLOCK)),
                            ifTrue(noiseCondition(Noises.SURFACE, -0.9, -0.6), state(Blocks.COARSE_DIRT))))));
            // Each rule is gated on its own biome, so the order here only matters if biomes
            // overlap. Outside Darv, noise values in the gaps fall through: in Elshire, noise
            // between -0.6 and 0.3 gets the wrapped rules' surface.
            rules = sequence(refinedLands, refinedForest, gladesGround, heartGround, marshGround, highlandsGround);
        }
        return rules;
    }

    private ModSurfaceRules() {
    }
}
