// Stand-in for Minecraft's com.mojang.blaze3d.vertex.MeshData, written from KEI's calls: built vertices (x, y, z, u, v each).
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat.Mode mode, List<float[]> vertices) {
}
