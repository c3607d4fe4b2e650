// Stand-in helper, not a Minecraft class: MultiPlayerGameMode's members every form shares: container clicks and creative slot
// changes, applied on the client and sent to the server player as the game's packets do; MultiPlayerGameMode extends it.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public abstract class StandInMultiPlayerGameMode {
    protected final Minecraft minecraft;
    protected final ClientPacketListener connection;

    protected StandInMultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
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
}
