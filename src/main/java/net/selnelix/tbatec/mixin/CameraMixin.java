package net.selnelix.tbatec.mixin;

import net.selnelix.tbatec.client.wraith.WraithCamera;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The Wraith's sight: when {@link WraithCamera} supplies a position, the camera is detached and moved
 * there with the rotation it supplies.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    private boolean detached;

    @Shadow
    protected abstract void setRotation(float yRot, float xRot, float zRot);

    @Shadow
    protected abstract void setPosition(Vec3 pos);

    /**
     * Injected at TAIL so this overrides the position and rotation that setup has just computed.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void tbatec$wraithSight(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson,
            float partialTick, CallbackInfo ci) {
        Vec3 eye = WraithCamera.cameraPosition(entity, partialTick);
        // Null means no wraith sight, and the normal camera is left untouched.
        if (eye == null) {
            return;
        }
        // A detached camera makes the renderer draw the camera entity itself, as in third person.
        this.detached = true; // treat the camera as detached from the entity
        setRotation(WraithCamera.cameraYaw(entity, partialTick), WraithCamera.cameraPitch(entity, partialTick), 0F);
        setPosition(eye);
    }
}
