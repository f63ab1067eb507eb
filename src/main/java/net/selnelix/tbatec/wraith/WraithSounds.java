/*
 * Registers the wraith's sound events in the "tbatec" namespace through one deferred register.
 * Each public supplier yields its event only after register has attached that register to an event
 * bus and registration has run, so callers such as the blink fetch them with get at play time.
 */
package net.selnelix.tbatec.wraith;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sound events used by the wraith. */
public final class WraithSounds {

    private WraithSounds() {}

    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "tbatec");

    /**
     * The same name serves as the registry id and the sound's location, and a variable-range
     * event's hearing distance grows with the volume it is played at.
     */
    private static Supplier<SoundEvent> sound(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tbatec", name)));
    }

    /** The blink, played where she leaves. */
    public static final Supplier<SoundEvent> SONIDO = sound("wraith.sonido");

    /** The landing. */
    public static final Supplier<SoundEvent> SONIDO_LAND = sound("wraith.sonido_land");

    public static final Supplier<SoundEvent> LEAP = sound("wraith.leap");
    public static final Supplier<SoundEvent> PRESSURE = sound("wraith.pressure");

    public static final Supplier<SoundEvent> RUMBLE = sound("wraith.rumble");

    /** Attaches the sound register to the given event bus. */
    public static void register(IEventBus bus) {
        // This must run before registration events fire; otherwise the suppliers never resolve.
        SOUNDS.register(bus);
    }
}
