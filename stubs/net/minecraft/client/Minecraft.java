// Stand-in for Minecraft's Minecraft client (TBATEC build, stubs/): the client singleton holding the local player, the client
// level, the open screen, options, window, timer, sounds and particles. The launcher builds it with new Minecraft() (or
// Minecraft.init(level, player)), calls tick() once per client tick (ClientTickEvent.Pre/Post around screen, key, level,
// sound and particle ticks), drives input through mouseHandler/keyboardHandler and may draw a frame with renderGui().
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT).contains("mac");
    private static Minecraft instance;
    public final Options options;
    public final Font font;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final ParticleEngine particleEngine;
    public GameRenderer gameRenderer;
    public LevelRenderer levelRenderer;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public Entity crosshairPickEntity;
    private Entity cameraEntity;
    private final Window window;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer(20.0F, 0L);
    private final SoundManager soundManager = new SoundManager();
    private final ReloadableResourceManager resourceManager;
    private ClientPacketListener connection;
    private InputType lastInputType = InputType.NONE;
    private boolean pause;
    private int fps = 60;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;
    private final RenderBuffers renderBuffers;
    private final RenderTarget mainRenderTarget;
    private final EntityModelSet entityModels;

    public Minecraft() {
        this(new ReloadableResourceManager(PackType.CLIENT_RESOURCES));
    }

    public Minecraft(ReloadableResourceManager resourceManager) {
        instance = this;
        this.resourceManager = resourceManager;
        this.window = new Window(854, 480);
        this.options = new Options();
        this.font = new Font();
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.particleEngine = new ParticleEngine(null);
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer();
        this.renderBuffers = new RenderBuffers();
        this.mainRenderTarget = new MainTarget(window.getWidth(), window.getHeight());
        this.itemRenderer = new ItemRenderer();
        this.blockRenderer = new BlockRenderDispatcher();
        this.entityModels = new EntityModelSet();
        this.entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, blockRenderer, new ItemInHandRenderer(itemRenderer), font, entityModels);
    }

    public static Minecraft getInstance() { return instance; }

    // Builds the client (if none yet) and logs the local player into the client level.
    public static Minecraft init(ClientLevel level, LocalPlayer player) {
        Minecraft minecraft = instance != null ? instance : new Minecraft();
        minecraft.setLevel(level);
        minecraft.setPlayer(player);
        return minecraft;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        this.particleEngine.setLevel(level);
        if (level != null && connection == null) connection = level.getConnection();
    }

    public void setPlayer(LocalPlayer player) {
        this.player = player;
        this.cameraEntity = player;
        if (player != null) {
            if (gameMode == null) gameMode = new MultiPlayerGameMode(this, getConnection());
            if (level != null && level.getEntity(player.getId()) == null) level.addEntity(player);
        }
    }

    public ClientPacketListener getConnection() {
        if (connection == null && level != null) connection = level.getConnection();
        return player == null ? null : connection;
    }

    // ---- screens ----

    public void setScreen(Screen next) {
        Screen old = this.screen;
        if (old != null && next != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        if (next != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(old, next);
            if (NeoForge.EVENT_BUS.post(opening).isCanceled()) return;
            next = opening.getNewScreen();
        }
        // Here a null screen stays null, whereas the game swaps in the title screen when there is
        // no level and the death screen when the player is dead.
        this.screen = next;
        if (next == null) KeyMapping.setAll();
        if (next != null) {
            KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        updatePause();
    }

    // Draws one HUD frame (nothing is drawn; the listeners run): RenderGuiEvent.Pre, each vanilla layer between
    // RenderGuiLayerEvent.Pre/Post, RenderGuiEvent.Post; then the open screen. Returns the graphics to read back.
    public GuiGraphics renderGui(float partialTick) {
        timer.advance(partialTick);
        GuiGraphics graphics = new GuiGraphics(this, renderBuffers.bufferSource());
        if (player != null && !options.hideGui && !NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, timer)).isCanceled()) {
            for (var layer : new net.minecraft.resources.ResourceLocation[] {VanillaGuiLayers.CAMERA_OVERLAYS, VanillaGuiLayers.CROSSHAIR,
                    VanillaGuiLayers.HOTBAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.ARMOR_LEVEL, VanillaGuiLayers.FOOD_LEVEL,
                    VanillaGuiLayers.AIR_LEVEL, VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.SELECTED_ITEM_NAME,
                    VanillaGuiLayers.EFFECTS, VanillaGuiLayers.CHAT}) {
                if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, timer, layer)).isCanceled()) {
                    NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, timer, layer));
                }
            }
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, timer));
        }
        if (screen != null) {
            double scale = window.getGuiScale();
            renderScreen(graphics, (int) (mouseHandler.xpos() / scale), (int) (mouseHandler.ypos() / scale), partialTick);
        }
        return graphics;
    }

    // Draws the open screen once (nothing is drawn; the screen's render code runs), with ScreenEvent.Render.Pre/Post.
    public void renderScreen(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (screen == null) return;
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY, partialTick)).isCanceled()) {
            screen.renderWithTooltip(graphics, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, partialTick));
        }
    }

    private void updatePause() {
        // The game pauses only in single-player, and only when the integrated server is not opened
        // to the network; here any open pause screen pauses.
        this.pause = screen != null && screen.isPauseScreen();
        timer.updatePauseState(pause);
    }

    // ---- ticking ----

    public void tick() {
        net.neoforged.neoforge.network.registration.NetworkRegistry.deliverToClient();   // the packets received since the last frame
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        updatePause();
        if (screen != null) screen.tick();
        if (screen == null && player != null) handleKeybinds();
        if (level != null && !pause) {
            level.tick(() -> true);
            pick(1.0F);
            level.tickEntities();
            particleEngine.tick();
        }
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        // Only item-use release, perspective and inventory keys are handled here; the game's
        // keybind handling also covers hotbar slots, swapping hands, dropping, chat, attacking and
        // using.
        if (player.isUsingItem() && !options.keyUse.isDown()) gameMode.releaseUsingItem(player);
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        while (options.keyInventory.consumeClick()) {
            // Riding a mount with an inventory of its own, the server opens the mount's menu instead.
            if (player.getVehicle() instanceof HasCustomInventoryScreen && getConnection().serverSide() != null) {
                getConnection().serverSide().openVehicleInventory();
            } else if (screen == null) {
                setScreen(new InventoryScreen(player));
            }
        }
    }

    // What the player looks at: the nearest entity within its entity reach along the view ray, else the block hit within its
    // block reach (the player's interaction-range attributes).
    public void pick(float partialTick) {
        Entity viewer = getCameraEntity();
        if (viewer == null || level == null || player == null) {
            crosshairPickEntity = null;
            return;
        }
        double entityReach = player.entityInteractionRange();
        Vec3 eye = viewer.getEyePosition(partialTick);
        Vec3 view = viewer.getViewVector(partialTick);
        Vec3 end = eye.add(view.scale(Math.max(player.blockInteractionRange(), entityReach)));
        HitResult block = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, viewer));
        double best = block.getType() == HitResult.Type.MISS ? entityReach * entityReach
                : Math.min(entityReach * entityReach, block.getLocation().distanceToSqr(eye));
        Entity hitEntity = null;
        Vec3 hitAt = null;
        AABB sweep = new AABB(eye, end).inflate(1.0);
        for (Entity e : level.getEntities(viewer, sweep, e -> !e.isSpectator() && e.isAlive())) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            if (box.contains(eye)) {
                hitEntity = e;
                hitAt = eye;
                best = 0.0;
                continue;
            }
            var clip = box.clip(eye, end);
            if (clip.isPresent()) {
                double d = eye.distanceToSqr(clip.get());
                if (d < best) {
                    best = d;
                    hitEntity = e;
                    hitAt = clip.get();
                }
            }
        }
        if (hitEntity != null) {
            crosshairPickEntity = hitEntity;
        } else {
            crosshairPickEntity = null;
        }
    }

    // ---- accessors ----

    public Window getWindow() { return window; }

    public DeltaTracker.Timer getTimer() { return timer; }

    public boolean isPaused() { return pause; }

    public SoundManager getSoundManager() { return soundManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public ReloadableResourceManager getReloadableResourceManager() { return resourceManager; }

    public Entity getCameraEntity() { return cameraEntity; }

    public InputType getLastInputType() { return lastInputType; }

    public void setLastInputType(InputType type) { this.lastInputType = type; }

    /**
     * This always gives 60, whereas the game reports the frames it counted over the last second.
     */
    public int getFps() { return fps; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public EntityModelSet getEntityModels() { return entityModels; }
}
