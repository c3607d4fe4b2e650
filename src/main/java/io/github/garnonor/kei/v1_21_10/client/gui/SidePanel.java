package io.github.garnonor.kei.v1_21_10.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_10.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_10.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A side column holding the bookmarks on top and the item history below them, in one window.
 * <p>
 * Every index is checked against its own list's size where it is used, so a slot that draws nothing also does
 * nothing when clicked.
 */
public final class SidePanel {

    private static final int PAD = 7;

    /** Upper bound on the number of columns. */
    private static final int MAX_COLS = 9;

    /** Whether the panel is drawn and takes input; decided in {@link #layout}. */
    public boolean visible;

    /** Pixel geometry, valid only while visible. */
    public int x, y, w, h;
    private int cols;
    private int bookmarkY, bookmarkRows;
    private int historyHeaderY, historyY, historyRows;
    private int scroll;

    /**
     * Fits the panel into the given area, against its right edge when {@code alignRight}. While dragging, room for
     * one more bookmark is kept so there is a slot to drop into.
     */
    public void layout(int x0, int y0, int x1, int y1, boolean dragging, boolean alignRight) {
        Prefs prefs = Session.prefs();
        List<ItemStack> bookmarks = prefs.bookmarksPanel ? Session.bookmarks() : List.of();
        List<ItemStack> history = prefs.historyPanel ? Session.history() : List.of();

        // As many columns as fit, at most MAX_COLS.
        cols = Math.min(MAX_COLS, (x1 - x0 - 2 * 7) / 18);

        // Drawn only if something in it is shown, or while dragging with the bookmark list enabled, as a drop target.
        visible = cols >= 2
                && (prefs.bookmarksPanel || prefs.historyPanel)
                && (!bookmarks.isEmpty() || !history.isEmpty() || dragging && prefs.bookmarksPanel);
        if (!visible) {
            return;
        }

        w = 2 * PAD + cols * 18;
        x = alignRight ? x1 - w : x0;
        y = y0;

        int headerH = 12;
        // History rows are capped by the preference; the bookmarks get the height that is left.
        historyRows = history.isEmpty() ? 0 : Math.min(prefs.historyRows, (history.size() + cols - 1) / cols);
        boolean withBookmarks = prefs.bookmarksPanel;
        // The 4 px gap holds the separator, which is only there when bookmarks sit above.
        int historyBlock = historyRows == 0 ? 0 : (withBookmarks ? 4 : 0) + headerH + historyRows * 18;
        int header = withBookmarks ? headerH : 0;
        int avail = y1 - y0 - 2 * PAD - header - historyBlock;

        // Bookmarks take the rows that are left, at least one; without room for one the panel is hidden.
        int target = Math.max(1, (bookmarks.size() + (dragging ? 1 : 0) + cols - 1) / cols);
        if (withBookmarks) {
            if (avail < 18) {
                visible = false;
                return;
            }
            bookmarkRows = Math.max(1, Math.min(target, avail / 18));
        } else {
            bookmarkRows = 0;
        }
        h = 2 * PAD + header + bookmarkRows * 18 + historyBlock;

        bookmarkY = y + PAD + header;
        // Without bookmarks the history header moves to the top padding.
        historyHeaderY = withBookmarks ? bookmarkY + bookmarkRows * 18 + 4 : y + PAD;
        historyY = historyHeaderY + headerH;

        // Keeps the last bookmark row from scrolling above the bottom of the grid. This is the
        // only upper bound on scroll, since mouseScrolled limits it only at 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, target - bookmarkRows)));
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    /** Index into the bookmarks under the cursor, or -1 outside the grid. The index may lie past the end of the
     *  list; callers check it. */
    private int bookmarkIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * 18, bookmarkRows * 18)) {
            return -1;
        }
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - bookmarkY) / 18;
        // Scrolled rows shift the index. Empty slots yield indices past the list end.
        return (scroll + r) * cols + c;
    }

    private int historyIndexAt(double mx, double my) {
        if (historyRows == 0 || !Ui.inside(mx, my, x + PAD, historyY, cols * 18, historyRows * 18)) {
            return -1;
        }
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - historyY) / 18;
        int index = r * cols + c;
        // History does not scroll, and unlike bookmarks its index is bounds-checked here.
        return index < Session.history().size() ? index : -1;
    }

    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int b = bookmarkIndexAt(mx, my);
        if (b >= 0 && b < Session.bookmarks().size()) return Session.bookmarks().get(b);
        int h = historyIndexAt(mx, my);
        return h >= 0 ? Session.history().get(h) : ItemStack.EMPTY;
    }

    // ------------------------------------------------------------------------

    public void render(Gfx g, int mx, int my, boolean dragging) {
        if (!visible) {
            return;
        }
        // One window for the whole column.
        Ui.window(g, x, y, w, h);

        if (bookmarkRows > 0)
            g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);

        var bookmarks = Session.bookmarks();
        boolean cheating = Session.cheating();

        // Which slot a drag would land in: the bookmark it is over, or one past the end when it is over empty space
        // in the grid.
        int dropAt = -1;
        if (dragging && isOver(mx, my)) {
            // Clamped to the list size, so every empty slot maps to one past the end.
            dropAt = Math.min(Math.max(0, bookmarkIndexAt(mx, my)), bookmarks.size());
        }

        // Bookmark slots; filled ones are tinted while cheating.
        for (int r = 0; r < bookmarkRows; r++) {
            for (int c = 0; c < cols; c++) {
                int sx = x + PAD + c * 18;
                int sy = bookmarkY + r * 18;
                Ui.slot(g, sx, sy);
                int index = (scroll + r) * cols + c;
                if (index == dropAt || dropAt >= 0 && index == bookmarks.size() && dropAt >= bookmarks.size()) {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x5530C030);
                }
                if (index < bookmarks.size()) {
                    if (cheating)
                        g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
                    g.item(bookmarks.get(index), sx + 1, sy + 1);
                }
            }
        }

        if (historyRows > 0) {
            if (bookmarkRows > 0)
                Ui.separator(g, x + PAD, historyHeaderY - 3, cols * 18);

            // History header: label icon on the left, clear button on the right.
            g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);
            // Clear button position. The hover area below and the click area in mouseClicked both
            // start at bx - 1, 11 px square, and must stay in step with it.
            int bx = x + w - PAD - 9;
            g.sprite(Ui.icon("clear"), bx, historyHeaderY + 1, 9, 9);

            var history = Session.history();
            for (int i = 0; i < historyRows * cols; i++) {
                int sx = x + PAD + i % cols * 18;
                int sy = historyY + i / cols * 18;
                Ui.slot(g, sx, sy);
                if (i < history.size())
                    g.item(history.get(i), sx + 1, sy + 1);
            }

            if (Ui.inside(mx, my, bx - 1, historyHeaderY, 11, 11)) {
                g.overlay(bx - 1, historyHeaderY, bx + 10, historyHeaderY + 11, 0x40FFFFFF);
                Tooltips.text(List.of(Component.translatable("kei.history.clear")), mx, my);
            }
        }

        if (bookmarkRows > 0 && Ui.inside(mx, my, x + PAD, y + PAD, 9, 9)) {
            Tooltips.text(
                    List.of(
                            Component.translatable("kei.bookmarks"),
                            Component.translatable("kei.bookmarks.hint").withStyle(ChatFormatting.GRAY)),
                    mx,
                    my);
        }
        if (Ui.inside(mx, my, x + PAD, historyHeaderY + 1, 9, 9) && historyRows > 0) {
            Tooltips.text(List.of(Component.translatable("kei.history")), mx, my);
        }

        // No hover highlight or item tooltip while dragging.
        if (!dragging) {
            int b = bookmarkIndexAt(mx, my);
            int h = historyIndexAt(mx, my);
            int hx = -1, hy = -1;
            ItemStack stack = ItemStack.EMPTY;
            if (b >= 0 && b < bookmarks.size()) {
                hx = x + PAD + b % cols * 18;
                // b includes the scrolled rows, so they are taken back out to get the on-screen
                // row.
                hy = bookmarkY + (b / cols - scroll) * 18;
                stack = bookmarks.get(b);
            } else if (h >= 0) {
                hx = x + PAD + h % cols * 18;
                hy = historyY + h / cols * 18;
                stack = Session.history().get(h);
            }
            if (!stack.isEmpty()) {
                g.overlay(hx + 1, hy + 1, hx + 17, hy + 17, 0x80FFFFFF);
                Tooltips.item(stack, List.of(), mx, my);
            }
        }
    }

    // ------------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------------

    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) {
            return false;
        }
        // Checked before the slots because the clear button is outside both grids.
        if (historyRows > 0
                && Ui.inside(mx, my, x + w - PAD - 10, historyHeaderY, 11, 11)) {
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
        if (h >= 0) {
            press(h, true, button, mx, my);
        }
        // Any click inside the panel is consumed, even one that hits no slot.
        return true;
    }

    // ------------------------------------------------------------------------
    // Drag & drop: bookmarks and history both start a drag, and only bookmarks
    // accept one.
    // ------------------------------------------------------------------------

    private int pressIndex = -1;
    /**
     * pressIndex is -1 when no press is pending.
     */
    private boolean pressHistory;
    private int pressButton;
    private double pressX, pressY;

    private void press(int index, boolean history, int button, double mx, double my) {
        pressIndex = index;
        pressHistory = history;
        pressButton = button;
        pressX = mx;
        pressY = my;
    }

    private ItemStack pressed() {
        var list = pressHistory ? Session.history() : Session.bookmarks();
        return pressIndex >= 0 && pressIndex < list.size() ? list.get(pressIndex) : ItemStack.EMPTY;
    }

    /**
     * Past a small dead zone the press becomes a drag. Returns true while a press of this panel is pending or has
     * just turned into a drag.
     */
    public boolean mouseDragged(double mx, double my) {
        if (pressIndex < 0) {
            return false;
        }
        // Dead zone of more than 4 px of Manhattan distance from the press point.
        if (Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            ItemStack stack = pressed();
            boolean fromBookmarks = !pressHistory;
            // The press ends here, so the release after a drag is no longer handled by
            // mouseReleased.
            pressIndex = -1;
            if (!stack.isEmpty()) {
                // Only bookmark drags name this panel as their source; history drags pass none.
                Overlay.beginDrag(stack, fromBookmarks ? this : null);
            }
        }
        return true;
    }

    /** Finishes a press that did not become a drag: gives the stack while cheating, removes a bookmark on
     *  shift-left-click, and otherwise opens its recipes or uses when that is enabled. */
    public boolean mouseReleased(double mx, double my) {
        if (pressIndex < 0) {
            return false;
        }
        ItemStack stack = pressed();
        int button = pressButton;
        boolean history = pressHistory;
        pressIndex = -1;
        // The release must land over the same stack, or an equal one of the same item and
        // components. Otherwise it does nothing.
        if (stack.isEmpty()
                || !stack.equals(stackAt(mx, my))
                        && !ItemStack.isSameItemSameComponents(stack, stackAt(mx, my))) {
            return true;
        }
        if (Session.cheating()) {
            // Right button gives one item; any other button gives a full stack.
            Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
        } else if (!history && button == 0 && Mc.shift()) {
            Mc.click();
            Session.removeBookmark(stack);
        } else if (Session.prefs().clickOpens) {
            if (button == 1)
                Overlay.showUses(stack);
            else
                Overlay.showRecipes(stack);
        }
        return true;
    }

    /** Moves the dropped stack to the bookmark slot under the cursor, or to the end when the cursor is outside the
     *  bookmark grid. */
    public void drop(ItemStack stack, double mx, double my) {
        int at = bookmarkIndexAt(mx, my);
        // Inside the grid the index may lie past the end. Outside the grid the stack goes last.
        Session.moveBookmark(stack, at < 0 ? Session.bookmarks().size() : at);
        Mc.click();
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) {
            return false;
        }
        // Positive delta scrolls up, one row per event.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }
}
