/*
 * Draws an item-list panel and a side panel in the free space beside a container, recipe or
 * settings screen, and routes mouse and keyboard input to them. Render, click, scroll and
 * drop-release each recompute the layout from the host window rect, so panel bounds follow the
 * current screen size and preferences. Shared static state holds the stack being dragged and its
 * source: beginDrag sets it, and mouseReleased consumes it by dropping into the side panel or
 * removing a bookmark. Each render copies effectsRight into laidEffectsRight and resets it to -1,
 * so a value affects only the next layout and must be supplied again every frame.
 */
package io.github.garnonor.kei.v26_3.client.gui;

import io.github.garnonor.kei.v26_3.client.Keys;
import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.Session;
import io.github.garnonor.kei.v26_3.client.gfx.Gfx;
import io.github.garnonor.kei.v26_3.client.gfx.Ui;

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
 * Panels flanking the open container screen: the full item list on one side,
 * the side panel on the other. Owns drag&drop, keyboard shortcuts and the
 * per-frame layout.
 */
public final class Overlay {
    public static final ItemPanel ITEMS = new ItemPanel();
    /**
     * Also serves as a drag-source marker: mouseReleased compares dragFrom against this instance
     * by identity to decide whether a drop outside the panel removes a bookmark.
     */
    public static final SidePanel SIDE = new SidePanel();

    private static final int MARGIN = 2;

    /**
     * EMPTY means no drag is in progress; render, mouseReleased and mouseDragged branch on this
     * before anything else.
     */
    private static ItemStack drag = ItemStack.EMPTY;
    private static Object dragFrom;
    /** Right edge of extra content beside the host container that widens its
     * rect; -1 when there is none. */
    public static int effectsRight = -1;
    /** Value of {@link #effectsRight} used by the last rendered layout, kept for input handling. */
    private static int laidEffectsRight = -1;

    private Overlay() {}

    /**
     * keyPressed checks this rather than active, so the toggle key still works while the overlay
     * is switched off.
     */
    public static boolean hosts(Screen s) {
        return s instanceof AbstractContainerScreen || s instanceof RecipeScreen
                || s instanceof SettingsScreen;
    }

    /**
     * Beyond a host screen, this needs the overlay preference on and a player present, and the
     * creative inventory counts only when inCreative is set.
     */
    public static boolean active(Screen s) {
        return hosts(s) && Session.prefs().overlay && Mc.player() != null
                && (Session.prefs().inCreative || !(s instanceof CreativeModeInventoryScreen));
    }

    /** Host window rect in screen coords: recipe book aware, widened up to
     * effectsRight. */
    private static int[] hostRect(Screen s) {
        // Treating window() as x, y, width, height like the other branches, this grows the rect
        // only leftward and upward: {100, 50, 200, 150} becomes {74, 20, 226, 180}, so the left
        // edge is 74 while the right edge stays at 300.
        if (s instanceof RecipeScreen r) {
            int[] w = r.window();
            return new int[]{w[0] - 26, w[1] - 30, w[2] + 26, w[3] + 30};
        }
        // Only the top edge moves, 30 px up; the horizontal extent is kept.
        if (s instanceof SettingsScreen cfg) {
            int[] w = cfg.window();
            return new int[]{w[0], w[1] - 30, w[2], w[3] + 30};
        }
        if (s instanceof AbstractContainerScreen<?> cs) {
            int x0 = Mc.left(cs);
            int x1 = x0 + Mc.imageWidth(cs);
            if (recipeBookOpen(cs)) {
                // Moves the left edge out to cover the recipe book; for a screen width of 480 this
                // gives (480 - 147) / 2 - 86 = 80.
                x0 = (s.width - 147) / 2 - 86;
            }
            // Uses the value captured at the last render, not the live field, so input handlers
            // between frames hit-test against the same rect that was drawn.
            if (laidEffectsRight > x1) {
                x1 = laidEffectsRight;
            }
            return new int[]{x0, Mc.top(cs), x1 - x0, Mc.imageHeight(cs)};
        }
        return null;
    }

    private static boolean recipeBookOpen(AbstractContainerScreen<?> s) {
        // The book counts as open when the container sits more than 20 px right of centre; with
        // width 480 and image width 176, centred left is 152, so left must exceed 172.
        return s instanceof AbstractRecipeBookScreen<?>
                && Mc.left(s) > (s.width - Mc.imageWidth(s)) / 2 + 20;
    }

    /** Lays both panels out into the screen margins around the host container. */
    private static void layout(Screen s) {
        int[] host = hostRect(s);
        if (host == null) {
            ITEMS.visible = false;
            SIDE.visible = false;
            return;
        }
        int sw = s.width;
        int sh = s.height;
        // Preference side 1 puts the item list left and the side panel right; any other value
        // mirrors them.
        boolean leftSide = Session.prefs().side == 1;
        // Panels keep a 4 px gap from the host. For a host at x 152 with width 176, hl is 148 and
        // hr is 332.
        int hl = host[0] - MARGIN * 2;
        int hr = host[0] + host[2] + MARGIN * 2;
        // Hiding the list leaves the side panel laid out; the edge handle then stands in for the
        // list.
        if (Session.prefs().listHidden) {
            ITEMS.visible = false;
        } else if (leftSide) {
            ITEMS.layout(MARGIN, MARGIN, hl, sh - MARGIN, false);
        } else {
            ITEMS.layout(hr, MARGIN, sw - MARGIN, sh - MARGIN, true);
        }
        if (leftSide) {
            // The side panel is told whether a drag is active so it can lay out a drop target.
            SIDE.layout(hr, MARGIN, sw - MARGIN, sh - MARGIN, !drag.isEmpty(), true);
        } else {
            SIDE.layout(MARGIN, MARGIN, hl, sh - MARGIN, !drag.isEmpty(), false);
        }
    }

    /** Toggle handle pinned at the screen edge by the side it would reveal. */
    private static int[] handle(Screen s) {
        int w = 20;
        int h = 36;
        // A 20 by 36 handle centred vertically; both variants are 23 wide and extend 3 px beyond
        // the screen edge.
        int y = s.height / 2 - h / 2;
        return Session.prefs().side == 1
                ? new int[]{-3, y, w + 3, h}
                : new int[]{s.width - w, y, w + 3, h};
    }

    private static void renderHandle(Screen s, Gfx g, int mx, int my) {
        int[] r = handle(s);
        Ui.window(g, r[0], r[1], r[2], r[3]);
        boolean leftSide = Session.prefs().side == 1;
        int ix = leftSide ? 0 : r[0] + 3;
        if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
            // Highlight and tooltip appear only while the cursor is over the handle.
            g.fill(ix, r[1] + 3, ix + 17, r[1] + r[3] - 3, 0x30FFFFFF);
            Tooltips.text(List.of(Component.translatable("kei.show")), mx, my);
        }
        g.sprite(Ui.icon(leftSide ? "hide_right" : "hide_left"),
                leftSide ? ix : ix + 1, r[1] + (r[3] - 16) / 2, 16, 16);
    }

    public static void openSettings() {
        Screen cur = Mc.screen();
        // Skips reopening when settings are already shown; otherwise the current screen becomes
        // its parent.
        if (!(cur instanceof SettingsScreen)) {
            ITEMS.search.focus(false);
            Mc.setScreen(new SettingsScreen(cur));
        }
    }

    /** Renders the overlay from inside a translated container frame, undoing
     * the translation and flushing pending tooltips. */
    public static void renderInContainer(Screen s, Gfx g, int mx, int my,
                                         int left, int top) {
        g.push();
        g.translate(-left, -top);
        render(s, g, mx, my);
        // Tooltips are flushed before pop so they draw under the same undone translation as the
        // panels.
        Tooltips.flush(g);
        g.pop();
    }

    /** Renders the panels and the drag ghost over the screen content. */
    public static void render(Screen s, Gfx g, int mx, int my) {
        if (!active(s)) {
            // Clears any value supplied for an inactive screen so it cannot leak into a later
            // layout.
            effectsRight = -1;
            return;
        }
        Session.ensureIndex();
        Ui.theme(Session.prefs().theme);
        // Captured before layout and then reset, so hostRect and the input handlers read the same
        // per-frame value.
        laidEffectsRight = effectsRight;
        layout(s);
        effectsRight = -1;
        boolean dragging = !drag.isEmpty();
        // The side panel is drawn before the item list, so the list draws over any overlap.
        SIDE.render(g, mx, my, dragging);
        ITEMS.render(g, mx, my);
        if (Session.prefs().listHidden) {
            renderHandle(s, g, mx, my);
        }
        if (dragging) {
            g.push();
            g.raise();
            // Offsets by 8 to centre the 16 px item on the cursor, raised above the other content.
            g.item(drag, mx - 8, my - 8);
            g.pop();
            // Discards tooltips queued this frame so none show under the dragged item.
            Tooltips.clear();
        }
    }

    /** Drops search focus when a screen closes. */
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

    /** Opens the recipe screen on a view; an already open recipe screen gets
     * the view pushed onto it instead. */
    public static void open(View view) {
        Session.ensureIndex();
        // Empty focus stacks are not recorded as visited.
        if (!view.focus.isEmpty()) {
            Session.visited(view.focus);
        }
        ITEMS.search.focus(false);
        Screen cur = Mc.screen();
        if (cur instanceof RecipeScreen rs) {
            rs.push(view);
        } else {
            Mc.setScreen(new RecipeScreen(cur, view));
        }
    }

    /** Sets the item-list search and returns from a recipe screen to its parent. */
    public static void searchFor(String query) {
        ITEMS.setSearch(query);
        // Without a parent the recipe screen stays open, though the search text is still set.
        if (Mc.screen() instanceof RecipeScreen rs && rs.parent() != null) {
            Mc.setScreen(rs.parent());
        }
    }

    public static void beginDrag(ItemStack stack, Object from) {
        // Keeps a separate one-item copy, so the ghost and the drop never carry the source stack's
        // count.
        drag = stack.copyWithCount(1);
        dragFrom = from;
    }

    /** Stack the cursor is over: the overlay panels, then the open recipe
     * screen, then a vanilla container slot. */
    public static ItemStack hoveredStack(Screen s, double mx, double my) {
        if (active(s)) {
            // The item list takes priority over the side panel when both report a stack.
            ItemStack st = ITEMS.stackAt(mx, my);
            if (st.isEmpty()) {
                st = SIDE.stackAt(mx, my);
            }
            if (!st.isEmpty()) {
                return st;
            }
        }
        if (s instanceof RecipeScreen rs) {
            return rs.hoveredStack();
        }
        if (s instanceof AbstractContainerScreen<?> cs) {
            Slot slot = Mc.hoveredSlot(cs);
            if (slot != null && slot.hasItem()) {
                return slot.getItem();
            }
        }
        return ItemStack.EMPTY;
    }

    public static boolean mouseClicked(Screen s, double mx, double my, int btn) {
        if (!active(s)) {
            return false;
        }
        // Re-run because the screen may have resized since the last render, and hit tests use
        // panel bounds.
        layout(s);
        // Only buttons 0 and 1 open the handle; it reveals the list and saves the preference.
        if (Session.prefs().listHidden && btn <= 1) {
            int[] r = handle(s);
            if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
                Mc.click();
                Session.prefs().listHidden = false;
                Session.save();
                return true;
            }
        }
        if (SIDE.mouseClicked(mx, my, btn)) {
            // A click consumed by the side panel also drops search focus.
            ITEMS.search.focus(false);
            return true;
        }
        return ITEMS.mouseClicked(mx, my, btn, s);
    }

    public static boolean mouseReleased(Screen s, double mx, double my, int btn) {
        if (!drag.isEmpty()) {
            layout(s); // still dragging: an empty bookmarks panel keeps its drop slot
            ItemStack st = drag;
            Object from = dragFrom;
            // The drag state is cleared before dispatch, so the drag ends whatever the drop does.
            drag = ItemStack.EMPTY;
            dragFrom = null;
            // The drop area reaches 18 px below the side panel's height while it is visible.
            if (SIDE.isOver(mx, my) || (SIDE.visible && Ui.inside(mx, my, SIDE.x, SIDE.y,
                    SIDE.w, SIDE.h + 18))) {
                SIDE.drop(st, mx, my);
                return true;
            }
            // Dragging a bookmark out of the side panel and releasing elsewhere deletes it; drags
            // from other sources end with nothing done, but the release is still consumed.
            if (from == SIDE) {
                Session.removeBookmark(st);
                Mc.click();
            }
            return true;
        }
        // The non-short-circuit | makes both panels receive the release even when the first one
        // handles it.
        return active(s) && (SIDE.mouseReleased(mx, my) | ITEMS.mouseReleased(mx, my, btn));
    }

    public static boolean mouseDragged(Screen s, double mx, double my, int btn) {
        // While dragging, drag events are swallowed so the host screen does not act on them.
        if (!drag.isEmpty()) {
            return true;
        }
        return active(s) && (SIDE.mouseDragged(mx, my) || ITEMS.mouseDragged(mx, my, btn));
    }

    public static boolean mouseScrolled(Screen s, double mx, double my, double delta) {
        if (!active(s)) {
            return false;
        }
        layout(s);
        return SIDE.mouseScrolled(mx, my, delta) || ITEMS.mouseScrolled(mx, my, delta);
    }

    /** Shortcut dispatch. */
    public static boolean keyPressed(Screen s, int key, int scan, int mods) {
        if (!hosts(s)) {
            return false;
        }
        // Checked before active so the same key can switch a disabled overlay back on.
        if (Keys.matches(Keys.TOGGLE, key, scan, mods)) {
            Session.prefs().overlay = !Session.prefs().overlay;
            ITEMS.search.focus(false);
            Session.save();
            return true;
        }
        if (!active(s)) {
            return false;
        }
        // A focused search field takes every key; the search key itself unfocuses it.
        if (ITEMS.search.focused()) {
            if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
                ITEMS.search.focus(false);
                return true;
            }
            return ITEMS.search.keyPressed(key);
        }
        // Lets shortcut keys type into the host screen's own text field instead.
        if (typingInScreen(s)) {
            return false;
        }
        // Focusing search also reveals a hidden list and persists that change.
        if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
            if (Session.prefs().listHidden) {
                Session.prefs().listHidden = false;
                Session.save();
            }
            ITEMS.search.focus(true);
            return true;
        }
        // The cheat toggle does nothing unless the session allows cheats, and then the key falls
        // through to the hovered-stack shortcuts.
        if (Keys.matches(Keys.CHEAT, key, scan, mods) && Session.cheatsAllowed()) {
            Session.prefs().cheat = !Session.prefs().cheat;
            Session.save();
            return true;
        }
        double mx = Mc.mouseX();
        double my = Mc.mouseY();
        // The remaining shortcuts act on whatever stack is under the live cursor position.
        ItemStack hovered = hoveredStack(s, mx, my);
        if (hovered.isEmpty()) {
            return false;
        }
        if (Keys.matches(Keys.RECIPES, key, scan, mods)) {
            showRecipes(hovered);
            return true;
        }
        if (Keys.matches(Keys.USES, key, scan, mods)) {
            showUses(hovered);
            return true;
        }
        if (Keys.matches(Keys.BOOKMARK, key, scan, mods)) {
            Mc.click();
            Session.toggleBookmark(hovered);
            return true;
        }
        return false;
    }

    /** True while a visible text field of the screen holds focus, so shortcut
     * keys type into it instead of triggering KEI. */
    private static boolean typingInScreen(Screen s) {
        for (GuiEventListener child : s.children()) {
            // A focused box counts only while it is visible.
            if (child instanceof EditBox box && box.isFocused() && box.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public static boolean charTyped(Screen s, int cp) {
        // Typed characters go only to the item-list search field.
        return active(s) && ITEMS.search.charTyped(cp);
    }
}
