// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (the 1.21.6 form), written from KEI's calls: a recorder
// (StandInGuiRecorder) with the 2D pose, in call order (the game's render state puts a later draw over an earlier one it
// overlaps); the tooltip set for the frame is drawn last. Id-typed members: StandInSprites.
// In 26.3 (no GuiGraphics there) it is only the recorder under GuiGraphicsExtractor, which the stand-in's screens draw on.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphics extends StandInSprites {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private Runnable deferredTooltip;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        super(minecraft, bufferSource);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Later draws go on a new layer above everything so far; the record is in call order already. */
    public void nextStratum() {
    }

    @Override
    protected Vector2f at(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f());
    }

    @Override
    protected float scaleX() {
        return pose.m00();
    }

    @Override
    protected float scaleY() {
        return pose.m11();
    }

    @Override
    protected void standInPush() {
        pose.pushMatrix();
    }

    @Override
    protected void standInTranslate(float x, float y) {
        pose.translate(x, y);
    }

    @Override
    protected void standInPop() {
        pose.popMatrix();
    }

    @Override
    protected void standInItemTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        setTooltipForNextFrame(font, stack, mouseX, mouseY);
    }

    @Override
    protected void standInEndFrame() {
        renderDeferredTooltip();
    }

    public void fill(RenderPipeline pipeline, int x0, int y0, int x1, int y1, int color) {
    }

    // ---- text: a colour without alpha draws nothing, as in the game since 1.21.6 ----

    private void text(Font font, String text, int x, int y, int color) {
        if ((color >>> 24) != 0) {
            recordText(font, Font.plain(text), x, y);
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
            deferredTooltip = () -> recordTooltip(font, lines, mouseX, mouseY);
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
}
