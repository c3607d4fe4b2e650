package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.v26_1_2.Ids;
import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.Session;
import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.data.Entry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Holds one pending tooltip for the whole overlay and draws it after all layers, so a tooltip drawn in one layer
 * is not overwritten by the next. Item tooltips go through {@code Gfx.itemTooltip}, plain-text ones through {@code Gfx.tooltip}.
 */
public final class Tooltips {

    /**
     * A single slot: the last call in a frame wins.
     */
    private static ItemStack stack = ItemStack.EMPTY;
    private static List<Component> lines;
    private static int x, y;

    private Tooltips() {}

    /** The vanilla stack tooltip plus Kei's extras and, when enabled, the owning mod's name in blue. */
    public static List<Component> forStack(ItemStack stack, List<Component> extra) {
        List<Component> out = new ArrayList<>();
        try {
            // If the vanilla tooltip throws, only the hover name is shown, followed by the extras.
            out.addAll(Screen.getTooltipFromItem(Mc.get(), stack));
        } catch (RuntimeException e) {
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

    public static void text(List<Component> value, int mx, int my) {
        // Null or empty input leaves an already pending tooltip in place.
        if (value == null || value.isEmpty()) {
            return;
        }
        // Resetting the stack makes flush take the plain-text path instead of drawing these lines
        // as an earlier item's tooltip.
        stack = ItemStack.EMPTY;
        lines = value;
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

    /** Draws the current tooltip, if any, then clears it — call once after all GUI layers. */
    public static void flush(Gfx g) {
        if (lines == null) {
            return;
        }
        if (!stack.isEmpty()) {
            g.itemTooltip(stack, lines, x, y);
        } else {
            g.tooltip(lines, x, y);
        }
        // Cleared after drawing so the tooltip does not carry over into the next frame.
        clear();
    }
}
