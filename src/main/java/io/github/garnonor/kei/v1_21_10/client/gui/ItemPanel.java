/*
 * Lays out and drives a side panel with a search field, a grid of item cells, either a scrollbar
 * or a page footer, and two icon buttons. layout turns the free rectangle and the prefs into pixel
 * geometry, then calls refresh. refresh rebuilds the cell list only when one of its inputs has
 * changed: index generation, query, sort, craftable filter, grouping or expansion. Rendering, hit
 * testing and the mouse handlers all read that cell list and map screen points to it as (scroll +
 * row) * cols + column. A mouse press only records the cell; dragging past a small threshold
 * starts a pick-up, while releasing on the same cell expands, collapses, gives, or opens recipes
 * or uses.
 */
package io.github.garnonor.kei.v1_21_10.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_10.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_10.client.logic.Cheats;
import io.github.garnonor.kei.v1_21_10.client.logic.Craftable;
import io.github.garnonor.kei.v1_21_10.client.logic.Groups;
import io.github.garnonor.kei.v1_21_10.data.Entry;
import io.github.garnonor.kei.v1_21_10.data.Index;
import io.github.garnonor.kei.v1_21_10.data.ItemKey;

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

/** The side item panel: search field, item grid, scrollbar, side buttons. */
public final class ItemPanel {
    public static final int PAD = 7;
    /**
     * Width of the scrollbar track; layout subtracts it from the usable width even in paged mode.
     */
    public static final int SCROLL_W = 14;

    /**
     * ITEM shows one entry, GROUP stands in for a collapsed group using its first member, and
     * CLOSE is the collapse handle placed after an expanded group's members.
     */
    enum Kind { ITEM, GROUP, CLOSE }

    /** One cell in the grid. {@code group} is the group id; {@code size} its total members. */
    record Cell(Kind kind, Entry entry, String group, int size) {}

    public boolean visible;
    public int x, y, w, h;
    /**
     * gridX/gridY is the grid's top-left pixel, cols/rows the visible cell counts, scrollX the
     * scrollbar track's left edge.
     */
    private int gridX, gridY, cols, rows, scrollX;

    /**
     * Any text change stores the query in prefs, where the constructor can restore it, and jumps
     * back to the first row.
     */
    public final SearchField search = new SearchField(t -> {
        Session.prefs().search = t;
        scroll = 0;
    });
    private final List<IconButton> rightButtons = new ArrayList<>();
    private List<Cell> cells = new ArrayList<>();
    /**
     * First visible row, counted in rows and not pixels; in paged mode it stays a multiple of
     * rows.
     */
    private int scroll;
    private boolean draggingThumb;
    /**
     * Snapshot of refresh's inputs from the last rebuild; the -1 and null starting values make the
     * first refresh always rebuild.
     */
    private int builtGeneration = -1;
    private String builtQuery;
    private int builtSort = -1;
    private boolean builtCraft;
    private boolean builtGroups;
    private int builtExpand = -1;
    private int builtCraftHash;
    /** entry -> group id. */
    private Map<Entry, String> groupOf = Map.of();
    /**
     * Generation the groupOf map was computed for, so groups are recomputed only after a re-index.
     */
    private int groupGeneration = -1;
    /** Group ids whose members are shown inline instead of as one cell. */
    private final Set<String> expanded = new HashSet<>();
    /** Bumped on expand/collapse so the grid rebuilds. */
    private int expandVersion;

    private Set<ItemKey> craftable = Set.of();
    private int craftHash;
    /**
     * Wall-clock millisecond time before which updateCraftable skips its inventory scan.
     */
    private long nextCraftCheck;

    // Drag-to-pick-up on a stack (press → move far enough → pick the whole stack).
    private int pressIndex = -1;
    /**
     * Button and position of the pending press, compared by mouseDragged and mouseReleased.
     */
    private int pressButton;
    private double pressX, pressY;
    /**
     * Height of the page footer, reserved only when paging is on.
     */
    private static final int FOOT_H = 20;
    private int footY;

    public ItemPanel() {
        Prefs p = Session.prefs();
        // Brings back the last query only when rememberSearch is on.
        if (p.rememberSearch && p.search != null) search.setText(p.search, false);
        IconButton settings = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(Ui.icon("settings"), 16, 16),
                () -> List.of(Component.translatable("kei.settings")),
                b -> Overlay.openSettings());
        IconButton hide = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(Ui.icon(Session.prefs().side == 1 ? "hide_left" : "hide_right"), 16, 16),
                () -> List.of(Component.translatable("kei.hide")),
                b -> {
                    Session.prefs().listHidden = true;
                    search.focus(false);
                    Session.save();
                });
        // Buttons are placed left to right in list order after the search field, so settings comes
        // before hide.
        rightButtons.add(settings);
        rightButtons.add(hide);
    }

    /**
     * Worked example, scrolling mode with 9 columns in prefs: innerW 200 gives cols = min(9, (200
     * - 14 - 16) / 18) = 9; a height of 300 gives rows = (300 - 14 - 20 - 4) / 18 = 13; w = 14 +
     * 162 + 16 = 192.
     */
    public void layout(int left, int top, int right, int bottom, boolean alignRight) {
        int innerW = right - left;
        boolean pages = Session.prefs().pages;
        int frame = pages ? 0 : 16;   // room for the scrollbar when scrolling
        cols = Math.min(Session.prefs().columns, (innerW - SCROLL_W - frame) / 18);
        int sh = 13 + 7;
        int fh = pages ? FOOT_H : 0;
        rows = (bottom - top - PAD * 2 - sh - 4 - fh) / 18;
        // Under 3 columns or 2 rows the panel hides and the geometry below keeps its old values;
        // render, stackAt and isOver return early on !visible.
        visible = cols >= 3 && rows >= 2;
        if (!visible) return;
        w = PAD * 2 + cols * 18 + frame;
        h = PAD * 2 + sh + 4 + rows * 18 + fh;
        x = alignRight ? right - w : left;
        y = top;
        search.x = x + PAD;
        search.y = y + PAD;
        search.h = sh;
        // Leaves 22 px per button: 20 px wide plus a 2 px gap.
        search.w = w - PAD * 2 - rightButtons.size() * 22;
        gridX = x + PAD;
        gridY = y + PAD + sh + 4;
        scrollX = gridX + cols * 18 + 2;
        footY = gridY + rows * 18 + 3;
        int bx = search.x + search.w + 2;
        for (IconButton b : rightButtons) {
            b.x = bx;
            b.y = search.y;
            bx += b.w + 2;
        }
        // Must run before the clamp below so maxScroll counts the current cells.
        refresh();
        // paged: keep the top row on a page boundary
        if (pages) scroll = (scroll / rows) * rows;
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    /**
     * Ceiling division with a floor of 1, so an empty list still shows "1/1"; Math.max(1, rows)
     * guards against division by zero.
     */
    private int pageCount() { return Math.max(1, (totalRows() + rows - 1) / Math.max(1, rows)); }

    private void turn(int dir) {
        // Clamped to the valid range; the click sound plays only when the page really changes, so
        // paging past either end is silent.
        int target = Math.max(0, Math.min(maxScroll(), scroll + dir * rows));
        if (target != scroll) {
            Mc.click();
            scroll = target;
        }
    }

    /**
     * Ceiling division: 23 cells in 9 columns need 3 rows.
     */
    private int totalRows() { return (cells.size() + cols - 1) / Math.max(1, cols); }
    private int maxScroll() {
        // Paged mode returns the first row of the last page, which may be partly empty: 23 rows
        // with rows 5 gives 5 pages and a max of 20.
        if (Session.prefs().pages) return (pageCount() - 1) * rows;
        // Scrolling mode stops when the last row reaches the bottom, and is 0 when everything
        // fits.
        return Math.max(0, totalRows() - rows);
    }

    private void updateCraftable(Index index) {
        LocalPlayer player = Mc.player();
        long now = System.currentTimeMillis();
        // Runs at most once per 250 ms and not at all without a player.
        if (player == null || now < nextCraftCheck) return;
        nextCraftCheck = now + 250; // re-scan the inventory a few times a second at most
        Screen screen = Mc.screen();
        // When a container screen is open its menu is passed along with the player to the item
        // count.
        var menu = screen instanceof AbstractContainerScreen<?> c
                ? c.getMenu() : null;
        Map<Item, Integer> counts = Craftable.counts(player, menu);
        // Folding the generation into the signature makes a re-index recompute craftability even
        // when the counts are the same.
        int sig = counts.hashCode() * 31 + Session.generation();
        if (sig == craftHash) return;
        craftHash = sig;
        craftable = Craftable.craftable(index, counts);
    }

    private void refresh() {
        var index = Session.index();
        Prefs p = Session.prefs();
        String query = search.text();
        boolean craft = p.craftableOnly;
        boolean grouping = p.groups;
        if (craft) updateCraftable(index);
        int gen = Session.generation();
        // craftHash only counts while the craftable filter is on, so inventory changes don't
        // rebuild an unfiltered grid.
        if (gen == builtGeneration && query.equals(builtQuery) && p.sort == builtSort && craft == builtCraft
                && grouping == builtGroups && expandVersion == builtExpand && (!craft || craftHash == builtCraftHash)) return;
        builtGeneration = gen;
        builtQuery = query;
        builtSort = p.sort;
        builtCraft = craft;
        builtGroups = grouping;
        builtExpand = expandVersion;
        builtCraftHash = craftHash;
        if (groupGeneration != gen) {
            groupOf = Groups.compute(index.entries);
            groupGeneration = gen;
            expanded.clear(); // a re-index invalidates the open groups
        }

        SearchQuery q = SearchQuery.parse(query);
        // Tooltip-based queries first fill in missing tooltips for every entry, so they can be
        // matched against.
        if (q.uses(SearchQuery.Kind.TOOLTIP)) {
            for (Entry e : index.entries) if (!e.hasTooltip()) e.computeTooltip(Mc.level(), Mc.player());
        }
        List<Entry> filtered = new ArrayList<>();
        for (Entry e : index.entries) {
            if (craft && !craftable.contains(e.key)) continue;
            if (!q.matches(e)) continue;
            filtered.add(e);
        }
        // Entry order breaks ties; any sort value other than 0 or 1 keeps the index order, since
        // filtered follows index.entries.
        Comparator<Entry> stable = Comparator.comparingInt(e -> e.order);
        if (p.sort == 1)
            filtered.sort(Comparator.comparing(Entry::name).thenComparing(stable));
        else if (p.sort == 0)
            filtered.sort(Comparator.comparing((Entry e) -> !e.modId.equals("minecraft"))
                    .thenComparing(Entry::modName).thenComparing(stable));

        // Group entries into one expandable cell. Skip while searching or with
        // craftable-only on, so every matching stack stays reachable.
        List<Cell> out = new ArrayList<>(filtered.size());
        if (grouping && q.isEmpty() && !craft) {
            // LinkedHashMap keeps each group's members in sorted order, so members.get(0) is the
            // first member in display order.
            Map<String, List<Entry>> byId = new LinkedHashMap<>();
            for (Entry e : filtered) {
                String id = groupOf.get(e);
                if (id != null) byId.computeIfAbsent(id, k -> new ArrayList<>()).add(e);
            }
            Set<String> emitted = new HashSet<>();
            // A group is placed where its first member falls. With sorted entries A, g1, B, g2 (g1
            // and g2 sharing one group) the collapsed output is A, [group], B.
            for (Entry e : filtered) {
                String id = groupOf.get(e);
                if (id == null) {
                    out.add(new Cell(Kind.ITEM, e, null, 1));
                    continue;
                }
                if (!emitted.add(id)) continue; // already placed via an earlier member
                List<Entry> members = byId.get(id);
                if (expanded.contains(id)) {
                    // Expanded members carry the group id and size so render can tint them; a
                    // CLOSE cell follows them.
                    for (Entry m : members) out.add(new Cell(Kind.ITEM, m, id, members.size()));
                    out.add(new Cell(Kind.CLOSE, members.get(0), id, members.size()));
                } else {
                    out.add(new Cell(Kind.GROUP, members.get(0), id, members.size()));
                }
            }
        } else {
            for (Entry e : filtered) out.add(new Cell(Kind.ITEM, e, null, 1));
        }
        cells = out;
        // Marks the field as failing only when a non-empty query matches nothing.
        search.found = query.isEmpty() || !filtered.isEmpty();
    }

    private int cellIndexAt(double mx, double my) {
        // Worked example: gridX 10 and mx 50 give cx = 40 / 18 = 2; with cy 1, scroll 3 and 9
        // columns, idx = 4 * 9 + 2 = 38. Gives -1 outside the grid or past the last cell.
        if (!Ui.inside(mx, my, gridX, gridY, cols * 18, rows * 18)) return -1;
        int cx = (int) (mx - gridX) / 18;
        int cy = (int) (my - gridY) / 18;
        int idx = (scroll + cy) * cols + cx;
        return idx < cells.size() ? idx : -1;
    }

    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int idx = cellIndexAt(mx, my);
        // CLOSE cells have no stack to offer.
        if (idx < 0 || cells.get(idx).kind == Kind.CLOSE) return ItemStack.EMPTY;
        return cells.get(idx).entry.stack;
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    public void render(Gfx g, int mx, int my) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);
        boolean warn = Session.recipesMissing() && Session.ready();
        // Shrinks the field's usable width so the warning icon fits inside it.
        search.reserveRight = warn ? 12 : 0; // the warning sits inside the field
        search.render(g, mx, my);
        int warnX = search.x + search.w - 13;
        int warnY = search.y + (search.h - 9) / 2;
        if (warn) g.sprite(Ui.icon("warn"), warnX, warnY, 9, 9);
        boolean cheat = Session.cheating();
        int hover = cellIndexAt(mx, my);
        Ui.slots(g, gridX, gridY, cols, rows);
        g.beginItems();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int sx = gridX + c * 18;
                int sy = gridY + r * 18;
                // Same index formula as cellIndexAt, so what is drawn matches what is hit.
                int idx = (scroll + r) * cols + c;
                if (idx >= cells.size()) continue;
                Cell cell = cells.get(idx);
                if (cheat) g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x40FF3020); // translucent red
                if (cell.group != null && cell.kind != Kind.GROUP) // tint group members so they read as linked
                    g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x303070FF);
                if (cell.kind == Kind.CLOSE) {
                    // close handle placed after the expanded members
                    g.sprite(Ui.icon("clear"), sx + 5, sy + 5, 9, 9);
                } else {
                    g.item(cell.entry.stack, sx + 1, sy + 1);
                    if (cell.kind == Kind.GROUP) g.decorations(cell.entry.stack, sx + 1, sy + 1, "+");
                }
            }
        }
        g.endItems();
        if (Session.prefs().pages) {
            int np = pageCount();
            // Clamped so the label cannot pass the page count.
            int cur = Math.min(np - 1, scroll / Math.max(1, rows));
            String info = (cur + 1) + "/" + np;
            int cx = x + w / 2;
            g.text(info, cx - g.width(info) / 2, footY + 5, Ui.LABEL, false);
            // Each arrow is drawn only when a page exists in that direction; mouseClicked uses the
            // same hit boxes.
            if (cur > 0) g.sprite(Ui.inside(mx, my, cx - 30, footY, 12, 17) ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, cx - 30, footY, 12, 17);
            if (cur < np - 1) g.sprite(Ui.inside(mx, my, cx + 18, footY, 12, 17) ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, cx + 18, footY, 12, 17);
        } else {
            int trackH = rows * 18;
            Ui.sunken(g, scrollX, gridY, SCROLL_W, trackH);
            int max = maxScroll();
            int thumbH = 15;
            // Example: rows 5 gives trackH 90; with max 10 and scroll 5 the thumb sits at gridY +
            // 1 + (73 * 0.5) = gridY + 37.
            int ty = gridY + 1 + (max == 0 ? 0 : (int) ((trackH - 2 - thumbH) * ((double) scroll / max)));
            g.sprite(max == 0 ? Ui.SCROLLER_DISABLED : Ui.SCROLLER, scrollX + 1, ty, 12, thumbH);
        }
        for (IconButton b : rightButtons) b.render(g, mx, my);
        // Only one tooltip is shown: cell first, then search help, then the warning, then buttons.
        if (hover >= 0) {
            Cell cell = cells.get(hover);
            int cx = hover % cols;
            // Converts the absolute cell row back to the on-screen row.
            int cy = hover / cols - scroll;
            int sx = gridX + cx * 18;
            int sy = gridY + cy * 18;
            g.overlay(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
            if (cell.kind == Kind.CLOSE) {
                Tooltips.text(List.of(Component.translatable("kei.group.close")), mx, my);
            } else if (cell.kind == Kind.GROUP) {
                Tooltips.item(cell.entry.stack,
                        List.of(Component.translatable("kei.group.more", cell.size - 1).withStyle(ChatFormatting.YELLOW)), mx, my);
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
            Tooltips.text(List.of(
                    Component.translatable("kei.no_recipes"),
                    Component.translatable("kei.no_recipes.hint").withStyle(ChatFormatting.GRAY)), mx, my);
        } else {
            for (IconButton b : rightButtons) {
                if (b.isOver(mx, my)) Tooltips.text(b.tooltip(), mx, my);
            }
        }
    }

    /// Returns true if the event was consumed.
    public boolean mouseClicked(double mx, double my, int button, Screen screen) {
        // A click outside drops search focus and is left unconsumed.
        if (!isOver(mx, my)) {
            search.focus(false);
            return false;
        }
        // With a container screen open, Cheats.deleteCarried gets the first chance at the click;
        // if it returns true the click ends there.
        if (screen instanceof AbstractContainerScreen<?> c
                && Cheats.deleteCarried(c.getMenu())) return true;
        if (search.mouseClicked(mx, my, button)) return true;
        for (IconButton b : rightButtons) {
            if (b.click(mx, my, button)) return true;
        }
        if (Session.prefs().pages) {
            int cx = x + w / 2;
            // Only buttons 0 and 1 turn pages.
            if (button <= 1 && Ui.inside(mx, my, cx - 30, footY, 12, 17)) { turn(-1); return true; }
            if (button <= 1 && Ui.inside(mx, my, cx + 18, footY, 12, 17)) { turn(1); return true; }
        } else if (Ui.inside(mx, my, scrollX, gridY, SCROLL_W, rows * 18)) {
            // A press anywhere on the track jumps the thumb there and starts a drag.
            draggingThumb = true;
            dragThumb(my);
            return true;
        }
        int idx = cellIndexAt(mx, my);
        if (idx >= 0) {
            // Middle click in cheat mode gives a full stack at once, without waiting for release.
            if (button == 2 && Session.cheating() && cells.get(idx).kind != Kind.CLOSE) {
                ItemStack s = cells.get(idx).entry.stack;
                Cheats.give(s, s.getMaxStackSize());
                return true;
            }
            // Other presses only arm the cell; mouseDragged or mouseReleased decides what happens.
            pressIndex = idx;
            pressButton = button;
            pressX = mx;
            pressY = my;
        }
        // Clicks on empty panel space are still consumed.
        return true;
    }

    private void dragThumb(double my) {
        int trackH = rows * 18 - 2;
        int thumbH = 15;
        // Centers the thumb on the cursor. With rows 5 the usable track is 88 px, and a cursor 44
        // px below gridY + 1 gives (44 - 7.5) / 73 ≈ 0.5, or half of maxScroll.
        double ratio = (my - gridY - 1 - thumbH / 2.0) / Math.max(1, trackH - thumbH);
        ratio = Math.max(0, Math.min(1, ratio));
        scroll = (int) Math.round(ratio * maxScroll());
    }

    /// Returns true if the event was consumed.
    public boolean mouseDragged(double mx, double my, int button) {
        if (draggingThumb) {
            dragThumb(my);
            return true;
        }
        if (pressIndex >= 0 && pressIndex < cells.size()
                && (Math.abs(mx - pressX) + Math.abs(my - pressY)) > 4) {
            Cell cell = cells.get(pressIndex);
            pressIndex = -1;
            // Dragging a CLOSE cell cancels the press and starts nothing.
            if (cell.kind != Kind.CLOSE) Overlay.beginDrag(cell.entry.stack, null);
            return true;
        }
        // A pending press keeps taking drag events until it crosses the threshold.
        return pressIndex >= 0;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (draggingThumb) {
            draggingThumb = false;
            return true;
        }
        if (pressIndex < 0) return false;
        int endIndex = cellIndexAt(mx, my);
        int startedOn = pressIndex;
        pressIndex = -1;
        // Acts only when the release lands on the same cell the press started on.
        if (endIndex == startedOn && startedOn < cells.size()) {
            Cell cell = cells.get(startedOn);
            switch (cell.kind) {
                case GROUP -> {
                    // In cheat mode a collapsed group gives the stack it shows rather than
                    // expanding.
                    if (Session.cheating()) give(cell.entry.stack, pressButton);
                    else {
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
                    // Right-click opens uses; other buttons open recipes.
                    if (Session.cheating()) give(cell.entry.stack, pressButton);
                    else if (!Session.prefs().clickOpens) {
                        // click-to-open off: ignore the click
                    } else if (pressButton == 1) Overlay.showUses(cell.entry.stack);
                    else Overlay.showRecipes(cell.entry.stack);
                }
            }
            return true;
        }
        // A release elsewhere just cancels the press and is still consumed.
        return true;
    }

    private static void give(ItemStack stack, int button) {
        // Right button gives a single item, any other button a full stack.
        Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
    }

    public boolean mouseScrolled(double mx, double my, double amount) {
        if (isOver(mx, my) && amount != 0) {
            if (Session.prefs().pages) {
                // Paged mode moves a whole page per notch; only the sign of amount counts, and a
                // positive amount moves up.
                scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(amount) * rows));
                return true;
            }
            // Shift scrolls by rows - 1, keeping one row of overlap.
            int step = Mc.shift() ? Math.max(1, rows - 1) : 1;
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(amount) * step));
            return true;
        }
        return false;
    }

    /**
     * Counted in rows, not cells.
     */
    public int firstRow() {
        return scroll;
    }

    public int rowsShown() {
        return rows;
    }

    public void setSearch(String to) {
        search.setText(to, true);
        search.focus(false);
        // Scroll is reset here as well, alongside whatever setText does with its true flag.
        scroll = 0;
    }

    /// How many cells the panel is showing (after search + grouping).
    public int resultCount() { return cells.size(); }

    /// Centre of the i-th visible cell.
    public int[] cellCenter(int i) {
        // i is an on-screen slot index; the check is against grid capacity, not against how many
        // cells exist.
        if (!visible || i < 0 || i >= rows * cols) return null;
        return new int[]{gridX + (i % cols) * 18 + 9, gridY + (i / cols) * 18 + 9};
    }

    /// The stack in the i-th visible cell (index in the panel's own grid order).
    public ItemStack cellStack(int i) {
        // Turns the on-screen slot into a list index by adding the rows scrolled past; slots past
        // the end give EMPTY.
        int idx = scroll * cols + i;
        return (idx >= 0 && idx < cells.size()) ? cells.get(idx).entry.stack : ItemStack.EMPTY;
    }

}
