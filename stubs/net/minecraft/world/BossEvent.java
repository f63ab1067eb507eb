// Stand-in for Minecraft's BossEvent (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    /**
     * Discards the value, whereas Minecraft stores it as the bar's progress.
     */
    public void setProgress(float progress) {
    }

    public enum BossBarColor {
        RED("red");

        BossBarColor(String name) {
        }
    }

    public enum BossBarOverlay {
        NOTCHED_10("notched_10");

        BossBarOverlay(String name) {
        }
    }
}
