package net.selnelix.tbatec.realm.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/**
 * Sky and fog of Epheotus: the overworld's sky and day-dependent fog, without the vanilla
 * cloud layer, since the realm's cloud sea is made of blocks.
 */
public class EpheotusSky extends DimensionSpecialEffects {

    public EpheotusSky() {
        super(Float.NaN, true, SkyType.NORMAL, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        return fogColor.multiply(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }
}
