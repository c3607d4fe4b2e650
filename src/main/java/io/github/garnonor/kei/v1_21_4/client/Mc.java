/*
 * Static shortcuts to the running Minecraft client, covering its screen, player, level, window
 * size, mouse and keyboard state, UI sound and server connection. Each call reads live state
 * again, so player, level, server and connection can be null when no world is loaded.
 * Container-screen geometry is exposed through plain delegating helpers.
 */
package io.github.garnonor.kei.v1_21_4.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/** Thin accessors for the live client. */
public final class Mc {
    private Mc() {}

    public static Minecraft get() {
        return Minecraft.getInstance();
    }

    public static net.minecraft.client.gui.screens.Screen screen() {
        return get().screen;
    }

    public static void setScreen(net.minecraft.client.gui.screens.Screen screen) {
        get().setScreen(screen);
    }

    public static net.minecraft.client.player.LocalPlayer player() {
        return get().player;
    }

    public static net.minecraft.client.multiplayer.ClientLevel level() {
        return get().level;
    }

    /** GUI-scaled width for overlay layout. */
    public static int width() {
        return get().getWindow().getGuiScaledWidth();
    }

    public static int height() {
        return get().getWindow().getGuiScaledHeight();
    }

    /**
     * Mouse position converted from window pixels to GUI-scaled coordinates.
     */
    public static double mouseX() {
        // The scale is the GUI width over the window's pixel width. For a window 1920 pixels wide
        // with a GUI width of 480, a mouse at pixel 1000 gives 250. Using max(1) avoids dividing
        // by zero when the window has no size.
        return get().mouseHandler.xpos() * get().getWindow().getGuiScaledWidth()
                / Math.max(1, get().getWindow().getScreenWidth());
    }

    public static double mouseY() {
        return get().mouseHandler.ypos() * get().getWindow().getGuiScaledHeight()
                / Math.max(1, get().getWindow().getScreenHeight());
    }

    public static boolean isKeyDown(int glfwKey) {
        return InputConstants.isKeyDown(get().getWindow().getWindow(), glfwKey);
    }

    public static boolean shift() {
        // Either Shift key counts.
        return isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean control() {
        // Control and Super (the Command key on macOS) both count as the modifier.
        return isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SUPER)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SUPER);
    }

    /** Intentionally empty. */
    public static void textInput(Object owner, boolean focused) {}
    public static void textInputArea(int x0, int y0, int x1, int y1) {}

    /**
     * Plays the standard button click at normal pitch.
     */
    public static void click() {
        get().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    /**
     * Null unless the game is running an integrated singleplayer server.
     */
    public static net.minecraft.server.MinecraftServer server() { return get().getSingleplayerServer(); }

    /** False without a connection or when the check fails. */
    public static boolean hasChannel(net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type<?> type) {
        var connection = get().getConnection();
        // No connection, or an error during the check, both report the channel as missing rather
        // than throwing.
        try { return connection != null && connection.hasChannel(type); }
        catch (RuntimeException notNegotiated) { return false; }
    }

    public static void send(net.minecraft.network.protocol.common.custom.CustomPacketPayload payload) {
        // Callers are expected to check hasChannel first.
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(payload);
    }

    public static void command(String command) {
        var connection = get().getConnection();
        // Nothing is sent when there is no connection.
        if (connection != null) connection.sendCommand(command);
    }

    public static int left(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) { return screen.getGuiLeft(); }
    public static int top(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) { return screen.getGuiTop(); }
    public static int imageWidth(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) { return screen.getXSize(); }
    public static int imageHeight(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) { return screen.getYSize(); }
    /**
     * Null when the mouse is over no slot.
     */
    public static net.minecraft.world.inventory.Slot hoveredSlot(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) { return screen.getSlotUnderMouse(); }
}
