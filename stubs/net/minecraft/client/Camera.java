// Stand-in for Minecraft's Camera (TBATEC build, stubs/): the view position and rotation; setup() follows the entity's eyes
// (or sits behind/in front of them when detached, 4 blocks unless a CalculateDetachedCameraDistanceEvent listener says otherwise).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private float roll;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private boolean detached;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        double x = entity.xo + (entity.getX() - entity.xo) * partialTick;
        // Adds the current eye height, where the game's Camera eases from the previous one over
        // the tick.
        double y = entity.yo + (entity.getY() - entity.yo) * partialTick + entity.getEyeHeight();
        double z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        setPosition(new Vec3(x, y, z));
        if (detached) {
            if (thirdPersonReverse) setRotation(yRot + 180.0F, -xRot);
            float scale = entity instanceof LivingEntity living ? living.getScale() : 1.0F;
            // The level argument is unused here, so the detached distance is never shortened by
            // blocks behind the view as the game's getMaxZoom does, and a sleeping entity's view
            // is not turned toward its bed.
            move(-NeoForge.EVENT_BUS.post(new CalculateDetachedCameraDistanceEvent(this, thirdPersonReverse, scale, 4.0F))
                    .getDistance() * scale, 0.0F, 0.0F);
        }
    }

    // The angles the ComputeCameraAngles listeners chose, as the renderer applies them after setup.
    public void setAnglesInternal(float yRot, float xRot, float roll) {
        setRotation(yRot, xRot, roll);
    }

    protected void move(float zoom, float dy, float dx) {
        Vector3f offset = new Vector3f(dx, dy, -zoom).rotate(rotation);
        setPosition(new Vec3(position.x + offset.x, position.y + offset.y, position.z + offset.z));
    }

    protected void setRotation(float yRot, float xRot) {
        setRotation(yRot, xRot, 0.0F);
    }

    protected void setRotation(float yRot, float xRot, float roll) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.roll = roll;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), -roll * ((float) Math.PI / 180F));
        forwards.set(0.0F, 0.0F, -1.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(-1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    protected void setPosition(Vec3 pos) {
        this.position = pos;
    }

    public Vec3 getPosition() { return position; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public float getRoll() { return roll; }

    public Quaternionf rotation() { return rotation; }

    public Vector3f getLookVector() { return forwards; }

    public Entity getEntity() { return entity; }

    public boolean isDetached() { return detached; }
}
