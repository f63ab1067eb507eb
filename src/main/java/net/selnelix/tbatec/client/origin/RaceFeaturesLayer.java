/*
 * A player render layer that draws race-specific extras over the player model, plus a static
 * handler that does the same for the first-person arm. render looks up the player's race and stops
 * when there is none or the player is invisible. It then gathers the skin texture, slim-arm flag,
 * helmet flag and elytra flag. For LEVIATHAN it may hand off to OnaClient in naga form or draw a
 * tail through AsuraFeatures before the common RaceFeatures pass. drawArm resets the renderer's
 * model to a neutral pose before drawing arm features.
 */
package net.selnelix.tbatec.client.origin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.selnelix.tbatec.client.ona.OnaClient;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.RenderArmEvent;

public class RaceFeaturesLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public RaceFeaturesLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        Race race = ClientRaces.of(player);
        // No race, or an invisible player, means nothing from this layer is drawn.
        if (race == null || player.isInvisible()) return;

        // The second argument is the white-flash amount; passing 0 keeps only the hurt tint that
        // getOverlayCoords derives from the player.
        int overlay = LivingEntityRenderer.getOverlayCoords(player, 0.0F);
        PlayerSkin skin = player.getSkin();
        boolean slim = skin.model() == PlayerSkin.Model.SLIM;
        boolean helmet = !player.getItemBySlot(EquipmentSlot.HEAD).isEmpty();
        // True only when the chest slot holds an elytra; chestplates leave it false.
        boolean chest = player.getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA);

        if (race == Race.LEVIATHAN) {
            boolean naga = LeviathanTail.naga(player);
            // When OnaClient.render reports true, the whole layer ends here, skipping both the
            // tail and the generic features.
            if (naga && OnaClient.render(player, getParentModel(), poseStack, buffer, packedLight,
                    overlay, partialTick)) return;
            boolean tail = LeviathanTail.tailOut(player);
            if (tail || naga) {
                // Swimming forces full strength; otherwise limb swing is doubled and clamped, e.g.
                // 0.3 gives 0.6 and 0.7 gives 1.0.
                float swim = player.isSwimming()
                        ? 1.0f : Mth.clamp(limbSwingAmount * 2.0f, 0.0f, 1.0f);
                AsuraFeatures.Look lk = new AsuraFeatures.Look(
                        skin.texture(), slim, helmet, chest, player.getId(),
                        tail, swim, naga, LeviathanTail.wet(player), player.isCrouching());
                AsuraFeatures.render(race, getParentModel(), poseStack, buffer, packedLight, overlay,
                        ageInTicks, lk);
            }
            // Naga form, whether or not OnaClient drew it, never reaches the generic RaceFeatures
            // pass.
            if (naga) return;
        }

        RaceFeatures.render(race, getParentModel(), poseStack, buffer, packedLight, overlay,
                new RaceFeatures.Look(skin.texture(), slim, helmet, chest, ageInTicks));
    }

    /**
     * Exits early for no race, WRAITH, invisible players, a renderer that is not a PlayerRenderer,
     * and naga leviathans.
     */
    public static void drawArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        Race race = ClientRaces.of(player);
        Minecraft mc = Minecraft.getInstance();
        if (race == null || race == Race.WRAITH || player.isInvisible()
                || !(mc.getEntityRenderDispatcher().getRenderer(player) instanceof PlayerRenderer renderer)) return;
        if (race == Race.LEVIATHAN && LeviathanTail.naga(player)) return;

        PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        // The renderer's model keeps whatever state its last use left, so attack, crouch and swim
        // are cleared and setupAnim runs with zero motion to get a neutral pose.
        model.attackTime = 0.0f;
        model.crouching = false;
        model.swimAmount = 0.0f;
        model.setupAnim(player, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

        boolean right = event.getArm() == HumanoidArm.RIGHT;
        ModelPart arm = right ? model.rightArm : model.leftArm;
        // Zeroed after setupAnim so the arm hangs straight, whatever rotation setupAnim gave it.
        arm.xRot = 0.0f;

        // Built the same way as the ageInTicks passed to render, so animated features stay in step
        // between views.
        float ageInTicks = player.tickCount + mc.getTimer().getGameTimeDeltaPartialTick(true);
        PlayerSkin skin = player.getSkin();
        // Helmet and elytra flags are always false here, since only the arm is shown.
        RaceFeatures.renderArm(race, model, right, event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(), OverlayTexture.NO_OVERLAY,
                new RaceFeatures.Look(skin.texture(), skin.model() == PlayerSkin.Model.SLIM, false, false, ageInTicks));
    }
}
