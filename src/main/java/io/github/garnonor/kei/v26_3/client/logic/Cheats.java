package io.github.garnonor.kei.v26_3.client.logic;

import io.github.garnonor.kei.v26_3.Ids;
import io.github.garnonor.kei.v26_3.Platform;
import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.Session;
import io.github.garnonor.kei.v26_3.net.Network;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The ways Kei puts a stack into the player's inventory.
 *
 * Through the server when it runs Kei; otherwise a local grant in creative, and
 * the vanilla give command for operators.
 */
public final class Cheats {
    private Cheats() {
    }

    /**
     * Does nothing without a player, with an empty stack, or when cheats are not allowed. A count
     * of 100 on a 16-max item gives 16, and 0 gives 1.
     */
    public static void give(ItemStack stack, int count) {
        LocalPlayer player = Mc.player();

        if (player == null || stack.isEmpty() || !Session.cheatsAllowed()) {
            return;
        }

        // Clamp to between one item and one full stack.
        ItemStack gift = stack.copyWithCount(Math.max(1, Math.min(count, stack.getMaxStackSize())));

        // With Kei on the server, the grant goes out as a packet and nothing changes locally.
        if (Session.serverHasKei()) {
            Mc.send(new Network.Give(gift));
        } else if (player.isCreative()) {
            Inventory inv = player.getInventory();
            int slot = freeSlot(inv, gift);

            if (slot < 0) {
                return;
            }

            ItemStack existing = inv.getItem(slot);
            // freeSlot only returns a matching slot with room, so the cap here never drops items.
            ItemStack result = existing.isEmpty()
                ? gift
                : existing.copyWithCount(Math.min(existing.getMaxStackSize(), existing.getCount() + gift.getCount()));

            // When syncing below, inventory slot 3 becomes menu slot 39, while slots 9-35 are sent
            // unchanged.
            inv.setItem(slot, result);

            // Sync the slot with the server; hotbar slots sit at 36-44 in the menu.
            Mc.get().gameMode.handleCreativeModeItemAdd(result, slot < 9 ? 36 + slot : slot);
        } else if (Platform.isOp(player)) {
            // Components go right after the id in brackets, then the count, as in "give @s
            // <id>[<a>=...,!<b>] 5".
            Mc.command("give @s " + Ids.item(gift.getItem()) + components(player, gift) + " " + gift.getCount());
        } else {
            // A non-operator outside creative on a server without Kei gets nothing and no click.
            return;
        }

        Mc.click();
    }

    @SuppressWarnings("unchecked")
    private static String components(LocalPlayer player, ItemStack stack) {
        // Encodes through the player's registry access so registry-backed values can be written.
        var ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        List<String> parts = new ArrayList<>();
        for (var entry : stack.getComponentsPatch().entrySet()) {
            var type = entry.getKey();
            String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            if (entry.getValue().isEmpty()) {
                parts.add("!" + id);
            } else if (type.codec() != null) {
                ((Codec<Object>) type.codec()).encodeStart(ops, entry.getValue().get()).result()
                        .ifPresent(tag -> parts.add(id + "=" + tag));
            }
        }
        return parts.isEmpty() ? "" : "[" + String.join(",", parts) + "]";
    }

    /**
     * Searches only slots 0-35, so armor and offhand are never filled. Returns -1 when nothing
     * fits.
     */
    private static int freeSlot(Inventory inv, ItemStack stack) {
        // Prefer topping up a matching stack that has room, then an empty slot.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack existing = inv.getItem(slot);

            if (!existing.isEmpty()
                && ItemStack.isSameItemSameComponents(existing, stack)
                && existing.getCount() + stack.getCount() <= existing.getMaxStackSize()) {
                return slot;
            }
        }

        for (int slot = 0; slot < 36; slot++) {
            if (inv.getItem(slot).isEmpty()) {
                return slot;
            }
        }

        return -1;
    }

    /**
     * Remove what's on the cursor. Only works when the server runs Kei.
     */
    public static boolean deleteCarried(AbstractContainerMenu menu) {
        // Clears the cursor locally before telling the server. Returns false when nothing was
        // done, so callers can fall through.
        if (menu == null || menu.getCarried().isEmpty()
            || !Session.cheating() || !Session.serverHasKei()) {
            return false;
        }

        menu.setCarried(ItemStack.EMPTY);
        Mc.send(new Network.DeleteCarried());

        Mc.click();
        return true;
    }
}
