// Stand-in for Minecraft's SynchedEntityData (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final SyncedDataHolder entity;
    private final Object[] values;
    private final EntityDataSerializer<?>[] serializers;

    private SynchedEntityData(SyncedDataHolder entity, Object[] values, EntityDataSerializer<?>[] serializers) {
        this.entity = entity;
        this.values = values;
        this.serializers = serializers;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz,
                                                                  EntityDataSerializer<T> serializer) {
        int id;
        if (ID_COUNTS.containsKey(clazz)) {
            id = ID_COUNTS.get(clazz) + 1;
        } else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_COUNTS.containsKey(c)) {
                    last = ID_COUNTS.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ID_COUNTS.put(clazz, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        if (id >= values.length || serializers[id] == null)
            throw new IllegalArgumentException("Unknown data item " + id + " for " + entity);
        return (T) values[id];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        T old = get(accessor);
        if (force || !Objects.equals(old, value)) {
            values[accessor.id()] = accessor.serializer().copy(value);
            // This stub marks nothing dirty, unlike Minecraft, which flags the changed item and
            // the whole data so the next sync packet carries it.
            entity.onSyncedDataUpdated(accessor);
        }
    }

    /** The host's entity data packet: takes every value of the server's copy that differs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(SynchedEntityData from) {
        for (int id = 0; id < values.length && id < from.values.length; id++) {
            if (serializers[id] != null && !Objects.equals(values[id], from.values[id])) {
                set((EntityDataAccessor) serializers[id].createAccessor(id), from.values[id]);
            }
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Object[] values = new Object[255];
        private final EntityDataSerializer<?>[] serializers = new EntityDataSerializer<?>[255];
        private int size;

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (serializers[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            serializers[id] = accessor.serializer();
            values[id] = value;
            size = Math.max(size, id + 1);
            return this;
        }

        /**
         * Ids left undefined below size stay null here, while Minecraft's build throws when any id
         * from zero up to the highest is not defined.
         */
        public SynchedEntityData build() {
            Object[] v = new Object[size];
            EntityDataSerializer<?>[] s = new EntityDataSerializer<?>[size];
            System.arraycopy(values, 0, v, 0, size);
            System.arraycopy(serializers, 0, s, 0, size);
            return new SynchedEntityData(entity, v, s);
        }
    }
}
