// Stand-in for Minecraft's PlayerAdvancements (TBATEC build, stubs/): one player's progress per advancement;
// `/advancement grant` (the launcher) awards every criterion.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress started = new AdvancementProgress();
            started.update(a.value().requirements());
            return started;
        });
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        // This only records the criterion, with no rewards, announcement or update that
        // Minecraft's award gives on completion.
        return getOrStartProgress(advancement).grantProgress(criterion);
    }
}
