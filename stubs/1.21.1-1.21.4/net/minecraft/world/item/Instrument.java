// Stand-in for Minecraft's net.minecraft.world.item.Instrument, written from KEI's calls (only named as the INSTRUMENT component's value).
package net.minecraft.world.item;

/**
 * Empty here; the game's holds a sound, duration and range.
 */
public record Instrument() {
}
