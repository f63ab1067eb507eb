/*
 * Connects client-side game events to the mod's client helpers. On the inventory screen, a
 * mana-core button is added when the screen opens and repositioned before each draw. Render hooks
 * finish the luminous world frame, widen dwarf players, draw arm layers and stack the HUD
 * overlays. Each client tick advances flight, origin and spell state and turns keybind presses
 * into spell input. Logging out resets the caches and effects these helpers hold, so nothing
 * carries over into the next session.
 */
package net.selnelix.tbatec.event.client;

import net.selnelix.tbatec.client.ModKeybinds;
import net.selnelix.tbatec.client.flight.ManaFlightClient;
import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.client.origin.ClientRaces;
import net.selnelix.tbatec.client.origin.RaceFeaturesLayer;
import net.selnelix.tbatec.client.renderer.LuminousRenderer;
import net.selnelix.tbatec.client.screen.widgets.InventoryManaCoreButton;
import net.selnelix.tbatec.client.ui.GateFade;
import net.selnelix.tbatec.client.ui.ManaOverlay;
import net.selnelix.tbatec.client.ui.RebirthFx;
import net.selnelix.tbatec.client.ui.SpellSelectorOverlay;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.data.client.ClientSpellData;
import net.selnelix.tbatec.entity.client.renderer.ManaSkinRenderer;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public class ClientEvents {

    /**
     * Applied to X and Z only, so a dwarf is drawn 1.32 times as wide and deep but at normal
     * height.
     */
    private static final float DWARF_WIDTH = 1.32f;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Registering through addListener puts the button into the screen's children(), which is
        // where onScreenRender looks for it.
        if (event.getScreen() instanceof InventoryScreen screen) {
            // For regular inventory
            event.addListener(new InventoryManaCoreButton(screen));
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        if (event.getScreen() instanceof InventoryScreen) {
            // Runs before every inventory frame, so each mana-core button added at init is
            // repositioned before it is drawn.
            for (GuiEventListener listener : event.getScreen().children()) {
                if (listener instanceof InventoryManaCoreButton button) {
                    button.updatePosition();
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Other stages are ignored, so the luminous frame is ended once per frame, after the whole
        // level has been rendered.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            LuminousRenderer.endWorldFrame();
        }
    }

    @SubscribeEvent
    public static void onRenderGUIPre(RenderGuiEvent.Pre event) {
    }

    /**
     * Lowest priority makes this push run after the other Pre listeners; the matching popPose is
     * in onRenderPlayerPost.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (ClientRaces.of(event.getEntity()) == Race.DWARF) {
            event.getPoseStack().pushPose();
            // Scaling inside a pushed pose keeps the widening limited to this player's render.
            event.getPoseStack().scale(DWARF_WIDTH, 1.0f, DWARF_WIDTH);
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        // Uses the same race test as the Pre handler, so a pop happens only for a render that
        // pushed.
        if (ClientRaces.of(event.getEntity()) == Race.DWARF) {
            event.getPoseStack().popPose();
        }
    }

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        // Skin arm is drawn first, then the race features over it.
        ManaSkinRenderer.drawArm(event);
        RaceFeaturesLayer.drawArm(event);
    }

    @SubscribeEvent
    public static void onRenderGUI(RenderGuiEvent.Post event) {
        ManaOverlay.onRenderOverlay(event);
        SpellSelectorOverlay.render(event.getGuiGraphics());
        // The partial tick is the fraction of progress between game ticks, which lets the fade and
        // rebirth effects animate smoothly between ticks.
        GateFade.render(event.getGuiGraphics(), event.getPartialTick().getGameTimeDeltaPartialTick(true));
        RebirthFx.renderHud(event.getGuiGraphics(), event.getPartialTick().getGameTimeDeltaPartialTick(true));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Flight, origin and spell data tick even when the input below is blocked.
        var mc = Minecraft.getInstance();
        ManaFlightClient.tick(mc);
        ClientOrigin.tick(mc);
        ClientSpellData.tick();
        boolean consumedCast = false;
        // Draining every queued click each tick stops presses made while input is blocked from
        // firing later; consumedCast is true if at least one press was queued.
        if (ModKeybinds.castSpellKey != null) {
            while (ModKeybinds.castSpellKey.consumeClick()) consumedCast = true;
        }
        boolean heldCast = ModKeybinds.castSpellKey != null && ModKeybinds.castSpellKey.isDown();
        // With no live, non-spectating player or with a screen open, the cast input is still
        // reported, with false as the last argument, and the other keys are not read.
        if (mc.player == null || mc.screen != null || !mc.player.isAlive() || mc.player.isSpectator()) {
            ClientSpellData.castInput(heldCast, consumedCast, false);
            return;
        }
        // The workshop key wins: the input is reported with false as the last argument, and the
        // cycle and preset keys are skipped this tick.
        if (ModKeybinds.openSpellWorkshopKey != null && ModKeybinds.openSpellWorkshopKey.consumeClick()) {
            ClientSpellData.castInput(heldCast, consumedCast, false);
            ClientOrigin.openWorkshop();
            return;
        }
        while (ModKeybinds.previousSpellKey != null && ModKeybinds.previousSpellKey.consumeClick()) ClientSpellData.cycle(-1);
        while (ModKeybinds.nextSpellKey != null && ModKeybinds.nextSpellKey.consumeClick()) ClientSpellData.cycle(1);
        while (ModKeybinds.cyclePresetKey != null && ModKeybinds.cyclePresetKey.consumeClick()) {
            // Presets wrap through three slots: a target of 2 gives (2 + 1) % 3 = 0.
            int next = (ClientSpellData.targetPreset() + 1) % 3;
            if (ClientSpellData.switchPreset(next)) {
                // The true flag shows the preset name and size on the action bar instead of in
                // chat.
                mc.player.displayClientMessage(Component.translatable("message.tbatec.preset", ClientSpellData.presetName(next), ClientSpellData.getPresetSize(next)), true);
            }
        }
        ClientSpellData.castInput(heldCast, consumedCast, true);
    }

    @SubscribeEvent
    public static void onPlayerTickPre(PlayerTickEvent.Pre event) {
        // Player ticks fire for all players on both sides; only the local player on the client
        // gets flight thrust.
        if (event.getEntity() instanceof LocalPlayer player && player.level().isClientSide) {
            ManaFlightClient.thrust(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears effects, caches, overlays and renderer resources so none of them carry into the
        // next world or server.
        GateFade.reset();
        RebirthFx.reset();
        ManaFlightClient.reset();
        ClientOrigin.clear();
        ClientRaces.clear();
        ClientSpellData.clear();
        ClientData.clear();
        SpellSelectorOverlay.close();
        LuminousRenderer.close();
    }
}
