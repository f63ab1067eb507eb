package net.selnelix.tbatec.capabilities.spells;

import java.util.List;

import net.selnelix.tbatec.spell.SpellData;

/**
 * The indexes used by removeCustomSpell follow the list order returned by getCustomSpells.
 */
public interface ISpells {
    // Returns custom-made spells stored in the player's persistent data
    List<SpellData> getCustomSpells();

    // Overwrites the custom-made spells in the player's persistent data
    void setCustomSpells(List<SpellData> spells);

    // Adds a custom-made spell to the player's persistent data
    void addCustomSpell(SpellData spell);

    // Deletes a custom-made spell from the player's store by index
    void removeCustomSpell(int index);
}
