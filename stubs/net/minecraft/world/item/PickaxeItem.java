// Stand-in for Minecraft's PickaxeItem (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
