package io.github.garnonor.kei.v1_21_10.client.gfx;

import io.github.garnonor.kei.v1_21_10.Ids;

import net.minecraft.resources.ResourceLocation;

/**
 * The sprites and theme colors the panel is drawn with: vanilla sprites plus a
 * few of KEI's own in {@code assets/kei}.
 */
public final class Ui {
    public static final ResourceLocation SLOT =
            Ids.mc("container/slot");
    public static final ResourceLocation BUTTON =
            Ids.mc("widget/button");
    public static final ResourceLocation BUTTON_HIGHLIGHTED =
            Ids.mc("widget/button_highlighted");
    public static final ResourceLocation BUTTON_DISABLED =
            Ids.mc("widget/button_disabled");
    public static final ResourceLocation TEXT_FIELD =
            Ids.mc("widget/text_field");
    public static final ResourceLocation TEXT_FIELD_HIGHLIGHTED =
            Ids.mc("widget/text_field_highlighted");
    public static final ResourceLocation SEARCH = Ids.mc("icon/search");
    public static final ResourceLocation SCROLLER =
            Ids.mc("container/creative_inventory/scroller");
    public static final ResourceLocation SCROLLER_DISABLED =
            Ids.mc("container/creative_inventory/scroller_disabled");
    public static final ResourceLocation PAGE_FORWARD =
            Ids.mc("recipe_book/page_forward");
    public static final ResourceLocation PAGE_FORWARD_HIGHLIGHTED =
            Ids.mc("recipe_book/page_forward_highlighted");
    public static final ResourceLocation PAGE_BACKWARD =
            Ids.mc("recipe_book/page_backward");
    public static final ResourceLocation PAGE_BACKWARD_HIGHLIGHTED =
            Ids.mc("recipe_book/page_backward_highlighted");
    public static final ResourceLocation BURN_PROGRESS =
            Ids.mc("container/furnace/burn_progress");
    public static final ResourceLocation LIT_PROGRESS =
            Ids.mc("container/furnace/lit_progress");
    public static final ResourceLocation BREW_PROGRESS =
            Ids.mc("container/brewing_stand/brew_progress");
    public static final ResourceLocation BUBBLES =
            Ids.mc("container/brewing_stand/bubbles");

    public static final ResourceLocation HEART =
            Ids.mc("hud/heart/full");
    public static final ResourceLocation FOOD =
            Ids.mc("hud/food_full");
    public static final ResourceLocation ARMOR =
            Ids.mc("hud/armor_full");

    public static final ResourceLocation ARROW = Ids.kei("arrow");
    public static final ResourceLocation ARROW_SMALL =
            Ids.kei("arrow_small");

    /** The icons of the views: {@code kei:icon/<name>}. */
    public static ResourceLocation icon(String name) {
        return Ids.kei("icon/" + name);
    }

    private static final ResourceLocation SLOT_DARK_SPRITE =
            Ids.kei("slot_dark");
    private static final ResourceLocation SLOT_GLASS_SPRITE =
            Ids.kei("slot_glass");

    /** The colors of the current theme, set by {@link #theme(int)}. */
    public static int BODY,
            LIGHT,
            SHADOW,
            OUTLINE,
            SLOT_DARK,
            SLOT_FILL,
            SLOT_LIGHT,
            LABEL,
            LABEL_DIM,
            LINK,
            LINK_HOVER;

    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_FIELD_TEXT = 0xFFE0E0E0;
    public static final int HOVER = 0x80FFFFFF;
    public static final int MISSING = 0x66FF3030;
    public static final int MARKED = 0x5530C030;

    /**
     * A category tab above the panel: {@code 0} the left one, {@code 1} the
     * middle, {@code 2} the right. Vanilla uses the sprite, the other themes
     * paint it.
     */
    public static void tab(Gfx g, int position, boolean selected, int x, int y) {
        // Vanilla draws the advancement tab sprite at 28×32.
        if (theme == 0) {
            g.sprite(tab(position, selected), x, y, 28, 32);
            return;
        }
        if (theme == 2) {
            // The glass tab is 28 wide with its sides down to y+28. An unselected tab starts 2
            // pixels lower.
            int r = x + 28, edge = y + 28;
            int top = selected ? y : y + 2;
            g.fill(x + 1, top, r - 1, top + 1, OUTLINE);
            g.fill(x, top + 1, x + 1, edge, OUTLINE);
            g.fill(r - 1, top + 1, r, edge, OUTLINE);
            if (selected) {
                // The selected body runs one row past the sides, over the window's top edge, so
                // the tab reads as joined to the panel.
                g.fill(x + 1, top + 1, r - 1, edge + 1, BODY);
                g.fill(x + 1, top + 1, r - 1, top + 2, LIGHT);
            } else {
                // Keeps RGB and sets alpha to 0x80, so 0xB8101014 becomes 0x80101014.
                g.fill(x + 1, top + 1, r - 1, edge, BODY & 0xFFFFFF | 0x80000000); // half transparent
            }
            return;
        }
        // Both heights start at y, so an unselected tab ends 2 pixels higher.
        int h = selected ? 32 : 30;
        int r = x + 28, b = y + h;
        // Unselected tabs are darkened, for example 0xFF313131 to 0xFF242424.
        int body = selected ? BODY : mixDarker(BODY);
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x, y + 1, x + 1, b, OUTLINE);
        g.fill(r - 1, y + 1, r, b, OUTLINE);
        g.fill(x + 1, y + 1, r - 1, b, body);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
        g.fill(x + 1, y + 2, x + 2, b, LIGHT);
    }

    /** The color with its RGB channels scaled to three quarters; alpha kept. */
    private static int mixDarker(int argb) {
        // An unsigned shift, so an alpha of 0x80 or more is not sign-extended.
        int a = argb >>> 24;
        int r = (argb >> 16 & 0xFF) * 3 / 4;
        int gr = (argb >> 8 & 0xFF) * 3 / 4;
        int bl = (argb & 0xFF) * 3 / 4;
        return a << 24 | r << 16 | gr << 8 | bl;
    }

    public static ResourceLocation tab(int pos, boolean sel) {
        // Any position other than 0 or 2 draws the middle tab.
        String part = pos == 0 ? "left" : pos == 2 ? "right" : "middle";
        return Ids.mc("advancements/tab_above_" + part + (sel ? "_selected" : ""));
    }

    /**
     * The chosen skin: {@code 0} vanilla, {@code 1} the dark, solid panel,
     * {@code 2} the glass.
     */
    private static int theme = -1;

    static {
        // Must stay after the declaration of theme. An initializer placed later would reset theme
        // to -1 after this call.
        theme(2);
    } // the glass by default

    public static int theme() {
        return theme;
    }

    /** Choose the skin and set its colors. The sprites are resolved when drawing, so a new skin shows from the next frame. */
    public static void theme(int value) {
        // The same value returns at once, so the colors are not reapplied.
        if (value == theme) return;
        theme = value;
        // Any value other than 1 or 2 gets the vanilla colors, but theme keeps the value given.
        // Only 0 draws the vanilla sprites, and other values take the dark slot sprite and painted
        // tabs.
        switch (value) {
            case 1 -> { // dark, solid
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
            case 2 -> { // glass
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
            default -> { // vanilla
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

    /** Whether the light vanilla theme is active. */
    public static boolean light() {
        return theme == 0;
    }

    private Ui() {}

    /** The window: a frame filled with the theme's body color. */
    public static void window(Gfx g, int x, int y, int w, int h) {
        // Zero gaps mean g1 <= g0, so all edges are drawn whole.
        window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /**
     * The window with a gap in the border: {@code [gx0,gx1)} of the upper edge
     * left open — the cut the category row's tabs sit through. The left's
     * {@code [gy0,gy1)} is open the same way. The gaps apply to the glass theme.
     */
    public static void window(Gfx g, int x, int y, int w, int h, int gx0, int gx1, int gy0, int gy1) {
        int r = x + w, b = y + h;
        // The gap arguments are only used by the glass branch. The other themes draw a closed
        // border.
        if (glass()) { // glass: a thin outline around a translucent body
            row(g, x + 1, r - 1, y, OUTLINE, gx0, gx1);
            g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
            column(g, x, y + 1, b - 1, OUTLINE, gy0, gy1);
            g.fill(r - 1, y + 1, r, b - 1, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, BODY);
            // The highlight row under the top outline shares the same gap, so the opening is two
            // pixels deep.
            row(g, x + 1, r - 1, y + 1, LIGHT, gx0, gx1);
            return;
        }
        // Single-pixel steps at each corner round the frame off by three pixels.
        g.fill(x + 3, y + 3, r - 3, b - 3, BODY);
        g.fill(x + 2, y, r - 3, y + 1, OUTLINE);
        g.fill(x + 1, y + 1, x + 2, y + 2, OUTLINE);
        g.fill(x, y + 2, x + 1, b - 3, OUTLINE);
        g.fill(x + 1, b - 3, x + 2, b - 2, OUTLINE);
        g.fill(x + 2, b - 2, x + 3, b - 1, OUTLINE);
        g.fill(x + 3, b - 1, r - 2, b, OUTLINE);
        g.fill(r - 2, b - 2, r - 1, b - 1, OUTLINE);
        g.fill(r - 1, y + 3, r, b - 2, OUTLINE);
        g.fill(r - 2, y + 2, r - 1, y + 3, OUTLINE);
        g.fill(r - 3, y + 1, r - 2, y + 2, OUTLINE);

        // Light
        g.fill(x + 2, y + 1, r - 3, y + 2, LIGHT);
        g.fill(x + 1, y + 2, r - 3, y + 3, LIGHT);
        g.fill(x + 1, y + 3, x + 3, b - 3, LIGHT);
        g.fill(x + 3, y + 3, x + 4, y + 4, LIGHT);

        // Shadow
        g.fill(r - 3, y + 3, r - 1, b - 2, SHADOW);
        g.fill(x + 3, b - 3, r - 3, b - 1, SHADOW);
        g.fill(r - 4, b - 4, r - 3, b - 3, SHADOW);
        // Body-colored pixels where light and shadow meet, at the upper-right and lower-left
        // corners.
        g.fill(r - 3, y + 2, r - 2, y + 3, BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, BODY);
        g.fill(r - 3, b - 2, r - 2, b - 1, SHADOW);
    }

    /** A horizontal line with the range {@code [g0,g1)} left open — or none. */
    private static void row(Gfx g, int x0, int x1, int y, int color, int g0, int g1) {
        // An empty or inverted range draws the whole line.
        if (g1 <= g0) g.fill(x0, y, x1, y + 1, color);
        else {
            // The gap is clipped to the line. For x0=10, x1=100, gap [30,60), this draws [10,30)
            // and [60,100).
            g.fill(x0, y, Math.min(x1, g0), y + 1, color);
            g.fill(Math.max(x0, g1), y, x1, y + 1, color);
        }
    }

    /** A vertical line with the range {@code [g0,g1)} left open — or none. */
    private static void column(Gfx g, int x, int y0, int y1, int color, int g0, int g1) {
        if (g1 <= g0) g.fill(x, y0, x + 1, y1, color);
        else {
            g.fill(x, y0, x + 1, Math.min(y1, g0), color);
            g.fill(x, Math.max(y0, g1), x + 1, y1, color);
        }
    }

    /**
     * The side wing of a category row: the same border as the block's upper one,
     * on THREE sides — the fourth opens into the block it hangs off.
     */
    public static void wing(Gfx g, int x, int y, int w, int h) {
        int r = x + w, b = y + h;
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
        g.fill(x, y + 1, x + 1, b - 1, OUTLINE);
        // The body reaches r while the outline stops at r-1, so the right side has no border and
        // opens into the block.
        g.fill(x + 1, y + 1, r, b - 1, BODY);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
    }

    public static boolean glass() {
        return theme == 2;
    }

    public static void slot(Gfx g, int x, int y) {
        g.sprite(slotSprite(), x, y, 18, 18);
    }

    public static void slots(Gfx g, int x, int y, int cols, int rows) {
        g.spriteGrid(slotSprite(), x, y, cols, rows, 18);
    }

    private static ResourceLocation slotSprite() {
        // Theme 1 and any unknown value use the dark slot sprite.
        return theme == 0 ? SLOT : theme == 2 ? SLOT_GLASS_SPRITE : SLOT_DARK_SPRITE;
    }

    /** An inset field: dark upper-left edges, light lower-right edges. */
    public static void sunken(Gfx g, int x, int y, int w, int h) {
        // The top edge stops one short, and the two off-diagonal corners take the fill color,
        // which keeps the bevel edges from overlapping.
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SLOT_LIGHT);
        g.fill(x + w - 1, y, x + w, y + 1, SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, SLOT_FILL);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL);
    }

    public static void raised(Gfx g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BODY);
        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SHADOW);
    }

    /** A vanilla button sprite for the given state. */
    public static void button(Gfx g, int x, int y, int w, int h, boolean hot, boolean on) {
        g.sprite(!on ? BUTTON_DISABLED : hot ? BUTTON_HIGHLIGHTED : BUTTON, x, y, w, h);
    }

    /**
     * A button stuck down: drawn with the disabled sprite, and lightened by hand
     * when hovered.
     */
    public static void pressed(Gfx g, int x, int y, int w, int h, boolean hot) {
        g.sprite(BUTTON_DISABLED, x, y, w, h);
        // Lightens only the interior and leaves the sprite's one-pixel border.
        if (hot) g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30FFFFFF);
    }

    /** A ruler: shadow at the top, light below it — it reads as chiseled into the wall. */
    public static void separator(Gfx g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, SHADOW);
        g.fill(x, y + 1, x + w, y + 2, LIGHT);
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open on the right and bottom, matching the exclusive end of fill().
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
