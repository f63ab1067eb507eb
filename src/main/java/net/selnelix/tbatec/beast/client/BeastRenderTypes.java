/*
 * Builds one render type per texture that draws entity vertices with the `tbatec:beast_dissolve`
 * shader, and caches each type so equal textures share it. The shader is loaded only when
 * `registerShaders` handles the shader-registration event, and its callback stores the result in a
 * static field. The shader shard reads that field through a supplier, so the cached render types
 * can be built before the shader exists. The field must be filled before any dissolve type is
 * drawn.
 */
package net.selnelix.tbatec.beast.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/** The dissolve render type: the {@code tbatec:beast_dissolve} shader over the entity vertex format, per texture,
 *  without culling or transparency. */
public final class BeastRenderTypes extends RenderType {

    /**
     * Stays null until the callback passed to `registerShader` runs.
     */
    private static ShaderInstance dissolveShader;

    /**
     * The supplier is read when the state is applied, not when the shard is built, so it sees
     * whichever shader the last registration stored.
     */
    private static final RenderStateShard.ShaderStateShard DISSOLVE_SHADER =
            new RenderStateShard.ShaderStateShard(() -> dissolveShader);

    /**
     * `Util.memoize` keeps one `RenderType` per texture location. It uses a 1536-byte buffer,
     * affects crumbling and does not sort on upload; `createCompositeState(true)` makes it affect
     * outlines.
     */
    private static final Function<ResourceLocation, RenderType> DISSOLVE =
            Util.memoize(tex -> create("tbatec_beast_dissolve", DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 1536, true, false,
                    CompositeState.builder()
                            .setShaderState(DISSOLVE_SHADER)
                            .setTextureState(new TextureStateShard(tex, false, false))
                            .setTransparencyState(NO_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setLightmapState(LIGHTMAP)
                            .setOverlayState(OVERLAY)
                            .createCompositeState(true)));

    /**
     * Private and not called here; subclassing `RenderType` gives access to its protected `create`
     * and state shards.
     */
    private BeastRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufSize,
                             boolean affectsCrumbling, boolean sortTriangles,
                             Runnable setup, Runnable clear) {
        super(name, format, mode, bufSize, affectsCrumbling, sortTriangles, setup, clear);
    }

    /**
     * Meant for the shader-registration event; an `IOException` from reading the shader resources
     * propagates out of the handler.
     */
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("tbatec", "beast_dissolve"),
                DefaultVertexFormat.NEW_ENTITY), s -> dissolveShader = s);
    }

    /**
     * Returns the same instance for equal texture locations.
     */
    public static RenderType dissolve(ResourceLocation texture) {
        return DISSOLVE.apply(texture);
    }
}
