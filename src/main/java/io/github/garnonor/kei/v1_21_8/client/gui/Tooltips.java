package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.v1_21_8.Ids;
import io.github.garnonor.kei.v1_21_8.client.Mc;
import io.github.garnonor.kei.v1_21_8.client.Session;
import io.github.garnonor.kei.v1_21_8.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_8.data.Entry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** The one place that turns item stacks into tooltips. Everything routes
 *  through here so vanilla lines and mod names stay consistent. */
public final class Tooltips {
    /**
     * A single queued slot: the last item or text call in a frame wins.
     */
    private static ItemStack stack = ItemStack.EMPTY;
    private static List<Component> lines;
    private static int x, y;

    private Tooltips() {}

    /** Vanilla tooltip (or just the name if that fails), then the extra
     *  lines, then the mod name when enabled. */
    public static List<Component> forStack(ItemStack stack, List<Component> extra) {
        List<Component> out = new ArrayList<>();
        try {
            // If the vanilla tooltip throws, only the hover name is shown.
            out.addAll(Screen.getTooltipFromItem(Mc.get(), stack));
        } catch (RuntimeException e) {
            out.add(stack.getHoverName());
        }
        out.addAll(extra);
        if (Session.prefs().modNames) {
            // The mod name comes from the namespace of the item's id.
            String mod = Entry.modName(Ids.item(stack.getItem()).getNamespace());
            out.add(Component.literal(mod).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        }
        return out;
    }

    /** Queue an item tooltip for the end of the frame. */
    public static void item(ItemStack value, List<Component> extra, int mx, int my) {
        stack = value;
        lines = forStack(value, extra);
        x = mx;
        y = my;
    }

    /** Queue a plain-lines tooltip. */
    public static void text(List<Component> value, int mx, int my) {
        // A null or empty list leaves any tooltip already queued in place.
        if (value == null || value.isEmpty()) return;
        stack = ItemStack.EMPTY;
        // The list is held as given until flush, so the caller must not change it before then.
        lines = value;
        x = mx;
        y = my;
    }

    public static void clear() {
        lines = null;
        stack = ItemStack.EMPTY;
    }

    public static boolean pending() { return lines != null; }

    /** Render the queued tooltip, through the item path when it came from
     *  an item, then clear it. */
    public static void flush(Gfx g) {
        if (lines == null) return;
        // stack is non-empty only when the tooltip was queued through item().
        if (!stack.isEmpty()) g.itemTooltip(stack, lines, x, y);
        else g.tooltip(lines, x, y);
        // Each tooltip is shown once and must be queued again on every frame.
        clear();
    }
}
