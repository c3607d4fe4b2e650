/*
 * give clamps the amount to one stack, then takes the first route that applies: a packet on a Kei
 * server, a direct inventory write plus creative sync in creative, or a give command for ops.
 * freeSlot picks the slot for the creative route and components renders the stack's component
 * patch for the command. Successful actions end with Mc.click; refusals return before it.
 */
package io.github.garnonor.kei.v1_21_4.client.logic;

import io.github.garnonor.kei.v1_21_4.Ids;
import io.github.garnonor.kei.v1_21_4.Platform;
import io.github.garnonor.kei.v1_21_4.client.Mc;
import io.github.garnonor.kei.v1_21_4.client.Session;
import io.github.garnonor.kei.v1_21_4.net.Network;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

//The two grants, routed by what the server runs: a Kei server acts through our
//packet, otherwise creative players write the inventory directly and ops use the
//give command. Everything refuses outright while cheating is toggled off.
public final class Cheats {
    private Cheats() {}

    //One stack into the inventory.
    public static void give(ItemStack stack, int amount) {
        LocalPlayer player = Mc.player();
        // Gating uses Session.cheatsAllowed here, while deleteCarried checks Session.cheating.
        if (player == null || stack.isEmpty() || !Session.cheatsAllowed()) return;
        // An amount of 100 for a stack of max 64 gives 64; zero or a negative amount gives 1.
        ItemStack gift = stack.copyWithCount(Math.max(1, Math.min(amount, stack.getMaxStackSize())));
        if (Session.serverHasKei()) {
            Mc.send(new Network.Give(gift));
        } else if (player.isCreative()) {
            Inventory inventory = player.getInventory();
            int slot = freeSlot(inventory, gift);
            // -1 means no mergeable stack and no empty slot among the 36, so nothing is given and
            // Mc.click is skipped.
            if (slot < 0) return;
            ItemStack existing = inventory.getItem(slot);
            ItemStack result = existing.isEmpty() ? gift
                : existing.copyWithCount(Math.min(existing.getMaxStackSize(), existing.getCount() + gift.getCount()));
            inventory.setItem(slot, result);
            //Let the game sync it: hotbar to the creative-menu slot numbering,
            //main rows unchanged.
            Mc.get().gameMode.handleCreativeModeItemAdd(result, slot < 9 ? 36 + slot : slot);
        } else if (Platform.isOp(player)) {
            // The command takes the form give @s, item id, optional bracketed components, count;
            // an unpatched stack gets no brackets.
            Mc.command("give @s " + Ids.item(gift.getItem()) + components(player, gift) + " " + gift.getCount());
        } else {
            // Neither creative nor op, and no Kei server: there is no route, so no click.
            return;
        }
        Mc.click();
    }

    @SuppressWarnings("unchecked")
    private static String components(LocalPlayer player, ItemStack stack) {
        // The registry-aware context lets codecs encode components that refer to registry entries.
        var ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        List<String> parts = new ArrayList<>();
        for (var entry : stack.getComponentsPatch().entrySet()) {
            var type = entry.getKey();
            String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            // An empty value marks a component removed from the item's defaults, written with a
            // leading exclamation mark.
            if (entry.getValue().isEmpty()) {
                parts.add("!" + id);
            } else if (type.codec() != null) {
                ((Codec<Object>) type.codec()).encodeStart(ops, entry.getValue().get()).result()
                        .ifPresent(tag -> parts.add(id + "=" + tag));
            }
        }
        return parts.isEmpty() ? "" : "[" + String.join(",", parts) + "]";
    }

    private static int freeSlot(Inventory inventory, ItemStack stack) {
        // First pass looks for a matching stack with room for the whole gift, so 60 of 64 rejects
        // a gift of 10; the second pass takes the first empty slot.
        for (int i = 0; i < 36; i++) {
            ItemStack existing = inventory.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)
                && existing.getCount() + stack.getCount() <= existing.getMaxStackSize()) return i;
        }
        for (int i = 0; i < 36; i++) if (inventory.getItem(i).isEmpty()) return i;
        return -1;
    }

    //Only with a Kei server, which carries out the deletion.
    public static boolean deleteCarried(AbstractContainerMenu menu) {
        if (menu == null || menu.getCarried().isEmpty() || !Session.cheating() || !Session.serverHasKei()) return false;
        // The carried stack is cleared locally at once, and the packet asks the server to delete
        // its copy.
        menu.setCarried(ItemStack.EMPTY);
        Mc.send(new Network.DeleteCarried());
        Mc.click();
        return true;
    }
}
