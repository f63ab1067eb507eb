// Stand-in for SpongePowered Mixin's CallbackInfo (TBATEC build, stubs/): only what the mod calls.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    /**
     * Unlike Mixin's, this cancel records nothing; in Mixin it marks the callback cancelled.
     */
    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("Callback " + name + " is not cancellable");
        }
    }
}
