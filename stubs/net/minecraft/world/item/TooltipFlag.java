// Stand-in for Minecraft's TooltipFlag (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {

    boolean isAdvanced();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override
        public boolean isAdvanced() {
            return advanced;
        }
    }
}
