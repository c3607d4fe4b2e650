// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (the 1.21.6 form), written from KEI's calls: a recorder. Texts,
// items and sprites become frame lines at screen coordinates (the 2D pose applied), in call order (the game's render state
// puts a later draw over an earlier one it overlaps); the tooltip set for the frame is drawn last. Id-typed members: StandInSprites.
// In 26.3 (no GuiGraphics there) it is only the recorder under GuiGraphicsExtractor, which the stand-in's screens draw on.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphics extends StandInSprites {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private Runnable deferredTooltip;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Later draws go on a new layer above everything so far; the record is in call order already. */
    public void nextStratum() {
    }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f());
    }

    @Override
    protected void record(float x, float y, float w, float h, String kind, String rest) {
        Vector2f p = at(x, y);
        int sx = Math.round(p.x);
        int sy = Math.round(p.y);
        bufferSource.draw(sx, sy, Math.round(w * Math.abs(pose.m00())), Math.round(h * Math.abs(pose.m11())),
                kind + " " + sx + " " + sy + " " + rest);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fill(RenderPipeline pipeline, int x0, int y0, int x1, int y1, int color) {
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

    // ---- text: a colour without alpha draws nothing, as in the game since 1.21.6 ----

    private void text(Font font, String text, int x, int y, int color) {
        String shown = Font.plain(text);
        if (!shown.isEmpty() && (color >>> 24) != 0) {
            record(x, y, font.width(shown), font.lineHeight, "text",
                    '"' + shown.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text != null) {
            text(font, text, x, y, color);
        }
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        text(font, text.getString(), x, y, color);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        text(font, Font.plain(text), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        text(font, s, x - font.width(s) / 2, y, color);
    }

    // ---- items ----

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

    /** The count (or the given text) at the slot's bottom right; bars are fills. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack.isEmpty() || stack.getCount() == 1 && text == null) {
            return;
        }
        String s = text == null ? String.valueOf(stack.getCount()) : text;
        drawString(font, s, x + 19 - 2 - font.width(s), y + 6 + 3, -1, true);
    }

    // ---- tooltips: set for the frame (the first one set wins), drawn by renderDeferredTooltip ----

    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        setTooltipForNextFrame(font, Screen.getTooltipFromItem(minecraft, stack), stack.getTooltipImage(), stack, mouseX, mouseY);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        setTooltipForNextFrame(font, lines, image, ItemStack.EMPTY, mouseX, mouseY);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack,
                                       int mouseX, int mouseY) {
        if (deferredTooltip == null && !lines.isEmpty()) {
            deferredTooltip = () -> renderTooltip(font, lines, mouseX, mouseY);
        }
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
        setTooltipForNextFrame(font, lines, Optional.empty(), mouseX, mouseY);
    }

    public void renderDeferredTooltip() {
        if (deferredTooltip != null) {
            nextStratum();
            deferredTooltip.run();
            deferredTooltip = null;
        }
    }

    /**
     * The game's tooltip: placed 12 px right of and 12 px above the cursor, flipped left / pushed up to stay on screen,
     * background and frame sprites 9 px around the text, lines 10 px apart with 2 px more under the first.
     */
    private void renderTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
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
        pose.pushMatrix();
        record(x - 9, y - 9, w + 18, h + 18, "sprite", (w + 18) + " " + (h + 18) + " minecraft:tooltip/background");
        record(x - 9, y - 9, w + 18, h + 18, "sprite", (w + 18) + " " + (h + 18) + " minecraft:tooltip/frame");
        int ly = y;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, ly, -1, true);
            ly += 10 + (i == 0 ? 2 : 0);
        }
        pose.popMatrix();
    }
}
