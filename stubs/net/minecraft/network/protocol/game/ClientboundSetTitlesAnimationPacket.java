// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * handle does nothing here, while the game's packet passes itself to the listener's
 * setTitlesAnimation.
 */
public class ClientboundSetTitlesAnimationPacket implements Packet<ClientGamePacketListener> {
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    @Override
    public String toString() {
        return "SetTitlesAnimation[" + fadeIn + ", " + stay + ", " + fadeOut + "]";
    }
}
