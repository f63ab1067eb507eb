package net.selnelix.tbatec.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** A spell's NBT: what the workshop saves is what the library reads back. */
class SpellDataTest {

    @Test
    void nbtKeepsEveryStatOfTheSpell() {
        SpellData spell = new SpellData();
        spell.setName("Ember Lance");
        spell.setElement(SpellData.Element.FIRE);
        spell.setShape(SpellData.Shape.BEAM);
        spell.setPower(4.5F);
        spell.setRange(12F);
        spell.setDuration(60);
        spell.setCooldown(30);
        spell.setBeamColor(0x336699);
        SpellData read = SpellData.readNbt(spell.saveNbt());
        assertEquals(spell.getId(), read.getId());
        assertEquals("Ember Lance", read.getName());
        assertEquals(SpellData.Element.FIRE, read.getElement());
        assertEquals(SpellData.Shape.BEAM, read.getShape());
        assertEquals(4.5F, read.getPower());
        assertEquals(12F, read.getRange());
        assertEquals(60, read.getDuration());
        assertEquals(30, read.getCooldown());
        assertEquals(0xFF336699, read.getBeamColor());
    }

    @Test
    void aLegacyShieldIsReadAsADomeThatLasts() {
        CompoundTag tag = new SpellData().saveNbt();
        tag.putString("Shape", "SHIELD");
        tag.putInt("Duration", 0);
        tag.putString("Deviant", "no_such_deviant");
        SpellData read = SpellData.readNbt(tag);
        assertEquals(SpellData.Shape.DOME, read.getShape());
        assertEquals(60, read.getDuration());
        assertNull(read.getDeviant());
    }
}
