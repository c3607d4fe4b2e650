// Stand-in for Minecraft's net.minecraft.world.level.block.KelpBlock, written from KEI's calls.
package net.minecraft.world.level.block;

public class KelpBlock extends GrowingPlantHeadBlock {
    public KelpBlock(Properties properties) {
        super(properties, 0.14);
    }
}
