// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType, written from KEI's calls.
// The menus' kinds (not registered here).
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>();
    public static final MenuType<FurnaceMenu> FURNACE = new MenuType<>();
    public static final MenuType<BlastFurnaceMenu> BLAST_FURNACE = new MenuType<>();
    public static final MenuType<SmokerMenu> SMOKER = new MenuType<>();

    private MenuType() {
    }
}
