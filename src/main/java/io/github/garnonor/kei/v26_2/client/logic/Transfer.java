package io.github.garnonor.kei.v26_2.client.logic;

import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.data.Category;
import io.github.garnonor.kei.v26_2.data.Display;
import io.github.garnonor.kei.v26_2.data.Slot;
import io.github.garnonor.kei.v26_2.net.Network;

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

/**
 * Fill the recipe into the open menu: the client checks whether the open menu fits the recipe,
 * the server does the actual fill.
 */
public final class Transfer {
    private Transfer() {}

    public static AbstractContainerMenu menu(Screen parent) {
        // Null for screens without a menu, which makes applies false and fill do nothing.
        return parent instanceof AbstractContainerScreen<?> s ? s.getMenu() : null;
    }

    public static boolean applies(Screen parent, Display d) {
        AbstractContainerMenu menu = menu(parent);
        if (menu == null || d.recipe == null || d.id == null) return false;
        // without kei on the server there is no one to answer the fill
        if (!Session.serverHasKei()) return false;
        if (d.layout == Category.Kind.CRAFTING)
            return menu instanceof CraftingMenu || (menu instanceof InventoryMenu && fits2x2(d));
        if (d.layout == Category.Kind.COOKING) {
            // The category id path tells which furnace the cooking recipe belongs to.
            String path = d.category.id.getPath();
            return menu instanceof FurnaceMenu && path.equals("smelting")
                    || menu instanceof BlastFurnaceMenu && path.equals("blasting")
                    || menu instanceof SmokerMenu && path.equals("smoking");
        }
        return false; // other layouts have no transfer
    }

    /** only inputs inside the top-left 2x2 fit the inventory's own crafting grid */
    private static boolean fits2x2(Display d) {
        for (Slot slot : d.slots)
            if (slot.role == Slot.Role.INPUT && !slot.isEmpty() && (slot.x >= 36 || slot.y >= 36))
                return false;
        return true;
    }

    /** the input slots the player's inventory and the open menu can't cover */
    public static List<Slot> missing(Screen parent, Display d) {
        LocalPlayer player = Mc.player();
        if (player == null) return List.of();
        // Counts both the player's items and those in the open menu.
        return Craftable.missing(d, Craftable.counts(player, menu(parent)));
    }

    /** ask the server to fill the recipe into the open menu, then return to that menu */
    public static void fill(Screen parent, Display d, boolean max) {
        AbstractContainerMenu menu = menu(parent);
        if (menu == null) return;
        // Without kei on the server no packet is sent, but the click and the return to the menu
        // still happen.
        if (Session.serverHasKei()) Mc.send(new Network.Fill(d.id, max));
        Mc.click();
        Mc.setScreen(parent);
    }
}
