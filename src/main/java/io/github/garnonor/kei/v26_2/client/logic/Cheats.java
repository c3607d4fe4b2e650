package io.github.garnonor.kei.v26_2.client.logic;

import io.github.garnonor.kei.v26_2.Ids;
import io.github.garnonor.kei.v26_2.Platform;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.net.Network;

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
 * Cheat actions: giving items and deleting the carried stack. With kei on the
 * server the request goes to it; otherwise creative mode or a give command is used.
 */
public final class Cheats {
	private Cheats() {}

	/** Give one stack of up to {@code count} items, capped at a full stack. */
	public static void give(ItemStack stack, int count) {
		LocalPlayer player = Mc.player();
		if (player == null || stack.isEmpty() || !Session.cheatsAllowed()) return;
		// Clamped to 1..max stack size. For example, 100 of an item that stacks to 64 gives 64,
		// and 0 or a negative count gives 1.
		ItemStack gift = stack.copyWithCount(Math.max(1, Math.min(count, stack.getMaxStackSize())));
		if (Session.serverHasKei()) {
			Mc.send(new Network.Give(gift));
		} else if (player.isCreative()) {
			// Creative: put the whole gift into one slot that can hold it; give nothing if none can.
			Inventory inventory = player.getInventory();
			// -1 means no single slot holds the whole gift. Nothing is given, and the method
			// returns before Mc.click().
			int slot = freeSlot(inventory, gift);
			if (slot < 0) return;
			ItemStack existing = inventory.getItem(slot);
			ItemStack result = existing.isEmpty() ? gift
					: existing.copyWithCount(Math.min(existing.getMaxStackSize(),
					existing.getCount() + gift.getCount()));
			inventory.setItem(slot, result);
			// The menu numbers hotbar slots from 36, the inventory from 0.
			Mc.get().gameMode.handleCreativeModeItemAdd(result, slot < 9 ? 36 + slot : slot);
		} else if (Platform.isOp(player)) {
			// Otherwise fall back to the give command, which needs an operator.
			Mc.command("give @s " + Ids.item(gift.getItem()) + components(player, gift) + " " + gift.getCount());
		} else {
			// Returning here skips Mc.click(), so it runs only when a give was actually sent.
			return;
		}
		Mc.click();
	}

	@SuppressWarnings("unchecked")
	private static String components(LocalPlayer player, ItemStack stack) {
		// Uses the player's registry access so components that refer to registry entries can be
		// encoded.
		var ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
		List<String> parts = new ArrayList<>();
		for (var entry : stack.getComponentsPatch().entrySet()) {
			var type = entry.getKey();
			String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
			// An empty value in the patch means a default component was removed. It is written
			// with the command's "!" removal form.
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
	 * A slot that takes the whole gift — first a stack of the same item with room
	 * for it, only then an empty one. -1 if none fits.
	 */
	private static int freeSlot(Inventory inventory, ItemStack stack) {
		// Only the hotbar and the main inventory, never armour or offhand.
		for (int i = 0; i < 36; i++) {
			ItemStack existing = inventory.getItem(i);
			if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)
					&& existing.getCount() + stack.getCount() <= existing.getMaxStackSize()) {
				return i;
			}
		}
		// The second pass runs only after every matching stack was ruled out, so topping up a
		// stack wins over an earlier empty slot.
		for (int i = 0; i < 36; i++) {
			if (inventory.getItem(i).isEmpty()) return i;
		}
		return -1;
	}

	/**
	 * Delete the carried stack: clears the cursor locally and asks the server to
	 * delete it as well.
	 *
	 * @return whether anything was deleted
	 */
	public static boolean deleteCarried(AbstractContainerMenu menu) {
		// Nothing is cleared locally unless the delete request can be sent to a server with kei.
		if (menu == null || menu.getCarried().isEmpty()
				|| !Session.cheating() || !Session.serverHasKei()) return false;
		menu.setCarried(ItemStack.EMPTY);
		Mc.send(new Network.DeleteCarried());
		Mc.click();
		return true;
	}
}
