// Stand-in for GeckoLib's GeckoLibCache (TBATEC build, stubs/): geo models and animation files, read from the client resource
// manager (or the classpath's assets/ when no client runs) the first time each location is asked for, and kept by location.
// Only the bone tree and clip lengths/loop types are read: keyframes are not applied.
package software.bernie.geckolib.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.loading.object.BakedAnimations;

public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedAnimations> ANIMATIONS = new HashMap<>();
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();

    private GeckoLibCache() {
    }

    @Nullable
    public static BakedGeoModel model(ResourceLocation location) {
        BakedGeoModel model = MODELS.get(location);
        if (model == null) {
            JsonObject json = read(location);
            if (json == null) return null;
            model = bakeModel(location, json);
            MODELS.put(location, model);
        }
        return model;
    }

    @Nullable
    public static BakedAnimations animations(ResourceLocation location) {
        BakedAnimations animations = ANIMATIONS.get(location);
        if (animations == null) {
            JsonObject json = read(location);
            if (json == null) return null;
            animations = bakeAnimations(json);
            ANIMATIONS.put(location, animations);
        }
        return animations;
    }

    @Nullable
    private static JsonObject read(ResourceLocation location) {
        try (InputStream in = open(location)) {
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Unable to read GeckoLib file " + location + ": " + e.getMessage(), e);
        }
    }

    @Nullable
    private static InputStream open(ResourceLocation location) throws IOException {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            Optional<Resource> resource = minecraft.getResourceManager().getResource(location);
            return resource.isPresent() ? resource.get().open() : null;
        }
        // The classpath fallback is stub-only. In GeckoLib, models and animations come only from
        // the client's resource reload.
        return GeckoLibCache.class.getClassLoader()
                .getResourceAsStream("assets/" + location.getNamespace() + "/" + location.getPath());
    }

    private static BakedGeoModel bakeModel(ResourceLocation location, JsonObject json) {
        JsonObject geometry = null;
        if (json.has("minecraft:geometry")) {
            geometry = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        } else {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getKey().startsWith("geometry.") && entry.getValue().isJsonObject()) geometry = entry.getValue().getAsJsonObject();
            }
        }
        if (geometry == null) throw new IllegalStateException("No geometry in " + location);
        JsonObject description = geometry.has("description") ? geometry.getAsJsonObject("description") : new JsonObject();
        String identifier = description.has("identifier") ? description.get("identifier").getAsString() : location.toString();
        double texW = number(description, "texture_width", number(geometry, "texturewidth", 64));
        double texH = number(description, "texture_height", number(geometry, "textureheight", 64));
        Map<String, JsonObject> boneJson = new LinkedHashMap<>();
        if (geometry.has("bones")) {
            for (JsonElement e : geometry.getAsJsonArray("bones")) {
                JsonObject bone = e.getAsJsonObject();
                boneJson.put(bone.get("name").getAsString(), bone);
            }
        }
        Map<String, GeoBone> baked = new LinkedHashMap<>();
        List<GeoBone> roots = new ArrayList<>();
        for (String name : boneJson.keySet()) bakeBone(name, boneJson, baked, roots);
        return new BakedGeoModel(List.copyOf(roots), new BakedGeoModel.ModelProperties(identifier, texW, texH));
    }

    private static GeoBone bakeBone(String name, Map<String, JsonObject> boneJson, Map<String, GeoBone> baked, List<GeoBone> roots) {
        GeoBone done = baked.get(name);
        if (done != null) return done;
        JsonObject json = boneJson.get(name);
        String parentName = json.has("parent") ? json.get("parent").getAsString() : null;
        GeoBone parent = parentName != null && boneJson.containsKey(parentName) ? bakeBone(parentName, boneJson, baked, roots) : null;
        GeoBone bone = new GeoBone(parent, name, json.has("mirror") && json.get("mirror").getAsBoolean(),
                json.has("inflate") ? json.get("inflate").getAsDouble() : null,
                json.has("neverRender") ? json.get("neverRender").getAsBoolean() : null,
                json.has("reset") ? json.get("reset").getAsBoolean() : null);
        Vec3 pivot = vec(json, "pivot");
        Vec3 rotation = vec(json, "rotation");
        bone.updatePivot((float) -pivot.x, (float) pivot.y, (float) pivot.z);
        bone.updateRotation((float) Math.toRadians(-rotation.x), (float) Math.toRadians(-rotation.y), (float) Math.toRadians(rotation.z));
        if (json.has("cubes")) {
            for (JsonElement e : json.getAsJsonArray("cubes")) {
                JsonObject cube = e.getAsJsonObject();
                // Cubes keep their raw origin, size, pivot and rotation. GeckoLib instead bakes
                // each cube into textured quads and converts its rotation to radians.
                bone.getCubes().add(new GeoCube(vec(cube, "origin"), vec(cube, "size"), vec(cube, "pivot"), vec(cube, "rotation"),
                        number(cube, "inflate", 0), cube.has("mirror") && cube.get("mirror").getAsBoolean()));
            }
        }
        baked.put(name, bone);
        if (parent != null) parent.getChildBones().add(bone);
        else roots.add(bone);
        return bone;
    }

    private static BakedAnimations bakeAnimations(JsonObject json) {
        Map<String, Animation> animations = new LinkedHashMap<>();
        JsonObject list = json.has("animations") ? json.getAsJsonObject("animations") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : list.entrySet()) {
            JsonObject clip = entry.getValue().getAsJsonObject();
            double seconds = clip.has("animation_length") ? clip.get("animation_length").getAsDouble() : keyframeLength(clip);
            animations.put(entry.getKey(), new Animation(entry.getKey(), seconds * 20.0, Animation.LoopType.fromJson(clip.get("loop"))));
        }
        return new BakedAnimations(animations, new HashMap<>());
    }

    // The last keyframe time (seconds) over every bone channel.
    private static double keyframeLength(JsonObject clip) {
        double max = 0;
        if (!clip.has("bones")) return max;
        for (Map.Entry<String, JsonElement> bone : clip.getAsJsonObject("bones").entrySet()) {
            if (!bone.getValue().isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> channel : bone.getValue().getAsJsonObject().entrySet()) {
                if (!channel.getValue().isJsonObject()) continue;
                for (String key : channel.getValue().getAsJsonObject().keySet()) {
                    try {
                        max = Math.max(max, Double.parseDouble(key));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return max;
    }

    private static Vec3 vec(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) return Vec3.ZERO;
        JsonArray array = json.getAsJsonArray(key);
        return new Vec3(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble());
    }

    private static double number(JsonObject json, String key, double fallback) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsDouble() : fallback;
    }
}
