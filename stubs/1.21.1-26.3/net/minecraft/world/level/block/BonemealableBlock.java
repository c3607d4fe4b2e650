// Stand-in for Minecraft's net.minecraft.world.level.block.BonemealableBlock, written from KEI's calls (KEI only asks whether a block is one).
package net.minecraft.world.level.block;

public interface BonemealableBlock {
}
