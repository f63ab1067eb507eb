/*
 * Draws the buff and shield auras of a living entity through FxAuras, using the state mirrored in
 * ClientDefenseData at the interpolated server tick. Each buff gets a fade from its start and
 * expiry times, and the shield gets a strength from its opacity. Both share one FxContext built
 * from the entity's tick count.
 */
package net.selnelix.tbatec.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.UUID;

import net.selnelix.tbatec.client.fx.FxAuras;
import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.data.client.ClientDefenseData;
import net.selnelix.tbatec.spell.DefenseVisual;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Entity state -> {@link FxAuras}. Draws a fading aura for each active buff and one for
 * the active shield; the state comes from {@link ClientDefenseData}, mirrored from the
 * server.
 */
public final class SpellShieldRenderer {

    public static void renderAuras(MultiBufferSource buffer, PoseStack poseStack, LivingEntity entity, float partialTick, int light) {
        UUID id = entity.getUUID();
        List<DefenseVisual> buffs = ClientDefenseData.buffs(id);
        DefenseVisual shield = ClientDefenseData.shield(id);
        if (buffs.isEmpty() && shield == null) return;

        double serverTick = ClientDefenseData.tick(id, partialTick);
        FxContext context = FxContext.spell(poseStack, buffer, light, entity.tickCount + partialTick);
        float width = entity.getBbWidth(), height = entity.getBbHeight();
        // The UUID's low bits give each entity a stable seed. Adding the element ordinal separates
        // the buffs from each other, and the XOR separates the shield from them.
        long seed = id.getLeastSignificantBits();

        for (DefenseVisual buff : buffs) {
            float fadeIn = FxMath.clamp01((float) (serverTick - buff.started()) / 10f);
            float fadeOut = buff.expires() == Long.MAX_VALUE ? 1f : FxMath.clamp01((float) (buff.expires() - serverTick) / 10f);
            FxAuras.buff(context, FxPalette.of(buff.element(), 0), width, height,
                    Math.min(fadeIn, fadeOut), seed + buff.element().ordinal());
        }
        if (shield != null) {
            // Opacity 0.1 gives 0.1 / 0.2 * 1.4 = 0.7. Any opacity of about 0.143 or more
            // saturates at 1.
            float strength = FxMath.clamp01(shield.opacity(serverTick) / 0.2f * 1.4f);
            // Unlike buffs, the shield only fades in, over 8 ticks.
            float fadeIn = FxMath.clamp01((float) (serverTick - shield.started()) / 8f);
            // The 0.15 floor keeps a drained shield faintly visible, though the fade-in still
            // starts it at 0.
            FxAuras.shield(context, FxPalette.of(shield.element(), 0), width, height,
                    Math.max(0.15f, strength) * fadeIn, seed ^ 0x5eedL);
        }
    }

    private SpellShieldRenderer() {}
}
