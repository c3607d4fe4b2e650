// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window, written from KEI's calls: 427 x 240 GUI px at scale 1.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The GLFW handle; InputConstants.isKeyDown takes it. */
    public long getWindow() {
        return 1L;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }

    public double getGuiScale() {
        return 1.0;
    }
}
