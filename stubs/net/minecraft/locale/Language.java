// Stand-in for Minecraft's Language (TBATEC build, stubs/): translation keys to text; the launcher injects the lang files.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    private static final Pattern UNSUPPORTED_FORMAT_PATTERN = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    /**
     * Until inject runs, the instance holds no translations, so getOrDefault(key) returns the key
     * itself; Minecraft's own starting instance is loaded from its bundled English language file.
     */
    private static volatile Language instance = of(Map.of());

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public static Language of(Map<String, String> translations) {
        Map<String, String> table = Map.copyOf(translations);
        return new Language() {
            public String getOrDefault(String key, String defaultValue) { return table.getOrDefault(key, defaultValue); }
            public boolean has(String key) { return table.containsKey(key); }
            public FormattedCharSequence getVisualOrder(FormattedText text) {
                List<FormattedCharSequence> parts = new ArrayList<>();
                text.visit((style, content) -> {
                    parts.add(FormattedCharSequence.forward(content, style));
                    return java.util.Optional.empty();
                }, net.minecraft.network.chat.Style.EMPTY);
                return FormattedCharSequence.composite(parts);
            }
        };
    }

    public static void loadFromJson(InputStream stream, BiConsumer<String, String> output) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            String value = UNSUPPORTED_FORMAT_PATTERN.matcher(e.getValue().getAsString()).replaceAll("%$1s");
            output.accept(e.getKey(), value);
        }
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);

    public abstract FormattedCharSequence getVisualOrder(FormattedText text);
}
