/*
 * Thin static accessors over the Minecraft client singleton. Each call goes through
 * Minecraft.getInstance(), so nothing is cached between calls. The accessors cover the current
 * screen, player and level, scaled window size, and the mouse position converted into GUI
 * coordinates. They also cover raw key state, text-input focus, UI sounds and the integrated
 * server. Sending helpers check channels and send payloads or commands. A last group reads
 * container-screen geometry.
 */
package io.github.garnonor.kei.v26_3.client;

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

/**
 * Stable Minecraft client accessors.
 */
public final class Mc {

	private Mc() {
	}

	public static Minecraft get() {
		return Minecraft.getInstance();
	}

	public static Screen screen() {
		return get().gui.screen();
	}

	public static void setScreen(Screen screen) {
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

	/**
	 * Logical GUI-space mouse position.
	 */
	public static double mouseX() {
		// Raw window pixels are scaled into GUI space as xpos times scaled width over window
		// width. For example, 960 on a 1920-pixel-wide window with scaled width 480 gives 240.
		// Math.max(1, ...) avoids dividing by zero when the window reports no width.
		return get().mouseHandler.xpos() * get().getWindow().getGuiScaledWidth()
				/ Math.max(1, get().getWindow().getScreenWidth());
	}

	public static double mouseY() {
		return get().mouseHandler.ypos() * get().getWindow().getGuiScaledHeight()
				/ Math.max(1, get().getWindow().getScreenHeight());
	}

	public static boolean isKeyDown(int glfwKey) {
		// Polls live key state directly instead of going through key mappings.
		return InputConstants.isKeyDown(glfwKey);
	}

	/** True while either shift key is held. */
	public static boolean shift() {
		return isKeyDown(225) || isKeyDown(229);
	}

	public static boolean control() {
		return isKeyDown(224) || isKeyDown(228)
				|| isKeyDown(227) || isKeyDown(231);
	}

	/** Reports a text field's focus change to the text input manager. */
	public static void textInput(Object owner, boolean focused) {
		get().textInputManager().onTextInputFocusChange(owner, focused);
	}

	public static void textInputArea(int x0, int y0, int x1, int y1) {
		get().textInputManager().setTextInputArea(x0, y0, x1, y1);
	}

	/** Plays the standard button click sound. */
	public static void click() {
		get().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
	}

	/** The locally hosted server when playing singleplayer; null otherwise. */
	public static MinecraftServer server() {
		return get().getSingleplayerServer();
	}

	/**
	 * True when the current connection's server has the channel.
	 */
	public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
		// There is no connection before joining a world, which reads as false. Errors from
		// hasChannel also read as false rather than propagating.
		ClientPacketListener connection = get().getConnection();
		try {
			return connection != null && connection.hasChannel(type);
		} catch (RuntimeException ignored) {
			return false;
		}
	}

	/** Sends a client payload. */
	public static void send(CustomPacketPayload payload) {
		// Sends unconditionally; hasChannel is the separate test for whether the server registered
		// the payload type.
		ClientPacketDistributor.sendToServer(payload);
	}

	/** Issues a slash command as the local player. */
	public static void command(String command) {
		ClientPacketListener connection = get().getConnection();
		// With no connection the command is dropped silently.
		if (connection != null)
			connection.sendCommand(command);
	}

	/**
	 * Left and top give the screen's GUI-space top-left corner; combined with imageWidth and
	 * imageHeight they give the container panel's bounds.
	 */
	public static int left(AbstractContainerScreen<?> screen) {
		return screen.getLeftPos();
	}

	public static int top(AbstractContainerScreen<?> screen) {
		return screen.getTopPos();
	}

	public static int imageWidth(AbstractContainerScreen<?> screen) {
		return screen.getImageWidth();
	}

	public static int imageHeight(AbstractContainerScreen<?> screen) {
		return screen.getImageHeight();
	}

	public static Slot hoveredSlot(AbstractContainerScreen<?> screen) {
		return screen.getHoveredSlot();
	}
}
