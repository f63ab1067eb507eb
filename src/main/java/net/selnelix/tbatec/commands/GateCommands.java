/*
 * Builds the "gates" subcommand and runs its actions against the server's GateNetwork, fetched
 * fresh on each execution. The list branch reads the network and prints one header line plus one
 * line per gate. Discover and forget resolve a player selector and call the network once for each
 * matched player.
 */
package net.selnelix.tbatec.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.selnelix.tbatec.gate.GateNetwork;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Gate management: lists all gates of the {@link GateNetwork} and lets operators
 * mark every gate as discovered or forgotten for the targeted players.
 */
public final class GateCommands {

    /**
     * Discover and forget share one executor, and the boolean picks both the network call and the
     * message key that each() uses.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        return Commands.literal("gates")
                .then(Commands.literal("list").executes(GateCommands::list))
                .then(Commands.literal("discover")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(c -> each(c, true))))
                .then(Commands.literal("forget")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(c -> each(c, false))));
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        var all = GateNetwork.get(ctx.getSource().getServer()).all();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "message.tbatec.gate.count", all.size()).withStyle(ChatFormatting.GOLD), false);
        for (GateNetwork.Gate gate : all) {
            // Each line is the site name, then " / " and the gate name only when that name is
            // non-empty, then the short coordinates and the dimension id in gray; a gate with an
            // empty name prints just the site and the location.
            ctx.getSource().sendSuccess(() -> GateNetwork.siteName(gate.site()).copy()
                    .append(gate.gate().isEmpty() ? "" : " / " + gate.gate())
                    .append(Component.literal("  " + gate.pos().toShortString() + "  "
                            + gate.dim().location())
                            .withStyle(ChatFormatting.GRAY)), false);
        }
        // With no gates only the header is sent, and the command result is 0.
        return all.size();
    }

    private static int each(CommandContext<CommandSourceStack> ctx, boolean discover)
            throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        GateNetwork net = GateNetwork.get(ctx.getSource().getServer());
        for (ServerPlayer player : targets) {
            if (discover) net.discoverAll(player);
            else net.forget(player);
            // Passing true lets this change also reach other operators and the server log, unlike
            // the private output of list.
            ctx.getSource().sendSuccess(() -> Component.translatable(
                    discover ? "message.tbatec.gate.discover_all"
                            : "message.tbatec.gate.forget_all", player.getName()), true);
        }
        return targets.size();
    }

    private GateCommands() {}
}
