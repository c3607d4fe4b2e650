// Stand-in for Minecraft's net.minecraft.world.item.component.Compostable (26.3), written from KEI's calls: the layers an item
// adds to a composter.
package net.minecraft.world.item.component;

import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public record Compostable(ResolvableInt layers) {
}
