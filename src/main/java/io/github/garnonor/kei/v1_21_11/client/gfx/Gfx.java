package io.github.garnonor.kei.v1_21_11.client.gfx;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Drawing helpers over the 1.21.6+ {@link GuiGraphics}: a 2D pose, sprites by render pipeline, and
 * draws collected into the frame's render state (a later draw lands over an earlier one it overlaps).
 */
public final class Gfx {

    public final GuiGraphics g;
    public final Font font;

    private record Queued(ItemStack stack, int x, int y, String text) {}

    private List<Queued> items;
    private List<Queued> labels;

    public Gfx(GuiGraphics g) {
        this.g = g;
        this.font = Minecraft.getInstance().font;
    }

    /** Between begin and end, items and their count labels are queued; end draws every item, then every label. */
    public void beginItems() {
        items = new ArrayList<>();
        labels = new ArrayList<>();
    }

    public void endItems() {
        List<Queued> queued = items;
        List<Queued> queuedLabels = labels;
        items = null;
        labels = null;
        if (queued == null) {
            return;
        }
        for (Queued q : queued) {
            g.renderItem(q.stack, q.x, q.y);
        }
        for (Queued q : queuedLabels) {
            g.renderItemDecorations(font, q.stack, q.x, q.y, q.text);
        }
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        if (x1 > x0 && y1 > y0) {
            g.fill(x0, y0, x1, y1, argb);
        }
    }

    /** A fill over what is already drawn there, items included. */
    public void overlay(int x0, int y0, int x1, int y1, int argb) {
        g.fill(RenderPipelines.GUI, x0, y0, x1, y1, argb);
    }

    public void text(Component text, int x, int y, int argb, boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    public void text(String text, int x, int y, int argb, boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    public void text(FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    public int width(Component text) {
        return font.width(text);
    }

    public int width(String text) {
        return font.width(text);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (items != null) {
            items.add(new Queued(stack, x, y, null));
        } else {
            g.renderItem(stack, x, y);
        }
    }

    public void decorations(ItemStack stack, int x, int y, String countText) {
        if (stack.isEmpty()) {
            return;
        }
        if (labels != null) {
            labels.add(new Queued(stack, x, y, countText));
        } else {
            g.renderItemDecorations(font, stack, x, y, countText);
        }
    }

    public void sprite(Identifier id, int x, int y, int w, int h) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, id, x, y, w, h);
    }

    /** A cols x rows grid of size-px sprites. */
    public void spriteGrid(Identifier id, int x, int y, int cols, int rows, int size) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                sprite(id, x + c * size, y + r * size, size, size);
            }
        }
    }

    /** The u/v part of a spriteW x spriteH sprite; nothing when the size is not positive. */
    public void spriteRegion(Identifier id, int spriteW, int spriteH, int u, int v,
                             int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        g.blitSprite(RenderPipelines.GUI_TEXTURED, id, spriteW, spriteH, u, v, x, y, w, h);
    }

    public void push() {
        g.pose().pushMatrix();
    }

    public void pop() {
        g.pose().popMatrix();
    }

    public void translate(float x, float y) {
        g.pose().translate(x, y);
    }

    /** The next draws go in front of everything drawn so far this frame. */
    public void raise() {
        g.nextStratum();
    }

    /** A stack's tooltip with its tooltip image, if any; drawn at the end of the frame. */
    public void itemTooltip(ItemStack stack, List<Component> lines, int x, int y) {
        Optional<TooltipComponent> image = stack.getTooltipImage();
        g.setTooltipForNextFrame(font, lines, image, stack, x, y);
    }

    /** Plain lines as a tooltip, drawn at the end of the frame. */
    public void tooltip(List<Component> lines, int x, int y) {
        if (lines.isEmpty()) {
            return;
        }
        g.setComponentTooltipForNextFrame(font, lines, x, y);
    }
}
