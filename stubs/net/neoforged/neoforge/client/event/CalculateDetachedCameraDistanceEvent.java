// Stand-in for NeoForge's CalculateDetachedCameraDistanceEvent (TBATEC build, stubs/): how far a third-person camera sits back.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

public class CalculateDetachedCameraDistanceEvent extends Event {
    private final Camera camera;
    private final float entityScale;
    private float distance;

    /**
     * cameraFlipped is dropped, so there is no isCameraFlipped() getter as NeoForge's event has.
     */
    public CalculateDetachedCameraDistanceEvent(Camera camera, boolean cameraFlipped, float entityScale, float distance) {
        this.camera = camera;
        this.entityScale = entityScale;
        this.distance = distance;
    }

    public Camera getCamera() { return camera; }

    public float getEntityScalingFactor() { return entityScale; }

    public float getDistance() { return distance; }

    public void setDistance(float distance) { this.distance = distance; }
}
