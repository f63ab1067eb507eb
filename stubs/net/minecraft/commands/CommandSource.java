// Stand-in for Minecraft's CommandSource (TBATEC build, stubs/): where command feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource NULL = new CommandSource() {
        public void sendSystemMessage(Component message) {}
        public boolean acceptsSuccess() { return false; }
        public boolean acceptsFailure() { return false; }
        public boolean shouldInformAdmins() { return false; }
    };

    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    boolean shouldInformAdmins();

    default boolean alwaysAccepts() { return false; }

    static CommandSource of(Consumer<Component> listener) {
        return new CommandSource() {
            public void sendSystemMessage(Component message) { listener.accept(message); }
            public boolean acceptsSuccess() { return true; }
            public boolean acceptsFailure() { return true; }
            public boolean shouldInformAdmins() { return false; }
        };
    }
}
