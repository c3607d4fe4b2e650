// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractFurnaceMenu, written from KEI's calls.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.datamaps.builtin.FurnaceFuel;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

/** Input 0, fuel 1, result 2, main 3-29, hotbar 30-38 (no cooking: there is no block entity ticking it). */
public abstract class AbstractFurnaceMenu extends RecipeBookMenu {
    private final Container container;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;
    protected final Level level;

    protected AbstractFurnaceMenu(MenuType<?> menuType, RecipeType<? extends AbstractCookingRecipe> recipeType, int containerId,
            Inventory playerInventory) {
        super(menuType, containerId);
        this.recipeType = recipeType;
        this.level = playerInventory.player.level();
        // This stub always makes a new three-slot container, while Minecraft's menu can wrap a
        // furnace's own container and tracks its burn and cook progress through data slots.
        this.container = new SimpleContainer(3);
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new FurnaceFuelSlot(this, container, 1, 56, 53));
        addSlot(new FurnaceResultSlot(playerInventory.player, container, 2, 116, 35));
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    /** Whether NeoForge's furnace_fuels data map gives the item a burn time (what the level's fuel values hold). */
    protected boolean isFuel(ItemStack stack) {
        FurnaceFuel fuel = stack.getItemHolder().getData(NeoForgeDataMaps.FURNACE_FUELS);
        return fuel != null && fuel.burnTime() > 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe, ServerLevel level,
            Inventory playerInventory) {
        if (recipe.value().getType() != recipeType) return PostPlaceAction.NOTHING;
        return place(recipe.value(), List.of(getSlot(0)), 1, 1, List.of(getSlot(0), getSlot(2)), useMaxItems, isCreative, playerInventory);
    }
}
