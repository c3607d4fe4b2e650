// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem, written from KEI's calls: the render state draws read
// (shader, textures, blending). standInFrame is the stand-in's: the frame's recorder, where uploaded meshes are drawn.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[12];
    private static Supplier<ShaderInstance> shader = () -> null;
    private static MultiBufferSource.BufferSource frame;

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
        RenderSystem.shader = shader;
    }

    public static ShaderInstance getShader() {
        return shader.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        TEXTURES[unit] = texture;
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return TEXTURES[unit];
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void standInFrame(MultiBufferSource.BufferSource frame) {
        RenderSystem.frame = frame;
    }

    public static MultiBufferSource.BufferSource standInFrame() {
        return frame;
    }
}
