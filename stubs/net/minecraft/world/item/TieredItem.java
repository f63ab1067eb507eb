// Stand-in for Minecraft's TieredItem (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public class TieredItem extends Item {

    /**
     * Unlike Minecraft, the tier is not kept, so there is no getTier.
     */
    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
    }
}
