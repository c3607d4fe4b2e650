/*
 * Wraps the Minecraft client singleton, so other client code reads the screen, player, level,
 * window size, mouse position and key state, and sends packets or commands, through one place.
 * Every method reads Minecraft.getInstance() afresh, so values reflect the moment of the call.
 * player(), level(), server() and the connection can be null when no world is loaded.
 */
package io.github.garnonor.kei.v26_2.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

/** Thin access to the Minecraft client for this version's API. */
public final class Mc {
    private Mc() {}

    public static Minecraft get() {
        return Minecraft.getInstance();
    }

    public static Screen screen() {
        return get().gui.screen();
    }

    public static void setScreen(final Screen screen) {
        get().gui.setScreen(screen);
    }

    public static LocalPlayer player() {
        return get().player;
    }

    public static ClientLevel level() {
        return get().level;
    }

    public static int width() {
        return get().getWindow().getGuiScaledWidth();
    }

    public static int height() {
        return get().getWindow().getGuiScaledHeight();
    }

    /** Mouse position in GUI-scaled coordinates, from the raw cursor position and window size. */
    public static double mouseX() {
        // Scales the raw cursor into GUI units. With xpos 960, a scaled width of 480 and a window
        // width of 1920, this gives 960 * 480 / 1920 = 240. Math.max(1, ...) avoids dividing by
        // zero when the window has no width.
        return get().mouseHandler.xpos() * get().getWindow().getGuiScaledWidth()
                / Math.max(1, get().getWindow().getScreenWidth());
    }

    /**
     * Uses the same scaling vertically, with heights in place of widths.
     */
    public static double mouseY() {
        return get().mouseHandler.ypos() * get().getWindow().getGuiScaledHeight()
                / Math.max(1, get().getWindow().getScreenHeight());
    }

    public static boolean isKeyDown(final int glfwKey) {
        return InputConstants.isKeyDown(get().getWindow(), glfwKey);
    }

    public static boolean shift() {
        return isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /**
     * Super keys count as control too, so Command works on macOS.
     */
    public static boolean control() {
        return isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL)
                || isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL)
                || isKeyDown(GLFW.GLFW_KEY_LEFT_SUPER)
                || isKeyDown(GLFW.GLFW_KEY_RIGHT_SUPER);
    }

    /**
     * The first argument is never read; only the enabled flag reaches the text input manager.
     */
    public static void textInput(final Object ignored, final boolean enabled) {
        get().textInputManager().onTextInputFocusChange(enabled);
    }

    public static void textInputArea(final int minX, final int minY, final int maxX, final int maxY) {
        get().textInputManager().setTextInputArea(minX, minY, maxX, maxY);
    }

    public static void click() {
        get().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    public static MinecraftServer server() {
        // Null unless an integrated server is running, as in singleplayer.
        return get().getSingleplayerServer();
    }

    public static boolean hasChannel(final CustomPacketPayload.Type<?> type) {
        final ClientPacketListener connection = get().getConnection();
        try {
            // A null connection means not connected and gives false; any runtime failure in the
            // check is also reported as false.
            return connection != null && connection.hasChannel(type);
        } catch (final RuntimeException failure) {
            return false;
        }
    }

    public static void send(final CustomPacketPayload payload) {
        // Sends whether or not hasChannel is true; pair it with that check for these optional
        // payloads.
        ClientPacketDistributor.sendToServer(payload);
    }

    public static void command(final String command) {
        final ClientPacketListener connection = get().getConnection();
        // Without a connection, the command is dropped silently.
        if (connection != null) {
            connection.sendCommand(command);
        }
    }

    public static int left(final AbstractContainerScreen<?> screen) {
        return screen.getGuiLeft();
    }

    public static int top(final AbstractContainerScreen<?> screen) {
        return screen.getGuiTop();
    }

    public static int imageWidth(final AbstractContainerScreen<?> screen) {
        return screen.getXSize();
    }

    public static int imageHeight(final AbstractContainerScreen<?> screen) {
        return screen.getYSize();
    }

    /**
     * Null when the mouse is not over a slot.
     */
    public static Slot hoveredSlot(final AbstractContainerScreen<?> screen) {
        return screen.getSlotUnderMouse();
    }
}
