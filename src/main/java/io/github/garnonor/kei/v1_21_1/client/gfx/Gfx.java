/*
 * Wraps a GuiGraphics and the client font to offer drawing helpers for fills, text, sprites,
 * items, pose transforms, scissoring and tooltips. Between beginItems and endItems, item and
 * decorations calls are queued rather than drawn. endItems then renders every queued item in two
 * lighting passes, one flush each, and draws all queued decorations on top afterwards. Outside
 * that bracket, item and decorations draw at once. spriteGrid builds a whole grid of one sprite as
 * a single vertex upload instead of one blit per cell.
 */
package io.github.garnonor.kei.v1_21_1.client.gfx;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class Gfx {

    public final GuiGraphics g;
    public final Font font;

    public Gfx(GuiGraphics graphics) {
        this.g = graphics;
        this.font = Minecraft.getInstance().font;
    }

    /**
     * One queued draw. text is null for entries from item and carries the label for entries from
     * decorations.
     */
    private record Queued(ItemStack stack, int x, int y, String text) {}

    /**
     * Non-null only between beginItems and endItems; item and decorations check this to choose
     * between queueing and immediate drawing.
     */
    private List<Queued> items;
    private List<Queued> labels;

    public void beginItems() {
        items = new ArrayList<>();
        labels = new ArrayList<>();
    }

    /**
     * The fields are cleared before drawing, so the decorations calls in the loop below draw
     * immediately instead of queueing into the list being iterated.
     */
    public void endItems() {
        List<Queued> itemList = items;
        List<Queued> labelList = labels;
        items = null;
        labels = null;
        // Without a prior beginItems there is nothing queued and nothing is drawn.
        if (itemList == null) return;

        drawBatch(itemList);
        for (Queued q : labelList) decorations(q.stack, q.x, q.y, q.text);
    }

    private void drawBatch(List<Queued> list) {
        if (list.isEmpty()) return;
        var mc = Minecraft.getInstance();
        var pose = g.pose();

        // Models are resolved once and reused by both passes.
        var models = new ArrayList<BakedModel>(list.size());
        for (Queued q : list) {
            models.add(mc.getItemRenderer().getModel(q.stack, mc.level, mc.player, 0));
        }

        // Submits geometry already buffered by earlier GUI draws before the item lighting is
        // changed.
        g.flush();
        // Each model is drawn in exactly one pass: pass 0 uses the current 3D item lighting for
        // models that use block light, and pass 1 switches to flat lighting for the rest.
        for (int pass = 0; pass < 2; pass++) {
            boolean flatPass = pass == 1;
            if (flatPass) Lighting.setupForFlatItems();

            var buffers = g.bufferSource();
            for (int i = 0; i < list.size(); i++) {
                BakedModel model = models.get(i);
                Queued q = list.get(i);
                // With flatPass false this skips models where usesBlockLight is false; with
                // flatPass true it skips those where it is true.
                if (model.usesBlockLight() == flatPass) continue;

                pose.pushPose();
                // Moves the origin to the centre of the 16x16 slot, e.g. an item at (20, 40) is
                // centred on (28, 48), at z 150. The negative y scale flips y-up model space into
                // y-down screen space.
                pose.translate(q.x + 8, q.y + 8, 150);
                pose.scale(16, -16, 16);
                mc.getItemRenderer().render(q.stack, ItemDisplayContext.GUI, false, pose, buffers,
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, model);
                pose.popPose();
            }
            // Flushed inside the pass so this pass's geometry is drawn under the lighting set for
            // it, before the lighting changes again.
            g.flush();

            // Restores 3D item lighting so later item draws are not left with flat lighting.
            if (flatPass) Lighting.setupFor3DItems();
        }
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        // Empty or inverted rectangles draw nothing, e.g. fill(5, 0, 5, 10, c). The Ui helpers
        // rely on this when insets exceed a small size.
        if (x1 <= x0 || y1 <= y0) return;
        g.fill(x0, y0, x1, y1, argb);
    }

    public void overlay(int x0, int y0, int x1, int y1, int argb) {
        g.fill(RenderType.guiOverlay(), x0, y0, x1, y1, argb);
    }

    public void text(Component s, int x, int y, int argb, boolean shadow) {
        g.drawString(font, s, x, y, argb, shadow);
    }

    public void text(String s, int x, int y, int argb, boolean shadow) {
        g.drawString(font, s, x, y, argb, shadow);
    }

    public void text(FormattedCharSequence s, int x, int y, int argb, boolean shadow) {
        g.drawString(font, s, x, y, argb, shadow);
    }

    public int width(Component s) {
        return font.width(s);
    }

    public int width(String s) {
        return font.width(s);
    }

    /**
     * Empty stacks are ignored in both the queued and the immediate path.
     */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        if (items != null) {
            items.add(new Queued(stack, x, y, null));
        } else {
            g.renderItem(stack, x, y);
        }
    }

    public void decorations(ItemStack stack, int x, int y, String text) {
        if (stack.isEmpty()) return;
        if (labels != null) {
            labels.add(new Queued(stack, x, y, text));
        } else {
            g.renderItemDecorations(font, stack, x, y, text);
        }
    }

    public void sprite(ResourceLocation id, int x, int y, int w, int h) {
        // Blending is enabled only around the blit, so the sprite's alpha is blended and blending
        // is off afterwards.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.blitSprite(id, x, y, w, h);
        RenderSystem.disableBlend();
    }

    // whole tiling in one vertex upload
    public void spriteGrid(ResourceLocation id, int x, int y, int cols, int rows, int size) {
        // No cells means no draw. For cols 3, rows 2, size 18 at (10, 20), the cell at r 1, c 2
        // covers x 46 to 64 and y 38 to 56.
        if (cols <= 0 || rows <= 0) return;
        TextureAtlasSprite s = Minecraft.getInstance().getGuiSprites().getSprite(id);
        RenderSystem.setShaderTexture(0, s.atlasLocation());
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The current pose matrix is applied to every vertex, so push, translate and scale affect
        // the grid like any other draw.
        Matrix4f m = g.pose().last().pose();
        BufferBuilder b = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                float x0 = x + c * size, y0 = y + r * size;
                float x1 = x0 + size, y1 = y0 + size;
                // Each cell is a quad of top-left, bottom-left, bottom-right and top-right
                // corners, mapped to the sprite's full UV range.
                b.addVertex(m, x0, y0, 0).setUv(s.getU0(), s.getV0());
                b.addVertex(m, x0, y1, 0).setUv(s.getU0(), s.getV1());
                b.addVertex(m, x1, y1, 0).setUv(s.getU1(), s.getV1());
                b.addVertex(m, x1, y0, 0).setUv(s.getU1(), s.getV0());
            }
        }
        BufferUploader.drawWithShader(b.buildOrThrow());
        RenderSystem.disableBlend();
    }

    public void spriteRegion(ResourceLocation id, int spriteW, int spriteH, int u, int v,
            int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.blitSprite(id, spriteW, spriteH, u, v, x, y, w, h);
    }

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
        g.pose().scale(s, s, 1f);
    }

    /**
     * Pushes later draws 300 units forward in z, so they appear in front of what was drawn before.
     */
    public void raise() {
        g.pose().translate(0, 0, 300);
    }

    public void scissor(int x0, int y0, int x1, int y1) {
        g.enableScissor(x0, y0, x1, y1);
    }

    public void endScissor() {
        g.disableScissor();
    }

    public void itemTooltip(ItemStack stack, List<Component> lines, int x, int y) {
        // The stack's tooltip image, possibly empty, is passed along with the text lines.
        Optional<TooltipComponent> image = stack.getTooltipImage();
        g.renderTooltip(font, lines, image, stack, x, y);
    }

    public void tooltip(List<Component> lines, int x, int y) {
        // An empty line list shows no tooltip.
        if (lines.isEmpty()) return;
        g.renderTooltip(font, lines, Optional.empty(), x, y);
    }
}
