/*
 * Keeps the item list panel: a search field with two icon buttons, a grid of cells filtered and
 * sorted from the index, and either a scrollbar or a page footer. layout sizes the grid from the
 * given rectangle and prefs, then calls refresh, which rebuilds the cell list only when the query,
 * sort, index generation, craftable filter, grouping or expansion state changed since the last
 * build. render, stackAt and the mouse handlers all read the same cells list and scroll offset,
 * and scroll counts rows, not cells. A click is split into press, drag and release: the press
 * records a cell, moving more than 4 pixels starts an item drag, and a release over the same cell
 * gives, expands, collapses or opens recipes.
 */
package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_8.client.Mc;
import io.github.garnonor.kei.v1_21_8.client.Session;
import io.github.garnonor.kei.v1_21_8.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_8.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_8.client.logic.Cheats;
import io.github.garnonor.kei.v1_21_8.client.logic.Craftable;
import io.github.garnonor.kei.v1_21_8.client.logic.Groups;
import io.github.garnonor.kei.v1_21_8.data.Entry;
import io.github.garnonor.kei.v1_21_8.data.Index;
import io.github.garnonor.kei.v1_21_8.data.ItemKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The item list: search box, the grid of items matching it, and the scrollbar or page
 * footer. {@link #refresh()} is what turns the {@link Index} into the {@link #cells}
 * actually drawn.
 */
public final class ItemPanel {
	public final SearchField search;
	private final List<IconButton> rightButtons = new ArrayList<>();

	/**
	 * Grid contents in display order. refresh replaces the whole list rather than editing it, so
	 * an index recorded at press time can exceed its size after a rebuild; the drag and release
	 * handlers check for that.
	 */
	private List<Cell> cells = new ArrayList<>();
	/**
	 * First visible row, not a cell index; a cell's list index is (scroll + row) * cols + column.
	 * In page mode the clamps in layout, turn and mouseScrolled keep it a multiple of rows.
	 */
	private int scroll;
	private boolean draggingThumb;

	/**
	 * Inputs of the last build; refresh returns early when all still match. builtQuery starts
	 * null, so query.equals(builtQuery) is false and the first refresh always builds.
	 */
	private int builtGeneration = -1, builtSort = -1, builtExpand = -1, builtCraftHash;
	private String builtQuery;
	private boolean builtCraft, builtGroups;
	/**
	 * Group id per entry, recomputed only when groupGeneration falls behind the session
	 * generation.
	 */
	private Map<Entry, String> groupOf = Map.of();
	private int groupGeneration = -1;
	/**
	 * Ids of expanded groups. expandVersion is bumped on every change so refresh can see a change
	 * without comparing sets.
	 */
	private final Set<String> expanded = new HashSet<>();
	private int expandVersion;

	/**
	 * craftHash mixes inventory counts with the index generation; nextCraftCheck is the earliest
	 * time in milliseconds for the next recount.
	 */
	private Set<ItemKey> craftable = Set.of();
	private int craftHash;
	private long nextCraftCheck;

	/** Press-then-release-over-the-same-cell decides the click. */
	private int pressIndex = -1, pressButton;
	private double pressX, pressY;

	public ItemPanel() {
		// Typing stores the text in prefs and jumps back to row 0, so a shorter result list is not
		// left scrolled past its end.
		search = new SearchField(text -> {
			Session.prefs().search = text;
			scroll = 0;
		});
		Prefs prefs = Session.prefs();
		// The saved query is restored only when rememberSearch is on.
		if (prefs.rememberSearch && prefs.search != null) search.setText(prefs.search, false);

		IconButton settings = new IconButton(20, 20,
				() -> IconButton.Icon.sprite(Ui.icon("settings"), 16, 16),
				() -> List.of(Component.translatable("kei.settings")),
				button -> Overlay.openSettings());

		// The icon follows prefs.side, and the click hides the list, drops search focus and saves
		// prefs.
		IconButton hide = new IconButton(20, 20,
				() -> IconButton.Icon.sprite(
						Ui.icon(Session.prefs().side == 1 ? "hide_left" : "hide_right"), 16, 16),
				() -> List.of(Component.translatable("kei.hide")),
				button -> {
					Session.prefs().listHidden = true;
					search.focus(false);
					Session.save();
				});

		rightButtons.add(settings);
		rightButtons.add(hide);
	}

	public int x, y, w, h;
	private int gridX, gridY, cols, rows, scrollX, footY;
	public boolean visible;

	public static final int PAD = 7;
	public static final int SCROLL_W = 14;
	private static final int FOOT_H = 20;
	private static final int CELL = 18;

	/**
	 * Width is capped both by prefs.columns and by the space: with 200 px, 14 px padding and a 16
	 * px bar, (200 - 14 - 16) / 18 gives 9 columns. Height 300 in scroll mode leaves 300 - 14 - 20
	 * - 4 = 262 px, so 14 rows. Below 3 columns or 2 rows the panel is hidden and the old
	 * positions are kept.
	 */
	public void layout(int x0, int y0, int x1, int y1, boolean alignRight) {
		int space = x1 - x0;
		int innerNeed = PAD * 2;
		boolean pages = Session.prefs().pages;
		int colW = CELL;
		// Scroll mode reserves 16 px for the 14 px scrollbar and its 2 px gap; page mode uses the
		// footer instead.
		int barSpace = pages ? 0 : 16;

		cols = Math.min(Session.prefs().columns, (space - innerNeed - barSpace) / colW);

		int searchH = 20;
		int footH = pages ? FOOT_H : 0;
		int rowSpace = y1 - y0 - PAD * 2 - searchH - 4 - footH;
		rows = rowSpace / colW;
		visible = cols >= 3 && rows >= 2;
		if (!visible) return;

		w = innerNeed + cols * colW + barSpace;
		h = PAD * 2 + searchH + 4 + rows * colW + footH;

		x = alignRight ? x1 - w : x0;
		y = y0;

		search.x = x + PAD;
		search.y = y + PAD;
		search.h = searchH;
		// Each right button takes 22 px (20 wide plus a 2 px gap) and is placed right after the
		// field.
		search.w = w - PAD * 2 - rightButtons.size() * 22;
		gridX = x + PAD;
		gridY = y + PAD + searchH + 4;
		scrollX = gridX + cols * colW + 2;
		footY = gridY + rows * colW + 3;

		int bx = search.x + search.w + 2;
		for (IconButton button : rightButtons) {
			button.x = bx;
			button.y = search.y;
			bx += button.w + 2;
		}

		// refresh must run before clamping, because maxScroll depends on how many cells there are.
		refresh();
		// Resizing keeps the page you were looking at.
		if (pages) scroll = (scroll / rows) * rows;
		// Example: rows 5 and scroll 7 snap to 5 in page mode, then the clamp catches a list that
		// shrank.
		scroll = Math.max(0, Math.min(scroll, maxScroll()));
	}

	/**
	 * Ceiling of total rows over rows per page, and never below 1, so an empty list still reads
	 * 1/1; 23 rows at 10 per page give 3.
	 */
	private int pageCount() {
		return Math.max(1, (totalRows() + rows - 1) / Math.max(1, rows));
	}

	private void turn(int pages) {
		// Moves by whole pages and clamps; the click sound plays only when the page actually
		// changes.
		int to = Math.max(0, Math.min(maxScroll(), scroll + pages * rows));
		if (to != scroll) {
			Mc.click();
			scroll = to;
		}
	}

	private int totalRows() {
		// Ceiling division; 25 cells in 9 columns give 3 rows. The max guards against dividing by
		// zero columns.
		return (cells.size() + cols - 1) / Math.max(1, cols);
	}

	private int maxScroll() {
		// In page mode this is the first row of the last page, so 3 pages of 10 rows give 20 and
		// the last page may be partly empty; in scroll mode the last row lines up with the bottom.
		if (Session.prefs().pages) return (pageCount() - 1) * rows;
		return Math.max(0, totalRows() - rows);
	}

	// Recounts the inventory at most every 250 ms and recomputes the craftable set
	// only when the counts (or the index) changed.
	private void updateCraftable(Index index) {
		LocalPlayer player = Mc.player();
		long now = System.currentTimeMillis();
		if (player == null || now < nextCraftCheck) return;
		nextCraftCheck = now + 250;
		Screen screen = Mc.screen();
		Map<Item, Integer> counts = Craftable.counts(player,
				screen instanceof AbstractContainerScreen<?> c ? c.getMenu() : null);
		// The generation is folded in so a rebuilt index recomputes the set even when the counts
		// are unchanged.
		int hash = counts.hashCode() * 31 + Session.generation();
		if (hash != craftHash) {
			craftHash = hash;
			craftable = Craftable.craftable(index, counts);
		}
	}

	private void refresh() {
		Index index = Session.index();
		Prefs prefs = Session.prefs();
		String query = search.text();
		boolean craft = prefs.craftableOnly;
		boolean groups = prefs.groups;
		// Counting the inventory is only needed when the craftable filter is on.
		if (craft) updateCraftable(index);
		int generation = Session.generation();

		// The craftable hash counts only while the filter is on, so inventory changes do not
		// rebuild an unfiltered list.
		if (generation == builtGeneration && query.equals(builtQuery) && prefs.sort == builtSort
				&& craft == builtCraft && groups == builtGroups
				&& expandVersion == builtExpand
				&& (!craft || craftHash == builtCraftHash)) return;

		builtGeneration = generation;
		builtQuery = query;
		builtSort = prefs.sort;
		builtCraft = craft;
		builtGroups = groups;
		builtExpand = expandVersion;
		builtCraftHash = craftHash;

		// One group id per entry, rebuilt only when the index itself is rebuilt.
		if (groupGeneration != generation) {
			groupOf = Groups.compute(index.entries);
			groupGeneration = generation;
			expanded.clear();
		}

		SearchQuery parsed = SearchQuery.parse(query);
		// Tooltips are computed lazily, only once a query searches tooltip text, and at most once
		// per entry because of the hasTooltip check.
		if (parsed.uses(SearchQuery.Kind.TOOLTIP)) {
			for (Entry entry : index.entries) {
				if (!entry.hasTooltip()) entry.computeTooltip(Mc.level(), Mc.player());
			}
		}

		List<Entry> hits = new ArrayList<>();
		for (Entry entry : index.entries) {
			if (craft && !craftable.contains(entry.key)) continue;
			if (!parsed.matches(entry)) continue;
			hits.add(entry);
		}
		Comparator<Entry> byOrder = Comparator.comparingInt(e -> e.order);
		// Sort 1 orders by name; sort 0 puts minecraft entries first (false sorts before true),
		// then mod name; both fall back to index order, and any other value keeps index order.
		if (prefs.sort == 1) hits.sort(Comparator.comparing(Entry::name).thenComparing(byOrder));
		else if (prefs.sort == 0) hits.sort(
				Comparator.comparing((Entry e) -> !e.modId.equals("minecraft"))
						.thenComparing(Entry::modName).thenComparing(byOrder));

		List<Cell> built = new ArrayList<>(hits.size());
		// Grouping only applies to the unfiltered list.
		if (groups && parsed.isEmpty() && !craft) {
			// Members are collected in sorted order, so the first member stands for its group.
			Map<String, List<Entry>> members = new LinkedHashMap<>();
			for (var entry : hits) {
				String g = groupOf.get(entry);
				if (g != null) members.computeIfAbsent(g, k -> new ArrayList<>()).add(entry);
			}

			// Each group is emitted once, where its first hit falls. An expanded group of 4 emits
			// 4 item cells and a close cell, 5 in all; a collapsed one emits a single group cell.
			Set<String> seen = new HashSet<>();
			for (var entry : hits) {
				String g = groupOf.get(entry);
				if (g == null) {
					built.add(new Cell(Kind.ITEM, entry, null, 1));
					continue;
				}
				if (!seen.add(g)) continue;

				List<Entry> m = members.get(g);
				if (expanded.contains(g)) {
					for (var member : m) built.add(new Cell(Kind.ITEM, member, g, m.size()));
					built.add(new Cell(Kind.CLOSE, m.get(0), g, m.size()));
				} else {
					built.add(new Cell(Kind.GROUP, m.get(0), g, m.size()));
				}
			}
		} else {
			for (var entry : hits) built.add(new Cell(Kind.ITEM, entry, null, 1));
		}
		cells = built;
		// The field is marked as not found only when a non-empty query has no hits.
		search.found = query.isEmpty() || !hits.isEmpty();
	}

	/**
	 * Example: with 9 columns and scroll 2, row 1 column 3 maps to (2 + 1) * 9 + 3 = 30. The
	 * result is -1 outside the grid or past the last cell.
	 */
	private int cellIndexAt(double mx, double my) {
		if (!Ui.inside(mx, my, gridX, gridY, cols * CELL, rows * CELL)) return -1;
		int c = (int) (mx - gridX) / CELL;
		int r = (int) (my - gridY) / CELL;
		int index = (scroll + r) * cols + c;
		return index < cells.size() ? index : -1;
	}

	/** The stack under the cursor, or empty if there is none. */
	public ItemStack stackAt(double mx, double my) {
		if (!visible) return ItemStack.EMPTY;
		int index = cellIndexAt(mx, my);
		// Close cells hold their group's first entry, but they stand for no item, so they report
		// empty.
		return index >= 0 && cells.get(index).kind != Kind.CLOSE
				? cells.get(index).entry.stack
				: ItemStack.EMPTY;
	}

	public boolean isOver(double mx, double my) {
		return visible && Ui.inside(mx, my, x, y, w, h);
	}

	public void render(Gfx g, int mx, int my) {
		if (!visible) return;
		Ui.window(g, x, y, w, h);
		// The warning icon sits inside the right end of the search field.
		boolean warn = Session.recipesMissing() && Session.ready();
		// Reserving 12 px keeps the typed text clear of the 9 px warning icon.
		search.reserveRight = warn ? 12 : 0;
		search.render(g, mx, my);
		int warnX = search.x + search.w - 13, warnY = search.y + (search.h - 9) / 2;
		if (warn) g.sprite(Ui.icon("warn"), warnX, warnY, 9, 9);
		boolean cheat = Session.cheating();
		int hovered = cellIndexAt(mx, my);

		Ui.slots(g, gridX, gridY, cols, rows);

		g.beginItems();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int sx = gridX + c * CELL, sy = gridY + r * CELL;
				int index = (scroll + r) * cols + c;
				// Positions past the end are skipped, leaving bare slots.
				if (index >= cells.size()) continue;

				Cell cell = cells.get(index);
				// When cheating, every filled cell gets a red tint; members and the close cell of
				// an expanded group get a blue one.
				if (cheat) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
				if (cell.group != null && cell.kind != Kind.GROUP) {
					g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x303070FF);
				}

				if (cell.kind == Kind.CLOSE) {
					g.sprite(Ui.icon("clear"), sx + 5, sy + 5, 9, 9);
					continue;
				}
				g.item(cell.entry.stack, sx + 1, sy + 1);
				if (cell.kind == Kind.GROUP) g.decorations(cell.entry.stack, sx + 1, sy + 1, "+");
			}
		}
		g.endItems();

		if (Session.prefs().pages) {
			int count = pageCount();
			// The clamp keeps the label in range if scroll is not on a page boundary.
			int page = Math.min(count - 1, scroll / Math.max(1, rows));
			String label = (page + 1) + "/" + count;
			int cx = x + w / 2;
			g.text(label, cx - g.width(label) / 2, footY + 5, Ui.LABEL, false);

			// Arrows show only when a page exists in that direction. Their boxes at cx - 30 and cx
			// + 18, 12 by 17, match the hit tests in mouseClicked.
			if (page > 0) {
				boolean hot = Ui.inside(mx, my, cx - 30, footY, 12, 17);
				g.sprite(hot ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, cx - 30, footY, 12, 17);
			}
			if (page < count - 1) {
				boolean hot = Ui.inside(mx, my, cx + 18, footY, 12, 17);
				g.sprite(hot ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, cx + 18, footY, 12, 17);
			}
		} else {
			int trackH = rows * CELL;
			Ui.sunken(g, scrollX, gridY, SCROLL_W, trackH);
			int max = maxScroll();
			// The thumb travels trackH - 2 - 15 px. With 10 rows that is 163, so scroll 5 of 10
			// puts it 81 px below the top.
			int thumbY = gridY + 1 + (max == 0 ? 0 : (int) ((trackH - 2 - 15) * ((double) scroll / max)));
			g.sprite(max == 0 ? Ui.SCROLLER_DISABLED : Ui.SCROLLER, scrollX + 1, thumbY, 12, 15);
		}

		for (IconButton button : rightButtons) button.render(g, mx, my);

		// Only one tooltip shows, in this order: hovered cell, search icon help, warning, then
		// buttons.
		if (hovered >= 0) {
			Cell cell = cells.get(hovered);
			// The row is relative to the view, so scroll is subtracted from the list row.
			int c = hovered % cols, r = hovered / cols - scroll;
			int sx = gridX + c * CELL, sy = gridY + r * CELL;
			g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
			if (cell.kind == Kind.CLOSE) {
				Tooltips.text(List.of(Component.translatable("kei.group.close")), mx, my);
			} else if (cell.kind == Kind.GROUP) {
				Tooltips.item(cell.entry.stack,
						List.of(Component.translatable("kei.group.more", cell.size - 1)
								.withStyle(net.minecraft.ChatFormatting.YELLOW)), mx, my);
			} else {
				Tooltips.item(cell.entry.stack, List.of(), mx, my);
			}
		} else if (search.isOverIcon(mx, my)) {
			Tooltips.text(List.of(
					Component.translatable("kei.search.help.title"),
					Component.translatable("kei.search.help.1").withStyle(net.minecraft.ChatFormatting.GRAY),
					Component.translatable("kei.search.help.2").withStyle(net.minecraft.ChatFormatting.GRAY),
					Component.translatable("kei.search.help.3").withStyle(net.minecraft.ChatFormatting.GRAY)
			), mx, my);
		} else if (warn && Ui.inside(mx, my, warnX, warnY, 9, 9)) {
			Tooltips.text(List.of(
					Component.translatable("kei.no_recipes"),
					Component.translatable("kei.no_recipes.hint").withStyle(ChatFormatting.GRAY)
			), mx, my);
		} else {
			for (IconButton button : rightButtons) {
				if (button.isOver(mx, my)) Tooltips.text(button.tooltip(), mx, my);
			}
		}
	}

	public boolean mouseClicked(double mx, double my, int button, Screen screen) {
		// A click outside the panel drops search focus and is passed on.
		if (!isOver(mx, my)) {
			search.focus(false);
			return false;
		}

		// When Cheats.deleteCarried returns true for the open container's menu, the click ends
		// there.
		if (screen instanceof AbstractContainerScreen<?> container && Cheats.deleteCarried(container.getMenu())) {
			return true;
		}
		if (search.mouseClicked(mx, my, button)) return true;
		for (IconButton b : rightButtons) {
			if (b.click(mx, my, button)) return true;
		}

		if (Session.prefs().pages) {
			int cx = x + w / 2;
			// Buttons 0 and 1 turn pages.
			if (button <= 1 && Ui.inside(mx, my, cx - 30, footY, 12, 17)) {
				turn(-1);
				return true;
			}
			if (button <= 1 && Ui.inside(mx, my, cx + 18, footY, 12, 17)) {
				turn(1);
				return true;
			}
		} else if (Ui.inside(mx, my, scrollX, gridY, SCROLL_W, rows * CELL)) {
			draggingThumb = true;
			dragThumb(my);
			return true;
		}

		int index = cellIndexAt(mx, my);
		if (index >= 0) {
			// Middle-click gives a full stack when cheating, except on the close cell.
			if (button == 2 && Session.cheating() && cells.get(index).kind != Kind.CLOSE) {
				ItemStack stack = cells.get(index).entry.stack;
				Cheats.give(stack, stack.getMaxStackSize());
				return true;
			}

			// Nothing happens yet; the release decides, so a press can still become a drag.
			pressIndex = index;
			pressButton = button;
			pressX = mx;
			pressY = my;
		}
		// Clicks inside the panel are always consumed, even on an empty slot.
		return true;
	}

	private void dragThumb(double my) {
		int trackH = rows * CELL - 2 - 15;
		// Centres the thumb on the cursor.
		double t = (my - gridY - 1 - 7.5) / Math.max(1, trackH);
		scroll = (int) Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
	}

	public boolean mouseDragged(double mx, double my, int button) {
		if (draggingThumb) {
			dragThumb(my);
			return true;
		}
		// Moving more than 4 px (x and y distance added) turns the press into a drag, after
		// checking that a rebuild has not dropped the cell.
		if (pressIndex >= 0 && pressIndex < cells.size() && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
			Cell cell = cells.get(pressIndex);
			// A close button is not a movable item.
			pressIndex = -1;
			if (cell.kind != Kind.CLOSE) Overlay.beginDrag(cell.entry.stack, null);
			return true;
		}
		// While a press is pending, drag events stay consumed.
		return pressIndex >= 0;
	}

	public boolean mouseReleased(double mx, double my, int button) {
		if (draggingThumb) {
			draggingThumb = false;
			return true;
		}
		if (pressIndex < 0) return false;

		int index = cellIndexAt(mx, my);
		int pressed = pressIndex;
		pressIndex = -1;
		// A release over another cell, or over a cell list that shrank, cancels the press.
		if (index != pressed || pressed >= cells.size()) return true;

		Cell cell = cells.get(pressed);
		switch (cell.kind) {
			case CLOSE -> {
				Mc.click();
				expanded.remove(cell.group);
				// Bumping the version makes the next refresh rebuild without this group expanded.
				expandVersion++;
			}
			case GROUP -> {
				// When cheating, the group's shown item is given instead of expanding.
				if (Session.cheating()) give(cell.entry.stack, pressButton);
				else {
					Mc.click();
					expanded.add(cell.group);
					expandVersion++;
				}
			}
			case ITEM -> {
				if (Session.cheating()) give(cell.entry.stack, pressButton);
				else if (Session.prefs().clickOpens) {
					// Button 1 opens uses and any other button opens recipes, only when clickOpens
					// is set.
					if (pressButton == 1) Overlay.showUses(cell.entry.stack);
					else Overlay.showRecipes(cell.entry.stack);
				}
			}
		}
		return true;
	}

	private static void give(ItemStack stack, int button) {
		// Button 1 gives one item and any other button gives a full stack.
		Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
	}

	/**
	 * signum makes any wheel delta a single step.
	 */
	public boolean mouseScrolled(double mx, double my, double delta) {
		if (!isOver(mx, my) || delta == 0) return false;
		if (Session.prefs().pages) {
			// Scrolling turns a whole page; up goes back a page.
			scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * rows));
			return true;
		}
		// Plain scrolling steps a row; with shift it steps almost a whole view.
		int step = Mc.shift() ? Math.max(1, rows - 1) : 1;
		scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * step));
		return true;
	}

	/**
	 * Counts rows, not cells.
	 */
	public int firstRow() {
		return scroll;
	}

	public int rowsShown() {
		return rows;
	}

	public void setSearch(String text) {
		search.setText(text, true);
		search.focus(false);
		scroll = 0;
	}

	public int resultCount() {
		return cells.size();
	}

	/** The centre of the visible cell {@code index}, counted from the top left. */
	public int[] cellCenter(int index) {
		// The index counts visible slots, so it ignores scroll; the result is null when hidden or
		// beyond the grid.
		if (!visible || index < 0 || index >= rows * cols) return null;
		return new int[]{gridX + (index % cols) * CELL + CELL / 2,
				gridY + (index / cols) * CELL + CELL / 2};
	}

	/**
	 * The stack in visible cell {@code index}, or empty if the cell holds nothing.
	 */
	public ItemStack cellStack(int index) {
		// Adds the scrolled-past cells to the visible index, so 0 is the top-left shown cell.
		int i = scroll * cols + index;
		return i >= 0 && i < cells.size() ? cells.get(i).entry.stack : ItemStack.EMPTY;
	}

	/**
	 * What a grid cell shows: an item, a collapsed group, or the button that closes an
	 * expanded group.
	 */
	enum Kind { ITEM, GROUP, CLOSE }

	/**
	 * group is null for ungrouped items, and size is the member count (1 for plain items); group
	 * tooltips show size - 1 more.
	 */
	record Cell(Kind kind, Entry entry, String group, int size) {}
}
