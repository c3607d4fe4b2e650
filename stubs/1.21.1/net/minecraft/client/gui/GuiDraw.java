// Stand-in helper, not a Minecraft class: the draws of the stand-in's own screens whose form changes with the GUI API, one copy
// per form (here 1.21.1's: sprites and textures without a render type, and the PoseStack). Ids are "ns:path" or a minecraft path.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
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
        g.blit(StandInIds.id(texture), x, y, u, v, w, h);
    }

    public static void sprite(GuiGraphics g, String id, int x, int y, int w, int h) {
        g.blitSprite(StandInIds.id(id), x, y, w, h);
    }

    public static void push(GuiGraphics g) {
        g.pose().pushPose();
    }

    public static void translate(GuiGraphics g, float x, float y) {
        g.pose().translate(x, y, 0f);
    }

    public static void pop(GuiGraphics g) {
        g.pose().popPose();
    }

    /** A stack's tooltip at the cursor. */
    public static void itemTooltip(GuiGraphics g, Font font, ItemStack stack, int mouseX, int mouseY) {
        g.renderTooltip(font, stack, mouseX, mouseY);
    }

    /** The game's frame of a screen: its render (tooltips are drawn at once in this form). */
    public static void render(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        screen.render(g, mouseX, mouseY, partialTick);
    }

    /** The end of the game's GUI frame (this form draws tooltips at once). */
    public static void endFrame(GuiGraphics g) {
    }
}
