package io.github.garnonor.kei.v26_2.client.gfx;

import static io.github.garnonor.kei.v26_2.Ids.kei;
import static io.github.garnonor.kei.v26_2.Ids.mc;

import net.minecraft.resources.Identifier;

/**
 * Sprites, colors and hand-drawn panels for the current theme.
 */
public final class Ui {

    public static final Identifier SLOT = mc("container/slot");
    public static final Identifier BUTTON = mc("widget/button");
    public static final Identifier BUTTON_HIGHLIGHTED = mc("widget/button_highlighted");
    public static final Identifier BUTTON_DISABLED = mc("widget/button_disabled");
    public static final Identifier TEXT_FIELD = mc("widget/text_field");
    public static final Identifier TEXT_FIELD_HIGHLIGHTED = mc("widget/text_field_highlighted");
    public static final Identifier SEARCH = mc("icon/search");
    public static final Identifier SCROLLER = mc("container/creative_inventory/scroller");
    public static final Identifier SCROLLER_DISABLED = mc("container/creative_inventory/scroller_disabled");

    public static final Identifier PAGE_FORWARD = mc("recipe_book/page_forward");
    public static final Identifier PAGE_FORWARD_HIGHLIGHTED = mc("recipe_book/page_forward_highlighted");
    public static final Identifier PAGE_BACKWARD = mc("recipe_book/page_backward");
    public static final Identifier PAGE_BACKWARD_HIGHLIGHTED = mc("recipe_book/page_backward_highlighted");

    public static final Identifier BURN_PROGRESS = mc("container/furnace/burn_progress");
    public static final Identifier LIT_PROGRESS = mc("container/furnace/lit_progress");
    public static final Identifier BREW_PROGRESS = mc("container/brewing_stand/brew_progress");
    public static final Identifier BUBBLES = mc("container/brewing_stand/bubbles");

    public static final Identifier HEART = mc("hud/heart/full");
    public static final Identifier FOOD = mc("hud/food_full");
    public static final Identifier ARMOR = mc("hud/armor_full");

    public static final Identifier ARROW = kei("arrow");
    public static final Identifier ARROW_SMALL = kei("arrow_small");
    private static final Identifier SLOT_DARK_SPRITE = kei("slot_dark");
    private static final Identifier SLOT_GLASS_SPRITE = kei("slot_glass");

    /** The panel's fill. */
    public static int BODY;
    /** The lit edges of a bevel. */
    public static int LIGHT;
    /** The shaded edges of a bevel. */
    public static int SHADOW;
    public static int OUTLINE;

    public static int SLOT_DARK;
    public static int SLOT_FILL;
    public static int SLOT_LIGHT;

    public static int LABEL;
    public static int LABEL_DIM;
    public static int LINK;
    public static int LINK_HOVER;

    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_FIELD_TEXT = 0xFFE0E0E0;

    public static final int HOVER = 0x80FFFFFF;
    public static final int MISSING = 0x66FF3030;
    public static final int MARKED = 0x5530C030;

    private Ui() {}

    /** A panel in the current theme's colors. */
    public static void window(Gfx g, int x, int y, int w, int h) {
        window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /**
     * A panel whose top edge leaves out {@code [topX0, topX1)} and whose left edge leaves out
     * {@code [leftY0, leftY1)}, so something attached there can join it. An empty range leaves the edge whole. Only
     * the glass theme leaves gaps.
     */
    public static void window(Gfx g, int x, int y, int w, int h, int topX0, int topX1, int leftY0, int leftY1) {
        // r and b are exclusive, like the second corner of every fill.
        int r = x + w;
        int b = y + h;
        if (theme == 2) {
            // A thin rim all around, the body inside it, and a lightened top edge.
            row(g, x + 1, r - 1, y, OUTLINE, topX0, topX1);
            g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
            column(g, x, y + 1, b - 1, OUTLINE, leftY0, leftY1);
            g.fill(r - 1, y + 1, r, b - 1, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, BODY);
            // Uses the same gap as the outline, so an attached piece breaks both rows.
            row(g, x + 1, r - 1, y + 1, LIGHT, topX0, topX1);
            return;
        }

        // A vanilla-style frame with rounded corners: the body, the outline, then the light and shadow bevels.
        g.fill(x + 3, y + 3, r - 3, b - 3, BODY);

        // The outline steps one pixel inward per row at each corner, giving a diagonal cut instead
        // of a square one.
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

        g.fill(x + 2, y + 1, r - 3, y + 2, LIGHT);
        g.fill(x + 1, y + 2, r - 3, y + 3, LIGHT);
        g.fill(x + 1, y + 3, x + 3, b - 3, LIGHT);
        g.fill(x + 3, y + 3, x + 4, y + 4, LIGHT);

        g.fill(r - 3, y + 3, r - 1, b - 2, SHADOW);
        g.fill(x + 3, b - 3, r - 3, b - 1, SHADOW);
        g.fill(r - 4, b - 4, r - 3, b - 3, SHADOW);

        // Where the light and shadow bevels meet, at the top-right and bottom-left, one pixel goes
        // back to the body color.
        g.fill(r - 3, y + 2, r - 2, y + 3, BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, BODY);

        g.fill(r - 3, b - 2, r - 2, b - 1, SHADOW);
    }

    /** A horizontal edge, with an interval on it left out. */
    private static void row(Gfx g, int x0, int x1, int y, int color, int gap0, int gap1) {
        // An empty or reversed range draws the whole edge.
        if (gap1 <= gap0) {
            g.fill(x0, y, x1, y + 1, color);
            return;
        }
        // The edge is drawn on both sides of the gap, each side clamped to the edge. For an edge
        // from 10 to 50 with a gap from 20 to 30, it fills 10–20 and 30–50.
        g.fill(x0, y, Math.min(x1, gap0), y + 1, color);
        g.fill(Math.max(x0, gap1), y, x1, y + 1, color);
    }

    /** A vertical edge, with an interval on it left out. */
    private static void column(Gfx g, int x, int y0, int y1, int color, int gap0, int gap1) {
        if (gap1 <= gap0) {
            g.fill(x, y0, x + 1, y1, color);
            return;
        }
        g.fill(x, y0, x + 1, Math.min(y1, gap0), color);
        g.fill(x, Math.max(y0, gap1), x + 1, y1, color);
    }

    /** A panel with no right edge, so it runs into whatever lies to its right. */
    public static void wing(Gfx g, int x, int y, int w, int h) {
        int r = x + w;
        int b = y + h;
        // Top, bottom and left outline only. The body and light row run on to r, where the
        // neighbor continues them.
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
        g.fill(x, y + 1, x + 1, b - 1, OUTLINE);
        g.fill(x + 1, y + 1, r, b - 1, BODY);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
    }

    public static boolean glass() {
        return theme == 2;
    }

    /** A single slot, in the theme's slot sprite. */
    public static void slot(Gfx g, int x, int y) {
        g.sprite(slotSprite(), x, y, 18, 18);
    }

    /** A grid of slots, in the theme's slot sprite. */
    public static void slots(Gfx g, int x, int y, int cols, int rows) {
        g.spriteGrid(slotSprite(), x, y, cols, rows, 18);
    }

    private static Identifier slotSprite() {
        // Theme 0 uses vanilla's slot, 2 the glass sprite, and any other value the dark one.
        return theme == 0 ? SLOT : theme == 2 ? SLOT_GLASS_SPRITE : SLOT_DARK_SPRITE;
    }

    /** A sunken well: dark top-left edges, light bottom-right edges. */
    public static void sunken(Gfx g, int x, int y, int w, int h) {
        // The dark top and left edges stop one pixel short. The two corners where dark meets light
        // get the fill color.
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SLOT_LIGHT);
        g.fill(x + w - 1, y, x + w, y + 1, SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, SLOT_FILL);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL);
    }

    /** A button drawn as held down, with a faint highlight when hovered. */
    public static void pressed(Gfx g, int x, int y, int w, int h, boolean hovered) {
        g.sprite(BUTTON_DISABLED, x, y, w, h);
        if (hovered) {
            // White at 0x30 alpha, about a fifth, over the inner area only, leaving the sprite's
            // border as it is.
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30FFFFFF);
        }
    }

    /** A small raised square. */
    public static void raised(Gfx g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BODY);
        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SHADOW);
    }

    public static void button(Gfx g, int x, int y, int w, int h, boolean hovered, boolean active) {
        g.sprite(!active ? BUTTON_DISABLED : hovered ? BUTTON_HIGHLIGHTED : BUTTON, x, y, w, h);
    }

    /** An etched line: a shadow row over a light one. */
    public static void separator(Gfx g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, SHADOW);
        g.fill(x, y + 1, x + w, y + 2, LIGHT);
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open: a point on the right or bottom edge is outside.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    public static Identifier icon(String name) {
        return kei("icon/" + name);
    }

    /**
     * A tab standing above a panel: vanilla's advancement tab sprite in theme 0, drawn by hand otherwise.
     */
    public static void tab(Gfx g, int position, boolean selected, int x, int y) {
        if (theme == 0) {
            g.sprite(tab(position, selected), x, y, 28, 32);
            return;
        }
        if (theme == 2) {
            int r = x + 28;
            int edge = y + 28;
            // An unselected tab starts two rows lower. Both end at y + 28, so the selected one is
            // the taller.
            int top = selected ? y : y + 2;
            g.fill(x + 1, top, r - 1, top + 1, OUTLINE);
            g.fill(x, top + 1, x + 1, edge, OUTLINE);
            g.fill(r - 1, top + 1, r, edge, OUTLINE);
            if (selected) {
                // One row taller, reaching over the panel's top edge, with the same lit top as the panel.
                g.fill(x + 1, top + 1, r - 1, edge + 1, BODY);
                g.fill(x + 1, top + 1, r - 1, top + 2, LIGHT);
            } else {
                // The body's color at half opacity.
                g.fill(x + 1, top + 1, r - 1, edge, (BODY & 0x00FFFFFF) | 0x80000000);
            }
            return;
        }
        // Outline on three sides, the body darkened when not selected, and lit top and left edges.
        int h = selected ? 32 : 30;
        int r = x + 28;
        int b = y + h;
        int body = selected ? BODY : mixDarker(BODY);
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x, y + 1, x + 1, b, OUTLINE);
        g.fill(r - 1, y + 1, r, b, OUTLINE);
        g.fill(x + 1, y + 1, r - 1, b, body);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
        g.fill(x + 1, y + 2, x + 2, b, LIGHT);
    }

    /** The same color at three quarters of its brightness, alpha kept. */
    private static int mixDarker(int argb) {
        // The unsigned shift keeps alpha in 0..255. Example: 0xFFC6C6C6 becomes 0xFF949494, since
        // 198 * 3 / 4 = 148.
        int a = argb >>> 24;
        int r = (argb >> 16 & 0xFF) * 3 / 4;
        int gr = (argb >> 8 & 0xFF) * 3 / 4;
        int bl = (argb & 0xFF) * 3 / 4;
        return a << 24 | r << 16 | gr << 8 | bl;
    }

    public static Identifier tab(int position, boolean selected) {
        // Position 0 is the left tab, 2 the right one, and any other value a middle one.
        String side = position == 0 ? "left" : position == 2 ? "right" : "middle";
        return mc("advancements/tab_above_" + side + (selected ? "_selected" : ""));
    }

    /**
     * Starts at -1 so the first theme(2) call is not skipped by the same-value check and the
     * colors actually load.
     */
    private static int theme = -1;

    static {
        // Glass is the starting theme. The color fields stay 0 until this has run.
        theme(2);
    }

    public static int theme() {
        return theme;
    }

    /** Switches the theme and loads its colors: 0 is vanilla-style, 1 dark, 2 glass. */
    public static void theme(int value) {
        // Choosing the current theme again changes nothing.
        if (value == theme) {
            return;
        }
        theme = value;
        switch (value) {
            case 1 -> {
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
                // Translucent colors, so the world shows through the panel and its slots.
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
            // Theme 0 and any unlisted value get the vanilla-style colors.
            default -> {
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

    /** Whether the light, vanilla-style theme is active. */
    public static boolean light() {
        return theme == 0;
    }
}
