/*
 * Shows the index entries as a grid of item cells next to a screen, filtered by the search text
 * and sorted by preference, and handles clicks, drags, the wheel and paging over it. layout sizes
 * the window from the screen margins and then calls refresh, which rebuilds the cell list only
 * when one of its cached inputs changed. render, the mouse handlers and the public accessors all
 * read that cell list together with scroll, which counts rows rather than cells. A press on a cell
 * is stored and settled on release (expand or collapse a group, give the item in cheat mode, or
 * open recipes or uses), unless the pointer moves far enough first, which starts an item drag
 * instead. With grouping on, members of a group collapse into one cell until the group is
 * expanded.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_2.client.logic.Cheats;
import io.github.garnonor.kei.v26_2.client.logic.Craftable;
import io.github.garnonor.kei.v26_2.client.logic.Groups;
import io.github.garnonor.kei.v26_2.data.Entry;
import io.github.garnonor.kei.v26_2.data.Index;
import io.github.garnonor.kei.v26_2.data.ItemKey;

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

/** The item grid plus the search box, scrollbar and the settings and hide buttons. */
public final class ItemPanel {
    public static final int PAD = 7;
    public static final int SCROLL_W = 14;
    private static final int FOOT_H = 20; // enough height to hold the pagination arrows

    /** Screen geometry; {@code visible} is cleared when there is too little room. */
    public boolean visible;
    /**
     * Window bounds in pixels, set by layout only when the grid fits; while visible is false they
     * keep their old values.
     */
    public int x, y, w, h;
    private int gridX, gridY;
    private int cols, rows;
    /**
     * Left edge of the scrollbar track, two pixels right of the last column.
     */
    private int scrollX;
    /**
     * Top of the pagination row, used only in page mode.
     */
    private int footY;

    // What a grid cell holds: an item, an expandable group, or the close button.
    enum Kind {
        ITEM, GROUP, CLOSE
    }

    /**
     * For GROUP and CLOSE cells, entry is the group's first member in the current sort order;
     * group is null for ungrouped items; size is the member count, or 1 when the cell holds no
     * group.
     */
    record Cell(Kind kind, Entry entry, String group, int size) {
    }

    /**
     * Typing stores the text in the preferences and jumps back to the first row; the cell list is
     * rebuilt later by refresh, which sees that the text differs from builtQuery.
     */
    public final SearchField search = new SearchField(t -> {
        Session.prefs().search = t;
        scroll = 0;
    });
    private final List<IconButton> rightButtons = new ArrayList<>();

    // Result cache: recompute only when the index, the query, the sort, the grouping, the expanded
    // groups or the craftable set change.
    private List<Cell> cells = new ArrayList<>();
    /**
     * First visible row, not a cell index; in page mode it is kept on a multiple of rows.
     */
    private int scroll;
    private boolean draggingThumb;
    /**
     * builtQuery starts null, so query.equals(builtQuery) fails and the first refresh always
     * rebuilds.
     */
    private int builtGeneration = -1;
    private String builtQuery;
    private int builtSort = -1;
    private boolean builtCraft;
    private boolean builtGroups;
    /**
     * Starts at -1 while expandVersion starts at 0, so the two never match before the first build.
     */
    private int builtExpand = -1;
    /**
     * Only compared when the craftable filter is on, so count changes do not rebuild an unfiltered
     * list.
     */
    private int builtCraftHash;

    // Group of each entry, collapsed into one cell when grouping is on.
    private Map<Entry, String> groupOf = Map.of();
    /**
     * The index generation groupOf was computed for; a different generation forces Groups.compute
     * again.
     */
    private int groupGeneration = -1;
    private final Set<String> expanded = new HashSet<>();
    /**
     * Bumped on each expand or collapse so refresh notices the change without comparing the
     * expanded set itself.
     */
    private int expandVersion;

    // Craftable set, rechecked at most every 250 ms.
    private Set<ItemKey> craftable = Set.of();
    private int craftHash;
    /**
     * Wall-clock millisecond time before which updateCraftable returns without doing anything.
     */
    private long nextCraftCheck;

    /**
     * Absolute cell index of the pending press, or -1; pressX and pressY are its start point, used
     * for the drag threshold.
     */
    private int pressIndex = -1;
    private int pressButton;
    private double pressX, pressY;

    public ItemPanel() {
        Prefs p = Session.prefs();
        // The saved query is restored only when rememberSearch is on.
        if (p.rememberSearch && p.search != null) search.setText(p.search, false);

        IconButton settings = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(Ui.icon("settings"), 16, 16),
                () -> List.of(Component.translatable("kei.settings")), b -> Overlay.openSettings());
        IconButton hide = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(Ui.icon(Session.prefs().side == 1 ? "hide_left" : "hide_right"), 16, 16),
                () -> List.of(Component.translatable("kei.hide")), b -> {
                    // Hiding the list also takes focus from the search field and saves the
                    // preferences at once.
                    Session.prefs().listHidden = true;
                    search.focus(false);
                    Session.save();
                });
        // Insertion order is the left-to-right order in which layout places the buttons after the
        // search field.
        rightButtons.add(settings);
        rightButtons.add(hide);
    }

    /** Recompute the geometry and results for the given screen margins. */
    public void layout(int left, int top, int right, int bottom, boolean anchorRight) {
        int width = right - left;
        boolean pages = Session.prefs().pages;
        // The scrollbar track and its 2-pixel gap take width only in scroll mode.
        int scrollW = pages ? 0 : SCROLL_W + 2;
        // Columns are capped by the preference and by how many 18-pixel slots fit. Example: width
        // 200 in scroll mode gives (200 - 14 - 16) / 18 = 9, so a preference of 12 yields 9
        // columns.
        cols = Math.min(Session.prefs().columns, (width - 2 * PAD - scrollW) / 18);

        int barH = 20;
        int footH = pages ? FOOT_H : 0;
        // Height left after padding, the 20-pixel search bar, a 4-pixel gap and the footer, in
        // 18-pixel rows. Example: 300 pixels in page mode gives (300 - 14 - 20 - 4 - 20) / 18 = 13
        // rows.
        rows = (bottom - top - 2 * PAD - barH - 4 - footH) / 18;
        // Below 3 columns or 2 rows the panel hides itself and returns before the geometry or the
        // results are updated.
        visible = cols >= 3 && rows >= 2;
        if (!visible) return;

        w = 2 * PAD + cols * 18 + scrollW;
        h = 2 * PAD + barH + 4 + rows * 18 + footH;
        // The width is shrunk to fit whole cells, so an anchored-right panel hugs the right margin
        // and leaves the spare room on its left.
        x = anchorRight ? right - w : left;
        y = top;

        search.x = x + PAD;
        search.y = y + PAD;
        search.h = barH;
        // Each right-hand button takes 22 pixels of the bar: its 20-pixel width plus a 2-pixel
        // gap.
        search.w = w - 2 * PAD - rightButtons.size() * 22;
        gridX = x + PAD;
        gridY = y + PAD + barH + 4;
        scrollX = gridX + cols * 18 + 2;
        footY = gridY + rows * 18 + PAD / 2;

        int rx = search.x + search.w + 2;
        for (IconButton b : rightButtons) {
            b.x = rx;
            b.y = search.y;
            rx += b.w + 2;
        }
        // Must run before the clamp below, because maxScroll depends on the number of cells.
        refresh();
        // Snaps to the start of the page holding the old first row. Example: scroll 20 with rows
        // shrinking to 8 gives 20 / 8 * 8 = 16.
        if (pages) scroll = scroll / rows * rows; // keep the page start when the grid is resized
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    private int pageCount() {
        // Ceiling division with at least one page even for an empty result; max(1, rows) avoids
        // dividing by zero before layout has set rows. Example: 25 rows of results with 8 visible
        // rows give 4 pages.
        return Math.max(1, (totalRows() + rows - 1) / Math.max(1, rows));
    }

    private void turn(int pages) {
        // Moves by whole pages, clamped to the valid range; the click sound plays only when the
        // position actually changes.
        int to = Math.max(0, Math.min(maxScroll(), scroll + pages * rows));
        if (to == scroll) return;
        Mc.click();
        scroll = to;
    }

    private int totalRows() {
        // Ceiling division of cells by columns. Example: 37 cells in 9 columns need (37 + 8) / 9 =
        // 5 rows.
        return (cells.size() + cols - 1) / Math.max(1, cols);
    }

    private int maxScroll() {
        // In page mode the limit is the start of the last page, which may be partly empty; in
        // scroll mode it puts the last row at the bottom. Example: 25 rows with 8 visible allow 24
        // as a page start but 17 when scrolling.
        if (Session.prefs().pages) return (pageCount() - 1) * rows;
        return Math.max(0, totalRows() - rows);
    }

    // Checked at most every 250 ms; the craftable set is only recomputed when the item counts
    // or the index generation change.
    private void updateCraftable(Index index) {
        LocalPlayer player = Mc.player();
        long now = System.currentTimeMillis();
        // With no player the previous craftable set stays in place.
        if (player == null || now < nextCraftCheck) return;
        // The next check is scheduled before any work, so even a check that finds no change waits
        // another 250 ms.
        nextCraftCheck = now + 250;
        Screen screen = Mc.screen();
        // When a container screen is open, its menu is passed along with the player; otherwise
        // null is passed.
        Map<Item, Integer> counts = Craftable.counts(player,
                screen instanceof AbstractContainerScreen<?> c ? c.getMenu() : null);
        // Folding in the generation makes an index reload change the hash even when the item
        // counts stay the same.
        int hash = counts.hashCode() * 31 + Session.generation();
        // craftHash is also part of refresh's cache key, so an unchanged hash means no rebuild
        // either.
        if (hash == craftHash) return;
        craftHash = hash;
        craftable = Craftable.craftable(index, counts);
    }

    private void refresh() {
        Index index = Session.index();
        Prefs p = Session.prefs();
        String query = search.text();
        boolean craftOnly = p.craftableOnly;
        boolean groups = p.groups;
        // Runs before the cache check so that craftHash is current when it is compared.
        if (craftOnly) updateCraftable(index);
        int gen = Session.generation();
        if (gen == builtGeneration && query.equals(builtQuery) && p.sort == builtSort
                && craftOnly == builtCraft && groups == builtGroups && expandVersion == builtExpand
                && (!craftOnly || craftHash == builtCraftHash)) return;
        builtGeneration = gen;
        builtQuery = query;
        builtSort = p.sort;
        builtCraft = craftOnly;
        builtGroups = groups;
        builtExpand = expandVersion;
        builtCraftHash = craftHash;

        // Groups are recomputed once per generation, even while grouping is off, and expansions
        // are dropped because they name groups of the older index.
        if (groupGeneration != gen) {
            groupOf = Groups.compute(index.entries);
            groupGeneration = gen;
            expanded.clear();
        }

        SearchQuery parsed = SearchQuery.parse(query);
        // Tooltips are computed only when the query searches them, and only for entries that do
        // not have one yet.
        if (parsed.uses(SearchQuery.Kind.TOOLTIP)) {
            for (Entry e : index.entries)
                if (!e.hasTooltip()) e.computeTooltip(Mc.level(), Mc.player());
        }

        List<Entry> list = new ArrayList<>();
        for (Entry e : index.entries) {
            // The craftable filter is applied before the query, so filtered-out entries are never
            // matched.
            if (craftOnly && !craftable.contains(e.key)) continue;
            if (parsed.matches(e)) list.add(e);
        }
        // The index order is the final tiebreaker in both sorts.
        Comparator<Entry> byOrder = Comparator.comparingInt(e -> e.order);
        // Sort 1 is by name; sort 0 puts minecraft entries first (false orders before true) and
        // then orders by mod name; any other value keeps the index order.
        if (p.sort == 1) list.sort(Comparator.comparing(Entry::name).thenComparing(byOrder));
        else if (p.sort == 0) {
            list.sort(Comparator.comparing((Entry e) -> !e.modId.equals("minecraft"))
                    .thenComparing(Entry::modName).thenComparing(byOrder));
        }

        List<Cell> out = new ArrayList<>(list.size());
        // Grouping applies only with an empty query and the craftable filter off, so search and
        // craftable results always list single items.
        if (groups && parsed.isEmpty() && !craftOnly) {
            // Insertion order follows the sorted list, so each member list is sorted too and its
            // first element is the group's first member.
            Map<String, List<Entry>> members = new LinkedHashMap<>();
            for (Entry e : list) {
                String g = groupOf.get(e);
                if (g != null) members.computeIfAbsent(g, k -> new ArrayList<>()).add(e);
            }
            Set<String> done = new java.util.HashSet<>();
            for (Entry e : list) {
                String g = groupOf.get(e);
                if (g == null) {
                    out.add(new Cell(Kind.ITEM, e, null, 1));
                    continue;
                }
                // Only a group's first occurrence emits cells, so the group sits where its first
                // sorted member would have been.
                if (!done.add(g)) continue;
                List<Entry> m = members.get(g);
                if (expanded.contains(g)) {
                    // An expanded group shows every member and then a close cell; a group of 3
                    // thus takes 4 cells.
                    for (Entry member : m) out.add(new Cell(Kind.ITEM, member, g, m.size()));
                    out.add(new Cell(Kind.CLOSE, m.get(0), g, m.size()));
                } else {
                    out.add(new Cell(Kind.GROUP, m.get(0), g, m.size()));
                }
            }
        } else {
            for (Entry e : list) out.add(new Cell(Kind.ITEM, e, null, 1));
        }
        cells = out;
        // found turns false only for a non-empty query with no matches; it counts matched entries,
        // not cells after grouping.
        search.found = query.isEmpty() || !list.isEmpty();
    }

    /** Index of the grid cell (including the scroll offset) under the pointer, or -1. */
    private int cellIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, gridX, gridY, cols * 18, rows * 18)) return -1;
        int c = (int) (mx - gridX) / 18;
        int r = (int) (my - gridY) / 18;
        // Example: with scroll 2 and 9 columns, a pointer in visible row 1, column 3 gives (2 + 1)
        // * 9 + 3 = 30.
        int i = (scroll + r) * cols + c;
        return i < cells.size() ? i : -1;
    }

    /** Stack under the pointer; empty over close cells. */
    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int i = cellIndexAt(mx, my);
        return i < 0 || cells.get(i).kind == Kind.CLOSE ? ItemStack.EMPTY : cells.get(i).entry.stack;
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    public void render(Gfx g, int mx, int my) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);

        // Room is reserved at the right of the search box for the missing-recipes warning.
        boolean missing = Session.recipesMissing() && Session.ready();
        search.reserveRight = missing ? 12 : 0;
        search.render(g, mx, my);
        // The 9-pixel warning icon sits inside the 12 pixels reserved at the field's right end,
        // centred vertically.
        int warnX = search.x + search.w - 13;
        int warnY = search.y + (search.h - 9) / 2;
        if (missing) g.sprite(Ui.icon("warn"), warnX, warnY, 9, 9);

        boolean cheat = Session.cheating();
        int hovered = cellIndexAt(mx, my);
        Ui.slots(g, gridX, gridY, cols, rows);
        g.beginItems();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int cx = gridX + c * 18, cy = gridY + r * 18;
                // The same index formula as cellIndexAt, so a drawn cell and its hit test always
                // agree.
                int i = (scroll + r) * cols + c;
                if (i >= cells.size()) continue;
                Cell cell = cells.get(i);
                // Tint every filled cell while cheat mode is on.
                if (cheat) g.fill(cx + 1, cy + 1, cx + 17, cy + 17, 0x40FF3020);
                // Subtle tint on the cells of an expanded group.
                if (cell.group != null && cell.kind != Kind.GROUP)
                    g.fill(cx + 1, cy + 1, cx + 17, cy + 17, 0x303070FF);
                if (cell.kind == Kind.CLOSE) {
                    g.sprite(Ui.icon("clear"), cx + 5, cy + 5, 9, 9);
                } else {
                    g.item(cell.entry.stack, cx + 1, cy + 1);
                    // A collapsed group is drawn as its first member with a "+" decoration.
                    if (cell.kind == Kind.GROUP) g.decorations(cell.entry.stack, cx + 1, cy + 1, "+");
                }
            }
        }
        g.endItems();

        if (Session.prefs().pages) {
            int totalPages = pageCount();
            // The page shown is derived from scroll and clamped to the last page.
            int page = Math.min(totalPages - 1, scroll / Math.max(1, rows));
            String label = (page + 1) + "/" + totalPages;
            int mid = x + w / 2;
            g.text(label, mid - g.width(label) / 2, footY + 5, Ui.LABEL, false);
            // Arrows are drawn only when a move that way is possible; mouseClicked tests the same
            // rectangles, and turn does nothing at the ends.
            if (page > 0) {
                boolean over = Ui.inside(mx, my, mid - 30, footY, 12, 17);
                g.sprite(over ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, mid - 30, footY, 12, 17);
            }
            if (page < totalPages - 1) {
                boolean over = Ui.inside(mx, my, mid + 18, footY, 12, 17);
                g.sprite(over ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, mid + 18, footY, 12, 17);
            }
        } else {
            int trackH = rows * 18;
            Ui.sunken(g, scrollX, gridY, SCROLL_W, trackH);
            int max = maxScroll();
            // The 15-pixel thumb travels over the track minus its 2-pixel border. Example: 10 rows
            // give 180 - 2 - 15 = 163 pixels, so scroll 5 of max 10 puts the thumb 81 pixels down.
            int thumbY = gridY + 1 + (max == 0 ? 0 : (int) ((trackH - 2 - 15) * ((double) scroll / max)));
            g.sprite(max == 0 ? Ui.SCROLLER_DISABLED : Ui.SCROLLER, scrollX + 1, thumbY, 12, 15);
        }

        for (IconButton b : rightButtons) b.render(g, mx, my);

        // Tooltip priority is the hovered cell, then the search icon, then the warning, then the
        // buttons; only one tooltip is shown.
        if (hovered >= 0) {
            Cell cell = cells.get(hovered);
            int c = hovered % cols;
            // Turns the absolute index back into a visible row so the highlight lands on the
            // screen cell.
            int r = hovered / cols - scroll;
            int cx = gridX + c * 18, cy = gridY + r * 18;
            g.overlay(cx + 1, cy + 1, cx + 17, cy + 17, 0x80FFFFFF);
            if (cell.kind == Kind.CLOSE) {
                Tooltips.text(List.of(Component.translatable("kei.group.close")), mx, my);
            } else if (cell.kind == Kind.GROUP) {
                // The yellow line counts the other members of the group, hence size - 1.
                Tooltips.item(cell.entry.stack, List.of(Component.translatable(
                        "kei.group.more", cell.size - 1).withStyle(ChatFormatting.YELLOW)), mx, my);
            } else {
                Tooltips.item(cell.entry.stack, List.of(), mx, my);
            }
        } else if (search.isOverIcon(mx, my)) {
            Tooltips.text(List.of(
                    Component.translatable("kei.search.help.title"),
                    Component.translatable("kei.search.help.1").withStyle(ChatFormatting.GRAY),
                    Component.translatable("kei.search.help.2").withStyle(ChatFormatting.GRAY),
                    Component.translatable("kei.search.help.3").withStyle(ChatFormatting.GRAY)), mx, my);
        } else if (missing && Ui.inside(mx, my, warnX, warnY, 9, 9)) {
            Tooltips.text(List.of(Component.translatable("kei.no_recipes"),
                    Component.translatable("kei.no_recipes.hint").withStyle(ChatFormatting.GRAY)), mx, my);
        } else {
            for (IconButton b : rightButtons)
                if (b.isOver(mx, my)) Tooltips.text(b.tooltip(), mx, my);
        }
    }

    public boolean mouseClicked(double mx, double my, int button, Screen screen) {
        // A click outside drops search focus and returns false so the screen can handle the click.
        if (!isOver(mx, my)) {
            search.focus(false);
            return false;
        }
        // Creative trash: a filled cursor dropped anywhere over the panel is deleted.
        if (screen instanceof AbstractContainerScreen<?> ac && Cheats.deleteCarried(ac.getMenu())) return true;
        // Handlers are tried in order: search field, buttons, paging arrows or scrollbar, then the
        // grid; the first to accept the click ends it.
        if (search.mouseClicked(mx, my, button)) return true;
        for (IconButton b : rightButtons) if (b.click(mx, my, button)) return true;
        if (Session.prefs().pages) {
            int mid = x + w / 2;
            // Only left and right buttons turn pages.
            if (button <= 1 && Ui.inside(mx, my, mid - 30, footY, 12, 17)) {
                turn(-1);
                return true;
            }
            if (button <= 1 && Ui.inside(mx, my, mid + 18, footY, 12, 17)) {
                turn(1);
                return true;
            }
        } else if (Ui.inside(mx, my, scrollX, gridY, SCROLL_W, rows * 18)) {
            // The thumb jumps to the pointer at once, and draggingThumb keeps mouseDragged moving
            // it until the release.
            draggingThumb = true;
            dragThumb(my);
            return true;
        }

        int i = cellIndexAt(mx, my);
        if (i >= 0) {
            // A middle click in cheat mode gives a full stack straight away, without waiting for
            // the release.
            if (button == 2 && Session.cheating() && cells.get(i).kind != Kind.CLOSE) {
                ItemStack stack = cells.get(i).entry.stack;
                Cheats.give(stack, stack.getMaxStackSize());
                return true;
            }
            // Other presses are only recorded here; mouseReleased or mouseDragged decides what
            // they do.
            pressIndex = i;
            pressButton = button;
            pressX = mx;
            pressY = my;
        }
        // Every click over the panel is consumed, even on empty space, so it does not reach the
        // slots underneath.
        return true;
    }

    private void dragThumb(double my) {
        int trackH = rows * 18 - 2 - 15;
        // Subtracting the border and half the thumb height keeps the pointer on the thumb's
        // centre. Example: track 163 pixels and the pointer at gridY + 90 give t = 81.5 / 163 =
        // 0.5, so scroll becomes half of maxScroll.
        double t = (my - gridY - 1 - 7.5) / Math.max(1, trackH);
        scroll = (int) Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
    }

    /** Moving a pressed cell far enough starts dragging its item. */
    public boolean mouseDragged(double mx, double my, int button) {
        if (draggingThumb) {
            dragThumb(my);
            return true;
        }
        // The threshold is a Manhattan distance of more than 4 pixels from the press point.
        if (pressIndex >= 0 && pressIndex < cells.size()
                && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            Cell cell = cells.get(pressIndex);
            // Cleared before starting the drag so the release is not also handled as a click.
            pressIndex = -1;
            if (cell.kind != Kind.CLOSE) Overlay.beginDrag(cell.entry.stack, null);
            return true;
        }
        // A press still under the threshold keeps consuming drag events.
        return pressIndex >= 0;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (draggingThumb) {
            draggingThumb = false;
            return true;
        }
        if (pressIndex < 0) return false;
        int i = cellIndexAt(mx, my); // clicked the same (possibly scrolled) cell
        int pressed = pressIndex;
        pressIndex = -1;
        // Releasing over another cell, or after the list shrank below the pressed index, cancels
        // the click.
        if (i != pressed || pressed >= cells.size()) return true;
        Cell cell = cells.get(pressed);
        switch (cell.kind) {
            case GROUP -> {
                // In cheat mode a group cell gives its first member rather than expanding.
                if (Session.cheating()) give(cell.entry.stack, pressButton);
                else {
                    Mc.click();
                    expanded.add(cell.group);
                    // The bump makes the next refresh rebuild the cells with the group opened.
                    expandVersion++;
                }
            }
            case CLOSE -> {
                Mc.click();
                expanded.remove(cell.group);
                expandVersion++;
            }
            default -> {
                // Cheat mode gives the item; otherwise, with clickOpens on, a right click shows
                // uses and any other button shows recipes.
                if (Session.cheating()) give(cell.entry.stack, pressButton);
                else if (!Session.prefs().clickOpens) { /* clicks do not open recipes */ }
                else if (pressButton == 1) Overlay.showUses(cell.entry.stack);
                else Overlay.showRecipes(cell.entry.stack);
            }
        }
        return true;
    }

    private static void give(ItemStack base, int button) {
        // A right click gives one item; any other button gives a full stack.
        Cheats.give(base, button == 1 ? 1 : base.getMaxStackSize());
    }

    public boolean mouseScrolled(double mx, double my, double scrollY) {
        if (!isOver(mx, my) || scrollY == 0) return false;
        if (Session.prefs().pages) {
            // In page mode each wheel event moves one page whatever its size; a positive scrollY
            // moves toward the top.
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY) * rows));
            return true;
        }
        int step = Mc.shift() ? Math.max(1, rows - 1) : 1; // Shift pages the grid
        // Only the sign of scrollY counts, so each event moves one row, or one page less one row
        // with Shift.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY) * step));
        return true;
    }

    /** First visible row and the number of rows shown. */
    public int firstRow() { return scroll; }
    /**
     * Number of visible grid rows as set by the last layout that fit.
     */
    public int rowsShown() { return rows; }

    /** Set the search text from outside, unfocus the field and scroll back to the top. */
    public void setSearch(String text) {
        // Unlike typing, this also takes focus from the field, and passes true where the
        // constructor passes false.
        search.setText(text, true);
        search.focus(false);
        scroll = 0;
    }

    /** Number of cells in the current result. */
    public int resultCount() { return cells.size(); }

    /** Screen center of a reading-order cell inside the current view, or null when offscreen. */
    public int[] cellCenter(int index) {
        // The index counts cells within the visible grid, not in the whole result, and is not
        // checked against the number of cells.
        if (!visible || index < 0 || index >= rows * cols) return null;
        return new int[]{gridX + (index % cols) * 18 + 9, gridY + (index / cols) * 18 + 9};
    }

    /** Stack of a cell addressed by its index inside the current view. */
    public ItemStack cellStack(int index) {
        // The view index is offset by the first visible row; unlike stackAt, a close cell here
        // yields its group's first member.
        int i = scroll * cols + index;
        return i >= 0 && i < cells.size() ? cells.get(i).entry.stack : ItemStack.EMPTY;
    }
}
