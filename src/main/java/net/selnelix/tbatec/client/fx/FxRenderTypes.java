/*
 * Builds one RenderType per texture for each of five world-space effect styles and records which
 * draw-order layer each instance belongs to. Each public factory calls a memoized function, so
 * repeated calls with the same texture return the same instance; the first call builds it through
 * RenderType.create and registers it. The private layer(int, RenderType) does that registration in
 * an identity map, and layer(RenderType) reads it back so callers can order their batches.
 * Extending RenderType brings its protected state shards and create method into scope.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * World-space combinations of the exposed RenderStateShards: all textured, no culling,
 * instanced by texture, and each tagged with a draw-order layer.
 * <p>
 * {@link #glow}: eyes shader + lightning (additive) transparency, color writes only.
 * {@link #pixel}: emissive translucent shader + translucent transparency, color writes only.
 * {@link #bright}: same state as pixel.
 * {@link #lit}: lightmapped translucent shader + translucent transparency, color writes only.
 * {@link #seal}: emissive shader, no transparency, depth writes only.
 */
public final class FxRenderTypes extends RenderType {

    /**
     * Draw-order layers: lit shapes first, alpha-blended layers second, additive glows third,
     * seals last.
     */
    static final int LAYER_LIT = 0;
    static final int LAYER_BLEND = 1;
    static final int LAYER_GLOW = 2;
    static final int LAYER_SEAL = 3;
    /**
     * Keyed by reference, so a lookup only finds the exact instances returned by the factories
     * below. The synchronized wrapper covers registration from the memoizing lambdas and lookups
     * from layer(RenderType).
     */
    private static final Map<RenderType, Integer> LAYERS = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * The create arguments are a 1536-byte buffer, no crumbling overlay and sorting on upload.
     * Additive blending with colour-only writes lets glows brighten what lies behind them without
     * hiding anything drawn later.
     */
    private static final Function<ResourceLocation, RenderType> GLOW = Util.memoize(tex -> layer(LAYER_GLOW, RenderType.create("tbatec_fx_glow",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder().setShaderState(RenderStateShard.RENDERTYPE_EYES_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                    .setTransparencyState(LIGHTNING_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false))));

    /**
     * Alpha-blended emissive quads with the overlay texture bound. Because depth is not written,
     * overlapping quads blend rather than cut each other out.
     */
    private static final Function<ResourceLocation, RenderType> PIXEL = Util.memoize(tex -> layer(LAYER_BLEND, RenderType.create("tbatec_fx_pixel",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder().setShaderState(RenderStateShard.RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setOverlayState(OVERLAY)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false))));

    /**
     * The state is identical to PIXEL, but this is a separate memo with its own name, so
     * bright(tex) and pixel(tex) return different instances for the same texture.
     */
    private static final Function<ResourceLocation, RenderType> BRIGHT = Util.memoize(tex -> layer(LAYER_BLEND, RenderType.create("tbatec_fx_bright",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder().setShaderState(RenderStateShard.RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setOverlayState(OVERLAY)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false))));

    /**
     * The only style with the lightmap bound, so its quads take world lighting. It is placed in
     * the first layer, ahead of every blended and additive layer.
     */
    private static final Function<ResourceLocation, RenderType> LIT = Util.memoize(tex -> layer(LAYER_LIT, RenderType.create("tbatec_fx_lit",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder().setShaderState(RenderStateShard.RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setLightmapState(LIGHTMAP)
                    .setOverlayState(OVERLAY)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false))));

    /**
     * Sorting is off, there is no blending, and only depth is written. Nothing reaches the colour
     * buffer; the seal only fills depth, and it is placed in the last layer.
     */
    private static final Function<ResourceLocation, RenderType> SEAL = Util.memoize(tex -> layer(LAYER_SEAL, RenderType.create("tbatec_fx_seal",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, false,
            CompositeState.builder().setShaderState(RenderStateShard.RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                    .setTransparencyState(NO_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setOverlayState(OVERLAY)
                    .setWriteMaskState(DEPTH_WRITE)
                    .createCompositeState(false))));

    private FxRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int buffer, boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, buffer, crumbling, sort, setup, clear);
    }

    /**
     * Returns its argument, so the memo lambdas can wrap create inline and register the instance
     * in one expression.
     */
    private static RenderType layer(int layer, RenderType type) {
        LAYERS.put(type, layer);
        return type;
    }

    /**
     * Any RenderType not built here, for example a vanilla type, falls back to LAYER_BLEND.
     */
    static int layer(RenderType type) {
        Integer layer = LAYERS.get(type);
        return layer == null ? LAYER_BLEND : layer;
    }

    /**
     * Texture keys are cached, so the first call for a new texture builds and registers a
     * RenderType and later calls return that same instance.
     */
    public static RenderType glow(ResourceLocation texture) {
        return GLOW.apply(texture);
    }

    public static RenderType pixel(ResourceLocation texture) {
        return PIXEL.apply(texture);
    }

    public static RenderType bright(ResourceLocation texture) {
        return BRIGHT.apply(texture);
    }

    public static RenderType lit(ResourceLocation texture) {
        return LIT.apply(texture);
    }

    public static RenderType seal(ResourceLocation texture) {
        return SEAL.apply(texture);
    }
}
