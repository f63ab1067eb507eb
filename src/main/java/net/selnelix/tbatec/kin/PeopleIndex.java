/*
 * Reads the people index JSON bundled with the Kin rigs once and caches it for the lifetime of the
 * class. Each top-level key is a person type mapped to its variants, optional scale, optional clip
 * lengths and optional kit names. get() loads lazily on first use and falls back to a neutral
 * entry for unknown types, and variants() and kit() build on get().
 */
package net.selnelix.tbatec.kin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@code index.json} beside the Kin rigs: for each people type its rig
 * variants, scale, clip lengths (clips named {@code idle_*} become fidgets)
 * and the kit per variant.
 */
public final class PeopleIndex {

    /**
     * clipLength holds seconds per clip name; fidgets lists the clip names starting with "idle_";
     * kits maps a variant name to its kit name.
     */
    public record Entry(List<String> variants, float scale, Map<String, Float> clipLength,
                        List<String> fidgets, Map<String, String> kits) {}

    /**
     * Null until the first get(); volatile so a map published by one thread is seen whole by
     * others.
     */
    private static volatile Map<String, Entry> index;

    private PeopleIndex() {}

    /** Index entry for a type; unknown types get a neutral single-variant default. */
    public static Entry get(String personType) {
        // Reads the field once so the null check and lookup use the same map; two threads racing
        // on the first call may each load, and the last write is kept.
        Map<String, Entry> idx = index;
        if (idx == null) {
            idx = load();
            index = idx;
        }
        Entry e = idx.get(personType);
        // A fresh default is built per miss: one variant "0", scale 1, no clips, fidgets or kits.
        return e != null ? e : new Entry(List.of("0"), 1f, Map.of(), List.of(), Map.of());
    }

    public static int variants(String personType) {
        // Guarantees at least 1 even when an index entry lists no variants.
        return Math.max(1, get(personType).variants().size());
    }

    /** The kit the given variant renders in, or "" when the index names none. */
    public static String kit(String personType, int variant) {
        Entry e = get(personType);
        // floorMod wraps any int into range: variant -1 with variants ["a","b","c"] picks index 2,
        // "c".
        String name = e.variants().get(Math.floorMod(variant, e.variants().size()));
        return e.kits().getOrDefault(name, "");
    }

    private static Map<String, Entry> load() {
        Map<String, Entry> out = new HashMap<>();
        try (InputStream in = PeopleIndex.class.getResourceAsStream(
                "/assets/tbatec/kin_rigs/index.json")) {
            // A missing resource yields an empty map, which get() still caches, so every type gets
            // defaults.
            if (in == null) return out;
            for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                JsonObject o = t.getValue().getAsJsonObject();
                List<String> variants = new ArrayList<>();
                for (JsonElement v : o.getAsJsonArray("variants")) variants.add(v.getAsString());
                Map<String, Float> clips = new HashMap<>();
                List<String> fidgets = new ArrayList<>();
                if (o.has("clip_len")) {
                    for (Map.Entry<String, JsonElement> c : o.getAsJsonObject("clip_len").entrySet()) {
                        clips.put(c.getKey(), c.getValue().getAsFloat());
                        // Every clip key starting with "idle_", such as "idle_stretch", doubles as
                        // a fidget and keeps its length in clips.
                        if (c.getKey().startsWith("idle_")) fidgets.add(c.getKey());
                    }
                }
                Map<String, String> kits = new HashMap<>();
                if (o.has("kits")) {
                    for (Map.Entry<String, JsonElement> c : o.getAsJsonObject("kits").entrySet())
                        kits.put(c.getKey(), c.getValue().getAsString());
                }
                // Scale defaults to 1 when absent; variants and fidgets are wrapped unmodifiable.
                out.put(t.getKey(), new Entry(
                        Collections.unmodifiableList(variants),
                        o.has("scale") ? o.get("scale").getAsFloat() : 1f,
                        clips,
                        Collections.unmodifiableList(fidgets),
                        kits));
            }
        } catch (Exception ignored) {
            // No index: entities still load on neutral defaults.
        }
        // After a parse error partway, the types parsed before it are kept and later ones fall
        // back to defaults.
        return out;
    }
}
