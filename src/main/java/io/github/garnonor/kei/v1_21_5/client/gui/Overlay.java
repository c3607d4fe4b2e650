package io.github.garnonor.kei.v1_21_5.client.gui;

import io.github.garnonor.kei.v1_21_5.client.Keys;
import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_5.client.gfx.Ui;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The main public API. Decides whether KEI is active for the current
 * screen, controls the two panels, and dispatches input.
 *
 * When {@link #active} is false the mouse methods return {@code false}
 * unless an item is being dragged, so the screen behaves as vanilla.
 */
public final class Overlay {
    private Overlay() {}

    public static final ItemPanel ITEMS = new ItemPanel();
    public static final SidePanel SIDE = new SidePanel();

    private static final int MARGIN = 2;
    private static ItemStack drag = ItemStack.EMPTY;
    /** Where the drag started (list / side) so a drop outside the bookmarks panel forgets the bookmark. */
    private static Object dragFrom;
    /** The rightmost x of status-effect icons in the current container, so our list starts past them. */
    public static int effectsRight = -1;

    /** Is this a kind of window KEI works with at all. */
    public static boolean hosts(Screen screen) {
        return screen instanceof AbstractContainerScreen<?>
                || screen instanceof RecipeScreen
                || screen instanceof SettingsScreen;
    }

    /**
     * Is the overlay actually shown: the screen is hosted, the player is joined,
     * and, if the inventory is open, it is not the creative catalogue (the player
     * already sees every item there), unless the creative-at-any toggle is on.
     */
    public static boolean active(Screen screen) {
        if (!hosts(screen) || !Session.prefs().overlay || Mc.player() == null) {
            return false;
        }
        if (!Session.prefs().inCreative && screen instanceof CreativeModeInventoryScreen) {
            return false;
        }
        return true;
    }

    /**
     * The rectangle KEI places its panels around: the container's GUI rectangle for
     * regular containers, the modal window for our own popups. Returns
     * {@code {x, y, w, h}}, or null when the screen is not hosted.
     */
    private static int[] hostRect(Screen screen) {
        if (screen instanceof RecipeScreen recipes) {
            int[] w = recipes.window();
            // The window grows 26 px left and 30 px up while its right and bottom edges stay put:
            // {100, 50, 200, 150} becomes {74, 20, 226, 180}.
            return new int[]{w[0] - 26, w[1] - 30, w[2] + 26, w[3] + 30};
        }
        if (screen instanceof SettingsScreen settings) {
            int[] w = settings.window();
            // Only the top grows, by 30 px; the bottom edge is unchanged.
            return new int[]{w[0], w[1] - 30, w[2], w[3] + 30};
        }
        if (screen instanceof AbstractContainerScreen<?> container) {
            int left = Mc.left(container);
            int width = Mc.imageWidth(container);
            int x0 = left;
            if (recipeBookOpen(container)) {
                x0 = (screen.width - 147) / 2 - 86; // left edge of the open recipe book
            }
            int right = left + width;
            // The -1 sentinel never beats a real right edge, so with no effects reported the GUI's
            // own edge is used.
            if (effectsRight > right) {
                right = effectsRight;
            }
            return new int[]{x0, Mc.top(container), right - x0, Mc.imageHeight(container)};
        }
        return null;
    }

    /**
     * Is the crafting recipe book expanded past its toggle button: with it closed
     * the screen is exactly as wide as the GUI and nothing intrudes.
     */
    private static boolean recipeBookOpen(AbstractContainerScreen<?> screen) {
        boolean book = screen instanceof AbstractRecipeBookScreen;
        // The book counts as open once leftPos sits more than 20 px right of centre: screen width
        // 400 and image width 176 centre at 112, so it is open from leftPos 133.
        return book && Mc.left(screen) > (screen.width - Mc.imageWidth(screen)) / 2 + 20;
    }

    /** Recompute both panels' rectangles for the current host rectangle and side. */
    private static void layout(Screen screen) {
        int[] host = hostRect(screen);
        if (host == null) {
            ITEMS.visible = false;
            SIDE.visible = false;
            return;
        }
        int sw = screen.width;
        int sh = screen.height;
        // The two panels always take opposite sides: side 1 puts the list left and the side panel
        // right.
        boolean left = Session.prefs().side == 1;
        // Both panels keep a 4 px gap from the host rectangle.
        int hostLeft = host[0] - 4;
        int hostRight = host[0] + host[2] + 4;
        if (Session.prefs().listHidden) {
            ITEMS.visible = false;
        } else if (left) {
            ITEMS.layout(MARGIN, MARGIN, hostLeft, sh - MARGIN, false);
        } else {
            ITEMS.layout(hostRight, MARGIN, sw - MARGIN, sh - MARGIN, true);
        }
        if (left) {
            SIDE.layout(hostRight, MARGIN, sw - MARGIN, sh - MARGIN, !drag.isEmpty(), true);
        } else {
            SIDE.layout(MARGIN, MARGIN, hostLeft, sh - MARGIN, !drag.isEmpty(), false);
        }
    }

    /**
     * Handle tab for bringing back a hidden list: {@code [x, y, w, h]}, the sprite
     * button itself (16 visible pixels) plus a transparent 3px grab strip toward
     * the side edge. It sticks out for as long as the list is hidden.
     */
    private static int[] handle(Screen screen) {
        int w = 20;
        int h = 36;
        int y = screen.height / 2 - h / 2;
        // On the left the tab starts 3 px off-screen; on the right it is 23 px wide from width -
        // 20, so 3 px pass the edge. With a height of 240, y is 102.
        return Session.prefs().side == 1
                ? new int[]{-3, y, w + 3, h}
                : new int[]{screen.width - w, y, w + 3, h};
    }

    private static void renderHandle(Screen screen, Gfx g, int mx, int my) {
        int[] r = handle(screen);
        Ui.window(g, r[0], r[1], r[2], r[3]);
        boolean left = Session.prefs().side == 1;
        // The hover highlight below is 17 px wide, starting at this x.
        int inner = left ? 0 : r[0] + 3; // sprite rect: 16px + 1px empty strip
        if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
            g.fill(inner, r[1] + 3, inner + 17, r[1] + r[3] - 3, 0x30FFFFFF);
            Tooltips.text(List.of(Component.translatable("kei.show")), mx, my);
        }
        g.sprite(Ui.icon(left ? "hide_right" : "hide_left"),
                left ? inner : inner + 1, r[1] + (r[3] - 16) / 2, 16, 16);
    }

    public static void openSettings() {
        Screen current = Mc.screen();
        if (!(current instanceof SettingsScreen)) {
            // Unfocus the search box so it does not keep keys after the screen changes.
            ITEMS.search.focus(false);
            Mc.setScreen(new SettingsScreen(current));
        }
    }

    /**
     * Render the overlay inside a container screen: shifted back by the
     * leftPos/topPos offsets so our coordinates are still screen-absolute, with
     * the queued tooltips flushed before the transform is popped.
     */
    public static void renderInContainer(Screen screen, Gfx g, int mx, int my, int dx, int dy) {
        g.push();
        // Undo the container's offset so panel coordinates stay screen-absolute; tooltips are
        // flushed before pop so they use the same transform.
        g.translate(-dx, -dy);
        Overlay.render(screen, g, mx, my);
        Tooltips.flush(g);
        g.pop();
    }

    public static void render(Screen screen, Gfx g, int mx, int my) {
        if (!active(screen)) {
            // Reset here too, so a stale effects edge cannot widen the next hosted screen.
            effectsRight = -1;
            return;
        }
        Session.ensureIndex();
        Ui.theme(Session.prefs().theme);
        layout(screen);
        // The value was consumed by layout above and is cleared so it only applies to the frame it
        // was reported for.
        effectsRight = -1;
        boolean dragging = !drag.isEmpty();
        SIDE.render(g, mx, my, dragging);
        ITEMS.render(g, mx, my);
        if (Session.prefs().listHidden) {
            renderHandle(screen, g, mx, my);
        }
        if (dragging) {
            g.push();
            g.raise();
            // The 16 px item is offset by 8 px to centre it on the cursor.
            g.item(drag, mx - 8, my - 8);
            g.pop();
            // The carried item owns the space under the cursor: drop any
            // tooltip queued by the panels.
            Tooltips.clear();
        }
    }

    public static void screenClosed() {
        ITEMS.search.focus(false);
    }

    public static void showRecipes(ItemStack stack) {
        if (!stack.isEmpty()) {
            Mc.click();
            open(View.of(stack, View.Mode.RECIPES));
        }
    }

    public static void showUses(ItemStack stack) {
        if (!stack.isEmpty()) {
            Mc.click();
            open(View.of(stack, View.Mode.USES));
        }
    }

    /** Push a view from anywhere in the mod: side panel, list, or hotkeys. */
    public static void open(View view) {
        Session.ensureIndex();
        // Empty focuses are not recorded as visited.
        if (!view.focus.isEmpty()) {
            Session.visited(view.focus);
        }
        ITEMS.search.focus(false);
        Screen current = Mc.screen();
        if (current instanceof RecipeScreen recipes) {
            recipes.push(view);
        } else {
            Mc.setScreen(new RecipeScreen(current, view));
        }
    }

    public static void searchFor(String query) {
        ITEMS.setSearch(query);
        Screen current = Mc.screen();
        // Without a parent the recipe screen stays open and only the search text changes.
        if (current instanceof RecipeScreen recipes && recipes.parent() != null) {
            Mc.setScreen(recipes.parent());
        }
    }

    // ---------- drag-and-drop ----------

    /** Start carrying a single-item copy of a stack taken from a panel. */
    public static void beginDrag(ItemStack stack, Object from) {
        // Only one item is carried, whatever the source stack's count.
        drag = stack.copyWithCount(1);
        dragFrom = from;
    }

    /** The stack under the cursor anywhere: panels take priority, then vanilla. */
    public static ItemStack hoveredStack(Screen screen, double mx, double my) {
        // The panels are only checked while active, the list before the side panel.
        if (active(screen)) {
            ItemStack stack = ITEMS.stackAt(mx, my);
            if (stack.isEmpty()) {
                stack = SIDE.stackAt(mx, my);
            }
            if (!stack.isEmpty()) {
                return stack;
            }
        }
        // Recipe screens are not container screens, so they report their own hovered stack.
        if (screen instanceof RecipeScreen recipes) {
            return recipes.hoveredStack();
        }
        if (screen instanceof AbstractContainerScreen<?> container) {
            Slot slot = Mc.hoveredSlot(container);
            if (slot != null && slot.hasItem()) {
                return slot.getItem();
            }
        }
        return ItemStack.EMPTY;
    }

    // ---------- input dispatch ----------

    public static boolean mouseClicked(Screen screen, double mx, double my, int button) {
        if (!active(screen)) {
            return false;
        }
        // Rectangles are recomputed before hit-testing so they match the current prefs and screen
        // size.
        layout(screen);
        // Only the left and right buttons reopen the hidden list.
        if (Session.prefs().listHidden && button <= 1) {
            int[] r = handle(screen);
            if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
                Mc.click();
                Session.prefs().listHidden = false;
                Session.save();
                return true;
            }
        }
        if (SIDE.mouseClicked(mx, my, button)) {
            ITEMS.search.focus(false);
            return true;
        }
        return ITEMS.mouseClicked(mx, my, button, screen);
    }

    public static boolean mouseReleased(Screen screen, double mx, double my, int button) {
        // A carried item is dropped before the active check, so the drag state is cleared even if
        // the overlay went inactive mid-drag.
        if (!drag.isEmpty()) {
            layout(screen); // still dragging: an empty bookmarks panel keeps its drop slot
            ItemStack dropped = drag;
            Object from = dragFrom;
            // The drag state is cleared before the drop is handled, so nothing below can leave a
            // stale carried item.
            drag = ItemStack.EMPTY;
            dragFrom = null;
            if (SIDE.isOver(mx, my)
                    || (SIDE.visible && Ui.inside(mx, my, SIDE.x, SIDE.y, SIDE.w, SIDE.h + 18))) {
                SIDE.drop(dropped, mx, my);
            } else if (from == SIDE) {
                // A bookmark dropped outside the bookmarks panel: forget it.
                Session.removeBookmark(dropped);
                Mc.click();
            }
            // The release is consumed whenever something was carried, even when it lands nowhere.
            return true;
        }
        if (!active(screen)) {
            return false;
        }
        boolean consumed = SIDE.mouseReleased(mx, my);
        // The non-short-circuit |= hands the release to both panels, so the list still gets it
        // when the side panel already consumed it.
        consumed |= ITEMS.mouseReleased(mx, my, button);
        return consumed;
    }

    public static boolean mouseDragged(Screen screen, double mx, double my, int button) {
        if (!drag.isEmpty()) {
            // While carrying, drags are swallowed so the screen does not act on them.
            return true;
        }
        if (!active(screen)) {
            return false;
        }
        // Short-circuit: the side panel gets the first chance.
        return SIDE.mouseDragged(mx, my) || ITEMS.mouseDragged(mx, my, button);
    }

    public static boolean mouseScrolled(Screen screen, double mx, double my, double delta) {
        if (!active(screen)) {
            return false;
        }
        layout(screen);
        return SIDE.mouseScrolled(mx, my, delta) || ITEMS.mouseScrolled(mx, my, delta);
    }

    public static boolean keyPressed(Screen screen, int key, int scan, int modifiers) {
        // hosts rather than active, so the toggle below also works while the overlay is off.
        if (!hosts(screen)) {
            return false;
        }
        // Toggle works even when the overlay is hidden.
        if (Keys.matches(Keys.TOGGLE, key, scan, modifiers)) {
            Session.prefs().overlay = !Session.prefs().overlay;
            ITEMS.search.focus(false);
            Session.save();
            return true;
        }
        if (!active(screen)) {
            return false;
        }
        // A focused search box takes every key before any hotkey, and the search key itself
        // unfocuses it.
        if (ITEMS.search.focused()) {
            if (Keys.matches(Keys.SEARCH, key, scan, modifiers)) {
                ITEMS.search.focus(false);
                return true;
            }
            return ITEMS.search.keyPressed(key);
        }
        if (typingInScreen(screen)) {
            return false; // the screen's own edit boxes keep their keys
        }
        if (Keys.matches(Keys.SEARCH, key, scan, modifiers)) {
            // Focusing the search also brings back a hidden list.
            if (Session.prefs().listHidden) {
                Session.prefs().listHidden = false;
                Session.save();
            }
            ITEMS.search.focus(true);
            return true;
        }
        // The cheat toggle only flips where the session allows cheats.
        if (Keys.matches(Keys.CHEAT, key, scan, modifiers) && Session.cheatsAllowed()) {
            Session.prefs().cheat = !Session.prefs().cheat;
            Session.save();
            return true;
        }
        double mx = Mc.mouseX();
        double my = Mc.mouseY();
        ItemStack hovered = hoveredStack(screen, mx, my);
        // The remaining hotkeys all need a stack under the cursor; without one the key goes to the
        // screen.
        if (hovered.isEmpty()) {
            return false;
        }
        if (Keys.matches(Keys.RECIPES, key, scan, modifiers)) {
            showRecipes(hovered);
            return true;
        }
        if (Keys.matches(Keys.USES, key, scan, modifiers)) {
            showUses(hovered);
            return true;
        }
        if (Keys.matches(Keys.BOOKMARK, key, scan, modifiers)) {
            Mc.click();
            Session.toggleBookmark(hovered);
            return true;
        }
        return false;
    }

    /** True when a visible edit box of the screen has focus. */
    private static boolean typingInScreen(Screen screen) {
        for (GuiEventListener child : screen.children()) {
            // A box must be both focused and visible to count.
            if (child instanceof EditBox box && box.isFocused() && box.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public static boolean charTyped(Screen screen, int codePoint) {
        if (!active(screen)) {
            return false;
        }
        return ITEMS.search.charTyped(codePoint);
    }
}
