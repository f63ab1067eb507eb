// Stand-in for Minecraft's Advancement (TBATEC build, stubs/): only its parent and criteria requirements.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, AdvancementRequirements requirements) {
}
