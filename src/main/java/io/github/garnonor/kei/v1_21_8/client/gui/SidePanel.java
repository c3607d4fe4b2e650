package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_8.client.Mc;
import io.github.garnonor.kei.v1_21_8.client.Session;
import io.github.garnonor.kei.v1_21_8.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_8.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_8.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Bookmarks panel + history panel, placed to one side of the
 *  overlay. Bookmarks scroll and can grow to nearly the whole height; the
 *  history sits below with its own clear button and settable depth. The
 *  panel draws nothing while there is nothing to show and no drag is
 *  active. */
public final class SidePanel {
    /**
     * Slots are 18 px apart; PAD is the inner border on every side.
     */
    private static final int PAD = 7;
    private static final int MAX_COLS = 9;

    public boolean visible;
    public int x, y, w, h;

    private int cols, bookmarkY, bookmarkRows, historyHeaderY, historyY, historyRows;
    private int scroll;

    // click/drag gesture
    private int pressIndex = -1;
    private boolean pressHistory;
    private int pressButton;
    private double pressX, pressY;

    /** Re-fit into the given bounds, aligned to the left or right edge. */
    public void layout(int x0, int y0, int x1, int y1, boolean dragging, boolean alignRight) {
        Prefs prefs = Session.prefs();
        List<ItemStack> bookmarks = prefs.bookmarksPanel ? Session.bookmarks() : List.<ItemStack>of();
        List<ItemStack> history = prefs.historyPanel ? Session.history() : List.<ItemStack>of();

        // For example, 200 px gives (200 - 14) / 18 = 10 columns, capped at 9.
        cols = Math.min(MAX_COLS, (x1 - x0 - 2 * PAD) / 18);
        // An active drag keeps the panel visible while bookmarks are empty, so the drag has a drop
        // target.
        visible = cols >= 2 && (prefs.bookmarksPanel || prefs.historyPanel)
                && (!bookmarks.isEmpty() || !history.isEmpty() || (dragging && prefs.bookmarksPanel));
        if (!visible) return;

        w = 2 * PAD + cols * 18;
        x = alignRight ? x1 - w : x0;
        y = y0;

        int hHeader = 12;
        // Ceiling division: 10 entries in 4 columns need 3 rows, capped by prefs.historyRows.
        historyRows = history.isEmpty() ? 0
                : Math.min(prefs.historyRows, (history.size() + cols - 1) / cols);
        // With bookmarks off, the history owns the full height and needs no gap or bookmark header.
        boolean split = prefs.bookmarksPanel;
        // The 4 px is the gap between the bookmark and history sections.
        int historyH = historyRows == 0 ? 0 : (split ? 4 : 0) + hHeader + historyRows * 18;
        int bookmarkHeader = split ? hHeader : 0;

        // Bookmarks take what's left, clamped to the available height.
        int room = y1 - y0 - 2 * PAD - bookmarkHeader - historyH;
        // A drag reserves one slot past the end, and there is at least one row: 9 bookmarks in 9
        // columns while dragging needs 2 rows.
        int wanted = Math.max(1, (bookmarks.size() + (dragging ? 1 : 0) + cols - 1) / cols);
        if (split) {
            // If not even one bookmark row fits, the whole panel hides, history included.
            if (room < 18) { visible = false; return; }
            bookmarkRows = Math.max(1, Math.min(wanted, room / 18));
        } else {
            bookmarkRows = 0;
        }

        bookmarkY = y + PAD + bookmarkHeader;
        historyHeaderY = split ? bookmarkY + bookmarkRows * 18 + 4 : y + PAD;
        historyY = historyHeaderY + hHeader;
        h = 2 * PAD + bookmarkHeader + bookmarkRows * 18 + historyH;

        // Scroll is clamped again on every layout, because the bookmark count and the height can
        // change.
        int maxScroll = Math.max(0, wanted - bookmarkRows);
        scroll = Math.max(0, Math.min(scroll, maxScroll));
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    /** Bookmark index under the cursor (absolute, scroll-aware), or -1 —
     *  used for drop placement and tooltips. */
    private int bookmarkIndexAt(double mx, double my) {
        // Returns an absolute index that can be at or past bookmarks.size(); callers bound it
        // themselves.
        if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * 18, bookmarkRows * 18)) return -1;
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - bookmarkY) / 18;
        return (scroll + r) * cols + c;
    }

    /** History slot under the cursor, or -1 (only the shown slots count). */
    private int historyIndexAt(double mx, double my) {
        if (historyRows == 0
                || !Ui.inside(mx, my, x + PAD, historyY, cols * 18, historyRows * 18)) return -1;
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - historyY) / 18;
        int index = r * cols + c;
        // Slots past the end of the history return -1.
        return index < Session.history().size() ? index : -1;
    }

    /** The stack under the cursor: a bookmark or a history entry.
     *  Empty when nothing is there. */
    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int b = bookmarkIndexAt(mx, my);
        if (b >= 0 && b < Session.bookmarks().size()) return Session.bookmarks().get(b);
        int h = historyIndexAt(mx, my);
        return h >= 0 ? Session.history().get(h) : ItemStack.EMPTY;
    }

    public void render(Gfx g, int mx, int my, boolean dragging) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);

        if (bookmarkRows > 0) {
            g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);
        }

        List<ItemStack> bookmarks = Session.bookmarks();
        boolean cheat = Session.cheating();
        int dropAt = (dragging && isOver(mx, my))
                ? Math.min(Math.max(0, bookmarkIndexAt(mx, my)), bookmarks.size()) : -1;

        for (int r = 0; r < bookmarkRows; r++) {
            for (int c = 0; c < cols; c++) {
                int sx = x + PAD + c * 18, sy = bookmarkY + r * 18;
                Ui.slot(g, sx, sy);
                int index = (scroll + r) * cols + c;
                // Insertion marker while dragging an order change.
                if (index == dropAt || (dropAt >= 0 && index == bookmarks.size()
                        && dropAt >= bookmarks.size())) {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x5530C030);
                }
                if (index < bookmarks.size()) {
                    // The red wash marks bookmarks as give-on-click while cheating.
                    if (cheat) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
                    g.item(bookmarks.get(index), sx + 1, sy + 1);
                }
            }
        }

        if (historyRows > 0) {
            if (bookmarkRows > 0) Ui.separator(g, x + PAD, historyHeaderY - 3, cols * 18);
            g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);
            // Clear-history button.
            int cx = x + w - PAD - 9;
            g.sprite(Ui.icon("clear"), cx, historyHeaderY + 1, 9, 9);

            List<ItemStack> history = Session.history();
            for (int i = 0; i < historyRows * cols; i++) {
                int sx = x + PAD + (i % cols) * 18, sy = historyY + (i / cols) * 18;
                Ui.slot(g, sx, sy);
                if (i < history.size()) g.item(history.get(i), sx + 1, sy + 1);
            }
            if (Ui.inside(mx, my, cx - 1, historyHeaderY, 11, 11)) {
                g.overlay(cx - 1, historyHeaderY, cx + 10, historyHeaderY + 11, 0x40FFFFFF);
                Tooltips.text(List.of(Component.translatable("kei.history.clear")), mx, my);
            }
        }

        // Header icon labels.
        if (bookmarkRows > 0 && Ui.inside(mx, my, x + PAD, y + PAD, 9, 9)) {
            Tooltips.text(List.of(Component.translatable("kei.bookmarks"),
                    Component.translatable("kei.bookmarks.hint").withStyle(ChatFormatting.GRAY)), mx, my);
        }
        if (Ui.inside(mx, my, x + PAD, historyHeaderY + 1, 9, 9) && historyRows > 0) {
            Tooltips.text(List.of(Component.translatable("kei.history")), mx, my);
        }

        if (!dragging) {
            int b = bookmarkIndexAt(mx, my);
            int h = historyIndexAt(mx, my);
            int sx = -1, sy = -1;
            ItemStack stack = ItemStack.EMPTY;
            if (b >= 0 && b < bookmarks.size()) {
                sx = x + PAD + (b % cols) * 18;
                // b is absolute, so subtract scroll to get the row on screen.
                sy = bookmarkY + ((b / cols) - scroll) * 18;
                stack = bookmarks.get(b);
            } else if (h >= 0) {
                sx = x + PAD + (h % cols) * 18;
                sy = historyY + (h / cols) * 18;
                stack = Session.history().get(h);
            }
            if (!stack.isEmpty()) {
                g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
                Tooltips.item(stack, List.of(), mx, my);
            }
        }
    }

    /** Press a slot: remember it for click-vs-drag, consume the event. */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) return false;

        // Same 11x11 box as the hover highlight of the clear button in render.
        if (historyRows > 0 && Ui.inside(mx, my, x + w - PAD - 10, historyHeaderY, 11, 11)) {
            Mc.click();
            Session.clearHistory();
            return true;
        }

        int b = bookmarkIndexAt(mx, my);
        if (b >= 0 && b < Session.bookmarks().size()) {
            press(b, false, button, mx, my);
            return true;
        }
        int h = historyIndexAt(mx, my);
        if (h >= 0) press(h, true, button, mx, my);
        // Any click over the panel is consumed, even on an empty slot.
        return true;
    }

    private void press(int index, boolean history, int button, double mx, double my) {
        pressIndex = index;
        pressHistory = history;
        pressButton = button;
        pressX = mx;
        pressY = my;
    }

    private ItemStack pressed() {
        List<ItemStack> list = pressHistory ? Session.history() : Session.bookmarks();
        return pressIndex >= 0 && pressIndex < list.size() ? list.get(pressIndex) : ItemStack.EMPTY;
    }

    /** Start a drag from a pressed slot; bookmark drags reorder. */
    public boolean mouseDragged(double mx, double my) {
        if (pressIndex < 0) return false;
        // A drag starts once the pointer moves more than 4 px, measured as |dx| + |dy|.
        if (Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            ItemStack stack = pressed();
            boolean fromBookmarks = !pressHistory;
            // Clearing the press here means the later release is not also handled as a click.
            pressIndex = -1;
            // Only bookmark drags pass this panel as their source; history drags pass null.
            if (!stack.isEmpty()) Overlay.beginDrag(stack, fromBookmarks ? this : null);
            return true;
        }
        // Below the threshold the press is kept and the event is consumed.
        return pressIndex >= 0;
    }

    /** Release = click, if it lands on the same stack: cheat mode gives
     *  items, shift-left-click removes a bookmark, otherwise left opens
     *  recipes and right opens usages. */
    public boolean mouseReleased(double mx, double my) {
        if (pressIndex < 0) return false;
        ItemStack stack = pressed();
        int button = pressButton;
        boolean history = pressHistory;
        pressIndex = -1;
        // The release must land on the same stack, equal or with the same item and components;
        // otherwise the press is dropped with no action.
        if (stack.isEmpty() || (!stack.equals(stackAt(mx, my))
                && !ItemStack.isSameItemSameComponents(stack, stackAt(mx, my)))) return true;
        if (Session.cheating()) {
            // Right-click gives one item; any other button gives a full stack.
            Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
        } else if (!history && button == 0 && Mc.shift()) {
            Mc.click();
            Session.removeBookmark(stack);
        } else if (Session.prefs().clickOpens) {
            // Left opens recipes, right opens usages.
            if (button == 1) Overlay.showUses(stack);
            else Overlay.showRecipes(stack);
        }
        return true;
    }

    /** A dragged stack dropped here: move it to the slot under the cursor,
     *  or to the end. */
    public void drop(ItemStack stack, double mx, double my) {
        int at = bookmarkIndexAt(mx, my);
        // Outside the bookmark grid the stack moves to the end.
        Session.moveBookmark(stack, at < 0 ? Session.bookmarks().size() : at);
        Mc.click();
    }

    /** Scroll the bookmarks half. Consumes the event while hovered. */
    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) return false;
        // One row per scroll notch, whatever the delta's size; the upper bound is applied at the
        // next layout.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }
}
