// Stand-in helper, not a Minecraft class: the draws of the stand-in's own screens whose form changes with the GUI API, one copy
// per form (here the 1.21.6 one: RenderPipelines, the 2D pose, deferred tooltips). Ids are "ns:path" or a minecraft path.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.item.ItemStack;

public final class GuiDraw {
    private GuiDraw() {
    }

    /** The GUI graphics a frame is drawn on. */
    public static GuiGraphics graphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        return new GuiGraphics(minecraft, bufferSource);
    }

    /** A u/v region of a 256 x 256 texture. */
    public static void blit(GuiGraphics g, String texture, int x, int y, int u, int v, int w, int h) {
        g.blit(RenderPipelines.GUI_TEXTURED, StandInIds.id(texture), x, y, u, v, w, h, 256, 256);
    }

    public static void sprite(GuiGraphics g, String id, int x, int y, int w, int h) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, StandInIds.id(id), x, y, w, h);
    }

    public static void push(GuiGraphics g) {
        g.pose().pushMatrix();
    }

    public static void translate(GuiGraphics g, float x, float y) {
        g.pose().translate(x, y);
    }

    public static void pop(GuiGraphics g) {
        g.pose().popMatrix();
    }

    /** A stack's tooltip at the cursor. */
    public static void itemTooltip(GuiGraphics g, Font font, ItemStack stack, int mouseX, int mouseY) {
        g.setTooltipForNextFrame(font, stack, mouseX, mouseY);
    }

    /** The game's render of a screen (the tooltip set for the frame is drawn at its end: endFrame). */
    public static void render(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        screen.render(g, mouseX, mouseY, partialTick);
    }

    /** The end of the game's GUI frame, after ScreenEvent.Render.Post: the tooltip set for the frame, on top. */
    public static void endFrame(GuiGraphics g) {
        g.renderDeferredTooltip();
    }
}
