package io.github.garnonor.kei.v26_1_2.client.gfx;

import io.github.garnonor.kei.v26_1_2.Ids;

import net.minecraft.resources.Identifier;

/**
 * Sprites, theme colors and the frame drawing shared by the screens.
 */
public final class Ui {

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

    /* ── Furnace and brewing stand progress sprites ──────────────── */

    public static final Identifier BURN_PROGRESS = Ids.mc("container/furnace/burn_progress");

    public static final Identifier LIT_PROGRESS = Ids.mc("container/furnace/lit_progress");

    public static final Identifier BREW_PROGRESS = Ids.mc("container/brewing_stand/brew_progress");

    public static final Identifier BUBBLES = Ids.mc("container/brewing_stand/bubbles");

    /* ── HUD icons ─────────────────────────────────────────────────── */

    public static final Identifier HEART = Ids.mc("hud/heart/full");
    public static final Identifier FOOD = Ids.mc("hud/food_full");
    public static final Identifier ARMOR = Ids.mc("hud/armor_full");

    public static final Identifier ARROW = Ids.kei("arrow");

    public static final Identifier ARROW_SMALL = Ids.kei("arrow_small");

    private static final Identifier SLOT_DARK_SPRITE = Ids.kei("slot_dark");
    private static final Identifier SLOT_GLASS_SPRITE = Ids.kei("slot_glass");

    /* ── Palette ───────────────────────────────────────────────────
     *
     * The colors of the active theme, set by {@link #theme(int)} and read by
     * every paint method.
     */

    /** The frame's face. */
    public static int BODY;

    /** The frame's top and left edges, and highlights. */
    public static int LIGHT;

    /** The frame's bottom and right edges, and dividers. */
    public static int SHADOW;

    /** The frame's outer ring. */
    public static int OUTLINE;

    /** A sunken field's top and left edges. */
    public static int SLOT_DARK;

    /** A sunken field's face. */
    public static int SLOT_FILL;

    /** A sunken field's bottom and right edges. */
    public static int SLOT_LIGHT;

    /** Translucent white wash for hovers. */
    public static final int HOVER = 0x80ffffff;

    /** Body text. */
    public static int LABEL;

    /** Secondary text. */
    public static int LABEL_DIM;
    public static final int TEXT = 0xffffffff;
    public static final int TEXT_FIELD_TEXT = 0xffe0e0e0;

    /** Link text. */
    public static int LINK;
    public static int LINK_HOVER;

    /** Translucent red laid over missing entries. */
    public static final int MISSING = 0x66ff3030;

    /** Translucent green laid over marked entries. */
    public static final int MARKED = 0x5530c030;

    public static Identifier icon(String name) {
        return Ids.kei("icon/" + name);
    }

    /**
     * A tab above the frame: the vanilla advancement sprite in the classic
     * theme, drawn by hand in the others.
     */
    public static void tab(Gfx g, int position, boolean selected, int x, int y) {
        if (theme == 0) {
            g.sprite(tab(position, selected), x, y, 28, 32);
            return;
        }
        if (theme == 2) {
            // Open along the bottom; the selected tab sits two pixels higher.
            int r = x + 28;
            int b = y + 28;
            // An unselected tab starts two pixels lower.
            int top = selected ? y : y + 2;

            g.fill(x + 1, top, r - 1, top + 1, OUTLINE); // the ceiling
            g.fill(x, top + 1, x + 1, b, OUTLINE); // the left stroke, open below
            g.fill(r - 1, top + 1, r, b, OUTLINE); // and the right

            if (selected) {
                g.fill(x + 1, top + 1, r - 1, b + 1, BODY); // one pixel past the bottom
                g.fill(x + 1, top + 1, r - 1, top + 2, LIGHT); // lit along the ceiling
            } else {
                // Half-transparent when not selected.
                g.fill(x + 1, top + 1, r - 1, b, (BODY & 0x00ffffff) | 0x80000000);
            }
            return;
        }

        // Unselected tabs are two pixels shorter than the selected one.
        int h = selected ? 32 : 30;
        int r = x + 28;
        int b = y + h;
        int body = selected ? BODY : mixDarker(BODY); // inactive tabs are darker

        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x, y + 1, x + 1, b, OUTLINE);
        g.fill(r - 1, y + 1, r, b, OUTLINE);
        g.fill(x + 1, y + 1, r - 1, b, body);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
        g.fill(x + 1, y + 2, x + 2, b, LIGHT);
    }

    /** The color with its channels at three quarters, alpha kept. */
    private static int mixDarker(int argb) {
        // The unsigned shift stops a full alpha from sign-extending. For example, 0xffc6c6c6 gives
        // 198 * 3 / 4 = 148 per channel, so 0xff949494.
        int a = argb >>> 24;
        int r = ((argb >> 16) & 0xff) * 3 / 4;
        int green = ((argb >> 8) & 0xff) * 3 / 4;
        int blue = (argb & 0xff) * 3 / 4;
        return (a << 24) | (r << 16) | (green << 8) | blue;
    }

    /**
     * The vanilla advancement tab sprite for the left (0), right (2) or
     * middle position.
     */
    public static Identifier tab(int position, boolean selected) {
        // Any position other than 0 or 2 falls back to the middle sprite.
        String side = position == 0 ? "left" : position == 2 ? "right" : "middle";
        return Ids.mc("advancements/tab_above_" + side + (selected ? "_selected" : ""));
    }

    /** The theme currently being drawn: 0 classic, 1 dark, 2 glass; -1 before the first switch. */
    private static int theme = -1;

    static {
        // This must stay below the declaration of theme. Static initializers run in textual order,
        // so an earlier call would be overwritten by the -1.
        theme(2);
    }

    /** Which theme the palette is set to. */
    public static int theme() {
        return theme;
    }

    /**
     * @param value The theme the palette should be set to.
     */
    public static void theme(int value) {
        // Starting from -1 guarantees the first call fills the palette.
        if (value == theme) {
            return;
        }
        theme = value;
        // Any value other than 1 or 2 loads the classic colors but is stored as given. light() and
        // the sprite choices then treat only exactly 0 as classic.
        switch (value) {
            case 1 -> {
                BODY = 0xff313131;
                LIGHT = 0xff505050;
                SHADOW = 0xff1c1c1c;
                OUTLINE = 0xff000000;
                SLOT_DARK = 0xff141414;
                SLOT_FILL = 0xff242424;
                SLOT_LIGHT = 0xff4a4a4a;
                LABEL = 0xffe6e6e6;
                LABEL_DIM = 0xff9a9a9a;
                LINK = 0xff8fb4ff;
                LINK_HOVER = 0xffc2d6ff;
            }
            case 2 -> {
                // The glass colors carry partial alpha, so the world shows through the face and
                // edges.
                BODY = 0xb8101014;
                LIGHT = 0x40ffffff;
                SHADOW = 0x40000000;
                OUTLINE = 0x90000000;
                SLOT_DARK = 0x60000000;
                SLOT_FILL = 0x30ffffff;
                SLOT_LIGHT = 0x28ffffff;
                LABEL = 0xfff0f0f0;
                LABEL_DIM = 0xffa8a8a8;
                LINK = 0xff8fb4ff;
                LINK_HOVER = 0xffc2d6ff;
            }
            default -> {
                BODY = 0xffc6c6c6;
                LIGHT = 0xffffffff;
                SHADOW = 0xff555555;
                OUTLINE = 0xff000000;
                SLOT_DARK = 0xff373737;
                SLOT_FILL = 0xff8b8b8b;
                SLOT_LIGHT = 0xffffffff;
                LABEL = 0xff404040;
                LABEL_DIM = 0xff707070;
                LINK = 0xff3a5a9f;
                LINK_HOVER = 0xff1e3fbf;
            }
        }
    }

    /** Whether the active theme is the light classic one. */
    public static boolean light() {
        return theme == 0;
    }

    private Ui() {}

    /**
     * Our window frame.
     *
     * <p>Drawn from rectangles rather than any texture: a dark outline with a
     * lit inner edge on top and left and a shadow on bottom and right.
     */
    public static void window(Gfx g, int x, int y, int w, int h) {
        window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /**
     * A frame with gaps left in its top and left edges; only the glass theme
     * cuts them.
     *
     * <p>A gap whose end is not past its start leaves the edge whole.
     *
     * @param topX0    Left bound of the top gap, inclusive.
     * @param topX1    Right bound of the top gap, exclusive.
     * @param leftY0   Top bound of the left gap, inclusive.
     * @param leftY1   Bottom bound of the left gap, exclusive.
     */
    public static void window(
        Gfx g,
        int x,
        int y,
        int w,
        int h,
        int topX0,
        int topX1,
        int leftY0,
        int leftY1
    ) {
        // r and b are exclusive, one past the last pixel.
        int r = x + w;
        int b = y + h;

        if (theme == 2) {
            // The rim stops one pixel short at each end, leaving the four corner pixels empty.
            row(g, x + 1, r - 1, y, OUTLINE, topX0, topX1); // outer rim
            g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
            column(g, x, y + 1, b - 1, OUTLINE, leftY0, leftY1); // left edge
            g.fill(r - 1, y + 1, r, b - 1, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, BODY);
            row(g, x + 1, r - 1, y + 1, LIGHT, topX0, topX1); // lit top edge
            return;
        }
        // Classic and dark share a bevelled frame with cut corners.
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
        g.fill(x + 2, y + 1, r - 3, y + 2, LIGHT);
        g.fill(x + 1, y + 2, r - 3, y + 3, LIGHT);
        g.fill(x + 1, y + 3, x + 3, b - 3, LIGHT);
        g.fill(x + 3, y + 3, x + 4, y + 4, LIGHT);
        g.fill(r - 3, y + 3, r - 1, b - 2, SHADOW);
        g.fill(x + 3, b - 3, r - 3, b - 1, SHADOW);
        g.fill(r - 4, b - 4, r - 3, b - 3, SHADOW);
        // The two corners where the lit and shadowed edges meet take the face color as a step
        // between them.
        g.fill(r - 3, y + 2, r - 2, y + 3, BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, BODY);
        g.fill(r - 3, b - 2, r - 2, b - 1, SHADOW);
    }

    /** A horizontal line with a gap, degenerating to a solid one. */
    private static void row(Gfx g, int x0, int x1, int y, int color, int gap0, int gap1) {
        // An empty or reversed gap draws the whole line.
        if (gap1 <= gap0) {
            g.fill(x0, y, x1, y + 1, color);
            return;
        }
        // The clamps keep each piece within the line when the gap runs past either end.
        g.fill(x0, y, Math.min(x1, gap0), y + 1, color);
        g.fill(Math.max(x0, gap1), y, x1, y + 1, color);
    }

    private static void column(Gfx g, int x, int y0, int y1, int color, int gap0, int gap1) {
        if (gap1 <= gap0) {
            g.fill(x, y0, x + 1, y1, color);
            return;
        }
        g.fill(x, y0, x + 1, Math.min(y1, gap0), color);
        g.fill(x, Math.max(y0, gap1), x + 1, y1, color);
    }

    /**
     * A side panel whose right edge is left open, to join the frame it meets.
     */
    public static void wing(Gfx g, int x, int y, int w, int h) {
        int r = x + w;
        int b = y + h;

        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
        g.fill(x, y + 1, x + 1, b - 1, OUTLINE);
        // The face reaches r with no outline column, so the right side stays open.
        g.fill(x + 1, y + 1, r, b - 1, BODY);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
    }

    /** Whether the active theme is a translucent see-through panel. */
    public static boolean glass() {
        return theme == 2;
    }

    /** One of our fields set in. */
    public static void slot(Gfx g, int x, int y) {
        // The sprites are 18 by 18, one inventory slot.
        g.sprite(slotSprite(), x, y, 18, 18);
    }

    /** A contiguous block of fields. */
    public static void slots(Gfx g, int x, int y, int cols, int rows) {
        g.spriteGrid(slotSprite(), x, y, cols, rows, 18);
    }

    /** The slot sprite for this theme. */
    private static Identifier slotSprite() {
        // Any theme other than 0 or 2 uses the dark slot sprite.
        return theme == 0 ? SLOT : theme == 2 ? SLOT_GLASS_SPRITE : SLOT_DARK_SPRITE;
    }

    /** A sunken cell that isn't an inventory slot: the grid, a field, a swatch. */
    public static void sunken(Gfx g, int x, int y, int w, int h) {
        // The dark top and left edges stop one pixel short. The corners they leave get the fill
        // color below.
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SLOT_LIGHT);

        g.fill(x + w - 1, y, x + w, y + 1, SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, SLOT_FILL);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL);
    }

    /** A cell raised out of the frame's face. */
    public static void raised(Gfx g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BODY);
        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SHADOW);
    }

    /** A button in the game's own widget textures. */
    public static void button(Gfx g, int x, int y, int w, int h, boolean hovered, boolean active) {
        g.sprite(
            !active ? BUTTON_DISABLED : hovered ? BUTTON_HIGHLIGHTED : BUTTON,
            x, y, w, h
        );
    }

    /**
     * A pressed button: the disabled vanilla sprite, with a translucent white
     * wash while hovered.
     */
    public static void pressed(Gfx g, int x, int y, int w, int h, boolean hovered) {
        g.sprite(BUTTON_DISABLED, x, y, w, h);
        if (hovered) {
            // The wash is inset by one pixel, so the sprite's border stays visible.
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30ffffff);
        }
    }

    /** A hairline rule across the frame, with the catch-light below it. */
    public static void separator(Gfx g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, SHADOW);
        g.fill(x, y + 1, x + w, y + 2, LIGHT);
    }

    /** Whether the point lies inside a box of this size. */
    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Left and top are inclusive, right and bottom exclusive. For example, x = 10 and w = 18
        // cover 10 up to but not including 28.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
