// Stand-in for Minecraft's TickableSoundInstance (TBATEC build, stubs/): a sound the sound manager ticks until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
