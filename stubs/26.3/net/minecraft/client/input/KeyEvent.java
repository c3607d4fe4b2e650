// Stand-in for Minecraft's net.minecraft.client.input.KeyEvent, written from KEI's calls: key is the scancode, keycode the
// layout's key code.
package net.minecraft.client.input;

public record KeyEvent(int key, int keycode, int modifiers) {
}
