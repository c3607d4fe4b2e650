// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractCraftingMenu, written from KEI's calls.
// On the server, every grid change looks up the crafting recipe and sets the result. (1.21.1 has this code in CraftingMenu
// and InventoryMenu; this one base serves them there too.)
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public abstract class AbstractCraftingMenu extends RecipeBookMenu {
    private final int width;
    private final int height;
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    protected final Player owner;

    protected AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height, Player owner) {
        super(menuType, containerId);
        this.width = width;
        this.height = height;
        this.owner = owner;
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    protected Slot addResultSlot(Player player, int x, int y) {
        return addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, x, y));
    }

    protected void addCraftingGridSlots(int x, int y) {
        for (int row = 0; row < height; row++)
            for (int col = 0; col < width; col++) addSlot(new Slot(craftSlots, col + row * width, x + col * 18, y + row * 18));
    }

    public List<Slot> getInputGridSlots() {
        return slots.subList(1, 1 + width * height);
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == craftSlots && owner.level() instanceof ServerLevel level) {
            CraftingInput input = craftSlots.asCraftInput();
            // This stub sets the result from any matching recipe, without Minecraft's check that
            // limited crafting lets this player use that recipe.
            resultSlots.setItem(0, level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
                    .map(h -> h.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
        }
        super.slotsChanged(container);
    }

    @Override
    public PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe, ServerLevel level,
            Inventory playerInventory) {
        if (recipe.value().getType() != RecipeType.CRAFTING) return PostPlaceAction.NOTHING;
        return place(recipe.value(), getInputGridSlots(), width, height, getInputGridSlots(), useMaxItems, isCreative, playerInventory);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) clearContainer(player, craftSlots);
    }
}
