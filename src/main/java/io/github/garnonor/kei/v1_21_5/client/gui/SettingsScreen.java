/*
 * Builds and runs a tabbed settings dialog that edits the shared preference object in place. For
 * the active tab, rowsFor creates a fresh list of row controls, and buildRows stacks them below
 * the title. Each frame, draw paints the inactive tabs, the window, the active tab, the rows and a
 * bottom bar with two buttons. Mouse handlers test the tabs first, then the bottom buttons, then
 * each row in order. A slider that takes a press stays in the dragging field until release. Most
 * edits save at once, and closing saves again before returning to the parent screen.
 */
package io.github.garnonor.kei.v1_21_5.client.gui;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_5.Ids;
import io.github.garnonor.kei.v1_21_5.client.Keys;
import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_5.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_5.data.Category;
import io.github.garnonor.kei.v1_21_5.data.Index;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * Tabbed settings dialog. The window is drawn over a row of small tabs along its
 * top; one of four categories is active at a time (list / bookmarks / recipes /
 * look). Every option is a native-looking control, with a hover tooltip.
 *
 * <p>Changes apply immediately and are saved as they are made and when the
 * dialog closes.
 */
public final class SettingsScreen extends ScreenBase {

    /**
     * Window width in pixels. Tabs are 28 wide but spaced 29 apart, leaving a one-pixel gap
     * between them.
     */
    private static final int W = 260;
    /**
     * Default row height. Toggle, Choice, Slider and Action rows use it, while the tile rows
     * override it.
     */
    private static final int ROW = 22;
    private static final int TAB_W = 28;
    private static final int TAB_STEP = 29;
    /**
     * Width of the right-aligned button or slider in a row, so each control starts at wx + 156.
     */
    private static final int CONTROL_W = 96;

    /**
     * Native checkbox sprites for the four combinations of selected and hovered.
     */
    private static final ResourceLocation CHECKBOX =
            Ids.mc("widget/checkbox");
    private static final ResourceLocation CHECKBOX_HIGHLIGHTED =
            Ids.mc("widget/checkbox_highlighted");
    private static final ResourceLocation CHECKBOX_SELECTED =
            Ids.mc("widget/checkbox_selected");
    private static final ResourceLocation CHECKBOX_SELECTED_HIGHLIGHTED =
            Ids.mc("widget/checkbox_selected_highlighted");
    /**
     * Slider track and handle sprites; the highlighted forms are used while the control is hovered
     * or being dragged.
     */
    private static final ResourceLocation SLIDER =
            Ids.mc("widget/slider");
    private static final ResourceLocation SLIDER_HIGHLIGHTED =
            Ids.mc("widget/slider_highlighted");
    private static final ResourceLocation SLIDER_HANDLE =
            Ids.mc("widget/slider_handle");
    private static final ResourceLocation SLIDER_HANDLE_HIGHLIGHTED =
            Ids.mc("widget/slider_handle_highlighted");
    /** The tick drawn on the selected theme's tile. */
    private static final ResourceLocation CHECKMARK =
            Ids.mc("icon/checkmark");

    /**
     * Tab keys, whose order must match the cases in rowsFor and the entries of TAB_ICONS. Each key
     * also forms the title key "kei.settings.tab." plus its name.
     */
    private static final String[] TABS = {"list", "bookmarks", "recipes", "look"};

    /** Index of the tab shown last, so the dialog reopens where it was left. */
    private static int lastTab = 0;

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;
    /**
     * Starts from the tab left open last, because lastTab is static and outlives each instance.
     */
    private int tab = lastTab;

    /**
     * Window left, top and height; the width is always W. They stay zero until init runs.
     */
    private int wx, wy, wh;

    /** Rows of the current tab, rebuilt whenever the tab changes. */
    private final List<Row> rows = new ArrayList<>();

    /** Slider currently being dragged with the mouse button held. */
    private Row dragging;

    /**
     * Only stores the parent; layout waits until init, where width and height are known.
     */
    public SettingsScreen(Screen parent) {
        super(Component.translatable("kei.settings"));
        this.parent = parent;
    }

    /** Opens a specific tab. */
    public void selectTab(int index) {
        // Clamps the index into 0..3, so 7 becomes 3 and -1 becomes 0. It records the result for
        // reopening and rebuilds the rows. Rows are placed from the current wy, so this belongs
        // after init.
        tab = Math.max(0, Math.min(TABS.length - 1, index));
        lastTab = tab;
        buildRows();
    }

    /**
     * Window height is a 26 px title band, plus each row's own height, plus 36 px for the bottom
     * bar. The list tab's seven default rows give 26 + 154 + 36 = 216.
     */
    private int heightOf(List<Row> list) {
        int h = 0;
        for (Row r : list) h += r.height();
        return 26 + h + 36;
    }

    /**
     * Exposes the parent so other code can tell where this dialog returns to.
     */
    public Screen parent() { return parent; }

    /** {@code x, y, w, h} of the window. */
    public int[] window() { return new int[]{wx, wy, W, wh}; }

    /**
     * Read from the session on every call. The lambdas built in rowsFor hold on to the instance
     * that was current when the rows were built.
     */
    private static Prefs prefs() { return Session.prefs(); }

    /**
     * An icon drawn as the given item, falling back to the settings sprite when
     * no world is loaded or the item cannot be made.
     */
    private static Supplier<IconButton.Icon> item(Supplier<ItemStack> stack) {
        // The supplier runs on every draw, so an icon switches between item and sprite as a world
        // loads or unloads.
        return () -> {
            // Without a loaded level the settings sprite is used instead of an item.
            if (Mc.level() == null) return IconButton.Icon.sprite(Ui.icon("settings"), 16, 16);
            // Any RuntimeException while making or wrapping the stack falls back to the same
            // sprite.
            try {
                return IconButton.Icon.item(stack.get());
            } catch (RuntimeException e) {
                return IconButton.Icon.sprite(Ui.icon("settings"), 16, 16);
            }
        };
    }

    /**
     * Same supplier shape as item, but always a sprite of the given size.
     */
    private static Supplier<IconButton.Icon> sprite(String name, int w, int h) {
        return () -> IconButton.Icon.sprite(Ui.icon(name), w, h);
    }

    /**
     * The four tab icons are real items: the list is a chest, bookmarks a book,
     * recipes a crafting table, the look a painting.
     */
    private static final List<Supplier<IconButton.Icon>> TAB_ICONS = List.of(
            item(() -> new ItemStack(Items.CHEST)),
            item(() -> new ItemStack(Items.WRITABLE_BOOK)),
            item(() -> new ItemStack(Items.CRAFTING_TABLE)),
            item(() -> new ItemStack(Items.PAINTING)));

    @Override
    protected void init() {
        // The window is placed for its tallest tab, so switching tabs never moves it.
        int tallest = 0;
        // Builds throwaway row lists for every tab only to measure them. The recipe tab counts its
        // tile grid only when Session.ready() holds.
        for (int t = 0; t < TABS.length; t++) tallest = Math.max(tallest, heightOf(rowsFor(t)));
        // Centres the window horizontally.
        wx = (width - W) / 2;
        // Centres vertically on the tallest tab and then shifts down 14 for the tabs above the
        // window. The top never goes above 32, so tabs at wy - 28 keep 4 px clear: a 240-high
        // screen with tallest 216 gives 26, which is raised to 32.
        wy = Math.max(32, (height - tallest) / 2 + 14);
        // Needs wy set first, because rows take their y from it.
        buildRows();
    }

    private void buildRows() {
        // Replaces the rows and recomputes wh for this tab alone. The window keeps its top, but
        // its bottom bar moves with the tab's height.
        rows.clear();
        rows.addAll(rowsFor(tab));
        wh = heightOf(rows);
        // Lay the rows out top to bottom below the title.
        int y = wy + 26;
        for (Row r : rows) {
            // Each row's top is the running sum of the heights above it, so taller rows push later
            // rows down.
            r.y = y;
            y += r.height();
        }
    }

    // ---- The four tabs --------------------------------------------------------

    private List<Row> rowsFor(int t) {
        // Each call makes new Row objects whose lambdas read and write fields of p directly.
        List<Row> rows = new ArrayList<>();
        Prefs p = prefs();
        switch (t) {
            case 0 -> {
                // Choice index 0, 1 or 2 is stored as p.sort in the order mod, name, tab. The
                // icon's default branch covers 0 and any value outside 1..2.
                rows.add(new Choice("sort",
                        // Each sort shows its own icon.
                        () -> IconButton.Icon.sprite(Ui.icon(switch (p.sort) {
                            case 1 -> "sort_name";
                            case 2 -> "sort_tab";
                            default -> "sort_mod";
                        }), 16, 16),
                        () -> p.sort, v -> p.sort = v,
                        "kei.settings.sort.mod", "kei.settings.sort.name",
                        "kei.settings.sort.tab"));
                // Maps the boolean to choice indices: pages gives 0 and scrolling gives 1. The
                // setter turns index 0 back into true.
                rows.add(new Choice("paging",
                        // A page arrow for pages, the scroller for scrolling.
                        () -> p.pages ? IconButton.Icon.sprite(Ui.PAGE_FORWARD, 12, 17)
                                : IconButton.Icon.sprite(Ui.SCROLLER, 12, 15),
                        () -> p.pages ? 0 : 1, v -> p.pages = v == 0,
                        "kei.settings.paging.pages", "kei.settings.paging.scroll"));
                rows.add(new Toggle("groups",
                        sprite("groups", 16, 16),
                        () -> p.groups, v -> p.groups = v));
                rows.add(new Toggle("craftable",
                        item(() -> new ItemStack(Items.CRAFTING_TABLE)),
                        () -> p.craftableOnly, v -> p.craftableOnly = v));
                // Always listed. When cheats are not allowed, when() makes it undrawn-as-hovered,
                // dimmed and unclickable.
                rows.add(new Toggle("cheat",
                        item(() -> new ItemStack(Items.COMMAND_BLOCK)),
                        () -> p.cheat, v -> p.cheat = v)
                        .when(Session::cheatsAllowed));
                rows.add(new Toggle("creative",
                        sprite("sort_tab", 16, 16),
                        () -> p.inCreative, v -> p.inCreative = v));
                rows.add(new Toggle("remember",
                        // The search box's lens.
                        () -> IconButton.Icon.sprite(Ui.SEARCH, 12, 12),
                        () -> p.rememberSearch, v -> p.rememberSearch = v));
            }
            case 1 -> {
                rows.add(new Toggle("bookmarks",
                        sprite("star", 9, 9),
                        () -> p.bookmarksPanel, v -> p.bookmarksPanel = v));
                rows.add(new Toggle("history",
                        sprite("history", 9, 9),
                        () -> p.historyPanel, v -> p.historyPanel = v));
                // Number of history lines, from 1 to 4 in steps of 1.
                rows.add(new Slider("history_rows",
                        item(() -> new ItemStack(Items.CLOCK)),
                        1, 4, 1, () -> p.historyRows, v -> p.historyRows = v,
                        v -> Component.literal(String.valueOf(v))));
                // Removes the first bookmark through Session.removeBookmark until the list is
                // empty. The loop ends only because each call shrinks that list.
                rows.add(new Action("clear_bookmarks",
                        item(() -> new ItemStack(Items.BARRIER)),
                        "kei.settings.clear",
                        () -> { while (!Session.bookmarks().isEmpty())
                            Session.removeBookmark(Session.bookmarks().get(0)); }));
                rows.add(new Action("clear_history",
                        sprite("clear", 9, 9),
                        "kei.settings.clear", Session::clearHistory));
            }
            case 2 -> {
                rows.add(new Toggle("clicks",
                        sprite("mouse", 16, 16),
                        () -> p.clickOpens, v -> p.clickOpens = v));
                // The slider counts quarter seconds, so v from 1 to 20 stores v * 250 ms, or 0.25
                // s to 5 s. Reading divides by 250, so a stored 600 ms shows as 2. For the label,
                // v = 6 gives "1.50", which trims to "1.5"; v = 4 gives "1.00", then "1.", then
                // "1".
                rows.add(new Slider("cycle",
                        item(() -> new ItemStack(Items.CLOCK)),
                        1, 20, 1, () -> p.cycleMillis / 250, v -> p.cycleMillis = v * 250,
                        // Quarter-second steps, shown without trailing zeros.
                        v -> Component.literal(String.format(Locale.ROOT, "%.2f", v * 0.25)
                                .replaceAll("0+$", "").replaceAll("\\.$", "")
                                + " " + Component.translatable("kei.settings.seconds").getString())));
                rows.add(new Toggle("recipe_ids",
                        item(() -> new ItemStack(Items.KNOWLEDGE_BOOK)),
                        () -> p.recipeIds, v -> p.recipeIds = v));
                rows.add(new Toggle("drops",
                        // A tool, so "Drops" reads as something being mined.
                        item(() -> new ItemStack(Items.IRON_PICKAXE)),
                        () -> p.drops, v -> p.drops = v));
                // The category tiles need the recipe index.
                if (Session.ready()) rows.add(new Tiles());
            }
            // Any index other than 0 to 2 lands here, which in practice is the look tab, 3.
            default -> {
                rows.add(new Themes());
                // p.side 0 means right and 1 means left; the icon switches to hide_left only for
                // 1.
                rows.add(new Choice("side",
                        // The hide tab's own arrow, pointed at the chosen side.
                        () -> IconButton.Icon.sprite(Ui.icon(p.side == 1 ? "hide_left" : "hide_right"), 16, 16),
                        () -> p.side, v -> p.side = v,
                        "kei.settings.side.right", "kei.settings.side.left"));
                // Grid column count, from 3 to 16.
                rows.add(new Slider("columns",
                        item(() -> new ItemStack(Items.CHEST)),
                        3, 16, 1, () -> p.columns, v -> p.columns = v,
                        v -> Component.literal(String.valueOf(v))));
                rows.add(new Toggle("mod_names",
                        item(() -> new ItemStack(Items.NAME_TAG)),
                        () -> p.modNames, v -> p.modNames = v));
            }
        }
        return rows;
    }

    // ---- Frame ------------------------------------------------------------------

    @Override
    protected void draw(Gfx g, int mx, int my, float partialTick) {
        // Applies the chosen look before painting, so every Ui call this frame uses it. The Themes
        // row switches looks for its own tiles and then restores this one.
        Ui.theme(prefs().theme);

        // Tabs first, so the window's own border is painted over them rather than under.
        for (int i = 0; i < TABS.length; i++) if (i != tab) drawTab(g, i, false, mx, my);
        // Left edge of the open tab. With the glass look, the frame's top edge leaves a gap from
        // open + 1 to open + 27, under that tab.
        int open = wx + 4 + tab * TAB_STEP;
        // On the glass look the window frame leaves a gap for the open tab.
        if (Ui.glass()) Ui.window(g, wx, wy, W, wh, open + 1, open + TAB_W - 1, 0, 0);
        else Ui.window(g, wx, wy, W, wh);
        // The selected tab is painted after the window, so it overlaps the top border and joins
        // the window.
        drawTab(g, tab, true, mx, my);
        g.text(Component.translatable("kei.settings.tab." + TABS[tab]), wx + 8, wy + 9, Ui.LABEL, false);

        for (Row r : rows) r.draw(g, mx, my);

        // Bottom bar: the game's own key bindings on one side, Done on the other.
        int by = wy + wh - 28;
        // Two 118-wide buttons with 8 px side margins leave an 8 px gap between them in the 260
        // window.
        int bw = 118;
        textButton(g, wx + 8, by, bw, Component.translatable("kei.settings.keys"), mx, my);
        textButton(g, wx + W - 8 - bw, by, bw, Component.translatable("gui.done"), mx, my);

        // Tooltips collected from tabs and rows during this pass are flushed last, so they sit
        // above everything else.
        Overlay.render(this, g, mx, my);
        Tooltips.flush(g);
    }

    private void drawTab(Gfx g, int index, boolean selected, int mx, int my) {
        // Tab i sits at wx + 4 + 29 * i, 28 px above the window top; tab 3 starts at wx + 91.
        int tx = wx + 4 + index * TAB_STEP;
        int ty = wy - 28;
        // The first tab passes style 0 and every other tab passes style 1.
        Ui.tab(g, index == 0 ? 0 : 1, selected, tx, ty);
        // Unselected tabs sit lower, so their icon drops with them.
        int center = tx + TAB_W / 2;
        // The icon is centred on the tab at tx + 14. It drops 2 px when the tab is not selected.
        TAB_ICONS.get(index).get().draw(g, center, ty + 17 + (selected ? 0 : 2));

        // The title tooltip covers the whole 28 by 28 tab, selected or not.
        if (Ui.inside(mx, my, tx, ty, TAB_W, TAB_W)) {
            Tooltips.text(List.of(Component.translatable("kei.settings.tab." + TABS[index])), mx, my);
        }
    }

    /**
     * A 20 px high button with centred, shadowed text that turns yellowish while hovered.
     */
    private void textButton(Gfx g, int x, int y, int w, Component text, int mx, int my) {
        boolean over = Ui.inside(mx, my, x, y, w, 20);
        Ui.button(g, x, y, w, 20, over, true);
        g.text(text, x + (w - g.width(text)) / 2, y + 6, over ? 0xFFFFFFA0 : 0xFFFFFFFF, true);
    }

    // ---- Input ------------------------------------------------------------------

    @Override
    protected boolean onMouseDown(double mx, double my, int button) {
        // Only buttons 0 and 1 are handled. Button 1 lets a Choice step backwards.
        if (button > 1) return false;

        for (int i = 0; i < TABS.length; i++) {
            int tx = wx + 4 + i * TAB_STEP;
            // The hit box is 30 tall, 2 px deeper than the tab. A click on the tab already open
            // does not match, so it falls through to later checks.
            if (Ui.inside(mx, my, tx, wy - 28, TAB_W, 30) && i != tab) {
                Mc.click();
                tab = i;
                lastTab = i;
                buildRows();
                return true;
            }
        }

        int by = wy + wh - 28;
        int bw = 118;
        if (Ui.inside(mx, my, wx + 8, by, bw, 20)) {
            Mc.click();
            // Saves before opening the game's key bindings screen, which gets this dialog as its
            // parent.
            Session.save();
            Mc.setScreen(new KeyBindsScreen(this, Mc.get().options));
            return true;
        }
        if (Ui.inside(mx, my, wx + W - 8 - bw, by, bw, 20)) {
            Mc.click();
            // Done behaves exactly like Escape.
            onClose();
            return true;
        }

        // Rows are tried in order and the first that claims the click wins. Only a claiming Slider
        // becomes the drag target.
        for (Row r : rows) {
            if (r.click(mx, my, button)) {
                if (r instanceof Slider) dragging = r;
                return true;
            }
        }

        // Swallow clicks anywhere over the window and its tabs.
        return Ui.inside(mx, my, wx, wy - 28, W, wh + 28);
    }

    @Override
    protected boolean onMouseDrag(double mx, double my, int button, double dx, double dy) {
        // Only x is forwarded, so the slider keeps following the pointer even after it leaves the
        // control.
        if (dragging != null) {
            dragging.drag(mx);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onMouseUp(double mx, double my, int button) {
        // Neither Slider.click nor drag saves, so a drag is saved once here, on release.
        if (dragging != null) {
            dragging = null;
            Session.save();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onScroll(double mx, double my, double delta) {
        // Only sliders react to the wheel.
        for (Row r : rows) {
            // The first row that claims the wheel event stops the search; only Slider overrides
            // scroll.
            if (r.scroll(mx, my, delta)) return true;
        }
        return false;
    }

    @Override
    protected boolean onKey(int key, int scan, int modifiers) {
        // Escape or the inventory key closes the dialog, with the same save as Done.
        if (key == GLFW.GLFW_KEY_ESCAPE || Keys.matches(Mc.get().options.keyInventory, key, scan, modifiers)) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        // Saves first, then returns to the screen this dialog was opened from.
        Session.save();
        Mc.setScreen(parent);
    }

    // ---- Rows -------------------------------------------------------------------

    /**
     * One line of the settings. Every row owns the vertical slice it is drawn in,
     * so rows can be taller than the default (the recipe tiles are).
     */
    private abstract class Row {
        /**
         * Suffix for the label key "kei.settings." + key and its ".hint" tooltip.
         */
        final String key;
        final Supplier<IconButton.Icon> icon;
        /**
         * Row top, assigned by buildRows.
         */
        int y;

        Row(String key, Supplier<IconButton.Icon> icon) {
            this.key = key;
            this.icon = icon;
        }

        /**
         * Tiles and Themes override this to reserve their taller slices.
         */
        int height() { return ROW; }

        /**
         * Right-aligned control with an 8 px margin: wx + 260 - 8 - 96 = wx + 156.
         */
        int controlX() { return wx + W - 8 - CONTROL_W; }

        /** Paints the icon and the label, and offers a hover tooltip over the label. */
        void drawLabel(Gfx g, int mx, int my, int labelRight) {
            // A null icon is skipped. Otherwise the icon is drawn centred at wx + 16, halfway down
            // a default row.
            IconButton.Icon i = icon.get();
            if (i != null) i.draw(g, wx + 16, y + 11);

            // The label starts at wx + 30 and is trimmed to the space before labelRight, but never
            // to less than 10 px.
            Component label = Component.translatable("kei.settings." + key);
            // A label is cut off where its control starts.
            String text = g.font.plainSubstrByWidth(label.getString(),
                    Math.max(10, labelRight - (wx + 30)));
            g.text(text, wx + 30, y + 7, Ui.LABEL, false);

            // The tooltip area runs from wx + 6 to labelRight and is always ROW tall.
            if (Ui.inside(mx, my, wx + 6, y, labelRight - wx - 6, ROW)) {
                Tooltips.text(List.of(label,
                        Component.translatable("kei.settings." + key + ".hint").withStyle(ChatFormatting.GRAY)), mx, my);
            }
        }

        /**
         * Every row must draw itself and test its own clicks. Drag and scroll default to doing
         * nothing, so only Slider reacts to them.
         */
        abstract void draw(Gfx g, int mx, int my);
        abstract boolean click(double mx, double my, int button);
        void drag(double mx) {}
        boolean scroll(double mx, double my, double delta) { return false; }
    }

    /** A yes/no option, drawn as a native checkbox with the label beside it. */
    private final class Toggle extends Row {
        final BooleanSupplier get;
        final Consumer<Boolean> set;
        /**
         * Enabled unless when() replaces this supplier.
         */
        BooleanSupplier enabled = () -> true;

        Toggle(String key, Supplier<IconButton.Icon> icon, BooleanSupplier get, Consumer<Boolean> set) {
            super(key, icon);
            this.get = get;
            this.set = set;
        }

        /**
         * Returns this so the call can be chained onto the constructor in rowsFor.
         */
        Toggle when(BooleanSupplier condition) { enabled = condition; return this; }

        /**
         * The 20 px checkbox sits flush with the right margin, at wx + 232.
         */
        int boxX() { return wx + W - 8 - 20; }

        @Override
        void draw(Gfx g, int mx, int my) {
            drawLabel(g, mx, my, boxX() - 6);
            boolean on = get.getAsBoolean();
            // Hover highlighting applies only while the toggle is enabled.
            boolean over = enabled.getAsBoolean() && Ui.inside(mx, my, boxX(), y + 1, 20, 20);
            g.sprite(on ? (over ? CHECKBOX_SELECTED_HIGHLIGHTED : CHECKBOX_SELECTED)
                    : (over ? CHECKBOX_HIGHLIGHTED : CHECKBOX), boxX(), y + 1, 20, 20);
            // A disabled checkbox is dimmed with a translucent black fill.
            if (!enabled.getAsBoolean()) g.fill(boxX(), y + 1, boxX() + 20, y + 21, 0x90000000);
        }

        @Override
        boolean click(double mx, double my, int button) {
            // The whole row width is clickable, so clicking the label also flips the value. Each
            // flip saves at once.
            if (enabled.getAsBoolean() && Ui.inside(mx, my, wx + 6, y, W - 12, ROW)) {
                Mc.click();
                set.accept(!get.getAsBoolean());
                Session.save();
                return true;
            }
            return false;
        }
    }

    /** An option with several values, drawn as a button that cycles through them. */
    private final class Choice extends Row {
        /**
         * The option's current value is used directly as an index into names.
         */
        final IntSupplier get;
        final IntConsumer set;
        final String[] names;

        Choice(String key, Supplier<IconButton.Icon> icon, IntSupplier get,
               IntConsumer set, String... names) {
            super(key, icon);
            this.get = get;
            this.set = set;
            this.names = names;
        }

        @Override
        void draw(Gfx g, int mx, int my) {
            drawLabel(g, mx, my, controlX() - 6);
            // floorMod keeps a stored value outside the range showable: sort 5 with three names
            // shows index 2.
            textButton(g, controlX(), y + 1, CONTROL_W, Component.translatable(names[Math.floorMod(get.getAsInt(), names.length)]), mx, my);
        }

        @Override
        boolean click(double mx, double my, int button) {
            if (Ui.inside(mx, my, controlX(), y + 1, CONTROL_W, 20)) {
                Mc.click();
                // Left click steps forward and right click steps back, wrapping around: 0 with
                // three names becomes floorMod(-1, 3) = 2.
                set.accept(Math.floorMod(get.getAsInt() + (button == 1 ? -1 : 1), names.length));
                Session.save();
                return true;
            }
            return false;
        }
    }

    /** A value between two bounds, dragged along a native slider. */
    private final class Slider extends Row {
        /**
         * Inclusive bounds and step size, all in the slider's own units. The getter and setter
         * convert these to the stored preference.
         */
        final int min, max, step;
        final IntSupplier get;
        final IntConsumer set;
        final IntFunction<Component> text;

        Slider(String key, Supplier<IconButton.Icon> icon, int min, int max, int step,
               IntSupplier get, IntConsumer set,
               IntFunction<Component> text) {
            super(key, icon);
            this.min = min;
            this.max = max;
            this.step = step;
            this.get = get;
            this.set = set;
            this.text = text;
        }

        @Override
        void draw(Gfx g, int mx, int my) {
            drawLabel(g, mx, my, controlX() - 6);
            int x = controlX();
            // Stays highlighted while being dragged, even when the pointer leaves the control.
            boolean over = Ui.inside(mx, my, x, y + 1, CONTROL_W, 20) || dragging == this;
            g.sprite(over ? SLIDER_HIGHLIGHTED : SLIDER, x, y + 1, CONTROL_W, 20);

            // The stored value is clamped here only for drawing; the preference itself is not
            // changed.
            int value = Math.max(min, Math.min(max, get.getAsInt()));
            // The 8 px handle travels 88 px. For columns 3 to 16 at 10, the offset is 88 * 7 / 13
            // = 47.4, rounded to 47. Math.max(1, ...) avoids dividing by zero when min equals max.
            int hx = x + (int) Math.round((double) (CONTROL_W - 8) * (value - min) / Math.max(1, max - min));
            g.sprite(over ? SLIDER_HANDLE_HIGHLIGHTED : SLIDER_HANDLE, hx, y + 1, 8, 20);

            Component label = text.apply(value);
            g.text(label, x + (CONTROL_W - g.width(label)) / 2, y + 7, over ? 0xFFFFFFA0 : 0xFFFFFFFF, true);
        }

        @Override
        boolean click(double mx, double my, int button) {
            // A press jumps the handle to the pointer, and onMouseDown then keeps the slider as
            // the drag target.
            if (Ui.inside(mx, my, controlX(), y + 1, CONTROL_W, 20)) {
                Mc.click();
                drag(mx);
                return true;
            }
            return false;
        }

        @Override
        void drag(double mx) {
            // Maps the pointer to 0..1, offset by 4 px so the handle's middle follows the cursor.
            // For rows 1 to 4 with the pointer at controlX + 50, t = 46 / 88 = 0.52, and 0.52 * 3
            // = 1.57 rounds to 2, giving a value of 3.
            double t = (mx - controlX() - 4.0) / (CONTROL_W - 8);
            int value = min + (int) Math.round(Math.max(0, Math.min(1, t)) * (max - min) / step) * step;
            // Clamped again, because whole steps from min can overshoot max when the range is not
            // a multiple of step.
            set.accept(Math.max(min, Math.min(max, value)));
        }

        @Override
        boolean scroll(double mx, double my, double delta) {
            // One step per wheel event in the direction of delta, whatever its size, and saved at
            // once.
            if (Ui.inside(mx, my, controlX(), y + 1, CONTROL_W, 20) && delta != 0) {
                // Steps from the stored value and clamps, so an out-of-range preference is pulled
                // back inside.
                set.accept(Math.max(min, Math.min(max, get.getAsInt() + (int) Math.signum(delta) * step)));
                Session.save();
                return true;
            }
            return false;
        }
    }

    /** A button that does something rather than holding a value. */
    private final class Action extends Row {
        /**
         * Key for the button's label.
         */
        final String button;
        final Runnable action;

        Action(String key, Supplier<IconButton.Icon> icon, String button, Runnable action) {
            super(key, icon);
            this.button = button;
            this.action = action;
        }

        @Override
        void draw(Gfx g, int mx, int my) {
            drawLabel(g, mx, my, controlX() - 6);
            textButton(g, controlX(), y + 1, CONTROL_W, Component.translatable(button), mx, my);
        }

        @Override
        boolean click(double mx, double my, int button) {
            if (Ui.inside(mx, my, controlX(), y + 1, CONTROL_W, 20)) {
                Mc.click();
                // The row itself does not save; the action does whatever it does.
                action.run();
                return true;
            }
            return false;
        }
    }

    /**
     * The recipe categories as small icon tiles in a grid, each hidden or shown
     * by clicking it.
     */
    private final class Tiles extends Row {
        /**
         * Categories in the key order of byCategory, with the info category added last.
         */
        final List<Category> categories = new ArrayList<>();

        /**
         * Reads Session.index() while being built, which is why rowsFor adds this row only when
         * the session is ready.
         */
        Tiles() {
            super("tabs", item(() -> new ItemStack(Items.CRAFTING_TABLE)));
            Index index = Session.index();
            categories.addAll(index.byCategory.keySet());
            categories.add(index.categories.info);
        }

        /**
         * 13 slots of 18 px take 234 px, which fits in the 244 px inside the margins.
         */
        static final int PER_ROW = 13;

        int perRow() { return PER_ROW; }

        /**
         * A 14 px label band, 18 px per grid line with the count rounded up, and 4 px padding. For
         * 20 categories that is two lines: 14 + 36 + 4 = 54.
         */
        @Override
        int height() { return 14 + 18 * ((categories.size() + perRow() - 1) / perRow()) + 4; }

        @Override
        void draw(Gfx g, int mx, int my) {
            Component label = Component.translatable("kei.settings.tabs");
            g.text(label, wx + 8, y + 3, Ui.LABEL, false);
            // The hint tooltip covers only the label text, 12 px tall.
            if (Ui.inside(mx, my, wx + 6, y, g.width(label) + 4, 12)) {
                Tooltips.text(List.of(label,
                        Component.translatable("kei.settings.tabs.hint").withStyle(ChatFormatting.GRAY)), mx, my);
            }

            // Hidden categories are kept as id strings in the preference list, which click edits
            // in place.
            List<String> hidden = prefs().hiddenCategories;
            for (int i = 0; i < categories.size(); i++) {
                Category c = categories.get(i);
                // The grid fills left to right, wrapping after perRow slots.
                int x = wx + 8 + (i % perRow()) * 18;
                int ty = y + 14 + (i / perRow()) * 18;

                // A real inventory slot holding the category's icon.
                Ui.slot(g, x, ty);
                g.item(c.icon, x + 1, ty + 1);
                // A hidden category gets a dark veil and a cross; a shown one gets neither.
                boolean off = hidden.contains(c.id.toString());
                if (off) {
                    // A dark veil with a cross over hidden categories.
                    g.overlay(x + 1, ty + 1, x + 17, ty + 17, 0xA0303030);
                    g.sprite(Ui.icon("clear"), x + 5, ty + 5, 9, 9);
                }
                if (Ui.inside(mx, my, x, ty, 18, 18)) {
                    // Only shown categories get the white hover tint. The tooltip adds a green or
                    // red state line under the title.
                    if (!off) g.overlay(x + 1, ty + 1, x + 17, ty + 17, 0x80FFFFFF);
                    Tooltips.text(List.of(c.title.copy(),
                            Component.translatable(off ? "kei.settings.tab_off" : "kei.settings.tab_on")
                                    .withStyle(off ? ChatFormatting.RED : ChatFormatting.GREEN)), mx, my);
                }
            }
        }

        @Override
        boolean click(double mx, double my, int button) {
            for (int i = 0; i < categories.size(); i++) {
                int x = wx + 8 + (i % perRow()) * 18;
                int ty = y + 14 + (i / perRow()) * 18;
                if (Ui.inside(mx, my, x, ty, 18, 18)) {
                    Mc.click();
                    String id = categories.get(i).id.toString();
                    List<String> hidden = prefs().hiddenCategories;
                    // A present id is removed, which shows the category again; an absent id is
                    // added, which hides it. If an id appears twice, one click removes only one
                    // copy.
                    if (!hidden.remove(id)) hidden.add(id);
                    Session.save();
                    return true;
                }
            }
            return false;
        }
    }

    /** The three looks, drawn rather than named: each tile is a small inventory in that look. */
    private final class Themes extends Row {
        /**
         * Three 76 by 48 tiles with 8 px gaps span 8 + 228 + 16 = 252 px of the 260 window.
         */
        static final int TW = 76, TH = 48;

        Themes() { super("theme", sprite("settings", 16, 16)); }

        /**
         * 22 + 48 + 10 = 80 px: the tile starts at y + 14 and its name sits at y + TH + 18.
         */
        @Override
        int height() { return ROW + TH + 10; }

        /**
         * Tiles start at wx + 8, wx + 92 and wx + 176.
         */
        int tileX(int i) {
            int gap = 8;
            return wx + 8 + i * (TW + gap);
        }

        @Override
        void draw(Gfx g, int mx, int my) {
            g.text(Component.translatable("kei.settings.theme"), wx + 8, y + 3, Ui.LABEL, false);

            // Read fresh each frame, so a click shows on the next draw.
            int current = prefs().theme;
            // The look count is fixed at three, with indices 0 to 2, matching the keys
            // "kei.settings.theme.0" to ".2".
            for (int t = 0; t < 3; t++) {
                int x = tileX(t);
                int ty = y + 14;
                boolean over = Ui.inside(mx, my, x, ty, TW, TH);

                // A little inventory painted in that theme's own art: the window,
                // three slots and the arrow.
                Ui.theme(t);
                Ui.window(g, x, ty, TW, TH);
                Ui.slot(g, x + 6, ty + 6);
                Ui.slot(g, x + 6, ty + 24);
                g.sprite(Ui.ARROW, x + 27, ty + 16, 22, 15);
                Ui.slot(g, x + 52, ty + 15);
                Ui.theme(current);

                // Sample items are drawn only with a world loaded, the same condition item() uses
                // for its icons.
                if (Mc.level() != null) {
                    g.item(new ItemStack(Items.OAK_LOG), x + 7, ty + 7);
                    g.item(new ItemStack(Items.IRON_INGOT), x + 7, ty + 25);
                    g.item(new ItemStack(Items.CHEST), x + 53, ty + 16);
                }

                // A one-pixel white frame drawn 2 px outside the tile, made of four fills.
                if (t == current) {
                    int col = 0xFFFFFFFF;
                    g.fill(x - 2, ty - 2, x + TW + 2, ty - 1, col);
                    g.fill(x - 2, ty + TH + 1, x + TW + 2, ty + TH + 2, col);
                    g.fill(x - 2, ty - 1, x - 1, ty + TH + 1, col);
                    g.fill(x + TW + 1, ty - 1, x + TW + 2, ty + TH + 1, col);
                    // A white outline and a tick mark the selected theme.
                    g.sprite(CHECKMARK, x + TW - 13, ty + 4, 9, 8);
                } else if (over) {
                    // Only tiles that are not selected get the faint hover tint.
                    g.overlay(x + 1, ty + 1, x + TW - 1, ty + TH - 1, 0x30FFFFFF);
                }

                Component name = Component.translatable("kei.settings.theme." + t);
                g.text(name, x + (TW - g.width(name)) / 2, ty + TH + 4, Ui.LABEL, false);
            }
        }

        @Override
        boolean click(double mx, double my, int button) {
            for (int t = 0; t < 3; t++) {
                // The hit box is the tile itself, without its name below.
                if (Ui.inside(mx, my, tileX(t), y + 14, TW, TH)) {
                    Mc.click();
                    // Stores the choice and applies it at once; draw also reapplies prefs().theme
                    // every frame.
                    prefs().theme = t;
                    Ui.theme(t);
                    Session.save();
                    return true;
                }
            }
            return false;
        }
    }
}
