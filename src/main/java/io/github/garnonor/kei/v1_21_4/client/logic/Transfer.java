package io.github.garnonor.kei.v1_21_4.client.logic;

import io.github.garnonor.kei.v1_21_4.client.Mc;
import io.github.garnonor.kei.v1_21_4.client.Session;
import io.github.garnonor.kei.v1_21_4.data.Category;
import io.github.garnonor.kei.v1_21_4.data.Display;
import io.github.garnonor.kei.v1_21_4.data.Slot;
import io.github.garnonor.kei.v1_21_4.net.Network;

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

/** Recipe transfer: asks a KEI server to fill the open crafting grid or furnace with a recipe,
 *  and lists the ingredients the player is missing. */
public final class Transfer {
    private Transfer() {}

    public static AbstractContainerMenu menu(Screen parent) {
        // Non-container screens give null, which callers treat as "cannot fill".
        return parent instanceof AbstractContainerScreen<?> screen ? screen.getMenu() : null;
    }

    /** Whether the recipe can be filled into the open menu: crafting recipes into a crafting
     *  table (or the inventory grid if they fit 2x2), cooking recipes into the matching furnace. */
    public static boolean applies(Screen parent, Display d) {
        AbstractContainerMenu menu = menu(parent);
        // The id is required because fill sends it to the server.
        if (menu == null || d.recipe == null || d.id == null) return false;
        if (!Session.serverHasKei()) return false; // filling needs a KEI server
        if (d.layout == Category.Kind.CRAFTING) {
            if (menu instanceof CraftingMenu) return true;
            return menu instanceof InventoryMenu && fits2x2(d);
        }
        if (d.layout == Category.Kind.COOKING) {
            // Cooking recipes match a furnace type through the category path name.
            String path = d.category.id.getPath();
            return (menu instanceof FurnaceMenu && path.equals("smelting"))
                    || (menu instanceof BlastFurnaceMenu && path.equals("blasting"))
                    || (menu instanceof SmokerMenu && path.equals("smoking"));
        }
        return false;
    }

    /** Whether every input sits in the top-left 2x2 of the grid, so the inventory's crafting
        grid can hold the recipe. */
    private static boolean fits2x2(Display d) {
        for (Slot slot : d.slots) {
            // An input at x or y of 36 or more counts as lying outside the 2x2 corner.
            if (slot.role == Slot.Role.INPUT && !slot.isEmpty() && (slot.x >= 36 || slot.y >= 36)) {
                return false;
            }
        }
        return true;
    }

    public static List<Slot> missing(Screen parent, Display d) {
        LocalPlayer player = Mc.player();
        if (player == null) return List.of();
        return Craftable.missing(d, Craftable.counts(player, menu(parent)));
    }

    public static void fill(Screen parent, Display d, boolean max) {
        AbstractContainerMenu menu = menu(parent);
        if (menu == null) return;
        // The request is sent only to a KEI server, but the click and the return to the parent
        // screen always happen.
        if (Session.serverHasKei()) Mc.send(new Network.Fill(d.id, max));
        Mc.click();
        Mc.setScreen(parent); // back to the container screen
    }
}
