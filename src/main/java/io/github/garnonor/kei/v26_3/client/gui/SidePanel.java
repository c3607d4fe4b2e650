/*
 * Lays out a grid of bookmark slots above an optional history grid inside a band, then maps mouse
 * positions back to list indices for hover, clicks, drags and drops. layout fixes cols, the row
 * counts and the section y positions that rendering and input read, and hides the panel when it
 * can't fit or has nothing to show. Input is a press/release pair: mouseClicked records the slot,
 * mouseDragged turns the press into an Overlay drag once the mouse moves more than 4 px, and
 * mouseReleased acts only if the release lands on a matching stack. Bookmark rows scroll; history
 * rows do not.
 */
package io.github.garnonor.kei.v26_3.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.Session;
import io.github.garnonor.kei.v26_3.client.gfx.Gfx;
import io.github.garnonor.kei.v26_3.client.gfx.Ui;
import io.github.garnonor.kei.v26_3.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Bookmarks + history panel placed at the left or right edge of a given band.
 * Click identifies the slot on press; the action fires on release only over
 * the same stack, and moving far enough while pressed starts a drag instead.
 */
public final class SidePanel {

    /**
     * Inner padding in px around the grids; every slot is an 18 px square.
     */
    private static final int PAD = 7;
    private static final int MAX_COLS = 9;

    public boolean visible;
    public int x, y, w, h;

    /**
     * Set by layout: slots per row, section y positions, row counts, and scroll as the first
     * visible bookmark row.
     */
    private int cols, bookmarkY, bookmarkRows, historyHeaderY, historyY, historyRows, scroll;

    /**
     * -1 means no press is pending; pressHistory says which list pressIndex refers to.
     */
    private int pressIndex = -1;
    private boolean pressHistory;
    private int pressButton;
    private double pressX, pressY;

    /** Fit the panel into the band x0..x1, y0..y1, against its right edge if alignRight. */
    public void layout(int x0, int y0, int x1, int y1, boolean dragging, boolean alignRight) {
        Prefs prefs = Session.prefs();
        List<ItemStack> markers = prefs.bookmarksPanel ? Session.bookmarks() : List.of();
        List<ItemStack> recent = prefs.historyPanel ? Session.history() : List.of();

        // Columns that fit in the band minus padding, capped at 9; e.g. a 120 px band gives (120 -
        // 14) / 18 = 5.
        cols = Math.min(MAX_COLS, (x1 - x0 - 2 * PAD) / 18);
        // While dragging, an empty bookmarks section is still shown so there is a place to drop.
        visible = cols >= 2 && (prefs.bookmarksPanel || prefs.historyPanel)
                && (!markers.isEmpty() || !recent.isEmpty() || (dragging && prefs.bookmarksPanel));
        if (!visible) return;

        w = 2 * PAD + cols * 18;
        x = alignRight ? x1 - w : x0;
        y = y0;

        int header = 12;
        // Ceiling of recent.size() / cols, capped by the configured row limit; e.g. 11 items in 5
        // columns give 3 rows.
        historyRows = recent.isEmpty() ? 0 : Math.min(prefs.historyRows, (recent.size() + cols - 1) / cols);
        boolean bookmarksShown = prefs.bookmarksPanel;
        // History block is its header plus its rows, plus a 4 px gap when bookmarks sit above it.
        int recentBlock = historyRows == 0 ? 0 : (bookmarksShown ? 4 : 0) + header + historyRows * 18;
        int markerHeader = bookmarksShown ? header : 0;
        // Height left for bookmark rows after padding, the bookmarks header and the history block.
        int budget = y1 - y0 - 2 * PAD - markerHeader - recentBlock;

        // Rows needed for every bookmark, plus one slot as drop target while dragging; at least 1.
        int wantRows = Math.max(1, (markers.size() + (dragging ? 1 : 0) + cols - 1) / cols);
        if (bookmarksShown) {
            // If not even one 18 px bookmark row fits, the whole panel hides.
            if (budget < 18) { visible = false; return; }
            bookmarkRows = Math.max(1, Math.min(wantRows, budget / 18));
        } else {
            bookmarkRows = 0;
        }
        bookmarkY = y + PAD + markerHeader;
        historyHeaderY = bookmarksShown ? bookmarkY + bookmarkRows * 18 + 4 : y + PAD;
        historyY = historyHeaderY + header;
        h = 2 * PAD + markerHeader + bookmarkRows * 18 + recentBlock;
        // Clamps scroll to 0..wantRows - bookmarkRows, so a shrinking list or panel leaves no
        // blank rows.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, wantRows - bookmarkRows)));
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    private int bookmarkIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * 18, bookmarkRows * 18)) return -1;
        int col = (int) (mx - x - PAD) / 18, row = (int) (my - bookmarkY) / 18;
        // Can point past the end of the bookmark list; stackAt, render and mouseClicked check it
        // against the list size.
        return (scroll + row) * cols + col;
    }

    private int historyIndexAt(double mx, double my) {
        if (historyRows == 0 || !Ui.inside(mx, my, x + PAD, historyY, cols * 18, historyRows * 18)) return -1;
        int col = (int) (mx - x - PAD) / 18, row = (int) (my - historyY) / 18;
        int idx = row * cols + col;
        // History is not scrolled, so row 0 is always the first entry.
        return idx < Session.history().size() ? idx : -1;
    }

    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int bookmarkIndex = bookmarkIndexAt(mx, my);
        if (bookmarkIndex >= 0 && bookmarkIndex < Session.bookmarks().size()) return Session.bookmarks().get(bookmarkIndex);
        int historyIndex = historyIndexAt(mx, my);
        return historyIndex >= 0 ? Session.history().get(historyIndex) : ItemStack.EMPTY;
    }

    public void render(Gfx g, int mx, int my, boolean dragging) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);

        if (bookmarkRows > 0) g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);
        List<ItemStack> markers = Session.bookmarks();
        boolean cheating = Session.cheating();
        // Drop highlight target while dragging over the panel: the hovered index clamped to
        // 0..markers.size(); otherwise -1.
        int hoverDrop = dragging && isOver(mx, my) ? Math.min(Math.max(0, bookmarkIndexAt(mx, my)), markers.size()) : -1;
        for (int row = 0; row < bookmarkRows; row++) for (int col = 0; col < cols; col++) {
            int slotX = x + PAD + col * 18, slotY = bookmarkY + row * 18;
            Ui.slot(g, slotX, slotY);
            int index = (scroll + row) * cols + col;
            // Hovering an empty slot past the end highlights the slot at markers.size() instead.
            if (index == hoverDrop || (hoverDrop >= 0 && index == markers.size() && hoverDrop >= markers.size())) {
                g.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0x5530C030);
            }
            if (index < markers.size()) {
                // Cheat mode tints every bookmark slot red.
                if (cheating) g.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0x40FF3020);
                g.item(markers.get(index), slotX + 1, slotY + 1);
            }
        }

        if (historyRows > 0) {
            if (bookmarkRows > 0) Ui.separator(g, x + PAD, historyHeaderY - 3, cols * 18);
            g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);
            // Clear button sits in the header's top-right corner, inside the padding.
            int clearX = x + w - PAD - 9;
            g.sprite(Ui.icon("clear"), clearX, historyHeaderY + 1, 9, 9);
            List<ItemStack> recent = Session.history();
            for (int i = 0; i < historyRows * cols; i++) {
                int slotX = x + PAD + (i % cols) * 18, slotY = historyY + (i / cols) * 18;
                Ui.slot(g, slotX, slotY);
                if (i < recent.size()) g.item(recent.get(i), slotX + 1, slotY + 1);
            }
            if (Ui.inside(mx, my, clearX - 1, historyHeaderY, 11, 11)) {
                g.overlay(clearX - 1, historyHeaderY, clearX + 10, historyHeaderY + 11, 0x40FFFFFF);
                Tooltips.text(List.of(Component.translatable("kei.history.clear")), mx, my);
            }
        }

        if (bookmarkRows > 0 && Ui.inside(mx, my, x + PAD, y + PAD, 9, 9)) {
            Tooltips.text(List.of(Component.translatable("kei.bookmarks"),
                    Component.translatable("kei.bookmarks.hint").withStyle(ChatFormatting.GRAY)), mx, my);
        }
        if (Ui.inside(mx, my, x + PAD, historyHeaderY + 1, 9, 9) && historyRows > 0) {
            Tooltips.text(List.of(Component.translatable("kei.history")), mx, my);
        }
        if (!dragging) {
            int hoveredBookmark = bookmarkIndexAt(mx, my), hoveredHistory = historyIndexAt(mx, my);
            int hx = -1, hy = -1; ItemStack hovered = ItemStack.EMPTY;
            if (hoveredBookmark >= 0 && hoveredBookmark < markers.size()) {
                hx = x + PAD + (hoveredBookmark % cols) * 18;
                // Subtracting scroll turns the list row back into a visible row, undoing what
                // bookmarkIndexAt added.
                hy = bookmarkY + ((hoveredBookmark / cols) - scroll) * 18;
                hovered = markers.get(hoveredBookmark);
            } else if (hoveredHistory >= 0) {
                hx = x + PAD + (hoveredHistory % cols) * 18;
                hy = historyY + (hoveredHistory / cols) * 18;
                hovered = Session.history().get(hoveredHistory);
            }
            if (!hovered.isEmpty()) {
                g.overlay(hx + 1, hy + 1, hx + 17, hy + 17, 0x80FFFFFF);
                Tooltips.item(hovered, List.of(), mx, my);
            }
        }
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (!isOver(mx, my)) return false;
        // Clear-history hit box starts one pixel left of the 9 px icon, matching the hover box
        // drawn in render.
        if (historyRows > 0 && Ui.inside(mx, my, x + w - PAD - 10, historyHeaderY, 11, 11)) {
            Mc.click();
            Session.clearHistory();
            return true;
        }
        int bookmarkIndex = bookmarkIndexAt(mx, my);
        if (bookmarkIndex >= 0 && bookmarkIndex < Session.bookmarks().size()) { press(bookmarkIndex, false, button, mx, my); return true; }
        int historyIndex = historyIndexAt(mx, my);
        if (historyIndex >= 0) press(historyIndex, true, button, mx, my);
        // Any press over the panel is consumed, even on empty slots or padding.
        return true;
    }

    private void press(int index, boolean history, int button, double mx, double my) {
        pressIndex = index; pressHistory = history; pressButton = button; pressX = mx; pressY = my;
    }

    private ItemStack pressed() {
        List<ItemStack> list = pressHistory ? Session.history() : Session.bookmarks();
        return pressIndex >= 0 && pressIndex < list.size() ? list.get(pressIndex) : ItemStack.EMPTY;
    }

    public boolean mouseDragged(double mx, double my) {
        // Drag starts after more than 4 px of combined horizontal and vertical movement; e.g. 3
        // right and 2 down (5) starts it.
        if (pressIndex >= 0 && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            // Clearing pressIndex makes the later release a no-op for this panel.
            ItemStack stack = pressed(); boolean bookmark = !pressHistory; pressIndex = -1;
            if (!stack.isEmpty()) Overlay.beginDrag(stack, bookmark ? this : null); // history drags carry no source panel
            return true;
        }
        // While a press is pending, small moves are consumed too.
        return pressIndex >= 0;
    }

    /** @return true if a press on this panel was pending */
    public boolean mouseReleased(double mx, double my) {
        if (pressIndex < 0) return false;
        ItemStack stack = pressed();
        int button = pressButton; boolean history = pressHistory; pressIndex = -1;
        // Release must land on the same stack, by equals or by same item and components; otherwise
        // the press is simply cancelled.
        if (stack.isEmpty() || !stack.equals(stackAt(mx, my))
                && !ItemStack.isSameItemSameComponents(stack, stackAt(mx, my))) return true;

        // Cheat mode gives the stack: right button gives 1, any other a full stack.
        if (Session.cheating()) { Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize()); return true; }
        // Shift-left-click removes a bookmark; history entries skip this.
        if (!history && button == 0 && Mc.shift()) { Mc.click(); Session.removeBookmark(stack); return true; }
        if (!Session.prefs().clickOpens) return true;

        // Right button opens uses, any other button opens recipes.
        if (button == 1) Overlay.showUses(stack); else Overlay.showRecipes(stack); return true;
    }

    /** Drop a dragged stack into the bookmarks at the release position. */
    public void drop(ItemStack stack, double mx, double my) {
        int index = bookmarkIndexAt(mx, my);
        // A release outside the bookmark grid passes the list size as the target position.
        Session.moveBookmark(stack, index < 0 ? Session.bookmarks().size() : index);
        Mc.click();
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) return false;
        // One row per scroll event whatever the delta size, positive delta moving up; the lower
        // bound is applied here and the upper one at the next layout.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }
}
