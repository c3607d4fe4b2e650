// Stand-in for Minecraft's net.minecraft.world.level.block.BeetrootBlock, written from KEI's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeetrootBlock extends CropBlock {
    public static final int MAX_AGE = 3;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public BeetrootBlock(Properties properties) {
        super(properties);
    }

    @Override protected IntegerProperty getAgeProperty() { return AGE; }

    @Override public int getMaxAge() { return MAX_AGE; }
}
