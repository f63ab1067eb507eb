// Stand-in for Minecraft's SoundManager (TBATEC build, stubs/): nothing is heard; tickable sounds stay active, ticked by
// tick(), until they stop or are stopped.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (!sound.canPlaySound()) return;
        if (sound instanceof TickableSoundInstance || sound.isLooping()) active.add(sound);
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) active.remove(sound);
            }
        }
    }
}
