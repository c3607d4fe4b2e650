// Stand-in for Minecraft's net.minecraft.client.input.KeyEvent, written from KEI's calls: a GLFW key code and its scancode.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
