// Stand-in for Minecraft's FloatProviderType (TBATEC build, stubs/): the kinds of float provider, by id.
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;

public interface FloatProviderType<P extends FloatProvider> {
    /**
     * Types live in this plain map, filled by register as the interface initializes, not in
     * Minecraft's built-in registry.
     */
    Map<String, FloatProviderType<?>> BY_ID = new LinkedHashMap<>();
    FloatProviderType<ConstantFloat> CONSTANT = register("minecraft:constant", ConstantFloat.MAP_CODEC);
    FloatProviderType<UniformFloat> UNIFORM = register("minecraft:uniform", UniformFloat.MAP_CODEC);
    FloatProviderType<TrapezoidFloat> TRAPEZOID = register("minecraft:trapezoid", TrapezoidFloat.MAP_CODEC);
    Codec<FloatProviderType<?>> CODEC = Codec.STRING.comapFlatMap(FloatProviderType::byId, FloatProviderType::id);

    MapCodec<P> codec();

    String id();

    static <P extends FloatProvider> FloatProviderType<P> register(String id, MapCodec<P> codec) {
        FloatProviderType<P> type = new FloatProviderType<>() {
            public MapCodec<P> codec() { return codec; }
            public String id() { return id; }
            public String toString() { return id; }
        };
        BY_ID.put(id, type);
        return type;
    }

    private static DataResult<FloatProviderType<?>> byId(String id) {
        FloatProviderType<?> type = BY_ID.get(id.indexOf(':') < 0 ? "minecraft:" + id : id);
        return type != null ? DataResult.success(type) : DataResult.error(() -> "Unknown float provider type: " + id);
    }
}
