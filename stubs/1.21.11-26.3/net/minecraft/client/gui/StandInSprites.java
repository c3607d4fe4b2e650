// Stand-in helper (not a Minecraft class): GuiGraphics's id-typed members for the Identifier versions (1.21.11-26.3), so GuiGraphics
// itself stays one file; GuiGraphics extends it. Sprites and textures are recorded as `sprite X Y W H id` at the drawn size.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.Identifier;

public abstract class StandInSprites extends StandInGuiRecorder {
    protected StandInSprites(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        super(minecraft, bufferSource);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        record(x, y, width, height, "sprite", width + " " + height + " " + sprite);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        blitSprite(pipeline, sprite, x, y, width, height);
    }

    /** A u/v part of a sprite of textureWidth x textureHeight. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight, int u, int v,
                           int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height);
    }

    /** A region of a whole texture (container backgrounds). */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        record(x, y, width, height, "sprite", width + " " + height + " " + texture);
    }
}
