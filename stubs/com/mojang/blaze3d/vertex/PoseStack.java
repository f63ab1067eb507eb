// Stand-in for Minecraft's PoseStack (TBATEC build, stubs/): a real stack of joml pose/normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poseStack.getLast().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = poseStack.getLast();
        pose.pose.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0.0F || y < 0.0F || z < 0.0F) pose.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
            return;
        }
        pose.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        pose.trustedNormals = false;
    }

    public void mulPose(Quaternionf quaternion) {
        Pose pose = poseStack.getLast();
        pose.pose.rotate(quaternion);
        pose.normal.rotate(quaternion);
    }

    /**
     * Any matrix that is not a pure translation marks the normals untrusted, so transformNormal
     * renormalizes afterwards; Minecraft keeps them trusted when the matrix is orthonormal.
     */
    public void mulPose(Matrix4f matrix) {
        Pose pose = poseStack.getLast();
        pose.pose.mul(matrix);
        if (!isPureTranslation(matrix)) {
            pose.normal.mul(new Matrix3f(matrix).invert().transpose());
            pose.trustedNormals = false;
        }
    }

    private static boolean isPureTranslation(Matrix4f m) {
        return (m.properties() & Matrix4f.PROPERTY_TRANSLATION) != 0;
    }

    public void pushPose() {
        poseStack.addLast(new Pose(poseStack.getLast()));
    }

    public void popPose() {
        poseStack.removeLast();
    }

    public Pose last() {
        return poseStack.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        boolean trustedNormals = true;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        Pose(Pose other) {
            this.pose = new Matrix4f(other.pose);
            this.normal = new Matrix3f(other.normal);
            this.trustedNormals = other.trustedNormals;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Vector3f transformNormal(Vector3f normal, Vector3f destination) {
            return transformNormal(normal.x, normal.y, normal.z, destination);
        }

        public Vector3f transformNormal(float x, float y, float z, Vector3f destination) {
            Vector3f v = this.normal.transform(x, y, z, destination);
            return trustedNormals ? v : v.normalize();
        }
    }
}
