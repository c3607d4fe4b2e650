package io.github.garnonor.kei.v26_3.client.gui;

import io.github.garnonor.kei.v26_3.client.Keys;
import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.Session;
import io.github.garnonor.kei.v26_3.client.gfx.Gfx;
import io.github.garnonor.kei.v26_3.client.gfx.Ui;
import io.github.garnonor.kei.v26_3.client.logic.Loot;
import io.github.garnonor.kei.v26_3.client.logic.Transfer;
import io.github.garnonor.kei.v26_3.data.Category;
import io.github.garnonor.kei.v26_3.data.Display;
import io.github.garnonor.kei.v26_3.data.Slot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The kei window: a row of category tabs along the top edge, the panel below
 * it with the displays of the selected category stacked and separated by
 * hairlines, a catalyst column on the left and a page row at the bottom when
 * the displays overflow.
 *
 * <p>All hit-targets read the same cached geometry, so layout lives in
 * {@link #layout()} and draw/click only look it up.
 */
public final class RecipeScreen extends ScreenBase {

    /**
     * Tabs are 28 wide but start every 29 pixels, which leaves a one-pixel gap between neighbours.
     */
    private static final int TAB_W = 28;
    private static final int TAB_STEP = 29;
    /**
     * Vertical gap between stacked displays. The hairline is drawn inside it at cy + 3, roughly
     * its middle.
     */
    private static final int GAP = 9;

    private final Screen parent;
    private final Deque<View> history = new ArrayDeque<>();
    private View view;
    /** Loot generation seen at last draw, so a change triggers a rebuild */
    private int lootGeneration = Loot.generation();

    /** Panel frame, content-sized and centred; recomputed in {@link #layout()}. */
    private int wx, wy, ww, wh;
    /**
     * Body starts 26 below the panel top and the footer row 24 above its bottom. All three are set
     * in layout().
     */
    private int bodyY, bodyH, footerY;

    /** Display range [start, end) and used height, per page of the current view. */
    private final List<int[]> pageRanges = new ArrayList<>();
    /**
     * How many tabs fit in one row. The row scrolls, and firstTab is the index of its leftmost
     * visible tab.
     */
    private int tabsPerRow = 1;
    private int firstTab;

    /** Item under the cursor this frame, if any — drives one shared tooltip. */
    private ItemStack hovered = ItemStack.EMPTY;
    /** Displays on screen this frame, so transfer clicks can find their card. */
    private final List<Display> shown = new ArrayList<>();
    /**
     * Parallel to shown: entry i holds the {x, y} of card i. Both are refilled every draw and read
     * by the next click.
     */
    private final List<int[]> shownAt = new ArrayList<>();
    /** Tag under the cursor on an info card this frame, or empty */
    private String hoveredTag = "";

    public RecipeScreen(Screen parent, View view) {
        super(Component.translatable("kei.title"));
        // Resolved once here, so every close and transfer targets the real game screen.
        this.parent = underneath(parent);
        this.view = view;
    }

    /**
     * The screen kei was opened over, skipping any kei windows and the
     * Settings screen, so closing never returns into either of them.
     */
    private static Screen underneath(Screen screen) {
        // Follows parent links through any number of nested kei and Settings screens.
        while (true) {
            if (screen instanceof RecipeScreen r) screen = r.parent;
            else if (screen instanceof SettingsScreen s) screen = s.parent();
            else return screen;
        }
    }

    /** The underlying game screen — the target of transfer clicks */
    public Screen parent() { return parent; }
    public View view() { return view; }
    public ItemStack hoveredStack() { return hovered; }

    /** Panel frame as {x, y, width, height}. */
    public int[] window() { return new int[] {wx, wy, ww, wh}; }

    /** Navigate in place. Back returns to the previous view. */
    public void push(View next) {
        // The history is a stack with the newest view at the front. Past 64 entries the oldest are
        // dropped from the back.
        history.push(view);
        while (history.size() > 64) history.removeLast();
        view = next;
        layout();
    }

    public void goBack() {
        // Back with nothing left to go back to closes the window.
        if (history.isEmpty()) {
            onClose();
        } else {
            view = history.pop();
            layout();
        }
    }

    @Override
    protected void init() { layout(); }

    /**
     * Content-fit geometry: width from the widest display, height from the
     * active category's tallest page plus the chrome.
     */
    private void layout() {
        // Width: widest display, centred.
        int maxW = 168;
        for (View.Tab tab : view.tabs)
            for (Display d : tab.displays())
                maxW = Math.max(maxW, d.width);
        // Width is the widest display plus 48, at least 176, but never more than the screen minus
        // 8. Example: displays at most 168 wide give max(176, 216) = 216.
        ww = Math.min(width - 8, Math.max(176, maxW + 48));

        wx = (width - ww) / 2;

        // Height, per category: the tallest page, plus the page row where it
        // overflows into pages; the catalyst column is its floor.
        int maxBody = Math.max(40, height - 32 - 6 - 26 - 26);
        int needAll = 28, needHere = 28;
        for (int t = 0; t < view.tabs.size(); t++) {
            View.Tab tab = view.tabs.get(t);
            List<int[]> ranges = paginate(tab.displays(), maxBody);
            int tallest = 18;
            for (int[] r : ranges) tallest = Math.max(tallest, r[2]);
            int stations = tab.category().kind == Category.Kind.INFO ? 0 : tab.category().catalysts.size();
            // A paged category adds 28 for the page row, an unpaged one 10. The catalyst column
            // needs 18 per slot less 4, so 3 catalysts need 50.
            int need = Math.max(tallest + (ranges.size() > 1 ? 28 : 10), stations * 18 - 4);
            needAll = Math.max(needAll, need);
            // Only the selected tab's pages are kept. The other tabs only raise needAll.
            if (t == view.tab) {
                pageRanges.clear();
                pageRanges.addAll(ranges);
                needHere = need;
            }
        }
        // An empty category still gets one empty page, so pageRanges.get() and pages() never see
        // an empty list.
        if (pageRanges.isEmpty()) pageRanges.add(new int[] {0, 0, 0});

        int fullH = 26 + needAll;
        // Position against the tallest category, so the top edge stays put
        // when switching tabs.
        wy = Math.max(32, (height - fullH) / 2 + 14);
        wh = 26 + needHere;
        // A panel that would run within 4 pixels of the screen bottom is moved up first, then
        // shortened if it still doesn't fit.
        if (wy + wh > height - 4) {
            wy = Math.max(32, height - 4 - wh);
            wh = Math.min(wh, height - wy - 4);
        }
        bodyY = wy + 26;
        footerY = wy + wh - 24;
        bodyH = footerY - bodyY - 2;

        tabsPerRow = Math.max(1, (ww - 8) / TAB_STEP);
        // Page counts change with layout, so the current page is clamped back into [0, pages - 1].
        view.page = Math.max(0, Math.min(view.page, pages() - 1));
        // Clamp the tab scroll, then scroll just far enough to bring the selected tab into view.
        firstTab = Math.max(0, Math.min(firstTab, Math.max(0, view.tabs.size() - tabsPerRow)));
        if (view.tab < firstTab) firstTab = view.tab;
        else if (view.tab >= firstTab + tabsPerRow) firstTab = view.tab - tabsPerRow + 1;
    }

    /** Split a category's displays into pages that fit within maxBody. */
    private static List<int[]> paginate(List<Display> displays, int maxBody) {
        List<int[]> out = new ArrayList<>();
        int i = 0;
        while (i < displays.size()) {
            // Every page takes at least one display, even one taller than maxBody. So the loop
            // always advances, and an empty list yields no pages.
            int used = displays.get(i).height;
            int j = i + 1;
            while (j < displays.size() && used + GAP + displays.get(j).height <= maxBody) {
                used += GAP + displays.get(j).height;
                j++;
            }
            // Example: heights 60, 60, 60 with maxBody 150 give {0, 2, 129} and {2, 3, 60},
            // because 129 + 9 + 60 would exceed 150.
            out.add(new int[] {i, j, used});
            i = j;
        }
        return out;
    }

    private int pages() { return Math.max(1, pageRanges.size()); }

    private void selectTab(int index) {
        // Reselecting the current tab is ignored, so its page is not reset to 0.
        if (index < 0 || index >= view.tabs.size() || index == view.tab) return;
        view.tab = index;
        view.page = 0;
        layout();
    }

    @Override
    protected void draw(Gfx g, int mx, int my, float partialTick) {
        Ui.theme(Session.prefs().theme);
        // A change in loot data rebuilds the view's tabs and redoes layout before anything is
        // drawn.
        if (Loot.generation() != lootGeneration) {
            lootGeneration = Loot.generation();
            view.build();
            layout();
        }
        int before = view.tabs.size();
        view.refreshIfStale();
        // Layout is redone only when the refresh changes the number of tabs.
        if (view.tabs.size() != before) layout();

        // Per-frame hover and hit state is cleared before drawing. Click handlers then see exactly
        // what the last frame showed.
        hovered = ItemStack.EMPTY;
        hoveredTag = "";
        shown.clear();
        shownAt.clear();

        View.Tab current = view.current();

        int lastTab = Math.min(view.tabs.size(), firstTab + tabsPerRow);

        // Inactive tabs first, then the catalyst column and the panel, the
        // selected tab over the panel edge.
        for (int i = firstTab; i < lastTab; i++)
            if (i != view.tab) drawTab(g, i, false, mx, my);
        boolean glass = Ui.glass();
        int stations = current == null ? 0 : stationCount(current.category());
        // Without glass the catalyst column is drawn before the panel, so the panel frame overlaps
        // it. With glass it is drawn after.
        if (stations > 0 && !glass) drawCatalysts(g, current.category(), mx, my);
        // The x of the selected tab when it is in the visible row, -1 when scrolled out. With
        // glass, the span under it is passed to the frame, or 0, 0 if hidden.
        int open = view.tab >= firstTab && view.tab < lastTab ? wx + 4 + (view.tab - firstTab) * TAB_STEP : -1;
        if (glass) {
            int col = stations > 0 ? wy + 5 : 0;
            int colEnd = stations > 0 ? wy + 4 + 14 + stations * 18 - 1 : 0;
            Ui.window(g, wx, wy, ww, wh,
                    open < 0 ? 0 : open + 1, open < 0 ? 0 : open + TAB_W - 1,
                    col, colEnd);
            if (stations > 0) drawCatalysts(g, current.category(), mx, my);
        } else {
            Ui.window(g, wx, wy, ww, wh);
        }
        if (view.tab >= firstTab && view.tab < lastTab) drawTab(g, view.tab, true, mx, my);
        if (firstTab > 0) {
            boolean over = Ui.inside(mx, my, wx - 14, wy - 24, 12, 17);
            g.sprite(over ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, wx - 14, wy - 24, 12, 17);
        }
        if (lastTab < view.tabs.size()) {
            boolean over = Ui.inside(mx, my, wx + ww + 2, wy - 24, 12, 17);
            g.sprite(over ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, wx + ww + 2, wy - 24, 12, 17);
        }

        drawHeader(g, current, mx, my);

        if (current == null) {
            Overlay.render(this, g, mx, my);
            Tooltips.flush(g);
            return;
        }

        // This page's displays, separated by hairlines.
        List<Display> displays = current.displays();
        // The page index is clamped again in case the ranges shrank since it was last set.
        int[] range = pageRanges.get(Math.min(view.page, pageRanges.size() - 1));
        // The range is clamped to the current list size, in case the displays changed after
        // layout.
        int from = Math.min(range[0], displays.size());
        int to = Math.min(range[1], displays.size());

        int cy = bodyY;
        for (int i = from; i < to; i++) {
            Display d = displays.get(i);
            int cx = wx + (ww - d.width) / 2;
            boolean transfer = Transfer.applies(parent, d);
            // The transfer button sits 5 pixels right of the card. The card is pushed left so the
            // button stays within the panel's right edge.
            if (transfer) cx = Math.min(cx, wx + ww - 24 - d.width);

            // While the transfer button is hovered, the missing slots are highlighted.
            List<Slot> missing = transfer ? Transfer.missing(parent, d) : List.of();
            // This hit box must match the one tested in onMouseDown for transfer clicks.
            boolean overButton = transfer && Ui.inside(mx, my, cx + d.width + 5, cy + d.height - 12, 12, 12);
            // Missing slots are highlighted only while the transfer button is hovered.
            Slot slot = CardRenderer.render(g, d, cx, cy, mx, my, overButton ? Set.copyOf(missing) : Set.of());
            if (d.layout == Category.Kind.INFO) hoveredTag = InfoCard.render(g, d, cx, cy, mx, my);
            if (transfer) drawTransfer(g, cx + d.width + 5, cy + d.height - 12, overButton, missing.isEmpty(), mx, my);
            if (slot != null && !slot.isEmpty()) {
                hovered = slot.shown(CardRenderer.cycle());
                Tooltips.item(hovered, extraLines(d, slot, missing.contains(slot) && overButton), mx, my);
            }

            shown.add(d);
            shownAt.add(new int[] {cx, cy});
            cy += d.height;
            // Separators go only between displays, never after the last one on a page.
            if (i + 1 < to) {
                Ui.separator(g, wx + 7, cy + GAP / 2 - 1, ww - 14);
                cy += GAP;
            }
        }

        drawFooter(g, mx, my);
        Overlay.render(this, g, mx, my);
        Tooltips.flush(g);
    }

    /** Tooltip lines beyond the item's own: missing, amount, chance, alternatives, recipe id */
    private List<Component> extraLines(Display d, Slot slot, boolean missing) {
        List<Component> lines = new ArrayList<>();
        if (missing)
            lines.add(Component.translatable("kei.tooltip.missing").withStyle(ChatFormatting.RED));
        if (slot.range != null)
            lines.add(Component.translatable("kei.tooltip.amount", slot.range).withStyle(ChatFormatting.GRAY));
        if (slot.chance >= 0)
            lines.add(Component.translatable("kei.tooltip.chance", Texts.chance(slot.chance)).withStyle(ChatFormatting.GREEN));
        if (slot.role == Slot.Role.INPUT && slot.stacks.size() > 1) {
            // The slot cycles through its alternatives; say how many there are.
            lines.add(Component.translatable("kei.tooltip.any_of", slot.stacks.size()).withStyle(ChatFormatting.GRAY));
        }
        if (slot.role == Slot.Role.CATALYST && d.layout == Category.Kind.DROPS)
            lines.add(Component.translatable("kei.tooltip.drop_source").withStyle(ChatFormatting.GRAY));
        // Recipe id: always with the recipeIds pref, otherwise with advanced
        // tooltips (F3+H) or while shift is held.
        if (slot.role == Slot.Role.OUTPUT && d.id != null
                && (Session.prefs().recipeIds
                    || Mc.get().options.advancedItemTooltips || Mc.shift()))
            lines.add(Component.translatable("kei.tooltip.recipe_id", d.id.toString()).withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    private void drawTab(Gfx g, int index, boolean selected, int mx, int my) {
        int slot = index - firstTab;
        int tx = wx + 4 + slot * TAB_STEP;
        int ty = wy - 28;

        // The first tab uses the edge variant of the tab sprite.
        int variant = slot == 0 ? 0 : 1;
        Ui.tab(g, variant, selected, tx, ty);

        View.Tab tab = view.tabs.get(index);
        // Unselected icons sit two pixels lower.
        g.item(tab.category().icon, tx + 6, ty + 9 + (selected ? 0 : 2));

        // The hover box is 28 high, while the click box in onMouseDown is 30 and reaches 2 pixels
        // into the panel.
        if (Ui.inside(mx, my, tx, ty, TAB_W, 28))
            Tooltips.text(List.of(tab.category().title.copy(),
                            Component.literal(String.valueOf(tab.displays().size())).withStyle(ChatFormatting.GRAY)),
                    mx, my);
    }

    private void drawHeader(Gfx g, View.Tab current, int mx, int my) {
        int hx = wx + 7;
        int hy = wy + 6;

        if (!view.focus.isEmpty()) {
            g.item(view.focus, hx, hy - 1);
            if (Ui.inside(mx, my, hx, hy - 1, 16, 16)) {
                hovered = view.focus;
                Tooltips.item(view.focus, List.of(), mx, my);
            }
            hx += 20;
        }

        Component title = current == null ? Component.translatable("kei.nothing")
                // The category name is the header in all modes.
                : current.category().kind == Category.Kind.INFO ? current.category().title
                        : current.category().title;
        // Leaves 32 pixels on the right for the mode button. The title is cut to fit, with at
        // least 10 pixels allowed.
        int room = wx + ww - 32 - hx;
        String text = g.font.plainSubstrByWidth(title.getString(), Math.max(10, room));
        g.text(text, hx, hy + 3, Ui.LABEL, false);

        if (view.mode != View.Mode.CATEGORY)
            drawModeButton(g, wx + ww - 7 - 20, hy - 3, mx, my);
    }

    /** The mode toggle, top-right: switches between recipes and uses. */
    private void drawModeButton(Gfx g, int x, int y, int mx, int my) {
        boolean over = Ui.inside(mx, my, x, y, 20, 20);
        Ui.button(g, x, y, 20, 20, over, true);
        g.sprite(Ui.icon(view.mode == View.Mode.RECIPES ? "recipes" : "uses"), x + 2, y + 2, 16, 16);
        if (over)
            Tooltips.text(List.of(
                            Component.translatable(view.mode == View.Mode.RECIPES ? "kei.mode.recipes" : "kei.mode.uses"),
                            Component.translatable(view.mode == View.Mode.RECIPES ? "kei.mode.to_uses" : "kei.mode.to_recipes").withStyle(ChatFormatting.GRAY)),
                    mx, my);
    }

    /** The transfer button after the row; drawn as complete when nothing is missing. */
    private void drawTransfer(Gfx g, int x, int y, boolean over, boolean complete, int mx, int my) {
        Ui.button(g, x, y, 12, 12, over, complete);
        g.sprite(Ui.icon("plus"), x + 2, y + 2, 9, 9);
        if (over)
            Tooltips.text(List.of(
                            Component.translatable(complete ? "kei.transfer" : "kei.transfer.missing"),
                            Component.translatable("kei.transfer.hint").withStyle(ChatFormatting.GRAY)),
                    mx, my);
    }

    private void drawFooter(Gfx g, int mx, int my) {
        int pages = pages();
        if (pages <= 1) return;
        String text = (view.page + 1) + "/" + pages;
        int tw = g.width(text);
        int cx = wx + ww / 2;
        g.text(text, cx - tw / 2, footerY + 8, Ui.LABEL, false);
        // Paging arrows flanking the label.
        int backX = cx - tw / 2 - 18, fwdX = cx + tw / 2 + 6;
        g.sprite(Ui.inside(mx, my, backX, footerY + 3, 12, 17) ? Ui.PAGE_BACKWARD_HIGHLIGHTED : Ui.PAGE_BACKWARD, backX, footerY + 3, 12, 17);
        g.sprite(Ui.inside(mx, my, fwdX, footerY + 3, 12, 17) ? Ui.PAGE_FORWARD_HIGHLIGHTED : Ui.PAGE_FORWARD, fwdX, footerY + 3, 12, 17);
    }

    /** X of the catalyst slots, left of the panel. */
    private int stationX() { return wx - 27 + (Ui.glass() ? 5 : 6); }

    private int stationCount(Category category) {
        if (category.catalysts.isEmpty() || category.kind == Category.Kind.INFO) return 0;
        // Only as many catalysts as fit the panel height are shown, always at least one. Example:
        // wh 120 gives 104 / 18 = 5.
        return Math.min(category.catalysts.size(), Math.max(1, (wh - 16) / 18));
    }

    /** The catalyst column left of the panel, with a tooltip on hover. */
    private void drawCatalysts(Gfx g, Category category, int mx, int my) {
        List<ItemStack> stations = category.catalysts;
        int n = stationCount(category);
        if (n == 0) return;
        int sx = wx - 27, sy = wy + 4;
        if (Ui.glass()) Ui.wing(g, sx, sy, 28, 14 + n * 18);
        else Ui.window(g, sx, sy, 33, 14 + n * 18);

        for (int i = 0; i < n; i++) {
            int x = stationX(), y = sy + 7 + i * 18;
            Ui.slot(g, x, y);
            g.item(stations.get(i), x + 1, y + 1);
            if (Ui.inside(mx, my, x, y, 18, 18)) {
                g.overlay(x + 1, y + 1, x + 17, y + 17, Ui.HOVER);
                hovered = stations.get(i);
                Tooltips.item(stations.get(i), List.of(
                        Component.translatable("kei.tooltip.workstation").withStyle(ChatFormatting.GRAY)), mx, my);
            }
        }
    }

    @Override
    protected boolean onMouseDown(double mx, double my, int button) {
        // The back binding or mouse button 4 goes back.
        if (Keys.matchesMouse(Keys.BACK, button) || button == 3) {
            goBack();
            return true;
        }
        // Any button other than left or right is not handled beyond this point.
        if (button > 1) return false;

        // Category tabs.
        int lastTab = Math.min(view.tabs.size(), firstTab + tabsPerRow);
        for (int i = firstTab; i < lastTab; i++) {
            int tx = wx + 4 + (i - firstTab) * TAB_STEP;
            if (Ui.inside(mx, my, tx, wy - 28, TAB_W, 30)) {
                Mc.click();
                selectTab(i);
                return true;
            }
        }
        if (firstTab > 0 && Ui.inside(mx, my, wx - 14, wy - 24, 12, 17)) {
            Mc.click();
            // The arrows scroll the tab row by a whole row. Layout clamps firstTab again when it
            // next runs.
            firstTab = Math.max(0, firstTab - tabsPerRow);
            return true;
        }
        if (lastTab < view.tabs.size() && Ui.inside(mx, my, wx + ww + 2, wy - 24, 12, 17)) {
            Mc.click();
            firstTab = Math.min(view.tabs.size() - 1, firstTab + tabsPerRow);
            return true;
        }

        int hx = wx + 7;
        int hy = wy + 6;
        if (view.mode != View.Mode.CATEGORY && Ui.inside(mx, my, wx + ww - 7 - 20, hy - 3, 20, 20)) {
            Mc.click();
            // Flipping the mode pushes a new view, so Back returns to the previous mode.
            push(view.flipped());
            return true;
        }

        // Page footer: arrows flank the label.
        int pages = pages();
        if (pages > 1) {
            // The label is rebuilt exactly as drawFooter builds it, so these arrow boxes land
            // where the arrows are drawn.
            String text = (view.page + 1) + "/" + pages;
            int tw = font.width(text);
            int cx = wx + ww / 2;
            if (Ui.inside(mx, my, cx - tw / 2 - 18, footerY + 3, 12, 17)) {
                Mc.click();
                turn(-1);
                return true;
            }
            if (Ui.inside(mx, my, cx + tw / 2 + 6, footerY + 3, 12, 17)) {
                Mc.click();
                turn(1);
                return true;
            }
        }

        // Transfer buttons: shift fills as much as possible.
        for (int i = 0; i < shown.size(); i++) {
            Display d = shown.get(i);
            int[] at = shownAt.get(i);
            if (Transfer.applies(parent, d) && Ui.inside(mx, my, at[0] + d.width + 5, at[1] + d.height - 12, 12, 12)) {
                Transfer.fill(parent, d, Mc.shift());
                return true;
            }
        }

        // A tag on an info card: the click becomes a search for it.
        if (!hoveredTag.isEmpty()) {
            Mc.click();
            Overlay.searchFor(hoveredTag);
            return true;
        }

        // Catalysts: left opens the whole category, right the catalyst's uses.
        View.Tab current = view.current();
        if (current != null && !current.category().catalysts.isEmpty() && current.category().kind != Category.Kind.INFO) {
            List<ItemStack> stations = current.category().catalysts;
            // Same count as stationCount(). wy + 11 equals the drawn slot top, sy + 7 with sy = wy
            // + 4.
            int n = Math.min(stations.size(), Math.max(1, (wh - 16) / 18));
            for (int i = 0; i < n; i++) {
                if (Ui.inside(mx, my, stationX(), wy + 11 + i * 18, 18, 18)) {
                    Mc.click();
                    if (button == 1) push(View.of(stations.get(i), View.Mode.USES));
                    else push(View.category(current.category()));
                    return true;
                }
            }
        }

        // Card items: left = recipes, right = uses, opened through the overlay.
        if (!hovered.isEmpty() && Ui.inside(mx, my, wx - 26, wy, ww + 26, wh)) {
            Mc.click();
            Overlay.open(View.of(hovered, button == 1 ? View.Mode.USES : View.Mode.RECIPES));
            return true;
        }

        // Unhandled clicks inside the panel or tab row are still consumed.
        return Ui.inside(mx, my, wx, wy - 28, ww, wh + 28); // swallow panel clicks
    }

    private void turn(int delta) {
        int pages = pages();
        // Paging wraps around: with 3 pages, going back from page 0 gives floorMod(-1, 3) = 2.
        view.page = Math.floorMod(view.page + delta, pages);
    }

    @Override
    protected boolean onScroll(double mx, double my, double delta) {
        if (delta == 0) return false;
        if (Ui.inside(mx, my, wx, wy - 28, ww, 28)) {
            // Scrolling up selects the previous tab, wrapping at both ends. max(1, ...) avoids a
            // modulus of zero when there are no tabs.
            selectTab(Math.floorMod(view.tab - (int) Math.signum(delta), Math.max(1, view.tabs.size())));
            return true;
        }
        if (Ui.inside(mx, my, wx, wy, ww, wh)) {
            turn(-(int) Math.signum(delta));
            return true;
        }
        return false;
    }

    @Override
    protected boolean onKey(int key, int scan, int modifiers) {
        if (Keys.matches(Keys.BACK, key, scan, modifiers)) {
            goBack();
            return true;
        }
        // Close key follows the vanilla inventory binding too.
        if (key == 41
                || Keys.matches(Mc.get().options.keyInventory, key, scan, modifiers)) {
            onClose();
            return true;
        }
        if (key == 80 || key == 75) {
            turn(-1);
            return true;
        }
        if (key == 79 || key == 78) {
            turn(1);
            return true;
        }
        if (key == 43) {
            selectTab(Math.floorMod(view.tab + (Mc.shift() ? -1 : 1), Math.max(1, view.tabs.size())));
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        // parent was already resolved past kei and Settings screens, so closing leaves kei
        // entirely.
        Mc.setScreen(parent);
    }

    /** Displays currently on screen, in draw order */
    public List<Display> shownCards() { return List.copyOf(shown); }

    /**
     * Fill the transfer button of a card, exactly as if clicked. Returns false
     * when the transfer doesn't apply to the underlying screen.
     */
    public boolean pressTransfer(Display d, boolean max) {
        if (!Transfer.applies(parent, d)) return false;
        Transfer.fill(parent, d, max);
        return true;
    }

    /** Switch to a category tab by its category, as if the tab itself were clicked. */
    public boolean selectCategory(Category category) {
        for (int i = 0; i < view.tabs.size(); i++) {
            // Matches by identity, so only the same Category instance selects a tab.
            if (view.tabs.get(i).category() == category) {
                selectTab(i);
                return true;
            }
        }
        return false;
    }

    /** Is a kei window currently open */
    static boolean isOpen() { return Mc.screen() instanceof RecipeScreen; }

    /** Record a view's focus item as visited. */
    static void noteVisited(View v) {
        // A view with an empty focus item records nothing.
        if (!v.focus.isEmpty()) Session.visited(v.focus);
    }
}
