// Stand-in for Minecraft's EntityDataSerializers (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import org.joml.Vector3f;

public final class EntityDataSerializers {
    /**
     * These serializers have no buffer read or write, unlike the game's, which carry each value
     * over the network.
     */
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.of();
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.of();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.of();
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.of();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.of();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = EntityDataSerializer.of();
    public static final EntityDataSerializer<Vector3f> VECTOR3 = new EntityDataSerializer<>() {
        @Override
        public Vector3f copy(Vector3f value) {
            return new Vector3f(value);
        }
    };

    private EntityDataSerializers() {}
}
