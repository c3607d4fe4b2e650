// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder, written from KEI's calls: collects vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final List<float[]> vertices = new ArrayList<>();

    /**
     * The format argument is ignored: every vertex keeps only its position and UV, as the floats
     * x, y, z, u, v.
     */
    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new float[]{x, y, z, 0f, 0f});
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        float[] last = vertices.get(vertices.size() - 1);
        last[3] = u;
        last[4] = v;
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, List.copyOf(vertices));
    }
}
