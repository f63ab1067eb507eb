package net.selnelix.tbatec.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.selnelix.tbatec.data.client.ClientDefenseData;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.spell.DefenseVisual;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Shells over a living model in third person: the {@link Layer} draws the mana skin
 * ({@link ManaSkinRenderer}), the buff shells ({@link BuffAuraRenderer}) and the shield and
 * buff auras ({@link SpellShieldRenderer}); {@link Capture} records the model's rendered
 * vertices so the shells can be emitted as inflated copies of them.
 */
public final class ShieldShellRenderer {

    private ShieldShellRenderer() {
    }

    /** One captured vertex: its posed position and normal. */
    public static final class Vertex {
        public final float x, y, z, nx, ny, nz;

        public Vertex(float x, float y, float z, float nx, float ny, float nz) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
        }
    }

    /**
     * A vertex sink that keeps positions and normals only. A vertex is complete once its normal
     * is set, the last element of the entity vertex format.
     */
    public static final class Capture implements VertexConsumer {
        public final List<Vertex> vertices = new ArrayList<>();
        private float x, y, z;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float nx, float ny, float nz) {
            vertices.add(new Vertex(x, y, z, nx, ny, nz));
            return this;
        }
    }

    /** The shell layer on a living renderer; the model pose is the parent's. */
    public static final class Layer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

        public Layer(RenderLayerParent<T, M> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            if (entity.isInvisible()) return;
            SpellFxEntity skin = ManaSkinRenderer.skin(entity);
            if (skin != null) {
                ManaSkinRenderer.draw(getParentModel(), poseStack, buffer,
                        ManaSkinRenderer.strength(skin, partialTick), ManaSkinRenderer.flare(skin, partialTick),
                        ageInTicks, false);
            }
            List<DefenseVisual> buffs = ClientDefenseData.buffs(entity.getUUID());
            if (!buffs.isEmpty()) {
                BuffAuraRenderer.draw(getParentModel(), poseStack, buffer, buffs,
                        ClientDefenseData.tick(entity.getUUID(), partialTick), ageInTicks, false);
            }
            // Back from model space (flipped, lifted by 1.501) to the entity's feet.
            poseStack.pushPose();
            poseStack.translate(0.0F, 1.501F, 0.0F);
            poseStack.scale(-1.0F, -1.0F, 1.0F);
            SpellShieldRenderer.renderAuras(buffer, poseStack, entity, partialTick, packedLight);
            poseStack.popPose();
        }
    }
}
