// Stand-in helper, not a Minecraft class: GuiGraphics's recording shared by every form (GuiGraphics of each range extends it):
// texts, items and sprites become frame lines at screen coordinates (the form's pose applied); fills record nothing.
package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector2f;

public abstract class StandInGuiRecorder {
    protected final Minecraft minecraft;
    protected final MultiBufferSource.BufferSource bufferSource;

    protected StandInGuiRecorder(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** The screen point of (x, y) under the current pose, and the pose's x / y scale. */
    protected abstract Vector2f at(float x, float y);

    protected abstract float scaleX();

    protected abstract float scaleY();

    /** The per-form draws of GuiDraw: pose push / translate / pop, a stack's tooltip, the end of the frame. */
    protected abstract void standInPush();

    protected abstract void standInTranslate(float x, float y);

    protected abstract void standInPop();

    protected abstract void standInItemTooltip(Font font, ItemStack stack, int mouseX, int mouseY);

    protected abstract void standInEndFrame();

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    protected void record(float x, float y, float w, float h, String kind, String rest) {
        Vector2f p = at(x, y);
        int sx = Math.round(p.x);
        int sy = Math.round(p.y);
        bufferSource.draw(sx, sy, Math.round(w * Math.abs(scaleX())), Math.round(h * Math.abs(scaleY())),
                kind + " " + sx + " " + sy + " " + rest);
    }

    protected void recordText(Font font, String shown, int x, int y) {
        if (!shown.isEmpty()) {
            record(x, y, font.width(shown), font.lineHeight, "text",
                    '"' + shown.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
    }

    /**
     * Unlike GuiGraphics, which paints the rectangle, this draws nothing.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = at(x0, y0);
        Vector2f b = at(x1, y1);
        bufferSource.pushScissor(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y));
    }

    public void disableScissor() {
        bufferSource.popScissor();
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record(x, y, 16, 16, "item", BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount());
        }
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** The count (or the given text) at the slot's bottom right, above the item; bars are fills. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack.isEmpty() || stack.getCount() == 1 && text == null) {
            return;
        }
        String s = text == null ? String.valueOf(stack.getCount()) : text;
        recordText(font, Font.plain(s), x + 19 - 2 - font.width(s), y + 6 + 3);
    }

    /**
     * The game's tooltip, above everything drawn so far: placed 12 px right of and 12 px above the cursor, flipped left /
     * pushed up to stay on screen, background and frame sprites 9 px around the text, lines 10 px apart with 2 px more under
     * the first.
     */
    protected void recordTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int w = 0;
        int h = lines.size() == 1 ? -2 : 0;
        for (Component line : lines) {
            w = Math.max(w, font.width(line));
            h += 10;
        }
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + w > guiWidth()) {
            x = Math.max(x - 24 - w, 4);
        }
        if (y + h + 3 > guiHeight()) {
            y = guiHeight() - h - 3;
        }
        record(x - 9, y - 9, w + 18, h + 18, "sprite", (w + 18) + " " + (h + 18) + " minecraft:tooltip/background");
        record(x - 9, y - 9, w + 18, h + 18, "sprite", (w + 18) + " " + (h + 18) + " minecraft:tooltip/frame");
        int ly = y;
        for (int i = 0; i < lines.size(); i++) {
            recordText(font, Font.plain(lines.get(i).getString()), x, ly);
            ly += 10 + (i == 0 ? 2 : 0);
        }
    }
}
