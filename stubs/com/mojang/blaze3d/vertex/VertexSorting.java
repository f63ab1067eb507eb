// Stand-in for Minecraft's VertexSorting (TBATEC build, stubs/): how translucent primitives would be ordered by depth.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = byDistance(0.0F, 0.0F, 0.0F);

    static VertexSorting byDistance(float x, float y, float z) {
        return byDistance(new Vector3f(x, y, z));
    }

    static VertexSorting byDistance(Vector3f origin) {
        return byDistance(v -> origin.distanceSquared(v));
    }

    static VertexSorting byDistance(DistanceFunction function) {
        return function::apply;
    }

    float distance(Vector3f centroid);

    interface DistanceFunction {
        float apply(Vector3f centroid);
    }
}
