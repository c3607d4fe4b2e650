package io.github.garnonor.kei.v26_1_2.client.logic;

import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.Session;
import io.github.garnonor.kei.v26_1_2.data.Category;
import io.github.garnonor.kei.v26_1_2.data.Display;
import io.github.garnonor.kei.v26_1_2.data.Slot;
import io.github.garnonor.kei.v26_1_2.net.Network;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.SmokerMenu;

/** Recipe transfer: whether a display fits the open crafting or cooking screen, which inputs are missing, and the packet asking the server to fill the grid. */
public final class Transfer {
    private Transfer() {
    }

    /** The menu behind a container screen, or null for any other screen. */
    public static AbstractContainerMenu menu(Screen parent) {
        return parent instanceof AbstractContainerScreen<?> screen ? screen.getMenu() : null;
    }

    /** Whether this display can be transferred right now: a crafting/cooking recipe, a menu behind the screen that matches the layout, and a KEI server to do the placing. */
    public static boolean applies(Screen parent, Display d) {
        AbstractContainerMenu menu = menu(parent);
        // The id is what the fill packet carries, so a display without one cannot transfer.
        if (menu == null || d.recipe == null || d.id == null) return false;
        if (!Session.serverHasKei()) return false;
        if (d.layout == Category.Kind.CRAFTING) {
            if (menu instanceof CraftingMenu) return true;
            // Inventory grid is only a 2x2, so only a recipe whose inputs all sit
            // in the top-left quadrant fits it.
            return menu instanceof InventoryMenu && fits2x2(d);
        }
        if (d.layout == Category.Kind.COOKING) {
            // Cooking displays match by category path, so each furnace type takes only its own
            // category, and any other cooking category never transfers.
            String path = d.category.id.getPath();
            return (menu instanceof FurnaceMenu && "smelting".equals(path))
                    || (menu instanceof BlastFurnaceMenu && "blasting".equals(path))
                    || (menu instanceof SmokerMenu && "smoking".equals(path));
        }
        return false;
    }

    private static boolean fits2x2(Display d) {
        for (Slot slot : d.slots)
            if (slot.role == Slot.Role.INPUT && !slot.isEmpty() && (slot.x >= 36 || slot.y >= 36))
                return false;
        return true;
    }

    /** The input slots the player's inventory and the open menu cannot cover. */
    public static List<Slot> missing(Screen parent, Display d) {
        LocalPlayer player = Mc.player();
        if (player == null) return List.of();
        // The counts cover the player's inventory together with the open menu's contents.
        return Craftable.missing(d, Craftable.counts(player, menu(parent)));
    }

    /** Ask the server to fill the open grid with this recipe's items, then go back to the parent screen. */
    public static void fill(Screen parent, Display d, boolean max) {
        AbstractContainerMenu menu = menu(parent);
        if (menu == null) return;
        // Only a server running KEI gets the fill packet.
        if (Session.serverHasKei()) Mc.send(new Network.Fill(d.id, max));
        // The screen returns to its parent even when no packet was sent.
        Mc.click();
        Mc.setScreen(parent);
    }
}
