// Stand-in for Minecraft's net.minecraft.world.item.component.InstrumentComponent, written from KEI's calls (the instrument's id).
package net.minecraft.world.item.component;

import net.minecraft.resources.Identifier;

public record InstrumentComponent(Identifier instrument) {
}
