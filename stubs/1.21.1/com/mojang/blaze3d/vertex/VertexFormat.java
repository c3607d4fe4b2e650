// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat, written from KEI's calls: a format by its elements' names.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(List<String> elements) {
    public enum Mode {
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
