package net.selnelix.tbatec.kin.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.selnelix.tbatec.kin.PeopleIndex;
import net.selnelix.tbatec.kin.Person;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * Resolves a {@link Person}'s model set under the {@code tbatec} namespace:
 *
 * <pre>
 *   geo/entity/kin/{type}_{variant}.geo.json
 *   textures/entity/kin/{type}_{variant}.png
 *   animations/entity/kin/{type}_{variant}.animation.json
 * </pre>
 *
 * <p>The variant index wraps around the type's variant list. Resource locations are cached per path,
 * since the renderer asks for them every frame per mob.</p>
 */
public class PersonGeoModel<T extends Mob & Person> extends GeoModel<T> {

    /**
     * Keyed by full path and shared by every model instance and render thread, so it is a
     * concurrent map. Nothing here ever removes entries.
     */
    private static final Map<String, ResourceLocation> CACHE = new ConcurrentHashMap<>();

    static ResourceLocation rl(String path) {
        return CACHE.computeIfAbsent(path, p -> ResourceLocation.fromNamespaceAndPath("tbatec", p));
    }

    /** The {@code type_variant} name for this person; the variant index wraps around the list. */
    static String look(Mob person) {
        Person kin = (Person) person;
        PeopleIndex.Entry entry = PeopleIndex.get(kin.personType());
        // floorMod keeps any variant number inside the list. With 3 variants, 4 gives index 1 and
        // -1 gives index 2. An empty variant list throws ArithmeticException.
        String variant = entry.variants().get(Math.floorMod(kin.variant(), entry.variants().size()));
        return kin.personType() + "_" + variant;
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return rl("geo/entity/kin/" + look(animatable) + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return rl("textures/entity/kin/" + look(animatable) + ".png");
    }

    /** The emissive glow overlay ({@code *_glow.png}) for the variant. */
    public ResourceLocation glowTexture(T animatable) {
        return rl("textures/entity/kin/" + look(animatable) + "_glow.png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return rl("animations/entity/kin/" + look(animatable) + ".animation.json");
    }

    // Cutout rendering without backface culling.
    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        // Runs the parent first so the animation has already posed the head; the look angles below
        // are added on top of that pose.
        super.setCustomAnimations(animatable, instanceId, animationState);

        GeoBone head = this.getAnimationProcessor().getBone("head");
        EntityModelData model = animationState.getData(DataTickets.ENTITY_MODEL_DATA);

        // Skipped when the geo file has no "head" bone, when no entity data is attached, or while
        // dying, so a dying body keeps its animated head pose.
        if (head != null && model != null && !animatable.isDeadOrDying()) {
            // Turn the head bone toward the look angles, clamped to a limited range.
            head.setRotX(head.getRotX() + Mth.clamp(model.headPitch(), -60F, 60F) * ((float) Math.PI / 180F));
            head.setRotY(head.getRotY() + Mth.clamp(model.netHeadYaw(), -70F, 70F) * ((float) Math.PI / 180F));
        }
    }
}
