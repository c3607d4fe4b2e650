package io.github.garnonor.kei.v1_21_10.client.logic;

import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.data.Category;
import io.github.garnonor.kei.v1_21_10.data.Display;
import io.github.garnonor.kei.v1_21_10.data.Slot;
import io.github.garnonor.kei.v1_21_10.net.Network;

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
 * Recipe transfer: fills the open crafting or cooking menu with a recipe's inputs. The filling
 * itself is done by the server, so it needs KEI on the server.
 */
public final class Transfer {
    private Transfer() {}

    /** The menu of a vanilla container screen, or null (creative tab etc. have none). */
    public static AbstractContainerMenu menu(Screen parent) {
        return parent instanceof AbstractContainerScreen<?> container ? container.getMenu() : null;
    }

    /** Can we build on this screen at all? (Crafting-table layouts, and furnace-family cooking.) */
    public static boolean applies(Screen parent, Display d) {
        AbstractContainerMenu menu = menu(parent);
        // Without a recipe and an id, there is nothing the server could fill.
        if (menu == null || d.recipe == null || d.id == null) return false;
        // The server does the filling, so without KEI on the server no transfer is offered.
        if (!Session.serverHasKei()) return false;
        if (d.layout == Category.Kind.CRAFTING) {
            if (menu instanceof CraftingMenu) return true;
            // The 2x2 inventory grid takes only recipes whose inputs fit its top-left 2x2.
            return menu instanceof InventoryMenu && fits2x2(d);
        }
        if (d.layout == Category.Kind.COOKING) {
            // The category's OWN machine — the smoking catalog on a smoker, not "any cooking menu".
            String path = d.category.id.getPath();
            // The category path must match the machine. A smelting recipe on a smoker does not
            // apply.
            return menu instanceof FurnaceMenu && path.equals("smelting")
                || menu instanceof BlastFurnaceMenu && path.equals("blasting")
                || menu instanceof SmokerMenu && path.equals("smoking");
        }
        return false;
    }

    private static boolean fits2x2(Display d) {
        for (Slot slot : d.slots)
            if (slot.role == Slot.Role.INPUT && !slot.isEmpty() && (slot.x >= 36 || slot.y >= 36)) return false;
        return true;
    }

    /** What fill-with-all would still be missing, by the client's counts. */
    public static List<Slot> missing(Screen parent, Display d) {
        LocalPlayer player = Mc.player();
        if (player == null) return List.of();
        // These counts come from the client's view of the inventory and can differ from what the
        // server finds.
        return Craftable.missing(d, Craftable.counts(player, menu(parent)));
    }

    /**
     * Ask the server to fill the inputs (when it has KEI), then return to the live screen.
     */
    public static void fill(Screen parent, Display d, boolean max) {
        AbstractContainerMenu menu = menu(parent);
        if (menu == null) return;
        // Without KEI on the server nothing is sent, but the click and the return to the screen
        // still happen.
        if (Session.serverHasKei()) Mc.send(new Network.Fill(d.id, max));
        Mc.click();
        Mc.setScreen(parent);
    }

}
