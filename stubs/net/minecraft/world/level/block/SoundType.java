// Stand-in for Minecraft's SoundType (TBATEC build, stubs/): a block's break/step/place/hit/fall sounds.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Named sound sets built from block.<material>.<event> ids; the constructor keeps nothing, so
 * unlike Minecraft's class there are no getters and instances carry no volume, pitch or sounds.
 */
public class SoundType {
    /**
     * Minecraft's EMPTY uses the single intentionally_empty event for all five sounds, not the
     * per-event block ids built here.
     */
    public static final SoundType EMPTY = of("intentionally_empty");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType LILY_PAD = new SoundType(1.0F, 1.0F, sound("block.big_dripleaf.break"), sound("block.big_dripleaf.step"),
            sound("block.lily_pad.place"), sound("block.big_dripleaf.hit"), sound("block.big_dripleaf.fall"));
    public static final SoundType STONE = of("stone");
    public static final SoundType METAL = new SoundType(1.0F, 1.5F, sound("block.metal.break"), sound("block.metal.step"),
            sound("block.metal.place"), sound("block.metal.hit"), sound("block.metal.fall"));
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    public static final SoundType SAND = of("sand");
    public static final SoundType SNOW = of("snow");
    public static final SoundType POWDER_SNOW = of("powder_snow");
    public static final SoundType CROP = new SoundType(1.0F, 1.0F, sound("block.crop.break"), sound("block.grass.step"),
            sound("item.crop.plant"), sound("block.grass.hit"), sound("block.grass.fall"));
    public static final SoundType LANTERN = of("lantern");
    public static final SoundType VINE = of("vine");
    public static final SoundType CAVE_VINES = of("cave_vines");
    public static final SoundType NETHERRACK = of("netherrack");
    public static final SoundType BASALT = of("basalt");
    public static final SoundType CORAL_BLOCK = of("coral_block");
    public static final SoundType CALCITE = of("calcite");
    public static final SoundType TUFF = of("tuff");
    public static final SoundType AMETHYST = of("amethyst_block");
    public static final SoundType AMETHYST_CLUSTER = of("amethyst_cluster");
    public static final SoundType DRIPSTONE_BLOCK = of("dripstone_block");
    public static final SoundType POINTED_DRIPSTONE = of("pointed_dripstone");
    public static final SoundType MOSS = of("moss");
    public static final SoundType MOSS_CARPET = of("moss_carpet");
    public static final SoundType HANGING_ROOTS = of("hanging_roots");
    public static final SoundType ROOTED_DIRT = of("rooted_dirt");
    public static final SoundType MUD = of("mud");
    public static final SoundType PACKED_MUD = of("packed_mud");
    public static final SoundType MANGROVE_ROOTS = of("mangrove_roots");
    public static final SoundType GLOW_LICHEN = of("glow_lichen");
    public static final SoundType DEEPSLATE = of("deepslate");
    public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks");
    public static final SoundType DEEPSLATE_TILES = of("deepslate_tiles");
    public static final SoundType NETHER_BRICKS = of("nether_bricks");
    public static final SoundType COPPER = of("copper");

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
    }

    private static SoundType of(String material) {
        return new SoundType(1.0F, 1.0F, sound("block." + material + ".break"), sound("block." + material + ".step"),
                sound("block." + material + ".place"), sound("block." + material + ".hit"), sound("block." + material + ".fall"));
    }

    private static SoundEvent sound(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }
}
