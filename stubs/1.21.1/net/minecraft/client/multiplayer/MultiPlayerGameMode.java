// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode, written from KEI's calls: container clicks and
// creative slot changes, applied on the client and sent to the server player as the game's packets do (1.21.1 form: with the
// recipe book's place-recipe packet).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** The server takes a creative player's slot change for inventory-menu slots 1..45. */
    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        ItemStack sent = stack.copy();
        connection.sendToServerPlayer(p -> {
            if (p.isCreative() && slotId >= 1 && slotId <= 45) {
                p.inventoryMenu.getSlot(slotId).setByPlayer(sent.copy());
            }
        });
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.containerMenu.containerId != containerId) {
            return;
        }
        player.containerMenu.clicked(slotId, button, type, player);
        connection.sendToServerPlayer(p -> {
            if (p.containerMenu.containerId == containerId) {
                p.containerMenu.clicked(slotId, button, type, p);
            }
        });
    }

    /** The server places a recipe it knows, by id, into the open recipe-book menu (not for spectators). */
    public void handlePlaceRecipe(int containerId, RecipeHolder<?> recipe, boolean shiftDown) {
        connection.sendToServerPlayer(p -> {
            if (!p.isSpectator() && p.containerMenu.containerId == containerId && p.containerMenu instanceof RecipeBookMenu menu
                    && menu.stillValid(p)) {
                p.getServer().getRecipeManager().byKey(recipe.id()).ifPresent(r -> menu.handlePlacement(shiftDown, r, p));
            }
        });
    }
}
