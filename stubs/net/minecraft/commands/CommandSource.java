// Stand-in for Minecraft's CommandSource (TBATEC build, stubs/): where command feedback goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {

    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    default boolean alwaysAccepts() { return false; }
}
