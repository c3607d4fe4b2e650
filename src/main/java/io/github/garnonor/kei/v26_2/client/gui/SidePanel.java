/*
 * Lays out and draws a bookmark grid with a history grid below it, reading both lists from Session
 * on each call. layout has to run first, because it sets the geometry fields that render, the hit
 * tests and the mouse handlers share. bookmarkIndexAt and historyIndexAt turn mouse positions into
 * list indexes. A mouse press is only recorded: moving past a small dead zone starts an Overlay
 * drag, and releasing on the same stack gives it, opens its recipes or uses, or removes the
 * bookmark. drop inserts a dragged stack into the bookmarks, and scrolling moves the bookmark
 * rows.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_2.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The bookmarks and history window drawn beside the screen.
 *
 * The bookmarks grid sizes itself to the number of pinned items and scrolls
 * when it does not fit; the history grid sits below it.
 */
public final class SidePanel {
  public boolean visible;
  public int x, y, w, h;

  /**
   * Inner margin in px. Each slot is 18 px square.
   */
  private static final int PAD = 7;
  /** Slots per row at most. */
  private static final int MAX_COLS = 9;

  /**
   * Slots per row, set by layout and used in every index-to-position calculation.
   */
  private int cols;

  /**
   * Set by layout; render and the hit tests read them.
   */
  private int bookmarkY, bookmarkRows, historyHeaderY, historyY, historyRows;
  /**
   * Bookmark rows scrolled past. layout clamps it to the rows that don't fit.
   */
  private int scroll;

  // A press on a slot, not yet a click: if the cursor moves it becomes a drag.
  private int press = -1;
  /**
   * Which list the pending press came from, then its button and position, used for the drag
   * threshold.
   */
  private boolean pressHistory;
  private int pressButton;
  private double pressX, pressY;

  /** Lays the panel at max cols, then sizes it to the pinned items. */
  public void layout(int x0, int y0, int x1, int y1, boolean holding, boolean onRight) {
    Prefs prefs = Session.prefs();
    List<ItemStack> bookmarks = prefs.bookmarksPanel ? Session.bookmarks() : List.of();
    List<ItemStack> history = prefs.historyPanel ? Session.history() : List.of();
    // Slot columns that fit inside the padding, capped at 9. A width of 200 gives (200 - 14) / 18
    // = 10, so 9.
    cols = Math.min(MAX_COLS, (x1 - x0 - PAD * 2) / 18);
    // The panel needs at least 2 columns, one enabled section, and something to show or a held
    // stack.
    visible = cols >= 2 && (prefs.bookmarksPanel || prefs.historyPanel)
        && (!bookmarks.isEmpty() || !history.isEmpty()
            || holding && prefs.bookmarksPanel); // holding a stack shows the panel to drop it on

    if (!visible) return;
    w = PAD * 2 + cols * 18;
    x = onRight ? x1 - w : x0;
    y = y0;

    int headerH = 12;
    // Ceiling of size / cols, capped by the preference. 10 items in 9 columns give 2 rows.
    historyRows = history.isEmpty() ? 0 : Math.min(prefs.historyRows, (history.size() + cols - 1) / cols);
    boolean bookmarksOn = prefs.bookmarksPanel;
    // History height: a 4 px gap when bookmarks sit above it, then the header and the rows.
    int historyH = historyRows == 0 ? 0 : (bookmarksOn ? 4 : 0) + headerH + historyRows * 18;
    int headerExtra = bookmarksOn ? headerH : 0;
    // A pixel height, not a row count: the space left for bookmark slots.
    int rows = y1 - y0 - PAD * 2 - headerExtra - historyH;
    // Rows needed, counting one extra slot for a held stack and at least one. 17 bookmarks held
    // over 9 columns give (17 + 1 + 8) / 9 = 2.
    int needed = Math.max(1, (bookmarks.size() + (holding ? 1 : 0) + cols - 1) / cols);
    if (bookmarksOn) {
      // Without room for one slot row, the whole panel hides.
      if (rows < 18) {
        visible = false;
        return;
      }
      // Shows between 1 row and as many rows as fit, but no more than needed.
      bookmarkRows = Math.max(1, Math.min(needed, rows / 18));
    } else {
      bookmarkRows = 0;
    }
    bookmarkY = y + PAD + headerExtra;
    // The history header sits 4 px below the bookmark grid, or at the top padding when bookmarks
    // are off.
    historyHeaderY = bookmarksOn ? bookmarkY + bookmarkRows * 18 + 4 : y + PAD;
    historyY = historyHeaderY + headerH;
    h = PAD * 2 + headerExtra + bookmarkRows * 18 + historyH;
    // Clamping here stops a shrunken list from leaving blank rows scrolled into view.
    int maxScroll = Math.max(0, needed - bookmarkRows);
    scroll = Math.max(0, Math.min(scroll, maxScroll));
  }

  public boolean isOver(double mx, double my) {
    return visible && Ui.inside(mx, my, x, y, w, h);
  }

  private int bookmarkIndexAt(double mx, double my) {
    // Only the visible bookmark grid counts, so the star icon header returns -1.
    if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * 18, bookmarkRows * 18)) return -1;
    int c = (int) (mx - x - PAD) / 18;
    int r = (int) (my - bookmarkY) / 18;
    // Adds the scrolled-past rows. The result can pass the list size, so callers check it.
    return (scroll + r) * cols + c;
  }

  private int historyIndexAt(double mx, double my) {
    if (historyRows == 0 || !Ui.inside(mx, my, x + PAD, historyY, cols * 18, historyRows * 18)) {
      return -1;
    }
    int c = (int) (mx - x - PAD) / 18;
    int r = (int) (my - historyY) / 18;
    int index = r * cols + c;
    // History never scrolls, so cells past the list's end give -1.
    return index < Session.history().size() ? index : -1;
  }

  public ItemStack stackAt(double mx, double my) {
    if (!visible) return ItemStack.EMPTY;
    int b = bookmarkIndexAt(mx, my);
    // Bookmarks are checked first. An empty cell falls through to the history check, which misses
    // there.
    if (b >= 0 && b < Session.bookmarks().size()) return Session.bookmarks().get(b);
    int hIndex = historyIndexAt(mx, my);
    return hIndex >= 0 ? Session.history().get(hIndex) : ItemStack.EMPTY;
  }

  public void render(Gfx g, int mx, int my, boolean holding) {
    if (!visible) return;
    Ui.window(g, x, y, w, h);
    if (bookmarkRows > 0) {
      g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);
    }

    List<ItemStack> bookmarks = Session.bookmarks();
    boolean cheats = Session.cheating();
    // A held stack drops onto the bookmarks whenever it is within the window.
    int dropAt = holding && isOver(mx, my)
        ? Math.min(Math.max(0, bookmarkIndexAt(mx, my)), bookmarks.size())
        : -1;
    // Draws every visible slot, including empty ones, offset by scroll.
    for (int row = 0; row < bookmarkRows; row++) {
      for (int c = 0; c < cols; c++) {
        int sx = x + PAD + c * 18;
        int sy = bookmarkY + row * 18;
        Ui.slot(g, sx, sy);
        int i = (scroll + row) * cols + c;
        // Marks the drop slot, or the first slot past the last bookmark when the drop lands at the
        // end.
        if (i == dropAt || (dropAt >= 0 && i == bookmarks.size() && dropAt >= bookmarks.size())) {
          g.fill(sx + 1, sy + 1, sx + 17, sy + 17, Ui.MARKED);
        }
        if (i < bookmarks.size()) {
          // Bookmarks are tinted while cheating, when clicking one gives the stack.
          if (cheats) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
          g.item(bookmarks.get(i), sx + 1, sy + 1);
        }
      }
    }

    if (historyRows > 0) {
      if (bookmarkRows > 0) Ui.separator(g, x + PAD, historyHeaderY - 3, cols * 18);
      g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);
      // The clear icon sits at the right end of the history header.
      int cx = x + w - PAD - 9;
      g.sprite(Ui.icon("clear"), cx, historyHeaderY + 1, 9, 9);
      List<ItemStack> history = Session.history();
      // Fills all historyRows rows; cells past the list stay empty.
      for (int i = 0; i < historyRows * cols; i++) {
        int sx = x + PAD + (i % cols) * 18;
        int sy = historyY + (i / cols) * 18;
        Ui.slot(g, sx, sy);
        if (i < history.size()) g.item(history.get(i), sx + 1, sy + 1);
      }
      // The hover box is 1 px wider than the icon on each side.
      if (Ui.inside(mx, my, cx - 1, historyHeaderY, 11, 11)) {
        g.overlay(cx - 1, historyHeaderY, cx + 10, historyHeaderY + 11, 0x40FFFFFF);
        Tooltips.text(List.of(Component.translatable("kei.history.clear")), mx, my);
      }
    }
    if (bookmarkRows > 0 && Ui.inside(mx, my, x + PAD, y + PAD, 9, 9)) {
      Tooltips.text(List.of(
          Component.translatable("kei.bookmarks"),
          Component.translatable("kei.bookmarks.hint").withStyle(ChatFormatting.GRAY)),
          mx, my);
    }
    // The history icon tooltip shows only when history rows exist.
    if (Ui.inside(mx, my, x + PAD, historyHeaderY + 1, 9, 9) && historyRows > 0) {
      Tooltips.text(List.of(Component.translatable("kei.history")), mx, my);
    }

    // Tooltips only when nothing is held.
    if (!holding) {
      // Hover highlight and item tooltip, with bookmarks taking priority over history.
      int b = bookmarkIndexAt(mx, my);
      int hIndex = historyIndexAt(mx, my);
      int sx = -1;
      int sy = -1;
      ItemStack stack = ItemStack.EMPTY;
      if (b >= 0 && b < bookmarks.size()) {
        sx = x + PAD + (b % cols) * 18;
        // Row on screen, relative to scroll.
        sy = bookmarkY + ((b / cols) - scroll) * 18;
        stack = bookmarks.get(b);
      } else if (hIndex >= 0) {
        sx = x + PAD + (hIndex % cols) * 18;
        sy = historyY + (hIndex / cols) * 18;
        stack = Session.history().get(hIndex);
      }
      if (!stack.isEmpty()) {
        g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
        Tooltips.item(stack, List.of(), mx, my);
      }
    }
  }

  /**
   * Every click inside the panel is consumed, even on empty space.
   */
  public boolean mouseClicked(double mx, double my, int button) {
    if (!isOver(mx, my)) return false;
    // The hit box starts 1 px left of the drawn clear icon and is 11 px wide.
    if (historyRows > 0 && Ui.inside(mx, my, x + w - PAD - 10, historyHeaderY, 11, 11)) {
      Mc.click();
      Session.clearHistory();
      return true;
    }
    int b = bookmarkIndexAt(mx, my);
    if (b >= 0 && b < Session.bookmarks().size()) {
      // Only records the press; the action is decided on drag or release.
      press(b, false, button, mx, my);
      return true;
    }
    int hIndex = historyIndexAt(mx, my);
    if (hIndex >= 0) {
      press(hIndex, true, button, mx, my);
    }
    return true;
  }

  private void press(int index, boolean history, int button, double mx, double my) {
    press = index;
    pressHistory = history;
    pressButton = button;
    pressX = mx;
    pressY = my;
  }

  private ItemStack pressed() {
    List<ItemStack> list = pressHistory ? Session.history() : Session.bookmarks();
    // The index is checked again because the list may have changed since the press.
    return press >= 0 && press < list.size() ? list.get(press) : ItemStack.EMPTY;
  }

  /** Past a small dead zone, the press becomes picking up the stack. */
  public boolean mouseDragged(double mx, double my) {
    // Dead zone of 4 px, measured as |dx| + |dy|.
    if (press >= 0 && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
      ItemStack stack = pressed();
      // Only a drag out of the bookmarks names this panel as its source.
      boolean fromBookmark = !pressHistory;
      // Cleared first, so the later release does nothing.
      press = -1;
      if (!stack.isEmpty()) {
        Overlay.beginDrag(stack, fromBookmark ? this : null);
      }
      return true;
    }
    // Drags below the threshold are consumed while a press is pending.
    return press >= 0;
  }

  public boolean mouseReleased(double mx, double my) {
    if (press < 0) return false;
    ItemStack stack = pressed();
    // Copied before press is cleared.
    int button = pressButton;
    boolean fromHistory = pressHistory;
    press = -1;
    // The release must land on an equal stack, or on the same item with the same components;
    // otherwise the press is dropped. Either way the event is consumed.
    if (!stack.isEmpty() && (stack.equals(stackAt(mx, my)) || ItemStack.isSameItemSameComponents(stack, stackAt(mx, my)))) {
      if (Session.cheating()) {
        // Right click gives 1; other buttons give a full stack.
        Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
      } else if (fromHistory || button != 0 || !Mc.shift()) {
        // Left opens recipes, right opens uses, when the config says clicking
        // opens at all; Shift+left on a bookmark removes it instead.
        if (!Session.prefs().clickOpens) return true;
        if (button == 1) Overlay.showUses(stack);
        else Overlay.showRecipes(stack);
      } else {
        // Shift with left click on a bookmark.
        Mc.click();
        Session.removeBookmark(stack);
      }
      return true;
    }
    return true;
  }

  /** A stack dropped on this panel is placed in the bookmarks at the slot under the cursor. */
  public void drop(ItemStack stack, double mx, double my) {
    // Outside the grid the stack goes to the end. An index inside the grid but past the last
    // bookmark is passed unchanged.
    int at = bookmarkIndexAt(mx, my);
    Session.moveBookmark(stack, at < 0 ? Session.bookmarks().size() : at);
    Mc.click();
  }

  public boolean mouseScrolled(double mx, double my, double amount) {
    if (isOver(mx, my) && amount != 0) {
      // One row per event; a positive amount scrolls up. The upper bound is only applied at the
      // next layout.
      scroll = Math.max(0, scroll - (int) Math.signum(amount));
      return true;
    }
    return false;
  }
}
