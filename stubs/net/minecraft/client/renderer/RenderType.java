// Stand-in for Minecraft's RenderType (TBATEC build, stubs/): named composite render states, one instance per (kind, texture);
// draw() sets up the state on RenderSystem, hands the mesh to BufferUploader (which draws nothing) and clears the state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds the entity, lightning and GUI overlay types from composite states and caches the entity
 * types per texture; draw keeps Minecraft's order of setup, upload and clear.
 */
public abstract class RenderType extends RenderStateShard {
    public static final int MEDIUM_BUFFER_SIZE = 262144;
    public static final int SMALL_BUFFER_SIZE = 131072;
    public static final int TRANSIENT_BUFFER_SIZE = 1536;

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    private static final RenderType LIGHTNING = create("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, SMALL_BUFFER_SIZE, false, true,
            CompositeState.builder().setShaderState(RENDERTYPE_LIGHTNING_SHADER).setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY).setOutputState(WEATHER_TARGET).createCompositeState(false));
    private static final RenderType GUI_OVERLAY = create("gui_overlay", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, MEDIUM_BUFFER_SIZE, false, false,
            CompositeState.builder().setShaderState(RENDERTYPE_GUI_OVERLAY_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(NO_DEPTH_TEST).setWriteMaskState(COLOR_WRITE).createCompositeState(false));

    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT = memoize(t -> entity("entity_cutout", t,
            RENDERTYPE_ENTITY_CUTOUT_SHADER, NO_TRANSPARENCY, CULL, COLOR_DEPTH_WRITE, true));
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = memoize(t -> entity("entity_cutout_no_cull", t,
            RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER, NO_TRANSPARENCY, NO_CULL, COLOR_DEPTH_WRITE, true));
    private static final Function<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = memoize(t -> entity("entity_translucent", t,
            RENDERTYPE_ENTITY_TRANSLUCENT_SHADER, TRANSLUCENT_TRANSPARENCY, NO_CULL, COLOR_DEPTH_WRITE, true));
    private static final Function<ResourceLocation, RenderType> ENTITY_TRANSLUCENT_EMISSIVE = memoize(t -> entity("entity_translucent_emissive", t,
            RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER, TRANSLUCENT_TRANSPARENCY, NO_CULL, COLOR_WRITE, false));
    private static final Function<ResourceLocation, RenderType> EYES = memoize(t -> entity("eyes", t,
            RENDERTYPE_EYES_SHADER, ADDITIVE_TRANSPARENCY, CULL, COLOR_WRITE, false));

    /**
     * affectsCrumbling and sortOnUpload are accepted but not stored, unlike Minecraft, which keeps
     * both; so no type here asks for its mesh to be sorted before upload.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    private static <T> Function<ResourceLocation, T> memoize(Function<ResourceLocation, T> f) {
        Map<ResourceLocation, T> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, f);
    }

    private static RenderType entity(String name, ResourceLocation texture, ShaderStateShard shader, TransparencyStateShard transparency,
                                     CullStateShard cull, WriteMaskStateShard writeMask, boolean lit) {
        CompositeState.CompositeStateBuilder b = CompositeState.builder().setShaderState(shader)
                .setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(transparency)
                .setCullState(cull).setWriteMaskState(writeMask).setOverlayState(OVERLAY);
        if (lit) b.setLightmapState(LIGHTMAP);
        return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, TRANSIENT_BUFFER_SIZE, true,
                transparency != NO_TRANSPARENCY, b.createCompositeState(lit));
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType guiOverlay() {
        return GUI_OVERLAY;
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return ENTITY_CUTOUT.apply(texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.apply(texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.apply(texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT_EMISSIVE.apply(texture);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return EYES.apply(texture);
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public void draw(MeshData meshData) {
        setupRenderState();
        BufferUploader.drawWithShader(meshData);
        clearRenderState();
    }

    public int bufferSize() {
        return bufferSize;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public boolean canConsolidateConsecutiveGeometry() {
        return !mode.connectedPrimitives;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                            boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::setupRenderState),
                    () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state + "]";
        }
    }

    /**
     * Minecraft's enum also has IS_OUTLINE; with only these two, createCompositeState can mark a
     * type as affecting the outline but never as an outline type.
     */
    public enum OutlineProperty {
        NONE("none"), AFFECTS_OUTLINE("affects_outline");

        private final String name;

        OutlineProperty(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        final ShaderStateShard shaderState;
        final TransparencyStateShard transparencyState;
        final DepthTestStateShard depthTestState;
        final CullStateShard cullState;
        final LightmapStateShard lightmapState;
        final OverlayStateShard overlayState;
        final LayeringStateShard layeringState;
        final OutputStateShard outputState;
        final TexturingStateShard texturingState;
        final WriteMaskStateShard writeMaskState;
        final LineStateShard lineState;
        final ColorLogicStateShard colorLogicState;
        final OutlineProperty outlineProperty;
        final List<RenderStateShard> states;

        CompositeState(CompositeStateBuilder b, OutlineProperty outlineProperty) {
            this.textureState = b.textureState;
            this.shaderState = b.shaderState;
            this.transparencyState = b.transparencyState;
            this.depthTestState = b.depthTestState;
            this.cullState = b.cullState;
            this.lightmapState = b.lightmapState;
            this.overlayState = b.overlayState;
            this.layeringState = b.layeringState;
            this.outputState = b.outputState;
            this.texturingState = b.texturingState;
            this.writeMaskState = b.writeMaskState;
            this.lineState = b.lineState;
            this.colorLogicState = b.colorLogicState;
            this.outlineProperty = outlineProperty;
            this.states = List.of(textureState, shaderState, transparencyState, depthTestState, cullState,
                    lightmapState, overlayState, layeringState, outputState, texturingState, writeMaskState, colorLogicState, lineState);
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return "CompositeState[" + states + ", outlineProperty=" + outlineProperty + "]";
        }

        /**
         * Layering, texturing, line and colour logic states have no setters here, unlike
         * Minecraft's builder, so every composite state keeps their defaults.
         */
        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = RenderStateShard.NO_TEXTURE;
            private ShaderStateShard shaderState = RenderStateShard.NO_SHADER;
            private TransparencyStateShard transparencyState = RenderStateShard.NO_TRANSPARENCY;
            private DepthTestStateShard depthTestState = RenderStateShard.LEQUAL_DEPTH_TEST;
            private CullStateShard cullState = RenderStateShard.CULL;
            private LightmapStateShard lightmapState = RenderStateShard.NO_LIGHTMAP;
            private OverlayStateShard overlayState = RenderStateShard.NO_OVERLAY;
            private LayeringStateShard layeringState = RenderStateShard.NO_LAYERING;
            private OutputStateShard outputState = RenderStateShard.MAIN_TARGET;
            private TexturingStateShard texturingState = RenderStateShard.DEFAULT_TEXTURING;
            private WriteMaskStateShard writeMaskState = RenderStateShard.COLOR_DEPTH_WRITE;
            private LineStateShard lineState = RenderStateShard.DEFAULT_LINE;
            private ColorLogicStateShard colorLogicState = RenderStateShard.NO_COLOR_LOGIC;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard textureState) {
                this.textureState = textureState;
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shaderState) {
                this.shaderState = shaderState;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparencyState) {
                this.transparencyState = transparencyState;
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard depthTestState) {
                this.depthTestState = depthTestState;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard cullState) {
                this.cullState = cullState;
                return this;
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard lightmapState) {
                this.lightmapState = lightmapState;
                return this;
            }

            public CompositeStateBuilder setOverlayState(OverlayStateShard overlayState) {
                this.overlayState = overlayState;
                return this;
            }

            public CompositeStateBuilder setOutputState(OutputStateShard outputState) {
                this.outputState = outputState;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMaskState) {
                this.writeMaskState = writeMaskState;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return createCompositeState(outline ? OutlineProperty.AFFECTS_OUTLINE : OutlineProperty.NONE);
            }

            public CompositeState createCompositeState(OutlineProperty outlineProperty) {
                return new CompositeState(this, outlineProperty);
            }
        }
    }
}
