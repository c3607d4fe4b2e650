// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance, written from KEI's calls: a shader by name.
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {
}
