package net.selnelix.tbatec.gate;

import net.minecraft.world.item.Item;

/**
 * Pays for gate trips instead of mana: its charges are its max damage less its damage,
 * and each warp costs one.
 */
public class TeleportationCrestItem extends Item {

    public TeleportationCrestItem(Properties properties) {
        super(properties);
    }
}
