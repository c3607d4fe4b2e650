/*
 * performs cheat actions, each returning silently unless cheats are allowed. give clamps the
 * count, then picks a route in order: a packet when the server has the mod, a direct inventory
 * write synced by the creative packet, or a give command for an operator. deleteCarried requires
 * both cheating and the server mod. Every route that acts ends with Mc.click().
 */
package io.github.garnonor.kei.v1_21_10.client.logic;

import io.github.garnonor.kei.v1_21_10.Ids;
import io.github.garnonor.kei.v1_21_10.Platform;
import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.net.Network;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** the mutating actions, each gated on cheats actually being granted here. */
public final class Cheats {

	private Cheats() {}

	public static void give(ItemStack stack, int count) {
		LocalPlayer player = Mc.player();
		if (player == null || stack.isEmpty() || !Session.cheatsAllowed()) return;
		// clamps to 1..max stack size. A count of 100 on a 64-stack item gives 64, and 0 gives 1.
		ItemStack out = stack.copyWithCount(Math.max(1, Math.min(count, stack.getMaxStackSize())));
		if (Session.serverHasKei()) {
			Mc.send(new Network.Give(out));
		} else if (player.isCreative()) {
			Inventory inventory = player.getInventory();
			// prefers topping up a matching stack with room, then the first empty slot. On -1
			// nothing happens and no click plays.
			int slot = freeSlot(inventory, out);
			if (slot < 0) return;
			ItemStack existing = inventory.getItem(slot);
			ItemStack next = existing.isEmpty() ? out
					: existing.copyWithCount(Math.min(existing.getMaxStackSize(), existing.getCount() + out.getCount()));
			inventory.setItem(slot, next);
			// hotbar slots 0–8 sit at menu slots 36–44 in the player inventory menu. Main slots
			// 9–35 keep their numbers.
			Mc.get().gameMode.handleCreativeModeItemAdd(next, slot < 9 ? 36 + slot : slot);
		} else if (Platform.isOp(player)) {
			// built as "give @s <id>[components] <count>".
			Mc.command("give @s " + Ids.item(out.getItem()) + components(player, out) + " " + out.getCount());
		} else return;
		Mc.click();
	}

	@SuppressWarnings("unchecked")
	private static String components(LocalPlayer player, ItemStack stack) {
		var ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
		List<String> parts = new ArrayList<>();
		for (var entry : stack.getComponentsPatch().entrySet()) {
			var type = entry.getKey();
			String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
			// a removed component appears in the patch as an empty value and is written with a "!"
			// prefix. Components whose codec fails to encode are left out.
			if (entry.getValue().isEmpty()) {
				parts.add("!" + id);
			} else if (type.codec() != null) {
				((Codec<Object>) type.codec()).encodeStart(ops, entry.getValue().get()).result()
						.ifPresent(tag -> parts.add(id + "=" + tag));
			}
		}
		// an empty patch yields "", so the command carries only id and count.
		return parts.isEmpty() ? "" : "[" + String.join(",", parts) + "]";
	}

	private static int freeSlot(Inventory inventory, ItemStack stack) {
		// only slots 0–35 (hotbar and main inventory) are searched, never armor or offhand.
		for (int i = 0; i < 36; i++) {
			ItemStack have = inventory.getItem(i);
			if (!have.isEmpty() && ItemStack.isSameItemSameComponents(have, stack)
					&& have.getCount() + stack.getCount() <= have.getMaxStackSize()) return i;
		}
		for (int i = 0; i < 36; i++)
			if (inventory.getItem(i).isEmpty()) return i;
		return -1;
	}

	public static boolean deleteCarried(AbstractContainerMenu menu) {
		if (menu == null || menu.getCarried().isEmpty() || !Session.cheating() || !Session.serverHasKei())
			return false;
		// cleared locally at once, and the packet asks the server to do the same.
		menu.setCarried(ItemStack.EMPTY);
		Mc.send(new Network.DeleteCarried());
		Mc.click();
		return true;
	}
}
