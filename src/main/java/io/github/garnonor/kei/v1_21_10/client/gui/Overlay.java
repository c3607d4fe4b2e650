/*
 * Shows an item list panel and a side panel beside container, recipe and settings screens, and
 * routes the host screen's render and input events into them. Each entry point checks active(),
 * and most rerun layout from the host window rectangle and prefs so hit tests match the drawn
 * bounds. Events go to SIDE first and then to ITEMS. One static drag stack is shared by render and
 * the mouse handlers: it lives from beginDrag until mouseReleased drops it on SIDE or, if it came
 * from SIDE, removes it as a bookmark.
 */
package io.github.garnonor.kei.v1_21_10.client.gui;

import io.github.garnonor.kei.v1_21_10.client.Keys;
import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_10.client.gfx.Ui;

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

/** The side item panel over the inventory and recipe screens. */
public final class Overlay {
    /**
     * Single panel instances shared by every hosting screen; layout rewrites their visibility and
     * bounds before each render or hit test.
     */
    public static final ItemPanel ITEMS = new ItemPanel();
    public static final SidePanel SIDE = new SidePanel();

    /**
     * Gap in pixels between the panels and the screen edges.
     */
    private static final int MARGIN = 2;

    /**
     * The stack being dragged, at count 1; EMPTY means no drag is in progress.
     */
    private static ItemStack drag = ItemStack.EMPTY;
    /**
     * The panel the drag began on, compared by identity on release to decide whether a drop
     * outside SIDE removes a bookmark.
     */
    private static Object dragFrom;

    /** Right edge of the effect list beside the container, -1 when there is none. */
    public static int effectsRight = -1;

    private Overlay() {
    }

    /**
     * Ignores prefs, so keyPressed can still handle the toggle key while the overlay is switched
     * off.
     */
    public static boolean hosts(Screen screen) {
        return screen instanceof AbstractContainerScreen<?>
                || screen instanceof RecipeScreen
                || screen instanceof SettingsScreen;
    }

    /**
     * Adds the overlay pref and a present player to hosts(), and allows the creative inventory
     * only when inCreative is set.
     */
    public static boolean active(Screen screen) {
        return hosts(screen) && Session.prefs().overlay && Mc.player() != null
                && (Session.prefs().inCreative || !(screen instanceof CreativeModeInventoryScreen));
    }

    // {x, y, width, height} of the host window; null when there is none.
    private static int[] hostRect(Screen screen) {
        // Grows the window 26 px left and 30 px up, keeping the right and bottom edges: {100, 50,
        // 200, 150} becomes {74, 20, 226, 180}.
        if (screen instanceof RecipeScreen r) {
            int[] w = r.window();
            return new int[]{w[0] - 26, w[1] - 30, w[2] + 26, w[3] + 30};
        }
        if (screen instanceof SettingsScreen s) {
            int[] w = s.window();
            // Settings window is only extended 30 px upward.
            return new int[]{w[0], w[1] - 30, w[2], w[3] + 30};
        }
        if (screen instanceof AbstractContainerScreen<?> c) {
            int left = Mc.left(c);
            int width = Mc.imageWidth(c);
            int x0 = left;
            if (recipeBookOpen(c)) {
                // With width 480 the left edge moves to (480 - 147) / 2 - 86 = 80, so the panels
                // stay clear of the open book.
                x0 = (c.width - 147) / 2 - 86;
            }
            int right = left + width;
            // render resets effectsRight to -1 right after layout, so this reads the value set
            // during the previous frame. A value at or left of the container's right edge is
            // ignored.
            if (effectsRight > right) {
                right = effectsRight;
            }
            return new int[]{x0, Mc.top(c), right - x0, Mc.imageHeight(c)};
        }
        return null;
    }

    private static boolean recipeBookOpen(AbstractContainerScreen<?> s) {
        // Treats the book as open when the container sits over 20 px right of centre: width 480
        // and image width 176 centre at 152, so left must exceed 172.
        return s instanceof AbstractRecipeBookScreen<?> && Mc.left(s) > (s.width - Mc.imageWidth(s)) / 2 + 20;
    }

    /**
     * side 1 puts the item list left of the host and SIDE to its right; any other value mirrors
     * this. With no host rectangle both panels are hidden, so their hit tests miss.
     */
    private static void layout(Screen screen) {
        int[] host = hostRect(screen);
        if (host == null) {
            ITEMS.visible = false;
            SIDE.visible = false;
            return;
        }
        int sw = screen.width;
        int sh = screen.height;
        boolean left = Session.prefs().side == 1;
        // Panels keep 4 px clear of the host rectangle on either side.
        int innerLeft = host[0] - 4;
        int innerRight = host[0] + host[2] + 4;
        if (Session.prefs().listHidden) {
            ITEMS.visible = false;
        } else if (left) {
            ITEMS.layout(MARGIN, MARGIN, innerLeft, sh - MARGIN, false);
        } else {
            ITEMS.layout(innerRight, MARGIN, sw - MARGIN, sh - MARGIN, true);
        }
        if (left) {
            // SIDE is told whether a drag is running so it can lay out a drop target.
            SIDE.layout(innerRight, MARGIN, sw - MARGIN, sh - MARGIN, !drag.isEmpty(), true);
        } else {
            SIDE.layout(MARGIN, MARGIN, innerLeft, sh - MARGIN, !drag.isEmpty(), false);
        }
    }

    /**
     * A 20x36 tab centred vertically on the list's edge. Its width of 23 lets 3 px run off screen
     * on either side; with height 270 it starts at y = 135 - 18 = 117.
     */
    private static int[] handle(Screen screen) {
        int w = 20;
        int h = 36;
        int y = screen.height / 2 - h / 2;
        return Session.prefs().side == 1
                ? new int[]{-3, y, w + 3, h}
                : new int[]{screen.width - w, y, w + 3, h};
    }

    private static void renderHandle(Screen screen, Gfx g, int mx, int my) {
        int[] r = handle(screen);
        Ui.window(g, r[0], r[1], r[2], r[3]);
        boolean left = Session.prefs().side == 1;
        // Left x of the 17 px highlight and the icon inside the tab.
        int ix = left ? 0 : r[0] + 3;
        if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
            g.fill(ix, r[1] + 3, ix + 17, r[1] + r[3] - 3, 0x30FFFFFF);
            Tooltips.text(List.of(Component.translatable("kei.show")), mx, my);
        }
        g.sprite(Ui.icon(left ? "hide_right" : "hide_left"), left ? ix : ix + 1, r[1] + (r[3] - 16) / 2, 16, 16);
    }

    /** Opens the Kei settings screen unless it is already shown. */
    public static void openSettings() {
        Screen current = Mc.screen();
        if (!(current instanceof SettingsScreen)) {
            // Drops search focus before the screen changes.
            ITEMS.search.focus(false);
            Mc.setScreen(new SettingsScreen(current));
        }
    }

    /** Renders the overlay inside a container render pass translated by (left, top). */
    public static void renderInContainer(Screen screen, Gfx g, int mx, int my, int left, int top) {
        // The container pass is already shifted by (left, top); undoing it draws in screen
        // coordinates. Tooltips flush before pop so they share that transform.
        g.push();
        g.translate(-left, -top);
        render(screen, g, mx, my);
        Tooltips.flush(g);
        g.pop();
    }

    public static void render(Screen screen, Gfx g, int mx, int my) {
        if (!active(screen)) {
            // Cleared so a later frame does not widen the host rectangle with a stale value.
            effectsRight = -1;
            return;
        }
        // The index is built before the panels render items.
        Session.ensureIndex();
        Ui.theme(Session.prefs().theme);
        layout(screen);
        // Reset once layout has used it; it only affects the next frame if set again before then.
        effectsRight = -1;
        boolean dragging = !drag.isEmpty();
        SIDE.render(g, mx, my, dragging);
        ITEMS.render(g, mx, my);
        if (Session.prefs().listHidden) {
            renderHandle(screen, g, mx, my);
        }
        // Draws the dragged item raised and centred on the cursor (8 is half of 16 px), then
        // clears tooltips so none shows under it.
        if (dragging) {
            g.push();
            g.raise();
            g.item(drag, mx - 8, my - 8);
            g.pop();
            Tooltips.clear();
        }
    }

    public static void screenClosed() {
        ITEMS.search.focus(false);
    }

    public static void showRecipes(ItemStack stack) {
        // Empty stacks are ignored with no click sound.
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

    /**
     * Records the focus as visited, then pushes onto an open RecipeScreen's history or opens a new
     * one whose parent is the current screen.
     */
    public static void open(View view) {
        Session.ensureIndex();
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

    /** Sets the search text and returns from the recipe screen to its parent. */
    public static void searchFor(String query) {
        ITEMS.setSearch(query);
        // Only returns when the recipe screen has a parent; otherwise the search text is set and
        // the screen stays.
        if (Mc.screen() instanceof RecipeScreen recipes && recipes.parent() != null) {
            Mc.setScreen(recipes.parent());
        }
    }

    public static void beginDrag(ItemStack stack, Object from) {
        // A one-item copy keeps the drag independent of the caller's stack.
        drag = stack.copyWithCount(1);
        dragFrom = from;
    }

    /** The item under the cursor across any visible UI, empty when there is none. */
    public static ItemStack hoveredStack(Screen screen, double mx, double my) {
        // Lookup order is item list, side panel, recipe screen, then the hovered container slot
        // with an item.
        if (active(screen)) {
            ItemStack s = ITEMS.stackAt(mx, my);
            if (s.isEmpty()) {
                s = SIDE.stackAt(mx, my);
            }
            if (!s.isEmpty()) {
                return s;
            }
        }
        if (screen instanceof RecipeScreen recipes) {
            return recipes.hoveredStack();
        }
        if (screen instanceof AbstractContainerScreen<?> c) {
            Slot slot = Mc.hoveredSlot(c);
            if (slot != null && slot.hasItem()) {
                return slot.getItem();
            }
        }
        return ItemStack.EMPTY;
    }

    public static boolean mouseClicked(Screen screen, double mx, double my, int button) {
        if (!active(screen)) {
            return false;
        }
        // Relaid out so clicks test against current bounds even if the window changed since the
        // last render.
        layout(screen);
        // Only buttons 0 and 1 reopen a hidden list via the tab, and the change is saved.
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
        // Handled before active(), so the drag ends even if the overlay was switched off
        // meanwhile.
        if (!drag.isEmpty()) {
            layout(screen); // still dragging: an empty bookmarks panel keeps its drop slot
            ItemStack carry = drag;
            Object src = dragFrom;
            drag = ItemStack.EMPTY;
            dragFrom = null;
            // The drop area reaches 18 px below SIDE's bounds.
            if (SIDE.isOver(mx, my) || (SIDE.visible && Ui.inside(mx, my, SIDE.x, SIDE.y, SIDE.w, SIDE.h + 18))) {
                SIDE.drop(carry, mx, my);
            } else if (src == SIDE) {
                Session.removeBookmark(carry);
                Mc.click();
            }
            return true;
        }
        if (!active(screen)) {
            return false;
        }
        // Non-short-circuit | so both panels get the release even if SIDE consumes it.
        return SIDE.mouseReleased(mx, my) | ITEMS.mouseReleased(mx, my, button);
    }

    public static boolean mouseDragged(Screen screen, double mx, double my, int button) {
        if (!drag.isEmpty()) {
            // Swallows drag events while carrying an item so the host screen does not act on them.
            return true;
        }
        if (!active(screen)) {
            return false;
        }
        return SIDE.mouseDragged(mx, my) || ITEMS.mouseDragged(mx, my, button);
    }

    public static boolean mouseScrolled(Screen screen, double mx, double my, double delta) {
        if (!active(screen)) {
            return false;
        }
        layout(screen);
        return SIDE.mouseScrolled(mx, my, delta) || ITEMS.mouseScrolled(mx, my, delta);
    }

    /**
     * Order matters: the toggle works while inactive, a focused search box takes every key and its
     * search key unfocuses it, and a focused host text box gets keys before the overlay shortcuts.
     * Recipe, use and bookmark keys need a hovered stack.
     */
    public static boolean keyPressed(Screen screen, int key, int scan, int modifiers) {
        if (!hosts(screen)) {
            return false;
        }
        if (Keys.matches(Keys.TOGGLE, key, scan, modifiers)) {
            Session.prefs().overlay = !Session.prefs().overlay;
            ITEMS.search.focus(false);
            Session.save();
            return true;
        }
        if (!active(screen)) {
            return false;
        }
        if (ITEMS.search.focused()) {
            if (Keys.matches(Keys.SEARCH, key, scan, modifiers)) {
                ITEMS.search.focus(false);
                return true;
            }
            return ITEMS.search.keyPressed(key);
        }
        if (typingInScreen(screen)) {
            return false;
        }
        if (Keys.matches(Keys.SEARCH, key, scan, modifiers)) {
            // The search key also unhides the list so the box can be seen.
            if (Session.prefs().listHidden) {
                Session.prefs().listHidden = false;
                Session.save();
            }
            ITEMS.search.focus(true);
            return true;
        }
        // The cheat key is only consumed when Session reports cheats allowed.
        if (Keys.matches(Keys.CHEAT, key, scan, modifiers) && Session.cheatsAllowed()) {
            Session.prefs().cheat = !Session.prefs().cheat;
            Session.save();
            return true;
        }
        double mx = Mc.mouseX();
        double my = Mc.mouseY();
        ItemStack hovered = hoveredStack(screen, mx, my);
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

    // True when a visible EditBox among the screen's children has focus.
    private static boolean typingInScreen(Screen screen) {
        // Only focused, visible EditBoxes count, so hidden boxes never block shortcuts.
        for (GuiEventListener c : screen.children()) {
            if (c instanceof EditBox box && box.isFocused() && box.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public static boolean charTyped(Screen screen, int codePoint) {
        // Characters reach the search box only while active; the box decides whether to consume
        // them.
        return active(screen) && ITEMS.search.charTyped(codePoint);
    }
}
