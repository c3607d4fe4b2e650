// Stand-in for Minecraft's net.minecraft.world.level.block.entity.FurnaceBlockEntity, written from KEI's calls: a furnace's
// three slots (input, fuel, result) as a container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(3);

    public FurnaceBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    @Override public int getContainerSize() { return items.getContainerSize(); }
    @Override public boolean isEmpty() { return items.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return items.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return items.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return items.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); }
    /**
     * This is empty here, while Minecraft marks the chunk as changed.
     */
    @Override public void setChanged() { }
    /**
     * This is always true here, while Minecraft checks that the block entity remains and the
     * player is within reach.
     */
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { items.clearContent(); }
}
