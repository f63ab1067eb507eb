// Stand-in for Minecraft's DataProvider (TBATEC build, stubs/): a generator that writes files through a CachedOutput.
package net.minecraft.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        // Runs on the calling thread through Runnable::run, so the work is finished on return,
        // unlike Minecraft, which writes on a background executor.
        return CompletableFuture.runAsync(() -> {
            try {
                String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(sortKeys(json));
                output.writeIfNeeded(path, (text + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new java.io.UncheckedIOException("Failed to save file to " + path, e);
            }
        }, Runnable::run);
    }

    private static JsonElement sortKeys(JsonElement json) {
        if (json.isJsonObject()) {
            com.google.gson.JsonObject sorted = new com.google.gson.JsonObject();
            json.getAsJsonObject().entrySet().stream().sorted(java.util.Map.Entry.comparingByKey())
                    .forEach(e -> sorted.add(e.getKey(), sortKeys(e.getValue())));
            return sorted;
        }
        if (json.isJsonArray()) {
            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            json.getAsJsonArray().forEach(e -> array.add(sortKeys(e)));
            return array;
        }
        return json;
    }
}
