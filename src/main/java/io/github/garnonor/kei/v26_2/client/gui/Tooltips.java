package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.Ids;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.data.Entry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Item and text tooltips, with an optional mod name line for items.
 *
 * Drawing is deferred to the end of the frame so tooltips paint over every
 * widget rather than under whichever one happened to be rendered last.
 */
public final class Tooltips {
  private Tooltips() {}

  /**
   * Only one tooltip is pending; the last call in a frame wins.
   */
  private static ItemStack stack = ItemStack.EMPTY;
  private static List<Component> lines;
  private static int x;
  private static int y;

  /** Vanilla lines, then the extra lines, then the mod name when enabled. */
  public static List<Component> forStack(ItemStack stack, List<Component> extra) {
    List<Component> out = new ArrayList<>();
    try {
      out.addAll(Screen.getTooltipFromItem(Mc.get(), stack));
    } catch (RuntimeException e) {
      // Some stacks throw out of their own tooltip chain; the name is enough.
      out.add(stack.getHoverName());
    }
    out.addAll(extra);
    if (Session.prefs().modNames) {
      String mod = Entry.modName(Ids.item(stack.getItem()).getNamespace());
      out.add(Component.literal(mod)
          .withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
    }
    return out;
  }

  public static void item(ItemStack value, List<Component> extra, int mx, int my) {
    // Replaces any tooltip already pending this frame.
    stack = value;
    lines = forStack(value, extra);
    x = mx;
    y = my;
  }

  public static void text(List<Component> value, int mx, int my) {
    // Null or empty lines are ignored and leave an earlier pending tooltip in place.
    if (value == null || value.isEmpty()) return;
    // Clearing the stack makes flush take the plain text path.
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

  /** Draws the pending tooltip and resets; call once per frame, at the end. */
  public static void flush(Gfx g) {
    if (lines == null) return;
    if (!stack.isEmpty()) g.itemTooltip(stack, lines, x, y);
    else g.tooltip(lines, x, y);
    // Reset so a tooltip does not carry into a frame that sets none.
    clear();
  }
}
