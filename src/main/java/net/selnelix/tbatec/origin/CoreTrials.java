package net.selnelix.tbatec.origin;

import java.util.ArrayList;
import java.util.List;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Core trials: the advancements a mage must have made before their core can break through
 * to a colour ({@link ManaProgressionConfig#coreTrials}).
 */
public final class CoreTrials {

    /** Whether the player has made every advancement the colour's trial names. */
    public static boolean passed(ServerPlayer player, ManaCoreData.ManaCoreColor color) {
        return missing(player, color).isEmpty();
    }

    /** Tells the player which advancements still bar the breakthrough to the colour. */
    public static void remind(ServerPlayer player, ManaCoreData.ManaCoreColor color) {
        player.displayClientMessage(Component.translatable("message.tbatec.core_trial",
                color.name(), String.join(", ", missing(player, color))).withStyle(ChatFormatting.GOLD), true);
    }

    /** The trial's advancement ids the player has not made; an unknown id can never be made. */
    private static List<String> missing(ServerPlayer player, ManaCoreData.ManaCoreColor color) {
        List<String> missing = new ArrayList<>();
        for (String id : ManaProgressionConfig.coreTrials(color)) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            AdvancementHolder advancement = location == null ? null : player.server.getAdvancements().get(location);
            if (advancement == null || !player.getAdvancements().getOrStartProgress(advancement).isDone()) {
                missing.add(id);
            }
        }
        return missing;
    }

    private CoreTrials() {
    }
}
