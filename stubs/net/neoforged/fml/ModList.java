// Stand-in for FML's ModList (TBATEC build, stubs/): the set of loaded mod ids, filled by the launcher.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public void addLoaded(String modId) { loaded.add(modId); }
}
