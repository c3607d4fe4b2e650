// Stand-in for Minecraft's net.minecraft.client.gui.navigation.ScreenPosition, written from KEI's calls.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
