// Stand-in for Minecraft's MultiBufferSource (TBATEC build, stubs/): one BufferBuilder per render type; endBatch builds each
// started buffer and hands the mesh to RenderType.draw (which draws nothing).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SequencedMap;
import org.jetbrains.annotations.Nullable;

/**
 * Starts and flushes builders as Minecraft's buffer source does, but a flushed mesh is never
 * sorted, because sortOnUpload is not consulted before drawing.
 */
public interface MultiBufferSource {
    static BufferSource immediate(ByteBufferBuilder sharedBuffer) {
        return immediateWithBuffers(new LinkedHashMap<>(), sharedBuffer);
    }

    static BufferSource immediateWithBuffers(SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers, ByteBufferBuilder sharedBuffer) {
        return new BufferSource(sharedBuffer, fixedBuffers);
    }

    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        protected final ByteBufferBuilder sharedBuffer;
        protected final SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers;
        protected final Map<RenderType, BufferBuilder> startedBuilders = new HashMap<>();
        @Nullable
        protected RenderType lastSharedType;
        /**
         * Filled by endBatch for each mesh it draws; the public class keeps no such count.
         */
        private final Map<RenderType, Integer> drawnVertices = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder sharedBuffer, SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers) {
            this.sharedBuffer = sharedBuffer;
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            BufferBuilder builder = startedBuilders.get(renderType);
            if (builder != null && !renderType.canConsolidateConsecutiveGeometry()) {
                endBatch(renderType, builder);
                builder = null;
            }
            if (builder != null) return builder;
            ByteBufferBuilder buffer = fixedBuffers.get(renderType);
            if (buffer == null) {
                if (lastSharedType != null) endBatch(lastSharedType);
                buffer = sharedBuffer;
                lastSharedType = renderType;
            }
            builder = new BufferBuilder(buffer, renderType.mode(), renderType.format());
            startedBuilders.put(renderType, builder);
            return builder;
        }

        public void endLastBatch() {
            if (lastSharedType != null) {
                endBatch(lastSharedType);
                lastSharedType = null;
            }
        }

        public void endBatch() {
            endLastBatch();
            for (RenderType type : fixedBuffers.keySet()) endBatch(type);
            for (RenderType type : java.util.List.copyOf(startedBuilders.keySet())) endBatch(type);
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            if (builder != null) endBatch(renderType, builder);
        }

        private void endBatch(RenderType renderType, BufferBuilder builder) {
            startedBuilders.remove(renderType);
            if (renderType == lastSharedType) lastSharedType = null;
            MeshData mesh = builder.build();
            if (mesh != null) {
                drawnVertices.merge(renderType, mesh.drawState().vertexCount(), Integer::sum);
                renderType.draw(mesh);
            }
        }

        // Vertices drawn so far per render type (in first-drawn order).
        public Map<RenderType, Integer> drawnVertices() {
            return java.util.Collections.unmodifiableMap(drawnVertices);
        }
    }
}
