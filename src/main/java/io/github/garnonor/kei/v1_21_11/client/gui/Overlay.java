package io.github.garnonor.kei.v1_21_11.client.gui;

import io.github.garnonor.kei.v1_21_11.client.Keys;
import io.github.garnonor.kei.v1_21_11.client.Mc;
import io.github.garnonor.kei.v1_21_11.client.Session;
import io.github.garnonor.kei.v1_21_11.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_11.client.gfx.Ui;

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

/** Places the item list and the side panel around the host screen and routes input to them. */
public final class Overlay {
    public static final ItemPanel ITEMS = new ItemPanel();
    public static final SidePanel  SIDE  = new SidePanel();

    private static final int MARGIN = 2;

    // The item being dragged out of a panel, and the panel it came from.
    private static ItemStack drag = ItemStack.EMPTY;
    private static Object dragFrom;

    private Overlay() {}

    /** Screens the overlay can be drawn on. */
    public static boolean hosts(Screen screen) {
        return screen instanceof AbstractContainerScreen<?>
                || screen instanceof RecipeScreen
                || screen instanceof SettingsScreen;
    }

    /** Whether the overlay is shown on this screen right now. */
    public static boolean active(Screen screen) {
        if (!hosts(screen) || !Session.prefs().overlay || Mc.player() == null) return false;
        // Creative inventory screens show the overlay only when the inCreative preference is set.
        return Session.prefs().inCreative || !(screen instanceof CreativeModeInventoryScreen);
    }

    // Right edge of content drawn past the container's right side, or -1 when there is none;
    // the host rect is widened to it so the panels stay clear.
    public static int effectsRight = -1;

    /**
     * Returns {x, y, width, height}. For a recipe window {100, 50, 200, 150} this gives {74, 20,
     * 226, 180}: only the left and top edges move out, while the right (300) and bottom (200) stay
     * put.
     */
    private static int[] hostRect(Screen screen) {
        if (screen instanceof RecipeScreen s) {
            int[] w = s.window();
            return new int[] { w[0] - 26, w[1] - 30, w[2] + 26, w[3] + 30 };
        }
        if (screen instanceof SettingsScreen s) {
            int[] w = s.window();
            return new int[] { w[0], w[1] - 30, w[2], w[3] + 30 };
        }
        if (screen instanceof AbstractContainerScreen<?> s) {
            int left = Mc.left(s);
            int w = Mc.imageWidth(s);
            int x0 = left;
            // With the recipe book open, the host area starts at the book's left edge.
            if (recipeBookOpen(s)) x0 = (s.width - 147) / 2 - 86;
            int right = left + w;
            if (effectsRight > right) right = effectsRight;
            return new int[] { x0, Mc.top(s), right - x0, Mc.imageHeight(s) };
        }
        return null;
    }

    /** Treats the recipe book as open when a recipe-book screen sits clearly right of center. */
    private static boolean recipeBookOpen(AbstractContainerScreen<?> s) {
        boolean book = s instanceof AbstractRecipeBookScreen<?>;
        // For width 480 and image width 176 the centered left is 152, so the book counts as open
        // only when left exceeds 172.
        return book && Mc.left(s) > (s.width - Mc.imageWidth(s)) / 2 + 20;
    }

    /** Puts the item list on the preferred side of the host and the side panel on the other. */
    private static void layout(Screen screen) {
        int[] host = hostRect(screen);
        if (host == null) { ITEMS.visible = false; SIDE.visible = false; return; }
        int sw = screen.width, sh = screen.height;
        boolean left = Session.prefs().side == 1;
        // The 4-pixel gaps keep both panels off the host's edges. The side panel is still laid out
        // when the list is hidden.
        int lc = host[0] - 4;           // just left of the host
        int rc = host[0] + host[2] + 4; // just right of the host
        if (Session.prefs().listHidden) {
            ITEMS.visible = false;
        } else if (left) {
            ITEMS.layout(2, 2, lc, sh - 2, false);
        } else {
            ITEMS.layout(rc, 2, sw - 2, sh - 2, true);
        }
        boolean withClear = !drag.isEmpty();
        if (left) SIDE.layout(rc, 2, sw - 2, sh - 2, withClear, true);
        else      SIDE.layout(2, 2, lc, sh - 2, withClear, false);
    }

    // ---------- the handle that brings the list back ----------

    private static int[] handle(Screen screen) {
        // Vertically centered: a height of 240 gives y = 102. The extra 3 pixels of width sit past
        // the screen edge on either side.
        int w = 20, h = 36, y = screen.height / 2 - h / 2;
        // Otherwise hang off the right edge (x past the screen, only the tab visible).
        return Session.prefs().side == 1 ? new int[] { -3, y, w + 3, h } : new int[] { screen.width - w, y, w + 3, h };
    }

    private static void renderHandle(Screen screen, Gfx g, int mx, int my) {
        int[] r = handle(screen);
        Ui.window(g, r[0], r[1], r[2], r[3]);
        boolean left = Session.prefs().side == 1;
        // On the left, r[0] + 3 is 0. On the right, the 17-pixel strip ends exactly at the screen
        // width.
        int inner = left ? 0 : r[0] + 3; // only the inward-facing strip is on-screen
        if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
            g.fill(inner, r[1] + 3, inner + 17, r[1] + r[3] - 3, 0x30_FFFFFF);
            Tooltips.text(List.of(Component.translatable("kei.show")), mx, my);
        }
        g.sprite(Ui.icon(left ? "hide_right" : "hide_left"), left ? inner : inner + 1, r[1] + (r[3] - 16) / 2, 16, 16);
    }

    /** Open the settings screen. */
    public static void openSettings() {
        Screen current = Mc.screen();
        // Avoids stacking a settings screen on top of itself.
        if (current instanceof SettingsScreen) return;
        ITEMS.search.focus(false);
        Mc.setScreen(new SettingsScreen(current));
    }

    // ---------- rendering ----------

    /** Render the overlay with the given translation undone. */
    public static void renderInContainer(Screen screen, Gfx g, int mx, int my, int dx, int dy) {
        g.push();
        // Moves drawing back into screen coordinates, where the panel layout is computed.
        g.translate(-dx, -dy);
        render(screen, g, mx, my);
        Tooltips.flush(g); // before unwinding: our panel tooltips live in the translated space
        g.pop();
    }

    public static void render(Screen screen, Gfx g, int mx, int my) {
        if (!active(screen)) { effectsRight = -1; return; }
        Session.ensureIndex();
        Ui.theme(Session.prefs().theme);
        layout(screen);
        // Reset only after this frame's layout has used it, so a value must be supplied again
        // before each render to keep widening the host.
        effectsRight = -1;

        boolean dragging = !Overlay.drag.isEmpty();
        SIDE.render(g, mx, my, dragging);
        ITEMS.render(g, mx, my);

        if (Session.prefs().listHidden) renderHandle(screen, g, mx, my); // the way back
        if (dragging) {
            g.push();
            g.raise(); // above the grid/bookmarks that were just drawn
            g.item(Overlay.drag, mx - 8, my - 8);
            g.pop();
            Tooltips.clear(); // no tooltips while dragging
        }
    }

    public static void screenClosed() {
        ITEMS.search.focus(false);
    }

    // ---------- actions ----------

    public static void showRecipes(ItemStack stack) {
        if (stack.isEmpty()) return;
        Mc.click();
        open(View.of(stack, View.Mode.RECIPES));
    }

    public static void showUses(ItemStack stack) {
        if (stack.isEmpty()) return;
        Mc.click();
        open(View.of(stack, View.Mode.USES));
    }

    public static void open(View view) {
        Session.ensureIndex();
        if (!view.focus.isEmpty()) Session.visited(view.focus);
        ITEMS.search.focus(false);
        Screen current = Mc.screen();
        // Pushing onto an open recipe screen keeps its history. Otherwise the current screen
        // becomes the parent to return to.
        if (current instanceof RecipeScreen s) {
            s.push(view);
        } else {
            Mc.setScreen(new RecipeScreen(current, view));
        }
    }

    public static void searchFor(String query) {
        ITEMS.setSearch(query);
        // Without a parent there is nothing to go back to, so the recipe screen stays open.
        if (Mc.screen() instanceof RecipeScreen s && s.parent() != null) {
            Mc.setScreen(s.parent()); // go back to the screen that shows the filtered list
        }
    }

    // ---------- drag ----------

    public static void beginDrag(ItemStack stack, Object from) {
        // A single item is carried, whatever the count of the source stack.
        drag = stack.copyWithCount(1);
        Overlay.dragFrom = from;
    }

    public static ItemStack hoveredStack(Screen screen, double mx, double my) {
        // Overlay panels take priority over the host screen's own hovered item.
        if (active(screen)) {
            ItemStack s = ITEMS.stackAt(mx, my);
            if (s.isEmpty()) s = SIDE.stackAt(mx, my);
            if (!s.isEmpty()) return s;
        }
        if (screen instanceof RecipeScreen s) return s.hoveredStack();
        if (screen instanceof AbstractContainerScreen<?> s) {
            Slot slot = Mc.hoveredSlot(s);
            if (slot != null && slot.hasItem()) return slot.getItem();
        }
        return ItemStack.EMPTY;
    }

    // ---------- events ----------

    public static boolean mouseClicked(Screen screen, double mx, double my, int button) {
        if (!active(screen)) return false;
        layout(screen); // hit-test against the current layout
        if (Session.prefs().listHidden && button <= 1) { // left or right click on the handle shows the list
            int[] r = handle(screen);
            if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
                Mc.click();
                Session.prefs().listHidden = false;
                Session.save();
                return true;
            }
        }
        // Clicking the side panel takes focus away from the search box.
        if (SIDE.mouseClicked(mx, my, button)) { ITEMS.search.focus(false); return true; }
        return ITEMS.mouseClicked(mx, my, button, screen);
    }

    public static boolean mouseReleased(Screen screen, double mx, double my, int button) {
        if (!drag.isEmpty()) {
            // The drag state is copied and cleared before the drop is dispatched, so nothing the
            // drop handlers trigger still sees a drag in progress. Release is handled before the
            // active check, so a drag always ends even if the overlay went away mid-drag.
            layout(screen); // still dragging: an empty bookmarks panel keeps its drop slot
            ItemStack dragged = drag;
            Object from = dragFrom;
            drag = ItemStack.EMPTY;
            dragFrom = null;
            // Dropped on the side panel: place it there; dropped elsewhere from the side panel: remove the bookmark.
            boolean overPanel = SIDE.isOver(mx, my)
                    || (SIDE.visible && Ui.inside(mx, my, SIDE.x, SIDE.y, SIDE.w, SIDE.h + 18));
            // The hit test also counts an 18-pixel strip under the visible panel, so a drop just
            // below its last row still lands on it.
            if (overPanel) SIDE.drop(dragged, mx, my);
            else if (from == SIDE) { Session.removeBookmark(dragged); Mc.click(); }
            return true;
        }
        if (!active(screen)) return false;
        // Non-short-circuit `|` so both panels always receive the release, even when the side
        // panel consumes it.
        return SIDE.mouseReleased(mx, my) | ITEMS.mouseReleased(mx, my, button);
    }

    public static boolean mouseDragged(Screen screen, double mx, double my, int button) {
        // Every drag event is swallowed while an item is carried, so the host screen never acts on
        // it.
        if (!drag.isEmpty()) return true;
        if (!active(screen)) return false;
        return SIDE.mouseDragged(mx, my) || ITEMS.mouseDragged(mx, my, button);
    }

    public static boolean mouseScrolled(Screen screen, double mx, double my, double amount) {
        if (!active(screen)) return false;
        layout(screen);
        return SIDE.mouseScrolled(mx, my, amount) || ITEMS.mouseScrolled(mx, my, amount);
    }

    public static boolean keyPressed(Screen screen, int key, int scan, int mods) {
        // Only hosts, not active: the toggle must still work while the overlay is switched off.
        if (!hosts(screen)) return false;

        if (Keys.matches(Keys.TOGGLE, key, scan, mods)) {
            Session.prefs().overlay = !Session.prefs().overlay;
            ITEMS.search.focus(false);
            Session.save();
            return true;
        }
        if (!active(screen)) return false;

        // While the search box is focused it gets every key, hotkeys included. Only the search key
        // gives focus back.
        if (ITEMS.search.focused()) {
            if (Keys.matches(Keys.SEARCH, key, scan, mods)) { ITEMS.search.focus(false); return true; }
            return ITEMS.search.keyPressed(key);
        }
        // Some other text field owns the keyboard now: never steal its keystrokes.
        if (typingInScreen(screen)) return false;

        if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
            if (Session.prefs().listHidden) { Session.prefs().listHidden = false; Session.save(); } // show to type
            ITEMS.search.focus(true);
            return true;
        }

        // Cheat mode can only be toggled where the session allows cheats.
        if (Keys.matches(Keys.CHEAT, key, scan, mods) && Session.cheatsAllowed()) {
            Session.prefs().cheat = !Session.prefs().cheat;
            Session.save();
            return true;
        }

        // Hotkeys act on whatever is under the cursor, wherever the cursor is.
        double mx = Mc.mouseX(), my = Mc.mouseY();
        ItemStack stack = hoveredStack(screen, mx, my);
        if (stack.isEmpty()) return false;
        if (Keys.matches(Keys.RECIPES, key, scan, mods)) { showRecipes(stack); return true; }
        if (Keys.matches(Keys.USES, key, scan, mods)) { showUses(stack); return true; }
        if (Keys.matches(Keys.BOOKMARK, key, scan, mods)) { Mc.click(); Session.toggleBookmark(stack); return true; }
        return false;
    }

    private static boolean typingInScreen(Screen screen) {
        // Only the screen's direct children are checked for a focused, visible edit box.
        for (GuiEventListener child : screen.children()) {
            if (child instanceof EditBox box
                    && box.isFocused() && box.isVisible()) return true;
        }
        return false;
    }

    public static boolean charTyped(Screen screen, int codePoint) {
        return active(screen) && ITEMS.search.charTyped(codePoint);
    }
}
