// Stand-in helper, not a Minecraft class: the draws of the stand-in's own screens (StandInGuiDraw) plus the frame's graphics and
// the game's render of a screen in this range's form (before 26.3: GuiGraphics, Screen.render).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;

public final class GuiDraw extends StandInGuiDraw {
    private GuiDraw() {
    }

    /** The GUI graphics a frame is drawn on. */
    public static GuiGraphics graphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        return new GuiGraphics(minecraft, bufferSource);
    }

    public static void render(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        screen.render(g, mouseX, mouseY, partialTick);
    }
}
