// Stand-in for NeoForge's FluidType (TBATEC build, stubs/): a kind of fluid an entity can be in (water, lava).
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final String name;

    public FluidType(String name, boolean canDrown) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
