// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written from KEI's calls: a recorder. Texts, items and
// sprites become frame lines at screen coordinates (the pose applied); fills draw nothing visible in the record. (1.21.1 form:
// sprites without a render type; the frame's buffers are open to direct drawing.)
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private static final ResourceLocation TOOLTIP_BACKGROUND = ResourceLocation.withDefaultNamespace("tooltip/background");
    private static final ResourceLocation TOOLTIP_FRAME = ResourceLocation.withDefaultNamespace("tooltip/frame");
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
        RenderSystem.standInFrame(bufferSource);
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
    }

    private Vector3f at(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0f, new Vector3f());
    }

    private void record(float x, float y, float w, float h, String kind, String rest) {
        Matrix4f m = pose.last().pose();
        Vector3f p = at(x, y);
        int sx = Math.round(p.x);
        int sy = Math.round(p.y);
        bufferSource.draw(sx, sy, Math.round(w * Math.abs(m.m00())), Math.round(h * Math.abs(m.m11())),
                kind + " " + sx + " " + sy + " " + rest);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fill(RenderType type, int x0, int y0, int x1, int y1, int color) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector3f a = at(x0, y0);
        Vector3f b = at(x1, y1);
        bufferSource.pushScissor(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y));
    }

    public void disableScissor() {
        bufferSource.popScissor();
    }

    // ---- text ----

    private int text(Font font, String text, int x, int y, boolean shadow) {
        String shown = Font.plain(text);
        if (!shown.isEmpty()) {
            record(x, y, font.width(shown), font.lineHeight, "text",
                    '"' + shown.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
        return x + font.width(shown) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return text == null ? 0 : text(font, text, x, y, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return text(font, text.getString(), x, y, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return text(font, Font.plain(text), x, y, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        text(font, s, x - font.width(s) / 2, y, true);
    }

    // ---- sprites and textures ----

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record(x, y, width, height, "sprite", width + " " + height + " " + sprite);
    }

    /** A u/v part of a sprite of textureWidth x textureHeight: recorded as the sprite at the drawn size. */
    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width,
                           int height) {
        blitSprite(sprite, x, y, width, height);
    }

    /** A region of a 256 x 256 texture (container backgrounds): recorded like a sprite, with the texture's id. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record(x, y, width, height, "sprite", width + " " + height + " " + texture);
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
        pose.pushPose();
        pose.translate(0f, 0f, 200f);
        drawString(font, s, x + 19 - 2 - font.width(s), y + 6 + 3, -1, true);
        pose.popPose();
    }

    // ---- tooltips ----

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, Screen.getTooltipFromItem(minecraft, stack), stack.getTooltipImage(), stack, mouseX, mouseY);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(text), Optional.empty(), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        renderTooltip(font, lines, image, ItemStack.EMPTY, mouseX, mouseY);
    }

    /**
     * The game's tooltip: placed 12 px right of and 12 px above the cursor, flipped left / pushed up to stay on screen,
     * background and frame sprites 9 px around the text, lines 10 px apart with 2 px more under the first.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack,
                              int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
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
        pose.pushPose();
        blitSprite(TOOLTIP_BACKGROUND, x - 9, y - 9, w + 18, h + 18);
        blitSprite(TOOLTIP_FRAME, x - 9, y - 9, w + 18, h + 18);
        pose.translate(0f, 0f, 400f);
        int ly = y;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, ly, -1, true);
            ly += 10 + (i == 0 ? 2 : 0);
        }
        pose.popPose();
    }
}
