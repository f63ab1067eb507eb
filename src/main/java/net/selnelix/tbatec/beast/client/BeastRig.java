/*
 * Reads one species' rig description from a JSON resource on the classpath and exposes its visual
 * settings as public fields. These cover coats, look limits, bone visibility, spring tail chains,
 * animation clips, anchors and segmented-body waves. `load` finds the resource and hands the
 * parsed object to the constructor, which fills every field once. `coat` then picks a beast's
 * variant from its UUID using the weights worked out there.
 */
package net.selnelix.tbatec.beast.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

/** A beast rig descriptor, loaded from {@code assets/tbatec/beast_rigs/<id>.json}. */
public final class BeastRig {

    /**
     * Built from an `anchors` entry of the form `{bone, offset:[x,y,z]}`; the offset is kept as
     * three floats.
     */
    public record Anchor(String bone, float x, float y, float z) {}

    /** One oscillation for a segmented body part; {@code axis} 0–2 are the x/y/z rotation axes, 3–5 the
     *  ox/oy/oz offsets. */
    public record Proc(String type, int axis, float speed, float amp, float phase) {}

    /**
     * Species id; it also forms the resource file name in `load`.
     */
    public final String id;
    public final float scale;
    public final boolean glow;
    /**
     * Every key of the `variants` object, special ones included; `coats` holds only the rollable
     * subset.
     */
    public final Set<String> variants = new HashSet<>();
    public final Set<String> glowVariants = new HashSet<>();
    /**
     * Parallel to `coatWeights`: index i of both lists refers to the same variant, in the JSON key
     * order.
     */
    public final List<String> coats = new ArrayList<>();
    public final List<Integer> coatWeights = new ArrayList<>();
    public final int baseCoat;
    /** per-part pair of look angles. */
    public final Map<String, float[]> look = new LinkedHashMap<>();
    public final Map<String, String> show = new LinkedHashMap<>();
    /**
     * Each inner list is one chain of bone names in JSON order.
     */
    public final List<List<String>> tails = new ArrayList<>();
    public final Set<String> clips = new HashSet<>();
    public final Map<String, Float> clipLength = new LinkedHashMap<>();
    /**
     * Clips whose names start with `idle_`, in listed order; they are also in `clips`.
     */
    public final List<String> fidgets = new ArrayList<>();
    public final boolean sleepTexture;
    public final Map<String, Anchor> anchors = new LinkedHashMap<>();
    /** Segmented body part: the named part (null = no segments). */
    public final String segmentPart;
    /** Optional part name for the tail segment. */
    public final String tailPart;
    /**
     * Zero when there is no `segments` object, which makes `segmented()` false.
     */
    public final int segmentCount;
    public final float segmentSpacing;
    public final float phaseStep;
    public final String wave;
    public final float waveAmp;
    public final float waveLength;
    public final float pulse;
    /** Named animation sets applied per segment. */
    public final Map<String, List<Proc>> segmentAnims = new LinkedHashMap<>();

    /**
     * Listed in `variants` but skipped when building the coat lists, so these are never drawn by
     * `coat`.
     */
    private static final Set<String> SPECIAL = Set.of("corrupted", "devourer", "elder");

    /** The coat worn by one beast: {@code null} = the base texture, else a variant name. Deterministic
     *  from the uuid and a weighted draw over the base coat and the variant weights. */
    public @Nullable String coat(UUID uuid) {
        // With no rollable variants every beast wears the base texture.
        if (coats.isEmpty()) return null;
        int total = baseCoat;
        for (int w : coatWeights) total += w;
        // Mixes both UUID halves; `floorMod` keeps the roll in 0..total-1 even for a negative
        // hash. A total of zero makes `floorMod` throw `ArithmeticException`.
        long h = uuid.getMostSignificantBits() * 31 + uuid.getLeastSignificantBits();
        h ^= h >>> 29;
        int roll = (int) Math.floorMod(h, (long) total);
        // Example: two variants at default weight 20 and base 60 give a total of 100. A roll below
        // 60 gives null, 60–79 the first variant, 80–99 the second.
        if (roll < baseCoat) return null;
        roll -= baseCoat;
        for (int i = 0; i < coats.size(); i++) {
            roll -= coatWeights.get(i);
            if (roll < 0) return coats.get(i);
        }
        return null;
    }

    public boolean segmented() {
        return segmentPart != null && segmentCount > 0;
    }

    /**
     * Every entry in `variants` must be an object with a boolean `glow`, and every `look` value
     * must be an array of at least two numbers; other top-level keys are optional.
     */
    private BeastRig(String id, JsonObject j) {
        this.id = id;
        this.scale = j.has("scale") ? j.get("scale").getAsFloat() : 1.0f;
        this.glow = j.has("glow") && j.get("glow").getAsBoolean();
        if (j.has("variants")) {
            for (var e : j.getAsJsonObject("variants").entrySet()) {
                variants.add(e.getKey());
                if (e.getValue().getAsJsonObject().get("glow").getAsBoolean()) glowVariants.add(e.getKey());
            }
        }
        // The `coats` object maps variant names to weights; the empty-string key sets the base
        // weight.
        JsonObject weights = j.has("coats") ? j.getAsJsonObject("coats") : new JsonObject();
        int coated = 0;
        for (String variant : j.has("variants") ? j.getAsJsonObject("variants").keySet() : Set.<String>of()) {
            if (SPECIAL.contains(variant)) continue; // special variants are never rolled as coats
            int w = weights.has(variant) ? weights.get(variant).getAsInt() : 20;
            coats.add(variant);
            coatWeights.add(w);
            coated += w;
        }
        // Without an explicit base the base fills the weights up to 100, but never drops below 40.
        // Five variants at 20 each sum to 100 and give a base of 40, a total of 140.
        this.baseCoat = weights.has("") ? weights.get("").getAsInt() : Math.max(40, 100 - coated);
        if (j.has("look")) {
            for (var e : j.getAsJsonObject("look").entrySet()) {
                var a = e.getValue().getAsJsonArray();
                look.put(e.getKey(), new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat()});
            }
        }
        if (j.has("show")) {
            for (var e : j.getAsJsonObject("show").entrySet()) {
                show.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (j.has("tails")) {
            for (var chain : j.getAsJsonArray("tails")) {
                List<String> c = new ArrayList<>();
                for (var name : chain.getAsJsonArray()) c.add(name.getAsString());
                tails.add(c);
            }
        }
        if (j.has("clips")) {
            for (var c : j.getAsJsonArray("clips")) {
                clips.add(c.getAsString());
                if (c.getAsString().startsWith("idle_")) fidgets.add(c.getAsString());
            }
        }
        if (j.has("clip_len")) {
            for (var e : j.getAsJsonObject("clip_len").entrySet()) {
                clipLength.put(e.getKey(), e.getValue().getAsFloat());
            }
        }
        this.sleepTexture = j.has("sleep_tex") && j.get("sleep_tex").getAsBoolean();
        if (j.has("anchors")) {
            for (var e : j.getAsJsonObject("anchors").entrySet()) {
                var a = e.getValue().getAsJsonObject();
                var off = a.getAsJsonArray("offset");
                anchors.put(e.getKey(), new Anchor(a.get("bone").getAsString(),
                        off.get(0).getAsFloat(), off.get(1).getAsFloat(), off.get(2).getAsFloat()));
            }
        }
        // `part`, `count` and `spacing` are required inside `segments`; the remaining wave
        // settings fall back to defaults.
        if (j.has("segments")) {
            JsonObject seg = j.getAsJsonObject("segments");
            this.segmentPart = seg.get("part").getAsString();
            this.tailPart = seg.has("tail") ? seg.get("tail").getAsString() : null;
            this.segmentCount = seg.get("count").getAsInt();
            this.segmentSpacing = seg.get("spacing").getAsFloat();
            this.phaseStep = seg.has("phase_step") ? seg.get("phase_step").getAsFloat() : 0.6f;
            this.wave = seg.has("wave") ? seg.get("wave").getAsString() : "none";
            this.waveAmp = seg.has("wave_amp") ? seg.get("wave_amp").getAsFloat() : 0.0f;
            this.waveLength = seg.has("wave_length") ? seg.get("wave_length").getAsFloat() : 8.0f;
            this.pulse = seg.has("pulse") ? seg.get("pulse").getAsFloat() : 0.0f;
        } else {
            this.segmentPart = null;
            this.tailPart = null;
            this.segmentCount = 0;
            this.segmentSpacing = 0.0f;
            this.phaseStep = 0.0f;
            this.wave = "none";
            this.waveAmp = 0.0f;
            this.waveLength = 8.0f;
            this.pulse = 0.0f;
        }
        if (j.has("segment_anims")) {
            for (var e : j.getAsJsonObject("segment_anims").entrySet()) {
                List<Proc> procs = new ArrayList<>();
                for (var p : e.getValue().getAsJsonArray()) {
                    JsonObject o = p.getAsJsonObject();
                    // Missing or unrecognised axis strings map to 0, the x rotation axis.
                    String axis = o.has("axis") ? o.get("axis").getAsString() : "x";
                    procs.add(new Proc(
                            o.get("type").getAsString(),
                            switch (axis) {
                                case "y" -> 1;
                                case "z" -> 2;
                                case "ox" -> 3;
                                case "oy" -> 4;
                                case "oz" -> 5;
                                default -> 0;
                            },
                            optFloat(o, "speed", 1.0f),
                            optFloat(o, "amp", 1.0f),
                            optFloat(o, "phase", 0.0f)));
                }
                // A later entry with the same key would replace an earlier one; `LinkedHashMap`
                // keeps the first-seen order.
                segmentAnims.put(e.getKey(), procs);
            }
        }
    }

    private static float optFloat(JsonObject o, String key, float fallback) {
        return o.has(key) ? o.get(key).getAsFloat() : fallback;
    }

    /**
     * Both a missing resource and a read failure surface as `IllegalStateException`; malformed
     * JSON surfaces as Gson's own runtime exception.
     */
    public static BeastRig load(String id) {
        String path = "/assets/tbatec/beast_rigs/" + id + ".json";
        try (var in = BeastRig.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing beast rig " + path);
            return new BeastRig(id, JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable beast rig " + path, e);
        }
    }
}
