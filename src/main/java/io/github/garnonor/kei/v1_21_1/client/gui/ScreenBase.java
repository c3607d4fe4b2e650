/*
 * A base for screens that draw and handle input through overridable hooks. render paints the
 * vanilla background and then calls draw with a fresh Gfx around the frame's GuiGraphics; each
 * input override asks its hook first and falls back to the Screen handling only when the hook
 * returns false.
 */
package io.github.garnonor.kei.v1_21_1.client.gui;

import io.github.garnonor.kei.v1_21_1.client.gfx.Gfx;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A screen that hands its drawing and input to a few hooks; each hook returns true when it
 * used the event, otherwise the vanilla handling runs.
 */
public abstract class ScreenBase extends Screen {

    protected ScreenBase(Component title) {
        super(title);
    }

    protected abstract void draw(Gfx g, int mx, int my, float partialTick);

    protected boolean onMouseDown(double mx, double my, int button) { return false; }

    protected boolean onMouseUp(double mx, double my, int button) { return false; }

    protected boolean onMouseDrag(double mx, double my, int button, double dx, double dy) { return false; }

    /**
     * Only the vertical amount is passed; the horizontal one reaches only Screen, when the hook
     * declines.
     */
    protected boolean onScroll(double mx, double my, double delta) { return false; }

    protected boolean onKey(int key, int scan, int modifiers) { return false; }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open instead of pausing single-player.
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mx, int my, float partialTick) {
        // The background goes first so the screen's own drawing lands on top of it.
        renderBackground(graphics, mx, my, partialTick);
        draw(new Gfx(graphics), mx, my, partialTick);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The || short-circuits: when the hook returns true, Screen does not see the click, so its
        // widgets are not clicked.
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
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        return onScroll(mx, my, scrollY) || super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        return onKey(key, scan, modifiers) || super.keyPressed(key, scan, modifiers);
    }
}
