package net.selnelix.tbatec.beast.client;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** Generic model bound to ONE rig's files. All geo, animation and texture
 *  paths derive from the rig id; variant textures are named
 *  `<id>_<variant>.png`. */
public class BeastGeoModel extends GeoModel<ManaBeast> {

    public final BeastRig rig;
    private final ResourceLocation geo, anim, tex;
    @Nullable private final ResourceLocation glow;

    public BeastGeoModel(BeastRig rig) {
        this.rig = rig;
        // Paths follow the rig id: id "flare_hawk" gives geo/entity/flare_hawk.geo.json.
        geo = ResourceLocation.fromNamespaceAndPath("tbatec", "geo/entity/" + rig.id + ".geo.json");
        anim = ResourceLocation.fromNamespaceAndPath("tbatec", "animations/entity/" + rig.id + ".animation.json");
        tex = tex(rig.id);
        // The plain glow is resolved once. It is null when the rig declares no glow.
        glow = rig.glow ? tex(rig.id + "_glow") : null;
    }

    static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", "textures/entity/beast/" + name + ".png");
    }

    /** The active variant name, or null when the plain texture is used.
     *  Corrupted, devourer and elder take precedence over the rig's coat. */
    @Nullable
    String variantName(ManaBeast e) {
        // The order sets precedence: corrupted, then devourer, then elder, then the rig's coat. A
        // state applies only if the rig lists that variant.
        if (e.corrupted() && rig.variants.contains("corrupted")) return "corrupted";
        if (e.has(ManaBeast.EVOLVED) && rig.variants.contains("devourer")) return "devourer";
        if (e.has(ManaBeast.ELDER) && rig.variants.contains("elder")) return "elder";
        return rig.coat(e.getUUID());
    }

    /** Rigs with a sleep texture use the `_sleep` suffix while SLEEPING
     *  is set. */
    private String sleep(ManaBeast e) {
        return rig.sleepTexture && e.has(ManaBeast.SLEEPING) ? "_sleep" : "";
    }

    @Nullable
    public ResourceLocation glowTexture(ManaBeast e) {
        String v = variantName(e);
        // An active variant never falls back to the plain glow. A variant outside glowVariants has
        // no glow at all. For example, id "x", variant "elder" and sleeping give
        // x_elder_sleep_glow.
        if (v != null) return rig.glowVariants.contains(v)
                ? tex(rig.id + "_" + v + sleep(e) + "_glow") : null;
        if (glow == null) return null;
        return sleep(e).isEmpty() ? glow : tex(rig.id + "_sleep_glow");
    }

    @Override public ResourceLocation getModelResource(ManaBeast e) { return geo; }
    @Override public ResourceLocation getTextureResource(ManaBeast e) {
        String v = variantName(e);
        String sl = sleep(e);
        if (v == null) return sl.isEmpty() ? tex : tex(rig.id + sl);
        // For example, id "x", variant "elder" and sleeping give x_elder_sleep.png.
        return tex(rig.id + "_" + v + sl);
    }
    @Override public ResourceLocation getAnimationResource(ManaBeast e) { return anim; }

    /** The beast renders as a cutout without back-face culling. */
    @Override public RenderType getRenderType(ManaBeast e, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }
}
