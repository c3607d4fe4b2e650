package io.github.garnonor.kei.v1_21_11.client.logic;

import io.github.garnonor.kei.v1_21_11.client.Mc;
import io.github.garnonor.kei.v1_21_11.client.Session;
import io.github.garnonor.kei.v1_21_11.data.Category;
import io.github.garnonor.kei.v1_21_11.data.Display;
import io.github.garnonor.kei.v1_21_11.data.Slot;
import io.github.garnonor.kei.v1_21_11.net.Network;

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
 * <b>"Recipe transfer": filling what is already open.</b>
 *
 * <p>Only offered when the server runs KEI: {@link Network.Fill} carries the
 * recipe id and whether to fill to the maximum, and the server moves the
 * items itself.</p>
 *
 * <p>{@link #missing} reports which inputs the player cannot cover.</p>
 */
public final class Transfer {

    private Transfer() {}

    /** The menu behind a container screen, or null for any other screen. */
    public static AbstractContainerMenu menu(Screen parent) {
        // Null for any screen that is not a container screen, which turns off every transfer
        // action.
        return parent instanceof AbstractContainerScreen<?> screen ? screen.getMenu() : null;
    }

    /** Whether to offer the fill at all: an open menu it fits, and a server that answers. */
    public static boolean applies(Screen parent, Display d) {
        AbstractContainerMenu menu = menu(parent);
        // The server is sent only the card id, so a card without one cannot be filled.
        if (menu == null || d.recipe == null || d.id == null) return false;
        if (!Session.serverHasKei()) return false;
        if (d.layout == Category.Kind.CRAFTING) {
            // The player's own inventory only has a 2x2 grid
            return menu instanceof CraftingMenu
                || (menu instanceof InventoryMenu && fits2x2(d));
        }
        if (d.layout == Category.Kind.COOKING) {
            // Matched by category path, so any other cooking category is never offered.
            String path = d.category.id.getPath();
            return (menu instanceof FurnaceMenu && path.equals("smelting"))
                || (menu instanceof BlastFurnaceMenu && path.equals("blasting"))
                || (menu instanceof SmokerMenu && path.equals("smoking"));
        }
        return false;
    }

    /** Whether every non-empty input sits in the top-left 2x2 of the card's grid. */
    private static boolean fits2x2(Display d) {
        for (Slot slot : d.slots) {
            // Slots are 18 px from 0, so an x or y of 36 or more lies in the third column or row.
            if (slot.role == Slot.Role.INPUT && !slot.isEmpty() && (slot.x >= 36 || slot.y >= 36)) return false;
        }
        return true;
    }

    /** The input slots the player's items and the open menu cannot cover. */
    public static List<Slot> missing(Screen parent, Display d) {
        LocalPlayer player = Mc.player();
        if (player == null) return List.of();
        // Counts include items already in the open menu as well as the player's own.
        return Craftable.missing(d, Craftable.counts(player, menu(parent)));
    }

    /**
     * Ask a KEI server to fill the open menu with this recipe, as many times
     * as possible when {@code max}, then return to the screen.
     */
    public static void fill(Screen parent, Display d, boolean max) {
        AbstractContainerMenu menu = menu(parent);
        if (menu == null) return;
        // Without KEI on the server, nothing is sent, but the click and screen return still
        // happen.
        if (Session.serverHasKei()) Mc.send(new Network.Fill(d.id, max));
        Mc.click();
        Mc.setScreen(parent);
    }

}
