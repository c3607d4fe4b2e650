/*
 * Lays out, draws and handles input for two item grids: bookmarks on top (scrollable by rows) and
 * a fixed history grid below. layout reads the session lists and prefs each frame and fills the
 * geometry fields, which every later hit test, draw and click handler reads, so layout must run
 * before them in a frame. A mouse press is only recorded at first. If the cursor then moves more
 * than 4 pixels, mouseDragged hands the stack to Overlay as a drag. Otherwise mouseReleased acts
 * on it: it gives the stack in cheat mode, removes a bookmark on shift-left, or opens recipes or
 * uses.
 */
package io.github.garnonor.kei.v1_21_3.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_3.client.Mc;
import io.github.garnonor.kei.v1_21_3.client.Session;
import io.github.garnonor.kei.v1_21_3.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_3.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_3.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The bookmarks and the history as grids of item slots. Bookmarks sit above, history below, each
 * with a header icon. Laid out each frame; left click opens recipes, right click uses, and
 * shift-left click removes a bookmark.
 */
public final class SidePanel {
    /**
     * Inset from the panel edge to the first slot on each side; the recurring 14 is twice this.
     */
    private static final int PAD = 7;

    public boolean visible;
    /** Panel rectangle in screen pixels. */
    public int x;
    public int y;
    public int w;
    public int h;

    /**
     * Columns shared by both grids; scroll counts bookmark rows hidden above the first visible
     * one.
     */
    private int cols;
    private int bookmarkY;
    private int bookmarkRows;
    private int historyHeaderY;
    private int historyY;
    private int historyRows;
    private int scroll;

    // Delayed pick-up: a press becomes either a drag or a click.
    private int pressIndex = -1;
    private boolean pressHistory;
    private int pressButton;
    private double pressX;
    private double pressY;

    /**
     * Lays the panel out inside the given bounds, at their right or left edge. While a stack is
     * dragged, the bookmarks get an extra drop slot.
     */
    public void layout(int x0, int y0, int x1, int y1, boolean dragging, boolean alignRight) {
        Prefs prefs = Session.prefs();
        List<ItemStack> bookmarks = prefs.bookmarksPanel ? Session.bookmarks() : List.of();
        List<ItemStack> history = prefs.historyPanel ? Session.history() : List.of();

        // Subtract both paddings, then fit 18-pixel slots, capped at 9: bounds 200 wide give 186 /
        // 18 = 10, so 9 columns.
        cols = Math.min(9, (x1 - x0 - 14) / 18);
        // At least two columns and one enabled panel are needed, plus something to show. With
        // bookmarks enabled, an active drag counts, so there is a place to drop.
        visible = cols >= 2
                && (prefs.bookmarksPanel || prefs.historyPanel)
                && (!bookmarks.isEmpty() || !history.isEmpty() || (dragging && prefs.bookmarksPanel));
        if (!visible) return;

        int headerH = 12;
        w = 14 + cols * 18;
        x = alignRight ? x1 - w : x0;
        y = y0;

        // History first, at most what was asked for; bookmarks take the rest.
        historyRows = history.isEmpty() ? 0 : Math.min(prefs.historyRows, (history.size() + cols - 1) / cols);
        boolean bookmarkBox = prefs.bookmarksPanel;
        // The 4 pixels are the gap and separator below the bookmark grid, present only when that
        // grid exists.
        int historyH = historyRows == 0 ? 0 : (bookmarkBox ? 4 : 0) + headerH + historyRows * 18;
        int bookmarkHeader = bookmarkBox ? headerH : 0;
        // Height left for bookmark rows after both paddings, the bookmark header and the whole
        // history block.
        int room = y1 - y0 - 14 - bookmarkHeader - historyH;
        // Ceiling division, counting one extra slot while dragging and never below one row: 7
        // bookmarks during a drag in 4 columns give (7 + 1 + 3) / 4 = 2 rows.
        int wanted = Math.max(1, (bookmarks.size() + (dragging ? 1 : 0) + cols - 1) / cols);
        if (bookmarkBox) {
            // Without room for one bookmark row, the whole panel hides, including history.
            if (room < 18) {
                visible = false;
                return;
            }
            bookmarkRows = Math.max(1, Math.min(wanted, room / 18));
        } else {
            bookmarkRows = 0;
        }

        bookmarkY = y + PAD + bookmarkHeader;
        // Without a bookmark box, the history header moves up to the top padding.
        historyHeaderY = bookmarkBox ? bookmarkY + bookmarkRows * 18 + 4 : y + PAD;
        historyY = historyHeaderY + headerH;
        h = 14 + bookmarkHeader + bookmarkRows * 18 + historyH;

        // Clamped here because mouseScrolled only bounds scroll at zero, and the bookmark count or
        // room may have shrunk since the last frame.
        int maxScroll = Math.max(0, wanted - bookmarkRows);
        scroll = Math.max(0, Math.min(scroll, maxScroll));
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    private int bookmarkIndexAt(double mx, double my) {
        // The index is absolute, with scroll added, and can point past the last bookmark at an
        // empty slot; callers compare it to the list size. With 9 columns and scroll 1, row 0,
        // column 2 gives 11.
        if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * 18, bookmarkRows * 18)) return -1;
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - bookmarkY) / 18;
        return (scroll + r) * cols + c;
    }

    private int historyIndexAt(double mx, double my) {
        if (historyRows == 0 || !Ui.inside(mx, my, x + PAD, historyY, cols * 18, historyRows * 18)) return -1;
        int c = (int) (mx - x - PAD) / 18;
        int r = (int) (my - historyY) / 18;
        int i = r * cols + c;
        // History never scrolls, so the grid position is the list index, bounded here by the list
        // size.
        return i < Session.history().size() ? i : -1;
    }

    /** The stack under the cursor; empty when not on one. */
    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int b = bookmarkIndexAt(mx, my);
        if (b >= 0 && b < Session.bookmarks().size()) return Session.bookmarks().get(b);
        int hIndex = historyIndexAt(mx, my);
        return hIndex >= 0 ? Session.history().get(hIndex) : ItemStack.EMPTY;
    }

    public void render(Gfx g, int mx, int my, boolean dragging) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);

        if (bookmarkRows > 0) {
            g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);
        }

        List<ItemStack> bookmarks = Session.bookmarks();
        boolean cheat = Session.cheating();
        // While dragging over the panel, the target slot is clamped into 0..bookmark count, so a
        // slot past the end marks the append position.
        int dropAt = dragging && isOver(mx, my)
                ? Math.min(Math.max(0, bookmarkIndexAt(mx, my)), bookmarks.size())
                : -1;
        for (int r = 0; r < bookmarkRows; r++) {
            for (int c = 0; c < cols; c++) {
                int sx = x + PAD + c * 18;
                int sy = bookmarkY + r * 18;
                Ui.slot(g, sx, sy);
                int index = (scroll + r) * cols + c;
                // The second test highlights the first empty slot when the drop target is the end
                // of the list.
                if (index == dropAt || (dropAt >= 0 && index == bookmarks.size() && dropAt >= bookmarks.size())) {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x5530C030);
                }
                if (index < bookmarks.size()) {
                    // The red tint marks that clicks give the item while cheating is on.
                    if (cheat) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
                    g.item(bookmarks.get(index), sx + 1, sy + 1);
                }
            }
        }

        if (historyRows > 0) {
            if (bookmarkRows > 0) {
                Ui.separator(g, x + PAD, historyHeaderY - 3, cols * 18);
            }
            g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);

            // The clear icon sits flush with the right padding; mouseClicked uses a matching
            // 11-pixel box.
            int cx = x + w - PAD - 9;
            g.sprite(Ui.icon("clear"), cx, historyHeaderY + 1, 9, 9);

            List<ItemStack> history = Session.history();
            for (int i = 0; i < historyRows * cols; i++) {
                int sx = x + PAD + (i % cols) * 18;
                int sy = historyY + (i / cols) * 18;
                Ui.slot(g, sx, sy);
                if (i < history.size()) g.item(history.get(i), sx + 1, sy + 1);
            }

            if (Ui.inside(mx, my, cx - 1, historyHeaderY, 11, 11)) {
                g.overlay(cx - 1, historyHeaderY, cx + 10, historyHeaderY + 11, 0x40FFFFFF);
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

        // Hover highlight and item tooltip are skipped during a drag. Bookmark rows subtract
        // scroll because b is an absolute index.
        if (!dragging) {
            int b = bookmarkIndexAt(mx, my);
            int hIndex = historyIndexAt(mx, my);
            int sx = -1;
            int sy = -1;
            ItemStack stack = ItemStack.EMPTY;
            if (b >= 0 && b < bookmarks.size()) {
                sx = x + PAD + (b % cols) * 18;
                sy = bookmarkY + (b / cols - scroll) * 18;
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

    /** Returns true when the click is inside the panel and should not reach the viewer behind it. */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) return false;

        // The clear icon is checked before the slots, so a click on it never starts a press.
        if (historyRows > 0
                && Ui.inside(mx, my, x + w - PAD - 10, historyHeaderY, 11, 11)) {
            Mc.click();
            Session.clearHistory();
            return true;
        }

        // Clicks on empty bookmark slots or panel chrome start no press but are still consumed.
        int b = bookmarkIndexAt(mx, my);
        if (b >= 0 && b < Session.bookmarks().size()) {
            press(b, false, button, mx, my);
            return true;
        }
        int hIndex = historyIndexAt(mx, my);
        if (hIndex >= 0) {
            press(hIndex, true, button, mx, my);
        }
        return true;
    }

    /**
     * Only records the press; the outcome waits for mouseDragged or mouseReleased.
     */
    private void press(int index, boolean history, int button, double mx, double my) {
        pressIndex = index;
        pressHistory = history;
        pressButton = button;
        pressX = mx;
        pressY = my;
    }

    /**
     * Re-reads the list by the saved index, so a list that shrank since the press yields an empty
     * stack.
     */
    private ItemStack pressed() {
        List<ItemStack> list = pressHistory ? Session.history() : Session.bookmarks();
        return pressIndex >= 0 && pressIndex < list.size() ? list.get(pressIndex) : ItemStack.EMPTY;
    }

    /** After a small drag, picks the pressed stack up onto the cursor. */
    public boolean mouseDragged(double mx, double my) {
        if (pressIndex < 0) return false;
        // Manhattan distance of more than 4 pixels makes the press a drag. Only bookmark drags
        // pass this panel as their source.
        if (Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            ItemStack stack = pressed();
            boolean fromBookmarks = !pressHistory;
            // Cleared before the drag starts so the coming release does not also act as a click.
            pressIndex = -1;
            if (!stack.isEmpty()) {
                Overlay.beginDrag(stack, fromBookmarks ? this : null);
            }
        }
        return true;
    }

    public boolean mouseReleased(double mx, double my) {
        if (pressIndex < 0) return false;
        ItemStack stack = pressed();
        int button = pressButton;
        boolean history = pressHistory;
        pressIndex = -1;
        // The release acts only if the cursor is still over an equal stack, so moving off the slot
        // cancels the click.
        if (stack.isEmpty() || !(stack.equals(stackAt(mx, my)) || ItemStack.isSameItemSameComponents(stack, stackAt(mx, my)))) {
            return true;
        }
        if (Session.cheating()) {
            // The right button gives one item, any other button a full stack of the item's maximum
            // size.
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

    /** Drop from the cursor onto the panel: moves the stack to that bookmark slot, or to the end. */
    public void drop(ItemStack stack, double mx, double my) {
        int at = bookmarkIndexAt(mx, my);
        // Dropping outside the bookmark grid moves the stack to the end of the list.
        Session.moveBookmark(stack, at < 0 ? Session.bookmarks().size() : at);
        Mc.click();
    }

    /** Scrolls the bookmarks when there are more of them than fit. */
    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) return false;
        // A positive delta scrolls up one row; the upper bound is applied by the next layout.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }
}
