// Stand-in for Minecraft's DefaultVertexFormat (TBATEC build, stubs/): the standard vertex formats by element list.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Only four of Minecraft's formats exist here.
 */
public class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"), 36);
    public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR", List.of("Position", "Color"), 16);
    public static final VertexFormat POSITION_TEX = new VertexFormat("POSITION_TEX", List.of("Position", "UV0"), 20);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("POSITION_TEX_COLOR", List.of("Position", "UV0", "Color"), 24);
}
