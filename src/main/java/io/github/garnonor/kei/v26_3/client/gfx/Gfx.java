package io.github.garnonor.kei.v26_3.client.gfx;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Drawing helpers over the frame's {@link GuiGraphicsExtractor}: a 2D pose, sprites by render
 * pipeline; what is extracted later lands over what was extracted earlier where they overlap.
 */
public final class Gfx {

    public final GuiGraphicsExtractor g;
    public final Font font;

    private record Queued(ItemStack stack, int x, int y, String text) {}

    private List<Queued> items;
    private List<Queued> labels;

    public Gfx(final GuiGraphicsExtractor g) {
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

    public void fill(final int x0, final int y0, final int x1, final int y1, final int argb) {
        if (x1 > x0 && y1 > y0) {
            g.fill(x0, y0, x1, y1, argb);
        }
    }

    /** A fill over what is already drawn there, items included. */
    public void overlay(final int x0, final int y0, final int x1, final int y1, final int argb) {
        g.fill(RenderPipelines.GUI, x0, y0, x1, y1, argb);
    }

    public void text(final Component text, final int x, final int y, final int argb, final boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    public void text(final String text, final int x, final int y, final int argb, final boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    public void text(final FormattedCharSequence text, final int x, final int y, final int argb, final boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    public int width(final Component text) {
        return font.width(text);
    }

    public int width(final String text) {
        return font.width(text);
    }

    public void item(final ItemStack stack, final int x, final int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (items != null) {
            items.add(new Queued(stack, x, y, null));
        } else {
            g.renderItem(stack, x, y);
        }
    }

    public void decorations(final ItemStack stack, final int x, final int y, final String countText) {
        if (stack.isEmpty()) {
            return;
        }
        if (labels != null) {
            labels.add(new Queued(stack, x, y, countText));
        } else {
            g.renderItemDecorations(font, stack, x, y, countText);
        }
    }

    public void sprite(final Identifier id, final int x, final int y, final int w, final int h) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, id, x, y, w, h);
    }

    /** A cols x rows grid of size-px sprites. */
    public void spriteGrid(final Identifier id, final int x, final int y, final int cols, final int rows, final int size) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                sprite(id, x + c * size, y + r * size, size, size);
            }
        }
    }

    /** The u/v part of a spriteW x spriteH sprite; nothing when the size is not positive. */
    public void spriteRegion(final Identifier id, final int spriteW, final int spriteH, final int u, final int v,
                             final int x, final int y, final int w, final int h) {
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

    public void translate(final float x, final float y) {
        g.pose().translate(x, y);
    }

    /** The next draws go in front of everything drawn so far this frame. */
    public void raise() {
        g.nextStratum();
    }

    /** A stack's tooltip with its tooltip image, if any; drawn at the end of the frame. */
    public void itemTooltip(final ItemStack stack, final List<Component> lines, final int x, final int y) {
        Optional<TooltipComponent> image = stack.getTooltipImage();
        g.setTooltipForNextFrame(font, lines, image, stack, x, y);
    }

    /** Plain lines as a tooltip, drawn at the end of the frame. */
    public void tooltip(final List<Component> lines, final int x, final int y) {
        if (lines.isEmpty()) {
            return;
        }
        g.setComponentTooltipForNextFrame(font, lines, x, y);
    }
}
