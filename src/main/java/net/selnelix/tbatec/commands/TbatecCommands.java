/*
 * Registers the root "tbatec" command with the dispatcher and attaches the manacore, origin and
 * gates subtrees built by the other command classes under it. Running the root alone or its help
 * literal prints a fixed usage list.
 */
package net.selnelix.tbatec.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * The {@code /tbatec} command tree — operator controls over mana cores, origins and
 * the gate network.
 *
 * <p>All nodes require operator level 2.
 */
public final class TbatecCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root node, so brigadier also hides and refuses every
        // child subtree for sources below that level.
        dispatcher.register(Commands.literal("tbatec")
                .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(TbatecCommands::help)
                .then(Commands.literal("help").executes(TbatecCommands::help))
                .then(ManaCoreCommands.node())
                .then(OriginCommands.node())
                .then(GateCommands.node()));
    }

    /**
     * Plain untranslated usage lines; help() prefixes each with "/tbatec ", so "gates list" is
     * shown as "/tbatec gates list".
     */
    private static final String[] HELP = {
            "manacore <players> show",
            "manacore <players> fill | empty",
            "manacore <players> setMana <amount> | addMana <amount>",
            "manacore <players> mastery | setMastery <element> <value>",
            "manacore <players> advanceColor | advanceStage",
            "manacore <players> setColor <color> | setStage <stage>",
            "origin <players> show",
            "origin <players> reroll [affinities]",
            "origin <players> race <race>",
            "origin <players> core <true|false>",
            "origin <players> element add|remove <element>",
            "origin <players> deviant add|remove <deviant>",
            "gates list",
            "gates discover <players> | forget <players>",
    };

    private static int help(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        source.sendSuccess(() -> Component.translatable("message.tbatec.help.title")
                .withStyle(ChatFormatting.GOLD), false);
        for (String line : HELP) {
            source.sendSuccess(() -> Component.literal("/tbatec " + line)
                    .withStyle(ChatFormatting.GRAY), false);
        }
        // The result counts usage lines only, not the title, so the current 14 entries yield 14.
        return HELP.length;
    }

    private TbatecCommands() {}
}
