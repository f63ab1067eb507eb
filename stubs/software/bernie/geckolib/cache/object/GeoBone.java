// Stand-in for GeckoLib's GeoBone (TBATEC build, stubs/): one bone of a baked geo model: pivot, rotation (radians), position and
// scale, hidden flags, children, an initial snapshot to reset to, and the matrices captured while rendering when tracked.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class GeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;
    private float positionX;
    private float positionY;
    private float positionZ;
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    private boolean hidden;
    private boolean childrenHidden;
    private boolean trackMatrices;
    private final Matrix4f modelSpaceMatrix = new Matrix4f();
    private final Matrix4f localSpaceMatrix = new Matrix4f();
    private final Matrix4f worldSpaceMatrix = new Matrix4f();
    private float[] initialSnapshot;

    /**
     * Only name and dontRender are used here. The parent, mirror, inflate and reset arguments are
     * dropped, while GeckoLib's GeoBone keeps them.
     */
    public GeoBone(@Nullable GeoBone parent, String name, Boolean mirror, @Nullable Double inflate, @Nullable Boolean dontRender,
                   @Nullable Boolean reset) {
        this.name = name;
        this.hidden = dontRender == Boolean.TRUE;
    }

    public String getName() {
        return name;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public float getPosX() {
        return positionX;
    }

    public float getPosY() {
        return positionY;
    }

    public float getPosZ() {
        return positionZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public void setRotX(float value) {
        this.rotX = value;
        markRotationAsChanged();
    }

    public void setRotY(float value) {
        this.rotY = value;
        markRotationAsChanged();
    }

    public void setRotZ(float value) {
        this.rotZ = value;
        markRotationAsChanged();
    }

    public void updateRotation(float xRot, float yRot, float zRot) {
        setRotX(xRot);
        setRotY(yRot);
        setRotZ(zRot);
    }

    public void setScaleX(float value) {
        this.scaleX = value;
        markScaleAsChanged();
    }

    public void setScaleY(float value) {
        this.scaleY = value;
        markScaleAsChanged();
    }

    public void setScaleZ(float value) {
        this.scaleZ = value;
        markScaleAsChanged();
    }

    public void setPivotX(float value) {
        this.pivotX = value;
    }

    public void setPivotY(float value) {
        this.pivotY = value;
    }

    public void setPivotZ(float value) {
        this.pivotZ = value;
    }

    public void updatePivot(float pivotX, float pivotY, float pivotZ) {
        setPivotX(pivotX);
        setPivotY(pivotY);
        setPivotZ(pivotZ);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public boolean isHidingChildren() {
        return childrenHidden;
    }

    public void setChildrenHidden(boolean hideChildren) {
        this.childrenHidden = hideChildren;
    }

    /**
     * Empty in this stub, so no scale-changed flag is kept. GeckoLib's GeoBone sets that flag
     * here.
     */
    public void markScaleAsChanged() {
    }

    /**
     * Empty in this stub, so no rotation-changed flag is kept. GeckoLib's GeoBone sets that flag
     * here.
     */
    public void markRotationAsChanged() {
    }

    /**
     * Does nothing here, while GeckoLib clears the bone's position, rotation and scale changed
     * flags.
     */
    public void resetStateChanges() {
    }

    public boolean isTrackingMatrices() {
        return trackMatrices;
    }

    public void setTrackingMatrices(boolean trackingMatrices) {
        this.trackMatrices = trackingMatrices;
    }

    public void setModelSpaceMatrix(Matrix4f matrix) {
        this.modelSpaceMatrix.set(matrix);
    }

    public void setLocalSpaceMatrix(Matrix4f matrix) {
        this.localSpaceMatrix.set(matrix);
    }

    public Matrix4f getWorldSpaceMatrix() {
        setTrackingMatrices(true);
        return worldSpaceMatrix;
    }

    public void setWorldSpaceMatrix(Matrix4f matrix) {
        this.worldSpaceMatrix.set(matrix);
    }

    public void saveInitialSnapshot() {
        if (initialSnapshot == null) {
            initialSnapshot = new float[] {positionX, positionY, positionZ, rotX, rotY, rotZ, scaleX, scaleY, scaleZ};
        }
    }

    // Returns position, rotation and scale to their values when the model was baked.
    public void resetToInitialSnapshot() {
        if (initialSnapshot == null) return;
        positionX = initialSnapshot[0];
        positionY = initialSnapshot[1];
        positionZ = initialSnapshot[2];
        rotX = initialSnapshot[3];
        rotY = initialSnapshot[4];
        rotZ = initialSnapshot[5];
        scaleX = initialSnapshot[6];
        scaleY = initialSnapshot[7];
        scaleZ = initialSnapshot[8];
        resetStateChanges();
    }

    @Override
    public String toString() {
        return "GeoBone{name='" + name + "', children=" + children.size() + "}";
    }
}
