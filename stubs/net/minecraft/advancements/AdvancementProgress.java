// Stand-in for Minecraft's AdvancementProgress (TBATEC build, stubs/): the criteria a player has obtained.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> obtained = new LinkedHashSet<>();
    private AdvancementRequirements requirements = new AdvancementRequirements(List.of());

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        obtained.retainAll(requirements.names());
    }

    public boolean isDone() { return requirements.test(obtained::contains); }

    public boolean grantProgress(String criterion) {
        return requirements.names().contains(criterion) && obtained.add(criterion);
    }
}
