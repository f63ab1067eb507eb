package net.selnelix.tbatec.items;

import net.minecraft.world.item.Item;

/**
 * A material or food drop of the mod's beasts; rarity and food come in through the properties.
 */
public class BeastDropItem extends Item {

    public BeastDropItem(Item.Properties properties) {
        super(properties);
    }
}
