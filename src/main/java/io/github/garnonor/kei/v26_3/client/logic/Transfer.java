package io.github.garnonor.kei.v26_3.client.logic;

import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.Session;
import io.github.garnonor.kei.v26_3.data.Category;
import io.github.garnonor.kei.v26_3.data.Display;
import io.github.garnonor.kei.v26_3.data.Slot;
import io.github.garnonor.kei.v26_3.net.Network;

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

/** The client side of recipe transfer: deciding, per view, whether it can be moved onto the open
 *  menu, which slots are still missing, and sending the fill request.
 *
 *  <p>{@link Craftable} owns the shortage arithmetic; the eligibility rules are below: one per
 *  (menu, layout) pair that KEI can fill, nothing else.</p> */
public final class Transfer {

    private Transfer() {}

    /**
     * Null for any screen that is not a container screen.
     */
    public static AbstractContainerMenu menu(Screen parent) {
        return parent instanceof AbstractContainerScreen<?> acs ? acs.getMenu() : null;
    }

    /** Could this view be transferred onto the open menu. */
    public static boolean applies(Screen parent, Display d) {
        AbstractContainerMenu menu = menu(parent);
        // The fill request is sent by view id, so a view without recipe or id can never be
        // transferred.
        if (menu == null || d.recipe == null || d.id == null) return false;
        // The fill is done by the server, so without KEI there it is never offered.
        if (!Session.serverHasKei()) return false;
        if (d.layout == Category.Kind.CRAFTING) {
            // The player inventory only takes recipes that fit its 2x2 grid.
            if (menu instanceof CraftingMenu) return true;
            return menu instanceof InventoryMenu && fits2x2(d);
        }
        if (d.layout == Category.Kind.COOKING) {
            // A cooking view fills the one furnace tier it actually smelts in, not just any.
            var path = d.category.id.getPath();
            // Only the path of the category id is compared; its namespace is not checked.
            return menu instanceof FurnaceMenu && path.equals("smelting")
                || menu instanceof BlastFurnaceMenu && path.equals("blasting")
                || menu instanceof SmokerMenu && path.equals("smoking");
        }
        return false;
    }

    /** A shaped recipe fills the 2x2 grid when every ingredient sits inside its top-left corner. */
    private static boolean fits2x2(Display d) {
        // 36 is two 18-pixel cells, so x or y at 36 or more is past the 2x2 corner. Empty input
        // slots are ignored, so a 3x3 layout that only uses its top-left corner still fits.
        for (var s : d.slots)
            if (s.role == Slot.Role.INPUT && !s.isEmpty() && (s.x >= 36 || s.y >= 36)) return false;
        return true;
    }

    /** The ingredient slots the player is still short of; {@link Craftable} owns the arithmetic. */
    public static List<Slot> missing(Screen parent, Display d) {
        LocalPlayer player = Mc.player();
        if (player == null) return List.of();
        // The menu may be null here. It is passed on as it is.
        return Craftable.missing(d, Craftable.counts(player, menu(parent)));
    }

    /** Ask the server (when it runs KEI) to fill the open menu, then return to the container
     *  screen. */
    public static void fill(Screen parent, Display d, boolean max) {
        var menu = menu(parent);
        if (menu == null) return;
        // Without KEI on the server nothing is sent, but the click and the return to the container
        // screen still happen.
        if (Session.serverHasKei()) Mc.send(new Network.Fill(d.id, max));
        Mc.click();
        Mc.setScreen(parent);
    }
}
