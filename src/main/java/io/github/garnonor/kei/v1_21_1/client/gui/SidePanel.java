package io.github.garnonor.kei.v1_21_1.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_1.client.Mc;
import io.github.garnonor.kei.v1_21_1.client.Session;
import io.github.garnonor.kei.v1_21_1.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_1.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_1.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A panel with bookmarks and view history. Bookmarks are pinned stacks, below them
 * the history grid. Bookmarks scroll independently.
 */
public final class SidePanel {
    private static final int PAD = 7;
    private static final int MAX_COLS = 9;

    /* ---------- layout (assigned by the screen) ---------- */

    /** Panel visibility. */
    public boolean visible;
    /** Frame coordinates and sizes. */
    public int x, y, w, h;
    /** Column count, row coordinates and quantity of bookmarks/history (in rows). */
    private int cols;
    private int bookmarkY, bookmarkRows;
    private int historyHeaderY, historyY, historyRows;
    /** Scrolling bookmarks (in rows). */
    private int scroll;

    /* ---------- gestures (press, drag, release) ---------- */

    private int pressIndex = -1;
    private boolean pressHistory;
    private int pressButton;
    private double pressX;
    private double pressY;

    /**
     * Computes the panel geometry within the given bounds, aligned to the right edge
     * when {@code alignRight} is set, otherwise to the left.
     */
    public void layout(int x0, int y0, int x1, int y1, boolean dragging, boolean alignRight) {
        Prefs prefs = Session.prefs();
        List<ItemStack> bookmarks = prefs.bookmarksPanel ? Session.bookmarks() : List.of();
        List<ItemStack> history = prefs.historyPanel ? Session.history() : List.of();
        // 18 px cells between PAD on both sides, at most 9 columns; a 100 px gap gives (100 - 14)
        // / 18 = 4.
        cols = Math.min(MAX_COLS, (x1 - x0 - PAD * 2) / 18);
        // Needs at least two columns of free width.
        visible = cols >= 2 && (prefs.bookmarksPanel || prefs.historyPanel)
                && (!bookmarks.isEmpty() || !history.isEmpty() || (dragging && prefs.bookmarksPanel));
        // While dragging with bookmarks enabled, the panel stays visible even when empty so there
        // is a drop target.
        if (!visible) return;

        w = PAD * 2 + cols * 18;
        x = alignRight ? x1 - w : x0;
        y = y0;
        int headerH = 12;
        // Ceiling division capped by the preference: 10 entries in 4 columns need 3 rows.
        historyRows = history.isEmpty() ? 0 : Math.min(prefs.historyRows, (history.size() + cols - 1) / cols);
        boolean showBookmarks = prefs.bookmarksPanel;
        // The 4 px gap with a separator only appears when a bookmark section sits above the
        // history.
        int historyH = historyRows == 0 ? 0 : (showBookmarks ? 4 : 0) + headerH + historyRows * 18;
        int bookmarkHeader = showBookmarks ? headerH : 0;
        // History height is taken off first, so the bookmarks only get the room left over.
        int room = y1 - y0 - PAD * 2 - bookmarkHeader - historyH;
        // Dragging reserves one extra cell for appending; at least one row even with no bookmarks.
        int wanted = Math.max(1, (bookmarks.size() + (dragging ? 1 : 0) + cols - 1) / cols);
        if (showBookmarks) {
            // Without room for one bookmark row the whole panel is hidden.
            if (room < 18) { visible = false; return; } // not enough vertical room
            bookmarkRows = Math.max(1, Math.min(wanted, room / 18));
        } else {
            bookmarkRows = 0;
        }
        bookmarkY = y + PAD + bookmarkHeader;
        historyHeaderY = showBookmarks ? bookmarkY + bookmarkRows * 18 + 4 : y + PAD;
        historyY = historyHeaderY + headerH;
        h = PAD * 2 + bookmarkHeader + bookmarkRows * 18 + historyH;
        // Clamps scroll to 0..wanted - bookmarkRows; mouseScrolled only bounds it below, so the
        // upper bound is applied here on the next layout.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, wanted - bookmarkRows)));
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    /* ---------- slot geometry ---------- */

    /** Cell index under the bookmarks grid, or -1. */
    private int bookmarkIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * 18, bookmarkRows * 18)) return -1;
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - bookmarkY) / 18;
        // May exceed the bookmark count on empty cells; callers compare against the list size.
        return (scroll + r) * cols + c;
    }

    /** Index of the occupied cell under the history grid, or -1. */
    private int historyIndexAt(double mx, double my) {
        if (historyRows == 0 || !Ui.inside(mx, my, x + PAD, historyY, cols * 18, historyRows * 18)) return -1;
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - historyY) / 18;
        int index = r * cols + c;
        // History is not scrolled, so the index is the plain grid position.
        return index < Session.history().size() ? index : -1;
    }

    /** Stack under the cursor (from bookmarks or history). */
    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int b = bookmarkIndexAt(mx, my);
        if (b >= 0 && b < Session.bookmarks().size()) return Session.bookmarks().get(b);
        int h = historyIndexAt(mx, my);
        return h >= 0 ? Session.history().get(h) : ItemStack.EMPTY;
    }

    /* ---------- drawing ---------- */

    public void render(Gfx g, int mx, int my, boolean dragging) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);

        // Bookmarks.
        if (bookmarkRows > 0) g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);
        List<ItemStack> bookmarks = Session.bookmarks();
        boolean cheat = Session.cheating();
        // Drop marker: the cell a dragged stack would land in.
        int dropAt = dragging && isOver(mx, my)
                ? Math.min(Math.max(0, bookmarkIndexAt(mx, my)), bookmarks.size()) : -1;
        for (int r = 0; r < bookmarkRows; r++) {
            for (int c = 0; c < cols; c++) {
                int sx = x + PAD + c * 18;
                int sy = bookmarkY + r * 18;
                Ui.slot(g, sx, sy);
                int index = (scroll + r) * cols + c;
                // When the drop lands at the end, the marker is drawn on the first empty cell.
                if (index == dropAt || (dropAt >= 0 && index == bookmarks.size() && dropAt >= bookmarks.size())) {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x5530C030); // drop target
                }
                if (index < bookmarks.size()) {
                    // Tinted in cheat mode because releasing on a bookmark gives the stack.
                    if (cheat) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020); // cheat mode tint
                    g.item(bookmarks.get(index), sx + 1, sy + 1);
                }
            }
        }

        // History.
        if (historyRows > 0) {
            if (bookmarkRows > 0) Ui.separator(g, x + PAD, historyHeaderY - 3, cols * 18);
            g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);
            // Clear button in the header, at the right edge of the panel.
            int cx = x + w - PAD - 9;
            g.sprite(Ui.icon("clear"), cx, historyHeaderY + 1, 9, 9);
            List<ItemStack> history = Session.history();
            for (int i = 0; i < historyRows * cols; i++) {
                int sx = x + PAD + (i % cols) * 18;
                int sy = historyY + (i / cols) * 18;
                Ui.slot(g, sx, sy);
                if (i < history.size()) g.item(history.get(i), sx + 1, sy + 1);
            }
            if (Ui.inside(mx, my, cx - 1, historyHeaderY, 11, 11)) // hover highlight and tooltip of the clear button
            {
                g.overlay(cx - 1, historyHeaderY, cx + 10, historyHeaderY + 11, 0x40FFFFFF);
                Tooltips.text(List.of(Component.translatable("kei.history.clear")), mx, my);
            }
        }

        // Help at headers.
        if (bookmarkRows > 0 && Ui.inside(mx, my, x + PAD, y + PAD, 9, 9)) {
            Tooltips.text(List.of(Component.translatable("kei.bookmarks"),
                    Component.translatable("kei.bookmarks.hint").withStyle(ChatFormatting.GRAY)), mx, my);
        }
        if (Ui.inside(mx, my, x + PAD, historyHeaderY + 1, 9, 9) && historyRows > 0) {
            Tooltips.text(List.of(Component.translatable("kei.history")), mx, my);
        }

        // Hover highlight and tooltip for the stack under the cursor, unless something is being dragged.
        if (!dragging) {
            ItemStack hover = ItemStack.EMPTY;
            int b = bookmarkIndexAt(mx, my);
            int h = historyIndexAt(mx, my);
            int sx = -1, sy = -1;
            if (b >= 0 && b < bookmarks.size()) {
                sx = x + PAD + (b % cols) * 18;
                // Converts the absolute row back to the visible row by subtracting scroll.
                sy = bookmarkY + (b / cols - scroll) * 18;
                hover = bookmarks.get(b);
            } else if (h >= 0) {
                sx = x + PAD + (h % cols) * 18;
                sy = historyY + (h / cols) * 18;
                hover = Session.history().get(h);
            }
            if (!hover.isEmpty()) {
                g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
                Tooltips.item(hover, List.of(), mx, my);
            }
        }
    }

    /* ---------- gestures ---------- */

    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) return false;
        // Hit box x + w - PAD - 10, 11 px wide, matches the hover box around the clear icon in
        // render.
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
        // Clicks anywhere on the panel are consumed so they don't reach what lies beneath.
        return true; // the click is consumed anywhere on the panel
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

    /** Starts dragging the pressed stack once the mouse has moved far enough. */
    public boolean mouseDragged(double mx, double my) {
        // Dragging starts after more than 4 px of Manhattan movement; pressIndex is reset so the
        // release is not also handled as a click.
        if (pressIndex >= 0 && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            ItemStack stack = pressed();
            boolean fromBookmarks = !pressHistory;
            pressIndex = -1;
            // Only bookmark drags pass this panel as the source; history drags pass null.
            if (!stack.isEmpty()) Overlay.beginDrag(stack, fromBookmarks ? this : null);
            return true;
        }
        return pressIndex >= 0;
    }

    /** Click released on a bookmark or history entry: gives it, removes the bookmark, or opens recipes/uses. */
    public boolean mouseReleased(double mx, double my) {
        if (pressIndex < 0) return false;
        ItemStack stack = pressed();
        int button = pressButton;
        boolean history = pressHistory;
        pressIndex = -1;
        // The stack is re-read at release; if the cursor is no longer over an equal stack, the
        // release is swallowed with no action.
        if (stack.isEmpty() || (!stack.equals(stackAt(mx, my))
                && !ItemStack.isSameItemSameComponents(stack, stackAt(mx, my)))) return true;
        if (Session.cheating()) { // cheat mode: give the stack
            // Right button gives one item, any other button a full stack.
            Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
        } else if (!history && button == 0 && Mc.shift()) {
            Mc.click();
            Session.removeBookmark(stack); // shift + click removes the bookmark
        } else if (Session.prefs().clickOpens) {
            if (button == 1) Overlay.showUses(stack); else Overlay.showRecipes(stack);
        }
        return true;
    }

    /** Drops a dragged stack into the bookmarks at the cell under the cursor, or at the end. */
    public void drop(ItemStack stack, double mx, double my) {
        int at = bookmarkIndexAt(mx, my);
        // Dropping outside the bookmark grid appends at the end.
        Session.moveBookmark(stack, at < 0 ? Session.bookmarks().size() : at);
        Mc.click();
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) return false;
        // One row per scroll event, whatever the delta size; positive delta scrolls up.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }
}
