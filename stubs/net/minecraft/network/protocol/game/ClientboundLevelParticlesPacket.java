// Stand-in for Minecraft's ClientboundLevelParticlesPacket (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public class ClientboundLevelParticlesPacket implements Packet<ClientGamePacketListener> {

    public <T extends ParticleOptions> ClientboundLevelParticlesPacket(T particle, boolean overrideLimiter, double x, double y, double z,
                                                                    float xDist, float yDist, float zDist, float maxSpeed, int count) {
    }
}
