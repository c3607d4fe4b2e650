package io.github.garnonor.kei.v26_1_2.client;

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

/** Client-side helpers: every call into version-specific client APIs goes
 * through here. */
public final class Mc {
    private Mc() {}

    public static Minecraft get() { return Minecraft.getInstance(); }

    /**
     * Null when no screen is open.
     */
    public static Screen screen() { return get().screen; }

    public static void setScreen(Screen screen) { get().setScreen(screen); }

    /**
     * Null while not in a world; the same holds for level().
     */
    public static LocalPlayer player() { return get().player; }

    /** The client level. */
    public static ClientLevel level() { return get().level; }

    public static int width() { return get().getWindow().getGuiScaledWidth(); }

    public static int height() { return get().getWindow().getGuiScaledHeight(); }

    /** Cursor position in gui-scaled coordinates. */
    public static double mouseX() { return get().mouseHandler.xpos() * get().getWindow().getGuiScaledWidth() / Math.max(1, get().getWindow().getScreenWidth()); }

    /**
     * Same conversion on the vertical axis.
     */
    public static double mouseY() { return get().mouseHandler.ypos() * get().getWindow().getGuiScaledHeight() / Math.max(1, get().getWindow().getScreenHeight()); }

    /** Live key state by GLFW key code. */
    public static boolean isKeyDown(int glfwKey) {
        // Polls GLFW directly, so it reports the physical key even when its event was cancelled.
        return InputConstants.isKeyDown(get().getWindow(), glfwKey);
    }

    /** Either Shift key. */
    public static boolean shift() {
        return isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** Either Ctrl or Super/Win key. */
    public static boolean control() {
        // Super is included so Cmd on macOS acts as Ctrl.
        return isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SUPER)
                || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SUPER);
    }

    /** Tell the text-input manager whether a text field has focus;
     * {@code owner} is not used. */
    public static void textInput(Object owner, boolean focused) {
        get().textInputManager().onTextInputFocusChange(focused);
    }

    /** Pin the text-input area (IME candidate window) to a rect. */
    public static void textInputArea(int x0, int y0, int x1, int y1) {
        get().textInputManager().setTextInputArea(x0, y0, x1, y1);
    }

    /** Vanilla button click sound. */
    public static void click() {
        get().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    /** The integrated server in singleplayer; null otherwise. */
    public static MinecraftServer server() { return get().getSingleplayerServer(); }

    /** Does the current connection's server have {@code channel} open?
     * False without a connection or if the check throws. */
    public static boolean hasChannel(CustomPacketPayload.Type<?> channel) {
        var connection = get().getConnection();
        // The channel is optional, so callers should check this before send(); a server without
        // kei gives false.
        try { return connection != null && connection.hasChannel(channel); }
        catch (RuntimeException e) { return false; }
    }

    /** Send a serverbound custom payload. */
    public static void send(CustomPacketPayload payload) {
        // The empty array means no extra payloads are sent along.
        ClientPacketDistributor.sendToServer(payload, new CustomPacketPayload[0]);
    }

    /** Send a command. No-op without a connection. */
    public static void command(String command) {
        ClientPacketListener connection = get().getConnection();
        // Silently drops the command when not connected.
        if (connection != null) connection.sendCommand(command);
    }

    // Container screen geometry accessors.
    public static int left(AbstractContainerScreen<?> s) { return s.getGuiLeft(); }

    public static int top(AbstractContainerScreen<?> s) { return s.getGuiTop(); }

    public static int imageWidth(AbstractContainerScreen<?> s) { return s.getXSize(); }

    public static int imageHeight(AbstractContainerScreen<?> s) { return s.getYSize(); }

    /** The slot under the mouse, or null. */
    public static Slot hoveredSlot(AbstractContainerScreen<?> s) { return s.getSlotUnderMouse(); }
}
