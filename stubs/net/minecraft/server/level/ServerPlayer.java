// Stand-in for Minecraft's ServerPlayer (TBATEC build, stubs/): only what the mod calls. No network: the
// connection keeps sent packets, and messages go to a listener the launcher sets (setMessageListener); with a client, the
// launcher sets the player's movement from the client's (setMovedByClient).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Imitates a server player that has no network. Messages and opened menus go to listeners the host
 * sets, and packets go to the connection. A player moved by a client skips the server's own travel
 * step.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameType = GameType.SURVIVAL;
    private PlayerAdvancements advancements;
    private Consumer<Component> messageListener = message -> {};
    private MenuListener menuListener = (menu, title, extraData) -> {};
    private int containerCounter;
    private int permissionLevel = 4;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private boolean disconnected;
    private boolean movedByClient;

    /**
     * The client information argument is ignored here, while Minecraft applies it to the player's
     * options.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), profile);
        this.server = server;
        new ServerGamePacketListenerImpl(server, this);
    }

    // ---- host hooks ----

    /** Where this player's chat, system and action-bar messages go (the launcher prints them). */
    public void setMessageListener(Consumer<Component> listener) {
        this.messageListener = listener == null ? message -> {} : listener;
    }

    /** Told about each menu opened for this player, with the extra data written for the client's menu. */
    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener == null ? (menu, title, extraData) -> {} : listener;
    }

    @FunctionalInterface
    public interface MenuListener {
        void menuOpened(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData);
    }

    /** With a client, the client moves the player and its movement reaches the server (as the launcher sends it); else the
     *  server moves it. */
    public void setMovedByClient(boolean movedByClient) {
        this.movedByClient = movedByClient;
    }

    // ---- basics ----

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = new PlayerAdvancements(this);
        return advancements;
    }

    public boolean hasDisconnected() {
        // Nothing in this stub sets the flag, so it stays false; Minecraft sets it when the player
        // disconnects.
        return disconnected;
    }

    @Override
    public int getPermissionLevel() {
        // Fixed at 4 here, while Minecraft asks the server for the level granted to the player's
        // profile.
        return permissionLevel;
    }

    // ---- game mode ----

    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        var abilities = getAbilities();
        abilities.mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.instabuild = type == GameType.CREATIVE;
        abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.mayBuild = !type.isBlockPlacingRestricted();
        abilities.flying = type == GameType.SPECTATOR || type == GameType.CREATIVE && abilities.flying;
        if (type == GameType.SPECTATOR) stopRiding();
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    // ---- messages / sounds ----

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored and every message goes to the same listener; Minecraft shows
        // overlay messages on the action bar instead of in chat.
        if (!disconnected) messageListener.accept(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Plays the sound through the level at the player's position, where Minecraft sends it to
        // this player alone.
        level().playSound(null, getX(), getY(), getZ(), sound, source, volume, pitch);
    }

    // ---- ticking / death ----

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    @Override
    public void travel(Vec3 input) {
        if (!movedByClient) super.travel(input);
    }

    /** The fall in a move the client made (its change in height), counted as the server counts the falls of its own moves. */
    public void doCheckFallDamage(double dy, boolean onGround) {
        checkFallDamage(dy < 0.0 ? -dy : 0.0, onGround);
    }

    @Override
    public void die(DamageSource source) {
        boolean wasAlive = !isRemoved() && !dead;
        super.die(source);
        // Always broadcast once the player has newly died; Minecraft first checks the
        // death-message game rule and team visibility.
        if (wasAlive && dead && isDeadOrDying())
            server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
    }

    // ---- respawn ----

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced,
                                   boolean sendMessage) {
        // The angle and forced flags are dropped here, while Minecraft stores both.
        if (pos != null) {
            boolean same = pos.equals(respawnPosition) && dimension.equals(respawnDimension);
            if (sendMessage && !same) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
            respawnPosition = pos;
            respawnDimension = dimension;
        } else {
            respawnPosition = null;
            respawnDimension = Level.OVERWORLD;
        }
    }

    // ---- teleporting ----

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        stopRiding();
        if (level == level()) connection.teleport(x, y, z, yRot, xRot);
        else changeLevel(level, x, y, z, yRot, xRot);
    }

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
                              float yRot, float xRot) {
        if (isSleeping()) return false;
        double nx = relative.contains(RelativeMovement.X) ? getX() + x : x;
        double ny = relative.contains(RelativeMovement.Y) ? getY() + y : y;
        double nz = relative.contains(RelativeMovement.Z) ? getZ() + z : z;
        float nyRot = relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot;
        float nxRot = relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot;
        teleportTo(level, nx, ny, nz, nyRot, nxRot);
        setYHeadRot(nyRot);
        return true;
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        connection.teleport(x, y, z, getYRot(), getXRot());
    }

    private void changeLevel(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        unRide();
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(to);
        moveTo(x, y, z, yRot, xRot);
        to.addDuringTeleport(this);
        EventHooks.firePlayerChangedDimensionEvent(this, from.dimension(), to.dimension());
    }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null);
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extra = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        if (extraDataWriter != null) extraDataWriter.accept(extra);
        containerMenu = menu;
        menuListener.menuOpened(menu, provider.getDisplayName(), extra);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void sendMerchantOffers(int containerId, MerchantOffers offers) {
        connection.send(new ClientboundMerchantOffersPacket(containerId, offers));
    }

    /** The server closes the menu: the client is told to close its screen. */
    @Override
    public void closeContainer() {
        connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    /** The menu closed, without telling the client (it closed it itself). */
    public void doCloseContainer() {
        if (containerMenu != null && containerMenu != inventoryMenu) containerMenu.removed(this);
        super.closeContainer();
    }

    // ---- using items ----

    /** The use finished on the server: the client is told (event 9) and finishes its own. */
    @Override
    protected void completeUsingItem() {
        if (!useItem.isEmpty() && isUsingItem()) {
            connection.send(new ClientboundEntityEventPacket(this, (byte) 9));
            super.completeUsingItem();
        }
    }
}
