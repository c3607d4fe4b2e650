/*
 * Draws an item list panel and a side panel beside container, recipe and settings screens, and
 * feeds them mouse and key input ahead of the host screen. Rendering, and the click, scroll and
 * drop handlers, first rebuild the layout from the host screen's rect, so panel positions follow
 * the screen size, the side preference and the recipe book state. Static state is shared across
 * screens: the carried stack and its source panel live from beginDrag until mouseReleased.
 * effectsRight is copied into laidEffectsRight each frame for hostRect. Key presses go through a
 * fixed order: the toggle key, then the search box, then the host's own text boxes, then hotkeys
 * on the hovered stack.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.client.Keys;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gfx.Ui;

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
 * The item list and side panels drawn beside container, recipe and settings screens, together with
 * their input handling and item dragging.
 */
public final class Overlay {

    /**
     * Both panels are single shared instances; layout rewrites their bounds and visible flag every
     * time it runs.
     */
    public static final ItemPanel ITEMS = new ItemPanel();
    public static final SidePanel SIDE = new SidePanel();

    private static final int MARGIN = 2;

    /**
     * Carried item as a one-count copy, EMPTY meaning no drag; dragFrom is the source panel,
     * compared by identity when the item is dropped.
     */
    private static ItemStack drag = ItemStack.EMPTY;
    private static Object dragFrom;

    // Right edge of the host screen's effect column (screen px, < 0 = none). The host rect is widened to it
    // so the panels don't draw over the effects; cleared on every render.
    public static int effectsRight = -1;
    /** Value of {@link #effectsRight} used by the last rendered layout, kept for input handling. */
    private static int laidEffectsRight = -1;

    private Overlay() {}

    /**
     * Hosting only allows the overlay; active also needs the overlay pref on, a player, and for
     * the creative inventory the inCreative pref.
     */
    public static boolean hosts(Screen screen) {
        return screen instanceof AbstractContainerScreen<?> || screen instanceof RecipeScreen
                || screen instanceof SettingsScreen;
    }

    public static boolean active(Screen screen) {
        if (!hosts(screen) || !Session.prefs().overlay || Mc.player() == null) return false;
        return Session.prefs().inCreative || !(screen instanceof CreativeModeInventoryScreen);
    }

    /** The host screen's own rect ({x,y,w,h} in screen px), extending with its recipe book and effect column. */
    private static int[] hostRect(Screen screen) {
        // The recipe rect is grown 26 px left and 30 px up, with width and height grown by the
        // same amounts so its right and bottom edges stay put; settings only grows upward.
        if (screen instanceof RecipeScreen r) {
            int[] w = r.window();
            return new int[]{w[0] - 26, w[1] - 30, w[2] + 26, w[3] + 30};
        }
        if (screen instanceof SettingsScreen s) {
            int[] w = s.window();
            return new int[]{w[0], w[1] - 30, w[2], w[3] + 30};
        }
        if (screen instanceof AbstractContainerScreen<?> c) {
            int x = Mc.left(c);
            int w = Mc.imageWidth(c);
            // With the recipe book open the rect starts at the book's left edge instead of the container's.
            int left = recipeBookOpen(c) ? (screen.width - 147) / 2 - 86 : x;
            // Keep the panels clear of an effect column that reaches past the container.
            int rightBound = x + w;
            // Reads the snapshot, not effectsRight, because render resets effectsRight and input
            // handlers lay out between frames.
            if (laidEffectsRight > rightBound) rightBound = laidEffectsRight;
            return new int[]{left, Mc.top(c), rightBound - left, Mc.imageHeight(c)};
        }
        return null;
    }

    private static boolean recipeBookOpen(AbstractContainerScreen<?> screen) {
        // Open is detected from the container being pushed right: with width 400 and imageWidth
        // 176 the centred left is 112, so a left above 132 counts as open.
        return screen instanceof AbstractRecipeBookScreen && Mc.left(screen) > (screen.width - Mc.imageWidth(screen)) / 2 + 20;
    }

    /** Place both panels relative to the host rect, or hide them when nothing's hosted. */
    private static void layout(Screen screen) {
        int[] host = hostRect(screen);
        if (host == null) { ITEMS.visible = false; SIDE.visible = false; return; }
        int sw = screen.width, sh = screen.height;
        boolean left = Session.prefs().side == 1;
        // A 4 px gap is kept on each side of the host; side 1 puts the item list left of the host
        // and the side panel right, otherwise they swap, both inset 2 px from the screen edges.
        int hx0 = host[0] - 4, hx1 = host[0] + host[2] + 4;

        if (Session.prefs().listHidden) ITEMS.visible = false;
        else if (left) ITEMS.layout(MARGIN, MARGIN, hx0, sh - MARGIN, false);
        else ITEMS.layout(hx1, MARGIN, sw - MARGIN, sh - MARGIN, true);

        // The side panel is told whether an item is being carried, and the last flag is true when
        // it sits right of the host.
        if (left) SIDE.layout(hx1, MARGIN, sw - MARGIN, sh - MARGIN, !drag.isEmpty(), true);
        else SIDE.layout(MARGIN, MARGIN, hx0, sh - MARGIN, !drag.isEmpty(), false);
    }

    // ── show/hide handle ─────────────────────────────────────────

    private static int[] handle(Screen screen) {
        // The handle is 20x36 and vertically centred: with screen height 240, y = 102.
        int w = 20, h = 36, y = screen.height / 2 - h / 2;
        // On the left it starts at x = -3 and is 23 wide, so its left border falls offscreen; on
        // the right it starts at width - 20 and runs 3 px past the edge.
        return Session.prefs().side == 1 ? new int[]{-3, y, w + 3, h}
                : new int[]{screen.width - w, y, w + 3, h};
    }

    private static void renderHandle(Screen screen, Gfx g, int mx, int my) {
        int[] r = handle(screen);
        Ui.window(g, r[0], r[1], r[2], r[3]);
        boolean left = Session.prefs().side == 1;
        int inner = left ? 0 : r[0] + 3;
        if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
            g.fill(inner, r[1] + 3, inner + 17, r[1] + r[3] - 3, 0x30FFFFFF);
            Tooltips.text(List.<Component>of(Component.translatable("kei.show")), mx, my);
        }
        g.sprite(Ui.icon(left ? "hide_right" : "hide_left"), left ? inner : inner + 1, r[1] + (r[3] - 16) / 2, 16, 16);
    }

    // ── public actions ───────────────────────────────────────────

    public static void openSettings() {
        Screen cur = Mc.screen();
        if (cur instanceof SettingsScreen) return;
        // Drops search focus so the box doesn't stay focused behind the settings screen.
        ITEMS.search.focus(false);
        Mc.setScreen(new SettingsScreen(cur));
    }

    public static void renderInContainer(Screen screen, Gfx g, int mx, int my, int dx, int dy) {
        g.push();
        // Undoes the host's dx, dy offset so the overlay draws in screen coordinates.
        g.translate(-dx, -dy);
        render(screen, g, mx, my);
        Tooltips.flush(g); // inside the pose: the tooltip must shift too
        g.pop();
    }

    public static void render(Screen screen, Gfx g, int mx, int my) {
        // Cleared even when inactive so a stale effect column can't widen the host rect later.
        if (!active(screen)) { effectsRight = -1; return; }
        Session.ensureIndex();
        Ui.theme(Session.prefs().theme);
        // Snapshot then reset: the host must set effectsRight again before each render, or the
        // next layout treats the column as gone.
        laidEffectsRight = effectsRight;
        layout(screen);
        effectsRight = -1;
        boolean dragging = !drag.isEmpty();
        SIDE.render(g, mx, my, dragging);
        ITEMS.render(g, mx, my);
        if (Session.prefs().listHidden) renderHandle(screen, g, mx, my);
        // The carried item draws last and raised, centred on the cursor by the 8 px offset of a 16
        // px item.
        if (dragging) {
            g.push();
            g.raise();
            g.item(drag, mx - 8, my - 8);
            g.pop();
            Tooltips.clear(); // no tooltips while an item is carried
        }
    }

    public static void screenClosed() {
        ITEMS.search.focus(false);
    }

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
        // Only a non-empty focus is recorded as visited.
        if (!view.focus.isEmpty()) Session.visited(view.focus);
        ITEMS.search.focus(false);
        Screen cur = Mc.screen();
        // An open recipe screen takes the view onto its own stack; otherwise a new one opens with
        // the current screen as its parent.
        if (cur instanceof RecipeScreen rs) rs.push(view);
        else Mc.setScreen(new RecipeScreen(cur, view));
    }

    public static void searchFor(String text) {
        ITEMS.setSearch(text);
        // Leaves a recipe screen for its parent, if it has one.
        if (Mc.screen() instanceof RecipeScreen rs && rs.parent() != null) Mc.setScreen(rs.parent());
    }

    public static void beginDrag(ItemStack stack, Object from) {
        // Stored with count 1, so the carried stack doesn't depend on the source stack's count.
        drag = stack.copyWithCount(1);
        dragFrom = from;
    }

    /** The item the cursor rests on, if it's over a panel, a recipe page or an inventory slot. */
    public static ItemStack hoveredStack(Screen screen, double mx, double my) {
        // Panels take priority, item list before side panel, but only while the overlay is active;
        // then recipe page, then inventory slot.
        if (active(screen)) {
            ItemStack in = ITEMS.stackAt(mx, my);
            if (in.isEmpty()) in = SIDE.stackAt(mx, my);
            if (!in.isEmpty()) return in;
        }
        if (screen instanceof RecipeScreen rs) return rs.hoveredStack();
        if (screen instanceof AbstractContainerScreen<?> c) {
            Slot slot = Mc.hoveredSlot(c);
            if (slot != null && slot.hasItem()) return slot.getItem();
        }
        return ItemStack.EMPTY;
    }

    // ── input ────────────────────────────────────────────────────

    public static boolean mouseClicked(Screen s, double mx, double my, int button) {
        if (!active(s)) return false;
        layout(s);
        // With the list hidden, a left or right click (buttons 0 and 1) on the handle shows it
        // again and saves the pref.
        if (Session.prefs().listHidden && button <= 1) {
            int[] r = handle(s);
            if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
                Mc.click();
                Session.prefs().listHidden = false;
                Session.save();
                return true;
            }
        }
        // The side panel gets the click first; when it takes it, search focus is dropped.
        if (SIDE.mouseClicked(mx, my, button)) {
            ITEMS.search.focus(false);
            return true;
        }
        return ITEMS.mouseClicked(mx, my, button, s);
    }

    public static boolean mouseReleased(Screen s, double mx, double my, int button) {
        // Ending a drag doesn't depend on active and always consumes the release.
        if (!drag.isEmpty()) {
            layout(s); // drop against the current panel layout
            ItemStack d = drag;
            Object from = dragFrom;
            // Drag state is cleared before drop or removal runs, so those calls see no carried
            // item.
            drag = ItemStack.EMPTY;
            dragFrom = null;
            // The drop zone reaches 18 px below the visible side panel's bottom edge.
            if (SIDE.isOver(mx, my) || (SIDE.visible && Ui.inside(mx, my, SIDE.x, SIDE.y, SIDE.w, SIDE.h + 18))) {
                SIDE.drop(d, mx, my);
            } else if (from == SIDE) {
                // Dragged off the side panel = remove the bookmark.
                Session.removeBookmark(d);
                Mc.click();
            }
            return true;
        }
        if (!active(s)) return false;
        // Non-short-circuit | so both panels get the release even when the first one consumes it.
        return SIDE.mouseReleased(mx, my) | ITEMS.mouseReleased(mx, my, button);
    }

    public static boolean mouseDragged(Screen s, double mx, double my, int button) {
        // While an item is carried every drag is swallowed; render keeps the item under the
        // cursor.
        if (!drag.isEmpty()) return true;
        if (!active(s)) return false;
        return SIDE.mouseDragged(mx, my) || ITEMS.mouseDragged(mx, my, button);
    }

    public static boolean mouseScrolled(Screen s, double mx, double my, double delta) {
        if (!active(s)) return false;
        layout(s);
        // Side panel first; the item list only scrolls if the side panel declines.
        return SIDE.mouseScrolled(mx, my, delta) || ITEMS.mouseScrolled(mx, my, delta);
    }

    public static boolean keyPressed(Screen s, int key, int scan, int mods) {
        // The toggle is checked before active, so it can turn the overlay back on from any host
        // screen.
        if (!hosts(s)) return false;
        if (Keys.matches(Keys.TOGGLE, key, scan, mods)) {
            Session.prefs().overlay = !Session.prefs().overlay;
            ITEMS.search.focus(false);
            Session.save();
            return true;
        }
        if (!active(s)) return false;
        // While the search box is focused it gets every key; the search key instead unfocuses it.
        if (ITEMS.search.focused()) {
            if (Keys.matches(Keys.SEARCH, key, scan, mods)) { ITEMS.search.focus(false); return true; }
            return ITEMS.search.keyPressed(key);
        }
        // A focused host text box keeps its keys, so the hotkeys below don't fire while typing
        // there.
        if (typingInScreen(s)) return false;
        if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
            // Focusing search also reveals a hidden list and saves that pref.
            if (Session.prefs().listHidden) { Session.prefs().listHidden = false; Session.save(); }
            ITEMS.search.focus(true);
            return true;
        }
        // The cheat toggle only flips when the session allows cheats; otherwise the key falls
        // through.
        if (Keys.matches(Keys.CHEAT, key, scan, mods) && Session.cheatsAllowed()) {
            Session.prefs().cheat = !Session.prefs().cheat;
            Session.save();
            return true;
        }
        // The remaining hotkeys act on the stack under the current mouse position and do nothing
        // over an empty spot.
        double mx = Mc.mouseX(), my = Mc.mouseY();
        ItemStack under = hoveredStack(s, mx, my);
        if (under.isEmpty()) return false;
        if (Keys.matches(Keys.RECIPES, key, scan, mods)) { showRecipes(under); return true; }
        if (Keys.matches(Keys.USES, key, scan, mods)) { showUses(under); return true; }
        if (Keys.matches(Keys.BOOKMARK, key, scan, mods)) {
            Mc.click();
            Session.toggleBookmark(under);
            return true;
        }
        return false;
    }

    /** Is some other visible text box on the host screen taking keystrokes? */
    private static boolean typingInScreen(Screen s) {
        for (GuiEventListener c : s.children()) {
            // A box counts only when it is both focused and visible.
            if (c instanceof EditBox box && box.isFocused() && box.isVisible()) return true;
        }
        return false;
    }

    public static boolean charTyped(Screen s, int codePoint) {
        // Characters reach the search box only while active; its charTyped decides whether they
        // are consumed.
        return active(s) && ITEMS.search.charTyped(codePoint);
    }
}
