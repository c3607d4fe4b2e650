package io.github.garnonor.kei.v1_21_1.client.logic;

import io.github.garnonor.kei.v1_21_1.Ids;
import io.github.garnonor.kei.v1_21_1.Platform;
import io.github.garnonor.kei.v1_21_1.client.Mc;
import io.github.garnonor.kei.v1_21_1.client.Session;
import io.github.garnonor.kei.v1_21_1.net.Network;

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
 * Item giving for cheat mode, and deleting the carried stack. Each takes the server route
 * when kei is installed there. Without it, giving falls back to creative inventory
 * injection, or a plain give command for op players.
 */
public final class Cheats {
    private Cheats() {}

    /** Gives the player the item, at most one full stack. */
    public static void give(ItemStack stack, int count) {
        var player = Mc.player();
        if (player == null || stack.isEmpty() || !Session.cheatsAllowed()) return;
        // Clamped to 1..max stack size. For example, 0 gives 1, and 100 with a max of 64 gives 64.
        int amount = Math.max(1, Math.min(count, stack.getMaxStackSize()));
        var gift = stack.copyWithCount(amount);

        if (Session.serverHasKei()) {
            Mc.send(new Network.Give(gift));
        } else if (player.isCreative()) {
            var inv = player.getInventory();
            int slot = freeSlot(inv, gift);
            // With no room the gift is dropped silently and no click plays.
            if (slot < 0) return;
            var current = inv.getItem(slot);
            final ItemStack set;
            if (current.isEmpty()) {
                set = gift;
            } else {
                // Top up the existing stack instead of shadowing it with a second one.
                set = current.copyWithCount(Math.min(current.getMaxStackSize(), current.getCount() + gift.getCount()));
            }
            inv.setItem(slot, set);
            // Menu slot ids put the hotbar after the main inventory.
            Mc.get().gameMode.handleCreativeModeItemAdd(set, slot < 9 ? 36 + slot : slot);
        } else if (Platform.isOp(player)) {
            // Produces "give @s <id>[components] <amount>", with the brackets omitted when the
            // patch is empty.
            Mc.command("give @s " + Ids.item(gift.getItem()) + components(player, gift) + " " + amount);
        } else {
            // No route to give through, so no click plays.
            return;
        }
        Mc.click();
    }

    @SuppressWarnings("unchecked")
    private static String components(LocalPlayer player, ItemStack stack) {
        var ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        List<String> parts = new ArrayList<>();
        for (var entry : stack.getComponentsPatch().entrySet()) {
            var type = entry.getKey();
            String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            // An empty value in the patch means the component is removed, which the command writes
            // as "!id".
            if (entry.getValue().isEmpty()) {
                parts.add("!" + id);
            } else if (type.codec() != null) {
                ((Codec<Object>) type.codec()).encodeStart(ops, entry.getValue().get()).result()
                        .ifPresent(tag -> parts.add(id + "=" + tag));
            }
        }
        return parts.isEmpty() ? "" : "[" + String.join(",", parts) + "]";
    }

    /** Slot for the gift: keeps stacking going before it opens fresh ones. */
    private static int freeSlot(Inventory inv, ItemStack stack) {
        // Slots 0-35 are hotbar plus main inventory. The first pass prefers an existing stack the
        // gift fits into whole.
        for (int i = 0; i < 36; i++) {
            var slot = inv.getItem(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)
                    && slot.getCount() + stack.getCount() <= slot.getMaxStackSize()) return i;
        }
        for (int i = 0; i < 36; i++) if (inv.getItem(i).isEmpty()) return i;
        return -1;
    }

    /** Voids whatever the cursor is holding. Only works with kei on the server. */
    public static boolean deleteCarried(AbstractContainerMenu menu) {
        if (menu == null || menu.getCarried().isEmpty() || !Session.cheating()) return false;
        if (!Session.serverHasKei()) return false;
        // The carried stack is cleared locally at once, and the server is told to delete it too.
        menu.setCarried(ItemStack.EMPTY);
        Mc.send(new Network.DeleteCarried());
        Mc.click();
        return true;
    }
}
