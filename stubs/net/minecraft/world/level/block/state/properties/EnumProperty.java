// Stand-in for Minecraft's EnumProperty (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

/**
 * Exposes filtered enum constants as a property, looked up by serialized name.
 */
public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;
    private final Map<String, T> names = new LinkedHashMap<>();

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
        // Duplicate serialized names keep the later value here, where Minecraft throws
        // IllegalArgumentException.
        for (T v : values) names.put(v.getSerializedName(), v);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
        return create(name, clazz, v -> true);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz, Predicate<T> filter) {
        List<T> kept = new ArrayList<>();
        for (T v : clazz.getEnumConstants()) if (filter.test(v)) kept.add(v);
        return new EnumProperty<>(name, clazz, kept);
    }

    @Override
    public Collection<T> getPossibleValues() { return values; }

    @Override
    public String getName(T value) { return value.getSerializedName(); }

    @Override
    public Optional<T> getValue(String name) { return Optional.ofNullable(names.get(name)); }
}
