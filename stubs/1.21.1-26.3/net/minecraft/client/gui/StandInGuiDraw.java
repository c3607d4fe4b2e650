// Stand-in helper, not a Minecraft class: the draws of the stand-in's own screens that every GUI form shares (through the
// recorder's per-form hooks); GuiDraw extends it, so they are GuiDraw.blit etc. Ids are "ns:path" or a minecraft path.
package net.minecraft.client.gui;

import net.minecraft.resources.StandInIds;
import net.minecraft.world.item.ItemStack;

public abstract class StandInGuiDraw {
    /** A u/v region of a 256 x 256 texture, recorded as the form's blit records it. */
    public static void blit(GuiGraphics g, String texture, int x, int y, int u, int v, int w, int h) {
        sprite(g, texture, x, y, w, h);
    }

    public static void sprite(GuiGraphics g, String id, int x, int y, int w, int h) {
        g.record(x, y, w, h, "sprite", w + " " + h + " " + StandInIds.id(id));
    }

    public static void push(GuiGraphics g) {
        g.standInPush();
    }

    public static void translate(GuiGraphics g, float x, float y) {
        g.standInTranslate(x, y);
    }

    public static void pop(GuiGraphics g) {
        g.standInPop();
    }

    /** A stack's tooltip at the cursor (at once before 1.21.6, else set for the frame). */
    public static void itemTooltip(GuiGraphics g, Font font, ItemStack stack, int mouseX, int mouseY) {
        g.standInItemTooltip(font, stack, mouseX, mouseY);
    }

    /** The end of the game's GUI frame, after ScreenEvent.Render.Post (1.21.6+: the tooltip set for the frame, on top). */
    public static void endFrame(GuiGraphics g) {
        g.standInEndFrame();
    }
}
