/*
 * Builds the "manacore" subcommand, where a player selector comes first and each action follows
 * it, so every action runs once per matched player. Each executor reads and validates its own
 * arguments once, then hands a lambda to each(), which looks up the player's mana core capability
 * and runs the lambda only when one exists. The read-only actions show and mastery reply
 * privately, while the changing actions broadcast their feedback. Enum-valued arguments are single
 * words that parse() maps to constants, and invalid text becomes a failure message with a result
 * of 0.
 */
package net.selnelix.tbatec.commands;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreStage;
import net.selnelix.tbatec.spell.SpellData.Element;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Operator controls over a player's {@link IManaCore}. */
public final class ManaCoreCommands {

    /**
     * The suggestion providers offer enum constant names exactly as declared, and because parse()
     * upper-cases its input, lowercase names typed by hand are accepted too.
     */
    private static final SuggestionProvider<CommandSourceStack> ELEMENTS = (ctx, b) ->
            SharedSuggestionProvider.suggest(Arrays.stream(Element.values()).map(Enum::name), b);
    private static final SuggestionProvider<CommandSourceStack> COLORS = (ctx, b) ->
            SharedSuggestionProvider.suggest(Arrays.stream(ManaCoreColor.values()).map(Enum::name), b);
    private static final SuggestionProvider<CommandSourceStack> STAGES = (ctx, b) ->
            SharedSuggestionProvider.suggest(Arrays.stream(ManaCoreStage.values()).map(Enum::name), b);

    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        // Show formats mana with format() as whole numbers but refinement with one decimal, so a
        // refinement of 12.345 prints as 12.3; its reply is not broadcast.
        return Commands.literal("manacore")
                .then(Commands.argument("targets", EntityArgument.players())

                        .then(Commands.literal("show").executes(c ->
                                each(c, false, (p, core) -> reply(c, false, Component.translatable(
                                        "message.tbatec.core.show",
                                        p.getName(),
                                        core.getColor().name(),
                                        core.getStage().name(),
                                        format(core.getCurrentMana()),
                                        format(core.getMaxMana()),
                                        String.format(Locale.ROOT, "%.1f", core.getRefinement()),
                                        String.format(Locale.ROOT, "%.1f", core.getRefinementRequired()))))))

                        .then(Commands.literal("fill").executes(c ->
                                each(c, true, (p, core) -> {
                                    // Fill copies the core's own maximum into the current value,
                                    // and the reply reports that maximum rather than re-reading
                                    // current mana.
                                    core.setCurrentMana(p, core.getMaxMana());
                                    reply(c, true, Component.translatable(
                                            "message.tbatec.core.fill", p.getName(), format(core.getMaxMana())));
                                })))

                        .then(Commands.literal("empty").executes(c ->
                                each(c, true, (p, core) -> {
                                    core.setCurrentMana(p, 0);
                                    reply(c, true, Component.translatable(
                                            "message.tbatec.core.empty", p.getName()));
                                })))

                        .then(Commands.literal("setMana")
                                .then(Commands.argument("amount", FloatArgumentType.floatArg(0))
                                        .executes(c -> {
                                            // The amount is read once before any player is visited
                                            // and captured by the lambda, so every target gets the
                                            // same value; floatArg(0) has already rejected
                                            // negatives at parse time.
                                            float amount = FloatArgumentType.getFloat(c, "amount");
                                            return each(c, true, (p, core) -> {
                                                core.setCurrentMana(p, amount);
                                                // Feedback re-reads the core after the update, so it
                                                // shows whatever value the core kept for the player
                                                // rather than echoing the requested amount.
                                                manaFeedback(c, p, core);
                                            });
                                        })))

                        .then(Commands.literal("addMana")
                                .then(Commands.argument("amount", FloatArgumentType.floatArg())
                                        .executes(c -> {
                                            // Unlike setMana, this argument has no lower bound, so
                                            // a negative amount subtracts: current mana 50 with
                                            // amount -20 requests 30.
                                            float amount = FloatArgumentType.getFloat(c, "amount");
                                            return each(c, true, (p, core) -> {
                                                core.setCurrentMana(p, core.getCurrentMana() + amount);
                                                manaFeedback(c, p, core);
                                            });
                                        })))

                        .then(Commands.literal("mastery").executes(c ->
                                each(c, false, (p, core) -> {
                                    // Lists every element as its constant name followed by its
                                    // mastery with two decimals, joined by ", ", so a mastery of
                                    // 3.456 prints as 3.46.
                                    String summary = Arrays.stream(Element.values())
                                            .map(e -> e.name() + " "
                                                    + String.format(Locale.ROOT, "%.2f", core.getMastery(e)))
                                            .collect(Collectors.joining(", "));
                                    // Uses the player's plain name string inside a literal
                                    // component, and the reply stays private to the sender.
                                    reply(c, false, Component.literal(
                                            p.getName().getString() + ": " + summary));
                                })))

                        .then(Commands.literal("setMastery")
                                .then(Commands.argument("element", StringArgumentType.word())
                                        .suggests(ELEMENTS)
                                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 100))
                                                .executes(c -> {
                                                    // The element is resolved before any target is
                                                    // touched, so an unknown name fails the whole
                                                    // command with result 0 and leaves every core
                                                    // unchanged; the 0 to 100 range of the value is
                                                    // enforced by the argument type itself.
                                                    Element element = parse(Element.class,
                                                            StringArgumentType.getString(c, "element"));
                                                    if (element == null) {
                                                        c.getSource().sendFailure(Component.translatable(
                                                                "message.tbatec.core.unknown_element"));
                                                        return 0;
                                                    }
                                                    double value = DoubleArgumentType.getDouble(c, "value");
                                                    return each(c, true, (p, core) -> {
                                                        core.setMastery(element, value);
                                                        reply(c, true, Component.literal(
                                                                p.getName().getString() + " " + element.name()
                                                                        + " mastery: " + value));
                                                    });
                                                }))))

                        .then(Commands.literal("advanceColor").executes(c ->
                                each(c, true, (p, core) -> {
                                    // The message is built after advanceColor() returns, so it
                                    // reports the color and stage the core holds after the call.
                                    core.advanceColor();
                                    reply(c, true, Component.literal(
                                            p.getName().getString() + " advanced to color: "
                                                    + core.getColor() + " (" + core.getStage() + ")"));
                                })))

                        .then(Commands.literal("advanceStage").executes(c ->
                                each(c, true, (p, core) -> {
                                    // Same read-after-call order as advanceColor, reporting the
                                    // state left by advanceStage().
                                    core.advanceStage();
                                    reply(c, true, Component.literal(
                                            p.getName().getString() + " advanced to stage: "
                                                    + core.getColor() + " (" + core.getStage() + ")"));
                                })))

                        .then(Commands.literal("setColor")
                                .then(Commands.argument("color", StringArgumentType.word())
                                        .suggests(COLORS)
                                        .executes(c -> {
                                            String raw = StringArgumentType.getString(c, "color");
                                            // Unlike setMastery, the failure message echoes the
                                            // raw text the operator typed, in a literal rather
                                            // than a translated component.
                                            ManaCoreColor color = parse(ManaCoreColor.class, raw);
                                            if (color == null) {
                                                c.getSource().sendFailure(
                                                        Component.literal("Unknown color: " + raw));
                                                return 0;
                                            }
                                            return each(c, true, (p, core) -> {
                                                core.setColor(color);
                                                reply(c, true, Component.literal(
                                                        p.getName().getString() + " core color set to " + color));
                                            });
                                        })))

                        .then(Commands.literal("setStage")
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .suggests(STAGES)
                                        .executes(c -> {
                                            String raw = StringArgumentType.getString(c, "stage");
                                            ManaCoreStage stage = parse(ManaCoreStage.class, raw);
                                            if (stage == null) {
                                                c.getSource().sendFailure(
                                                        Component.literal("Unknown stage: " + raw));
                                                return 0;
                                            }
                                            // The confirmation reads getStage() back from the core
                                            // after setStage() instead of printing the parsed
                                            // value.
                                            return each(c, true, (p, core) -> {
                                                core.setStage(stage);
                                                reply(c, true, Component.literal(
                                                        p.getName().getString() + " core stage set to "
                                                                + core.getStage()));
                                            });
                                        }))));
    }

    /**
     * Shared by setMana and addMana; the message is broadcast, with both values rounded to whole
     * numbers by format().
     */
    private static void manaFeedback(CommandContext<CommandSourceStack> c, ServerPlayer p, IManaCore core) {
        reply(c, true, Component.translatable("message.tbatec.core.mana",
                p.getName(), format(core.getCurrentMana()), format(core.getMaxMana())));
    }

    /** Runs {@code action} against every targeted player's mana core, reporting any without one. */
    private static int each(CommandContext<CommandSourceStack> ctx, boolean broadcast,
                            BiConsumer<ServerPlayer, IManaCore> action) throws CommandSyntaxException {
        // Resolving the selector throws a syntax error when it matches no player, so the loop runs
        // only with at least one target.
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        int applied = 0;
        for (ServerPlayer player : targets) {
            // A null capability means the player has no core; continue keeps processing the
            // remaining targets instead of aborting the command.
            IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
            if (core == null) {
                ctx.getSource().sendFailure(Component.translatable(
                        "message.tbatec.core.none", player.getName()));
                continue;
            }
            action.accept(player, core);
            applied++;
        }
        // The result counts only players whose core was found, so three targets with one lacking a
        // core return 2, and a run where no target has a core yields 0.
        return applied;
    }

    private static void reply(CommandContext<CommandSourceStack> ctx, boolean broadcast, Component message) {
        // The component is built before this call, so the supplier just hands back the ready
        // message; broadcast decides whether other operators and the log also see it.
        ctx.getSource().sendSuccess(() -> message, broadcast);
    }

    private static <E extends Enum<E>> E parse(Class<E> type, String value) {
        try {
            // Upper-cases with Locale.ROOT so matching does not depend on the server's default
            // locale, whose case rules can map letters differently; an unmatched name makes
            // valueOf throw, and the null returned here is checked by each caller before use.
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }

    private static String format(double value) {
        // Rounds to a whole number using Java's half-up formatting in the root locale, so 12.5
        // becomes "13" and 99.4 becomes "99".
        return String.format(Locale.ROOT, "%.0f", value);
    }

    /**
     * Private constructor, since the class only exposes static builders.
     */
    private ManaCoreCommands() {}
}
