/*
 * Builds, draws and handles mouse input for a grid of item entries, with a search field and two
 * icon buttons above it. layout sizes the panel from the space it is given and calls refresh,
 * which rebuilds the cell list only when one of its inputs has changed since the last build. Those
 * inputs are the index generation, the query, the sort, the two filter flags, the expansion
 * version and the craftable hash. render, stackAt and the mouse handlers all read the same cells
 * list through scroll, which counts rows rather than cells. A click on a cell is only recorded as
 * a press in mouseClicked. That press is settled either by mouseDragged, which starts a drag, or
 * by mouseReleased, which opens, gives or toggles a group, so one gesture needs those calls in
 * that order.
 */
package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.Session;
import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_1_2.client.logic.Cheats;
import io.github.garnonor.kei.v26_1_2.client.logic.Craftable;
import io.github.garnonor.kei.v26_1_2.client.logic.Groups;
import io.github.garnonor.kei.v26_1_2.data.Entry;
import io.github.garnonor.kei.v26_1_2.data.Index;
import io.github.garnonor.kei.v26_1_2.data.ItemKey;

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

/** The item grid panel: search bar, settings and hide buttons, and the
 * scrolling or paged grid. */
public final class ItemPanel {
    /**
     * PAD is the margin in pixels kept on every side inside the panel window, and SCROLL_W is the
     * width of the scroll track drawn right of the grid.
     */
    public static final int PAD = 7;
    public static final int SCROLL_W = 14;
    private static final int SEARCH_H = 20;

    public boolean visible;
    public int x, y, w, h;

    /**
     * Set by layout: gridX and gridY are the top-left of the first 18-pixel slot, and cols and
     * rows count the slots shown.
     */
    private int gridX, gridY, cols, rows;
    private int scrollX;

    /**
     * Typing stores the text in prefs and jumps to the top row; the cells themselves are only
     * rebuilt on the next layout call.
     */
    public final SearchField search = new SearchField(text -> {
        Session.prefs().search = text;
        scroll = 0;
    });
    private final List<IconButton> rightButtons = new ArrayList<>();

    private List<Cell> cells = new ArrayList<>();
    /**
     * Index of the first visible row, not of a cell: the cell at grid row r and column c is
     * (scroll + r) * cols + c. In page mode layout snaps it to a multiple of rows.
     */
    private int scroll;
    private boolean draggingThumb;
    /**
     * Snapshot of the inputs used by the last refresh; the -1 and null starting values can never
     * match, so the first refresh always builds.
     */
    private int builtGeneration = -1;
    private String builtQuery;
    private int builtSort = -1;
    private boolean builtCraft;
    private boolean builtGroups;
    private int builtExpand = -1;
    private int builtCraftHash;

    /**
     * Maps each entry to its group name; it is recomputed only when the session generation differs
     * from groupGeneration.
     */
    private Map<Entry, String> groupOf = Map.of();
    private int groupGeneration = -1;
    /**
     * Names of the groups shown open. expandVersion is bumped on every change because refresh
     * compares the version, not the set.
     */
    private final Set<String> expanded = new HashSet<>();
    private int expandVersion;
    /**
     * craftHash mixes the item counts with the generation; nextCraftCheck is the earliest time in
     * milliseconds for the next recount.
     */
    private Set<ItemKey> craftable = Set.of();
    private int craftHash;
    private long nextCraftCheck;

    /**
     * Absolute cell index of a pending press, or -1 when none; pressButton and the coordinates are
     * kept to tell a click from a drag.
     */
    private int pressIndex = -1;
    private int pressButton;
    private double pressX, pressY;

    enum Kind { ITEM, GROUP, CLOSE }

    /** One grid cell: a plain item, a collapsed group, or a group's close. */
    record Cell(Kind kind, Entry entry, String group, int size) {}


    public ItemPanel() {
        Prefs prefs = Session.prefs();
        if (prefs.rememberSearch && prefs.search != null) search.setText(prefs.search, false);

        IconButton settings = new IconButton(SEARCH_H, SEARCH_H,
                () -> IconButton.Icon.sprite(Ui.icon("settings"), 16, 16),
                () -> List.of(Component.translatable("kei.settings")),
                btn -> Overlay.openSettings());
        IconButton hide = new IconButton(SEARCH_H, SEARCH_H,
                () -> IconButton.Icon.sprite(Ui.icon(Session.prefs().side == 1 ? "hide_left" : "hide_right"), 16, 16),
                () -> List.of(Component.translatable("kei.hide")),
                btn -> {
                    Session.prefs().listHidden = true;
                    search.focus(false);
                    Session.save();
                });
        rightButtons.add(settings);
        rightButtons.add(hide);
    }

    /** Lay out inside [x0,x1) from the top. Hidden if no room. With pages the
     * scroll bar gives way to a '◀ page/pages ▶' footer. */
    public void layout(int x0, int y0, int x1, int y1, boolean alignRight) {
        // Example without pages: room 200 gives (200 - 14 - 16) / 18 = 9 columns, capped by the
        // preference; a height of 300 gives (300 - 14 - 20 - 4) / 18 = 14 rows.
        int room = x1 - x0;
        boolean pages = Session.prefs().pages;
        int bar = pages ? 0 : 16;
        cols = Math.min(Session.prefs().columns, (room - 2 * PAD - bar) / 18);
        int footH = pages ? 20 : 0;
        rows = (y1 - y0 - 2 * PAD - SEARCH_H - 4 - footH) / 18;
        // Needs at least 3 columns and 2 rows; otherwise the panel is hidden and keeps its old
        // position and size.
        visible = cols >= 3 && rows >= 2;
        if (!visible) return;

        // Width is rebuilt from cols, so the panel may be narrower than the room, and alignRight
        // pins it to x1.
        w = 2 * PAD + cols * 18 + bar;
        h = 2 * PAD + SEARCH_H + 4 + rows * 18 + footH;
        x = alignRight ? x1 - w : x0;
        y = y0;

        search.x = x + PAD;
        search.y = y + PAD;
        search.h = SEARCH_H;
        // Leaves SEARCH_H + 2 pixels per right-hand button, and those buttons are then placed one
        // after another in that gap.
        search.w = w - 2 * PAD - rightButtons.size() * (SEARCH_H + 2);

        gridX = x + PAD;
        gridY = y + PAD + SEARCH_H + 4;
        scrollX = gridX + cols * 18 + 2;
        footY = gridY + rows * 18 + 3;

        int rx = search.x + search.w + 2;
        for (IconButton b : rightButtons) {
            b.x = rx;
            b.y = search.y;
            rx += b.w + 2;
        }
        // refresh must run before the clamp, because maxScroll depends on the number of cells.
        refresh();
        // Example: with 5 rows, a scroll of 7 snaps down to 5, the start of page two.
        if (pages) scroll = (scroll / rows) * rows; // snap to a page boundary
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    private int footY;

    /**
     * Rounds up and is never below 1, even with no cells: 23 total rows at 5 per page gives 27 / 5
     * = 5 pages.
     */
    private int pageCount() {
        return Math.max(1, (totalRows() + rows - 1) / Math.max(1, rows));
    }

    /** Turn the page by {@code pages}, with the click sound. */
    private void turn(int pages) {
        // Clamped to the valid range; the click sound plays only when the page actually changes.
        int to = Math.max(0, Math.min(maxScroll(), scroll + pages * rows));
        if (to != scroll) {
            Mc.click();
            scroll = to;
        }
    }

    /**
     * Rounds up: 10 cells in 4 columns take 3 rows.
     */
    private int totalRows() { return (cells.size() + cols - 1) / Math.max(1, cols); }
    private int maxScroll() {
        // In page mode the last page starts on a page boundary and may leave blank rows: 23 rows
        // at 5 per page gives 20. Scroll mode stops at 23 - 5 = 18.
        if (Session.prefs().pages) return (pageCount() - 1) * rows;
        return Math.max(0, totalRows() - rows);
    }

    /** Recomputes the craftable set, at most every 250 ms. */
    private void updateCraftable(Index index) {
        // Counts come from the player and, on a container screen, from its menu. The set is
        // rebuilt only when the counts or the generation change the hash.
        LocalPlayer player = Mc.player();
        long now = System.currentTimeMillis();
        if (player == null || now < nextCraftCheck) return;
        nextCraftCheck = now + 250;

        Screen screen = Mc.screen();
        Map<Item, Integer> counts = Craftable.counts(
                player, screen instanceof AbstractContainerScreen<?> c ? c.getMenu() : null);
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
        // Runs before the cache check so that a new craftHash can trigger a rebuild.
        if (craft) updateCraftable(index);
        int generation = Session.generation();
        // craftHash only counts as an input while the craftable filter is on.
        if (generation == builtGeneration && query.equals(builtQuery)
                && prefs.sort == builtSort && craft == builtCraft
                && groups == builtGroups && expandVersion == builtExpand
                && (!craft || craftHash == builtCraftHash)) return;
        builtGeneration = generation;
        builtQuery = query;
        builtSort = prefs.sort;
        builtCraft = craft;
        builtGroups = groups;
        builtExpand = expandVersion;
        builtCraftHash = craftHash;

        // Groups depend only on the index, so expanded names from an older index are dropped when
        // the groups are recomputed.
        if (groupGeneration != generation) {
            groupOf = Groups.compute(index.entries);
            groupGeneration = generation;
            expanded.clear(); // previous index's groups are gone
        }

        var parsed = SearchQuery.parse(query);
        // Tooltips are computed lazily, and only when the query searches them, for every entry
        // that does not have one yet.
        if (parsed.uses(SearchQuery.Kind.TOOLTIP)) {
            for (Entry entry : index.entries) {
                if (!entry.hasTooltip()) entry.computeTooltip(Mc.level(), Mc.player());
            }
        }
        List<Entry> list = new ArrayList<>();
        for (Entry entry : index.entries) {
            if (craft && !craftable.contains(entry.key)) continue;
            if (!parsed.matches(entry)) continue;
            list.add(entry);
        }
        // Sort 1 orders by name, then index order. Sort 0 puts minecraft entries first, since
        // false sorts before true, then orders by mod name and index order. Any other value keeps
        // the filtered index order.
        Comparator<Entry> byOrder = Comparator.comparingInt(e -> e.order);
        if (prefs.sort == 1) list.sort(Comparator.comparing(Entry::name).thenComparing(byOrder));
        else if (prefs.sort == 0) list.sort(
                Comparator.comparing((Entry e) -> !e.modId.equals("minecraft"))
                        .thenComparing(Entry::modName).thenComparing(byOrder));

        List<Cell> out = new ArrayList<>(list.size());
        // Grouping applies only with an empty query and without the craftable filter.
        if (groups && parsed.isEmpty() && !craft) {
            // Members follow the visible list; one cell slot per collapsed group.
            Map<String, List<Entry>> members = new LinkedHashMap<>();
            for (Entry entry : list) {
                String group = groupOf.get(entry);
                if (group != null) members.computeIfAbsent(group, k -> new java.util.ArrayList<>()).add(entry);
            }
            java.util.Set<String> done = new HashSet<>();
            for (Entry entry : list) {
                String group = groupOf.get(entry);
                if (group == null) {
                    out.add(new Cell(Kind.ITEM, entry, null, 1));
                } else if (done.add(group)) {
                    List<Entry> m = members.get(group);
                    if (expanded.contains(group)) {
                        // An open group shows every member followed by a CLOSE cell, so a group of
                        // 3 takes 4 slots.
                        for (Entry member : m) out.add(new Cell(Kind.ITEM, member, group, m.size()));
                        out.add(new Cell(Kind.CLOSE, m.get(0), group, m.size()));
                    } else {
                        out.add(new Cell(Kind.GROUP, m.get(0), group, m.size()));
                    }
                }
            }
        } else {
            for (Entry entry : list) out.add(new Cell(Kind.ITEM, entry, null, 1));
        }
        cells = out;
        // False only when a non-empty query matched nothing.
        search.found = query.isEmpty() || !list.isEmpty();
    }

    /**
     * Returns an absolute cell index, or -1 outside the grid or past the last cell. Example: mx -
     * gridX = 40 gives column 2; with scroll 3, grid row 1 and 9 columns that is 4 * 9 + 2 = 38.
     */
    private int cellIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, gridX, gridY, cols * 18, rows * 18)) return -1;
        int c = (int) (mx - gridX) / 18;
        int r = (int) (my - gridY) / 18;
        int index = (scroll + r) * cols + c;
        return index < cells.size() ? index : -1;
    }

    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int index = cellIndexAt(mx, my);
        // CLOSE cells report an empty stack, so they never act as an item under the cursor.
        return index >= 0 && cells.get(index).kind != Kind.CLOSE
                ? cells.get(index).entry.stack : ItemStack.EMPTY;
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    public void render(Gfx g, int mx, int my) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);

        // The warning icon shows only once the session is ready and recipes are missing;
        // reserveRight keeps the field's content clear of it.
        boolean warn = Session.recipesMissing() && Session.ready();
        search.reserveRight = warn ? 12 : 0;
        search.render(g, mx, my);
        int warnX = search.x + search.w - 13;
        int warnY = search.y + (search.h - 9) / 2;
        if (warn) g.sprite(Ui.icon("warn"), warnX, warnY, 9, 9);

        boolean cheat = Session.cheating();
        int hovered = cellIndexAt(mx, my);
        Ui.slots(g, gridX, gridY, cols, rows);
        g.beginItems();
        for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) {
            int sx = gridX + c * 18, sy = gridY + r * 18;
            int index = (scroll + r) * cols + c;
            if (index >= cells.size()) continue;
            Cell cell = cells.get(index);
            if (cheat) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020); // reddish tint
            // Open group members and the CLOSE cell get the blue fill; a collapsed GROUP cell does
            // not.
            if (cell.group != null && cell.kind != Kind.GROUP) {
                g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x303070FF); // member: faint blue
            }
            if (cell.kind == Kind.CLOSE) {
                g.sprite(Ui.icon("clear"), sx + 5, sy + 5, 9, 9);
            } else {
                g.item(cell.entry.stack, sx + 1, sy + 1);
                // The "+" marks a collapsed group.
                if (cell.kind == Kind.GROUP) g.decorations(cell.entry.stack, sx + 1, sy + 1, "+");
            }
        }
        g.endItems();

        if (Session.prefs().pages) {
            int count = pageCount();
            // The page is derived from scroll and clamped to the last page.
            int page = Math.min(count - 1, scroll / Math.max(1, rows));
            String text = (page + 1) + "/" + count;
            int cx = x + w / 2;
            g.text(text, cx - g.width(text) / 2, footY + 5, Ui.LABEL, false);
            // Each arrow is drawn only when a previous or next page exists; its hit box matches
            // the one tested in mouseClicked.
            if (page > 0) g.sprite(Ui.inside(mx, my, cx - 30, footY, 12, 17)
                    ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, cx - 30, footY, 12, 17);
            if (page < count - 1) g.sprite(Ui.inside(mx, my, cx + 18, footY, 12, 17)
                    ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, cx + 18, footY, 12, 17);
        } else {
            int trackH = rows * 18;
            Ui.sunken(g, scrollX, gridY, SCROLL_W, trackH);
            int max = maxScroll();
            // Example: 8 rows give a 144-pixel track and 127 pixels of travel; scroll 5 of max 10
            // puts the thumb 1 + 63 pixels below gridY.
            int thumbY = gridY + 1 + (max == 0 ? 0 : (int) ((trackH - 2 - 15) * ((double) scroll / max)));
            g.sprite(max == 0 ? Ui.SCROLLER_DISABLED : Ui.SCROLLER, scrollX + 1, thumbY, 12, 15);
        }

        for (IconButton b : rightButtons) b.render(g, mx, my);

        if (hovered >= 0) {
            Cell cell = cells.get(hovered);
            // Converts the absolute index back to an on-screen row by subtracting scroll. Tooltips
            // go first to a cell, then the search icon, the warning and the buttons.
            int c = hovered % cols, r = hovered / cols - scroll;
            int sx = gridX + c * 18, sy = gridY + r * 18;
            g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
            if (cell.kind == Kind.CLOSE) {
                Tooltips.text(List.of(Component.translatable("kei.group.close")), mx, my);
            } else if (cell.kind == Kind.GROUP) {
                // The number passed is the count of the group's other members.
                Tooltips.item(cell.entry.stack, List.of(
                        Component.translatable("kei.group.more", cell.size - 1)
                                .withStyle(ChatFormatting.YELLOW)), mx, my);
            } else {
                Tooltips.item(cell.entry.stack, List.of(), mx, my);
            }
        } else if (search.isOverIcon(mx, my)) {
            Tooltips.text(List.of(
                    Component.translatable("kei.search.help.title"),
                    Component.translatable("kei.search.help.1").withStyle(ChatFormatting.GRAY),
                    Component.translatable("kei.search.help.2").withStyle(ChatFormatting.GRAY),
                    Component.translatable("kei.search.help.3").withStyle(ChatFormatting.GRAY)), mx, my);
        } else if (warn && Ui.inside(mx, my, warnX, warnY, 9, 9)) {
            Tooltips.text(List.of(Component.translatable("kei.no_recipes"),
                    Component.translatable("kei.no_recipes.hint").withStyle(ChatFormatting.GRAY)), mx, my);
        } else {
            for (IconButton b : rightButtons) if (b.isOver(mx, my)) {
                Tooltips.text(b.tooltip(), mx, my);
            }
        }
    }

    public boolean mouseClicked(double mx, double my, int button, Screen screen) {
        // A click outside the panel drops search focus and returns false so the screen can handle
        // it.
        if (!isOver(mx, my)) { search.focus(false); return false; }

        // Let Cheats delete the carried stack when it is dropped on the panel.
        if (screen instanceof AbstractContainerScreen<?> container
                && Cheats.deleteCarried(container.getMenu())) {
            return true;
        }

        if (search.mouseClicked(mx, my, button)) return true;
        for (IconButton b : rightButtons) if (b.click(mx, my, button)) return true;

        if (Session.prefs().pages) {
            int cx = x + w / 2;
            // Only the left or right button turns pages.
            if (button <= 1 && Ui.inside(mx, my, cx - 30, footY, 12, 17)) { turn(-1); return true; }
            if (button <= 1 && Ui.inside(mx, my, cx + 18, footY, 12, 17)) { turn(1); return true; }
        } else if (Ui.inside(mx, my, scrollX, gridY, SCROLL_W, rows * 18)) {
            // Pressing anywhere on the track jumps the thumb there, and it keeps following the
            // pointer until release.
            draggingThumb = true;
            dragThumb(my);
            return true;
        }
        int index = cellIndexAt(mx, my);
        if (index >= 0) {
            // Middle click in cheat mode gives a full stack right away.
            if (button == 2 && Session.cheating()
                    && cells.get(index).kind != Kind.CLOSE) {
                ItemStack stack = cells.get(index).entry.stack;
                Cheats.give(stack, stack.getMaxStackSize());
                return true;
            }
            // Press, don't act: a drag becomes a carried stack, a click opens.
            pressIndex = index;
            pressButton = button;
            pressX = mx;
            pressY = my;
        }
        return true; // swallow clicks over the panel so they don't reach the slots
    }

    private void dragThumb(double my) {
        // Maps the pointer so the thumb's center follows it. Example: with 8 rows and max 10, my -
        // gridY = 70 gives (69 - 7.5) / 127 ≈ 0.48, which is scroll 5.
        int trackH = rows * 18 - 2 - 15;
        double t = ((my - gridY - 1) - 15 / 2.0) / Math.max(1, trackH);
        scroll = (int) Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
    }

    public boolean mouseDragged(double mx, double my, int button) {
        // A drag starts once the pointer has moved more than 4 pixels, counting x and y together.
        // The bounds check covers cells being replaced by layout mid-gesture.
        if (draggingThumb) { dragThumb(my); return true; }
        if (pressIndex >= 0 && pressIndex < cells.size()
                && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            Cell cell = cells.get(pressIndex);
            // The press is cleared, so the coming release does nothing; dragging a CLOSE cell just
            // cancels the press.
            pressIndex = -1;
            if (cell.kind != Kind.CLOSE) Overlay.beginDrag(cell.entry.stack, null);
            return true;
        }
        // Keeps swallowing drag events while a press is pending.
        return pressIndex >= 0;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (draggingThumb) { draggingThumb = false; return true; }
        if (pressIndex < 0) return false;
        // No drag happened: act only if released over the pressed cell.
        int index = cellIndexAt(mx, my);
        int pressed = pressIndex;
        pressIndex = -1;
        // A release away from the pressed cell is still consumed, but does nothing.
        if (index != pressed || pressed >= cells.size()) return true;
        Cell cell = cells.get(pressed);
        switch (cell.kind) {
            case GROUP -> {
                // In cheat mode a collapsed group gives its first member's stack instead of
                // opening.
                if (Session.cheating()) give(cell.entry.stack, pressButton);
                else {
                    Mc.click();
                    expanded.add(cell.group);
                    // The version bump makes the next refresh rebuild the cells with the group
                    // open.
                    expandVersion++;
                }
            }
            case CLOSE -> {
                Mc.click();
                expanded.remove(cell.group);
                expandVersion++;
            }
            default -> {
                if (Session.cheating()) give(cell.entry.stack, pressButton);
                else if (Session.prefs().clickOpens) {
                    if (pressButton == 1) Overlay.showUses(cell.entry.stack);
                    else Overlay.showRecipes(cell.entry.stack);
                }
            }
        }
        return true;
    }

    /** Cheat fill: left = a full stack, right = one, middle = a full stack. */
    private static void give(ItemStack stack, int button) {
        Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) return false;
        if (Session.prefs().pages) {
            // Each wheel notch moves one whole page with no sound; signum keeps a larger delta to
            // one step, and a positive delta moves toward the top.
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * rows)); // silent
        } else {
            // Shift scrolls nearly a page while keeping one row of overlap, and never less than
            // one row.
            int step = Mc.shift() ? Math.max(1, rows - 1) : 1;
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * step));
        }
        return true;
    }

    public int firstRow() { return scroll; }
    public int rowsShown() { return rows; }

    /** Fill the search box from outside, unfocus it and jump back to the top. */
    public void setSearch(String text) {
        search.setText(text, true);
        search.focus(false);
        scroll = 0;
    }

    public int resultCount() { return cells.size(); }

    /** Center of a visible grid cell, or null if it is out of view. */
    public int[] cellCenter(int index) {
        // The index is relative to the visible grid, not to scroll, and it is only checked against
        // the grid size, not against the number of cells.
        if (!visible || index < 0 || index >= rows * cols) return null;
        return new int[] {gridX + (index % cols) * 18 + 9,
                gridY + (index / cols) * 18 + 9};
    }

    /** The stack in grid cell {@code index} (scroll-relative), or empty. */
    public ItemStack cellStack(int index) {
        // Adds scroll * cols to reach the absolute cell; unlike stackAt, a CLOSE cell here yields
        // its group's first member stack.
        int i = scroll * cols + index;
        return i >= 0 && i < cells.size() ? cells.get(i).entry.stack : ItemStack.EMPTY;
    }
}
