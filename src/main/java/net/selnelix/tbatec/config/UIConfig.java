package net.selnelix.tbatec.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The common UI config file; it holds no settings yet. */
public final class UIConfig {
    public static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();

    private UIConfig() {
    }
}
