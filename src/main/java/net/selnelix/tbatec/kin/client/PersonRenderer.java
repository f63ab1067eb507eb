package net.selnelix.tbatec.kin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.selnelix.tbatec.kin.PeopleIndex;
import net.selnelix.tbatec.kin.Person;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtil;

/**
 * One renderer for every {@link Person}. The geo model resolves per mob, the model is scaled by the
 * {@link net.selnelix.tbatec.kin.PeopleIndex} entry, held items and an optional glow layer are drawn,
 * and there is no death rotation.
 */
public class PersonRenderer<T extends Mob & Person> extends GeoEntityRenderer<T> {

    /** Full sky and block light. */
    private static final int FULL_BRIGHT = 15728880;

    /**
     * Kept with its concrete type so the glow layer can ask for glowTexture.
     */
    private final PersonGeoModel<T> personModel;

    public PersonRenderer(EntityRendererProvider.Context context, float shadow) {
        this(context, new PersonGeoModel<>(), shadow);
    }

    /**
     * Takes the model as a parameter so the same instance goes to the parent and to personModel.
     */
    private PersonRenderer(EntityRendererProvider.Context context, PersonGeoModel<T> model, float shadow) {
        super(context, model);
        this.personModel = model;
        this.shadowRadius = shadow;
        this.addRenderLayer(new HeldItems<>(this));
        this.addRenderLayer(new Glow<>(this));
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model,
            @Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, boolean isReRender,
            float partialTick, int packedLight, int packedOverlay, int colour) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, colour);
        // reRender calls preRender again with isReRender set and the pose already scaled. Scaling
        // again would compound, turning 0.9 into 0.81 for the glow pass.
        if (!isReRender) {
            // The indexed scale is the adult's; babies are drawn at 60% of it.
            float scale = PeopleIndex.get(animatable.personType()).scale()
                    * (animatable.isBaby() ? 0.6F : 1.0F);
            poseStack.scale(scale, scale, scale);
        }
    }

    @Override
    protected float getDeathMaxRotation(T animatable) {
        // No death spin.
        return 0.0F;
    }

    /**
     * Draws the held items on the {@code hand_r}/{@code hand_l} bones.
     */
    static final class HeldItems<T extends Mob & Person> extends GeoRenderLayer<T> {

        HeldItems(PersonRenderer<T> renderer) {
            super(renderer);
        }

        @Override
        public void renderForBone(PoseStack poseStack, T person, GeoBone bone, RenderType renderType,
                MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
                int packedOverlay) {
            boolean right = bone.getName().equals("hand_r");
            if (!right && !bone.getName().equals("hand_l")) {
                return;
            }
            // The right hand holds the main hand item unless the person is left-handed.
            ItemStack stack = right != person.isLeftHanded() ? person.getMainHandItem() : person.getOffhandItem();
            if (stack.isEmpty()) {
                return;
            }

            // Push and pop keep these transforms from reaching later bones.
            poseStack.pushPose();
            RenderUtil.translateToPivotPoint(poseStack, bone);
            // The flip and the two rotations turn the bone frame into the frame the third-person
            // hand transforms expect.
            poseStack.scale(-1.0F, -1.0F, 1.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            // Shift the item one pixel sideways and slightly along the arm from the bone pivot.
            poseStack.translate((right ? 1.0F : -1.0F) / 16.0F, 0.125F, 0.0F);

            // The left bone passes leftHanded true so the item is mirrored. The seed differs by
            // one per hand so both hands do not share random variation.
            Minecraft.getInstance().getItemRenderer().renderStatic(person, stack,
                    right ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                    /* leftHanded */ !right, poseStack, bufferSource, person.level(), packedLight,
                    OverlayTexture.NO_OVERLAY, person.getId() + (right ? 0 : 1));
            poseStack.popPose();
        }
    }

    /**
     * Draws an existing {@code *_glow.png} over the model at full brightness with an emissive pass.
     * Whether the texture exists is probed once per location and cached.
     */
    static final class Glow<T extends Mob & Person> extends GeoRenderLayer<T> {

        /**
         * One entry per glow location, so each variant's texture is probed once. Nothing here ever
         * removes entries.
         */
        private static final Map<ResourceLocation, Boolean> EXISTS = new ConcurrentHashMap<>();

        private final PersonRenderer<T> owner;

        Glow(PersonRenderer<T> owner) {
            super(owner);
            this.owner = owner;
        }

        @Override
        public void render(PoseStack poseStack, T person, BakedGeoModel bakedModel,
                @Nullable RenderType renderType, MultiBufferSource bufferSource, @Nullable VertexConsumer buffer,
                float partialTick, int packedLight, int packedOverlay) {
            ResourceLocation texture = owner.personModel.glowTexture(person);
            // Invisible persons and variants without a glow file draw nothing here.
            if (person.isInvisible() || !EXISTS.computeIfAbsent(texture,
                    t -> Minecraft.getInstance().getResourceManager().getResource(t).isPresent())) {
                return;
            }
            RenderType emissive = RenderType.entityTranslucentEmissive(texture);
            // Draws the same baked model a second time at full light with no hurt overlay. Opaque
            // white colour leaves the texture colours unchanged.
            getRenderer().reRender(bakedModel, poseStack, bufferSource, person, emissive,
                    bufferSource.getBuffer(emissive), partialTick, FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    0xFFFFFFFF);
        }
    }
}
