/*
 * Shows a recipe book over another screen, with a strip of category tabs, a card holding one page
 * of recipe displays, an optional workstation wing on the left and a page footer. layout() works
 * out the window geometry and the page ranges for the selected tab from the current View, and it
 * runs again on init, push, goBack, tab changes and view rebuilds. draw() renders a frame and
 * refills the per-frame hover state and the positions of the cards it drew. onMouseDown hit-tests
 * against that recorded state, so clicks act on what the last frame showed. A history deque of
 * views lets push and goBack move between views, and goBack closes to the parent once the history
 * is empty.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.client.Keys;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_2.client.logic.Loot;
import io.github.garnonor.kei.v26_2.client.logic.Transfer;
import io.github.garnonor.kei.v26_2.data.Category;
import io.github.garnonor.kei.v26_2.data.Display;
import io.github.garnonor.kei.v26_2.data.Slot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * The recipe book proper: a strip of category tabs along the top, and pages
 * of cards inside the window.
 */
public final class RecipeScreen extends ScreenBase {

    /**
     * Width of one tab; TAB_STEP is one pixel more, so neighbouring tabs leave a 1 px gap.
     */
    private static final int TAB_W = 28;
    private static final int TAB_STEP = 29;
    /**
     * Vertical space between cards on a page, shared by paginate and the drawing loop so the page
     * heights match what is drawn.
     */
    private static final int GAP = 9;

    /** The screen underneath, never another recipe book or the settings. */
    private final Screen parent;
    /**
     * Previous views with the most recent at the front; push trims it to 64 entries by dropping
     * the oldest.
     */
    private final Deque<View> history = new ArrayDeque<>();
    private View view;
    /** The current view is rebuilt whenever Loot reports a new generation. */
    private int lootGeneration = Loot.generation();

    /**
     * Window geometry in screen pixels, valid only after layout() has run.
     */
    private int wx, wy, ww, wh, bodyY, bodyH, footerY;
    /** Each page is a range of cards plus how tall it came out. */
    private final List<int[]> pageRanges = new ArrayList<>();
    /**
     * tabsPerRow is how many tabs fit across the window; firstTab is the index of the leftmost
     * visible tab, moved by the tab arrows.
     */
    private int tabsPerRow = 1;
    private int firstTab;

    /**
     * Per-frame state: reset at the start of draw, filled while drawing, then read by onMouseDown
     * and by hoveredStack.
     */
    private ItemStack hovered = ItemStack.EMPTY;
    private final List<Display> shown = new ArrayList<>();
    private final List<int[]> shownAt = new ArrayList<>();
    /**
     * Non-empty only when an info card reports a hovered tag this frame; a click then searches for
     * it.
     */
    private String hoveredTag = "";

    public RecipeScreen(Screen parent, View view) {
        super(Component.translatable("kei.title"));
        // Skips through stacked recipe and settings screens, so closing always lands on a screen
        // that is neither.
        this.parent = underneath(parent);
        this.view = view;
    }

    /** Opening the recipe book over itself or the settings must not nest. */
    private static Screen underneath(Screen screen) {
        while (true) {
            if (screen instanceof RecipeScreen r) {
                screen = r.parent;
            } else if (screen instanceof SettingsScreen s) {
                screen = s.parent();
            } else {
                return screen;
            }
        }
    }

    public Screen parent() { return parent; }
    public View view() { return view; }

    public ItemStack hoveredStack() { return hovered; }
    /**
     * A new array on each call, so callers cannot change the fields.
     */
    public int[] window() { return new int[] {wx, wy, ww, wh}; }

    public void push(View next) {
        // The current view is saved before it is replaced, which lets goBack restore it.
        history.push(view);
        while (history.size() > 64) history.removeLast();
        view = next;
        layout();
    }

    /** One level back, then out. */
    public void goBack() {
        // With nothing left in the history, Back leaves the book for the parent screen.
        if (history.isEmpty()) onClose();
        else { view = history.pop(); layout(); }
    }

    @Override
    protected void init() {
        layout();
    }

    private void layout() {
        // Window width is the widest display plus 48, at least 176 and at most the screen width
        // minus 8. For example, with a widest card of 150 and a 200 px screen: maxW stays 168,
        // 168+48=216, and min(192, 216) gives 192.
        int maxW = 168;
        for (View.Tab tab : view.tabs)
            for (Display d : tab.displays()) maxW = Math.max(maxW, d.width);
        ww = Math.min(width - 8, Math.max(176, maxW + 48));
        wx = (width - ww) / 2;

        // The card takes whatever its content needs.
        int maxBody = Math.max(40, height - 32 - 6 - 26 - 26);

        // The card is sized per tab for all of its pages, not per page, so the
        // title does not jump between pages.
        int needAll = 28, needHere = 28;
        // Every tab is paginated, not just the selected one, so that needAll can size the vertical
        // placement for the tallest tab.
        for (int t = 0; t < view.tabs.size(); t++) {
            View.Tab tab = view.tabs.get(t);
            List<int[]> ranges = paginate(tab.displays(), maxBody);
            int tallest = 18;
            for (int[] range : ranges) tallest = Math.max(tallest, range[2]);
            // The workstations are drawn beside the card, so the card has to
            // be tall enough for them too.
            int stations = tab.category().kind == Category.Kind.INFO ? 0 : tab.category().catalysts.size();
            // A page needs its tallest page plus 28 when there is a footer (more than one page),
            // or plus 10 otherwise, and at least enough for the wing. For example, tallest 100
            // over 3 pages gives 128, but 8 stations give 8*18-4=140, so need is 140.
            int need = Math.max(tallest + (ranges.size() > 1 ? 28 : 10), stations * 18 - 4);
            needAll = Math.max(needAll, need);
            // Only the selected tab's ranges are kept in pageRanges; clearing first stops ranges
            // from another tab from lingering.
            if (t == view.tab) { pageRanges.clear(); pageRanges.addAll(ranges); needHere = need; }
        }
        // When no ranges were recorded, a single empty range keeps pages() at 1 and keeps draw's
        // pageRanges lookup in bounds.
        if (pageRanges.isEmpty()) pageRanges.add(new int[] {0, 0, 0});
        // fullH uses the tallest tab, so the top edge stays put when switching tabs, while wh uses
        // only the selected tab's height.
        int fullH = 26 + needAll;
        // Centre the whole block: tabs above the card, footer below it.
        wy = Math.max(32, (height - fullH) / 2 + 14);
        wh = 26 + needHere;
        // Keep the card, and with it the page arrows, on screen.
        if (wy + wh > height - 4) {
            // Move the window up as far as y 32, then shrink it if it still overruns the bottom
            // margin of 4 px.
            wy = Math.max(32, height - 4 - wh);
            wh = Math.min(wh, height - wy - 4);
        }
        // The top 26 px of the card hold the header.
        bodyY = wy + 26;
        // The footer is part of the card.
        footerY = wy + wh - 24;
        bodyH = footerY - bodyY - 2;

        // For example, ww 192 gives (192-8)/29 = 6 tabs per row.
        tabsPerRow = Math.max(1, (ww - 8) / TAB_STEP);

        // Clamp the page into 0..pages()-1, since the page count may have changed with the new
        // ranges.
        view.page = Math.max(0, Math.min(view.page, pages() - 1));
        // Keep firstTab from scrolling past the last full row, then scroll just enough to show the
        // selected tab. With 10 tabs, 6 per row, tab 8 selected and firstTab 0, firstTab becomes
        // 8-6+1 = 3.
        firstTab = Math.max(0, Math.min(firstTab, Math.max(0, view.tabs.size() - tabsPerRow)));
        if (view.tab < firstTab) firstTab = view.tab;
        else if (view.tab >= firstTab + tabsPerRow) firstTab = view.tab - tabsPerRow + 1;
    }

    /**
     * Groups consecutive displays, GAP apart, into pages no taller than the
     * body; each entry is {from, to, height}.
     */
    private static List<int[]> paginate(List<Display> displays, int maxBody) {
        // Greedy packing: each page always takes its first display even when it is taller than
        // maxBody, so the loop always advances. An empty list gives no pages.
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < displays.size();) {
            int used = displays.get(i).height, j = i + 1;
            // With heights 50, 50, 50, maxBody 120 and GAP 9: 50, then 50+9+50=109 fits, and
            // 109+9+50=168 does not. The result is {0,2,109} and {2,3,50}.
            while (j < displays.size() && used + GAP + displays.get(j).height <= maxBody) {
                used += GAP + displays.get(j).height;
                j++;
            }
            out.add(new int[] {i, j, used});
            i = j;
        }
        return out;
    }

    /**
     * Never below 1, so turn's floorMod and the footer's page count stay valid.
     */
    private int pages() { return Math.max(1, pageRanges.size()); }

    private void selectTab(int index) {
        // Ignores indices out of range and the tab already selected, so selecting it again does
        // not reset the page.
        if (index < 0 || index >= view.tabs.size() || index == view.tab) return;
        view.tab = index;
        view.page = 0;
        layout();
    }

    @Override
    protected void draw(Gfx g, int mx, int my, float partialTick) {
        Ui.theme(Session.prefs().theme);
        // A new Loot generation rebuilds the view's content, and layout then measures it again.
        if (Loot.generation() != lootGeneration) {
            lootGeneration = Loot.generation();
            view.build();
            layout();
        }
        // Pick up a refreshed view before the tabs are drawn, not after.
        int before = view.tabs.size();
        // Relayout runs only when the number of tabs changed.
        view.refreshIfStale();
        if (view.tabs.size() != before) layout();

        // Cleared before drawing, so stale hover or card positions from the last frame cannot be
        // clicked.
        hovered = ItemStack.EMPTY;
        hoveredTag = "";
        shown.clear();
        shownAt.clear();

        View.Tab current = view.current();
        // One past the last visible tab.
        int last = Math.min(view.tabs.size(), firstTab + tabsPerRow);
        // Unselected tabs go behind the card; the selected one is drawn on
        // top of it further down.
        for (int i = firstTab; i < last; i++) if (i != view.tab) drawTab(g, i, false, mx, my);

        boolean glass = Ui.glass();
        // stationCount is the single source for how many stations both the wing and the border
        // opening cover.
        int stations = current == null ? 0 : stationCount(current.category());
        // Without glass the stations window goes behind the card; under glass
        // the wing is drawn after the card.
        if (stations > 0 && !glass) drawCatalysts(g, current.category(), mx, my);

        // The x of the selected tab, so the card border can leave an opening for it.
        int open = view.tab >= firstTab && view.tab < last ? wx + 4 + (view.tab - firstTab) * TAB_STEP : -1;
        // Under glass, the window border gets gaps: from open+1 to open+TAB_W-1 for the selected
        // tab, and from wy+5 to the wing's bottom edge minus one for the wing. Zeros mean no gap.
        if (glass) {
            // The border also leaves an opening where the stations wing joins the card.
            Ui.window(g, wx, wy, ww, wh, open < 0 ? 0 : open + 1, open < 0 ? 0 : open + TAB_W - 1,
                    stations > 0 ? wy + 5 : 0, stations > 0 ? wy + 4 + 14 + stations * 18 - 1 : 0);
            if (stations > 0) drawCatalysts(g, current.category(), mx, my);
        } else {
            Ui.window(g, wx, wy, ww, wh);
        }
        // The selected tab is drawn only when it is scrolled into view.
        if (view.tab >= firstTab && view.tab < last) drawTab(g, view.tab, true, mx, my);
        // Tab-scroll arrows appear only when tabs are hidden on that side; their rectangles match
        // the ones in onMouseDown.
        if (firstTab > 0) {
            boolean over = Ui.inside(mx, my, wx - 14, wy - 24, 12, 17);
            g.sprite(over ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, wx - 14, wy - 24, 12, 17);
        }
        if (last < view.tabs.size()) {
            boolean over = Ui.inside(mx, my, wx + ww + 2, wy - 24, 12, 17);
            g.sprite(over ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, wx + ww + 2, wy - 24, 12, 17);
        }
        drawHeader(g, current, mx, my);

        // Without a current tab the header shows the "nothing" title, and the body and footer are
        // skipped.
        if (current == null) {
            Overlay.render(this, g, mx, my);
            Tooltips.flush(g);
            return;
        }

        List<Display> displays = current.displays();
        // The page index and range ends are clamped in case the displays changed since the last
        // layout.
        int[] range = pageRanges.get(Math.min(view.page, pageRanges.size() - 1));
        int from = Math.min(range[0], displays.size()), to = Math.min(range[1], displays.size());
        int cy = bodyY;
        for (int i = from; i < to; i++) {
            Display d = displays.get(i);
            // Cards are centred horizontally.
            int cx = wx + (ww - d.width) / 2;
            // A transferable recipe gives up room on its right edge for the button.
            boolean transfer = Transfer.applies(parent, d);
            // Shift a card left so the card plus a 24 px strip fits. With ww 216 and a card 190
            // wide, the centre would be wx+13, but the limit is wx+2.
            if (transfer) cx = Math.min(cx, wx + ww - 24 - d.width);
            List<Slot> missing = transfer ? Transfer.missing(parent, d) : List.of();
            // The button sits 5 px right of the card, bottom-aligned and 12 px square;
            // drawTransfer and onMouseDown use the same rectangle.
            boolean overButton = transfer && Ui.inside(mx, my, cx + d.width + 5, cy + d.height - 12, 12, 12);
            // CardRenderer receives the missing slots only while the pointer is over the transfer
            // button, and an empty set otherwise.
            Slot slot = CardRenderer.render(g, d, cx, cy, mx, my, overButton ? Set.copyOf(missing) : Set.of());
            if (d.layout == Category.Kind.INFO) hoveredTag = InfoCard.render(g, d, cx, cy, mx, my);
            if (transfer) drawTransfer(g, cx + d.width + 5, cy + d.height - 12, overButton, missing.isEmpty(), mx, my);
            if (slot != null && !slot.isEmpty()) {
                // The hovered stack is whatever the slot shows at the current cycle, so a slot
                // with several stacks reports the one on screen.
                hovered = slot.shown(CardRenderer.cycle());
                Tooltips.item(hovered, extraLines(d, slot, missing.contains(slot) && overButton), mx, my);
            }
            // The click hit test works from the recorded position.
            shown.add(d);
            shownAt.add(new int[] {cx, cy});
            // The card height plus GAP between cards matches paginate's sums; the separator sits
            // in the middle of the gap.
            cy += d.height;
            if (i + 1 < to) {
                Ui.separator(g, wx + 7, cy + GAP / 2 - 1, ww - 14);
                cy += GAP;
            }
        }

        drawFooter(g, mx, my);
        Overlay.render(this, g, mx, my);
        Tooltips.flush(g);
    }

    /** Extra tooltip lines for a hovered slot of a card. */
    private List<Component> extraLines(Display d, Slot slot, boolean missing) {
        List<Component> lines = new ArrayList<>();
        // Marked missing only while the transfer button is hovered.
        if (missing) lines.add(Component.translatable("kei.tooltip.missing").withStyle(ChatFormatting.RED));
        if (slot.range != null) lines.add(Component.translatable("kei.tooltip.amount", slot.range).withStyle(ChatFormatting.GRAY));
        // A negative chance means no chance line.
        if (slot.chance >= 0f) lines.add(Component.translatable("kei.tooltip.chance", Texts.chance(slot.chance)).withStyle(ChatFormatting.GREEN));
        if (slot.role == Slot.Role.INPUT && slot.stacks.size() > 1)
            lines.add(Component.translatable("kei.tooltip.any_of", slot.stacks.size()).withStyle(ChatFormatting.GRAY));
        if (slot.role == Slot.Role.CATALYST && d.layout == Category.Kind.DROPS)
            lines.add(Component.translatable("kei.tooltip.drop_source").withStyle(ChatFormatting.GRAY));
        // The recipe id, shown on the output.
        if (slot.role == Slot.Role.OUTPUT && d.id != null && (Session.prefs().recipeIds
                || Mc.get().options.advancedItemTooltips || Mc.shift()))
            lines.add(Component.translatable("kei.tooltip.recipe_id", d.id.toString())
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        // Empty when none of the cases apply.
        return lines;
    }

    private void drawTab(Gfx g, int index, boolean selected, int mx, int my) {
        int slot = index - firstTab;
        // Tabs sit 28 px above the card, in slots TAB_STEP apart from firstTab.
        int tx = wx + 4 + slot * TAB_STEP, ty = wy - 28;
        // Only the leftmost visible tab gets position 0.
        int position = slot == 0 ? 0 : 1;
        Ui.tab(g, position, selected, tx, ty);
        View.Tab tab = view.tabs.get(index);
        // Icons of unselected tabs sit 2 px lower.
        g.item(tab.category().icon, tx + 6, ty + 9 + (selected ? 0 : 2));
        // Tooltip with the category title and the number of displays in that tab.
        if (Ui.inside(mx, my, tx, ty, TAB_W, 28)) {
            Tooltips.text(List.of(tab.category().title.copy(),
                Component.literal(String.valueOf(tab.displays().size())).withStyle(ChatFormatting.GRAY)),
                mx, my);
        }
    }

    private void drawHeader(Gfx g, View.Tab current, int mx, int my) {
        int hx = wx + 7, hy = wy + 6;
        // A focus item takes the left of the header and pushes the title 20 px right.
        if (!view.focus.isEmpty()) {
            g.item(view.focus, hx, hy - 1);
            if (Ui.inside(mx, my, hx, hy - 1, 16, 16)) {
                hovered = view.focus;
                Tooltips.item(view.focus, List.of(), mx, my);
            }
            hx += 20;
        }
        Component title = current == null ? Component.translatable("kei.nothing")
            : current.category().kind == Category.Kind.INFO ? current.category().title
            : current.category().title;
        // Leaves 32 px at the right for the mode button; the title is cut to fit, with at least 10
        // px.
        int titleRoom = wx + ww - 32 - hx;
        String text = g.font.plainSubstrByWidth(title.getString(), Math.max(10, titleRoom));
        g.text(text, hx, hy + 3, Ui.LABEL, false);

        // Recipes and uses views get the mode button; category views do not.
        if (view.mode != View.Mode.CATEGORY) drawModeButton(g, wx + ww - 7 - 20, hy - 3, mx, my);
    }

    /** The recipes ↔ uses toggle. */
    private void drawModeButton(Gfx g, int x, int y, int mx, int my) {
        boolean over = Ui.inside(mx, my, x, y, 20, 20);
        Ui.button(g, x, y, 20, 20, over, true);
        // Shows the state, not the action.
        g.sprite(Ui.icon(view.mode == View.Mode.RECIPES ? "recipes" : "uses"), x + 2, y + 2, 16, 16);
        // The tooltip names the current mode and then the mode a click switches to.
        if (over) Tooltips.text(List.of(
            Component.translatable(view.mode == View.Mode.RECIPES ? "kei.mode.recipes" : "kei.mode.uses"),
            Component.translatable(view.mode == View.Mode.RECIPES ? "kei.mode.to_uses" : "kei.mode.to_recipes")
                .withStyle(ChatFormatting.GRAY)), mx, my);
    }

    private void drawTransfer(Gfx g, int x, int y, boolean over, boolean complete, int mx, int my) {
        // complete is passed to the button and also picks the tooltip text.
        Ui.button(g, x, y, 12, 12, over, complete);
        g.sprite(Ui.icon("plus"), x + 2, y + 2, 9, 9);
        if (over) Tooltips.text(List.of(
            Component.translatable(complete ? "kei.transfer" : "kei.transfer.missing"),
            Component.translatable("kei.transfer.hint").withStyle(ChatFormatting.GRAY)), mx, my);
    }

    private void drawFooter(Gfx g, int mx, int my) {
        int pages = pages();
        // A single page has no footer.
        if (pages <= 1) return;
        String text = (view.page + 1) + "/" + pages;
        int tw = g.width(text), cx = wx + ww / 2;
        g.text(text, cx - tw / 2, footerY + 8, Ui.LABEL, false);
        // The arrows sit 18 px left of the text start and 6 px right of its end; onMouseDown
        // recomputes the same positions from the text width.
        int bx = cx - tw / 2 - 18, fx = cx + tw / 2 + 6;
        g.sprite(Ui.inside(mx, my, bx, footerY + 3, 12, 17) ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, bx, footerY + 3, 12, 17);
        g.sprite(Ui.inside(mx, my, fx, footerY + 3, 12, 17) ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, fx, footerY + 3, 12, 17);
    }

    /** The column the workstation slots sit in. */
    private int stationX() { return wx - 27 + (Ui.glass() ? 5 : 6); }

    /** How many workstations are shown — the shared limit the wing and the card
        both work from. */
    private int stationCount(Category category) {
        if (category.catalysts.isEmpty() || category.kind == Category.Kind.INFO) return 0;
        // Caps the stations at how many 18 px rows fit in wh-16, at least one. For example, wh 120
        // gives 104/18 = 5.
        return Math.min(category.catalysts.size(), Math.max(1, (wh - 16) / 18));
    }

    /** The workstations of the category on the page, beside the card's left edge. */
    private void drawCatalysts(Gfx g, Category category, int mx, int my) {
        java.util.List<ItemStack> stations = category.catalysts;
        int n = stationCount(category);
        if (n == 0) return;
        // The wing starts 27 px left of the card and 4 px below its top.
        int sx = wx - 27, sy = wy + 4;
        if (Ui.glass()) {
            Ui.wing(g, sx, sy, 28, 14 + n * 18);
        } else {
            // Without glass the 33 px window reaches 6 px under the card, which is drawn over it.
            Ui.window(g, sx, sy, 33, 14 + n * 18);
        }
        for (int i = 0; i < n; i++) {
            // The first slot is 7 px below the wing top, so at wy+11, which is the y the click
            // test in onMouseDown uses.
            int x = stationX(), y = sy + 7 + i * 18;
            Ui.slot(g, x, y);
            g.item(stations.get(i), x + 1, y + 1);
            if (Ui.inside(mx, my, x, y, 18, 18)) {
                g.overlay(x + 1, y + 1, x + 17, y + 17, 0x80FFFFFF);
                hovered = stations.get(i);
                Tooltips.item(stations.get(i), java.util.List.of(
                    Component.translatable("kei.tooltip.workstation").withStyle(ChatFormatting.GRAY)), mx, my);
            }
        }
    }

    @Override
    protected boolean onMouseDown(double mx, double my, int button) {
        // Button 3 is GLFW's fourth mouse button, which also goes back.
        if (Keys.matchesMouse(Keys.BACK, button) || button == 3) {
            goBack();
            return true;
        }
        // Only left (0) and right (1) clicks go further.
        if (button > 1) return false;

        int last = Math.min(view.tabs.size(), firstTab + tabsPerRow);
        for (int i = firstTab; i < last; i++) {
            int tx = wx + 4 + (i - firstTab) * TAB_STEP;
            // The hit area is 30 px tall, reaching 2 px into the card top.
            if (Ui.inside(mx, my, tx, wy - 28, TAB_W, 30)) { Mc.click(); selectTab(i); return true; }
        }
        // The arrows scroll by a whole row; the forward one stops at the last tab index.
        if (firstTab > 0 && Ui.inside(mx, my, wx - 14, wy - 24, 12, 17)) { Mc.click(); firstTab = Math.max(0, firstTab - tabsPerRow); return true; }
        if (last < view.tabs.size() && Ui.inside(mx, my, wx + ww + 2, wy - 24, 12, 17)) { Mc.click(); firstTab = Math.min(view.tabs.size() - 1, firstTab + tabsPerRow); return true; }

        int hx = wx + 7, hy = wy + 6;
        // Flips between recipes and uses of the open view.
        if (view.mode != View.Mode.CATEGORY && Ui.inside(mx, my, wx + ww - 7 - 20, hy - 3, 20, 20)) {
            Mc.click();
            // The flipped view is pushed, so Back returns to the previous mode.
            push(view.flipped());
            return true;
        }

        int pages = pages();
        if (pages > 1) {
            String text = (view.page + 1) + "/" + pages;
            int tw = font.width(text), cx = wx + ww / 2;
            if (Ui.inside(mx, my, cx - tw / 2 - 18, footerY + 3, 12, 17)) { Mc.click(); turn(-1); return true; }
            if (Ui.inside(mx, my, cx + tw / 2 + 6, footerY + 3, 12, 17)) { Mc.click(); turn(1); return true; }
        }

        // Tests against the card positions recorded by the last draw.
        for (int i = 0; i < shown.size(); i++) {
            Display d = shown.get(i);
            int[] at = shownAt.get(i);
            if (Transfer.applies(parent, d) && Ui.inside(mx, my, at[0] + d.width + 5, at[1] + d.height - 12, 12, 12)) {
                // Shift is passed as the same flag that pressTransfer calls max.
                Transfer.fill(parent, d, Mc.shift());
                return true;
            }
        }

        if (!hoveredTag.isEmpty()) {
            Mc.click();
            Overlay.searchFor(hoveredTag);
            return true;
        }

        // The workstations of the category on the page, beside the card edge.
        View.Tab current = view.current();
        if (current != null && !current.category().catalysts.isEmpty()
            && current.category().kind != Category.Kind.INFO) {
            java.util.List<ItemStack> stations = current.category().catalysts;
            // Same count as stationCount, and the same slot positions as drawCatalysts.
            int n = Math.min(stations.size(), Math.max(1, (wh - 16) / 18));
            for (int i = 0; i < n; i++) {
                int x = stationX(), y = wy + 11 + i * 18;
                if (Ui.inside(mx, my, x, y, 18, 18)) {
                    Mc.click();
                    // A right click opens the uses of that station; a left click opens the whole
                    // category.
                    if (button == 1) push(View.of(stations.get(i), View.Mode.USES));
                    else push(View.category(current.category()));
                    return true;
                }
            }
        }

        // The region includes the wing, so hovered stations also respond. A right click opens uses
        // and a left click opens recipes.
        if (!hovered.isEmpty() && Ui.inside(mx, my, wx - 26, wy, ww + 26, wh)) {
            Mc.click();
            Overlay.open(View.of(hovered, button == 1 ? View.Mode.USES : View.Mode.RECIPES));
            return true;
        }

        // Clicks anywhere over the card or the tab strip are consumed even when nothing was hit.
        return Ui.inside(mx, my, wx, wy - 28, ww, wh + 28);
    }

    private void turn(int delta) {
        int pages = pages();
        // Wraps around: from page 0 with delta -1 and 3 pages, floorMod gives page 2.
        view.page = Math.floorMod(view.page + delta, pages);
    }

    @Override
    protected boolean onScroll(double mx, double my, double delta) {
        if (delta == 0) return false;
        if (Ui.inside(mx, my, wx, wy - 28, ww, 28)) {
            // Over the tab strip, scrolling up (positive delta) selects the previous tab and wraps
            // at both ends.
            selectTab(Math.floorMod(view.tab - (int) Math.signum(delta), Math.max(1, view.tabs.size())));
            return true;
        }
        // Over the card, scrolling up turns back a page.
        if (Ui.inside(mx, my, wx, wy, ww, wh)) { turn(-(int) Math.signum(delta)); return true; }
        return false;
    }

    @Override
    protected boolean onKey(int key, int scan, int modifiers) {
        if (Keys.matches(Keys.BACK, key, scan, modifiers)) { goBack(); return true; }
        // Escape and the inventory key close the book outright instead of stepping back.
        if (key == GLFW.GLFW_KEY_ESCAPE || Keys.matches(Mc.get().options.keyInventory, key, scan, modifiers)) { onClose(); return true; }
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_PAGE_UP) { turn(-1); return true; }
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_PAGE_DOWN) { turn(1); return true; }
        if (key == GLFW.GLFW_KEY_TAB) {
            // Tab moves forward and Shift+Tab moves back, wrapping around.
            selectTab(Math.floorMod(view.tab + (Mc.shift() ? -1 : 1), Math.max(1, view.tabs.size())));
            return true;
        }
        return false;
    }

    @Override
    public void onClose() { Mc.setScreen(parent); }

    /** The cards actually on the page. */
    public List<Display> shownCards() { return List.copyOf(shown); }

    /** Transfer by card, not by pixel. */
    public boolean pressTransfer(Display d, boolean max) {
        // Does the same as clicking a card's transfer button, without needing the card to be on
        // screen.
        if (!Transfer.applies(parent, d)) return false;
        Transfer.fill(parent, d, max);
        return true;
    }

    /** Tab switch by category. */
    public boolean selectCategory(Category category) {
        for (int i = 0; i < view.tabs.size(); i++) {
            // Compares categories by identity, not by equals.
            if (view.tabs.get(i).category() == category) { selectTab(i); return true; }
        }
        return false;
    }

    static boolean isOpen() { return Mc.screen() instanceof RecipeScreen; }

    static void noteVisited(View v) {
        // Only views with a focus item are recorded.
        if (!v.focus.isEmpty()) Session.visited(v.focus);
    }
}
