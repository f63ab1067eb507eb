// Stand-in for NeoForge's ICapabilityProvider (TBATEC build, stubs/): only what the mod calls.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
