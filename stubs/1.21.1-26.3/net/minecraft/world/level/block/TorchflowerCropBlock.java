// Stand-in for Minecraft's net.minecraft.world.level.block.TorchflowerCropBlock, written from KEI's calls: two growing
// stages (age 0-1); the third (age 2) is the grown torchflower.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class TorchflowerCropBlock extends CropBlock {
    public static final int MAX_AGE = 2;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_1;

    public TorchflowerCropBlock(Properties properties) {
        super(properties);
    }

    @Override protected IntegerProperty getAgeProperty() { return AGE; }

    @Override public int getMaxAge() { return MAX_AGE; }
}
