package io.github.garnonor.kei.v1_21_5.client.logic;

import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.data.Category;
import io.github.garnonor.kei.v1_21_5.data.Display;
import io.github.garnonor.kei.v1_21_5.data.Slot;
import io.github.garnonor.kei.v1_21_5.net.Network;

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
 * The client half of filling crafting grids: whether a display can be moved
 * into the current container, and the missing-ingredient report. The slot
 * arrangement is decided server-side; the client only sends the display id.
 */
public final class Transfer {

    private Transfer() {}

    /** The open screen's container menu, or null. */
    public static AbstractContainerMenu menu(Screen parent) {
        return parent instanceof AbstractContainerScreen<?> s ? s.getMenu() : null;
    }

    /** Whether a display type can be transferred at all into this menu. */
    public static boolean applies(Screen parent, Display d) {
        AbstractContainerMenu menu = menu(parent);
        // The display id is what gets sent to the server, so displays without it cannot be
        // transferred.
        if (menu == null || d.recipe == null || d.id == null) return false;
        // The server arranges the slots, so without it on the server nothing can be transferred.
        if (!Session.serverHasKei()) return false;
        if (d.layout == Category.Kind.CRAFTING) {
            if (menu instanceof CraftingMenu) return true;
            // The player's inventory grid is only 2×2, so only recipes fitting it apply.
            if (menu instanceof InventoryMenu) return fits2x2(d);
            return false;
        }
        if (d.layout == Category.Kind.COOKING) {
            // Cooking displays are matched to the furnace type by category path.
            String path = d.category.id.getPath();
            return (menu instanceof FurnaceMenu && path.equals("smelting"))
                    || (menu instanceof BlastFurnaceMenu && path.equals("blasting"))
                    || (menu instanceof SmokerMenu && path.equals("smoking"));
        }
        return false;
    }

    /** The survival 2×2 grid: every input must sit in the top-left block. */
    private static boolean fits2x2(Display d) {
        for (Slot slot : d.slots) {
            if (slot.role == Slot.Role.INPUT && !slot.isEmpty()
                    && (slot.x >= 36 || slot.y >= 36)) return false;
        }
        return true;
    }

    /** Inputs the player lacks, with what they are missing. */
    public static List<Slot> missing(Screen parent, Display d) {
        LocalPlayer player = Mc.player();
        if (player == null) return List.of();
        return Craftable.missing(d, Craftable.counts(player, menu(parent)));
    }

    /** Ask the server to fill the grid, then return to the parent screen. */
    public static void fill(Screen parent, Display d, boolean max) {
        AbstractContainerMenu menu = menu(parent);
        if (menu == null) return;
        // Without the server side nothing is sent, but the click sound and return still happen.
        if (Session.serverHasKei()) {
            Mc.send(new Network.Fill(d.id, max));
        }
        Mc.click();
        Mc.setScreen(parent);
    }

}
