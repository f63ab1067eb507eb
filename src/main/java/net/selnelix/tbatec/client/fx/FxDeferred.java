package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SequencedMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * The deferred <em>spell</em> render layer: while in a level, spell FX are collected into a shared
 * buffer source and submitted together at fixed render stages.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class FxDeferred {
    /** One fixed buffer per distinct render type drawn through the deferred source. */
    private static final SequencedMap<RenderType, ByteBufferBuilder> FIXED = new LinkedHashMap<>();
    /**
     * Shared by every spell context; created on first use and never discarded.
     */
    private static Source source;
    private static boolean inLevel;

    private FxDeferred() {
    }

    /**
     * True only between AFTER_SKY and the next AFTER_PARTICLES or AFTER_LEVEL stage.
     */
    public static boolean active() {
        return inLevel;
    }

    /** The lazily created deferred buffer source. */
    static MultiBufferSource source() {
        if (source == null) {
            source = new Source();
        }
        return source;
    }

    /** The caller's source unchanged out of level; the deferred spell source <em>in</em> a level. */
    public static MultiBufferSource buffers(MultiBufferSource live) {
        return inLevel ? source() : live;
    }

    /** Writes each vertex both to the given buffer and to the deferred source's seal buffer. */
    static VertexConsumer sealed(VertexConsumer fixed, RenderType seal) {
        // The seal buffer always comes from the deferred source, which is created here if needed,
        // whatever source the first buffer came from.
        return new Both(fixed, source().getBuffer(seal));
    }

    @SubscribeEvent
    public static void onStage(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        if (stage == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Submit anything left over, then start collecting in-level spell FX.
            flush();
            inLevel = true;
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || stage == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            // Stop collecting and submit what was gathered.
            inLevel = false;
            // Both stages flush, and the second one normally finds nothing started and returns
            // early. Vertices written after AFTER_PARTICLES by contexts created earlier are still
            // submitted at AFTER_LEVEL.
            flush();
        }
    }

    /**
     * Submits every buffer, grouped by {@link FxRenderTypes#layer} (0, then other layers, then 2,
     * then 3), and finally ends any remaining batches.
     */
    private static void flush() {
        Source s = source;
        // There is nothing to submit if the source was never created or no builder has been
        // started.
        if (s == null || s.empty()) {
            return;
        }
        List<RenderType> solid = new ArrayList<>();
        List<RenderType> additive = new ArrayList<>();
        List<RenderType> cutout = new ArrayList<>();
        List<RenderType> particles = new ArrayList<>();
        // FIXED keeps insertion order, so within one layer the types are submitted in the order
        // they were first requested.
        for (RenderType rt : FIXED.keySet()) {
            switch (FxRenderTypes.layer(rt)) {
                case 0 -> solid.add(rt);
                case 2 -> cutout.add(rt);
                case 3 -> particles.add(rt);
                default -> additive.add(rt);
            }
        }
        solid.forEach(s::endBatch);
        additive.forEach(s::endBatch);
        cutout.forEach(s::endBatch);
        particles.forEach(s::endBatch);
        // Ends whatever batches are still open after the grouped pass.
        s.endBatch();
    }

    /** BufferSource that registers a fixed buffer for every render type it is asked for. */
    private static final class Source extends MultiBufferSource.BufferSource {
        Source() {
            // The 256-byte builder is the parent's shared buffer, and FIXED is passed in as its
            // fixed-buffer map.
            super(new ByteBufferBuilder(256), FIXED);
        }

        @Override
        public VertexConsumer getBuffer(RenderType rt) {
            // Each render type gets one builder sized by its own bufferSize. FIXED is never
            // cleared here, so builders persist across frames.
            FIXED.computeIfAbsent(rt, t -> new ByteBufferBuilder(t.bufferSize()));
            return super.getBuffer(rt);
        }

        boolean empty() {
            return this.startedBuilders.isEmpty();
        }
    }

    /** Mirrors every vertex to two consumers. */
    private record Both(VertexConsumer a, VertexConsumer b) implements VertexConsumer {
        /**
         * a is written before b. Each method returns this, so chained calls keep mirroring to both
         * consumers.
         */
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            a.addVertex(x, y, z);
            b.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int bl, int alpha) {
            a.setColor(r, g, bl, alpha);
            b.setColor(r, g, bl, alpha);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            a.setUv(u, v);
            b.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            a.setUv1(u, v);
            b.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            a.setUv2(u, v);
            b.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            a.setNormal(x, y, z);
            b.setNormal(x, y, z);
            return this;
        }
    }
}
