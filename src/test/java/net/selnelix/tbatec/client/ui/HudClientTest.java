package net.selnelix.tbatec.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.network.packet.SaveSpellPayload;
import net.selnelix.tbatec.network.packet.SpellLoadoutPayload;
import net.selnelix.tbatec.spell.Mage;
import net.selnelix.tbatec.spell.SpellData;
import org.junit.jupiter.api.Test;

/**
 * The HUD of a mage: the mana orb's count and the spell selector column. The orb's fill calls GL11 directly (no GL
 * context here), so the frame is drawn with an empty core, where the orb draws no fill.
 */
class HudClientTest {

    @Test
    void orbCountAndSpellColumnFollowTheLoadout() {
        Minecraft mc = Game.launcher().minecraft();
        Mage.of("black", "conjurer", "fire");
        Mage.site(48000);
        new Spells(Game.player()).switchPreset(0);
        SpellData alpha = new SpellData("Alpha", SpellData.Element.FIRE, SpellData.Shape.BOLT, 2, 10, 0.6F, 0, 999, 40);
        SpellData beta = new SpellData("Beta", SpellData.Element.FIRE, SpellData.Shape.BOLT, 2, 10, 0.6F, 0, 999, 40);
        Game.send(new SaveSpellPayload(alpha.saveNbt(), -1));
        Game.send(new SaveSpellPayload(beta.saveNbt(), -1));
        Game.send(new SpellLoadoutPayload(List.of(alpha.getId(), beta.getId())));
        Game.run("tick 25", "/tbatec manacore @s setMana 0", "tick 1");
        mc.setScreen(null);
        List<String> hud = mc.renderGui(0).drawnStrings();
        assertEquals("0/" + (int) Mage.core().getMaxMana(), hud.get(0), hud.toString());
        assertTrue(hud.containsAll(List.of("Alpha", "Beta")), hud.toString());

        Game.run("key key.tbatec.cycle_preset", "/tbatec manacore @s setMana 0", "tick 1");   // preset II is empty: no column
        assertEquals(List.of("0/" + (int) Mage.core().getMaxMana()), mc.renderGui(0).drawnStrings());
        Game.run("tick 10", "key key.tbatec.cycle_preset", "tick 10", "key key.tbatec.cycle_preset", "tick 1");
    }
}
