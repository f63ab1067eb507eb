// Stand-in for Minecraft's DataComponentType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.component;


import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    // How a value is written into / read from an item's saved "components" compound; null = not saved.
    NbtForm<T> nbtForm();

    interface NbtForm<T> {
        void write(CompoundTag out, String key, T value);

        T read(CompoundTag in, String key, HolderLookup.Provider registries);
    }

    class Builder<T> {
        private NbtForm<T> form;

        public Builder<T> nbt(NbtForm<T> form) {
            this.form = form;
            return this;
        }

        public DataComponentType<T> build() {
            return new SimpleType<>(form);
        }
    }

    class SimpleType<T> implements DataComponentType<T> {
        private final NbtForm<T> form;

        SimpleType(NbtForm<T> form) {
            this.form = form;
        }

        @Override
        public NbtForm<T> nbtForm() {
            return form;
        }

        @Override
        public String toString() {
            Object key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return key == null ? "<unregistered component>" : key.toString();
        }
    }
}
