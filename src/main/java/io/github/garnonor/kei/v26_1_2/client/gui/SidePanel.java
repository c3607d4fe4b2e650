/*
 * Draws a column with a scrolling bookmark grid above a fixed-height history grid, and turns mouse
 * input on their slots into give, remove, open or drag actions. layout has to run before the other
 * methods each frame: it computes columns, row counts and section positions and clamps scroll, and
 * every hit test and the render loops read those fields. mouseClicked records a press, and it is
 * resolved either by mouseDragged, which hands the stack to Overlay as a drag, or by
 * mouseReleased, which acts only if the cursor is still over an equal stack. Both lists are read
 * from Session at each use, and drop writes back through Session.moveBookmark.
 */
package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.Session;
import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_1_2.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Side panel with the bookmark grid and the history block. Bookmarks scroll; history has a fixed row count. */
public final class SidePanel {

    /**
     * Inner margin on every side; slot grids start at x + PAD.
     */
    private static final int PAD = 7;

    // Filled in by layout every frame.
    public boolean visible;
    public int x, y, w, h;

    /**
     * Slots per row, at most 9, each 18 pixels wide.
     */
    private int cols;
    private int bookmarkY;
    /**
     * Bookmark rows on screen, which can be fewer than the rows the list needs.
     */
    private int bookmarkRows;
    private int historyHeaderY;
    private int historyY;
    private int historyRows;
    /**
     * Bookmark scroll in whole rows; layout clamps both ends, mouseScrolled only the lower one.
     */
    private int scroll;

    // Drag tracking: which stack is down and whether it has moved far enough to become a drag.
    private int pressIndex = -1;
    /**
     * Press state is valid only while pressIndex >= 0, and each release or drag start resets it to
     * -1.
     */
    private boolean pressHistory;
    private int pressButton;
    private double pressX, pressY;

    /** Lays the panel out for the given screen bounds. {@code rightSide} aligns it to the right edge. */
    public void layout(int left, int top, int right, int bottom, boolean dragging, boolean rightSide) {
        Prefs prefs = Session.prefs();
        List<ItemStack> bookmarks = prefs.bookmarksPanel ? Session.bookmarks() : List.of();
        List<ItemStack> history = prefs.historyPanel ? Session.history() : List.of();

        // Width left after 7 pixels of padding on each side, in 18-pixel slots; a 170-pixel span
        // gives (170 - 14) / 18 = 8 columns.
        cols = Math.min(9, (right - left - 14) / 18);
        // Hidden with fewer than 2 columns, with both sections off, or with nothing to list; an
        // active drag still shows an empty bookmark section so it can take a drop.
        visible = cols >= 2 && (prefs.bookmarksPanel || prefs.historyPanel)
                && (!bookmarks.isEmpty() || !history.isEmpty() || dragging && prefs.bookmarksPanel);
        if (!visible) {
            return;
        }
        w = PAD * 2 + cols * 18;
        x = rightSide ? right - w : left;
        y = top;
        int headerH = 12;

        // History keeps its set height; bookmarks get whatever is left of the screen and scroll within it.
        historyRows = history.isEmpty() ? 0 : Math.min(prefs.historyRows, (history.size() + cols - 1) / cols);
        boolean showBookmarks = prefs.bookmarksPanel;
        int historyH = historyRows == 0 ? 0 : (showBookmarks ? 4 : 0) + headerH + historyRows * 18;

        int bookmarkHeader = showBookmarks ? headerH : 0;
        int room = bottom - top - PAD * 2 - bookmarkHeader - historyH;
        // Rows the bookmarks need, plus one spare slot during a drag, at least 1; 17 bookmarks in
        // 8 columns while dragging give (17 + 1 + 7) / 8 = 3.
        int wanted = Math.max(1, (bookmarks.size() + (dragging ? 1 : 0) + cols - 1) / cols);
        if (showBookmarks) {
            // With less than one row of room the whole panel is hidden, history included.
            if (room < 18) {
                visible = false;
                return;
            }
            bookmarkRows = Math.max(1, Math.min(wanted, room / 18));
        } else {
            bookmarkRows = 0;
        }

        bookmarkY = y + PAD + bookmarkHeader;                  // meaningless when only history is on
        historyHeaderY = showBookmarks ? bookmarkY + bookmarkRows * 18 + 4 : y + PAD;
        historyY = historyHeaderY + headerH;
        h = PAD * 2 + bookmarkHeader + bookmarkRows * 18 + historyH;

        // Clamped here, so removing bookmarks or giving the panel more height pulls scroll back
        // into range.
        int maxScroll = Math.max(0, wanted - bookmarkRows);
        scroll = Math.max(0, Math.min(scroll, maxScroll));
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    private int bookmarkIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * 18, bookmarkRows * 18)) {
            return -1;
        }
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - bookmarkY) / 18;
        // Index into the full list, counting scrolled rows; it can exceed the list size, so
        // callers check the upper bound.
        return (scroll + r) * cols + c;
    }

    private int historyIndexAt(double mx, double my) {
        if (historyRows == 0 || !Ui.inside(mx, my, x + PAD, historyY, cols * 18, historyRows * 18)) {
            return -1;
        }
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - historyY) / 18;
        int index = r * cols + c;
        // Unlike the bookmark lookup, history indices are bounds-checked here.
        return index < Session.history().size() ? index : -1;
    }

    /** The stack under the cursor, or an empty stack. */
    public ItemStack stackAt(double mx, double my) {
        if (!visible) {
            return ItemStack.EMPTY;
        }
        int b = bookmarkIndexAt(mx, my);
        if (b >= 0 && b < Session.bookmarks().size()) {
            return Session.bookmarks().get(b);
        }
        int hIndex = historyIndexAt(mx, my);
        return hIndex >= 0 ? Session.history().get(hIndex) : ItemStack.EMPTY;
    }

    public void render(Gfx g, int mx, int my, boolean dragging) {
        if (!visible) {
            return;
        }
        Ui.window(g, x, y, w, h);

        if (bookmarkRows > 0) {
            g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);
        }
        List<ItemStack> bookmarks = Session.bookmarks();
        boolean cheat = Session.cheating();
        // The drop target is the slot under the cursor, capped at the list size so that slots past
        // the last bookmark mark the append position; -1 unless a drag is over the panel.
        int dropAt = dragging && isOver(mx, my) ? Math.min(Math.max(0, bookmarkIndexAt(mx, my)), bookmarks.size()) : -1;

        for (int r = 0; r < bookmarkRows; r++) {
            for (int c = 0; c < cols; c++) {
                int sx = x + PAD + c * 18;
                int sy = bookmarkY + r * 18;
                Ui.slot(g, sx, sy);
                int index = (scroll + r) * cols + c;
                // The second test also marks the first empty slot whenever the target is at or
                // past the end.
                if (index == dropAt || dropAt >= 0 && index == bookmarks.size() && dropAt >= bookmarks.size()) {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, Ui.MARKED);
                }
                if (index < bookmarks.size()) {
                    if (cheat) {
                        g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
                    }
                    g.item(bookmarks.get(index), sx + 1, sy + 1);
                }
            }
        }

        if (historyRows > 0) {
            if (bookmarkRows > 0) {
                Ui.separator(g, x + PAD, historyHeaderY - 3, cols * 18);
            }
            g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);
            int cx = x + w - PAD - 9;
            g.sprite(Ui.icon("clear"), cx, historyHeaderY + 1, 9, 9);
            List<ItemStack> history = Session.history();
            for (int i = 0; i < historyRows * cols; i++) {
                int sx = x + PAD + i % cols * 18;
                int sy = historyY + i / cols * 18;
                Ui.slot(g, sx, sy);
                if (i < history.size()) {
                    g.item(history.get(i), sx + 1, sy + 1);
                }
            }
            // The hover box and the click box in mouseClicked are the same 11-pixel square, one
            // pixel left of and above the icon.
            if (Ui.inside(mx, my, cx - 1, historyHeaderY, 11, 11)) {
                g.overlay(cx - 1, historyHeaderY, cx + 10, historyHeaderY + 11, 0x40ffffff);
                Tooltips.text(List.of(Component.translatable("kei.history.clear")), mx, my);
            }
        }

        if (bookmarkRows > 0 && Ui.inside(mx, my, x + PAD, y + PAD, 9, 9)) {
            Tooltips.text(List.of(
                Component.translatable("kei.bookmarks"),
                Component.translatable("kei.bookmarks.hint").withStyle(ChatFormatting.GRAY)
            ), mx, my);
        }
        if (Ui.inside(mx, my, x + PAD, historyHeaderY + 1, 9, 9) && historyRows > 0) {
            Tooltips.text(List.of(Component.translatable("kei.history")), mx, my);
        }

        // Hover highlight and tooltip for bookmark and history slots.
        if (!dragging) {
            int b = bookmarkIndexAt(mx, my);
            int hIndex = historyIndexAt(mx, my);
            int sx = -1, sy = -1;
            ItemStack stack = ItemStack.EMPTY;
            if (b >= 0 && b < bookmarks.size()) {
                sx = x + PAD + b % cols * 18;
                sy = bookmarkY + (b / cols - scroll) * 18;
                stack = bookmarks.get(b);
            } else if (hIndex >= 0) {
                sx = x + PAD + hIndex % cols * 18;
                sy = historyY + hIndex / cols * 18;
                stack = Session.history().get(hIndex);
            }
            if (!stack.isEmpty()) {
                g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80ffffff);
                Tooltips.item(stack, List.of(), mx, my);
            }
        }
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) {
            return false;
        }
        // The clear button is tested first, so a click on it never reaches the slot lookups.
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
        int hIndex = historyIndexAt(mx, my);
        if (hIndex >= 0) {
            press(hIndex, true, button, mx, my);
            return true;
        }
        return true;                                           // the panel blocks whatever is under it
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

    /** True once a press on this panel has been claimed as a drag (started here or continued). */
    public boolean mouseDragged(double mx, double my) {
        // A Manhattan distance over 4 pixels turns the press into a drag and clears pressIndex, so
        // the release will not act on it too. Only bookmark drags pass this panel as their source;
        // history drags pass null.
        if (pressIndex >= 0 && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            ItemStack stack = pressed();
            boolean fromBookmarks = !pressHistory;
            pressIndex = -1;
            if (!stack.isEmpty()) {
                Overlay.beginDrag(stack, fromBookmarks ? this : null);
            }
            return true;
        }
        // Still true before the threshold, so a pending press keeps the drag routed to this panel.
        return pressIndex >= 0;
    }

    public boolean mouseReleased(double mx, double my) {
        if (pressIndex < 0) {
            return false;
        }
        ItemStack stack = pressed();
        int button = pressButton;
        boolean history = pressHistory;
        pressIndex = -1;
        // Acts only if released over the same stack, or one with the same item and components.
        if (stack.isEmpty() || !(stack.equals(stackAt(mx, my)) || ItemStack.isSameItemSameComponents(stack, stackAt(mx, my)))) {
            return true;                               // released away from the pressed stack: do nothing
        }
        // In cheat mode, button 1 gives one item and any other button gives a full stack.
        // Otherwise shift plus left click removes a bookmark, and with clickOpens on, button 1
        // shows uses and any other button shows recipes.
        if (Session.cheating()) {
            Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
        } else if (!history && button == 0 && Mc.shift()) {
            Mc.click();
            Session.removeBookmark(stack);
        } else if (Session.prefs().clickOpens) {
            if (button == 1) {
                Overlay.showUses(stack);
            } else {
                Overlay.showRecipes(stack);
            }
        }
        return true;
    }

    /** Drops a dragged stack into the bookmarks at the cursor, or at the end when not over a bookmark slot. */
    public void drop(ItemStack stack, double mx, double my) {
        // An index past the end of the list is passed on as it is; -1, meaning not over a bookmark
        // slot, becomes the list size.
        int at = bookmarkIndexAt(mx, my);
        Session.moveBookmark(stack, at < 0 ? Session.bookmarks().size() : at);
        Mc.click();
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (isOver(mx, my) && delta != 0) {
            // Moves one row per event whatever the delta's size, and a positive delta scrolls back
            // toward the top. The upper bound is applied by the next layout.
            scroll = Math.max(0, scroll - (int) Math.signum(delta));
            return true;
        }
        return false;
    }
}
