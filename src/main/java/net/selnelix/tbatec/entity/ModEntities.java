/*
 * Holds three entity types in one deferred register. Each holder resolves only after register(bus)
 * has attached TYPES to the mod event bus. All three are MISC with an 8-chunk tracking range and
 * an update interval of 1, which sends position updates every tick.
 */
package net.selnelix.tbatec.entity;

import net.selnelix.tbatec.entity.custom.BeamEntity;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The spell entities: bolts, beams and the area/ground spell effects. */
public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "tbatec");

    /**
     * The hitbox is 0.3125 blocks (5/16) wide and tall, smaller than the 0.5 of the other two
     * types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BoltEntity>> BOLT = TYPES.register("bolt", () -> EntityType.Builder
            .<BoltEntity>of(BoltEntity::new, MobCategory.MISC)
            .sized(0.3125f, 0.3125f).clientTrackingRange(8).updateInterval(1)
            .build("bolt"));

    public static final DeferredHolder<EntityType<?>, EntityType<BeamEntity>> BEAM = TYPES.register("beam", () -> EntityType.Builder
            .<BeamEntity>of(BeamEntity::new, MobCategory.MISC)
            .sized(0.5f, 0.5f).clientTrackingRange(8).updateInterval(1)
            .build("beam"));

    public static final DeferredHolder<EntityType<?>, EntityType<SpellFxEntity>> SPELL_FX = TYPES.register("spell_fx", () -> EntityType.Builder
            .<SpellFxEntity>of(SpellFxEntity::new, MobCategory.MISC)
            .sized(0.5f, 0.5f).clientTrackingRange(8).updateInterval(1)
            .build("spell_fx"));

    private ModEntities() {
    }

    /**
     * Must be called with the mod event bus during construction, before any holder's get().
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
