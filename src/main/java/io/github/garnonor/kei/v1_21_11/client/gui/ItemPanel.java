/*
 * Shows a searchable, scrollable grid of item entries from the session index and turns mouse input
 * on it into recipe lookups, uses lookups, stack drags or cheat gives. layout derives the panel
 * and grid geometry from the given bounds and prefs, then calls refresh, which rebuilds the flat
 * cells list. It only rebuilds when one of its cached inputs has changed: index generation, query,
 * sort, filters, expansion state or inventory hash. render, the mouse handlers and the public
 * accessors all read cells and scroll, which counts rows, not cells. Because refresh is reached
 * only through layout, layout must run before the other methods see new results. Clicks are split
 * across calls: mouseClicked records the pressed cell, mouseDragged may turn it into a stack drag,
 * and mouseReleased performs the action.
 */
package io.github.garnonor.kei.v1_21_11.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_11.client.Mc;
import io.github.garnonor.kei.v1_21_11.client.Session;
import io.github.garnonor.kei.v1_21_11.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_11.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_11.client.logic.Cheats;
import io.github.garnonor.kei.v1_21_11.client.logic.Craftable;
import io.github.garnonor.kei.v1_21_11.client.logic.Groups;
import io.github.garnonor.kei.v1_21_11.data.Entry;
import io.github.garnonor.kei.v1_21_11.data.Index;
import io.github.garnonor.kei.v1_21_11.data.ItemKey;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Сетка предметов: поиск, прокрутка, клики (ЛКМ — рецепты/выдача, ПКМ — применение). */
public final class ItemPanel {

    /**
     * Inner margin between the window border and its content, on every side.
     */
    public static final int PAD = 7;
    /**
     * Width of the scrollbar track; layout reserves SCROLL_W + 2 beside the grid, but only when
     * page mode is off.
     */
    public static final int SCROLL_W = 14;
    /**
     * Height kept under the grid for the page chip; it is reserved only in page mode.
     */
    private static final int FOOT_H = 20;

    /**
     * Set by layout; it is false when fewer than 3 columns or 2 rows fit, and rendering and hit
     * tests then bail out.
     */
    public boolean visible;
    public int x, y, w, h;

    private int gridX, gridY;
    private int cols, rows;
    private int scrollX;     // левый край полосы прокрутки

    /**
     * Typing stores the text in prefs and jumps back to the first row, so a new result is never
     * shown from a stale offset.
     */
    public final SearchField search = new SearchField(s -> {
        Session.prefs().search = s;
        scroll = 0;
    });
    private final List<IconButton> rightButtons = new ArrayList<>();

    /**
     * Grid cells in display order; absolute index = row * cols + col, with rows counted from the
     * top of the whole result.
     */
    private List<Cell> cells = new ArrayList<>();
    /**
     * First visible row; in page mode layout snaps it to a multiple of rows.
     */
    private int scroll;
    private boolean draggingThumb;

    /** Кэш результата поиска: пересчитывать только когда поменялось что-то из его входов. */
    private int builtGeneration = -1;
    private String builtQuery;
    private int builtSort = -1;
    private boolean builtCraft;
    private boolean builtGroups;
    private int builtExpand = -1;
    /**
     * Compared only while the craftable filter is on, so inventory changes don't trigger rebuilds
     * otherwise.
     */
    private int builtCraftHash;

    private int footY;        // y чипа в подвале под сеткой

    /**
     * Maps an entry to its group name; recomputed only when the index generation changes.
     */
    private Map<Entry, String> groupOf = Map.of();
    private int groupGeneration = -1;
    /**
     * Names of expanded groups; expandVersion is bumped on each change so that refresh sees its
     * cache as stale.
     */
    private final Set<String> expanded = new HashSet<>();
    private int expandVersion;

    /** Что реально доступно игроку, в этом наборе — вещи из текущего индекса. */
    private Set<ItemKey> craftable = Set.of();
    /**
     * Hash of inventory counts mixed with the index generation; craftable is recomputed only when
     * it changes.
     */
    private int craftHash;
    /**
     * Millisecond timestamp before which updateCraftable skips work, which limits inventory scans
     * to one per 250 ms.
     */
    private long nextCraftCheck;

    /** Индекс ячейки под курсором в момент нажатия; -1 — нажатия не было / перетаскиваем. */
    private int pressIndex = -1;
    /**
     * Button and cursor position at press time; mouseDragged starts a drag once the cursor moves
     * more than 4 px (dx + dy) away.
     */
    private int pressButton;
    private double pressX, pressY;

    /** Ячейка сетки: предмет, кнопка группы «+N» или кнопка «свернуть». */
    enum Kind { ITEM, GROUP, CLOSE }

    /**
     * ITEM cells have size 1 when ungrouped, otherwise their group size; GROUP and CLOSE cells
     * carry the group's first member, and size - 1 feeds the "+N" tooltip.
     */
    record Cell(Kind kind, Entry entry, String group, int size) { }

    /**
     * Restores the saved search when rememberSearch is on; the buttons are laid out left to right
     * in the order they are added, after the search field.
     */
    public ItemPanel() {
        Prefs p = Session.prefs();
        if (p.rememberSearch && p.search != null) {
            search.setText(p.search, false);
        }

        IconButton settings = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(io.github.garnonor.kei.v1_21_11.client.gfx.Ui.icon("settings"), 16, 16),
                () -> java.util.List.of(net.minecraft.network.chat.Component.translatable("kei.settings")),
                b -> Overlay.openSettings());
        // The hide icon's direction follows prefs.side; clicking it marks the list hidden, drops
        // search focus and saves prefs.
        IconButton hide = new IconButton(20, 20,
                () -> IconButton.Icon.sprite(io.github.garnonor.kei.v1_21_11.client.gfx.Ui.icon(
                        Session.prefs().side == 1 ? "hide_left" : "hide_right"), 16, 16),
                () -> java.util.List.of(net.minecraft.network.chat.Component.translatable("kei.hide")),
                b -> { Session.prefs().listHidden = true; search.focus(false); Session.save(); });
        rightButtons.add(settings);
        rightButtons.add(hide);
    }

    /** Раскладка. alignRight — панель прижата к правому краю. */
    public void layout(int left, int top, int right, int bottom, boolean alignRight) {
        int width = right - left;
        boolean pages = Session.prefs().pages;
        int bar = pages ? 0 : SCROLL_W + 2;
        // Each slot takes 18 px; integer division drops any partial column.
        int availCols = (width - 2 * PAD - bar) / 18;
        cols = Math.min(Session.prefs().columns, availCols);
        int searchH = 20;
        int foot = pages ? FOOT_H : 0;   // место под чип страниц
        rows = (bottom - top - 2 * PAD - searchH - 4 - foot) / 18;
        visible = cols >= 3 && rows >= 2;
        if (!visible) return;

        w = 2 * PAD + cols * 18 + bar;
        h = 2 * PAD + searchH + 4 + rows * 18 + foot;
        x = alignRight ? right - w : left;
        y = top;

        int innerX = x + PAD;
        search.x = innerX; search.y = y + PAD; search.h = searchH;
        // Each right-hand button takes 22 px: 20 px wide plus a 2 px gap.
        search.w = w - 2 * PAD - rightButtons.size() * 22;
        gridX = innerX; gridY = y + PAD + searchH + 4;
        scrollX = gridX + cols * 18 + 2;
        footY = gridY + rows * 18 + 3;

        int rbx = search.x + search.w + 2;
        for (IconButton b : rightButtons) { b.x = rbx; b.y = search.y; rbx += b.w + 2; }

        // Rebuild first so maxScroll reflects the new cell count before the clamp.
        refresh();
        // Snaps to the start of the page, e.g. rows 5 and scroll 12 give 10.
        if (pages) scroll = scroll / rows * rows;   // держим на границе страницы
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    /**
     * Rounds up, and is at least 1 even with no cells; e.g. 11 total rows with 5 per page gives 3
     * pages.
     */
    private int pageCount() {
        return Math.max(1, (totalRows() + rows - 1) / Math.max(1, rows));
    }

    /**
     * Moves by whole pages within [0, maxScroll]; the click sound plays only if the position
     * actually changes.
     */
    private void turn(int pages) {
        int target = Math.max(0, Math.min(maxScroll(), scroll + pages * rows));
        if (target != scroll) {
            Mc.click();
            scroll = target;
        }
    }

    /**
     * Rounds up: 19 cells in 9 columns take 3 rows; the max guards against zero columns.
     */
    private int totalRows() {
        return (cells.size() + cols - 1) / Math.max(1, cols);
    }

    /**
     * In page mode the limit is the first row of the last page (3 pages of 5 rows give 10), so the
     * last page may be partly empty; otherwise the last row can sit at the bottom, and the limit
     * is 0 when everything fits.
     */
    private int maxScroll() {
        if (Session.prefs().pages) return (pageCount() - 1) * rows;
        return Math.max(0, totalRows() - rows);
    }

    /**
     * Counts include the open container menu when the screen is a container screen; with no player
     * or inside the 250 ms window the previous set stays.
     */
    private void updateCraftable(Index index) {
        LocalPlayer player = Mc.player();
        long now = System.currentTimeMillis();
        if (player == null || now < nextCraftCheck) return;
        nextCraftCheck = now + 250;

        Screen screen = Mc.screen();
        Map<Item, Integer> inv = Craftable.counts(player,
                screen instanceof AbstractContainerScreen<?> c ? c.getMenu() : null);
        // Mixing in the generation forces a recompute when the index is rebuilt, even if the
        // inventory is unchanged.
        int hash = inv.hashCode() * 31 + Session.generation();
        if (hash != craftHash) {
            craftHash = hash;
            craftable = Craftable.craftable(index, inv);
        }
    }

    private void refresh() {
        Index index = Session.index();
        Prefs prefs = Session.prefs();
        String query = search.text();
        boolean craft = prefs.craftableOnly;
        boolean groups = prefs.groups;

        // Тяжёлое пересчитываем только при изменении входов.
        if (craft) updateCraftable(index);
        int gen = Session.generation();
        if (gen == builtGeneration && query.equals(builtQuery) && prefs.sort == builtSort
                && craft == builtCraft && groups == builtGroups && expandVersion == builtExpand
                && (!craft || craftHash == builtCraftHash)) {
            return;
        }
        builtGeneration = gen;
        builtQuery = query;
        builtSort = prefs.sort;
        builtCraft = craft;
        builtGroups = groups;
        builtExpand = expandVersion;
        builtCraftHash = craftHash;

        // Group names from an older index may not exist anymore, so the expansion state is cleared
        // along with the recompute.
        if (groupGeneration != gen) {
            groupOf = Groups.compute(index.entries);
            groupGeneration = gen;
            expanded.clear();
        }

        SearchQuery parsed = SearchQuery.parse(query);
        // Тултипы считаются лениво — только когда запрос по ним ищет.
        if (parsed.uses(SearchQuery.Kind.TOOLTIP)) {
            for (Entry entry : index.entries) {
                if (!entry.hasTooltip()) {
                    entry.computeTooltip(Mc.level(), Mc.player());
                }
            }
        }
        List<Entry> list = new ArrayList<>();
        for (Entry entry : index.entries) {
            // The craftable filter is applied before the query match, so non-craftable entries are
            // never matched.
            if (craft && !craftable.contains(entry.key)) continue;
            if (parsed.matches(entry)) list.add(entry);
        }

        // Original index order is the final tiebreak; sort 1 orders by name, sort 0 puts
        // "minecraft" entries first (false sorts before true) and then orders by mod name, and any
        // other value keeps index order.
        Comparator<Entry> insertion = Comparator.comparingInt(e -> e.order);
        if (prefs.sort == 1) {
            list.sort(Comparator.comparing(Entry::name).thenComparing(insertion));
        } else if (prefs.sort == 0) {
            list.sort(Comparator.<Entry, Boolean>comparing(e -> !e.modId.equals("minecraft"))
                    .thenComparing(Entry::modName).thenComparing(insertion));
        }

        List<Cell> out = new ArrayList<>(list.size());
        // Groups collapse only for an empty query without the craftable filter; otherwise every
        // match gets its own ITEM cell.
        if (groups && parsed.isEmpty() && !craft) {
            // Members are collected in sorted order, and each group is emitted once, at the
            // position of its first member.
            Map<String, List<Entry>> members = new LinkedHashMap<>();
            for (Entry entry : list) {
                String group = groupOf.get(entry);
                if (group != null) members.computeIfAbsent(group, k -> new ArrayList<>()).add(entry);
            }
            Set<String> done = new HashSet<>();
            for (Entry entry : list) {
                String group = groupOf.get(entry);
                if (group == null) { out.add(new Cell(Kind.ITEM, entry, null, 1)); continue; }
                if (!done.add(group)) continue;
                List<Entry> m = members.get(group);
                // An expanded group lists all its members followed by a CLOSE cell; a collapsed
                // group of 4 becomes one GROUP cell whose tooltip says +3.
                if (expanded.contains(group)) {
                    for (Entry e : m) out.add(new Cell(Kind.ITEM, e, group, m.size()));
                    out.add(new Cell(Kind.CLOSE, m.get(0), group, m.size()));
                } else {
                    out.add(new Cell(Kind.GROUP, m.get(0), group, m.size()));
                }
            }
        } else {
            for (Entry entry : list) out.add(new Cell(Kind.ITEM, entry, null, 1));
        }
        cells = out;
        // Based on the match list before grouping; an empty query always counts as found.
        search.found = query.isEmpty() || !list.isEmpty();
    }

    /**
     * Example: gridX 10 and mx 50 give col 2; row 1 with scroll 3 and 9 columns gives index (3 +
     * 1) * 9 + 2 = 38. Returns -1 outside the grid or past the last cell.
     */
    private int cellIndexAt(double mx, double my) {
        if (!Ui.inside(mx, my, gridX, gridY, cols * 18, rows * 18)) return -1;
        int col = (int) (mx - gridX) / 18;
        int row = (int) (my - gridY) / 18;
        int index = (scroll + row) * cols + col;
        return index < cells.size() ? index : -1;
    }

    /** Стак под курсором. */
    public ItemStack stackAt(double mx, double my) {
        if (!visible) return ItemStack.EMPTY;
        int index = cellIndexAt(mx, my);
        // CLOSE cells have no stack to show; a GROUP cell yields its first member's stack.
        if (index < 0 || cells.get(index).kind == Kind.CLOSE) return ItemStack.EMPTY;
        return cells.get(index).entry.stack;
    }

    public boolean isOver(double mx, double my) {
        return visible && Ui.inside(mx, my, x, y, w, h);
    }

    public void render(Gfx g, int mx, int my) {
        if (!visible) return;
        Ui.window(g, x, y, w, h);

        boolean warn = Session.recipesMissing() && Session.ready();
        // Keeps the search text clear of the 9 px warning icon drawn at its right edge.
        search.reserveRight = warn ? 12 : 0;
        search.render(g, mx, my);
        int warnX = search.x + search.w - 13;
        int warnY = search.y + (search.h - 9) / 2;
        if (warn) g.sprite(Ui.icon("warn"), warnX, warnY, 9, 9);

        boolean cheat = Session.cheating();
        int hover = cellIndexAt(mx, my);

        // Рамки слотов рисуются до пачки предметов.
        Ui.slots(g, gridX, gridY, cols, rows);

        // Every grid item is drawn between beginItems and endItems.
        g.beginItems();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int cellX = gridX + col * 18;
                int cellY = gridY + row * 18;
                int index = (scroll + row) * cols + col;
                if (index >= cells.size()) continue;
                Cell cell = cells.get(index);
                // Cheat mode tints every filled cell red; the blue tint next marks members of an
                // expanded group and its close cell.
                if (cheat) g.fill(cellX + 1, cellY + 1, cellX + 17, cellY + 17, 0x40FF3020);
                if (cell.group != null && cell.kind != Kind.GROUP) {
                    g.fill(cellX + 1, cellY + 1, cellX + 17, cellY + 17, 0x303070FF);
                }
                if (cell.kind == Kind.CLOSE) {
                    g.sprite(Ui.icon("clear"), cellX + 5, cellY + 5, 9, 9);
                } else {
                    g.item(cell.entry.stack, cellX + 1, cellY + 1);
                    if (cell.kind == Kind.GROUP) g.decorations(cell.entry.stack, cellX + 1, cellY + 1, "+");
                }
            }
        }

        g.endItems();

        // Страничная навигация.
        if (Session.prefs().pages) {
            int pages = pageCount();
            // The page comes from scroll and is clamped so the label never exceeds the page count.
            int page = Math.min(pages - 1, scroll / Math.max(1, rows));
            String label = (page + 1) + "/" + pages;
            int midX = x + w / 2;
            g.text(label, midX - g.width(label) / 2, footY + 5, Ui.LABEL, false);
            if (page > 0) {
                // The arrows sit at midX - 30 and midX + 18, 12 x 17 px; mouseClicked tests the
                // same rectangles, so both places must change together.
                boolean hov = Ui.inside(mx, my, midX - 30, footY, 12, 17);
                g.sprite(hov ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD,
                        midX - 30, footY, 12, 17);
            }
            if (page < pages - 1) {
                boolean hov = Ui.inside(mx, my, midX + 18, footY, 12, 17);
                g.sprite(hov ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD,
                        midX + 18, footY, 12, 17);
            }
        } else {
            // Полоса прокрутки: каретка scroller/15, нет прокрутки — scroller_disabled.
            int trackH = rows * 18;
            Ui.sunken(g, scrollX, gridY, SCROLL_W, trackH);
            int max = maxScroll();
            // The thumb travels over the track minus its 2 px border and 15 px height; e.g. 5 rows
            // give a track of 90 and a travel of 73, and scroll 5 of 10 gives an offset of 36.
            int thumbY = gridY + 1 + (max == 0 ? 0
                    : (int) ((trackH - 2 - 15) * ((double) scroll / max)));
            g.sprite(max == 0 ? Ui.SCROLLER_DISABLED : Ui.SCROLLER, scrollX + 1, thumbY, 12, 15);
        }

        for (IconButton b : rightButtons) b.render(g, mx, my);

        // Tooltip priority: hovered cell, then the search icon, then the warning icon, then the
        // right-hand buttons; only one is shown.
        if (hover >= 0) {
            Cell cell = cells.get(hover);
            int col = hover % cols;
            // Converts the absolute index back to a row on screen by subtracting the scrolled
            // rows.
            int row = hover / cols - scroll;
            int cellX = gridX + col * 18;
            int cellY = gridY + row * 18;
            g.overlay(cellX + 1, cellY + 1, cellX + 17, cellY + 17, 0x80FFFFFF);
            if (cell.kind == Kind.CLOSE) {
                Tooltips.text(java.util.List.of(
                        net.minecraft.network.chat.Component.translatable("kei.group.close")), mx, my);
            } else if (cell.kind == Kind.GROUP) {
                Tooltips.item(cell.entry.stack, java.util.List.of(
                        net.minecraft.network.chat.Component.translatable("kei.group.more", cell.size - 1)
                                .withStyle(ChatFormatting.YELLOW)), mx, my);
            } else {
                Tooltips.item(cell.entry.stack, java.util.List.of(), mx, my);
            }
        } else if (search.isOverIcon(mx, my)) {
            Tooltips.text(java.util.List.of(
                    net.minecraft.network.chat.Component.translatable("kei.search.help.title"),
                    net.minecraft.network.chat.Component.translatable("kei.search.help.1")
                            .withStyle(net.minecraft.ChatFormatting.GRAY),
                    net.minecraft.network.chat.Component.translatable("kei.search.help.2")
                            .withStyle(net.minecraft.ChatFormatting.GRAY),
                    net.minecraft.network.chat.Component.translatable("kei.search.help.3")
                            .withStyle(net.minecraft.ChatFormatting.GRAY)), mx, my);
        } else if (warn && Ui.inside(mx, my, warnX, warnY, 9, 9)) {
            Tooltips.text(java.util.List.of(
                    net.minecraft.network.chat.Component.translatable("kei.no_recipes"),
                    net.minecraft.network.chat.Component.translatable("kei.no_recipes.hint")
                            .withStyle(net.minecraft.ChatFormatting.GRAY)), mx, my);
        } else {
            for (IconButton b : rightButtons) {
                if (b.isOver(mx, my)) Tooltips.text(b.tooltip(), mx, my);
            }
        }
    }

    public boolean mouseClicked(double mx, double my, int button, Screen host) {
        // Clicks outside drop search focus and return false so the host screen can handle them.
        if (!isOver(mx, my)) {
            search.focus(false);
            return false;
        }
        // Курсорный мусорок: стак в руке можно удалить кликом по панели.
        if (host instanceof AbstractContainerScreen<?> container
                && Cheats.deleteCarried(container.getMenu())) {
            return true;
        }
        if (search.mouseClicked(mx, my, button)) return true;
        for (IconButton b : rightButtons) {
            if (b.click(mx, my, button)) return true;
        }
        if (Session.prefs().pages) {
            int midX = x + w / 2;
            // Left and right buttons (0 and 1) both turn pages.
            if (button <= 1 && Ui.inside(mx, my, midX - 30, footY, 12, 17)) {
                turn(-1);
                return true;
            }
            if (button <= 1 && Ui.inside(mx, my, midX + 18, footY, 12, 17)) {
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
            // Средняя кнопка в режиме читов — сразу полный стак.
            if (button == 2 && Session.cheating() && cells.get(index).kind != Kind.CLOSE) {
                ItemStack stack = cells.get(index).entry.stack;
                Cheats.give(stack, stack.getMaxStackSize());
                return true;
            }
            // Действие — на отпускании (click): иначе перетаскивание стартует от кнопки.
            pressIndex = index;
            pressButton = button;
            pressX = mx;
            pressY = my;
        }
        // Any click inside the panel is consumed, even on empty space, so it never falls through
        // to the screen below.
        return true;
    }

    /**
     * Centers the thumb on the cursor: it subtracts the top border and half the thumb (7.5),
     * divides by the travel, clamps to 0..1 and scales to maxScroll. With 5 rows, my = gridY + 45
     * gives (44 - 7.5) / 73 = 0.5, so scroll 5 of 10.
     */
    private void dragThumb(double my) {
        int trackH = rows * 18 - 2 - 15;
        double t = (my - gridY - 1 - 15 / 2.0) / Math.max(1, trackH);
        scroll = (int) Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
    }

    public boolean mouseDragged(double mx, double my, int button) {
        if (draggingThumb) {
            dragThumb(my);
            return true;
        }
        // Тянем с предмета — начинается перетаскивание стака.
        if (pressIndex >= 0 && pressIndex < cells.size()
                && Math.abs(mx - pressX) + Math.abs(my - pressY) > 4) {
            Cell cell = cells.get(pressIndex);
            // Clearing the press means the later release performs no click action; a CLOSE cell
            // consumes the drag without starting one.
            pressIndex = -1;
            if (cell.kind != Kind.CLOSE) {
                Overlay.beginDrag(cell.entry.stack, null);
            }
            return true;
        }
        // Keeps claiming drag events while a press is pending below the threshold.
        return pressIndex >= 0;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (draggingThumb) {
            draggingThumb = false;
            return true;
        }
        if (pressIndex < 0) return false;
        int release = cellIndexAt(mx, my);
        int press = pressIndex;
        pressIndex = -1;
        // The action only fires when release and press hit the same cell index.
        if (release != press || press >= cells.size()) return true;  // клик мимо — ничего
        Cell cell = cells.get(press);
        switch (cell.kind) {
            case GROUP -> {
                // In cheat mode a GROUP cell gives its first member instead of expanding.
                if (Session.cheating()) give(cell.entry.stack, pressButton);
                else {
                    Mc.click();
                    expanded.add(cell.group);
                    // Bumping the version makes the next refresh rebuild with the group expanded.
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
                    // Выдача: ПКМ — одна штука, иначе стак.
                    give(cell.entry.stack, pressButton);
                } else if (Session.prefs().clickOpens) {
                    // With clickOpens on, the right button shows uses and every other button shows
                    // recipes.
                    if (pressButton == 1) Overlay.showUses(cell.entry.stack);
                    else Overlay.showRecipes(cell.entry.stack);
                }
            }
        }
        return true;
    }

    /**
     * The right button gives a single item; any other button gives a full stack.
     */
    private static void give(ItemStack stack, int button) {
        Cheats.give(stack, button == 1 ? 1 : stack.getMaxStackSize());
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (!isOver(mx, my) || delta == 0) return false;
        if (Session.prefs().pages) {
            // Positive delta scrolls up. In page mode each event moves exactly one page, whatever
            // its magnitude.
            scroll = Math.max(0, Math.min(maxScroll(),
                    scroll - (int) Math.signum(delta) * rows));  // по странице за щелчок
            return true;
        }
        // Shift scrolls rows - 1 at a time, so one row of context stays on screen.
        int step = Mc.shift() ? Math.max(1, rows - 1) : 1;
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * step));
        return true;
    }

    /**
     * Returns a row index, not a cell index; multiply by the column count to get the first visible
     * cell.
     */
    public int firstRow() { return scroll; }
    public int rowsShown() { return rows; }

    /** Подставить поиск извне и снять с поля фокус. */
    public void setSearch(String text) {
        search.setText(text, true);
        search.focus(false);
        // Results are shown from the top.
        scroll = 0;
    }

    /** Число ячеек в результате поиска. */
    public int resultCount() { return cells.size(); }

    /** Центр видимой ячейки в координатах экрана, null — пусто. */
    public int[] cellCenter(int visibleIndex) {
        // Counts from the top-left visible slot and doesn't check whether a cell fills it; e.g. 9
        // columns and index 10 give (gridX + 27, gridY + 27).
        if (!visible || visibleIndex < 0 || visibleIndex >= rows * cols) return null;
        return new int[] {
                gridX + (visibleIndex % cols) * 18 + 9,
                gridY + (visibleIndex / cols) * 18 + 9
        };
    }

    /** Стак видимой ячейки. */
    public ItemStack cellStack(int visibleIndex) {
        // Converts a visible index to an absolute one via scroll * cols; unlike stackAt, a CLOSE
        // cell here returns its group's first stack.
        int i = scroll * cols + visibleIndex;
        return i >= 0 && i < cells.size() ? cells.get(i).entry.stack : ItemStack.EMPTY;
    }
}
