// Stand-in helper, not a Minecraft class: the draws of the stand-in's own screens (StandInGuiDraw) plus the frame's graphics and
// the game's render of a screen in 26.3's form (the frame's GuiGraphicsExtractor, screens drawn by extractRenderState).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;

public final class GuiDraw extends StandInGuiDraw {
    private GuiDraw() {
    }

    /** The GUI graphics a frame is drawn on. */
    public static GuiGraphics graphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        return new GuiGraphicsExtractor(minecraft, bufferSource);
    }

    /** The game's render of a screen (the tooltip set for the frame is drawn at its end: endFrame). */
    public static void render(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        screen.extractRenderState((GuiGraphicsExtractor) g, mouseX, mouseY, partialTick);
    }
}
