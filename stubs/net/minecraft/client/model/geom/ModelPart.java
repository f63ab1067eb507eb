// Stand-in for Minecraft's ModelPart (TBATEC build, stubs/): a posed part with box cubes and named children; render() emits every
// cube face (4 vertices with box-layout UVs and normals) through the pose into the consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
    }

    public void copyFrom(ModelPart other) {
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
        x = other.x;
        y = other.y;
        z = other.z;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) poseStack.scale(xScale, yScale, zScale);
    }

    private void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (Cube cube : cubes) cube.compile(pose, buffer, packedLight, packedOverlay, color);
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        if (cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();
        for (int i = 0; i < cubes.size(); i++) visitor.visit(pose, path, i, cubes.get(i));
        String prefix = path + "/";
        children.forEach((name, child) -> child.visit(poseStack, visitor, prefix + name));
        poseStack.popPose();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    // One box: six quads laid out on the texture in the standard box-UV net.
    public static class Cube {
        private final List<Face> faces = new ArrayList<>();

        public Cube(int texU, int texV, float originX, float originY, float originZ, float width, float height, float depth,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            float x0 = originX - growX;
            float y0 = originY - growY;
            float z0 = originZ - growZ;
            float x1 = originX + width + growX;
            float y1 = originY + height + growY;
            float z1 = originZ + depth + growZ;
            if (mirror) {
                float t = x1;
                x1 = x0;
                x0 = t;
            }
            float w = (float) Math.floor(width);
            float h = (float) Math.floor(height);
            float d = (float) Math.floor(depth);
            // UV columns and rows of the net: [d][w][d][w] across, [d][h] down.
            float ua = texU;
            float ub = texU + d;
            float uc = texU + d + w;
            float ud = texU + d + w + w;
            float ue = texU + d + w + d;
            float uf = texU + d + w + d + w;
            float va = texV;
            float vb = texV + d;
            float vc = texV + d + h;
            // corners: l/r = x0/x1, t/b = y0/y1 (model y points down), n/s = z0/z1
            Vector3f ltn = new Vector3f(x0, y0, z0), rtn = new Vector3f(x1, y0, z0);
            Vector3f rbn = new Vector3f(x1, y1, z0), lbn = new Vector3f(x0, y1, z0);
            Vector3f lts = new Vector3f(x0, y0, z1), rts = new Vector3f(x1, y0, z1);
            Vector3f rbs = new Vector3f(x1, y1, z1), lbs = new Vector3f(x0, y1, z1);
            float sx = mirror ? -1.0F : 1.0F;
            addFace(new Vector3f[] {rts, lts, ltn, rtn}, ub, va, uc, vb, texWidth, texHeight, mirror, 0, -1, 0);
            addFace(new Vector3f[] {rbn, lbn, lbs, rbs}, uc, vb, ud, va, texWidth, texHeight, mirror, 0, 1, 0);
            addFace(new Vector3f[] {ltn, lts, lbs, lbn}, ua, vb, ub, vc, texWidth, texHeight, mirror, -sx, 0, 0);
            addFace(new Vector3f[] {rtn, ltn, lbn, rbn}, ub, vb, uc, vc, texWidth, texHeight, mirror, 0, 0, -1);
            addFace(new Vector3f[] {rts, rtn, rbn, rbs}, uc, vb, ue, vc, texWidth, texHeight, mirror, sx, 0, 0);
            addFace(new Vector3f[] {lts, rts, rbs, lbs}, ue, vb, uf, vc, texWidth, texHeight, mirror, 0, 0, 1);
        }

        // Corners run (u1,v0) (u0,v0) (u0,v1) (u1,v1) over the face's UV rectangle; a mirrored cube runs them backwards.
        private void addFace(Vector3f[] corners, float u0, float v0, float u1, float v1, float texWidth, float texHeight,
                             boolean mirror, float nx, float ny, float nz) {
            float[][] uv = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
            Vector3f[] pos = corners.clone();
            if (mirror) {
                for (int i = 0; i < 2; i++) {
                    Vector3f p = pos[i];
                    pos[i] = pos[3 - i];
                    pos[3 - i] = p;
                    float[] q = uv[i];
                    uv[i] = uv[3 - i];
                    uv[3 - i] = q;
                }
            }
            float[] us = new float[4];
            float[] vs = new float[4];
            for (int i = 0; i < 4; i++) {
                us[i] = uv[i][0] / texWidth;
                vs[i] = uv[i][1] / texHeight;
            }
            faces.add(new Face(pos, us, vs, new Vector3f(nx, ny, nz)));
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            Vector3f normal = new Vector3f();
            Vector4f position = new Vector4f();
            for (Face face : faces) {
                pose.transformNormal(face.normal, normal);
                for (int i = 0; i < 4; i++) {
                    Vector3f p = face.positions[i];
                    pose.pose().transform(p.x() / 16.0F, p.y() / 16.0F, p.z() / 16.0F, 1.0F, position);
                    buffer.addVertex(position.x(), position.y(), position.z(), color, face.u[i], face.v[i],
                            packedOverlay, packedLight, normal.x(), normal.y(), normal.z());
                }
            }
        }

        private record Face(Vector3f[] positions, float[] u, float[] v, Vector3f normal) {
        }
    }
}
