package io.github.garnonor.kei.v26_3.client.gfx;

import io.github.garnonor.kei.v26_3.Ids;

import net.minecraft.resources.Identifier;

/**
 * The panel's visual language: which sprites to use, and what colors the
 * bevels take.
 *
 * The bevel colors are mutable fields because they change with the theme.
 */
public final class Ui {

    private Ui() {
    }

    public static final Identifier SLOT = Ids.mc("container/slot");
    public static final Identifier BUTTON = Ids.mc("widget/button");
    public static final Identifier BUTTON_HIGHLIGHTED = Ids.mc("widget/button_highlighted");
    public static final Identifier BUTTON_DISABLED = Ids.mc("widget/button_disabled");
    public static final Identifier TEXT_FIELD = Ids.mc("widget/text_field");
    public static final Identifier TEXT_FIELD_HIGHLIGHTED = Ids.mc("widget/text_field_highlighted");
    public static final Identifier SEARCH = Ids.mc("icon/search");
    public static final Identifier SCROLLER = Ids.mc("container/creative_inventory/scroller");
    public static final Identifier SCROLLER_DISABLED = Ids.mc("container/creative_inventory/scroller_disabled");
    public static final Identifier PAGE_FORWARD = Ids.mc("recipe_book/page_forward");
    public static final Identifier PAGE_FORWARD_HIGHLIGHTED = Ids.mc("recipe_book/page_forward_highlighted");
    public static final Identifier PAGE_BACKWARD = Ids.mc("recipe_book/page_backward");
    public static final Identifier PAGE_BACKWARD_HIGHLIGHTED = Ids.mc("recipe_book/page_backward_highlighted");
    public static final Identifier BURN_PROGRESS = Ids.mc("container/furnace/burn_progress");
    public static final Identifier LIT_PROGRESS = Ids.mc("container/furnace/lit_progress");
    public static final Identifier BREW_PROGRESS = Ids.mc("container/brewing_stand/brew_progress");
    public static final Identifier BUBBLES = Ids.mc("container/brewing_stand/bubbles");
    public static final Identifier HEART = Ids.mc("hud/heart/full");
    public static final Identifier FOOD = Ids.mc("hud/food_full");
    public static final Identifier ARMOR = Ids.mc("hud/armor_full");
    public static final Identifier ARROW = Ids.kei("arrow");
    public static final Identifier ARROW_SMALL = Ids.kei("arrow_small");

    // KEI's own slot sprites for the dark and glass themes.
    private static final Identifier SLOT_DARK_SPRITE = Ids.kei("slot_dark");

    private static final Identifier SLOT_GLASS_SPRITE = Ids.kei("slot_glass");

    /**
     * The bevel colors of the current theme, set by {@link #theme(int)}.
     */
    public static int BODY;

    public static int LIGHT;
    public static int SHADOW;
    public static int OUTLINE;
    public static int SLOT_DARK;
    public static int SLOT_FILL;
    public static int SLOT_LIGHT;
    public static int LABEL;
    public static int LABEL_DIM;
    public static int LINK;
    public static int LINK_HOVER;

    /**
     * Colors that stay the same whatever the theme.
     */
    public static final int TEXT = 0xFFFFFFFF;

    public static final int TEXT_FIELD_TEXT = 0xFFE0E0E0;
    public static final int HOVER = 0x80FFFFFF;
    public static final int MISSING = 0x66FF3030;
    public static final int MARKED = 0x5530C030;

    /**
     * The current look of the panel: 0 light with vanilla sprites, 1 dark,
     * 2 translucent glass.
     */
    private static int theme = -1;

    // Glass is the starting look.
    static {
        // Runs after theme = -1 above, so the class starts in glass with its colors set.
        theme(2);
    }

    public static int theme() {
        return theme;
    }

    /**
     * Switches the look of the panel and sets the bevel colors to match.
     * Any value other than 1 or 2 gets the light palette.
     */
    public static void theme(int value) {
        // Asking for the current theme again does nothing, which keeps the colors as they are.
        if (value == theme) {
            return;
        }
        theme = value;

        switch (value) {
            case 1 -> {
                // dark
                BODY = 0xFF313131;
                LIGHT = 0xFF505050;
                SHADOW = 0xFF1C1C1C;
                OUTLINE = 0xFF000000;
                SLOT_DARK = 0xFF141414;
                SLOT_FILL = 0xFF242424;
                SLOT_LIGHT = 0xFF4A4A4A;
                LABEL = 0xFFE6E6E6;
                LABEL_DIM = 0xFF9A9A9A;
                LINK = 0xFF8FB4FF;
                LINK_HOVER = 0xFFC2D6FF;
            }

            case 2 -> {
                // glass: translucent fill and rims.
                BODY = 0xB8101014;
                LIGHT = 0x40FFFFFF;
                SHADOW = 0x40000000;
                OUTLINE = 0x90000000;
                SLOT_DARK = 0x60000000;
                SLOT_FILL = 0x30FFFFFF;
                SLOT_LIGHT = 0x28FFFFFF;
                LABEL = 0xFFF0F0F0;
                LABEL_DIM = 0xFFA8A8A8;
                LINK = 0xFF8FB4FF;
                LINK_HOVER = 0xFFC2D6FF;
            }

            default -> {
                // light, vanilla-like.
                BODY = 0xFFC6C6C6;
                LIGHT = 0xFFFFFFFF;
                SHADOW = 0xFF555555;
                OUTLINE = 0xFF000000;
                SLOT_DARK = 0xFF373737;
                SLOT_FILL = 0xFF8B8B8B;
                SLOT_LIGHT = 0xFFFFFFFF;
                LABEL = 0xFF404040;
                LABEL_DIM = 0xFF707070;
                LINK = 0xFF3A5A9F;
                LINK_HOVER = 0xFF1E3FBF;
            }
        }
    }

    public static boolean light() {
        return theme == 0;
    }

    /**
     * A tab above the panel: the vanilla advancement tab sprite in the light
     * theme, a drawn frame otherwise. The selected tab is taller and joins the
     * panel.
     */
    public static void tab(final Gfx g, final int side, final boolean selected, final int x, final int y) {
        if (Ui.theme == 0) {
            // The vanilla tab sprite is 28x32 whether or not it is selected.
            g.sprite(Ui.tab(side, selected), x, y, 28, 32);
            return;
        }

        if (Ui.theme == 2) {
            // Glass: outline on three sides. The selected tab gets the body
            // color and a top light, reaching one row into the page; an
            // unselected one sits 2 px lower with a half-transparent body.
            int x2 = x + 28;
            int y2 = y + 28;
            int top = (selected) ? y : y + 2;
            g.fill(x + 1, top, x2 - 1, top + 1, Ui.OUTLINE);
            g.fill(x, top + 1, x + 1, y2, Ui.OUTLINE);
            g.fill(x2 - 1, top + 1, x2, y2, Ui.OUTLINE);

            if (selected) {
                // Fills to y2 + 1, one row past the side outlines, covering the panel rim where
                // the tab joins it.
                g.fill(x + 1, top + 1, x2 - 1, y2 + 1, Ui.BODY);
                g.fill(x + 1, top + 1, x2 - 1, top + 2, Ui.LIGHT);
            } else {
                // Half alpha over the body color. For glass, 0xB8101014 becomes 0x80101014.
                g.fill(x + 1, top + 1, x2 - 1, y2, 0x80000000 | (Ui.BODY & 0x00FFFFFF));
            }

            return;
        }

        // In the dark theme, the selected tab is 2 px taller than an unselected one and reaches
        // into the panel.
        final int h = (selected) ? 32 : 30;
        final int x2 = x + 28;
        final int y2 = y + h;
        final int body = (selected) ? Ui.BODY : mixDarker(Ui.BODY);

        g.fill(x + 1, y, x2 - 1, y + 1, Ui.OUTLINE);
        g.fill(x, y + 1, x + 1, y2, Ui.OUTLINE);
        g.fill(x2 - 1, y + 1, x2, y2, Ui.OUTLINE);
        g.fill(x + 1, y + 1, x2 - 1, y2, body);
        g.fill(x + 1, y + 1, x2 - 1, y + 2, Ui.LIGHT);
        g.fill(x + 1, y + 2, x + 2, y2, Ui.LIGHT);
    }

    // Each color channel scaled to three quarters; alpha kept.
    private static int mixDarker(final int argb) {
        // The unsigned shift keeps alpha in 0..255. For example, 0xFF313131 becomes 0xFF242424,
        // since 0x31 = 49 and 49 * 3 / 4 = 36 = 0x24.
        int a = argb >>> 24;
        int r = ((argb >> 16) & 0xFF) * 3 / 4;
        int g = ((argb >> 8) & 0xFF) * 3 / 4;
        int b = (argb & 0xFF) * 3 / 4;
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * The vanilla advancement tab sprite for a position: 0 is left, 2 is right,
     * anything else middle.
     */
    public static Identifier tab(final int side, final boolean selected) {
        // Any side other than 0 or 2 gets the middle sprite.
        String part = (side == 0) ? "left" : (side == 2) ? "right" : "middle";
        return Ids.mc("advancements/tab_above_" + part + (selected ? "_selected" : ""));
    }

    /**
     * The panel window: outline, face and bevel, with no gaps in the rim.
     *
     * @see #window(Gfx, int, int, int, int, int, int, int, int)
     */
    public static void window(final Gfx g, final int x, final int y, final int w, final int h) {
        // Zero-width gaps leave both rims whole.
        Ui.window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /**
     * The same, but in the glass theme the top rim leaves out [topX0, topX1)
     * and the left rim leaves out [leftY0, leftY1). An empty range leaves the
     * rim whole.
     */
    public static void window(
        final Gfx g,
        final int x,
        final int y,
        final int w,
        final int h,
        final int topX0,
        final int topX1,
        final int leftY0,
        final int leftY1
    ) {
        final int r = x + w;
        final int b = y + h;

        // Glass has square corners. The gaps are cut from both the top outline and the light row
        // under it, so a selected tab above runs straight into the body.
        if (Ui.theme == 2) {
            Ui.row(g, x + 1, r - 1, y, Ui.OUTLINE, topX0, topX1);
            g.fill(x + 1, b - 1, r - 1, b, Ui.OUTLINE);
            Ui.column(g, x, y + 1, b - 1, Ui.OUTLINE, leftY0, leftY1);
            g.fill(r - 1, y + 1, r, b - 1, Ui.OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, Ui.BODY);
            Ui.row(g, x + 1, r - 1, y + 1, Ui.LIGHT, topX0, topX1);
            return;
        }

        // Rounded frame with a light top-left bevel and a shadowed bottom-right.
        g.fill(x + 3, y + 3, r - 3, b - 3, Ui.BODY);
        g.fill(x + 2, y, r - 3, y + 1, Ui.OUTLINE);
        g.fill(x + 1, y + 1, x + 2, y + 2, Ui.OUTLINE);
        g.fill(x, y + 2, x + 1, b - 3, Ui.OUTLINE);
        g.fill(x + 1, b - 3, x + 2, b - 2, Ui.OUTLINE);
        g.fill(x + 2, b - 2, x + 3, b - 1, Ui.OUTLINE);
        g.fill(x + 3, b - 1, r - 2, b, Ui.OUTLINE);
        g.fill(r - 2, b - 2, r - 1, b - 1, Ui.OUTLINE);
        g.fill(r - 1, y + 3, r, b - 2, Ui.OUTLINE);
        g.fill(r - 2, y + 2, r - 1, y + 3, Ui.OUTLINE);
        g.fill(r - 3, y + 1, r - 2, y + 2, Ui.OUTLINE);
        g.fill(x + 2, y + 1, r - 3, y + 2, Ui.LIGHT);
        g.fill(x + 1, y + 2, r - 3, y + 3, Ui.LIGHT);
        g.fill(x + 1, y + 3, x + 3, b - 3, Ui.LIGHT);
        g.fill(x + 3, y + 3, x + 4, y + 4, Ui.LIGHT);
        g.fill(r - 3, y + 3, r - 1, b - 2, Ui.SHADOW);
        g.fill(x + 3, b - 3, r - 3, b - 1, Ui.SHADOW);
        g.fill(r - 4, b - 4, r - 3, b - 3, Ui.SHADOW);
        g.fill(r - 3, y + 2, r - 2, y + 3, Ui.BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, Ui.BODY);
        g.fill(r - 3, b - 2, r - 2, b - 1, Ui.SHADOW);
    }

    // A rim with [gap0, gap1) missing.
    private static void row(
        final Gfx g,
        final int x0,
        final int x1,
        final int y,
        final int color,
        final int gap0,
        final int gap1
    ) {
        // An empty or inverted gap draws the whole rim.
        if (gap1 <= gap0) {
            g.fill(x0, y, x1, y + 1, color);
            return;
        }

        // The gap is clipped to the rim. A rim over [1, 99) with a gap of [10, 20) draws [1, 10)
        // and [20, 99).
        g.fill(x0, y, Math.min(x1, gap0), y + 1, color);
        g.fill(Math.max(x0, gap1), y, x1, y + 1, color);
    }

    private static void column(
        final Gfx g,
        final int x,
        final int y0,
        final int y1,
        final int color,
        final int gap0,
        final int gap1
    ) {
        if (gap1 <= gap0) {
            g.fill(x, y0, x + 1, y1, color);
            return;
        }

        g.fill(x, y0, x + 1, Math.min(y1, gap0), color);
        g.fill(x, Math.max(y0, gap1), x + 1, y1, color);
    }

    /**
     * A side piece of the panel: outlined on top, bottom and left, and open on
     * its right edge so it joins whatever is next to it.
     */
    public static void wing(final Gfx g, final int x, final int y, final int w, final int h) {
        final int r = x + w;
        final int b = y + h;

        // No outline on the right, and the body runs to r, so the piece merges with whatever sits
        // to its right.
        g.fill(x + 1, y, r - 1, y + 1, Ui.OUTLINE);
        g.fill(x + 1, b - 1, r - 1, b, Ui.OUTLINE);
        g.fill(x, y + 1, x + 1, b - 1, Ui.OUTLINE);
        g.fill(x + 1, y + 1, r, b - 1, Ui.BODY);
        g.fill(x + 1, y + 1, r - 1, y + 2, Ui.LIGHT);
    }

    // The frame under the items: an 18x18 sprite around a 16 px item.

    public static boolean glass() {
        return Ui.theme == 2;
    }

    public static void slot(final Gfx g, final int x, final int y) {
        g.sprite(Ui.slotSprite(), x, y, 18, 18);
    }

    public static void slots(final Gfx g, final int x, final int y, final int cols, final int rows) {
        g.spriteGrid(Ui.slotSprite(), x, y, cols, rows, 18);
    }

    /**
     * Light uses the vanilla slot sprite; dark and glass use KEI's own.
     */
    private static Identifier slotSprite() {
        return (Ui.theme == 0) ? Ui.SLOT : (Ui.theme == 2) ? Ui.SLOT_GLASS_SPRITE : Ui.SLOT_DARK_SPRITE;
    }

    /**
     * The 1-px bezel a slot sits in, drawn in the slot colors.
     */
    public static void sunken(final Gfx g, final int x, final int y, final int w, final int h) {
        // Dark on the top and left, light on the bottom and right. The two off-diagonal corners
        // take the fill color so the bevels meet cleanly.
        g.fill(x, y, x + w - 1, y + 1, Ui.SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, Ui.SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, Ui.SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, Ui.SLOT_LIGHT);
        g.fill(x + w - 1, y, x + w, y + 1, Ui.SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, Ui.SLOT_FILL);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, Ui.SLOT_FILL);
    }

    /** The convex counterpart: what stands out from the panel. */
    public static void raised(final Gfx g, final int x, final int y, final int w, final int h) {
        // Mirrors sunken(): light on the top-left, shadow on the bottom-right, over a body-colored
        // face.
        g.fill(x, y, x + w, y + h, Ui.BODY);
        g.fill(x, y, x + w - 1, y + 1, Ui.LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, Ui.LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, Ui.SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, Ui.SHADOW);
    }

    public static void button(
        final Gfx g,
        final int x,
        final int y,
        final int w,
        final int h,
        final boolean hovered,
        final boolean active
    ) {
        // Disabled takes precedence over hovered.
        g.sprite((!active) ? Ui.BUTTON_DISABLED : (hovered) ? Ui.BUTTON_HIGHLIGHTED : Ui.BUTTON, x, y, w, h);
    }

    /**
     * A button in its pressed state: the disabled button sprite, lightened
     * inside its border while hovered.
     */
    public static void pressed(final Gfx g, final int x, final int y, final int w, final int h, final boolean hovered) {
        g.sprite(Ui.BUTTON_DISABLED, x, y, w, h);
        if (hovered) {
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30FFFFFF);
        }
    }

    public static void separator(final Gfx g, final int x, final int y, final int w) {
        g.fill(x, y, x + w, y + 1, Ui.SHADOW);
        g.fill(x, y + 1, x + w, y + 2, Ui.LIGHT);
    }

    public static boolean inside(
        final double mx,
        final double my,
        final int x,
        final int y,
        final int w,
        final int h
    ) {
        // Half-open on the right and bottom, so a point on a shared edge belongs to only one of
        // two adjacent rectangles.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /**
     * A KEI icon sprite by name.
     */
    public static Identifier icon(final String name) {
        return Ids.kei("icon/" + name);
    }
}
