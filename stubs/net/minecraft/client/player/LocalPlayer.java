// Stand-in for Minecraft's LocalPlayer (TBATEC build, stubs/): the client's own player. Its aiStep reads the movement keys
// into input, posts MovementInputUpdateEvent, then moves (on a jumping mount, a held jump key is sent as a riding jump when let
// go); its game mode is the client game mode's; messages shown to it go to a listener the launcher sets (it prints them) and
// are kept (drainMessages()); closing a container closes it on the server side too (through the game mode).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public final ClientPacketListener connection;
    public Input input;
    private final List<Component> messages = new ArrayList<>();
    private Consumer<Component> messageListener = message -> {};
    private int jumpRidingTicks;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = level.getConnection();
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override
    public GameType getGameMode() {
        return minecraft.gameMode != null ? minecraft.gameMode.getPlayerMode() : super.getGameMode();
    }

    @Override
    public boolean isLocalPlayer() { return true; }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        messageListener.accept(message);
    }

    /** Where the messages the client shows this player go (the launcher prints them). */
    public void setMessageListener(Consumer<Component> listener) {
        this.messageListener = listener;
    }

    public List<Component> drainMessages() {
        List<Component> out = List.copyOf(messages);
        messages.clear();
        return out;
    }

    @Override
    public void aiStep() {
        boolean sneaking = isShiftKeyDown();
        input.tick(sneaking, 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        xxa = input.leftImpulse;
        zza = input.forwardImpulse;
        setJumping(input.jumping);
        setShiftKeyDown(input.shiftKeyDown);
        // On a mount that jumps, the jump key charges while held (10 a tick, up to 100) and the jump goes out when it is let go.
        if (getVehicle() instanceof PlayerRideableJumping mount && mount.canJump()) {
            if (input.jumping) {
                jumpRidingTicks++;
            } else if (jumpRidingTicks > 0) {
                if (connection.serverSide() != null) connection.serverSide().ridingJump(Math.min(100, jumpRidingTicks * 10));
                jumpRidingTicks = 0;
            }
        } else {
            jumpRidingTicks = 0;
        }
        if (minecraft.options.keySprint.isDown() && input.hasForwardImpulse() && !isShiftKeyDown()) setSprinting(true);
        else if (!input.hasForwardImpulse()) setSprinting(false);
        super.aiStep();
    }

    @Override
    public void closeContainer() {
        if (minecraft.gameMode != null) minecraft.gameMode.handleContainerClose(containerMenu.containerId);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        if (minecraft.screen != null && minecraft.screen instanceof net.minecraft.client.gui.screens.inventory.MenuAccess<?>) {
            minecraft.setScreen(null);
        }
    }
}
