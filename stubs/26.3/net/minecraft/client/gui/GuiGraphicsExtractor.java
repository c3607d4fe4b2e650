// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor (26.3), written from KEI's calls: the GUI draw calls of
// a frame, recorded by the stand-in's recorder it extends (the 1.21.6-form GuiGraphics, which the stand-in's screens draw on).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

public class GuiGraphicsExtractor extends GuiGraphics {
    public GuiGraphicsExtractor(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        super(minecraft, bufferSource);
    }
}
