// Stand-in for Minecraft's TranslatableContents (TBATEC build, stubs/): a translation key with arguments, resolved through Language.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public Object[] getArgs() { return args; }

    /**
     * The template is looked up and parsed again on every visit. The game caches the parts for
     * each language, so here a language change shows at once, and each visit costs a full parse.
     */
    private List<FormattedText> decompose() {
        Language language = Language.getInstance();
        String template = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        try {
            List<FormattedText> parts = new ArrayList<>();
            decomposeTemplate(template, parts);
            return parts;
        } catch (TranslatableFormatException e) {
            return List.of(FormattedText.of(template));
        }
    }

    private void decomposeTemplate(String template, List<FormattedText> parts) {
        Matcher matcher = FORMAT_PATTERN.matcher(template);
        int next = 0;
        int position = 0;
        while (matcher.find(position)) {
            int start = matcher.start();
            int end = matcher.end();
            if (start > position) {
                String text = template.substring(position, start);
                if (text.indexOf('%') != -1) throw new TranslatableFormatException(this, "unsupported format: '" + text + "'");
                parts.add(FormattedText.of(text));
            }
            String type = matcher.group(2);
            String whole = template.substring(start, end);
            if ("%".equals(type) && "%%".equals(whole)) {
                parts.add(FormattedText.of("%"));
            } else {
                if (!"s".equals(type)) throw new TranslatableFormatException(this, "unsupported format: '" + whole + "'");
                String index = matcher.group(1);
                int i = index != null ? Integer.parseInt(index) - 1 : next++;
                parts.add(getArgument(i));
            }
            position = end;
        }
        if (position < template.length()) {
            String rest = template.substring(position);
            if (rest.indexOf('%') != -1) throw new TranslatableFormatException(this, "unsupported format: '" + rest + "'");
            parts.add(FormattedText.of(rest));
        }
    }

    private FormattedText getArgument(int index) {
        if (index < 0 || index >= args.length) throw new TranslatableFormatException(this, index);
        Object arg = args[index];
        if (arg instanceof Component component) return component;
        return arg == null ? FormattedText.of("null") : FormattedText.of(arg.toString());
    }

    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() { return 31 * (31 * key.hashCode() + Objects.hashCode(fallback)) + Arrays.hashCode(args); }

    /**
     * Leaves out the fallback, which the game's toString includes when it is set.
     */
    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
