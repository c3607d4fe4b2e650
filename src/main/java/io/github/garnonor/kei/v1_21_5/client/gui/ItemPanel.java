/*
 * Shows a grid of item entries from the session index beside a screen, with a search field and two
 * icon buttons above it, and either a scrollbar or a page footer. layout computes the geometry and
 * calls refresh, which rebuilds the cell list only when the index generation, query, sort,
 * craftable filter, grouping or expansion state has changed. render draws the rows starting at
 * scroll, which is a row offset rather than pixels. The mouse handlers turn a press and a release
 * on the same cell into expanding or collapsing a group, giving items in cheat mode, or opening
 * recipes or uses, while moving more than 4 pixels starts an item drag instead.
 */
package io.github.garnonor.kei.v1_21_5.client.gui;

import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_5.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_5.client.logic.Cheats;
import io.github.garnonor.kei.v1_21_5.client.logic.Craftable;
import io.github.garnonor.kei.v1_21_5.client.logic.Groups;
import io.github.garnonor.kei.v1_21_5.data.Entry;
import io.github.garnonor.kei.v1_21_5.data.Index;
import io.github.garnonor.kei.v1_21_5.data.ItemKey;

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
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ItemPanel {
    /**
     * Inner margin on every side of the search field and grid.
     */
    public static final int PAD = 7;
    /**
     * Scrollbar track width; layout reserves 2 more pixels as a gap before it.
     */
    public static final int SCROLL_W = 14;

    /**
     * Footer height for the page arrows and counter, reserved only in page mode.
     */
    private static final int FOOT_H = 20;

    public boolean visible;
    public int x;
    public int y;
    public int w;
    public int h;

    /**
     * Pixel positions and grid size below are written only by layout while the panel is visible.
     */
    private int gridX;
    private int gridY;
    private int cols;
    private int rows;
    private int scrollX;
    private int footY;

    enum Kind {
        ITEM, GROUP, CLOSE
    }

    /**
     * For GROUP and CLOSE cells, entry is the group's first member and size is its member count;
     * ungrouped items use a null group and size 1.
     */
    record Cell(Kind kind, Entry entry, String group, int size) {}

    /**
     * Editing the query stores it in prefs and jumps back to the first row.
     */
    public final SearchField search = new SearchField(text -> {
        Session.prefs().search = text;
        scroll = 0;
    });

    private final List<IconButton> rightButtons = new ArrayList<>();

    private List<Cell> cells = new ArrayList<>();
    /**
     * Index of the first visible row; cell index = (scroll + r) * cols + c.
     */
    private int scroll;
    private boolean draggingThumb;

    /**
     * Snapshot of the inputs the current cells were built from; the -1 values force a build on the
     * first refresh.
     */
    private int builtGeneration = -1;
    private String builtQuery;
    private int builtSort = -1;
    private boolean builtCraft;
    private boolean builtGroups;
    private int builtExpand = -1;
    private int builtCraftHash;

    /**
     * Entry-to-group-name map, recomputed when the session generation changes.
     */
    private Map<Entry, String> groupOf = Map.of();
    private int groupGeneration = -1;
    private final Set<String> expanded = new HashSet<>();
    /**
     * Bumped on each expand or collapse so refresh notices the change without comparing the set's
     * contents.
     */
    private int expandVersion;

    private Set<ItemKey> craftable = Set.of();
    private int craftHash;
    /**
     * Wall-clock millisecond time before which updateCraftable skips its work.
     */
    private long nextCraftCheck;

    /**
     * Cell pressed and not yet released or dragged; -1 means none.
     */
    private int pressIndex = -1;
    private int pressButton;
    private double pressX;
    private double pressY;

    public ItemPanel() {
        var prefs = Session.prefs();
        if (prefs.rememberSearch && prefs.search != null) {
            search.setText(prefs.search, false);
        }
        var settings = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(Ui.icon("settings"), 16, 16),
                () -> List.of(Component.translatable("kei.settings")),
                b -> Overlay.openSettings());
        var hide = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(Ui.icon(Session.prefs().side == 1 ? "hide_left" : "hide_right"), 16, 16),
                () -> List.of(Component.translatable("kei.hide")),
                b -> {
                    Session.prefs().listHidden = true;
                    search.focus(false);
                    Session.save();
                });
        rightButtons.add(settings);
        rightButtons.add(hide);
    }

    /**
     * Sizes the grid to fit the given bounds. Example: 200 px of width in scroll mode gives bar 16
     * and (200 - 14 - 16) / 18 = 9 full columns, capped by prefs.columns; 300 px of height gives
     * (300 - 14 - 20 - 4) / 18 = 14 rows.
     */
    public void layout(int x0, int y0, int x1, int y1, boolean alignRight) {
        int room = x1 - x0;
        var prefs = Session.prefs();
        boolean pages = prefs.pages;
        int bar = pages ? 0 : SCROLL_W + 2;
        int fullCols = (room - 2 * PAD - bar) / 18;
        cols = Math.min(prefs.columns, fullCols);
        int searchH = 20;
        int footH = pages ? FOOT_H : 0;
        int spaceH = y1 - y0 - 2 * PAD - searchH - 4 - footH;
        rows = spaceH / 18;
        // With fewer than 3 columns or 2 rows the panel hides, and the old positions and cells are
        // left untouched.
        visible = cols >= 3 && rows >= 2;
        if (!visible) {
            return;
        }
        w = 2 * PAD + cols * 18 + bar;
        h = 2 * PAD + searchH + 4 + rows * 18 + footH;
        x = alignRight ? x1 - w : x0;
        y = y0;
        search.x = x + PAD;
        search.y = y + PAD;
        search.h = searchH;
        // Each right-hand button takes 22 px: 20 wide plus a 2 px gap.
        search.w = w - 2 * PAD - rightButtons.size() * 22;
        gridX = x + PAD;
        gridY = y + PAD + searchH + 4;
        scrollX = gridX + cols * 18 + 2;
        footY = gridY + rows * 18 + 3;
        int rx = search.x + search.w + 2;
        for (var button : rightButtons) {
            button.x = rx;
            button.y = search.y;
            rx += button.w + 2;
        }
        // Cells are rebuilt before clamping so that maxScroll reflects the current result count.
        refresh();
        if (pages) {
            // Rounds down to the start of a page, e.g. scroll 17 with 14 rows becomes 14.
            scroll = scroll / Math.max(1, rows) * rows;
        }
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    /**
     * Ceiling division, never below 1 even with no cells; e.g. 30 total rows at 14 rows per page
     * gives 3 pages.
     */
    private int pageCount() {
        return Math.max(1, (totalRows() + rows - 1) / Math.max(1, rows));
    }

    /**
     * Plays the click sound only when the clamped target differs, so pressing an arrow at either
     * end is silent.
     */
    private void turn(int pages) {
        int to = Math.max(0, Math.min(maxScroll(), scroll + pages * rows));
        if (to != scroll) {
            Mc.click();
            scroll = to;
        }
    }

    /**
     * Ceiling division; e.g. 25 cells in 9 columns gives 3 rows.
     */
    private int totalRows() {
        return (cells.size() + cols - 1) / Math.max(1, cols);
    }

    /**
     * In page mode this is the first row of the last page (3 pages of 14 rows gives 28), so the
     * last page may be partly empty; in scroll mode the last row can at most reach the bottom of
     * the grid.
     */
    private int maxScroll() {
        if (Session.prefs().pages) {
            return (pageCount() - 1) * rows;
        }
        return Math.max(0, totalRows() - rows);
    }

    /**
     * Runs at most every 250 ms and only with a player present. Counts come from the player and,
     * if one is open, the container menu. Mixing in the generation forces a recompute after the
     * index reloads, and the craftable set is rebuilt only when the combined hash changes.
     */
    private void updateCraftable(Index index) {
        var player = Mc.player();
        long now = System.currentTimeMillis();
        if (player == null || now < nextCraftCheck) {
            return;
        }
        nextCraftCheck = now + 250;
        var screen = Mc.screen();
        var counts = Craftable.counts(player,
                screen instanceof AbstractContainerScreen<?> c ? c.getMenu() : null);
        int hash = counts.hashCode() * 31 + Session.generation();
        if (hash != craftHash) {
            craftHash = hash;
            craftable = Craftable.craftable(index, counts);
        }
    }

    /**
     * Filters the index by the craftable set and the parsed query, sorts the result, then either
     * folds it into group cells or lays it out one item per cell.
     */
    private void refresh() {
        var index = Session.index();
        var prefs = Session.prefs();
        String query = search.text();
        boolean craft = prefs.craftableOnly;
        boolean groups = prefs.groups;
        if (craft) {
            updateCraftable(index);
        }

        int generation = Session.generation();
        // The craft hash matters only while the craftable-only filter is on.
        if (generation == builtGeneration && query.equals(builtQuery) && prefs.sort == builtSort
                && craft == builtCraft && groups == builtGroups && expandVersion == builtExpand
                && (!craft || craftHash == builtCraftHash)) {
            return;
        }

        builtGeneration = generation;
        builtQuery = query;
        builtSort = prefs.sort;
        builtCraft = craft;
        builtGroups = groups;
        builtExpand = expandVersion;
        builtCraftHash = craftHash;

        // Group assignments depend on the index, so they are recomputed per generation and every
        // group is collapsed again.
        if (groupGeneration != generation) {
            groupOf = Groups.compute(index.entries);
            groupGeneration = generation;
            expanded.clear();
        }

        var parsed = SearchQuery.parse(query);
        // A query that searches tooltip text needs tooltips computed first for every entry that
        // lacks one.
        if (parsed.uses(SearchQuery.Kind.TOOLTIP)) {
            for (var entry : index.entries) {
                if (!entry.hasTooltip()) {
                    entry.computeTooltip(Mc.level(), Mc.player());
                }
            }
        }
        var list = new ArrayList<Entry>();
        for (var entry : index.entries) {
            if (craft && !craftable.contains(entry.key)) {
                continue;
            }
            if (!parsed.matches(entry)) {
                continue;
            }
            list.add(entry);
        }
        // Sort 1 orders by name; sort 0 puts entries whose modId is "minecraft" first (false sorts
        // before true), then orders by mod name; both break ties by index order, and any other
        // value keeps index order.
        Comparator<Entry> byOrder = Comparator.comparingInt(e -> e.order);
        if (prefs.sort == 1) {
            list.sort(Comparator.comparing(Entry::name).thenComparing(byOrder));
        } else if (prefs.sort == 0) {
            list.sort(Comparator.comparing((Entry e) -> !e.modId.equals("minecraft"))
                    .thenComparing(Entry::modName).thenComparing(byOrder));
        }

        var out = new ArrayList<Cell>(list.size());
        // Grouping applies only with an empty query and the craftable filter off; otherwise every
        // match gets its own cell.
        if (groups && parsed.isEmpty() && !craft) {
            // First pass: collect each group's members in sorted order, so the first member
            // becomes its icon.
            var members = new LinkedHashMap<String, List<Entry>>();
            for (var entry : list) {
                var group = groupOf.get(entry);
                if (group != null) {
                    members.computeIfAbsent(group, k -> new ArrayList<>()).add(entry);
                }
            }
            var done = new HashSet<String>();
            // Second pass: each group is emitted once, where its first member stands. Example: [a,
            // x(g), b, y(g)] with g collapsed gives [a, GROUP x size 2, b]; expanded, it gives [a,
            // x, y, CLOSE, b].
            for (var entry : list) {
                var group = groupOf.get(entry);
                if (group == null) {
                    out.add(new Cell(Kind.ITEM, entry, null, 1));
                } else if (done.add(group)) {
                    var m = members.get(group);
                    if (expanded.contains(group)) {
                        for (var member : m) {
                            out.add(new Cell(Kind.ITEM, member, group, m.size()));
                        }
                        out.add(new Cell(Kind.CLOSE, m.get(0), group, m.size()));
                    } else {
                        out.add(new Cell(Kind.GROUP, m.get(0), group, m.size()));
                    }
                }
            }
        } else {
            for (var entry : list) {
                out.add(new Cell(Kind.ITEM, entry, null, 1));
            }
        }

        cells = out;
        // The search field is marked as not found only when a non-empty query matched nothing.
        search.found = query.isEmpty() || !list.isEmpty();
    }

    /**
     * Maps a mouse position to an index into cells, e.g. gridX 10 and mx 47 gives column 2.
     * Returns -1 outside the grid or past the last cell.
     */
    private int cellIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, gridX, gridY, cols * 18, rows * 18)) {
            return -1;
        }
        int c = (int) (mx - gridX) / 18;
        int r = (int) (my - gridY) / 18;
        int index = (scroll + r) * cols + c;
        return index < cells.size() ? index : -1;
    }

    public ItemStack stackAt(double mx, double my) {
        if (!visible) {
            return ItemStack.EMPTY;
        }
        int index = cellIndexAt(mx, my);
        // A CLOSE cell carries an entry but exposes no stack.
        if (index >= 0 && cells.get(index).kind != Kind.CLOSE) {
            return cells.get(index).entry.stack;
        }
        return ItemStack.EMPTY;
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    public void render(Gfx g, int mx, int my) {
        if (!visible) {
            return;
        }
        Ui.window(g, x, y, w, h);
        // The warning icon appears only once the session is ready and recipes are missing;
        // reserving 12 px keeps the typed text clear of it.
        boolean warn = Session.recipesMissing() && Session.ready();
        search.reserveRight = warn ? 12 : 0;
        search.render(g, mx, my);
        // The 9x9 icon sits inside the right end of the search field, centred vertically.
        int warnX = search.x + search.w - 13;
        int warnY = search.y + (search.h - 9) / 2;
        if (warn) {
            g.sprite(Ui.icon("warn"), warnX, warnY, 9, 9);
        }
        boolean cheat = Session.cheating();
        int hovered = cellIndexAt(mx, my);
        Ui.slots(g, gridX, gridY, cols, rows);
        g.beginItems();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int sx = gridX + c * 18;
                int sy = gridY + r * 18;
                int index = (scroll + r) * cols + c;
                if (index >= cells.size()) {
                    continue;
                }
                var cell = cells.get(index);
                // Cheat mode tints every filled slot red; members of an expanded group and their
                // CLOSE cell get a bluish tint.
                if (cheat) {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020);
                }
                if (cell.group != null && cell.kind != Kind.GROUP) {
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x303070FF);
                }
                if (cell.kind == Kind.CLOSE) {
                    g.sprite(Ui.icon("clear"), sx + 5, sy + 5, 9, 9);
                } else {
                    g.item(cell.entry.stack, sx + 1, sy + 1);
                    if (cell.kind == Kind.GROUP) {
                        g.decorations(cell.entry.stack, sx + 1, sy + 1, "+");
                    }
                }
            }
        }
        g.endItems();
        if (Session.prefs().pages) {
            int count = pageCount();
            // The current page is derived from scroll and clamped, in case scroll is not on a page
            // boundary.
            int page = Math.min(count - 1, scroll / Math.max(1, rows));
            String text = (page + 1) + "/" + count;
            int cx = x + w / 2;
            g.text(text, cx - g.width(text) / 2, footY + 5, Ui.LABEL, false);
            if (page > 0) {
                // These arrow rectangles (back at cx - 30, forward at cx + 18, both 12x17) are the
                // same hit areas mouseClicked tests.
                g.sprite(Ui.inside(mx, my, cx - 30, footY, 12, 17) ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD,
                        cx - 30, footY, 12, 17);
            }
            if (page < count - 1) {
                g.sprite(Ui.inside(mx, my, cx + 18, footY, 12, 17) ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD,
                        cx + 18, footY, 12, 17);
            }
        } else {
            int trackH = rows * 18;
            Ui.sunken(g, scrollX, gridY, SCROLL_W, trackH);
            int max = maxScroll();
            // The 15 px thumb travels trackH - 17 pixels. Example: 14 rows gives trackH 252 and
            // 235 px of travel; scroll 10 of max 20 puts it at gridY + 1 + 117.
            int thumbY = gridY + 1 + (max == 0 ? 0 : (int) ((trackH - 2 - 15) * ((double) scroll / max)));
            g.sprite(max == 0 ? Ui.SCROLLER_DISABLED : Ui.SCROLLER, scrollX + 1, thumbY, 12, 15);
        }
        for (var button : rightButtons) {
            button.render(g, mx, my);
        }

        // Only one tooltip is shown, checked in this order: hovered cell, search icon help, recipe
        // warning, then buttons.
        if (hovered >= 0) {
            var cell = cells.get(hovered);
            // The screen row is recovered by subtracting scroll from the cell's absolute row.
            int c = hovered % cols;
            int r = hovered / cols - scroll;
            int sx = gridX + c * 18;
            int sy = gridY + r * 18;
            g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
            if (cell.kind == Kind.CLOSE) {
                Tooltips.text(List.of(Component.translatable("kei.group.close")), mx, my);
            } else if (cell.kind == Kind.GROUP) {
                // The collapsed group's tooltip counts the members other than the one shown.
                Tooltips.item(cell.entry.stack, List.of(
                        Component.translatable("kei.group.more", cell.size - 1).withStyle(ChatFormatting.YELLOW)),
                        mx, my);
            } else {
                Tooltips.item(cell.entry.stack, List.of(), mx, my);
            }
        } else if (search.isOverIcon(mx, my)) {
            Tooltips.text(List.of(
                    Component.translatable("kei.search.help.title"),
                    Component.translatable("kei.search.help.1").withStyle(ChatFormatting.GRAY),
                    Component.translatable("kei.search.help.2").withStyle(ChatFormatting.GRAY),
                    Component.translatable("kei.search.help.3").withStyle(ChatFormatting.GRAY)
            ), mx, my);
        } else if (warn && Ui.inside(mx, my, warnX, warnY, 9, 9)) {
            Tooltips.text(List.of(Component.translatable("kei.no_recipes"),
                    Component.translatable("kei.no_recipes.hint").withStyle(ChatFormatting.GRAY)), mx, my);
        } else {
            for (var button : rightButtons) {
                if (button.isOver(mx, my)) {
                    Tooltips.text(button.tooltip(), mx, my);
                }
            }
        }
    }

    /**
     * A click outside the panel unfocuses search and is not consumed. Inside, the carried stack
     * may be deleted first, then search, buttons, arrows or scrollbar, then cells get the click,
     * and the click is always consumed even if nothing reacts.
     */
    public boolean mouseClicked(double mx, double my, int button, Screen screen) {
        if (!isOver(mx, my)) {
            search.focus(false);
            return false;
        }
        if (screen instanceof AbstractContainerScreen<?> container && Cheats.deleteCarried(container.getMenu())) {
            return true;
        }
        if (search.mouseClicked(mx, my, button)) {
            return true;
        }
        for (var b : rightButtons) {
            if (b.click(mx, my, button)) {
                return true;
            }
        }
        if (Session.prefs().pages) {
            int cx = x + w / 2;
            // Only mouse buttons 0 and 1 turn pages.
            if (button <= 1 && Ui.inside(mx, my, cx - 30, footY, 12, 17)) {
                turn(-1);
                return true;
            }
            if (button <= 1 && Ui.inside(mx, my, cx + 18, footY, 12, 17)) {
                turn(1);
                return true;
            }
        } else if (Ui.inside(mx, my, scrollX, gridY, SCROLL_W, rows * 18)) {
            draggingThumb = true;
            dragThumb(my);
            return true;
        }
        int index = cellIndexAt(mx, my);
        if (index >= 0) {
            // A middle click in cheat mode gives a full stack at once; any other press is only
            // recorded and resolved in mouseReleased or mouseDragged.
            if (button == 2 && Session.cheating() && cells.get(index).kind != Kind.CLOSE) {
                var stack = cells.get(index).entry.stack;
                Cheats.give(stack, stack.getMaxStackSize());
                return true;
            }
            pressIndex = index;
            pressButton = button;
            pressX = mx;
            pressY = my;
        }
        return true;
    }

    /**
     * Maps the cursor to a 0..1 fraction of the thumb's travel, with 7.5 centring the 15 px thumb
     * on the cursor, then rounds that fraction times maxScroll. Example: 235 px of travel with the
     * cursor 117.5 px into it gives 0.5, so scroll is 10 of 20.
     */
    private void dragThumb(double my) {
        int trackH = rows * 18 - 2 - 15;
        double t = (my - gridY - 1.0 - 7.5) / Math.max(1, trackH);
        scroll = (int) Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
    }

    public boolean mouseDragged(double mx, double my, int button) {
        if (draggingThumb) {
            dragThumb(my);
            return true;
        }
        // Moving more than 4 px (Manhattan distance) from the press turns it into an item drag;
        // clearing pressIndex stops the later release from also acting, and a CLOSE cell swallows
        // the drag without starting one.
        if (pressIndex >= 0 && pressIndex < cells.size() && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            var cell = cells.get(pressIndex);
            pressIndex = -1;
            if (cell.kind != Kind.CLOSE) {
                Overlay.beginDrag(cell.entry.stack, null);
            }
            return true;
        }
        // While a press is pending, drag events stay consumed even below the threshold.
        return pressIndex >= 0;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (draggingThumb) {
            draggingThumb = false;
            return true;
        }
        if (pressIndex < 0) {
            return false;
        }
        // Acts only if the release lands on the pressed cell and that index still exists in cells,
        // which may have been rebuilt since the press.
        int index = cellIndexAt(mx, my);
        int pressed = pressIndex;
        pressIndex = -1;
        if (index == pressed && pressed < cells.size()) {
            var cell = cells.get(pressed);
            switch (cell.kind) {
                // In cheat mode a collapsed group gives its first member instead of expanding.
                case GROUP -> {
                    if (Session.cheating()) {
                        give(cell.entry.stack, pressButton);
                    } else {
                        Mc.click();
                        expanded.add(cell.group);
                        expandVersion++;
                    }
                }
                case CLOSE -> {
                    Mc.click();
                    expanded.remove(cell.group);
                    expandVersion++;
                }
                default -> {
                    if (Session.cheating()) {
                        give(cell.entry.stack, pressButton);
                    } else if (!Session.prefs().clickOpens) {
                        return true;
                    } else if (pressButton == 1) {
                        Overlay.showUses(cell.entry.stack);
                    } else {
                        Overlay.showRecipes(cell.entry.stack);
                    }
                }
            }
            return true;
        }
        // A pending press is consumed even when released off its cell.
        return true;
    }

    /**
     * Button 1 gives a single item; any other button gives a full stack.
     */
    private static void give(ItemStack stack, int button) {
        Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
    }

    /**
     * A positive delta moves toward earlier rows. Page mode moves a whole page; holding shift
     * moves rows - 1, keeping one row visible across the jump.
     */
    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) {
            return false;
        }
        if (Session.prefs().pages) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * rows));
            return true;
        }
        int step = Mc.shift() ? Math.max(1, rows - 1) : 1;
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * step));
        return true;
    }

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

    /**
     * index counts visible grid slots (0 to rows * cols - 1), not cells; returns the slot's centre
     * pixel or null when hidden or out of range, whether or not a cell fills it.
     */
    public int[] cellCenter(int index) {
        if (!visible || index < 0 || index >= rows * cols) {
            return null;
        }
        return new int[]{gridX + index % cols * 18 + 9, gridY + index / cols * 18 + 9};
    }

    /**
     * The slot index is shifted by scroll rows; a CLOSE cell returns its group's first member
     * here, unlike stackAt.
     */
    public ItemStack cellStack(int index) {
        int i = scroll * cols + index;
        return i >= 0 && i < cells.size() ? cells.get(i).entry.stack : ItemStack.EMPTY;
    }
}
