// Stand-in for the game opening a container's screen (the client's part of opening a menu); the host's `open` command.
package net.minecraft.client.main;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BlastFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.SmokerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;

final class Screens {
    private Screens() {
    }

    static Screen open(String what, LocalPlayer player) {
        var inv = player.getInventory();
        var menu = player.containerMenu;
        return switch (what) {
            // The game passes the connection's enabled features and the operator items tab option
            // here, while this stub uses the default flags and a permission level of at least 2.
            case "inventory" -> player.isCreative()
                    ? new CreativeModeInventoryScreen(player, FeatureFlags.DEFAULT_FLAGS, player.standInPermissionLevel() >= 2)
                    : new InventoryScreen(player);
            case "crafting" -> new CraftingScreen((CraftingMenu) menu, inv, Component.translatable("container.crafting"));
            case "furnace" -> new FurnaceScreen((FurnaceMenu) menu, inv, Component.translatable("container.furnace"));
            case "smoker" -> new SmokerScreen((SmokerMenu) menu, inv, Component.translatable("container.smoker"));
            case "blast_furnace" -> new BlastFurnaceScreen((BlastFurnaceMenu) menu, inv,
                    Component.translatable("container.blast_furnace"));
            default -> new ContainerScreen((ChestMenu) menu, inv, Component.translatable("container.chest"));
        };
    }
}
