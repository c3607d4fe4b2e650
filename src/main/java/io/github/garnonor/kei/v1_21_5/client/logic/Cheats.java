/*
 * Gives item stacks and deletes the cursor stack as cheats. give clamps the count, then takes the
 * first path that applies: a Give packet when the server has the mod, a direct inventory edit
 * mirrored through the creative item handler when the player is in creative, or a give command
 * when the player is an op. components renders the stack's component patch in the command's
 * bracket syntax, and freeSlot chooses the target inventory slot. Both give and deleteCarried end
 * with a click sound only when they act.
 */
package io.github.garnonor.kei.v1_21_5.client.logic;

import io.github.garnonor.kei.v1_21_5.Ids;
import io.github.garnonor.kei.v1_21_5.Platform;
import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.net.Network;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Creative cheats: giving stacks and cursor deletion. */
public final class Cheats {
    private Cheats() {}

    public static void give(ItemStack item, int count) {
        LocalPlayer player = Mc.player();
        if (player == null || item.isEmpty() || !Session.cheatsAllowed()) {
            return;
        }
        // Count is clamped to 1 through the max stack size, so 100 of a 64-stack item gives 64 and
        // 0 gives 1.
        ItemStack gift = item.copyWithCount(Math.max(1, Math.min(count, item.getMaxStackSize())));

        if (Session.serverHasKei()) {
            Mc.send(new Network.Give(gift));
        } else if (player.isCreative()) {
            Inventory inventory = player.getInventory();

            // merge into a stack that has room, then fill the first free slot
            int inventorySlot = freeSlot(inventory, gift);
            // No slot has room, so nothing is given and no click is played.
            if (inventorySlot < 0) {
                return;
            }

            ItemStack updated = inventory.getItem(inventorySlot);
            // freeSlot only returns an occupied slot when the whole gift fits, so the min cap does
            // not drop items in that case.
            updated = updated.isEmpty()
                    ? gift
                    : updated.copyWithCount(Math.min(updated.getMaxStackSize(),
                            updated.getCount() + gift.getCount()));
            inventory.setItem(inventorySlot, updated);

            // mirror the change to the server, as creative itself would
            int slot = inventorySlot < 9 ? 36 + inventorySlot : inventorySlot;
            Mc.get().gameMode.handleCreativeModeItemAdd(updated, slot);
        } else if (Platform.isOp(player)) {
            // Produces e.g. "give @s <id>[<components>] 5", with no brackets when the patch is
            // empty.
            Mc.command("give @s " + Ids.item(gift.getItem()) + components(player, gift) + " " + gift.getCount());
        } else {
            return;
        }
        Mc.click();
    }

    @SuppressWarnings("unchecked")
    private static String components(LocalPlayer player, ItemStack stack) {
        // Encodes with registry access so codecs that refer to registry entries can serialize.
        var ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        List<String> parts = new ArrayList<>();
        for (var entry : stack.getComponentsPatch().entrySet()) {
            var type = entry.getKey();
            String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            // An empty value marks a component removed from the item's defaults, written as "!id".
            if (entry.getValue().isEmpty()) {
                parts.add("!" + id);
            } else if (type.codec() != null) {
                ((Codec<Object>) type.codec()).encodeStart(ops, entry.getValue().get()).result()
                        .ifPresent(tag -> parts.add(id + "=" + tag));
            }
        }
        return parts.isEmpty() ? "" : "[" + String.join(",", parts) + "]";
    }

    private static int freeSlot(Inventory inventory, ItemStack gift) {
        // The first pass takes only a matching stack with room for the whole gift, so 60 + 10 on a
        // 64 stack is skipped; the second pass takes the first empty slot. Only indexes 0–35 are
        // searched.
        for (int i = 0; i < 36; i++) {
            ItemStack existing = inventory.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, gift)
                    && existing.getCount() + gift.getCount() <= existing.getMaxStackSize()) {
                return i;
            }
        }
        for (int i = 0; i < 36; i++) {
            if (inventory.getItem(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Cheat-deletes whatever is carried on the cursor, locally and on the server. */
    public static boolean deleteCarried(AbstractContainerMenu menu) {
        // Needs the mod on the server because the deletion is carried out there through the
        // DeleteCarried packet.
        if (menu == null || menu.getCarried().isEmpty() || !Session.cheating() || !Session.serverHasKei()) {
            return false;
        }
        // Cleared locally before the packet is sent, so the cursor empties without waiting for the
        // server.
        menu.setCarried(ItemStack.EMPTY);
        Mc.send(new Network.DeleteCarried());
        Mc.click();
        return true;
    }
}
