// Stand-in for NeoForge's GatherDataEvent (TBATEC build, stubs/): posted on each mod bus by the launcher's data run.
package net.neoforged.neoforge.data.event;

import net.minecraft.data.DataGenerator;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;

public class GatherDataEvent extends Event implements IModBusEvent {
    private final DataGenerator generator;

    public GatherDataEvent(ModContainer modContainer, DataGenerator generator) {
        this.generator = generator;
    }

    public DataGenerator getGenerator() { return generator; }

    public boolean includeClient() { return true; }
}
