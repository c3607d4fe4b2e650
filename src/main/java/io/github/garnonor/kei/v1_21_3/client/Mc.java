package io.github.garnonor.kei.v1_21_3.client;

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

// Client-side Minecraft accessors, kept in one place for this Minecraft version.
public final class Mc {
  private Mc() {}

  // Result of Minecraft.getInstance().
  public static Minecraft get() {
    return Minecraft.getInstance();
  }

  // Result of minecraft.screen -> gui.screens.Screen.
  public static Screen screen() {
    return get().screen;
  }

  // Result of minecraft.setScreen(Screen).
  public static void setScreen(Screen screen) {
    get().setScreen(screen);
  }

  // Result of minecraft.player -> local player. Null when not in a level.
  public static LocalPlayer player() {
    return get().player;
  }

  // Result of minecraft.level -> client level. Null when not in a level.
  public static ClientLevel level() {
    return get().level;
  }

  // Result of window.getGuiScaledWidth()/getGuiScaledHeight(): the GUI coordinate space the overlay draws in.
  public static int width() {
    return get().getWindow().getGuiScaledWidth();
  }

  public static int height() {
    return get().getWindow().getGuiScaledHeight();
  }

  // Result of mouseHandler.xpos()/ypos() rescaled to GUI coords.
  public static double mouseX() {
    // Scales window pixels to GUI units, e.g. xpos 960 in a 1920-wide window with GUI width 480
    // gives 240. The max(1, ...) guards against a zero-size window, such as a minimized one.
    return get().mouseHandler.xpos() * get().getWindow().getGuiScaledWidth()
        / Math.max(1, get().getWindow().getScreenWidth());
  }

  public static double mouseY() {
    // Same scaling as mouseX, on the vertical axis.
    return get().mouseHandler.ypos() * get().getWindow().getGuiScaledHeight()
        / Math.max(1, get().getWindow().getScreenHeight());
  }

  // Result of InputConstants.isKeyDown(handle, key).
  public static boolean isKeyDown(int glfwKey) {
    // getWindow().getWindow() is the native GLFW window handle.
    return InputConstants.isKeyDown(get().getWindow().getWindow(), glfwKey);
  }

  public static boolean shift() {
    return isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT)
        || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT);
  }

  public static boolean control() {
    // The Super keys count too, so Command acts as Control on macOS.
    return isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL)
        || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL)
        || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SUPER)
        || isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SUPER);
  }

  // No-op on this version.
  public static void textInput(Object owner, boolean focused) {}

  // No-op on this version.
  public static void textInputArea(int x0, int y0, int x1, int y1) {}

  // Plays the UI button click sound.
  public static void click() {
    get().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
  }

  // The integrated server this client runs, or null when connected to a remote one.
  public static MinecraftServer server() {
    return get().getSingleplayerServer();
  }

  // Whether the connected server accepts this payload type; false when not connected.
  public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
    // getConnection() is null when not connected. An exception from the channel lookup also counts
    // as not accepted.
    ClientPacketListener connection = get().getConnection();
    try {
      return connection != null && connection.hasChannel(type);
    } catch (RuntimeException e) {
      return false;
    }
  }

  // Sends a payload to the server.
  public static void send(CustomPacketPayload payload) {
    // The channels are optional, so callers should check hasChannel first; a server without the
    // mod does not have them.
    PacketDistributor.sendToServer(payload);
  }

  // Result of player.connection.sendCommand(cmd). The command path is unprefixed.
  public static void command(String cmd) {
    ClientPacketListener connection = get().getConnection();
    // E.g. "gamemode creative", not "/gamemode creative". The command is silently dropped when not
    // connected.
    if (connection != null) connection.sendCommand(cmd);
  }

  // Result of AbstractContainerScreen.getGuiLeft/Top/XSize/YSize.
  public static int left(AbstractContainerScreen<?> s) {
    return s.getGuiLeft();
  }

  public static int top(AbstractContainerScreen<?> s) {
    return s.getGuiTop();
  }

  public static int imageWidth(AbstractContainerScreen<?> s) {
    return s.getXSize();
  }

  public static int imageHeight(AbstractContainerScreen<?> s) {
    return s.getYSize();
  }

  // The slot currently under the pointer.
  public static Slot hoveredSlot(AbstractContainerScreen<?> s) {
    // Null when the pointer is over no slot.
    return s.getSlotUnderMouse();
  }
}
