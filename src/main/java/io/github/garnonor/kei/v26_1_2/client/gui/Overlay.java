package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.v26_1_2.client.Keys;
import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.Session;
import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.client.gfx.Ui;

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
 * Owns the overlay for container-style screens. It hosts every
 * {@link AbstractContainerScreen} and its own screens.
 *
 * Two panes:
 *   {@link ItemPanel} the item list
 *   {@link SidePanel} the panel on the opposite side of the host
 */
public final class Overlay {
    /**
     * Shared by every hosted screen, so pane state carries over between screens.
     */
    public static final ItemPanel ITEMS = new ItemPanel();
    public static final SidePanel SIDE = new SidePanel();

    private static final int MARGIN = 2;
    private static ItemStack drag = ItemStack.EMPTY;
    private static Object dragFrom;

    /**
     * Right edge of extra content beside the container this frame, or -1.
     * Widens the host rect so the panes stay clear of it; reset after each layout.
     */
    public static int effectsRight = -1;
    /** Value of {@link #effectsRight} used by the last rendered layout, kept for input handling. */
    private static int laidEffectsRight = -1;

    private Overlay() {}

    public static boolean hosts(Screen screen) {
        return screen instanceof AbstractContainerScreen
                || screen instanceof RecipeScreen
                || screen instanceof SettingsScreen;
    }

    public static boolean active(Screen screen) {
        if (!hosts(screen) || !Session.prefs().overlay || Mc.player() == null) return false;
        // The creative inventory only gets the overlay when enabled in the prefs.
        return Session.prefs().inCreative
                || !(screen instanceof CreativeModeInventoryScreen);
    }

    // ---- chrome --------------------------------------------------------------------------

    /**
     * Hosted rect {@code {x,y,w,h}}. For a container it reads the
     * inventory position live every frame.
     */
    private static int[] hostRect(Screen screen) {
        if (screen instanceof RecipeScreen rs) {
            int[] w = rs.window();
            // Grows the rect 26 px left and 30 px up while keeping its right and bottom edges,
            // e.g. window {100,50,200,150} gives {74,20,226,180}.
            return new int[] {w[0] - MARGIN - 24, w[1] - MARGIN - 28,
                    w[2] + MARGIN + 24, w[3] + MARGIN + 28};
        }
        if (screen instanceof SettingsScreen ss) {
            int[] w = ss.window();
            // Grows only upward, by 30 px; the horizontal extent matches the window.
            return new int[] {w[0], w[1] - MARGIN - 28, w[2], w[3] + MARGIN + 28};
        }
        if (screen instanceof AbstractContainerScreen<?> cs) {
            int left = Mc.left(cs);
            int w = Mc.imageWidth(cs);
            // With the recipe book open the rect starts further left, e.g. a 400 wide screen gives
            // (400 - 147) / 2 - 86 = 40.
            int x0 = left;
            // An open recipe book sits to the left of the inventory.
            if (recipeBookOpen(cs)) x0 = (screen.width - 147) / 2 - 86;
            // Extend to the right to cover any extra content drawn beside the frame.
            int right = left + w;
            // Only widens the rect; content ending left of the inventory's right edge is ignored.
            if (laidEffectsRight > right) right = laidEffectsRight;
            return new int[] {x0, Mc.top(cs), right - x0, Mc.imageHeight(cs)};
        }
        // Any other screen makes layout hide both panes.
        return null;
    }

    /** Detects an open recipe book from how far the inventory is shifted right. */
    private static boolean recipeBookOpen(AbstractContainerScreen<?> cs) {
        // The inventory counts as shifted once its left edge is more than 20 px right of centre,
        // e.g. with a 400 wide screen and a 176 wide image, left must exceed 132.
        return cs instanceof AbstractRecipeBookScreen && Mc.left(cs) > (cs.width - Mc.imageWidth(cs)) / 2 + 20;
    }

    private static void layout(Screen screen) {
        int[] host = hostRect(screen);
        if (host == null) {
            ITEMS.visible = false;
            SIDE.visible = false;
            return;
        }
        int sw = screen.width, sh = screen.height;
        // The side panel always takes the side opposite the item list, and it is laid out even
        // when the list is hidden.
        boolean left = Session.prefs().side == 1;
        // Both panes keep a 4 px gap from the host, e.g. host x 100 and width 176 give hl 96 and
        // hr 280.
        int hl = host[0] - MARGIN - 2;
        int hr = host[0] + host[2] + MARGIN + 2;

        if (Session.prefs().listHidden) {
            ITEMS.visible = false;
        } else if (left) {
            // full height, between the left screen edge and the inventory
            ITEMS.layout(MARGIN, MARGIN, hl, sh - MARGIN, false);
        } else {
            // full height, between the inventory and the right screen edge
            ITEMS.layout(hr, MARGIN, sw - MARGIN, sh - MARGIN, true);
        }

        if (left) {
            // Passes whether a drag is live; mouseReleased lays out before clearing the drag so
            // the panel keeps this layout for the drop.
            SIDE.layout(hr, MARGIN, sw - MARGIN, sh - MARGIN, !drag.isEmpty(), true);
        } else {
            SIDE.layout(MARGIN, MARGIN, hl, sh - MARGIN, !drag.isEmpty(), false);
        }
    }

    /** Handle at the screen edge that brings back the hidden item list. */
    private static int[] handle(Screen screen) {
        int w = 20, h = 36;
        // Centred vertically, e.g. a screen 240 high puts the handle at y 102.
        int y = screen.height / 2 - h / 2;
        // The 3 extra px sit past the screen edge, leaving 20 px visible on either side.
        return Session.prefs().side == 1
                ? new int[] {-3, y, w + 3, h}
                : new int[] {screen.width - w, y, w + 3, h};
    }

    private static void renderHandle(Screen screen, Gfx g, int mx, int my) {
        int[] r = handle(screen);
        Ui.window(g, r[0], r[1], r[2], r[3]);
        boolean left = Session.prefs().side == 1;
        int bx = left ? 0 : r[0] + 3;
        if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
            g.fill(bx, r[1] + 3, bx + 17, r[1] + r[3] - 3, 0x30FFFFFF);
            Tooltips.text(List.of(Component.translatable("kei.show")), mx, my);
        }
        g.sprite(Ui.icon(left ? "hide_right" : "hide_left"),
                left ? bx : bx + 1, r[1] + (r[3] - 16) / 2, 16, 16);
    }

    /**
     * Open the preferences screen, dropping the search box's keyboard focus first.
     */
    public static void openSettings() {
        Screen cur = Mc.screen();
        // Already there: avoid stacking a second settings screen.
        if (cur instanceof SettingsScreen) return;
        ITEMS.search.focus(false);
        Mc.setScreen(new SettingsScreen(cur));
    }

    // ---- render --------------------------------------------------------------------------

    /**
     * Render the overlay from inside a container's own rendering, shifted back
     * by dx and dy, and flush the pending tooltips.
     */
    public static void renderInContainer(Screen screen, Gfx g, int mx, int my, int dx, int dy) {
        g.push();
        // Undo the container's offset so the overlay draws in screen coordinates; the cursor
        // position is passed on unshifted.
        g.translate(-dx, -dy);
        render(screen, g, mx, my);
        Tooltips.flush(g);
        g.pop();
    }

    public static void render(Screen screen, Gfx g, int mx, int my) {
        if (!active(screen)) {
            // Clear it here as well, so a value reported while the overlay is off never reaches
            // the next active frame.
            effectsRight = -1;
            return;
        }
        Session.ensureIndex();
        Ui.theme(Session.prefs().theme);
        // Snapshot the value gathered for this frame, then reset it, so a frame that reports no
        // extra content falls back to -1; input handlers that lay out again between frames reuse
        // this snapshot.
        laidEffectsRight = effectsRight;
        layout(screen);
        effectsRight = -1;
        boolean dragging = !Overlay.drag.isEmpty();

        SIDE.render(g, mx, my, dragging);
        ITEMS.render(g, mx, my);
        if (Session.prefs().listHidden) renderHandle(screen, g, mx, my);

        if (dragging) {
            g.push();
            g.raise();
            g.item(Overlay.drag, mx - 8, my - 8);
            g.pop();
            // Pending tooltips are dropped while an item is being dragged.
            Tooltips.clear();
        }
    }

    public static void screenClosed() {
        ITEMS.search.focus(false);
    }

    // ---- navigation ----------------------------------------------------------------------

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

    /** If the current screen is already ours, push; otherwise open over it. */
    public static void open(View view) {
        Session.ensureIndex();
        if (!view.focus.isEmpty()) Session.visited(view.focus);
        ITEMS.search.focus(false);
        Screen cur = Mc.screen();
        // Reuse the open recipe screen instead of nesting another one above it.
        if (cur instanceof RecipeScreen rs) {
            rs.push(view);
        } else {
            Mc.setScreen(new RecipeScreen(cur, view));
        }
    }

    /** Set the item list's search text. */
    public static void searchFor(String query) {
        ITEMS.setSearch(query);
        if (Mc.screen() instanceof RecipeScreen rs) {
            // back out of recipe view to reveal the filtered grid
            Screen parent = rs.parent();
            // Without a parent the recipe screen stays open; only the search text changes.
            if (parent != null) Mc.setScreen(parent);
        }
    }

    // ---- input ---------------------------------------------------------------------------

    public static void beginDrag(ItemStack stack, Object from) {
        // Only a one-count copy is dragged; the source stack is left as it was.
        drag = stack.copyWithCount(1);
        dragFrom = from;
    }

    /** The stack under the cursor anywhere, for the hotkeys. */
    public static ItemStack hoveredStack(Screen screen, double mx, double my) {
        // Overlay panes win over the recipe screen and the container's hovered slot.
        if (active(screen)) {
            ItemStack s = ITEMS.stackAt(mx, my);
            if (s.isEmpty()) s = SIDE.stackAt(mx, my);
            if (!s.isEmpty()) return s;
        }
        if (screen instanceof RecipeScreen rs) return rs.hoveredStack();
        if (screen instanceof AbstractContainerScreen<?> cs) {
            Slot slot = Mc.hoveredSlot(cs);
            // The slot's own stack is returned, not a copy.
            if (slot != null && slot.hasItem()) return slot.getItem();
        }
        return ItemStack.EMPTY;
    }

    public static boolean mouseClicked(Screen screen, double mx, double my, int button) {
        if (!active(screen)) return false;
        // Recompute the panes from the current screen before hit testing, since layout otherwise
        // runs only while rendering.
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
        if (SIDE.mouseClicked(mx, my, button)) { ITEMS.search.focus(false); return true; }
        return ITEMS.mouseClicked(mx, my, button, screen);
    }

    public static boolean mouseReleased(Screen screen, double mx, double my, int button) {
        if (!drag.isEmpty()) {
            layout(screen); // still dragging: an empty bookmarks panel keeps its drop slot
            ItemStack stack = drag;
            Object from = dragFrom;
            drag = ItemStack.EMPTY;
            dragFrom = null;
            // Dropped on the side panel (or just below it): place it there.
            // Dropped anywhere else: a stack dragged out of the side panel is
            // removed from the bookmarks.
            boolean overSide = SIDE.isOver(mx, my)
                    || SIDE.visible && Ui.inside(mx, my, SIDE.x, SIDE.y, SIDE.w, SIDE.h + 18);
            if (overSide) SIDE.drop(stack, mx, my);
            else if (from == SIDE) { Session.removeBookmark(stack); Mc.click(); }
            return true;
        }
        if (!active(screen)) return false;
        // Uses the non-short-circuit | so both panes always receive the release, even when the
        // side panel already handled it.
        return SIDE.mouseReleased(mx, my) | ITEMS.mouseReleased(mx, my, button);
    }

    public static boolean mouseDragged(Screen screen, double mx, double my, int button) {
        // Checked before active(), so a drag also swallows motion on a screen without the overlay.
        if (!drag.isEmpty()) return true; // a live drag consumes all motion
        if (!active(screen)) return false;
        return SIDE.mouseDragged(mx, my) || ITEMS.mouseDragged(mx, my, button);
    }

    public static boolean mouseScrolled(Screen screen, double mx, double my, double delta) {
        if (!active(screen)) return false;
        layout(screen);
        return SIDE.mouseScrolled(mx, my, delta) || ITEMS.mouseScrolled(mx, my, delta);
    }

    public static boolean keyPressed(Screen screen, int key, int scan, int mods) {
        if (!hosts(screen)) return false;
        // The toggle key works even while the overlay is switched off.
        if (Keys.matches(Keys.TOGGLE, key, scan, mods)) {
            Session.prefs().overlay = !Session.prefs().overlay;
            ITEMS.search.focus(false);
            Session.save();
            return true;
        }
        if (!active(screen)) return false;

        if (ITEMS.search.focused()) {
            if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
                ITEMS.search.focus(false);
                return true;
            }
            // Keys the box does not take fall through to the screen.
            return ITEMS.search.keyPressed(key);
        }
        // The screen's own focused text fields own their keys.
        if (typingInScreen(screen)) return false;

        if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
            if (Session.prefs().listHidden) { Session.prefs().listHidden = false; Session.save(); }
            ITEMS.search.focus(true);
            return true;
        }
        // Toggled only when cheats are allowed; otherwise the key goes on to the checks below.
        if (Keys.matches(Keys.CHEAT, key, scan, mods) && Session.cheatsAllowed()) {
            Session.prefs().cheat = !Session.prefs().cheat;
            Session.save();
            return true;
        }

        // Key events carry no cursor position, so it is read here.
        double mx = Mc.mouseX(), my = Mc.mouseY();
        ItemStack stack = hoveredStack(screen, mx, my);
        if (stack.isEmpty()) return false;

        if (Keys.matches(Keys.RECIPES, key, scan, mods)) { showRecipes(stack); return true; }
        if (Keys.matches(Keys.USES, key, scan, mods)) { showUses(stack); return true; }
        if (Keys.matches(Keys.BOOKMARK, key, scan, mods)) {
            Mc.click();
            Session.toggleBookmark(stack);
            return true;
        }
        return false;
    }

    private static boolean typingInScreen(Screen screen) {
        for (GuiEventListener child : screen.children()) {
            // A hidden or unfocused field does not block the hotkeys.
            if (child instanceof EditBox box && box.isFocused() && box.isVisible()) return true;
        }
        return false;
    }

    public static boolean charTyped(Screen screen, int codePoint) {
        return active(screen) && ITEMS.search.charTyped(codePoint);
    }
}
