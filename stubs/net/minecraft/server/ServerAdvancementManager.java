// Stand-in for Minecraft's ServerAdvancementManager (TBATEC build, stubs/): the known advancements by id; the
// launcher adds them (from data/*/advancement/*.json or as a job names them).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

    public AdvancementHolder add(ResourceLocation id, Optional<ResourceLocation> parent, List<String> criteria) {
        AdvancementHolder holder = new AdvancementHolder(id, new Advancement(parent, AdvancementRequirements.allOf(criteria)));
        advancements.put(id, holder);
        return holder;
    }
}
