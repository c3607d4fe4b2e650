/*
 * Keeps one pending tooltip in static fields: item and text overwrite whatever an earlier call
 * stored, and flush draws it and then resets the slot. item builds its lines at once through
 * forStack, while text stores the given list as is and ignores null or empty input. A non-empty
 * stored stack makes flush use the item tooltip path; otherwise plain lines are drawn.
 */
package io.github.garnonor.kei.v1_21_11.client.gui;

import io.github.garnonor.kei.v1_21_11.Ids;
import io.github.garnonor.kei.v1_21_11.client.Mc;
import io.github.garnonor.kei.v1_21_11.client.Session;
import io.github.garnonor.kei.v1_21_11.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_11.data.Entry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Holds a single pending tooltip until flush draws it. Last request wins.
 */
public final class Tooltips {
    private static ItemStack stack = ItemStack.EMPTY;
    /**
     * null means nothing is pending; pending and flush test it.
     */
    private static List<Component> lines;
    private static int x;
    private static int y;

    private Tooltips() {
    }

    /** The item's vanilla tooltip, extended with the extra lines and, if enabled, the mod name. */
    public static List<Component> forStack(ItemStack stack, List<Component> extra) {
        List<Component> out = new ArrayList<>();
        try {
            // If the standard tooltip throws a RuntimeException, only the hover name is used; the
            // extra lines and mod line are still added.
            out.addAll(Screen.getTooltipFromItem(Mc.get(), stack));
        } catch (RuntimeException ignored) {
            out.add(stack.getHoverName());
        }
        out.addAll(extra);
        if (Session.prefs().modNames) {
            // The mod line always comes last, after the extra lines.
            String mod = Entry.modName(Ids.item(stack.getItem()).getNamespace());
            out.add(Component.literal(mod).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        }
        return out;
    }

    public static void item(ItemStack value, List<Component> extra, int mx, int my) {
        Tooltips.stack = value;
        Tooltips.lines = forStack(value, extra);
        Tooltips.x = mx;
        Tooltips.y = my;
    }

    public static void text(List<Component> value, int mx, int my) {
        if (value == null || value.isEmpty()) {
            return;
        }
        // Clears the stored stack so flush draws plain lines and not a previous item's tooltip.
        Tooltips.stack = ItemStack.EMPTY;
        Tooltips.lines = value;
        Tooltips.x = mx;
        Tooltips.y = my;
    }

    public static void clear() {
        lines = null;
        stack = ItemStack.EMPTY;
    }

    public static boolean pending() {
        return lines != null;
    }

    public static void flush(Gfx g) {
        if (lines == null) {
            return;
        }
        if (!stack.isEmpty()) {
            g.itemTooltip(stack, lines, x, y);
        } else {
            g.tooltip(lines, x, y);
        }
        // Clearing after drawing means each request is drawn by one flush only.
        clear();
    }
}
