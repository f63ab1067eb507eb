// Stand-in for Minecraft's SharedSuggestionProvider (TBATEC build, stubs/): suggestion helpers of a command source.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {

    boolean hasPermission(int level);

    static boolean matchesSubStr(String input, String candidate) {
        for (int i = 0; !candidate.startsWith(input, i); i++) {
            int dot = candidate.indexOf('.', i);
            int underscore = candidate.indexOf('_', i);
            if (Math.max(dot, underscore) < 0) return false;
            i = dot >= 0 && underscore >= 0 ? Math.min(dot, underscore) : dot >= 0 ? dot : underscore;
        }
        return true;
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : strings) if (matchesSubStr(remaining, s.toLowerCase(Locale.ROOT))) builder.suggest(s);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> strings, SuggestionsBuilder builder) {
        return suggest((Iterable<String>) strings::iterator, builder);
    }
}
