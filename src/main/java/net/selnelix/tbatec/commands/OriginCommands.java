/*
 * Builds the "origin" subcommand, where a player selector precedes each action. Executors parse
 * and validate their named argument first, throwing a syntax exception on an unknown name before
 * any player is visited, and then run a per-player lambda through forEach(). Field-level edits go
 * through edit(), which fetches the player's Origin, mutates it in place, writes it back and
 * broadcasts its description; reroll, race and practice call Origins directly instead. Each
 * executor's result comes from forEach(), which counts all matched targets.
 */
package net.selnelix.tbatec.commands;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.selnelix.tbatec.origin.MageClass;
import net.selnelix.tbatec.origin.Origin;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData.Element;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Race / affinity / class / deviant assignment. Every mutation goes through
 * {@link Origins}.
 */
public final class OriginCommands {

    /**
     * Thrown rather than sent as a failure, so brigadier aborts the command and reports the
     * message as an error.
     */
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(
            Component.translatable("message.tbatec.origin.unknown"));

    /**
     * Race, class and deviant suggestions use each constant's id, while elements are suggested as
     * lowercase constant names that element() upper-cases back.
     */
    private static final SuggestionProvider<CommandSourceStack> RACES = (ctx, b) ->
            SharedSuggestionProvider.suggest(Arrays.stream(Race.values()).map(Race::id), b);
    private static final SuggestionProvider<CommandSourceStack> ELEMENTS = (ctx, b) ->
            SharedSuggestionProvider.suggest(
                    Arrays.stream(Element.values()).map(e -> e.name().toLowerCase(Locale.ROOT)), b);
    private static final SuggestionProvider<CommandSourceStack> CLASSES = (ctx, b) ->
            SharedSuggestionProvider.suggest(Arrays.stream(MageClass.values()).map(MageClass::id), b);
    private static final SuggestionProvider<CommandSourceStack> DEVIANTS = (ctx, b) ->
            SharedSuggestionProvider.suggest(Arrays.stream(Deviant.values()).map(Deviant::id), b);

    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        // Show describes the player's current origin and replies only to the sender, without
        // broadcasting.
        return Commands.literal("origin")
                .then(Commands.argument("targets", EntityArgument.players())

                        .then(Commands.literal("show").executes(c ->
                                forEach(c, p -> c.getSource().sendSuccess(() -> Component.literal(
                                        p.getName().getString() + ": ").append(Origins.describe(Origins.get(p))),
                                        false))))

                        .then(Commands.literal("reroll")
                                .executes(c -> forEach(c, p -> {
                                    Origins.rebirth(p);
                                    feedback(c, p, "reroll");
                                }))
                                .then(Commands.literal("affinities").executes(c -> forEach(c, p -> {
                                    // With no race there is nothing to roll from, so the player
                                    // gets a fresh Origin; otherwise a new origin is rolled for
                                    // the existing race using the player's own random source.
                                    Race race = Origins.get(p).race;
                                    if (race == null) Origins.set(p, new Origin(), false);
                                    else Origins.set(p, Origins.roll(race, p.getRandom()), true);
                                    feedback(c, p, "reroll_affinities");
                                }))))

                        .then(Commands.literal("race")
                                .then(Commands.argument("race", StringArgumentType.word())
                                        .suggests(RACES)
                                        .executes(c -> {
                                            // An unknown race name throws before forEach runs,
                                            // leaving all targets unchanged.
                                            Race race = Race.byName(StringArgumentType.getString(c, "race"));
                                            if (race == null) throw UNKNOWN.create();
                                            return forEach(c, p -> {
                                                // Rolled inside the lambda, so each target gets an
                                                // independent roll from its own random source, and
                                                // two players given the same race can end up with
                                                // different origins.
                                                Origin origin = Origins.roll(race, p.getRandom());
                                                if (race.isAsuran()) {
                                                    Origins.assign(p, origin, true);
                                                } else {
                                                    Origins.leaveEpheotus(p);
                                                    Origins.set(p, origin, true);
                                                }
                                                feedback(c, p, "race");
                                            });
                                        })))

                        .then(Commands.literal("core")
                                .then(Commands.argument("value", BoolArgumentType.bool())
                                        .executes(c -> {
                                            // Read once outside the lambda; only players who have
                                            // a race get the flag, because edit() skips the
                                            // others.
                                            boolean value = BoolArgumentType.getBool(c, "value");
                                            return edit(c, o -> o.core = value);
                                        })))

                        .then(Commands.literal("element")
                                .then(Commands.literal("add").then(Commands.argument("element",
                                        StringArgumentType.word()).suggests(ELEMENTS).executes(c -> {
                                    // Parsed before edit() runs, so an unknown element throws and
                                    // no origin is modified; add and remove act on the origin's
                                    // elements collection directly.
                                    Element element = element(c);
                                    return edit(c, o -> o.elements.add(element));
                                })))
                                .then(Commands.literal("remove").then(Commands.argument("element",
                                        StringArgumentType.word()).suggests(ELEMENTS).executes(c -> {
                                    Element element = element(c);
                                    return edit(c, o -> o.elements.remove(element));
                                }))))

                        .then(Commands.literal("class")
                                .then(Commands.argument("class", StringArgumentType.word())
                                        .suggests(CLASSES)
                                        .executes(c -> {
                                            MageClass mc = MageClass.byName(StringArgumentType.getString(c, "class"));
                                            if (mc == null) throw UNKNOWN.create();
                                            // edit() returns the number of matched targets,
                                            // including players skipped for lacking a race, so
                                            // this result counts them as well.
                                            int edited = edit(c, o -> o.mageClass = mc);
                                            // A second pass announces the class only to players
                                            // whose stored class now equals mc; a player skipped
                                            // by edit() is announced only if their origin already
                                            // held that class.
                                            forEach(c, p -> {
                                                if (Origins.get(p).mageClass == mc)
                                                    Origins.announceClass(p, mc, true);
                                            });
                                            return edited;
                                        })))

                        .then(Commands.literal("practice")
                                .then(Commands.argument("element", StringArgumentType.word()).suggests(ELEMENTS)
                                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0, 1_000_000_000))
                                                .executes(c -> {
                                                    Element element = element(c);
                                                    // The argument type limits the amount to the range 0
                                                    // through 1,000,000,000.
                                                    double amount = DoubleArgumentType.getDouble(c, "amount");
                                                    return forEach(c, p -> {
                                                // Records usage as a single-entry map for each
                                                // target and, unlike edit(), does not check for a
                                                // race; the resulting description is broadcast.
                                                Origins.recordUsage(p, Map.of(element, amount));
                                                c.getSource().sendSuccess(() -> Component.literal(
                                                        p.getName().getString() + ": ")
                                                        .append(Origins.describe(Origins.get(p))), true);
                                            });
                                        }))))

                        .then(Commands.literal("deviant")
                                .then(Commands.literal("add").then(Commands.argument("deviant",
                                        StringArgumentType.word()).suggests(DEVIANTS).executes(c -> {
                                    Deviant deviant = deviant(c);
                                    return edit(c, o -> o.deviants.add(deviant));
                                })))
                                .then(Commands.literal("remove").then(Commands.argument("deviant",
                                        StringArgumentType.word()).suggests(DEVIANTS).executes(c -> {
                                    Deviant deviant = deviant(c);
                                    // Removal goes through Origins.forgetDeviant() instead of
                                    // touching o.deviants directly, while add inserts into the
                                    // collection itself.
                                    return edit(c, o -> Origins.forgetDeviant(o, deviant));
                                })))));
    }

    private static Element element(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        try {
            // Case-insensitive because the input is upper-cased with Locale.ROOT before valueOf;
            // the IllegalArgumentException that valueOf throws for an unknown name becomes the
            // shared UNKNOWN syntax error.
            return Element.valueOf(StringArgumentType.getString(c, "element").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            throw UNKNOWN.create();
        }
    }

    private static Deviant deviant(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // A null from byName() is the unknown case, reported with the same UNKNOWN error as the
        // other arguments.
        Deviant deviant = Deviant.byName(StringArgumentType.getString(c, "deviant"));
        if (deviant == null) throw UNKNOWN.create();
        return deviant;
    }

    /** Applies {@code edit} to each player's origin and writes it back; players without a race are skipped. */
    private static int edit(CommandContext<CommandSourceStack> ctx, Consumer<Origin> edit)
            throws CommandSyntaxException {
        return forEach(ctx, player -> {
            // The origin is mutated in place and then passed back to set() with false, and the
            // broadcast description is taken from that same edited object.
            Origin origin = Origins.get(player);
            if (origin.race == null) {
                ctx.getSource().sendFailure(Component.translatable(
                        "message.tbatec.origin.no_race", player.getName()));
                return;
            }
            edit.accept(origin);
            Origins.set(player, origin, false);
            ctx.getSource().sendSuccess(() -> Component.literal(
                    player.getName().getString() + ": ").append(Origins.describe(origin)), true);
        });
    }

    /**
     * Returns the target count whether or not the action did anything for a player, so skipped and
     * failed players are still counted.
     */
    private static int forEach(CommandContext<CommandSourceStack> ctx,
                               Consumer<ServerPlayer> action) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        // Actions run in the selector's order, and an exception thrown for one player stops the
        // loop for the remaining targets.
        targets.forEach(action);
        return targets.size();
    }

    private static void feedback(CommandContext<CommandSourceStack> ctx, ServerPlayer player, String key) {
        // The key is appended to a fixed prefix, so "reroll_affinities" looks up
        // message.tbatec.origin.reroll_affinities with the player's name as its only argument; the
        // message is broadcast.
        ctx.getSource().sendSuccess(
                () -> Component.translatable("message.tbatec.origin." + key, player.getName()), true);
    }

    /**
     * Private constructor, since the class only exposes static builders.
     */
    private OriginCommands() {}
}
