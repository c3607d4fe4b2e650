// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderPipeline, written from KEI's calls: a named pipeline (no shaders).
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
