// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture, written from KEI's calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;
}
