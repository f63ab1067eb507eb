// Stand-in for Minecraft's VertexFormat (TBATEC build, stubs/): a named list of element names with its byte size; nothing is uploaded.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final int vertexSize;

    public VertexFormat(String name, List<String> elements, int vertexSize) {
        this.name = name;
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + "]";
    }

    public enum Mode {
        LINES(2, 2, false),
        LINE_STRIP(2, 1, true),
        DEBUG_LINES(2, 2, false),
        DEBUG_LINE_STRIP(2, 1, true),
        TRIANGLES(3, 3, false),
        TRIANGLE_STRIP(3, 1, true),
        TRIANGLE_FAN(3, 1, true),
        QUADS(4, 4, false);

        public final boolean connectedPrimitives;

        /**
         * Drops primitiveLength and primitiveStride, whereas Minecraft's Mode keeps both as public
         * fields; only connectedPrimitives is kept here.
         */
        Mode(int primitiveLength, int primitiveStride, boolean connectedPrimitives) {
            this.connectedPrimitives = connectedPrimitives;
        }

        public int indexCount(int vertices) {
            return switch (this) {
                case LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN -> vertices;
                case LINES, QUADS -> vertices / 4 * 6;
            };
        }
    }
}
