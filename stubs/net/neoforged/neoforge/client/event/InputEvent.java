// Stand-in for NeoForge's InputEvent (TBATEC build, stubs/): the launcher posts InteractionKeyMappingTriggered before the player's
// `use`/`attack`/pick action; cancelling it stops the action.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
        }

        public void setSwingHand(boolean value) {}
    }
}
