/*
 * Thickens the client's fog for players who aren't elves. A grey-green mist applies in the Elshire
 * forest biome and a darker spore haze in the canopy biome; the haze is skipped under wind ward or
 * while holding a bright light block. Each client tick eases the two static strengths toward 0 or
 * 1 and keeps the previous values. The fog events interpolate between these by partial tick, then
 * pull the fog planes closer and tint the fog colour, with spores applied after mist.
 */
package net.selnelix.tbatec.client.world;

import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.realm.ModRealm;
import net.selnelix.tbatec.world.ModBiomes;
import net.selnelix.tbatec.world.WorldConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FogType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class ElshireMist {
    private static final float MIST_FAR = 14f;
    private static final float SPORE_FAR = 11f;
    private static final int LIGHT = 10;

    private static float strength;
    private static float previous;
    private static float spores;
    private static float previousSpores;

    private ElshireMist() {}

    @SubscribeEvent
    public static void onTick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        // The previous values are kept so the fog handlers can interpolate smoothly between ticks.
        previous = strength;
        previousSpores = spores;
        if (mc.level == null || mc.player == null) {
            // With no world loaded, both effects drop to 0 at once instead of fading.
            strength = 0;
            spores = 0;
            return;
        }
        final LocalPlayer player = mc.player;
        final Holder<Biome> biome = mc.level.getBiome(player.blockPosition());
        final boolean outsider = ClientOrigin.get().race != Race.ELF;
        final boolean target = WorldConfig.elshireMist() && outsider && !player.isSpectator()
                && biome.is(ModBiomes.ELSHIRE_FOREST);
        spores = ease(spores, WorldConfig.elshireMist() && outsider && !player.isSpectator() && biome.is(ModBiomes.ELSHIRE_CANOPY)
                && !player.hasEffect(ModRealm.WIND_WARD) && !holdsLight(player));
        strength = ease(strength, target);
    }

    private static float ease(final float current, final boolean target) {
        // Moves 2.5% of the remaining gap each tick. From 0 it rises 0.025, then about 0.049,
        // approaching 1 without reaching it. Fading out multiplies by 0.975 each tick.
        final float next = current + ((target ? 1 : 0) - current) * 0.025f;
        // The snap below 0.002 lets the effect actually end. From 1 that takes about 245 ticks.
        return next < 0.002f ? 0 : next;
    }

    public static boolean holdsLight(final LocalPlayer player) {
        for (final InteractionHand hand : InteractionHand.values())
            if (player.getItemInHand(hand).getItem() instanceof BlockItem block
                    && block.getBlock().defaultBlockState().getLightEmission() >= LIGHT)
                return true;
        return false;
    }

    @SubscribeEvent
    public static void onFog(final ViewportEvent.RenderFog event) {
        final float partial = (float) event.getPartialTick();
        final float spore = Mth.lerp(partial, previousSpores, spores);
        final float amount = Mth.lerp(partial, previous, strength);
        // Leaves the fog alone when both effects are zero or when the camera is in water, lava or
        // powder snow.
        if ((amount <= 0 && spore <= 0) || event.getType() != FogType.NONE) return;
        float far = event.getFarPlaneDistance();
        float near = event.getNearPlaneDistance();
        if (amount > 0) {
            // Pulls the far plane toward 14 (or the existing far distance if closer). Example: far
            // 192 at amount 0.5 gives 103.
            far = Mth.lerp(amount, far, Math.min(MIST_FAR, far));
            near = Mth.lerp(amount, near, -4);
        }
        if (spore > 0) {
            // Applied after the mist, so the spore haze starts from the already shortened distance
            // and can reach 11.
            far = Mth.lerp(spore, far, Math.min(SPORE_FAR, far));
            near = Mth.lerp(spore, near, -2);
        }
        event.setFarPlaneDistance(far);
        event.setNearPlaneDistance(near);
        // NeoForge only uses the changed distances when the event is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(final ViewportEvent.ComputeFogColor event) {
        final float partial = (float) event.getPartialTick();
        // Capped at 85% so a little of the sky colour still shows through the mist.
        final float amount = Mth.lerp(partial, previous, strength) * 0.85f;
        final float spore = Mth.lerp(partial, previousSpores, spores) * 0.9f;
        if (amount > 0) {
            event.setRed(Mth.lerp(amount, event.getRed(), 0.80f));
            event.setGreen(Mth.lerp(amount, event.getGreen(), 0.84f));
            event.setBlue(Mth.lerp(amount, event.getBlue(), 0.82f));
        }
        if (spore > 0) {
            // Spores blend last toward a dark green, at up to 90%, so they dominate where both
            // apply.
            event.setRed(Mth.lerp(spore, event.getRed(), 0.24f));
            event.setGreen(Mth.lerp(spore, event.getGreen(), 0.36f));
            event.setBlue(Mth.lerp(spore, event.getBlue(), 0.30f));
        }
    }
}
