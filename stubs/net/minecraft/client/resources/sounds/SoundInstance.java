// Stand-in for Minecraft's SoundInstance (TBATEC build, stubs/): a sound to play, with its source, volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {

    boolean isLooping();

    default boolean canStartSilent() { return false; }

    default boolean canPlaySound() { return true; }

    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
