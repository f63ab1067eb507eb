// Stand-in for Minecraft's EntityDataSerializer (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    static <T> EntityDataSerializer<T> of() {
        return new EntityDataSerializer<>() {};
    }
}
