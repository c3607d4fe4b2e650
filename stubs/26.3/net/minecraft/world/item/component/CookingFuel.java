// Stand-in for Minecraft's net.minecraft.world.item.component.CookingFuel (26.3), written from KEI's calls: an item's burn
// time in a furnace, in ticks.
package net.minecraft.world.item.component;

import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public record CookingFuel(ResolvableInt burnTime) {
}
