package io.github.garnonor.kei.v1_21_4.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_4.client.Mc;
import io.github.garnonor.kei.v1_21_4.client.Session;
import io.github.garnonor.kei.v1_21_4.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_4.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_4.client.logic.Cheats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The bookmarks panel and the history beside it. Both use the same grid;
 * bookmarks come first, and when both are present a separator line runs
 * between them.
 */
public final class SidePanel {
	/**
	 * PAD is the border inside the window, SLOT the cell pitch in pixels.
	 */
	private static final int PAD = 7;
	private static final int MAX_COLS = 9;
	private static final int SLOT = 18;

	public boolean visible;
	public int x, y, w, h;

	private int cols;
	private int bookmarkY, bookmarkRows;
	private int historyHeaderY, historyY, historyRows;
	/**
	 * Counted in bookmark rows. Only the bookmark grid scrolls.
	 */
	private int scroll;

	/**
	 * -1 means no press is pending.
	 */
	private int pressIndex = -1;
	private boolean pressHistory;
	private int pressButton;
	private double pressX, pressY;

	/**
	 * @param x0, y0, x1, y1 area the panel may occupy
	 * @param alignRight dock the panel at x1; otherwise at x0
	 */
	public void layout(int x0, int y0, int x1, int y1, boolean draggingBookmark,
			boolean alignRight) {
		Prefs prefs = Session.prefs();

		// A hidden panel contributes no stacks.
		List<ItemStack> bookmarks = prefs.bookmarksPanel ? Session.bookmarks() : List.of();
		List<ItemStack> history = prefs.historyPanel ? Session.history() : List.of();

		// Widest grid the area allows. Both panels share it.
		cols = Math.min(MAX_COLS, (x1 - x0 - PAD * 2) / SLOT);

		// Needs two columns, an enabled panel and something to show. An empty bookmarks panel
		// still appears while dragging, so there is a place to drop.
		visible = cols >= 2
				&& (prefs.bookmarksPanel || prefs.historyPanel)
				&& (!bookmarks.isEmpty() || !history.isEmpty() || (draggingBookmark && prefs.bookmarksPanel));
		if (!visible) return;

		w = PAD * 2 + cols * SLOT;
		x = alignRight ? x1 - w : x0;
		y = y0;

		final int headerH = 12;

		// Ceiling division capped by prefs.historyRows; 10 stacks in 4 columns need 3 rows.
		historyRows = history.isEmpty() ? 0 : Math.min(prefs.historyRows,
				(history.size() + cols - 1) / cols);

		// Bookmarks take the room left above the history.
		boolean bookmarkPanel = prefs.bookmarksPanel;
		// A gap separates the history from bookmarks above it.
		int historyH = historyRows == 0 ? 0
				: (bookmarkPanel ? PAD - 3 : 0) + headerH + historyRows * SLOT;
		int headerGap = bookmarkPanel ? headerH : 0;
		// While dragging, one extra cell is kept free as a drop target.
		int wantedBookmarkRows = Math.max(1, (bookmarks.size() + (draggingBookmark ? 1 : 0) + cols - 1) / cols);
		if (bookmarkPanel) {
			int room = y1 - y0 - PAD * 2 - headerGap - historyH;
			// If not even one bookmark row fits, the whole panel hides, history included.
			if (room < SLOT) {
				visible = false;
				return;
			}
			// Rows beyond the room are reached by scrolling.
			bookmarkRows = Math.max(1, Math.min(wantedBookmarkRows, room / SLOT));
		} else {
			bookmarkRows = 0;
		}

		bookmarkY = y + PAD + headerGap;
		historyHeaderY = bookmarkPanel ? bookmarkY + bookmarkRows * SLOT + PAD - 3 : y + PAD;
		historyY = historyHeaderY + headerH;
		h = PAD * 2 + headerGap + bookmarkRows * SLOT + historyH;

		// Clamped here because mouseScrolled only bounds scroll from below, and the stack count
		// can change between frames.
		int maxScroll = Math.max(0, wantedBookmarkRows - bookmarkRows);
		scroll = Math.max(0, Math.min(scroll, maxScroll));
	}

	public boolean isOver(double mx, double my) {
		return visible && Ui.inside(mx, my, x, y, w, h);
	}

	private int bookmarkIndexAt(double mx, double my) {
		if (!Ui.inside(mx, my, x + PAD, bookmarkY, cols * SLOT, bookmarkRows * SLOT)) return -1;
		int col = (int) (mx - x - PAD) / SLOT;
		int row = (int) (my - bookmarkY) / SLOT;
		// Includes the scroll offset and can run past the list end; callers check the size.
		return (scroll + row) * cols + col;
	}

	private int historyIndexAt(double mx, double my) {
		if (historyRows == 0
				|| !Ui.inside(mx, my, x + PAD, historyY, cols * SLOT, historyRows * SLOT)) return -1;
		int col = (int) (mx - x - PAD) / SLOT;
		int row = (int) (my - historyY) / SLOT;
		int index = row * cols + col;
		// History never scrolls, so only the list size needs checking.
		return index < Session.history().size() ? index : -1;
	}

	public ItemStack stackAt(double mx, double my) {
		if (!visible) return ItemStack.EMPTY;
		int b = bookmarkIndexAt(mx, my);
		if (b >= 0 && b < Session.bookmarks().size()) return Session.bookmarks().get(b);
		int h = historyIndexAt(mx, my);
		return h >= 0 ? Session.history().get(h) : ItemStack.EMPTY;
	}

	public void render(Gfx g, int mx, int my, boolean draggingBookmark) {
		if (!visible) return;
		Ui.window(g, x, y, w, h);

		if (bookmarkRows > 0) g.sprite(Ui.icon("star"), x + PAD, y + PAD, 9, 9);

		// Bookmark cells first; when dragging, the cell under the cursor (or the one
		// after the last stack) is tinted so the user sees where the item will land.
		List<ItemStack> bookmarks = Session.bookmarks();
		// In cheat mode bookmarked stacks get a red tint.
		boolean cheat = Session.cheating();
		boolean dragHit = draggingBookmark && isOver(mx, my);
		int dropHoverSlot = dragHit
				? Math.min(Math.max(0, bookmarkIndexAt(mx, my)), bookmarks.size()) : -1;
		for (int r = 0; r < bookmarkRows; r++) {
			for (int c = 0; c < cols; c++) {
				int sx = x + PAD + c * SLOT, sy = bookmarkY + r * SLOT;
				Ui.slot(g, sx, sy);
				int idx = (scroll + r) * cols + c;
				if (idx == dropHoverSlot
						|| (dragHit && idx == bookmarks.size() && dropHoverSlot >= bookmarks.size())) {
					// Translucent tint so the underlying stack stays legible.
					g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x5530C030);
				}
				if (idx < bookmarks.size()) {
					if (cheat) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
					g.item(bookmarks.get(idx), sx + 1, sy + 1);
				}
			}
		}

		if (historyRows > 0) {
			// The rule sits inside the gap opened by the layout, not above it.
			if (bookmarkRows > 0) Ui.separator(g, x + PAD, historyHeaderY - 3, cols * SLOT);
			g.sprite(Ui.icon("history"), x + PAD, historyHeaderY + 1, 9, 9);

			int clearX = x + w - PAD - 9;
			g.sprite(Ui.icon("clear"), clearX, historyHeaderY + 1, 9, 9);

			List<ItemStack> history = Session.history();
			for (int i = 0; i < historyRows * cols; i++) {
				int sx = x + PAD + (i % cols) * SLOT, sy = historyY + (i / cols) * SLOT;
				Ui.slot(g, sx, sy);
				if (i < history.size()) g.item(history.get(i), sx + 1, sy + 1);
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

		if (draggingBookmark) return;
		int b = bookmarkIndexAt(mx, my), h = historyIndexAt(mx, my);
		int hoverX = -1, hoverY = -1;
		ItemStack hovered = ItemStack.EMPTY;
		if (b >= 0 && b < bookmarks.size()) {
			hoverX = x + PAD + (b % cols) * SLOT;
			// Subtracting scroll turns the list row into the on-screen row.
			hoverY = bookmarkY + (b / cols - scroll) * SLOT;
			hovered = bookmarks.get(b);
		} else if (h >= 0) {
			hoverX = x + PAD + (h % cols) * SLOT;
			hoverY = historyY + (h / cols) * SLOT;
			hovered = Session.history().get(h);
		}
		if (!hovered.isEmpty()) {
			g.overlay(hoverX + 1, hoverY + 1, hoverX + 17, hoverY + 17, 0x80FFFFFF);
			Tooltips.item(hovered, List.of(), mx, my);
		}
	}

	public boolean mouseClicked(double mx, double my, int button) {
		if (!isOver(mx, my)) return false;
		// The same 11×11 box (clearX - 1) that render highlights.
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
		// A click anywhere in the panel is consumed, even off every stack.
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

	/** Starts dragging the pressed stack once the mouse travels far enough. */
	public boolean mouseDragged(double mx, double my) {
		if (pressIndex < 0) return false;
		// A drag starts after more than 4 px of Manhattan travel.
		if (Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
			ItemStack stack = pressed();
			boolean fromBookmarks = !pressHistory;
			// The press is cleared first, so the coming mouseReleased ignores it.
			pressIndex = -1;
			// Only bookmark drags pass this panel as the source; history drags pass null.
			if (!stack.isEmpty()) Overlay.beginDrag(stack, fromBookmarks ? this : null);
		}
		return true;
	}

	/** A click that never became a drag. */
	public boolean mouseReleased(double mx, double my) {
		if (pressIndex < 0) return false;
		ItemStack stack = pressed();
		int button = pressButton;
		boolean history = pressHistory;
		pressIndex = -1;
		// A release away from the pressed stack, or from an equal item with equal components,
		// cancels the click but is still consumed.
		if (stack.isEmpty() || (!stack.equals(stackAt(mx, my))
				&& !ItemStack.isSameItemSameComponents(stack, stackAt(mx, my)))) return true;
		if (Session.cheating()) {
			// Cheat instead of showing recipes: RMB takes one, LMB fills a stack.
			Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
			return true;
		}
		if (!history && button == 0 && Mc.shift()) {
			// Shift + LMB over a bookmark removes it.
			Mc.click();
			Session.removeBookmark(stack);
			return true;
		}
		if (!Session.prefs().clickOpens) return true;
		if (button == 1) Overlay.showUses(stack);
		else Overlay.showRecipes(stack);
		return true;
	}

	/** Drop onto the bookmark slot under the cursor — inserts at that position. */
	public void drop(ItemStack stack, double mx, double my) {
		int b = bookmarkIndexAt(mx, my);
		// A drop outside the grid appends at the end.
		Session.moveBookmark(stack, b < 0 ? Session.bookmarks().size() : b);
		Mc.click();
	}

	public boolean mouseScrolled(double mx, double my, double delta) {
		if (!isOver(mx, my) || delta == 0) return false;
		// One row per notch whatever the delta; layout applies the upper bound.
		scroll = Math.max(0, scroll - (int) Math.signum(delta));
		return true;
	}
}
