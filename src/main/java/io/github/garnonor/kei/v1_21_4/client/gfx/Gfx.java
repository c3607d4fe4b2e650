package io.github.garnonor.kei.v1_21_4.client.gfx;

import com.mojang.blaze3d.platform.Lighting;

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
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Thin drawing surface over {@link GuiGraphics} that widgets draw through.
 */
public final class Gfx {

    public final GuiGraphics g;
    public final Font font;

    /** Queued only between begin/endItems. */
    private List<Queued> items;
    private List<Queued> labels;

    public Gfx(GuiGraphics g) {
        this.g = g;
        this.font = Minecraft.getInstance().font;
    }

    /** One remembered batch entry: the stack, where to draw it, and any count text. */
    private record Queued(ItemStack stack, int x, int y, String text) {}

    /**
     * Starts queueing item stacks and their decorations; {@link #endItems} draws
     * them in one batch.
     */
    public void beginItems() {
        this.items = new ArrayList<>();
        this.labels = new ArrayList<>();
    }

    public void endItems() {
        var queued = items;
        var queuedLabels = labels;
        items = null;
        labels = null;
        // endItems() without beginItems() does nothing. The fields are cleared before drawing, so
        // calls made while drawing go straight to GuiGraphics.
        if (queued == null) return;
        // All item models first, then their decorations.
        drawBatch(queued);
        // Decorations come after every model, so counts and durability bars are not covered by a
        // later model.
        for (var q : queuedLabels) decorations(q.stack, q.x, q.y, q.text);
    }

    /**
     * Reused render states, one per queued item. Flat (GUI-lit) item models and
     * block-lit models need different lighting, so they are drawn in separate passes.
     */
    private static final List<ItemStackRenderState> STATES = new ArrayList<>();

    private void drawBatch(List<Queued> queued) {
        if (queued.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        var pose = g.pose();

        while (STATES.size() < queued.size()) STATES.add(new ItemStackRenderState());
        var flat = new boolean[queued.size()];
        // Resolve every model first so each one can be sorted into its lighting pass.
        for (int i = 0; i < queued.size(); i++) {
            var q = queued.get(i);
            ItemStackRenderState state = STATES.get(i);
            mc.getItemModelResolver().updateForTopItem(
                state, q.stack, ItemDisplayContext.GUI, false, mc.level, mc.player, 0);
            // Each model is sorted into a lighting pass by whether it uses block light.
            flat[i] = !state.usesBlockLight();
        }

        // Block-lit models first, then flat ones under flat-item lighting, which is
        // switched back to 3D item lighting afterwards.
        for (int pass = 0; pass < 2; pass++) {
            boolean flatPass = pass == 1;
            if (flatPass) Lighting.setupForFlatItems();
            g.drawSpecial(buffers -> {
                for (int i = 0; i < queued.size(); i++) {
                    if (flat[i] != flatPass) continue;
                    var q = queued.get(i);
                    pose.pushPose();
                    // +8 centres the model in its 16-pixel slot: an item at (20, 40) is centred at
                    // (28, 48). z 150 lifts it above the GUI background.
                    pose.translate(q.x + 8, q.y + 8, 150);
                    // Negative y scale flips the model's upward y axis to the GUI's downward one.
                    pose.scale(16, -16, 16);
                    STATES.get(i).render(pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                    pose.popPose();
                }
            });
            if (flatPass) Lighting.setupFor3DItems();
        }
    }

    // ---- drawing ----

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        if (x1 <= x0 || y1 <= y0) return; // skip empty or inverted rectangles
        g.fill(x0, y0, x1, y1, argb);
    }

    /** Fills on the GUI overlay render type. */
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

    /** Draws an item stack at (x, y), or queues it while a batch is open. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        if (items != null) {
            // The stack is not copied. It is drawn at endItems(), so changes made before then show
            // up.
            items.add(new Queued(stack, x, y, null));
        } else {
            g.renderItem(stack, x, y);
        }
    }

    /** Stack-size number and durability bar, drawn above the model it belongs to. */
    public void decorations(ItemStack stack, int x, int y, String countText) {
        if (stack.isEmpty()) return;
        if (labels != null) {
            labels.add(new Queued(stack, x, y, countText));
        } else {
            g.renderItemDecorations(font, stack, x, y, countText);
        }
    }

    /** A named GUI sprite at the given size. */
    public void sprite(ResourceLocation id, int x, int y, int w, int h) {
        g.blitSprite(RenderType::guiTextured, id, x, y, w, h);
    }

    /** Tile a sprite across a grid of integer cells. */
    public void spriteGrid(ResourceLocation id, int x, int y, int cols, int rows, int size) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // With 3 columns of size 18, cells start at x, x+18 and x+36.
                sprite(id, x + c * size, y + r * size, size, size);
            }
        }
    }

    /** A sub-rectangle of a sprite of the given size; nothing for an empty region. */
    public void spriteRegion(ResourceLocation id, int spriteW, int spriteH, int u, int v,
                             int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.blitSprite(RenderType::guiTextured, id, spriteW, spriteH, u, v, x, y, w, h);
    }

    // ---- transform ----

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

    /** Moves z forward so what follows draws in front of previously drawn items. */
    public void raise() {
        // 300 clears the z 150 at which item models are drawn, including their depth.
        g.pose().translate(0, 0, 300);
    }

    // ---- clipping ----

    public void scissor(int x0, int y0, int x1, int y1) {
        g.enableScissor(x0, y0, x1, y1);
    }

    public void endScissor() {
        g.disableScissor();
    }

    // ---- tooltips ----

    /** The vanilla item tooltip: text lines plus the container preview when present. */
    public void itemTooltip(ItemStack stack, List<Component> lines, int x, int y) {
        var image = stack.getTooltipImage();
        g.renderTooltip(font, lines, image, stack, x, y);
    }

    public void tooltip(List<Component> lines, int x, int y) {
        if (lines.isEmpty()) return;
        g.renderTooltip(font, lines, Optional.empty(), x, y);
    }
}
