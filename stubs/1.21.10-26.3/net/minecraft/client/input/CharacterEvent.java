// Stand-in for Minecraft's net.minecraft.client.input.CharacterEvent, written from KEI's calls.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
