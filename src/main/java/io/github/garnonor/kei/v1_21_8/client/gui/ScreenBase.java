/*
 * A base for screens that draw and handle input through overridable hooks, here with a hook for
 * typed characters as well. render only calls draw with a new Gfx wrapping that frame's
 * GuiGraphics; each input override tries its hook first and passes the event to Screen only when
 * the hook returns false.
 */
package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.v1_21_8.client.gfx.Gfx;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Thin Screen that forwards rendering and input to simple overridable hooks. The game draws the
 * background itself before {@link #render} (once a frame, since 1.21.6), so render only draws.
 */
public abstract class ScreenBase extends Screen {
    protected ScreenBase(Component title) {
        super(title);
    }

    /**
     * Called from each render with the mouse position and partial tick the game passed in.
     */
    protected abstract void draw(Gfx g, int mx, int my, float partialTick);

    /** Override the hooks this screen uses. */
    protected boolean onMouseDown(double mx, double my, int button) {
        return false;
    }

    protected boolean onMouseUp(double mx, double my, int button) {
        return false;
    }

    protected boolean onMouseDrag(double mx, double my, int button, double dx, double dy) {
        return false;
    }

    protected boolean onScroll(double mx, double my, double delta) {
        return false;
    }

    protected boolean onKey(int key, int scan, int mods) {
        return false;
    }

    /**
     * Gets the typed char widened to an int; the modifier keys are not passed on.
     */
    protected boolean onChar(int codePoint) {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open instead of pausing single-player.
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mx, int my, float partialTick) {
        draw(new Gfx(graphics), mx, my, partialTick);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        return onMouseDown(mx, my, button) || super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        return onMouseUp(mx, my, button) || super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        return onMouseDrag(mx, my, button, dx, dy) || super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Hands the hook only the vertical amount sy; sx still reaches Screen when the hook
        // declines.
        return onScroll(mx, my, sy) || super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        return onKey(key, scan, mods) || super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean charTyped(char codePoint, int mods) {
        // A true from onChar keeps the character from Screen, e.g. from a focused text field.
        return onChar(codePoint) || super.charTyped(codePoint, mods);
    }
}
