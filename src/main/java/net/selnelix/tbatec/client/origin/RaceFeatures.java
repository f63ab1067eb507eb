/*
 * Loads each race's feature set from JSON through a replaceable stream source and caches the
 * outcome per race, including failure. Loading bakes every part's cubes into its own model part,
 * links parts into parent/child trees and reads a grey map from the feature texture. Rendering
 * anchors each root part to a limb of a humanoid model, then draw recurses through children,
 * applying pivot, sway and rotation and picking a render type. Skin-tinted parts go through
 * SkinTint, which recolours each quad from the grey map and samples one skin pixel. Calling clear
 * or useSource makes the next render load again.
 */
package net.selnelix.tbatec.client.origin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.selnelix.tbatec.origin.Race;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * Data-driven "race features": small model parts attached to the limbs of a humanoid model.
 * <p>
 * JSON per race from {@code tbatec:race_features/<race>.json}; parts may reference their parent
 * by name.
 */
public final class RaceFeatures {

    /**
     * Holds an Optional rather than the bare value, so a failed load is remembered as empty and
     * not retried until clear runs.
     */
    private static final Map<Race, Optional<Features>> CACHE = new EnumMap<>(Race.class);

    private RaceFeatures() {}

    /** Where the JSON and textures come from — the resource manager by default. */
    private static Function<ResourceLocation, Optional<InputStream>> source = RaceFeatures::fromResources;

    /**
     * Replacing the source also clears the cache, so the next get loads from the new source.
     */
    public static void useSource(Function<ResourceLocation, Optional<InputStream>> src) {
        source = src;
        clear();
    }

    /**
     * A missing resource or one that fails to open gives an empty result; load then returns null.
     */
    private static Optional<InputStream> fromResources(ResourceLocation location) {
        Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(location);
        if (res.isEmpty()) return Optional.empty();
        try {
            return Optional.of(res.get().open());
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    public static void clear() {
        CACHE.clear();
    }

    /**
     * Axis 0, 1, 2 stands for x, y, z; amp is added in degrees to that rotation, speed is in
     * cycles per 20 ticks of ageTicks, phase is in cycles.
     */
    record Sway(int axis, float amp, float speed, float phase) {}

    /**
     * Filled once in load; cubes is the baked stand-alone part, and children are drawn inside this
     * part's pivot and rotation.
     */
    static final class Part {
        String name;
        String attach;
        float[] pivot;
        @Nullable float[] slimPivot;
        float[] rotation;
        @Nullable Sway sway;
        boolean glow;
        boolean skinTint;
        /** "slim" -> part only for slim arms; any other value -> only for wide arms; null -> any. */
        @Nullable String armModel;
        final Set<String> hideWith = new HashSet<>();
        ModelPart cubes;
        final List<Part> children = new ArrayList<>();
    }

    /** Parsed features of one race: texture, its grey map and the part tree. */
    static final class Features {
        ResourceLocation texture;
        /** Grey value per texture pixel (row-major, width*height); -1 = transparent. */
        int[] grey;
        int width;
        int height;
        final List<Part> roots = new ArrayList<>();
    }

    /**
     * The first call per race runs load; a null result is stored as empty, so later calls return
     * null without touching the source.
     */
    @Nullable
    static Features get(Race race) {
        return CACHE.computeIfAbsent(race, r -> Optional.ofNullable(load(r))).orElse(null);
    }

    @Nullable
    private static Features load(Race race) {
        // For example the Leviathan race maps to tbatec:race_features/leviathan.json.
        ResourceLocation path = ResourceLocation.fromNamespaceAndPath(
                "tbatec", "race_features/" + race.name().toLowerCase(Locale.ROOT) + ".json");
        Optional<InputStream> source = RaceFeatures.source.apply(path);
        if (source.isEmpty()) return null;
        // Any exception, such as a missing "texture" or "parts" array or a bad number, is logged
        // and gives null, which get then caches.
        try (Reader reader = new InputStreamReader(source.get(), StandardCharsets.UTF_8)) {
            // texture id from "texture_path", otherwise the conventional location for this race
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray texSize = root.getAsJsonArray("texture");
            int texW = texSize.get(0).getAsInt();
            int texH = texSize.get(1).getAsInt();

            Features def = new Features();
            def.texture = ResourceLocation.parse(root.has("texture_path")
                    ? root.get("texture_path").getAsString()
                    : "tbatec:textures/entity/race_features/" + race.name().toLowerCase(Locale.ROOT) + ".png");
            def.width = texW;
            def.height = texH;
            // readGrey opens the texture through the same source and may overwrite width and
            // height with the image's real size; the cubes below are still baked with the JSON's
            // texW and texH.
            readGrey(def);

            // Insertion order lets a parent be found only if it was declared earlier; an unknown
            // or later parent name yields null and the part becomes a root.
            Map<String, Part> byName = new LinkedHashMap<>();
            for (JsonElement el : root.getAsJsonArray("parts")) {
                JsonObject o = el.getAsJsonObject();
                Part part = new Part();
                part.name = o.get("name").getAsString();
                part.attach = o.has("attach") ? o.get("attach").getAsString() : "head";
                part.pivot = floats(o, "pivot");
                part.slimPivot = o.has("slim_pivot") ? floats(o, "slim_pivot") : null;
                part.rotation = floats(o, "rotation");
                part.glow = o.has("glow") && o.get("glow").getAsBoolean();
                part.skinTint = o.has("tint") && "skin".equals(o.get("tint").getAsString());
                part.armModel = o.has("arm_model") ? o.get("arm_model").getAsString() : null;
                if (o.has("hide_with")) {
                    for (JsonElement h : o.getAsJsonArray("hide_with")) part.hideWith.add(h.getAsString());
                }
                if (o.has("sway")) {
                    JsonObject s = o.getAsJsonObject("sway");
                    String axis = s.has("axis") ? s.get("axis").getAsString() : "x";
                    // "x" gives 0, "y" gives 1, and any other string, not only "z", gives 2.
                    part.sway = new Sway(
                            "x".equals(axis) ? 0 : "y".equals(axis) ? 1 : 2,
                            s.get("amp").getAsFloat(),
                            s.has("speed") ? s.get("speed").getAsFloat() : 0.5f,
                            s.has("phase") ? s.get("phase").getAsFloat() : 0f);
                }

                CubeListBuilder cubes = CubeListBuilder.create();
                if (o.has("cubes")) {
                    for (JsonElement ce : o.getAsJsonArray("cubes")) {
                        JsonObject c = ce.getAsJsonObject();
                        float[] origin = floats(c, "origin");
                        float[] size = floats(c, "size");
                        JsonArray uv = c.getAsJsonArray("uv");
                        float inflate = c.has("inflate") ? c.get("inflate").getAsFloat() : 0f;
                        boolean mirror = c.has("mirror") && c.get("mirror").getAsBoolean();
                        // texOffs sets the UV corner for this cube; UVs are scaled by the texture
                        // size given to LayerDefinition.create below.
                        cubes.texOffs(uv.get(0).getAsInt(), uv.get(1).getAsInt()).mirror(mirror)
                                .addBox(origin[0], origin[1], origin[2], size[0], size[1], size[2],
                                        new CubeDeformation(inflate));
                    }
                }
                // Each part gets a one-child mesh with a zero pose; its pivot and rotation are
                // applied by draw instead, so the baked child "p" carries only cube geometry.
                MeshDefinition mesh = new MeshDefinition();
                mesh.getRoot().addOrReplaceChild("p", cubes, PartPose.ZERO);
                part.cubes = LayerDefinition.create(mesh, texW, texH).bakeRoot().getChild("p");

                Part parent = o.has("parent") ? byName.get(o.get("parent").getAsString()) : null;
                if (parent != null) parent.children.add(part);
                else def.roots.add(part);
                byName.put(part.name, part);
            }
            return def;
        } catch (Exception e) {
            LogUtils.getLogger()
                    .warn("TBATEC: could not read race features {}: {}", path, e.toString());
            return null;
        }
    }

    /**
     * Reads a grey value per pixel of the feature texture (weighted from red, green and blue),
     * -1 for nearly transparent pixels. Width and height are taken from the image.
     */
    private static void readGrey(Features features) {
        Optional<InputStream> source = RaceFeatures.source.apply(features.texture);
        if (source.isEmpty()) return;
        try (InputStream in = source.get(); NativeImage img = NativeImage.read(in)) {
            features.width = img.getWidth();
            features.height = img.getHeight();
            features.grey = new int[features.width * features.height];
            for (int y = 0; y < features.height; y++) {
                for (int x = 0; x < features.width; x++) {
                    int pix = img.getPixelRGBA(x, y);
                    // A top byte under 8 counts as transparent (-1); otherwise the lowest byte is
                    // weighted 3, the next 6 and the third 1, over 10. Weights sum to 10, so the
                    // result stays in 0..255: bytes 200, 100, 50 give (600+600+50)/10 = 125.
                    features.grey[y * features.width + x] = ((pix >>> 24) & 0xFF) < 8 ? -1
                            : (((pix) & 0xFF) * 3 + ((pix >> 8) & 0xFF) * 6 + ((pix >> 16) & 0xFF)) / 10;
                }
            }
        } catch (Exception | LinkageError e) {
            // LinkageError is caught as well as exceptions, so any failure to read the image
            // leaves the features usable with no grey map.
            features.grey = null; // skin-tinted parts then draw white
        }
    }

    /**
     * A missing key gives zeros; an array with fewer than three entries throws and aborts the
     * whole load.
     */
    private static float[] floats(JsonObject o, String key) {
        if (!o.has(key)) return new float[] {0, 0, 0};
        JsonArray a = o.getAsJsonArray(key);
        return new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    /**
     * @param skin        the player's skin for "tint: skin" parts (null = those parts are skipped)
     * @param helmet      a helmet is worn (hides "hide_with: helmet" parts)
     * @param backCovered the back is covered (hides "hide_with: back" parts)
     * @param ageTicks    render time, drives the sway animation
     */
    public record Look(@Nullable ResourceLocation skin, boolean slim, boolean helmet, boolean backCovered, float ageTicks) {}

    /** Renders all of the race's parts on the given model. */
    public static boolean render(Race race, HumanoidModel<?> model, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay, Look look) {
        // A colour of -1 keeps the texture's own colours and the cutout render type for plain
        // parts.
        return render(race, model, pose, buffers, light, overlay, look, -1);
    }

    /**
     * @param color tint (ARGB) for the whole set: -1 = texture as is. Otherwise plain parts render
     *              translucent instead of cutout-no-cull.
     */
    public static boolean render(Race race, HumanoidModel<?> model, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay, Look look, int color) {
        // Returns false only when the race has no loaded features; it still returns true when
        // every anchor is hidden.
        Features features = get(race);
        if (features == null) return false;
        for (Part part : features.roots) {
            ModelPart anchor = part(model, part.attach);
            // A hidden limb hides the whole subtree attached to it.
            if (!anchor.visible) continue;
            pose.pushPose();
            // Moves the pose into the limb's space, so a part's pivot is measured from that limb
            // and follows its animation.
            anchor.translateAndRotate(pose);
            draw(features, part, pose, buffers, light, overlay, look, color);
            pose.popPose();
        }
        return true;
    }

    /** Renders only the parts attached to the given arm. */
    public static void renderArm(Race race, HumanoidModel<?> model, boolean rightArm, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, Look look) {
        Features features = get(race);
        if (features == null) return;
        // Unlike render, this ignores the anchor's visibility and always uses colour -1; only
        // roots whose attach string matches exactly are drawn, their children through draw.
        String attach = rightArm ? "right_arm" : "left_arm";
        ModelPart anchor = rightArm ? model.rightArm : model.leftArm;
        for (Part part : features.roots) {
            if (!part.attach.equals(attach)) continue;
            pose.pushPose();
            anchor.translateAndRotate(pose);
            draw(features, part, pose, buffers, light, overlay, look, -1);
            pose.popPose();
        }
    }

    /**
     * Any unknown or misspelled attach name falls back to the head, the same default load uses
     * when attach is absent.
     */
    private static ModelPart part(HumanoidModel<?> model, String attach) {
        return switch (attach) {
            case "body" -> model.body;
            case "right_arm" -> model.rightArm;
            case "left_arm" -> model.leftArm;
            case "right_leg" -> model.rightLeg;
            case "left_leg" -> model.leftLeg;
            default -> model.head;
        };
    }

    private static void draw(Features features, Part part, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay, Look look, int color) {
        // "slim" parts draw only for slim arms, other non-null values only for wide arms;
        // returning here also skips all children.
        if (part.armModel != null && part.armModel.equals("slim") != look.slim()) return;
        // parts the armor covers
        if (look.helmet() && part.hideWith.contains("helmet")
                || look.backCovered() && part.hideWith.contains("back")) return;
        // slimPivot is used only for slim arms and only when the JSON gave one.
        float[] pivot = (look.slim() && part.slimPivot != null) ? part.slimPivot : part.pivot;
        float rx = part.rotation[0], ry = part.rotation[1], rz = part.rotation[2];
        // periodic sway: amp/speed/phase on one axis
        if (part.sway != null) {
            // With amp 10, speed 0.5, phase 0 and ageTicks 10, t is 0.5 and sin(2π·0.25) = 1, so
            // 10 degrees are added to the chosen axis.
            float t = look.ageTicks() / 20f;
            float a = part.sway.amp()
                    * (float) Math.sin(2 * Math.PI * (part.sway.speed() * t + part.sway.phase()));
            switch (part.sway.axis()) {
                case 0 -> rx += a;
                case 1 -> ry += a;
                default -> rz += a;
            }
        }
        pose.pushPose();
        // Pivots are in model pixels, 16 to a block unit: a pivot of [0, -8, 0] moves half a unit
        // up the y axis toward negative.
        pose.translate(pivot[0] / 16f, pivot[1] / 16f, pivot[2] / 16f);
        // JSON degrees, applied Z, Y, X
        if (rx != 0 || ry != 0 || rz != 0) {
            // Angles are converted from degrees to radians; the push above stays paired with the
            // pop at the end so siblings are not affected.
            pose.mulPose(new Quaternionf().rotationZYX(rz * Mth.DEG_TO_RAD, ry * Mth.DEG_TO_RAD, rx * Mth.DEG_TO_RAD));
        }
        int useLight = light;
        boolean translucent = color != -1;
        VertexConsumer consumer;
        // The pose is popped before returning to keep push and pop balanced; children of this part
        // are skipped too.
        if (part.skinTint && look.skin() == null) { pose.popPose(); return; } // no skin: skip rather than draw a wrong color
        // Uses the player's skin as texture with cutout-no-cull; SkinTint replaces the colour
        // passed to render with the face's grey, so a tint colour has no effect here.
        if (part.skinTint) consumer = new SkinTint(
                buffers.getBuffer(RenderType.entityCutoutNoCull(look.skin())), features);
        else if (part.glow)
        { consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(features.texture));
                // Packed block and sky light both at maximum, drawn with the emissive translucent
                // type.
                useLight = 0xF000F0; } // full bright
        else consumer = buffers.getBuffer(translucent
                ? RenderType.entityTranslucent(features.texture)
                : RenderType.entityCutoutNoCull(features.texture));
        // Children receive the original light, not the full-bright value, so a glowing parent does
        // not make its children glow.
        part.cubes.render(pose, consumer, useLight, overlay, color);
        for (Part child : part.children) draw(features, child, pose, buffers, light, overlay, look, color);
        pose.popPose();
    }

    /**
     * Draws a part with the player's skin: every vertex samples one fixed skin UV, and each face is
     * coloured by the average grey of its area in the feature texture's grey map.
     */
    private static final class SkinTint implements VertexConsumer {
        /** The fixed skin pixel every vertex samples. */
        private static final float SKIN_U = 9.5f / 64f, SKIN_V = 27f / 128f;

        /**
         * quad keeps position, UV and normal of the pending vertices, packed keeps their overlay
         * and light pairs, and count is the slot for the next vertex.
         */
        private final VertexConsumer delegate;
        private final Features features;
        private final float[][] quad = new float[4][];
        private final int[] packed = new int[8];
        private int count;

        SkinTint(VertexConsumer delegate, Features features) {
            this.delegate = delegate;
            this.features = features;
        }

        @Override
        public void addVertex(float x, float y, float z, int color, float u, float v,
                int overlayUV, int lightUV, float nx, float ny, float nz) {
            // A fresh array per vertex, so later vertices never overwrite earlier ones in the
            // pending quad.
            quad[count] = new float[] {x, y, z, u, v, nx, ny, nz};
            packed[count * 2] = overlayUV;
            packed[count * 2 + 1] = lightUV;
            // Nothing reaches the delegate until four vertices arrive; the incoming colour is
            // dropped and the whole quad is emitted with one grey.
            if (++count < 4) return;
            count = 0;
            int g = faceGrey();
            for (int i = 0; i < 4; i++) {
                float[] q = quad[i];
                // The grey goes into all three colour channels with full alpha: grey 125 gives
                // 0xFF7D7D7D.
                delegate.addVertex(q[0], q[1], q[2], 0xFF000000 | (g << 16) | (g << 8) | g,
                        SKIN_U, SKIN_V, packed[i * 2], packed[i * 2 + 1], q[5], q[6], q[7]);
            }
        }

        /** Average grey of the quad's UV bounding box in the grey map; no grey map -> white. */
        private int faceGrey() {
            if (features.grey == null) return 255;
            // Bounding box of the quad's original UVs, which still point into the feature texture
            // and hence the grey map.
            float minU = Float.MAX_VALUE, minV = Float.MAX_VALUE, maxU = -Float.MAX_VALUE, maxV = -Float.MAX_VALUE;
            for (float[] q : quad) {
                minU = Math.min(minU, q[3]); maxU = Math.max(maxU, q[3]);
                minV = Math.min(minV, q[4]); maxV = Math.max(maxV, q[4]);
            }
            // The 0.01 nudge keeps a UV lying exactly on a pixel edge from pulling in the
            // neighbour; each range is at least one pixel and clamped to the map. For width 64 and
            // u from 0.25 to 0.5, x0 is 16 and x1 is 32, covering columns 16 to 31.
            int x0 = Math.max(0, (int) Math.floor(minU * features.width + 0.01f));
            int x1 = Math.min(features.width, Math.max(x0 + 1, (int) Math.ceil(maxU * features.width - 0.01f)));
            int y0 = Math.max(0, (int) Math.floor(minV * features.height + 0.01f));
            int y1 = Math.min(features.height, Math.max(y0 + 1, (int) Math.ceil(maxV * features.height - 0.01f)));
            int sum = 0;
            int n = 0;
            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) {
                    int g = features.grey[y * features.width + x];
                    if (g < 0) continue; // transparent
                    sum += g;
                    n++;
                }
            }
            // no opaque pixel: white
            return n == 0 ? 255 : Math.min(255, sum / n);
        }

        /**
         * The single-value calls pass straight through to the delegate and bypass the quad
         * buffering and grey colouring.
         */
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            delegate.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            delegate.setColor(r, g, b, a);
            return this;
        }

        /**
         * Any UV is replaced by the fixed skin pixel, matching what the buffered path emits.
         */
        @Override
        public VertexConsumer setUv(float u, float v) {
            delegate.setUv(SKIN_U, SKIN_V);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            delegate.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            delegate.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            delegate.setNormal(x, y, z);
            return this;
        }
    }
}
