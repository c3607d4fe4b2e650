/*
 * A base for screens that draw and handle input through overridable hooks, unpacking the event
 * records Screen receives into the plain numbers the hooks take. render only calls draw with a new
 * Gfx wrapping the frame's GuiGraphics, and every input override asks its hook first, reaching
 * Screen only when the hook returns false.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.client.gfx.Gfx;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Thin Screen that forwards rendering and input to simple overridable hooks. */
public abstract class ScreenBase extends Screen {
    protected ScreenBase(Component title) { super(title); }

    protected abstract void draw(Gfx g, int mx, int my, float partialTick);

    /** override the hooks this screen uses */
    protected boolean onMouseDown(double mx, double my, int button) { return false; }
    protected boolean onMouseUp(double mx, double my, int button) { return false; }
    protected boolean onMouseDrag(double mx, double my, int button, double dx, double dy) { return false; }
    protected boolean onScroll(double mx, double my, double delta) { return false; }
    protected boolean onKey(int key, int scan, int mods) { return false; }

    /**
     * Single-player keeps running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    /** The game draws the background before render, so this only draws the screen. */
    @Override public void render(GuiGraphics graphics, int mx, int my, float partialTick) {
        draw(new Gfx(graphics), mx, my, partialTick);
    }

    /**
     * The doubleClick flag is not given to the hook; Screen still receives it when the hook
     * declines.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return onMouseDown(event.x(), event.y(), event.button()) || super.mouseClicked(event, doubleClick);
    }
    @Override public boolean mouseReleased(MouseButtonEvent event) {
        return onMouseUp(event.x(), event.y(), event.button()) || super.mouseReleased(event);
    }
    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return onMouseDrag(event.x(), event.y(), event.button(), dx, dy) || super.mouseDragged(event, dx, dy);
    }
    /**
     * Scrolling arrives as plain numbers here; the hook gets only the vertical amount sy.
     */
    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        return onScroll(mx, my, sy) || super.mouseScrolled(mx, my, sx, sy);
    }
    /**
     * The hook gets the key, scan code and modifier bits taken from the KeyEvent.
     */
    @Override public boolean keyPressed(KeyEvent event) {
        return onKey(event.key(), event.scancode(), event.modifiers()) || super.keyPressed(event);
    }
}
