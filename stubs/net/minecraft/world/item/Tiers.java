// Stand-in for Minecraft's Tiers (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON(250, 6.0F, 2.0F, 14),
    DIAMOND(1561, 8.0F, 3.0F, 10),
    GOLD(32, 12.0F, 0.0F, 22),
    NETHERITE(2031, 9.0F, 4.0F, 15);

    private final int uses;

    Tiers(int uses, float speed, float damage, int enchantmentValue) {
        this.uses = uses;
    }

    @Override
    public int getUses() {
        return uses;
    }
}
