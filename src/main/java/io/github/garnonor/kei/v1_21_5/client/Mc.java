/*
 * Thin helpers over the Minecraft client singleton: current screen, player and level, scaled
 * window size and mouse position, modifier-key state, a UI click sound, the integrated server,
 * sending payloads and commands to the server, and a container screen's position, size and hovered
 * slot. Each call reads the live client state and stores nothing.
 */
package io.github.garnonor.kei.v1_21_5.client;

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
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class Mc {

    private Mc() {
    }

    public static Minecraft get() {
        return Minecraft.getInstance();
    }

    public static Screen screen() {
        // Null when no screen is open.
        return get().screen;
    }

    public static void setScreen(Screen screen) {
        get().setScreen(screen);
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

    public static double mouseX() {
        // Raw window pixels are scaled to GUI units: x 960 in a 1920-pixel window with a GUI width
        // of 480 gives 240. Math.max keeps a window width of 0 from dividing by zero.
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
        return isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean control() {
        // The Super keys count as Control, so Command on macOS works the same as Ctrl elsewhere.
        return isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL)
                || isKeyDown(GLFW.GLFW_KEY_LEFT_SUPER) || isKeyDown(GLFW.GLFW_KEY_RIGHT_SUPER);
    }

    public static void textInput(Object handler, boolean enabled) {
    }

    public static void textInputArea(int x0, int y0, int x1, int y1) {
    }

    public static void click() {
        get().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    public static MinecraftServer server() {
        // Null when the client is connected to a remote server rather than playing singleplayer.
        return get().getSingleplayerServer();
    }

    public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = get().getConnection();
        try {
            // False with no connection, and also if the channel check throws.
            return connection != null && connection.hasChannel(type);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void send(CustomPacketPayload payload) {
        // Sends without checking hasChannel first, so a caller that needs the channel has to test
        // it before calling.
        PacketDistributor.sendToServer(payload);
    }

    public static void command(String command) {
        ClientPacketListener connection = get().getConnection();
        // The command is silently dropped when there is no connection.
        if (connection != null) {
            connection.sendCommand(command);
        }
    }

    public static int left(AbstractContainerScreen<?> screen) {
        return screen.getGuiLeft();
    }

    public static int top(AbstractContainerScreen<?> screen) {
        return screen.getGuiTop();
    }

    public static int imageWidth(AbstractContainerScreen<?> screen) {
        return screen.getXSize();
    }

    public static int imageHeight(AbstractContainerScreen<?> screen) {
        return screen.getYSize();
    }

    public static Slot hoveredSlot(AbstractContainerScreen<?> screen) {
        // Null when the mouse is not over any slot.
        return screen.getSlotUnderMouse();
    }
}
