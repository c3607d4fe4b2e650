// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written from KEI's calls: a recorder (StandInPoseStackGraphics,
// StandInGuiRecorder); sprites and textures with a render type, recorded as `sprite X Y W H id` at the drawn size.
package net.minecraft.client.gui;

import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics extends StandInPoseStackGraphics {
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        super(minecraft, bufferSource);
    }

    public void blitSprite(Function<ResourceLocation, RenderType> renderType, ResourceLocation sprite,
                           int x, int y, int width, int height) {
        record(x, y, width, height, "sprite", width + " " + height + " " + sprite);
    }

    public void blitSprite(Function<ResourceLocation, RenderType> renderType, ResourceLocation sprite, int x, int y,
                           int width, int height, int color) {
        blitSprite(renderType, sprite, x, y, width, height);
    }

    /** A u/v part of a sprite of textureWidth x textureHeight: recorded as the sprite at the drawn size. */
    public void blitSprite(Function<ResourceLocation, RenderType> renderType, ResourceLocation sprite,
                           int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        blitSprite(renderType, sprite, x, y, width, height);
    }

    /** A region of a whole texture (container backgrounds): recorded like a sprite, with the texture's id. */
    public void blit(Function<ResourceLocation, RenderType> renderType, ResourceLocation texture, int x, int y,
                     float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record(x, y, width, height, "sprite", width + " " + height + " " + texture);
    }

    /** Custom rendering into the frame's buffers (item render states record themselves there). */
    public void drawSpecial(Consumer<MultiBufferSource> drawer) {
        drawer.accept(bufferSource);
    }
}
