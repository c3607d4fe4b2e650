// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer, written from KEI's calls: its GUI shaders.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX;
    }
}
