// Stand-in for Minecraft's DimensionSpecialEffects (TBATEC build, stubs/): a dimension's sky kind, cloud height and fog colour rules.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class DimensionSpecialEffects {
    /** The effects by dimension type effects id; the host fills it through RegisterDimensionSpecialEffectsEvent. */
    public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
                                   boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    @Nullable
    public float[] getSunriseColor(float timeOfDay, float partialTick) {
        float angle = (float) Math.cos(timeOfDay * Math.PI * 2.0) - 0.0F;
        if (angle >= -0.4F && angle <= 0.4F) {
            float f = angle / 0.4F * 0.5F + 0.5F;
            float alpha = 1.0F - (1.0F - (float) Math.sin(f * Math.PI)) * 0.99F;
            return new float[] {f * 0.3F + 0.7F, f * f * 0.7F + 0.2F, 0.2F, alpha * alpha};
        }
        return null;
    }

    public static DimensionSpecialEffects forType(DimensionType type) {
        return EFFECTS.get(type.effectsLocation());
    }

    public float getCloudHeight() {
        return cloudLevel;
    }

    public boolean hasGround() {
        return hasGround;
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public abstract boolean isFoggyAt(int x, int y);

    public SkyType skyType() {
        return skyType;
    }

    public boolean forceBrightLightmap() {
        return forceBrightLightmap;
    }

    public boolean constantAmbientLight() {
        return constantAmbientLight;
    }

    public enum SkyType {
        NONE, NORMAL, END
    }
}
