// Stand-in for Minecraft's Potion (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;


import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public List<MobEffectInstance> getEffects() {
        return effects;
    }

    public String name() {
        return name;
    }
}
