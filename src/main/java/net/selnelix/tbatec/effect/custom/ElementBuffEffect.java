/*
 * Defines a beneficial effect whose behavior depends on the element given to its constructor.
 * Fire, earth and wind register attribute modifiers that the game applies while the effect lasts.
 * Water registers none and instead gets a per-tick handler that refills air underwater and heals
 * on a fixed cadence.
 */
package net.selnelix.tbatec.effect.custom;

import java.util.Locale;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

// Buff effect for a single element, fixed at construction. Attribute modifiers use the
// id `tbatec:<element>_buff`.
public final class ElementBuffEffect extends MobEffect {

    /**
     * Read only by shouldApplyEffectTickThisTick, after the constructor has used the parameter to
     * choose modifiers.
     */
    private final SpellData.Element element;

    public ElementBuffEffect(SpellData.Element element, int color) {
        super(MobEffectCategory.BENEFICIAL, color);
        this.element = element;
        // For example, FIRE gives tbatec:fire_buff. EARTH and WIND reuse this one id for both of
        // their attributes.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tbatec", element.name().toLowerCase(Locale.ROOT) + "_buff");
        switch (element) {
            // Flat +1 attack damage.
            case FIRE -> this.addAttributeModifier(Attributes.ATTACK_DAMAGE, id, 1, AttributeModifier.Operation.ADD_VALUE);
            case EARTH -> {
                // Flat armor and knockback resistance.
                this.addAttributeModifier(Attributes.ARMOR, id, 2, AttributeModifier.Operation.ADD_VALUE);
                this.addAttributeModifier(Attributes.KNOCKBACK_RESISTANCE, id, 0.1, AttributeModifier.Operation.ADD_VALUE);
            }
            case WIND -> {
                // Percentage boosts to movement speed and jump strength.
                this.addAttributeModifier(Attributes.MOVEMENT_SPEED, id, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                this.addAttributeModifier(Attributes.JUMP_STRENGTH, id, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }
            // WATER adds no modifiers; its benefit comes from applyEffectTick.
            default -> {
            }
        }
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Only WATER answers true, so applyEffectTick runs every tick for it and never for the
        // other elements.
        return this.element == SpellData.Element.WATER;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Returning true keeps the effect running. The client skips the changes, which are made on
        // the server.
        if (entity.level().isClientSide) return true;
        if (entity.isUnderWater()) {
            entity.setAirSupply(entity.getMaxAirSupply());
        }
        // Slow regeneration every 40 ticks, scaling with the amplifier.
        if (entity.tickCount % 40 == 0) {
            // The cadence follows the entity's own tickCount, not the effect duration. Amplifier 0
            // heals 0.25 every 40 ticks, and amplifier 1 heals 0.5.
            entity.heal(0.25f * (amplifier + 1));
        }
        return true;
    }
}
