// Stand-in for Minecraft's TagLoader (TBATEC build, stubs/): reads data/<ns>/<tags dir>/**.json (stacked, with "replace",
// nested "#tags", optional entries and NeoForge's "remove") and binds the result into a registry.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagLoader<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);
    private final Function<ResourceLocation, Optional<? extends T>> idToValue;
    private final String directory;

    public TagLoader(Function<ResourceLocation, Optional<? extends T>> idToValue, String directory) {
        this.idToValue = idToValue;
        this.directory = directory;
    }

    public record Entry(ResourceLocation id, boolean tag, boolean required) {
        static Entry parse(JsonElement json) {
            String text;
            boolean required = true;
            if (json.isJsonObject()) {
                JsonObject obj = json.getAsJsonObject();
                text = obj.get("id").getAsString();
                if (obj.has("required")) required = obj.get("required").getAsBoolean();
            } else {
                text = json.getAsString();
            }
            boolean tag = text.startsWith("#");
            return new Entry(ResourceLocation.parse(tag ? text.substring(1) : text), tag, required);
        }
    }

    private record Definition(List<Entry> values, List<Entry> removes) {
    }

    private Map<ResourceLocation, Definition> load(ResourceManager manager) {
        Map<ResourceLocation, Definition> out = new LinkedHashMap<>();
        String prefix = directory + "/";
        for (Map.Entry<ResourceLocation, List<Resource>> file : manager.listResourceStacks(directory, id -> id.getPath().endsWith(".json")).entrySet()) {
            ResourceLocation fileId = file.getKey();
            String path = fileId.getPath();
            ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(fileId.getNamespace(), path.substring(prefix.length(), path.length() - 5));
            List<Entry> values = new ArrayList<>();
            List<Entry> removes = new ArrayList<>();
            for (Resource resource : file.getValue().reversed()) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                        removes.clear();
                    }
                    if (json.has("values")) json.getAsJsonArray("values").forEach(e -> values.add(Entry.parse(e)));
                    if (json.has("remove")) json.getAsJsonArray("remove").forEach(e -> removes.add(Entry.parse(e)));
                } catch (IOException | RuntimeException e) {
                    LOGGER.error("Couldn't read tag list {} from {} in data pack {}", tagId, fileId, resource.sourcePackId(), e);
                }
            }
            out.put(tagId, new Definition(values, removes));
        }
        return out;
    }

    public Map<ResourceLocation, Collection<T>> loadAndBuild(ResourceManager manager) {
        Map<ResourceLocation, Definition> definitions = load(manager);
        Map<ResourceLocation, Collection<T>> built = new LinkedHashMap<>();
        Set<ResourceLocation> failed = new LinkedHashSet<>();
        for (ResourceLocation id : definitions.keySet()) build(id, definitions, built, failed, new LinkedHashSet<>());
        return built;
    }

    private Collection<T> build(ResourceLocation id, Map<ResourceLocation, Definition> definitions, Map<ResourceLocation, Collection<T>> built,
                                Set<ResourceLocation> failed, Set<ResourceLocation> visiting) {
        if (built.containsKey(id)) return built.get(id);
        if (failed.contains(id)) return null;
        Definition def = definitions.get(id);
        if (def == null || !visiting.add(id)) {
            failed.add(id);
            return null;
        }
        LinkedHashSet<T> values = new LinkedHashSet<>();
        boolean ok = true;
        for (Entry entry : def.values()) {
            Collection<T> found = resolve(entry, definitions, built, failed, visiting);
            if (found != null) values.addAll(found);
            else if (entry.required()) {
                LOGGER.error("Couldn't load tag {} of {}: missing {}{}", id, directory, entry.tag() ? "#" : "", entry.id());
                ok = false;
            }
        }
        for (Entry entry : def.removes()) {
            Collection<T> found = resolve(entry, definitions, built, failed, visiting);
            if (found != null) values.removeAll(found);
        }
        visiting.remove(id);
        if (!ok) {
            failed.add(id);
            return null;
        }
        List<T> list = List.copyOf(values);
        built.put(id, list);
        return list;
    }

    private Collection<T> resolve(Entry entry, Map<ResourceLocation, Definition> definitions, Map<ResourceLocation, Collection<T>> built,
                                  Set<ResourceLocation> failed, Set<ResourceLocation> visiting) {
        if (entry.tag()) return build(entry.id(), definitions, built, failed, visiting);
        Optional<? extends T> value = idToValue.apply(entry.id());
        return value.isPresent() ? List.of(value.get()) : null;
    }

    public static <T> Map<TagKey<T>, List<Holder<T>>> loadTagsFor(Registry<T> registry, ResourceManager manager) {
        ResourceKey<? extends Registry<T>> key = registry.key();
        TagLoader<Holder<T>> loader = new TagLoader<>(id -> registry.getHolder(ResourceKey.create(key, id)), Registries.tagsDirPath(key));
        Map<TagKey<T>, List<Holder<T>>> out = new HashMap<>();
        loader.loadAndBuild(manager).forEach((id, holders) -> out.put(TagKey.create(key, id), List.copyOf(holders)));
        return out;
    }

    public static <T> void bindTags(Registry<T> registry, ResourceManager manager) {
        Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
        registry.getTagNames().forEach(tag -> tags.put(tag, List.of()));
        tags.putAll(loadTagsFor(registry, manager));
        registry.bindTags(tags);
    }
}
