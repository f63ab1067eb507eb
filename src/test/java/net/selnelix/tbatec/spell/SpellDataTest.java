package net.selnelix.tbatec.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** A spell's NBT: what an older save wrote is read back as today's spell. */
class SpellDataTest {

    @Test
    void aLegacyShieldIsReadAsADomeThatLasts() {
        // Starts from a default spell's tag, so only the keys changed below differ.
        CompoundTag tag = new SpellData().saveNbt();
        tag.putString("Shape", "SHIELD");
        // A legacy shield with no duration is read with 60.
        tag.putInt("Duration", 0);
        // An unknown deviant is read as none, not as an error.
        tag.putString("Deviant", "no_such_deviant");
        SpellData read = SpellData.readNbt(tag);
        assertEquals(SpellData.Shape.DOME, read.getShape());
        assertEquals(60, read.getDuration());
        assertNull(read.getDeviant());
    }
}
