// Stand-in for Minecraft's PotionContents (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor,
                             List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().equals(other);
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    public boolean hasEffects() {
        return !customEffects.isEmpty() || potion.isPresent() && !potion.get().value().getEffects().isEmpty();
    }

    public int getColor() {
        if (customColor.isPresent()) return customColor.get();
        int r = 0, g = 0, b = 0, n = 0;
        for (MobEffectInstance effect : getAllEffects()) {
            int c = effect.getEffect().value().getColor();
            int w = effect.getAmplifier() + 1;
            r += (c >> 16 & 255) * w;
            g += (c >> 8 & 255) * w;
            b += (c & 255) * w;
            n += w;
        }
        return n == 0 ? 0xFF385DC6 : 0xFF000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
    }
}
