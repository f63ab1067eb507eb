/*
 * Adds a player render layer that draws extra features only for players whose race is WRAITH and
 * who are not invisible. It packs the skin's arm model, an opacity, the walk amount, crouch state,
 * entity id and the aura from WraithClient into a WraithFeatures.Look. It then hands that Look,
 * with the parent model and overlay coordinates, to WraithFeatures.render.
 */
package net.selnelix.tbatec.client.origin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.selnelix.tbatec.client.wraith.WraithClient;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.PlayerSkin;

public class WraithLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public WraithLayer(
        RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent
    ) {
        super(parent);
    }

    @Override
    public void render(
        PoseStack stack,
        MultiBufferSource buffer,
        int light,
        AbstractClientPlayer player,
        float walkDistance,
        float walkAmount,
        float partialTick,
        float ageInTicks,
        float yaw,
        float headPitch
    ) {
        // Returning here leaves non-wraith and invisible players exactly as the base renderer drew
        // them.
        if (ClientRaces.of(player) != Race.WRAITH || player.isInvisible()) {
            return;
        }

        // Projecting wraiths are drawn mostly transparent.
        float alpha = WraithClient.isProjecting(player) ? 0.20F : 1.0F;
        // The slim flag is true only for the SLIM skin model, so default-armed skins get false.
        WraithFeatures.Look look = new WraithFeatures.Look(
            player.getSkin().model() == PlayerSkin.Model.SLIM,
            alpha,
            walkAmount,
            player.isCrouching(),
            player.getId(),
            WraithClient.aura(player)
        );
        // The parent model is passed so the features follow the player's already posed body.
        WraithFeatures.render(
            getParentModel(),
            stack,
            buffer,
            light,
            LivingEntityRenderer.getOverlayCoords(player, 0.0F),
            ageInTicks,
            look
        );
    }
}
