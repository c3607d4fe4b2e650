// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written from KEI's calls: a recorder (StandInPoseStackGraphics,
// StandInGuiRecorder). (1.21.1 form: sprites without a render type; the frame's buffers are open to direct drawing.)
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics extends StandInPoseStackGraphics {
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        super(minecraft, bufferSource);
        RenderSystem.standInFrame(bufferSource);
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record(x, y, width, height, "sprite", width + " " + height + " " + sprite);
    }

    /** A u/v part of a sprite of textureWidth x textureHeight: recorded as the sprite at the drawn size. */
    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width,
                           int height) {
        blitSprite(sprite, x, y, width, height);
    }

    /** A region of a 256 x 256 texture (container backgrounds): recorded like a sprite, with the texture's id. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record(x, y, width, height, "sprite", width + " " + height + " " + texture);
    }
}
