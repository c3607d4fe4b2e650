package io.github.garnonor.kei.v1_21_3.client.gui;

import io.github.garnonor.kei.v1_21_3.Ids;
import io.github.garnonor.kei.v1_21_3.client.Mc;
import io.github.garnonor.kei.v1_21_3.client.Session;
import io.github.garnonor.kei.v1_21_3.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_3.data.Entry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Vanilla-looking tooltips, drawn last.
 *
 * <p>Every item tooltip is the game's own item tooltip plus extra lines and the mod line. A tooltip
 * is only recorded during the frame and drawn by {@link #flush} at its end, so nothing painted
 * afterwards covers it.
 */
public final class Tooltips {
    private Tooltips() {}

    private static ItemStack stack = ItemStack.EMPTY;
    /**
     * null means no tooltip is pending.
     */
    private static List<Component> lines;
    private static int x;
    private static int y;

    /** Vanilla item tooltip plus any {@code extra} lines and the mod line. */
    public static List<Component> forStack(ItemStack stack, List<Component> extra) {
        List<Component> out = new ArrayList<>();
        try {
            // The game's own tooltip; falls back to the name alone.
            out.addAll(Screen.getTooltipFromItem(Mc.get(), stack));
        } catch (RuntimeException e) {
            out.add(stack.getHoverName());
        }

        out.addAll(extra);
        // The mod line: the mod that added the item.
        if (Session.prefs().modNames) {
            // The mod is found from the namespace of the item's id.
            String mod = Entry.modName(Ids.item(stack.getItem()).getNamespace());
            out.add(Component.literal(mod).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        }
        return out;
    }

    /**
     * Overwrites any tooltip recorded earlier in the frame; the last call wins.
     */
    public static void item(ItemStack value, List<Component> extra, int mx, int my) {
        stack = value;
        lines = forStack(value, extra);
        x = mx;
        y = my;
    }

    public static void text(List<Component> value, int mx, int my) {
        // Null or empty input is ignored and keeps the earlier tooltip.
        if (value == null || value.isEmpty()) return;
        // An empty stack makes flush draw a plain text tooltip.
        stack = ItemStack.EMPTY;
        lines = value;
        x = mx;
        y = my;
    }

    public static void clear() {
        lines = null;
        stack = ItemStack.EMPTY;
    }

    /** Whether a tooltip waits for {@link #flush} at the end of the frame. */
    public static boolean pending() {
        return lines != null;
    }

    /** Draws the recorded tooltip, if any, and clears it; meant for the very end of the frame. */
    public static void flush(Gfx g) {
        if (lines == null) return;
        if (!stack.isEmpty()) {
            g.itemTooltip(stack, lines, x, y);
        } else {
            g.tooltip(lines, x, y);
        }
        // Cleared so each recorded tooltip is drawn once.
        clear();
    }
}
