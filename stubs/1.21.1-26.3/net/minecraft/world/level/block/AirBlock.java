// Stand-in for Minecraft's net.minecraft.world.level.block.AirBlock, written from KEI's calls.
package net.minecraft.world.level.block;

public class AirBlock extends Block {
    public AirBlock(Properties properties) {
        super(properties);
    }
}
