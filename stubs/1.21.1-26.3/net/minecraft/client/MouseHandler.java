// Stand-in for Minecraft's net.minecraft.client.MouseHandler, written from KEI's calls: the cursor, and mouse input to the
// screen with NeoForge's ScreenEvent Pre/Post around the screen's own handler, as the game does.
package net.minecraft.client;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    // ---- host-facing (stand-in); positions in GUI px (== window px at scale 1) ----

    /** Moves the cursor; with a button held the screen gets a drag, as the game's onMove does. */
    public void move(double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        screen.mouseMoved(x, y);
        if (activeButton != -1) {
            int button = activeButton;
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(screen, x, y, button, dx, dy)).isCanceled()
                    && !GuiEventListener.sendDrag(screen, x, y, button, dx, dy)) {
                NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Post(screen, x, y, button, dx, dy));
            }
        }
    }

    /** Moves while the held button drags. */
    public void drag(double x, double y) {
        move(x, y);
    }

    public void press(int button) {
        activeButton = button;
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        boolean handled = false;
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, xpos, ypos, button)).isCanceled()) {
            handled = GuiEventListener.sendClick(screen, xpos, ypos, button);
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, xpos, ypos, button, handled));
        }
    }

    public void release(int button) {
        if (activeButton == button) {
            activeButton = -1;
        }
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, xpos, ypos, button)).isCanceled()) {
            boolean handled = GuiEventListener.sendRelease(screen, xpos, ypos, button);
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Post(screen, xpos, ypos, button, handled));
        }
    }

    public void scroll(double amount) {
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, xpos, ypos, 0, amount)).isCanceled()
                && !screen.mouseScrolled(xpos, ypos, 0, amount)) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Post(screen, xpos, ypos, 0, amount));
        }
    }
}
