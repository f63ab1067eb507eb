// Stand-in for Minecraft's SoundSource (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player");

    SoundSource(String name) {
    }
}
