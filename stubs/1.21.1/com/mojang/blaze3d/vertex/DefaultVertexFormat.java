// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat, written from KEI's calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat(List.of("Position", "UV0"));
}
