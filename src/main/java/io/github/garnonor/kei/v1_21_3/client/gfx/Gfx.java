package io.github.garnonor.kei.v1_21_3.client.gfx;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Drawing helpers over {@link GuiGraphics}, with optional batching of item renders.
 */
public final class Gfx {
    public final GuiGraphics g;
    public final Font font;

    public Gfx(GuiGraphics g) {
        this.g = g;
        font = Minecraft.getInstance().font;
    }

    // ------------------------------------------- batched items & decorations

    // Between beginItems() and endItems(), items and their decorations are queued
    // instead of drawn. endItems() then draws all items in two passes, one per light
    // type (block-lit and flat), followed by the decorations on top.
    private List<Queued> items;
    private List<Queued> labels;
    /**
     * For queued items, text is null. For queued labels, it holds the count text. Stacks are kept
     * by reference until endItems().
     */
    private record Queued(ItemStack stack, int x, int y, String text) {}

    public void beginItems() {
        items = new ArrayList<>();
        labels = new ArrayList<>();
    }

    public void endItems() {
        List<Queued> queued = items;
        List<Queued> queuedLabels = labels;
        // The fields are cleared before drawing so the decorations() calls below draw at once
        // instead of being queued into the list being read.
        items = null;
        labels = null;
        // Without a preceding beginItems(), this does nothing.
        if (queued == null) {
            return;
        }
        drawBatch(queued);
        // The queues are cleared, so these draw immediately, over the items.
        for (Queued q : queuedLabels) {
            decorations(q.stack, q.x, q.y, q.text);
        }
    }

    /**
     * Renders the queued items in two passes by each model's light type; bundles are
     * drawn one by one through {@code renderItem} afterwards.
     */
    private void drawBatch(List<Queued> queued) {
        if (queued.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = g.pose();
        List<BakedModel> models = new ArrayList<>(queued.size());
        for (Queued q : queued) {
            // Each model is resolved once and reused by both passes. Its index matches the item's
            // index in the queue.
            models.add(mc.getItemRenderer().getModel(q.stack, mc.level, mc.player, 0));
        }
        for (int pass = 0; pass < 2; pass++) {
            boolean flatPass = pass == 1;
            if (flatPass) {
                // Flat lighting is used only for the second pass and is switched back to 3D item
                // lighting afterwards, so later drawing is unaffected.
                Lighting.setupForFlatItems();
            }
            g.drawSpecial(buffers -> {
                for (int i = 0; i < queued.size(); i++) {
                    BakedModel model = models.get(i);
                    Queued q = queued.get(i);
                    // Bundles are drawn separately below; every other item is on
                    // exactly one of the two passes by its light type.
                    if (q.stack.is(ItemTags.BUNDLES) || model.usesBlockLight() == flatPass) {
                        continue;
                    }
                    pose.pushPose();
                    // This moves to the centre of the 16x16 slot and lifts the model in z. An item
                    // at (10,20) is centred at (18,28).
                    pose.translate(q.x + 8, q.y + 8, 150);
                    // Y is negated because model space points up while GUI y points down. The
                    // factor 16 turns a unit model into a 16-pixel item.
                    pose.scale(16, -16, 16);
                    mc.getItemRenderer().render(q.stack, ItemDisplayContext.GUI, false, pose, buffers,
                            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, model);
                    pose.popPose();
                }
            });
            if (flatPass) {
                Lighting.setupFor3DItems();
            }
        }
        for (Queued q : queued) {
            if (q.stack.is(ItemTags.BUNDLES)) {
                // Bundles skip both passes and go through the normal single-item path.
                g.renderItem(q.stack, q.x, q.y);
            }
        }
    }

    /** Unclamped fill; empty rectangles are skipped rather than rejected. */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        // A rectangle with x1 <= x0 or y1 <= y0 draws nothing.
        if (x1 > x0 && y1 > y0) {
            g.fill(x0, y0, x1, y1, argb);
        }
    }

    /** Fill drawn with the GUI overlay render type. */
    public void overlay(int x0, int y0, int x1, int y1, int argb) {
        g.fill(RenderType.guiOverlay(), x0, y0, x1, y1, argb);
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

    /** Inventory-size item at (x,y); queued while a batch is open. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (items != null) {
            items.add(new Queued(stack, x, y, null));
            return;
        }
        g.renderItem(stack, x, y);
    }

    /** Stack count and durability bar over an item at (x,y); queued while a batch is open. */
    public void decorations(ItemStack stack, int x, int y, String countText) {
        if (stack.isEmpty()) {
            return;
        }
        if (labels != null) {
            labels.add(new Queued(stack, x, y, countText));
            return;
        }
        g.renderItemDecorations(font, stack, x, y, countText);
    }

    /** A GUI sprite at (x,y), {@code w}x{@code h} in size. */
    public void sprite(ResourceLocation id, int x, int y, int w, int h) {
        g.blitSprite(RenderType::guiTextured, id, x, y, w, h);
    }

    /** {@code cols x rows} copies of one sprite, {@code size} on a side — backdrops, slots, cells. */
    public void spriteGrid(ResourceLocation id, int x, int y, int cols, int rows, int size) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Cells sit side by side. With size 18 and cols 3, they start at x, x + 18 and x +
                // 36.
                sprite(id, x + c * size, y + r * size, size, size);
            }
        }
    }

    /**
     * Part of a sprite of size {@code spriteW}x{@code spriteH}, starting at ({@code u},{@code v}),
     * drawn {@code w}x{@code h} at (x,y); zero or negative sizes draw nothing.
     */
    public void spriteRegion(ResourceLocation id, int spriteW, int spriteH, int u, int v, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        g.blitSprite(RenderType::guiTextured, id, spriteW, spriteH, u, v, x, y, w, h);
    }

    // ------------------------------------------------------- pose

    public void push() {
        g.pose().pushPose();
    }

    public void pop() {
        g.pose().popPose();
    }

    public void translate(float x, float y) {
        g.pose().translate(x, y, 0);
    }

    public void scale(float s) {
        g.pose().scale(s, s, 1);
    }

    /** Raise the drawing layer so it renders above item models. */
    public void raise() {
        // Each call adds another 300, so pair it with push() and pop().
        g.pose().translate(0, 0, 300);
    }

    /** Clip drawing to a rectangle until {@link #endScissor()}. */
    public void scissor(int x0, int y0, int x1, int y1) {
        // This must be balanced by endScissor(), or the clip remains in effect.
        g.enableScissor(x0, y0, x1, y1);
    }

    public void endScissor() {
        g.disableScissor();
    }

    public void itemTooltip(ItemStack stack, List<Component> tooltip, int x, int y) {
        Optional<TooltipComponent> image = stack.getTooltipImage();
        g.renderTooltip(font, tooltip, image, stack, x, y);
    }

    public void tooltip(List<Component> lines, int x, int y) {
        if (lines.isEmpty()) {
            return;
        }
        g.renderTooltip(font, lines, Optional.empty(), x, y);
    }
}
