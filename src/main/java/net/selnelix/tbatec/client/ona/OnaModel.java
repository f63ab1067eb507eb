/*
 * Parses a JSON skeletal model into a texture list, an indexed bone array and a name-keyed map of
 * animations, and samples keyframe tracks at a given time. parse reads textures, then bones (with
 * faces flattened into 24-float blocks), then builds the model, whose constructor links each bone
 * under its parent index, and only then reads animations, tracks and events into anims. find walks
 * a dotted name path down those parent links. sample picks the keyframes around a time and blends
 * them by linear, Catmull-Rom, Bezier or step interpolation.
 */
package net.selnelix.tbatec.client.ona;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * An Ona model: the bone/face hierarchy plus skeletal animations, parsed from JSON.
 */
public final class OnaModel {

    /**
     * parse maps the JSON strings "loop" and "hold" to LOOP and HOLD; any other string becomes
     * ONCE.
     */
    enum Loop {LOOP, ONCE, HOLD}

    // Ona keyframe layout:
    //   [0] time, [1] interpolation mode, [2..4] value,
    //   [5..7] left handle time offsets, [8..10] left handle value offsets,
    //   [11..13] right handle time offsets, [14..16] right handle value offsets
    // interpolation mode: 0 linear, 1 catmullrom, 2 bezier, 3 step
    static final int STRIDE = 24;
    /**
     * These codes sit as floats in slot [1] of each keyframe, and sample casts that slot to int
     * before comparing.
     */
    static final int LINEAR = 0, CATMULLROM = 1, BEZIER = 2, STEP = 3;

    /**
     * index always equals the bone's position in the bones array, because parse passes its loop
     * counter; children starts empty and is filled by the OnaModel constructor.
     */
    static final class Bone {
        final int index;
        final String name;
        final int parent; // -1 for root bones
        final float[] pivot;
        final float[] rot;   // rest rotation
        final boolean visible;
        final String parentType; // null when absent
        /**
         * Face f occupies faces[f * 24] through faces[f * 24 + 23].
         */
        final float[] faces;     // 24 floats per face
        final List<Bone> children = new ArrayList<>();

        Bone(int index, String name, int parent, float[] pivot, float[] rot,
                boolean visible, String parentType, float[] faces) {
            this.index = index;
            this.name = name;
            this.parent = parent;
            this.pivot = pivot;
            this.rot = rot;
            this.visible = visible;
            this.parentType = parentType;
            this.faces = faces;
        }
    }

    /**
     * keys must be sorted by ascending time in slot [0], because sample scans forward and stops at
     * the first key later than t.
     */
    static final class Track {
        final int bone, channel;
        final float[][] keys; // one float array per keyframe

        Track(int bone, int channel, float[][] keys) {
            this.bone = bone;
            this.channel = channel;
            this.keys = keys;
        }
    }

    static final class Anim {
        final String name;
        final Loop loop;
        final float length;
        final boolean override;
        final Track[] tracks;
        final float[] eventTimes;
        final String[] events;

        Anim(String name, Loop loop, float length, boolean override,
                Track[] tracks, float[] eventTimes, String[] events) {
            this.name = name;
            this.loop = loop;
            this.length = length;
            this.override = override;
            this.tracks = tracks;
            this.eventTimes = eventTimes;
            this.events = events;
        }
    }

    final String[] textures;
    final Bone[] bones;
    final Map<String, Anim> anims = new HashMap<>();

    /**
     * Linking runs only after every Bone exists, so a parent may come later in the array than its
     * child; each parent index must be below bones.length, and children keep array order.
     */
    private OnaModel(String[] textures, Bone[] bones) {
        this.textures = textures;
        this.bones = bones;
        for (Bone b : bones) {
            if (b.parent >= 0) {
                bones[b.parent].children.add(b);
            }
        }
    }

    static OnaModel load(ResourceManager rm, ResourceLocation id) throws IOException {
        try (Reader r = rm.openAsReader(id)) {
            return parse(r);
        }
    }

    /**
     * Every key read here except parentType must be present with the expected JSON type, otherwise
     * Gson's accessors throw or return null and parsing fails.
     */
    public static OnaModel parse(Reader r) {
        JsonObject root = JsonParser.parseReader(r).getAsJsonObject();

        JsonArray texArr = root.getAsJsonArray("textures");
        String[] textures = new String[texArr.size()];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = texArr.get(i).getAsJsonObject().get("name").getAsString();
        }

        JsonArray boneArr = root.getAsJsonArray("bones");
        Bone[] bones = new Bone[boneArr.size()];
        for (int i = 0; i < bones.length; i++) {
            JsonObject bo = boneArr.get(i).getAsJsonObject();
            JsonArray fa = bo.getAsJsonArray("faces");
            // Each face array must hold at least 24 numbers; entries past index 23 are ignored.
            float[] faces = new float[fa.size() * 24];
            for (int f = 0; f < fa.size(); f++) {
                JsonArray fo = fa.get(f).getAsJsonArray();
                for (int k = 0; k < 24; k++) {
                    faces[f * 24 + k] = fo.get(k).getAsFloat();
                }
            }
            bones[i] = new Bone(
                    i,
                    bo.get("name").getAsString(),
                    bo.get("parent").getAsInt(),
                    vec(bo.getAsJsonArray("pivot")),
                    vec(bo.getAsJsonArray("rot")),
                    bo.get("visible").getAsBoolean(),
                    bo.has("parentType") ? bo.get("parentType").getAsString() : null,
                    faces
            );
        }

        OnaModel model = new OnaModel(textures, bones);

        for (JsonElement e : root.getAsJsonArray("animations")) {
            JsonObject ao = e.getAsJsonObject();
            List<Track> tracks = new ArrayList<>();
            for (JsonElement te : ao.getAsJsonArray("tracks")) {
                JsonObject to = te.getAsJsonObject();
                JsonArray ka = to.getAsJsonArray("keys");
                float[][] keys = new float[ka.size()][];
                for (int k = 0; k < keys.length; k++) {
                    // Keyframes keep whatever length the JSON gives, but sample reads up to index
                    // 16 for Bezier keys and up to index 4 for the rest.
                    keys[k] = vec(ka.get(k).getAsJsonArray());
                }
                tracks.add(new Track(to.get("bone").getAsInt(),
                        to.get("channel").getAsInt(), keys));
            }

            JsonArray ea = ao.getAsJsonArray("events");
            float[] eventTimes = new float[ea.size()];
            String[] eventNames = new String[ea.size()];
            for (int i = 0; i < eventTimes.length; i++) {
                JsonArray ev = ea.get(i).getAsJsonArray();
                eventTimes[i] = ev.get(0).getAsFloat();
                eventNames[i] = ev.get(1).getAsString();
            }

            Loop loop = switch (ao.get("loop").getAsString()) {
                case "loop" -> Loop.LOOP;
                case "hold" -> Loop.HOLD;
                default -> Loop.ONCE;
            };

            String name = ao.get("name").getAsString();
            // When two animations share a name, the one later in the array replaces the earlier in
            // anims.
            model.anims.put(name, new Anim(
                    name, loop, ao.get("length").getAsFloat(),
                    ao.get("override").getAsBoolean(),
                    tracks.toArray(new Track[0]), eventTimes, eventNames));
        }
        return model;
    }

    /**
     * Copies every element of a JSON number array into a float array of the same length.
     */
    private static float[] vec(JsonArray a) {
        float[] v = new float[a.size()];
        for (int i = 0; i < v.length; i++) {
            v[i] = a.get(i).getAsFloat();
        }
        return v;
    }

    /** Resolves a dotted path (e.g. "mach.main.wheels") to a bone index, or -1. */
    int find(String path) {
        // Starting at -1 limits the first segment to root bones; each later segment must name a
        // child of the bone just found, and the first sibling in array order with that name wins.
        // For "a.b" with root bone "a" at index 0, the next search only looks at bones whose
        // parent is 0.
        int parent = -1;
        for (String seg : path.split("\\.")) {
            int idx = -1;
            for (Bone b : bones) {
                if (b.parent == parent && b.name.equals(seg)) {
                    idx = b.index;
                    break;
                }
            }
            if (idx < 0) {
                return -1;
            }
            parent = idx;
        }
        return parent;
    }

    /** Samples a track's three values into out[0..2] at time t. */
    static void sample(float[][] keys, float t, float[] out) {
        // i ends as the last key with time at most t plus a 1e-5 tolerance, or -1 if t precedes
        // every key. With keys at 0, 1, 2 and t = 1.5, i is 1, so a is the key at 1 and b the key
        // at 2.
        int i = -1;
        for (int k = 0; k < keys.length && keys[k][0] <= t + 1.0E-5f; k++) {
            i = k;
        }
        float[] a = i >= 0 ? keys[i] : null;
        float[] b = i + 1 < keys.length ? keys[i + 1] : null;

        // keys must be non-empty: with no keys both a and b are null and copy fails.
        if (a == null) { // before the first key
            copy(b, out);
            return;
        }
        // After the last key, on an exact hit, or when a is STEP, a's value is held unchanged.
        if (b == null || Math.abs(a[0] - t) < 1.0E-5f || (int) a[1] == STEP) {
            copy(a, out);
            return;
        }
        // u is the fraction of the way from a to b; in the example above it is (1.5 - 1) / (2 - 1)
        // = 0.5.
        float u = (t - a[0]) / (b[0] - a[0]);

        int ra = (int) a[1], rb = (int) b[1];
        // A linear key followed by a linear or step key blends straight; a step key after b does
        // not affect the segment leading into it.
        if ((ra == LINEAR && (rb == LINEAR || rb == STEP))) {
            for (int c = 0; c < 3; c++) {
                out[c] = a[2 + c] + (b[2 + c] - a[2 + c]) * u;
            }
        } else if (ra == CATMULLROM || rb == CATMULLROM) {
            // At the ends of the track the missing neighbour is replaced by the segment's own
            // endpoint, so pre equals a on the first segment and post equals b on the last.
            float[] pre = i > 0 ? keys[i - 1] : a;
            float[] post = i + 2 < keys.length ? keys[i + 2] : b;
            for (int c = 0; c < 3; c++) {
                out[c] = catmullRom(u, pre[2 + c], a[2 + c], b[2 + c], post[2 + c]);
            }
        } else if (ra == BEZIER || rb == BEZIER) {
            for (int c = 0; c < 3; c++) {
                // Handle offsets (time, value) relative to their key.
                float ht0 = ra == BEZIER ? a[11 + c] : 0f;
                float hv0 = ra == BEZIER ? a[14 + c] : 0f;
                float ht1 = rb == BEZIER ? b[5 + c] : 0f;
                float hv1 = rb == BEZIER ? b[8 + c] : 0f;
                out[c] = bezier(t, a[0], a[2 + c], a[0] + ht0, a[2 + c] + hv0,
                        b[0] + ht1, b[2 + c] + hv1, b[0], b[2 + c]);
            }
        } else {
            // Any remaining pair of mode codes that matched none of the cases above falls back to
            // a straight blend.
            for (int c = 0; c < 3; c++) {
                out[c] = a[2 + c] + (b[2 + c] - a[2 + c]) * u;
            }
        }
    }

    private static void copy(float[] k, float[] out) {
        out[0] = k[2];
        out[1] = k[3];
        out[2] = k[4];
    }

    /** Uniform (tension 0) Catmull-Rom between p1 and p2 at u in [0,1]. */
    private static float catmullRom(float u, float p0, float p1, float p2, float p3) {
        // Tangents are half the neighbour differences, so u = 0 gives p1 and u = 1 gives p2. For
        // points 0, 0, 1, 1 at u = 0.5, both tangents are 0.5 and the terms -0.125 + 0.375 + 0.25
        // + 0 give 0.5.
        float m1 = (p2 - p0) * 0.5f;
        float m2 = (p3 - p1) * 0.5f;
        float u2 = u * u;
        float u3 = u * u2;
        return (2f * p1 - 2f * p2 + m1 + m2) * u3
                + (-3f * p1 + 3f * p2 - 2f * m1 - m2) * u2
                + m1 * u
                + p1;
    }

    /** Cubic bezier (time, value) timeline; solves the time axis, evaluates value. */
    private static float bezier(float t, float t0, float v0, float t1c, float v1c,
            float t2c, float v2c, float t3, float v3) {
        // Bisects the curve parameter s until the time curve reaches t, which assumes time rises
        // steadily with s; 30 halvings shrink the interval to 2^-30, and the value curve is then
        // evaluated at that same s.
        float lo = 0f, hi = 1f, s = 0.5f;
        for (int i = 0; i < 30; i++) {
            s = 0.5f * (lo + hi);
            if (cubic(s, t0, t1c, t2c, t3) < t) {
                lo = s;
            } else {
                hi = s;
            }
        }
        return cubic(s, v0, v1c, v2c, v3);
    }

    /**
     * Cubic Bezier in Bernstein form: s = 0 gives p0 and s = 1 gives p3.
     */
    private static float cubic(float s, float p0, float p1, float p2, float p3) {
        float u = 1f - s;
        return u * u * u * p0 + 3f * u * u * s * p1 + 3f * u * s * s * p2 + s * s * s * p3;
    }
}
