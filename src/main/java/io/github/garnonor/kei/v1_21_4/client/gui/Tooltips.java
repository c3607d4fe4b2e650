/*
 * Keeps at most one pending tooltip in static state: item and text record lines and mouse
 * position, each call replacing the previous, so the last one in a frame wins. flush draws it
 * through the item-aware or plain path and clears it, so tooltips drawn at the end appear above
 * every panel. forStack builds the item lines from the vanilla tooltip, caller extras and an
 * optional mod name.
 */
package io.github.garnonor.kei.v1_21_4.client.gui;

import io.github.garnonor.kei.v1_21_4.Ids;
import io.github.garnonor.kei.v1_21_4.client.Mc;
import io.github.garnonor.kei.v1_21_4.client.Session;
import io.github.garnonor.kei.v1_21_4.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_4.data.Entry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Drawing tooltips at the end of the frame, after every panel. */
public final class Tooltips {
	private Tooltips() {}

	private static ItemStack stack = ItemStack.EMPTY;
	private static List<Component> lines;
	private static int x, y;

	/** Hover lines for an item: the vanilla ones plus our own extras and the mod name. */
	public static List<Component> forStack(ItemStack stack, List<Component> extra) {
		List<Component> out = new ArrayList<>();
		// If the vanilla tooltip throws, the hover name alone is used.
		try {
			out.addAll(Screen.getTooltipFromItem(Mc.get(), stack));
		} catch (RuntimeException ignored) {
			out.add(stack.getHoverName());
		}
		out.addAll(extra);
		if (Session.prefs().modNames) {
			String mod = Entry.modName(Ids.item(stack.getItem()).getNamespace());
			out.add(Component.literal(mod).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
		}
		return out;
	}

	public static void item(ItemStack value, List<Component> extra, int mx, int my) {
		stack = value;
		lines = forStack(value, extra);
		x = mx;
		y = my;
	}

	public static void text(List<Component> components, int mx, int my) {
		// A null or empty list is ignored and leaves any earlier pending tooltip.
		if (components == null || components.isEmpty()) return;
		stack = ItemStack.EMPTY;
		lines = components;
		x = mx;
		y = my;
	}

	public static void clear() {
		lines = null;
		stack = ItemStack.EMPTY;
	}

	public static boolean pending() {
		return lines != null;
	}

	/** Draws the pending tooltip and forgets it. */
	public static void flush(Gfx g) {
		if (lines == null) return;
		// A recorded stack selects the item tooltip path; text-only tooltips carry EMPTY.
		if (!stack.isEmpty()) g.itemTooltip(stack, lines, x, y);
		else g.tooltip(lines, x, y);
		clear();
	}
}
