/*
 * Gives the local player an item, or deletes the stack held on the cursor, choosing a route by
 * what is available. If the server runs the mod, give sends a Network.Give packet. Otherwise, in
 * creative mode, it writes into the inventory and reports the slot through the game mode; for an
 * operator it runs a /give command that carries the stack's component patch. Each route that acts
 * plays a click, and give does nothing unless Session.cheatsAllowed() holds.
 */
package io.github.garnonor.kei.v1_21_3.client.logic;

import io.github.garnonor.kei.v1_21_3.Ids;
import io.github.garnonor.kei.v1_21_3.Platform;
import io.github.garnonor.kei.v1_21_3.client.Mc;
import io.github.garnonor.kei.v1_21_3.client.Session;
import io.github.garnonor.kei.v1_21_3.net.Network;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;

public final class Cheats {

    private Cheats() {
    }

    public static void give(ItemStack stack, int count) {
        LocalPlayer player = Mc.player();
        if (player == null || stack.isEmpty() || !Session.cheatsAllowed()) return;
        // Count is clamped to 1..max stack size; for example 100 on a 64-stack item gives 64, and
        // 0 gives 1.
        ItemStack gift = stack.copyWithCount(Math.max(1, Math.min(count, stack.getMaxStackSize())));
        if (Session.serverHasKei()) {
            Mc.send(new Network.Give(gift));
        } else if (player.isCreative()) {
            Inventory inventory = player.getInventory();
            int slot = freeSlot(inventory, gift);
            // -1 means no matching stack with room and no empty slot, so nothing is given and no
            // click plays.
            if (slot < 0) return;
            ItemStack existing = inventory.getItem(slot);
            // freeSlot picks a filled slot only when the sum fits, so the min here just caps. The
            // result keeps the existing stack's components.
            ItemStack result = existing.isEmpty() ? gift
                    : existing.copyWithCount(Math.min(existing.getMaxStackSize(),
                    existing.getCount() + gift.getCount()));
            inventory.setItem(slot, result);
            // Hotbar slots 0-8 sit at 36-44 in the player's inventory menu
            Mc.get().gameMode.handleCreativeModeItemAdd(result, slot < 9 ? 36 + slot : slot);
        } else if (Platform.isOp(player)) {
            // Builds a command like "give @s <id>[key=value,...] <count>"; the bracket part is
            // absent when the patch is empty.
            Mc.command("give @s " + Ids.item(gift.getItem()) + components(player, gift) + " " + gift.getCount());
        } else {
            // No route applies (survival, not op, no mod on the server), so the click is skipped.
            return;
        }
        Mc.click();
    }

    private static String components(LocalPlayer player, ItemStack stack) {
        RegistryOps<Tag> ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // setEmptyValue("") keeps an empty patch from producing "[]".
        StringJoiner parts = new StringJoiner(",", "[", "]").setEmptyValue("");
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
            ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey());
            if (key == null) continue;
            // An empty Optional marks a component removed from the default, written as "!key".
            if (entry.getValue().isEmpty()) parts.add("!" + key);
            else encode(entry.getKey(), entry.getValue().get(), ops).ifPresent(tag -> parts.add(key + "=" + tag));
        }
        return parts.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value, RegistryOps<Tag> ops) {
        // The cast holds because the value comes from the patch entry for this same type.
        return type.codec() == null ? Optional.empty() : type.codec().encodeStart(ops, (T) value).result();
    }

    private static int freeSlot(Inventory inventory, ItemStack stack) {
        // The first pass prefers a partial stack with the same item and components that can take
        // the whole gift. The second pass takes the first empty slot among 0..35.
        for (int i = 0; i < 36; i++) {
            ItemStack existing = inventory.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() + stack.getCount() <= existing.getMaxStackSize())
                return i;
        }
        for (int i = 0; i < 36; i++) if (inventory.getItem(i).isEmpty()) return i;
        return -1;
    }

    public static boolean deleteCarried(AbstractContainerMenu menu) {
        if (menu == null || menu.getCarried().isEmpty()
                || !Session.cheating() || !Session.serverHasKei()) return false;
        // Clears the cursor locally as well as asking the server. True tells the caller the delete
        // was handled.
        menu.setCarried(ItemStack.EMPTY);
        Mc.send(new Network.DeleteCarried());
        Mc.click();
        return true;
    }
}
