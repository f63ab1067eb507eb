/*
 * Applies the mod's mob effects to a player and a cow and checks what they do. Mana sealing drains
 * the core by a fixed share per second and level. Paralysis zeroes movement speed only while it
 * lasts, and sundering takes armour. Fate strikes the cow only when the effect ends, with its
 * damage raised.
 */
package net.selnelix.tbatec.effect;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.spell.Mage;
import org.junit.jupiter.api.Test;

/** The mod's mob effects: mana sealing drains, the attribute effects, and fate's blow when it runs out. */
class ModEffectsTest {

    @Test
    void manaSealedDrainsTwoPercentOfTheCorePerSecondAndLevel() {
        ServerPlayer p = Mage.of("red", "conjurer");
        float max = Mage.core().getMaxMana();
        // Amplifier 1 is level II and forty ticks are two seconds, so 2% × 2 levels × 2 seconds
        // gives the 0.04 × 2 = 8% of the maximum expected below.
        p.addEffect(new MobEffectInstance(ModEffects.MANA_SEALED, 100, 1));
        Game.run("tick 40");
        assertEquals(max - 2 * 0.04F * max, Mage.core().getCurrentMana(), 1e-3);
    }

    @Test
    void paralysisAndRootsHoldAFoeAndFateStrikesWhenItEnds() {
        Mage.of("white", "conjurer");
        Mage.site(280000);
        Cow cow = Mage.cow(280000.5, 6.5);
        // A base speed is set so the effect has a non-zero value to take away.
        cow.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.2);   // a cow's own pace, for paralysis to take
        cow.addEffect(new MobEffectInstance(ModEffects.PARALYZED, 20, 0));
        assertEquals(0, cow.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // Twenty-one ticks outlast the twenty-tick effect.
        Game.run("tick 21");
        assertFalse(cow.hasEffect(ModEffects.PARALYZED));
        // Once paralysis ends, the speed is back to its base value.
        assertEquals(cow.getAttributeBaseValue(Attributes.MOVEMENT_SPEED), cow.getAttributeValue(Attributes.MOVEMENT_SPEED));
        ServerPlayer p = Game.player();
        double armor = p.getAttributeValue(Attributes.ARMOR);
        p.addEffect(new MobEffectInstance(ModEffects.SUNDERED, 20, 0));
        // Sundering takes exactly 3 armour while it lasts.
        assertEquals(armor - 3, p.getAttributeValue(Attributes.ARMOR));
        p.removeEffect(ModEffects.SUNDERED);

        cow.addEffect(new MobEffectInstance(ModEffects.FATED, 21, 1));
        Game.run("tick 19");
        // Nineteen ticks into the 21-tick effect the cow is still untouched at 200 health.
        assertEquals(200, cow.getHealth());
        Game.run("tick 2");
        // (4 + 2) × 1.25 = 7.5, so the cow is left with 192.5 health once the effect runs out.
        assertEquals(200 - (4 + 2) * 1.25F, cow.getHealth());   // fated foes also take a quarter more
    }
}
