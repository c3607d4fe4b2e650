// Stand-in for Minecraft's net.minecraft.world.inventory.tooltip.TooltipComponent, written from KEI's calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
