// Stand-in helper, not a Minecraft class: GuiGraphics's members of the 1.21.1-1.21.5 form (a PoseStack pose, text draws that
// return the x after the text, tooltips drawn at once) over the shared recorder; each range's GuiGraphics extends it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Records draws instead of rendering them: text and tooltips go to the shared recorder as plain
 * strings, and colour arguments are ignored, unlike the game's GuiGraphics, which draws in colour.
 */
public abstract class StandInPoseStackGraphics extends StandInGuiRecorder {
    private final PoseStack pose = new PoseStack();

    protected StandInPoseStackGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        super(minecraft, bufferSource);
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Does nothing, unlike the game's flush, which draws the batched buffers.
     */
    public void flush() {
    }

    @Override
    protected Vector2f at(float x, float y) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0f, new Vector3f());
        return new Vector2f(p.x, p.y);
    }

    @Override
    protected float scaleX() {
        return pose.last().pose().m00();
    }

    @Override
    protected float scaleY() {
        return pose.last().pose().m11();
    }

    @Override
    protected void standInPush() {
        pose.pushPose();
    }

    @Override
    protected void standInTranslate(float x, float y) {
        pose.translate(x, y, 0f);
    }

    @Override
    protected void standInPop() {
        pose.popPose();
    }

    @Override
    protected void standInItemTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, stack, mouseX, mouseY);
    }

    /** Tooltips are drawn at once in this form. */
    @Override
    protected void standInEndFrame() {
    }

    /**
     * Draws nothing, unlike the game's fill, which fills the rectangle.
     */
    public void fill(RenderType type, int x0, int y0, int x1, int y1, int color) {
    }

    // ---- text ----

    private int text(Font font, String text, int x, int y, boolean shadow) {
        String shown = Font.plain(text);
        recordText(font, shown, x, y);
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
     * The image and stack are ignored and only the lines are recorded, unlike the game, which also
     * shows the tooltip image.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack,
                              int mouseX, int mouseY) {
        if (!lines.isEmpty()) {
            recordTooltip(font, lines, mouseX, mouseY);
        }
    }
}
