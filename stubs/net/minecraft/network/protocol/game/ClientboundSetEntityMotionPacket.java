// Stand-in for Minecraft's ClientboundSetEntityMotionPacket (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * handle is not overridden, so it does nothing here, while the game's packet passes itself to the
 * listener's handleSetEntityMotion.
 */
public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final int xa;
    private final int ya;
    private final int za;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getId(), entity.getDeltaMovement());
    }

    public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
        this.id = id;
        this.xa = (int) (Mth.clamp(motion.x, -3.9, 3.9) * 8000.0);
        this.ya = (int) (Mth.clamp(motion.y, -3.9, 3.9) * 8000.0);
        this.za = (int) (Mth.clamp(motion.z, -3.9, 3.9) * 8000.0);
    }

    public double getXa() {
        return xa / 8000.0;
    }

    public double getYa() {
        return ya / 8000.0;
    }

    public double getZa() {
        return za / 8000.0;
    }

    @Override
    public String toString() {
        return "SetEntityMotion[" + id + ": " + getXa() + ", " + getYa() + ", " + getZa() + "]";
    }
}
