package io.github.garnonor.kei.v1_21_10.client.gui;

import io.github.garnonor.kei.v1_21_10.Ids;
import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_10.data.Entry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

/**
 * Deferred tooltips: widgets register one while drawing, and {@link #flush} draws it afterwards so it ends up on top.
 * Only the last registered tooltip is kept.
 */
public final class Tooltips {

    private Tooltips() {}

    /**
     * A single pending tooltip. An EMPTY stack makes flush draw a plain text tooltip.
     */
    private static ItemStack stack = ItemStack.EMPTY;
    private static List<Component> lines;
    private static int x, y;

    // ------------------------------------------------------------------------
    // Content: what the drawn lines are.
    // ------------------------------------------------------------------------

    /** Vanilla lines, then the given extras, then the mod name when enabled. */
    public static List<Component> forStack(ItemStack stack, List<Component> extra) {
        var out = new ArrayList<Component>();
        try {
            // Falls back to the bare hover name when building the vanilla lines throws.
            out.addAll(Screen.getTooltipFromItem(Mc.get(), stack));
        } catch (RuntimeException e) {
            out.add(stack.getHoverName());
        }
        out.addAll(extra);

        if (Session.prefs().modNames) {
            String mod = Entry.modName(Ids.item(stack.getItem()).getNamespace());
            out.add(Component.literal(mod)
                    .withStyle(new ChatFormatting[] {ChatFormatting.BLUE, ChatFormatting.ITALIC}));
        }
        return out;
    }

    // ------------------------------------------------------------------------
    // Deferral: register now, draw later.
    // ------------------------------------------------------------------------

    /** Registers an item tooltip to be drawn later. Later calls override. */
    public static void item(ItemStack value, List<Component> extra, int mx, int my) {
        stack = value;
        // Lines are built now, not at flush, so the extras and prefs in effect at registration are
        // what gets drawn.
        lines = forStack(value, extra);
        x = mx;
        y = my;
    }

    /** Registers an already-built tooltip. A null or empty list is ignored. */
    public static void text(List<Component> value, int mx, int my) {
        if (value == null || value.isEmpty()) return;
        // Clears any earlier item so flush does not draw these lines as an item tooltip.
        stack = ItemStack.EMPTY;
        lines = value;
        x = mx;
        y = my;
    }

    /** Forgets the pending tooltip. */
    public static void clear() {
        lines = null;
        stack = ItemStack.EMPTY;
    }

    public static boolean pending() {
        return lines != null;
    }

    /** Draws the pending tooltip, if any, and forgets it. */
    public static void flush(Gfx g) {
        if (lines == null) return;
        if (!stack.isEmpty()) {
            g.itemTooltip(stack, lines, x, y);
        } else {
            g.tooltip(lines, x, y);
        }
        // Forgotten after drawing, so a tooltip lasts one frame unless it is registered again.
        clear();
    }
}
