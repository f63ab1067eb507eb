/*
 * Declares the entity capability keys for a player's mana core and spells, each named by its
 * tbatec id and taking no context (Void), so a lookup needs only the entity.
 */
package net.selnelix.tbatec.capabilities;

import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.spells.ISpells;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.EntityCapability;

public class ModCapabilities {
    public static final EntityCapability<IManaCore, Void> MANA_CORE = EntityCapability.createVoid(ResourceLocation.fromNamespaceAndPath("tbatec", "mana_core"), IManaCore.class);
    public static final EntityCapability<ISpells, Void> SPELLS = EntityCapability.createVoid(ResourceLocation.fromNamespaceAndPath("tbatec", "spells"), ISpells.class);

}
