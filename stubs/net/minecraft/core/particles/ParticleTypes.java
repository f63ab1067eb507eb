// Stand-in for Minecraft's ParticleTypes (TBATEC build, stubs/): the vanilla particle types the mod uses, registered by id.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", false);
    public static final ParticleType<DustParticleOptions> DUST = register("dust", false);
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = register("dust_color_transition", false);
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = register("entity_effect", false);
    public static final SimpleParticleType ASH = simple("ash", false);
    public static final SimpleParticleType BUBBLE = simple("bubble", false);
    public static final SimpleParticleType BUBBLE_COLUMN_UP = simple("bubble_column_up", false);
    public static final SimpleParticleType CHERRY_LEAVES = simple("cherry_leaves", false);
    public static final SimpleParticleType CLOUD = simple("cloud", false);
    public static final SimpleParticleType COMPOSTER = simple("composter", false);
    public static final SimpleParticleType CRIT = simple("crit", false);
    public static final SimpleParticleType DAMAGE_INDICATOR = simple("damage_indicator", false);
    public static final SimpleParticleType DRAGON_BREATH = simple("dragon_breath", false);
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark", false);
    public static final SimpleParticleType ENCHANT = simple("enchant", false);
    public static final SimpleParticleType ENCHANTED_HIT = simple("enchanted_hit", false);
    public static final SimpleParticleType END_ROD = simple("end_rod", false);
    public static final SimpleParticleType EXPLOSION = simple("explosion", false);
    public static final SimpleParticleType FALLING_WATER = simple("falling_water", false);
    public static final SimpleParticleType FLAME = simple("flame", false);
    public static final SimpleParticleType FLASH = simple("flash", false);
    public static final SimpleParticleType GUST = simple("gust", true);
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager", false);
    public static final SimpleParticleType HEART = simple("heart", false);
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke", false);
    public static final SimpleParticleType LAVA = simple("lava", false);
    public static final SimpleParticleType NOTE = simple("note", false);
    public static final SimpleParticleType POOF = simple("poof", false);
    public static final SimpleParticleType PORTAL = simple("portal", false);
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal", false);
    public static final SimpleParticleType SCULK_SOUL = simple("sculk_soul", false);
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame", false);
    public static final SimpleParticleType SMALL_GUST = simple("small_gust", true);
    public static final SimpleParticleType SMOKE = simple("smoke", false);
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake", false);
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom", true);
    public static final SimpleParticleType SOUL = simple("soul", false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame", false);
    public static final SimpleParticleType SPLASH = simple("splash", false);
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = simple("spore_blossom_air", false);
    public static final SimpleParticleType SQUID_INK = simple("squid_ink", false);
    public static final SimpleParticleType SWEEP_ATTACK = simple("sweep_attack", false);
    public static final SimpleParticleType WAX_OFF = simple("wax_off", false);
    public static final SimpleParticleType WHITE_ASH = simple("white_ash", false);
    public static final SimpleParticleType WITCH = simple("witch", false);

    private static SimpleParticleType simple(String name, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(overrideLimiter));
    }

    /**
     * Builds a bare anonymous ParticleType with no codecs, unlike Minecraft, where each such type
     * carries the codec and stream codec for its options.
     */
    private static <T extends ParticleOptions> ParticleType<T> register(String name, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new ParticleType<T>(overrideLimiter) {
        });
    }
}
