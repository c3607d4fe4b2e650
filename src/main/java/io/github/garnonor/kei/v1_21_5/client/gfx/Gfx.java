package io.github.garnonor.kei.v1_21_5.client.gfx;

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
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Single-call drawing helpers next to the raw {@link GuiGraphics} API. */
public final class Gfx {

    public final GuiGraphics g;
    public final Font font;

    public Gfx(GuiGraphics g) {
        this.g = g;
        this.font = Minecraft.getInstance().font;
    }

    private record Queued(ItemStack stack, int x, int y, String text) {
    }

    /**
     * Both lists are null outside a begin/end window; a non-null list means calls are queued, not
     * drawn.
     */
    private List<Queued> items;
    private List<Queued> labels;

    /**
     * Batch window for {@link #item}/{@link #decorations}: between begin/end, items and their
     * count labels are only queued; end draws all queued items in one batch, then their labels.
     */
    public void beginItems() {
        items = new ArrayList<>();
        labels = new ArrayList<>();
    }

    public void endItems() {
        List<Queued> queued = items;
        List<Queued> queuedLabels = labels;
        // Cleared before drawing so that the decorations() calls below draw directly instead of
        // queueing again.
        items = null;
        labels = null;
        // endItems without a matching beginItems does nothing.
        if (queued == null) {
            return;
        }
        // Labels go after all items so count text lands over the item models.
        drawBatch(queued);
        for (Queued q : queuedLabels) {
            decorations(q.stack, q.x, q.y, q.text);
        }
    }

    /** Shared and reused across flushes so flushing thousands of items can't allocate thousands of states. */
    private static final List<ItemStackRenderState> STATES = new ArrayList<>();

    /**
     * Two passes, because {@code Lighting.setupForFlatItems()} is global: flat (generated)
     * items render during flat lighting, 3D (block/model) items during standard lighting - one
     * pass with the last-set lighting would tint the other kind.
     */
    private void drawBatch(List<Queued> queued) {
        if (queued.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = g.pose();
        // The pool only grows, to the largest batch so far. State i belongs to queued entry i
        // until the next batch overwrites it.
        while (STATES.size() < queued.size()) {
            STATES.add(new ItemStackRenderState());
        }
        boolean[] flat = new boolean[queued.size()];
        for (int i = 0; i < queued.size(); i++) {
            Queued q = queued.get(i);
            ItemStackRenderState state = STATES.get(i);
            mc.getItemModelResolver().updateForTopItem(state, q.stack, ItemDisplayContext.GUI,
                    mc.level, mc.player, 0);
            // Items that do not use block light go into the flat-lighting pass.
            flat[i] = !state.usesBlockLight(); // generated/2D item model: maps to flat lighting
        }
        // Pass 0 draws 3D items under the current lighting; pass 1 switches to flat lighting and
        // restores 3D lighting afterwards.
        for (int pass = 0; pass < 2; pass++) {
            boolean flatPass = pass == 1;
            if (flatPass) {
                Lighting.setupForFlatItems();
            }
            g.drawSpecial(buffers -> {
                for (int i = 0; i < queued.size(); i++) {
                    if (flat[i] != flatPass) {
                        continue;
                    }
                    Queued q = queued.get(i);
                    pose.pushPose();
                    // The +8 centres the model in a 16-px slot; a slot at (20, 40) renders around
                    // (28, 48). Z 150 lifts it above the slot background.
                    pose.translate(q.x + 8, q.y + 8, 150F);
                    // The negative y scale flips the model's up-axis to match the GUI's downward
                    // y.
                    pose.scale(16F, -16F, 16F);
                    STATES.get(i).render(pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                    pose.popPose();
                }
            });
            if (flatPass) {
                Lighting.setupFor3DItems();
            }
        }
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        // Empty or inverted rectangles are skipped; overlay() has no such check.
        if (x1 > x0 && y1 > y0) {
            g.fill(x0, y0, x1, y1, argb);
        }
    }

    /** Fill on the GUI overlay render type. */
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

    public void sprite(ResourceLocation id, int x, int y, int w, int h) {
        g.blitSprite(RenderType::guiTextured, id, x, y, w, h);
    }

    /** A {@code cols} x {@code rows} grid of {@code size}-px sprites, drawn cell by cell via {@link #sprite}. */
    public void spriteGrid(ResourceLocation id, int x, int y, int cols, int rows, int size) {
        // For example, cols 3, rows 2 and size 18 draw six sprites covering 54 x 36 px.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                sprite(id, x + c * size, y + r * size, size, size);
            }
        }
    }

    /** Draws the {@code u}/{@code v} sub-region of a sprite; nothing when the size is not positive. */
    public void spriteRegion(ResourceLocation id, int spriteW, int spriteH, int u, int v,
                             int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        g.blitSprite(RenderType::guiTextured, id, spriteW, spriteH, u, v, x, y, w, h);
    }

    public void push() {
        g.pose().pushPose();
    }

    public void pop() {
        g.pose().popPose();
    }

    public void translate(float x, float y) {
        g.pose().translate(x, y, 0f);
    }

    public void scale(float s) {
        g.pose().scale(s, s, 1f);
    }

    /** Render the next draws in front of everything drawn so far this frame. */
    public void raise() {
        // A fixed 300 z offset, so it stacks if called repeatedly inside one push/pop.
        g.pose().translate(0f, 0f, 300f);
    }

    public void scissor(int x0, int y0, int x1, int y1) {
        g.enableScissor(x0, y0, x1, y1);
    }

    public void endScissor() {
        g.disableScissor();
    }

    /** A stack tooltip including the stack's tooltip image, if it has one. */
    public void itemTooltip(ItemStack stack, List<Component> lines, int x, int y) {
        Optional<TooltipComponent> image = stack.getTooltipImage();
        g.renderTooltip(font, lines, image, stack, x, y);
    }

    public void tooltip(List<Component> lines, int x, int y) {
        // Empty line lists draw nothing; itemTooltip does not check for this.
        if (lines.isEmpty()) {
            return;
        }
        g.renderTooltip(font, lines, Optional.empty(), x, y);
    }
}
