// Stand-in for Minecraft's IoSupplier (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
