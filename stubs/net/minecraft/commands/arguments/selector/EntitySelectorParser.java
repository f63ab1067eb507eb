// Stand-in for Minecraft's EntitySelectorParser (TBATEC build, stubs/): reads @p/@a/@r/@s/@e/@n with [options], names and UUIDs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BiPredicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class EntitySelectorParser {
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID = new SimpleCommandExceptionType(
            Component.translatableWithFallback("argument.entity.invalid", "Invalid name or UUID"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE = new DynamicCommandExceptionType(
            type -> Component.translatableWithFallback("argument.entity.selector.unknown", "Unknown selector type '%s'", type));
    public static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = new SimpleCommandExceptionType(
            Component.translatableWithFallback("argument.entity.selector.not_allowed", "Selector not allowed"));
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE = new SimpleCommandExceptionType(
            Component.translatableWithFallback("argument.entity.selector.missing", "Missing selector type"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = new DynamicCommandExceptionType(
            option -> Component.translatableWithFallback("argument.entity.options.unknown", "Unknown option '%s'", option));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_OPTIONS = new SimpleCommandExceptionType(
            Component.translatableWithFallback("argument.entity.options.unterminated", "Expected end of options"));

    private final StringReader reader;
    private final boolean allowSelectors;
    private int maxResults;
    private boolean includesEntities;
    private boolean currentEntity;
    private boolean usesSelector;
    private String playerName;
    private UUID entityUUID;
    private EntitySelector.Order order = EntitySelector.Order.ARBITRARY;
    private BiPredicate<CommandSourceStack, Entity> predicate = (s, e) -> true;

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) {
        this.reader = reader;
        this.allowSelectors = allowSelectors;
    }

    public EntitySelector parse() throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            if (!allowSelectors) throw ERROR_SELECTORS_NOT_ALLOWED.createWithContext(reader);
            reader.skip();
            parseSelector();
        } else {
            parseNameOrUUID();
        }
        return new EntitySelector(maxResults, includesEntities, currentEntity, usesSelector, playerName, entityUUID, order, predicate);
    }

    private void parseNameOrUUID() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        maxResults = 1;
        try {
            entityUUID = UUID.fromString(text);
            includesEntities = true;
        } catch (IllegalArgumentException notUuid) {
            if (text.isEmpty() || text.length() > 16) {
                reader.setCursor(start);
                throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
            }
            playerName = text;
        }
    }

    private void parseSelector() throws CommandSyntaxException {
        usesSelector = true;
        if (!reader.canRead()) throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
        int start = reader.getCursor();
        char type = reader.read();
        switch (type) {
            case 'p' -> { maxResults = 1; order = EntitySelector.Order.NEAREST; onlyPlayers(); }
            case 'a' -> { maxResults = Integer.MAX_VALUE; onlyPlayers(); }
            case 'r' -> { maxResults = 1; order = EntitySelector.Order.RANDOM; onlyPlayers(); }
            case 's' -> { maxResults = 1; includesEntities = true; currentEntity = true; }
            case 'e' -> { maxResults = Integer.MAX_VALUE; includesEntities = true; }
            case 'n' -> { maxResults = 1; includesEntities = true; order = EntitySelector.Order.NEAREST; }
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + type);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            parseOptions();
        }
    }

    private void onlyPlayers() {
        predicate = predicate.and((s, e) -> e instanceof Player);
    }

    private void parseOptions() throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            reader.skipWhitespace();
            int start = reader.getCursor();
            String option = reader.readString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            applyOption(option, start);
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
            } else if (!reader.canRead() || reader.peek() != ']') {
                throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
            }
        }
        if (!reader.canRead()) throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        reader.skip();
    }

    private void applyOption(String option, int start) throws CommandSyntaxException {
        switch (option) {
            // Values below 1 are raised to 1; Minecraft throws a limit-too-small error instead.
            case "limit" -> maxResults = Math.max(1, reader.readInt());
            case "sort" -> {
                String sort = reader.readUnquotedString();
                order = switch (sort) {
                    case "nearest" -> EntitySelector.Order.NEAREST;
                    case "furthest" -> EntitySelector.Order.FURTHEST;
                    case "random" -> EntitySelector.Order.RANDOM;
                    // An unknown sort name falls back to ARBITRARY, while Minecraft throws an
                    // unknown-sort error.
                    default -> EntitySelector.Order.ARBITRARY;
                };
            }
            case "name" -> {
                boolean invert = readInvert();
                String name = reader.readString();
                predicate = predicate.and((s, e) -> e.getName().getString().equals(name) != invert);
            }
            case "type" -> {
                boolean invert = readInvert();
                // Any id is taken as written and #tags are not resolved; Minecraft rejects unknown
                // entity types and matches type tags.
                int typeStart = reader.getCursor();
                while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']' && reader.peek() != ' ') reader.skip();
                String id = reader.getString().substring(typeStart, reader.getCursor()).toLowerCase(Locale.ROOT);
                String full = id.indexOf(':') < 0 ? "minecraft:" + id : id;
                if (!invert && !full.equals("minecraft:player")) includesEntities = true;
                predicate = predicate.and((s, e) -> BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString().equals(full) != invert);
            }
            case "distance" -> {
                // Negative bounds pass unchecked; Minecraft rejects negative distances.
                double[] range = readRange();
                predicate = predicate.and((s, e) -> {
                    double d = Math.sqrt(e.distanceToSqr(s.getPosition()));
                    return d >= range[0] && d <= range[1];
                });
            }
            case "tag" -> {
                boolean invert = readInvert();
                String tag = reader.readUnquotedString();
                predicate = predicate.and((s, e) -> (tag.isEmpty() ? e.getTags().isEmpty() : e.getTags().contains(tag)) != invert);
            }
            // Only limit, sort, name, type, distance and tag are known here; other Minecraft
            // options such as x, level or scores land here as unknown.
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_OPTION.createWithContext(reader, option);
            }
        }
    }

    private boolean readInvert() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private double[] readRange() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']' && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            int dots = text.indexOf("..");
            if (dots < 0) {
                double v = Double.parseDouble(text);
                return new double[]{v, v};
            }
            String min = text.substring(0, dots);
            String max = text.substring(dots + 2);
            return new double[]{min.isEmpty() ? 0 : Double.parseDouble(min), max.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(max)};
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidDouble().createWithContext(reader, text);
        }
    }
}
