/*
 * Draws an item list panel and a bookmarks side panel around container, recipe and settings
 * screens, and routes mouse and key input to them. Render and most input handlers first check
 * active, then recompute layout from the host screen's rectangle so each panel fills the gap on
 * one side of it. The drag stack and its source are static state shared by beginDrag, render and
 * mouseReleased: render draws the held item at the cursor, and release either drops it on the side
 * panel or removes a bookmark dragged out of it. Key handling toggles the overlay, focuses search,
 * toggles cheat mode, bookmarks items and opens recipe or use views for the hovered stack.
 */
package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.v1_21_8.client.Keys;
import io.github.garnonor.kei.v1_21_8.client.Mc;
import io.github.garnonor.kei.v1_21_8.client.Session;
import io.github.garnonor.kei.v1_21_8.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_8.client.gfx.Ui;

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

public final class Overlay {

    public static final ItemPanel ITEMS = new ItemPanel();
    public static final SidePanel SIDE = new SidePanel();

    private static final int MARGIN = 2;

    /**
     * An empty stack means no drag is in progress; dragFrom is compared by identity with SIDE on
     * release.
     */
    private static ItemStack drag = ItemStack.EMPTY;
    private static Object dragFrom;

    // Right edge of status effect icons beside the container, or -1; widens the host area.
    public static int effectsRight = -1;

    private Overlay() {}

    /**
     * Only checks the screen type, so keyPressed can still toggle the overlay back on while it is
     * switched off.
     */
    public static boolean hosts(Screen screen) {
        return screen instanceof AbstractContainerScreen<?>
                || screen instanceof RecipeScreen
                || screen instanceof SettingsScreen;
    }

    /**
     * The overlay also needs the pref enabled and a player present; the creative inventory
     * qualifies only when the inCreative pref is set.
     */
    public static boolean active(Screen screen) {
        if (!hosts(screen) || !Session.prefs().overlay || Mc.player() == null) return false;
        return Session.prefs().inCreative || !(screen instanceof CreativeModeInventoryScreen);
    }

    /**
     * Returns x, y, width, height of the area the panels must avoid, or null for screens with no
     * known area.
     */
    private static int[] hostRect(Screen screen) {
        if (screen instanceof RecipeScreen rs) {
            int[] w = rs.window();
            return new int[]{w[0] - 26, w[1] - 30, w[2] + 26, w[3] + 30};
        }
        if (screen instanceof SettingsScreen ss) {
            int[] w = ss.window();
            return new int[]{w[0], w[1] - 30, w[2], w[3] + 30};
        }
        if (screen instanceof AbstractContainerScreen<?> cs) {
            int lx = Mc.left(cs);
            int x0 = lx;
            int w = Mc.imageWidth(cs);
            // With the recipe book open, the host area extends left to cover the book.
            if (recipeBookOpen(cs)) {
                // The left edge follows the screen width, e.g. width 480 gives (480 - 147) / 2 -
                // 86 = 80.
                x0 = (screen.width - 147) / 2 - 86;
            }
            int rightEdge = lx + w;
            // Status effect icons drawn past the container push the right edge out, e.g. left 100,
            // width 176 and effectsRight 300 give a width of 300 - x0.
            if (effectsRight > rightEdge) rightEdge = effectsRight;
            return new int[]{x0, Mc.top(cs), rightEdge - x0, Mc.imageHeight(cs)};
        }
        return null;
    }

    // The container is shifted right of its centred position when the recipe book is shown.
    private static boolean recipeBookOpen(AbstractContainerScreen<?> screen) {
        boolean book = screen instanceof AbstractRecipeBookScreen<?>;
        // For example, width 400 and imageWidth 176 centre the container at 112, so the book
        // counts as open only when left exceeds 132.
        return book && Mc.left(screen) > (screen.width - Mc.imageWidth(screen)) / 2 + 20;
    }

    /**
     * Places the panels 4 pixels clear of the host area: with host x 100 and width 176 the left
     * gap ends at 96 and the right gap starts at 280, running to the screen edge less MARGIN.
     */
    private static void layout(Screen screen) {
        int[] r = hostRect(screen);
        if (r == null) {
            ITEMS.visible = false;
            SIDE.visible = false;
            return;
        }
        int sw = screen.width;
        int sh = screen.height;
        // Side pref 1 puts the item list on the left and the side panel on the right; any other
        // value mirrors this.
        boolean left = Session.prefs().side == 1;
        int gapLeft = r[0] - 4;
        int gapRight = r[0] + r[2] + 4;
        // A hidden list hides only the item panel; the side panel is still laid out.
        if (Session.prefs().listHidden) {
            ITEMS.visible = false;
        } else if (left) {
            ITEMS.layout(MARGIN, 2, gapLeft, sh - 2, false);
        } else {
            ITEMS.layout(gapRight, 2, sw - MARGIN, sh - 2, true);
        }
        if (left) {
            // The dragging flag lets an empty side panel keep room for a drop slot.
            SIDE.layout(gapRight, 2, sw - MARGIN, sh - 2, !drag.isEmpty(), true);
        } else {
            SIDE.layout(MARGIN, 2, gapLeft, sh - 2, !drag.isEmpty(), false);
        }
    }

    /**
     * A 20 by 36 tab centred vertically that starts 3 pixels off the left edge on the left side,
     * or runs 3 pixels past the right edge on the right.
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
        int ix = left ? 0 : r[0] + 3;
        if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
            g.fill(ix, r[1] + 3, ix + 17, r[1] + r[3] - 3, 0x30FFFFFF);
            Tooltips.text(List.of(Component.translatable("kei.show")), mx, my);
        }
        g.sprite(Ui.icon(left ? "hide_right" : "hide_left"), left ? ix : ix + 1, r[1] + (r[3] - 16) / 2, 16, 16);
    }

    // ---------------------------------------------------------------------
    // rendering
    // ---------------------------------------------------------------------

    public static void openSettings() {
        Screen current = Mc.screen();
        // Avoids stacking a settings screen on itself; the current screen becomes its parent.
        if (current instanceof SettingsScreen) return;
        ITEMS.search.focus(false);
        Mc.setScreen(new SettingsScreen(current));
    }

    /**
     * Shifts the origin back by (lx, ty) so the overlay, which lays out in whole-screen
     * coordinates, lines up when drawn from a container-relative origin; tooltips are flushed
     * before pop so they use the same shift.
     */
    public static void renderInContainer(Screen screen, Gfx g, int mouseX, int mouseY, int lx, int ty) {
        g.push();
        g.translate(-lx, -ty);
        render(screen, g, mouseX, mouseY);
        Tooltips.flush(g);
        g.pop();
    }

    public static void render(Screen screen, Gfx g, int mouseX, int mouseY) {
        if (!active(screen)) {
            // Cleared while inactive so a stale value cannot widen the host area later.
            effectsRight = -1;
            return;
        }
        Session.ensureIndex();
        Ui.theme(Session.prefs().theme);
        layout(screen);
        // Reset only after layout has read it, so each frame uses the value set since the previous
        // frame.
        effectsRight = -1;
        boolean dragging = !drag.isEmpty();
        SIDE.render(g, mouseX, mouseY, dragging);
        ITEMS.render(g, mouseX, mouseY);
        if (Session.prefs().listHidden) renderHandle(screen, g, mouseX, mouseY);
        // The held item is drawn last and raised so it sits above both panels, and pending
        // tooltips are dropped so none show under it.
        if (dragging) {
            g.push();
            g.raise();
            g.item(drag, mouseX - 8, mouseY - 8);
            g.pop();
            Tooltips.clear();
        }
    }

    public static void screenClosed() {
        ITEMS.search.focus(false);
    }

    // ---------------------------------------------------------------------
    // actions
    // ---------------------------------------------------------------------

    public static void showRecipes(ItemStack stack) {
        // Empty stacks are ignored before the click sound plays.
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
        // Empty focus stacks are not recorded as visited.
        if (!view.focus.isEmpty()) Session.visited(view.focus);
        ITEMS.search.focus(false);
        Screen current = Mc.screen();
        // An open recipe screen takes the view through push; otherwise a new one is opened with
        // the current screen as parent.
        if (current instanceof RecipeScreen rs) {
            rs.push(view);
        } else {
            Mc.setScreen(new RecipeScreen(current, view));
        }
    }

    public static void searchFor(String text) {
        ITEMS.setSearch(text);
        // Leaves the recipe screen for its parent so the item list showing the new search is
        // visible.
        if (Mc.screen() instanceof RecipeScreen rs && rs.parent() != null) {
            Mc.setScreen(rs.parent());
        }
    }

    // ---------------------------------------------------------------------
    // drag & drop
    // ---------------------------------------------------------------------

    public static void beginDrag(ItemStack stack, Object source) {
        // Only a single-count copy is held, so the dragged stack is never the source's own
        // instance.
        drag = stack.copyWithCount(1);
        dragFrom = source;
    }

    /**
     * Looks first at the item list, then the side panel (only while active), then the recipe
     * screen, then the hovered container slot with an item.
     */
    public static ItemStack hoveredStack(Screen screen, double mouseX, double mouseY) {
        if (active(screen)) {
            ItemStack s = ITEMS.stackAt(mouseX, mouseY);
            if (s.isEmpty()) s = SIDE.stackAt(mouseX, mouseY);
            if (!s.isEmpty()) return s;
        }
        if (screen instanceof RecipeScreen rs) return rs.hoveredStack();
        if (screen instanceof AbstractContainerScreen<?> cs) {
            Slot slot = Mc.hoveredSlot(cs);
            if (slot != null && slot.hasItem()) return slot.getItem();
        }
        return ItemStack.EMPTY;
    }

    // ---------------------------------------------------------------------
    // input
    // ---------------------------------------------------------------------

    public static boolean mouseClicked(Screen screen, double mouseX, double mouseY, int button) {
        if (!active(screen)) return false;
        layout(screen);
        // Buttons 0 and 1 on the show tab bring the list back and save the pref.
        if (Session.prefs().listHidden && button <= 1) {
            int[] r = handle(screen);
            if (Ui.inside(mouseX, mouseY, r[0], r[1], r[2], r[3])) {
                Mc.click();
                Session.prefs().listHidden = false;
                Session.save();
                return true;
            }
        }
        // A click taken by the side panel also takes focus away from search.
        if (SIDE.mouseClicked(mouseX, mouseY, button)) {
            ITEMS.search.focus(false);
            return true;
        }
        return ITEMS.mouseClicked(mouseX, mouseY, button, screen);
    }

    public static boolean mouseReleased(Screen screen, double mouseX, double mouseY, int button) {
        // A release ends the drag even when the overlay is inactive, and it is always consumed.
        if (!drag.isEmpty()) {
            layout(screen); // still dragging: an empty bookmarks panel keeps its drop slot
            ItemStack stack = drag;
            Object from = dragFrom;
            // Drag state is cleared before dropping, so a later event never sees the finished
            // drag.
            drag = ItemStack.EMPTY;
            dragFrom = null;
            // The drop zone extends 18 pixels below the visible side panel.
            if (SIDE.isOver(mouseX, mouseY) || (SIDE.visible && Ui.inside(mouseX, mouseY, SIDE.x, SIDE.y, SIDE.w, SIDE.h + 18))) {
                SIDE.drop(stack, mouseX, mouseY);
            } else if (from == SIDE) {
                Session.removeBookmark(stack);
                Mc.click();
            }
            return true;
        }
        if (!active(screen)) return false;
        // The non-short-circuit | makes sure both panels receive the release.
        return SIDE.mouseReleased(mouseX, mouseY) | ITEMS.mouseReleased(mouseX, mouseY, button);
    }

    public static boolean mouseDragged(Screen screen, double mouseX, double mouseY, int button) {
        // While an item is held, drag events are consumed so the screen below does not act on
        // them.
        if (!drag.isEmpty()) return true;
        if (!active(screen)) return false;
        return SIDE.mouseDragged(mouseX, mouseY) || ITEMS.mouseDragged(mouseX, mouseY, button);
    }

    public static boolean mouseScrolled(Screen screen, double mouseX, double mouseY, double amount) {
        if (!active(screen)) return false;
        layout(screen);
        return SIDE.mouseScrolled(mouseX, mouseY, amount) || ITEMS.mouseScrolled(mouseX, mouseY, amount);
    }

    public static boolean keyPressed(Screen screen, int key, int scan, int mods) {
        if (!hosts(screen)) return false;

        if (Keys.matches(Keys.TOGGLE, key, scan, mods)) {
            Session.prefs().overlay = !Session.prefs().overlay;
            ITEMS.search.focus(false);
            Session.save();
            return true;
        }
        if (!active(screen)) return false;

        // While search is focused every key goes to it, except the search key, which unfocuses it.
        if (ITEMS.search.focused()) {
            if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
                ITEMS.search.focus(false);
                return true;
            }
            return ITEMS.search.keyPressed(key);
        }

        // Hotkeys give way when one of the screen's own edit boxes is focused and visible.
        if (typingInScreen(screen)) return false;

        // The search key also reveals a hidden list before focusing it.
        if (Keys.matches(Keys.SEARCH, key, scan, mods)) {
            if (Session.prefs().listHidden) {
                Session.prefs().listHidden = false;
                Session.save();
            }
            ITEMS.search.focus(true);
            return true;
        }
        // Cheat mode toggles only when the session allows cheats.
        if (Keys.matches(Keys.CHEAT, key, scan, mods) && Session.cheatsAllowed()) {
            Session.prefs().cheat = !Session.prefs().cheat;
            Session.save();
            return true;
        }

        // Key events carry no position, so the current mouse position picks the target stack.
        double mouseX = Mc.mouseX();
        double mouseY = Mc.mouseY();
        ItemStack stack = hoveredStack(screen, mouseX, mouseY);
        if (stack.isEmpty()) return false;
        if (Keys.matches(Keys.RECIPES, key, scan, mods)) {
            showRecipes(stack);
            return true;
        }
        if (Keys.matches(Keys.USES, key, scan, mods)) {
            showUses(stack);
            return true;
        }
        if (Keys.matches(Keys.BOOKMARK, key, scan, mods)) {
            Mc.click();
            Session.toggleBookmark(stack);
            return true;
        }
        return false;
    }

    private static boolean typingInScreen(Screen screen) {
        // Only the screen's direct children are checked.
        for (GuiEventListener c : screen.children()) {
            if (c instanceof EditBox box && box.isFocused() && box.isVisible()) return true;
        }
        return false;
    }

    public static boolean charTyped(Screen screen, int codePoint) {
        // Typed characters reach search only while the overlay is active.
        return active(screen) && ITEMS.search.charTyped(codePoint);
    }
}
