// Stand-in for Minecraft's Property (TBATEC build, stubs/): a named block-state property with a finite value set.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && p.getClass() == getClass() && p.clazz == clazz
                && p.name.equals(name) && p.getPossibleValues().equals(getPossibleValues());
    }

    @Override
    public int hashCode() { return 31 * clazz.hashCode() + name.hashCode(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}"; }
}
