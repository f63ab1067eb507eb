package net.selnelix.tbatec.spell;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The damage types spells wound with: one per element ({@code tbatec:spell_<element>})
 * plus {@code tbatec:spell_metal}, which counts as earth.
 */
public final class SpellDamage {

    /**
     * Indexed by element ordinal and built once, when the class loads.
     */
    private static final ResourceKey<DamageType>[] TYPES = createKeys();

    @SuppressWarnings("unchecked")
    private static ResourceKey<DamageType>[] createKeys() {
        SpellData.Element[] elements = SpellData.Element.values();
        ResourceKey<DamageType>[] types = new ResourceKey[elements.length];
        for (SpellData.Element element : elements) {
            // For example, FIRE gives tbatec:spell_fire.
            types[element.ordinal()] = ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "spell_" + element.name().toLowerCase(Locale.ROOT)));
        }
        return types;
    }

    public static ResourceKey<DamageType> key(SpellData.Element element) {
        return TYPES[element.ordinal()];
    }

    /** A damage source of the element's spell damage type. */
    public static DamageSource source(Level level, SpellData.Element element, Entity direct,
            Entity causing) {
        // Throws if the damage type is not in the level's registry, so each element's type must be
        // registered.
        Holder<DamageType> type = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(key(element));
        return new DamageSource(type, direct, causing);
    }

    /** The metal spell damage type. */
    public static final ResourceKey<DamageType> METAL =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "spell_metal"));

    /** A damage source of the metal spell damage type. */
    public static DamageSource metal(Level level, Entity direct,
            Entity causing) {
        Holder<DamageType> type = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(METAL);
        return new DamageSource(type, direct, causing);
    }

    /** Whether a hit came from a spell. */
    public static boolean isSpell(DamageSource source) {
        // Metal counts as a spell too, because elementOf maps it to EARTH.
        return elementOf(source) != null;
    }

    /** The element a spell hit carries (EARTH for metal), or {@code null} for non-spell damage. */
    public static SpellData.Element elementOf(DamageSource source) {
        // Metal is checked first and reported as EARTH.
        if (source.is(METAL)) return SpellData.Element.EARTH;
        for (SpellData.Element element : SpellData.Element.values()) {
            if (source.is(key(element))) return element;
        }
        return null;
    }

    private SpellDamage() {}
}
