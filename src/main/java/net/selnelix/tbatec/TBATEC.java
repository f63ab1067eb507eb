/*
 * Sets up the mod when the loader constructs it. The constructor hands the mod event bus to each
 * content class so that class can attach its deferred registries. It then registers four config
 * specs: one common, two server and one client. Content registration runs before config
 * registration, but nothing shown depends on that order.
 */
package net.selnelix.tbatec;

import net.selnelix.tbatec.beast.ModBeasts;
import net.selnelix.tbatec.beast.companion.ModCompanions;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.config.UIConfig;
import net.selnelix.tbatec.entity.ModEntities;
import net.selnelix.tbatec.items.ModCreativeModeTabs;
import net.selnelix.tbatec.items.ModItems;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The annotation value must match the mod id declared in the mod's metadata, so the loader can
 * find this entry class.
 */
@Mod(TBATEC.MOD_ID)
public class TBATEC {

    /**
     * Shared namespace used by the mod's registries and resource locations; changing it changes
     * every registered id.
     */
    public static final String MOD_ID = "tbatec";

    /**
     * The loader injects the mod-specific event bus and container; registration has to happen
     * here, before registry events fire on that bus.
     */
    public TBATEC(IEventBus modEventBus, ModContainer modContainer) {
        // NeoForge registries are deferred; these classes populate them.
        ModBeasts.register(modEventBus);
        ModCompanions.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
        net.selnelix.tbatec.particle.ModParticles.register(modEventBus);
        ModEntities.register(modEventBus);
        net.selnelix.tbatec.kin.ModKin.register(modEventBus);
        net.selnelix.tbatec.kin.ModAsura.register(modEventBus);
        net.selnelix.tbatec.effect.ModEffects.register(modEventBus);
        net.selnelix.tbatec.world.ModWorldgen.register(modEventBus);
        net.selnelix.tbatec.world.structure.ModStructures.register(modEventBus);
        net.selnelix.tbatec.gate.ModGates.register(modEventBus);
        net.selnelix.tbatec.wraith.WraithSounds.register(modEventBus);
        net.selnelix.tbatec.realm.ModRealm.register(modEventBus);
        net.selnelix.tbatec.arch.ModArchitecture.register(modEventBus);

        // A common config with no file name given, so the loader derives the file name from the
        // mod id and type.
        modContainer.registerConfig(ModConfig.Type.COMMON, UIConfig.SPEC);
        // Server-type configs are loaded per world and synced to clients, so mana progression
        // values follow the server.
        modContainer.registerConfig(ModConfig.Type.SERVER, ManaProgressionConfig.SPEC, "tbatec-mana-progression.toml");
        // Client-only effects config; it is loaded only on a physical client.
        modContainer.registerConfig(ModConfig.Type.CLIENT, net.selnelix.tbatec.fx.FxConfig.CLIENT_SPEC, "tbatec-client.toml");
        modContainer.registerConfig(ModConfig.Type.SERVER, net.selnelix.tbatec.fx.FxConfig.SERVER_SPEC, "tbatec-fx-server.toml");
    }
}
