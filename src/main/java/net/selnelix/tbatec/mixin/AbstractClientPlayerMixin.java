/*
 * Hooks the client player's skin lookup. When LeviathanTail.naga reports true for that player, it
 * returns a new PlayerSkin with a fixed naga texture and the slim arm model. The cape, elytra and
 * secure flag are carried over from the vanilla result.
 */
package net.selnelix.tbatec.mixin;

import net.selnelix.tbatec.client.origin.LeviathanTail;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the player's skin with the slim naga skin while {@link LeviathanTail#naga} holds, keeping
 * the cape and elytra textures.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    private static final ResourceLocation NAGA_SKIN =
            ResourceLocation.fromNamespaceAndPath("tbatec", "textures/entity/asura/leviathan_naga_skin.png");

    /**
     * With require = 0, the mixin still loads if the getSkin target cannot be found.
     */
    @Inject(
            method = "getSkin", at = @At("RETURN"), cancellable = true, require = 0)
    private void tbatec$nagaSkin(
            CallbackInfoReturnable<PlayerSkin> cir) {
        if (LeviathanTail.naga((AbstractClientPlayer) (Object) this)) {
            PlayerSkin base = cir.getReturnValue();
            // The texture URL argument is null because the skin comes from a bundled resource.
            cir.setReturnValue(new PlayerSkin(NAGA_SKIN, null, base.capeTexture(), base.elytraTexture(),
                    PlayerSkin.Model.SLIM, base.secure()));
        }
    }
}
