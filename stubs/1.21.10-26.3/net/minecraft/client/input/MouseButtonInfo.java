// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonInfo, written from KEI's calls.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
