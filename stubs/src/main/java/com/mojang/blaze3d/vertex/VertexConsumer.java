// Plain stand-in for the host's VertexConsumer, not the host.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Keeps the transformed vertex positions and the last colour alpha; draws nothing. */
public class VertexConsumer {
    public final List<Vector3f> vertices = new ArrayList<>();
    public int alpha;

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(pose.transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        this.alpha = alpha;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    public VertexConsumer setLight(int light) {
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
