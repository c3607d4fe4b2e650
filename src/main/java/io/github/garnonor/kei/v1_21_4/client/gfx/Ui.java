package io.github.garnonor.kei.v1_21_4.client.gfx;

import io.github.garnonor.kei.v1_21_4.Ids;

import net.minecraft.resources.ResourceLocation;

/**
 * Reusable drawing pieces: a stamped window, vanilla sprites (buttons, slots,
 * tabs) and a palette that follows the active style.
 *
 * <p>Three palettes share one code path: the stock survival-inventory light
 * chrome, a flat dark one and a translucent glass one.
 */
public final class Ui {
    // vanilla sprites
    public static final ResourceLocation SLOT = Ids.mc("container/slot");
    public static final ResourceLocation BUTTON = Ids.mc("widget/button");
    public static final ResourceLocation BUTTON_HIGHLIGHTED = Ids.mc("widget/button_highlighted");
    public static final ResourceLocation BUTTON_DISABLED = Ids.mc("widget/button_disabled");
    public static final ResourceLocation TEXT_FIELD = Ids.mc("widget/text_field");
    public static final ResourceLocation TEXT_FIELD_HIGHLIGHTED = Ids.mc("widget/text_field_highlighted");
    public static final ResourceLocation SEARCH = Ids.mc("icon/search");
    public static final ResourceLocation SCROLLER = Ids.mc("container/creative_inventory/scroller");
    public static final ResourceLocation SCROLLER_DISABLED = Ids.mc("container/creative_inventory/scroller_disabled");
    public static final ResourceLocation PAGE_FORWARD = Ids.mc("recipe_book/page_forward");
    public static final ResourceLocation PAGE_FORWARD_HIGHLIGHTED = Ids.mc("recipe_book/page_forward_highlighted");
    public static final ResourceLocation PAGE_BACKWARD = Ids.mc("recipe_book/page_backward");
    public static final ResourceLocation PAGE_BACKWARD_HIGHLIGHTED = Ids.mc("recipe_book/page_backward_highlighted");

    // furnace and brewing stand progress sprites
    public static final ResourceLocation BURN_PROGRESS = Ids.mc("container/furnace/burn_progress");
    public static final ResourceLocation LIT_PROGRESS = Ids.mc("container/furnace/lit_progress");
    public static final ResourceLocation BREW_PROGRESS = Ids.mc("container/brewing_stand/brew_progress");
    public static final ResourceLocation BUBBLES = Ids.mc("container/brewing_stand/bubbles");

    // HUD stat icons
    public static final ResourceLocation HEART = Ids.mc("hud/heart/full");
    public static final ResourceLocation FOOD = Ids.mc("hud/food_full");
    public static final ResourceLocation ARMOR = Ids.mc("hud/armor_full");

    // KEI's own sprites
    public static final ResourceLocation ARROW = Ids.kei("arrow");
    public static final ResourceLocation ARROW_SMALL = Ids.kei("arrow_small");
    private static final ResourceLocation SLOT_DARK_SPRITE = Ids.kei("slot_dark");
    private static final ResourceLocation SLOT_GLASS_SPRITE = Ids.kei("slot_glass");

    // palette, one mutable set so every call site follows the active style
    public static int BODY, LIGHT, SHADOW, OUTLINE;
    public static int SLOT_DARK, SLOT_FILL, SLOT_LIGHT;
    public static int LABEL, LABEL_DIM;
    public static int LINK, LINK_HOVER;

    /** Palette indices. */
    private static final int LIGHT_STYLE = 0;
    private static final int MODERN_STYLE = 1;
    private static final int GLASS_STYLE = 2;
    /**
     * These fixed colours stay the same under every style.
     */
    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_FIELD_TEXT = 0xFFE0E0E0;
    public static final int HOVER = 0x80FFFFFF;
    /** Outline for a requirement that is not known to be in the inventory. */
    public static final int MISSING = 0x66FF3030;
    /** Tint over a marked slot. */
    public static final int MARKED = 0x5530C030;

    /** A KEI icon sprite by name. */
    public static ResourceLocation icon(String name) {
        return Ids.kei("icon/" + name);
    }

    /**
     * A tab above a window: the vanilla advancement sprite for the light style,
     * drawn by hand for the others.
     */
    public static void tab(Gfx g, int position, boolean selected, int x, int y) {
        if (theme == LIGHT_STYLE) {
            g.sprite(tab(position, selected), x, y, 28, 32);
            return;
        }
        if (theme == GLASS_STYLE) {
            int r = x + 28;
            int edge = y + 28;
            // an unselected tab sits two pixels lower
            int top = selected ? y : y + 2;
            g.fill(x + 1, top, r - 1, top + 1, OUTLINE);
            g.fill(x, top + 1, x + 1, edge, OUTLINE);
            g.fill(r - 1, top + 1, r, edge, OUTLINE);
            if (selected) {
                // The selected body runs one row past the side lines, down to and including row
                // edge.
                g.fill(x + 1, top + 1, r - 1, edge + 1, BODY);
                g.fill(x + 1, top + 1, r - 1, top + 2, LIGHT);
            } else {
                // body colour at half alpha
                g.fill(x + 1, top + 1, r - 1, edge, BODY & 0xffffff | 0x80000000);
            }
            return;
        }
        // Selected tabs keep the 28 × 32 size of the light-style sprite. Unselected ones are two
        // pixels shorter at the bottom and three quarters as bright.
        int h = selected ? 32 : 30;
        int r = x + 28;
        int b = y + h;
        int body = selected ? BODY : mixDarker(BODY);
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x, y + 1, x + 1, b, OUTLINE);
        g.fill(r - 1, y + 1, r, b, OUTLINE);
        g.fill(x + 1, y + 1, r - 1, b, body);
        // Drawn after the body so the lit top and left lines overwrite it.
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
        g.fill(x + 1, y + 2, x + 2, b, LIGHT);
    }

    /** Scales each colour channel to three quarters, keeping alpha. */
    private static int mixDarker(int argb) {
        int a = argb >>> 24;
        // `>>` binds tighter than `&`, so each channel is shifted down and then masked. Modern
        // BODY 0xFF313131 gives 0x31 = 49, and 49 * 3 / 4 = 36 = 0x24, so the result is
        // 0xFF242424. Integer division rounds down.
        int r = (argb >> 16 & 0xff) * 3 / 4;
        int gr = (argb >> 8 & 0xff) * 3 / 4;
        int bl = (argb & 0xff) * 3 / 4;
        return a << 24 | r << 16 | gr << 8 | bl;
    }

    /** The vanilla advancement tab sprite: position 0 is left, 2 is right, anything else middle. */
    public static ResourceLocation tab(int position, boolean selected) {
        String side = position == 0 ? "left" : position == 2 ? "right" : "middle";
        return Ids.mc("advancements/tab_above_" + side + (selected ? "_selected" : ""));
    }

    /**
     * Starts at -1, which matches no style, so the first theme call is never skipped by the
     * no-change check and always fills the palette.
     */
    private static int theme = -1;

    static {
        // This block must stay below the theme field. Static initializers run in text order, so a
        // later `theme = -1` would undo this call and leave theme() reporting -1 over a glass
        // palette.
        theme(GLASS_STYLE);
    }

    /** The palette in use. */
    public static int theme() {
        return theme;
    }

    /**
     * Selects the palette; a no-op unless the style actually changed.
     */
    public static void theme(int value) {
        if (value == theme) {
            return;
        }
        theme = value;
        // Any value other than 1 or 2, LIGHT_STYLE included, loads the stock palette, while the
        // value itself is stored as given.
        switch (value) {
            case MODERN_STYLE -> {
                // flat dark palette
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
            case GLASS_STYLE -> {
                // translucent body, so the game shows through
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
                // the stock survival-inventory palette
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
        return theme == LIGHT_STYLE;
    }

    private Ui() {}

    /**
     * A framed panel: fill under a ring that steps around the corners, a
     * bright edge and a shadow edge.
     */
    public static void window(Gfx g, int x, int y, int w, int h) {
        // Zero gaps are empty ranges, so row and column draw the ring whole.
        window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /**
     * The same window with its top ring broken over {@code [topX0, topX1)} and
     * its left ring over {@code [leftY0, leftY1)}, leaving the pieces beside a
     * tab bare. Only the glass style breaks the ring.
     */
    public static void window(Gfx g, int x, int y, int w, int h,
            int topX0, int topX1, int leftY0, int leftY1) {
        int r = x + w;
        int b = y + h;
        if (theme == GLASS_STYLE) {
            // flat outline, no chamfered corners, a single lit line at the top
            row(g, x + 1, r - 1, y, OUTLINE, topX0, topX1);
            // Like the top run, each side stops one pixel short of the corners, leaving the four
            // corner pixels unpainted.
            g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
            column(g, x, y + 1, b - 1, OUTLINE, leftY0, leftY1);
            g.fill(r - 1, y + 1, r, b - 1, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, BODY);
            // Comes after the body fill so the lit line overwrites its top row, and it is broken
            // over the same top gap.
            row(g, x + 1, r - 1, y + 1, LIGHT, topX0, topX1);
            return;
        }
        // The body goes first, because the single corner pixels at (x + 3, y + 3) and (r - 4, b -
        // 4) are painted over it further down.
        g.fill(x + 3, y + 3, r - 3, b - 3, BODY);

        // outline
        g.fill(x + 2, y, r - 3, y + 1, OUTLINE); //                      top
        g.fill(x + 1, y + 1, x + 2, y + 2, OUTLINE); //                  top-left
        g.fill(x, y + 2, x + 1, b - 3, OUTLINE); //                      left
        g.fill(x + 1, b - 3, x + 2, b - 2, OUTLINE);
        g.fill(x + 2, b - 2, x + 3, b - 1, OUTLINE);
        g.fill(x + 3, b - 1, r - 2, b, OUTLINE); //                      bottom
        g.fill(r - 2, b - 2, r - 1, b - 1, OUTLINE);
        g.fill(r - 1, y + 3, r, b - 2, OUTLINE); //                      right
        g.fill(r - 2, y + 2, r - 1, y + 3, OUTLINE);
        g.fill(r - 3, y + 1, r - 2, y + 2, OUTLINE);

        // bright edge: top and left
        g.fill(x + 2, y + 1, r - 3, y + 2, LIGHT);
        g.fill(x + 1, y + 2, r - 3, y + 3, LIGHT);
        g.fill(x + 1, y + 3, x + 3, b - 3, LIGHT);
        g.fill(x + 3, y + 3, x + 4, y + 4, LIGHT);

        // shadow edge: right and bottom
        g.fill(r - 3, y + 3, r - 1, b - 2, SHADOW);
        g.fill(x + 3, b - 3, r - 3, b - 1, SHADOW);
        g.fill(r - 4, b - 4, r - 3, b - 3, SHADOW);

        // the last notches turn back into the body
        g.fill(r - 3, y + 2, r - 2, y + 3, BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, BODY);
        g.fill(r - 3, b - 2, r - 2, b - 1, SHADOW);
    }

    /** Horizontal run broken over {@code [gap0, gap1)}; an empty gap draws whole. */
    private static void row(Gfx g, int x0, int x1, int y, int color, int gap0, int gap1) {
        // gap0 and gap1 are absolute coordinates, not offsets from x0. The min and max keep each
        // piece from running past the run's ends.
        if (gap1 <= gap0) {
            g.fill(x0, y, x1, y + 1, color);
            return;
        }
        g.fill(x0, y, Math.min(x1, gap0), y + 1, color);
        g.fill(Math.max(x0, gap1), y, x1, y + 1, color);
    }

    /** Vertical run broken over {@code [gap0, gap1)}; an empty gap draws whole. */
    private static void column(Gfx g, int x, int y0, int y1, int color, int gap0, int gap1) {
        if (gap1 <= gap0) {
            g.fill(x, y0, x + 1, y1, color);
            return;
        }
        g.fill(x, y0, x + 1, Math.min(y1, gap0), color);
        g.fill(x, Math.max(y0, gap1), x + 1, y1, color);
    }

    /** A filled side panel, outlined on all but its right edge. */
    public static void wing(Gfx g, int x, int y, int w, int h) {
        int r = x + w;
        int b = y + h;
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
        g.fill(x, y + 1, x + 1, b - 1, OUTLINE);
        // The body runs all the way to r while the outlines stop at r - 1, so the right side has
        // no edge line.
        g.fill(x + 1, y + 1, r, b - 1, BODY);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
    }

    public static boolean glass() {
        return theme == GLASS_STYLE;
    }

    /**
     * A slot cell whose tones follow the active style: the vanilla frame for
     * the light style, the dark cell for Modern, the glass cell for Glass.
     */
    public static void slot(Gfx g, int x, int y) {
        g.sprite(slotSprite(), x, y, 18, 18);
    }

    /** A {@code cols} × {@code rows} grid of {@linkplain #slot slot} cells at once. */
    public static void slots(Gfx g, int x, int y, int cols, int rows) {
        // The step is 18, the cell size, so neighbouring cells neither gap nor overlap.
        g.spriteGrid(slotSprite(), x, y, cols, rows, 18);
    }

    /** The cell texture for the active style. */
    private static ResourceLocation slotSprite() {
        return theme == LIGHT_STYLE ? SLOT : theme == GLASS_STYLE ? SLOT_GLASS_SPRITE : SLOT_DARK_SPRITE;
    }

    /** A sunken cell, drawn from filled rectangles rather than a sprite. */
    public static void sunken(Gfx g, int x, int y, int w, int h) {
        // The dark top and left lines stop one pixel short, and the lit bottom and right lines
        // start one pixel in. That leaves the top-right and bottom-left corners for SLOT_FILL. An
        // 18 × 18 cell gets a 16 × 16 inside.
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SLOT_LIGHT);
        // corners, then the inside
        g.fill(x + w - 1, y, x + w, y + 1, SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, SLOT_FILL);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL);
    }

    /** A raised button: fill with a bright top edge and a shadow bottom edge. */
    public static void raised(Gfx g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BODY);
        // The body underneath fills the two corners the edges leave out, top-right and
        // bottom-left.
        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SHADOW);
    }

    /** A vanilla button sprite: disabled, highlighted or plain. */
    public static void button(Gfx g, int x, int y, int w, int h, boolean hovered, boolean active) {
        g.sprite(!active ? BUTTON_DISABLED : hovered ? BUTTON_HIGHLIGHTED : BUTTON, x, y, w, h);
    }

    /**
     * The button as it sits while held: the disabled sprite, with a faint
     * white tint inside when hovered.
     */
    public static void pressed(Gfx g, int x, int y, int w, int h, boolean hovered) {
        g.sprite(BUTTON_DISABLED, x, y, w, h);
        if (hovered) {
            // Inset one pixel so the tint leaves the sprite's border untouched.
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30FFFFFF);
        }
    }

    /** A shadow line over a lit line, the recessed edge between two regions. */
    public static void separator(Gfx g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, SHADOW);
        g.fill(x, y + 1, x + w, y + 2, LIGHT);
    }

    /** The half-open hover rectangle used for hit tests. */
    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open, so a point exactly at x + w or y + h is outside, and two rectangles sharing
        // an edge never both report a hit. Fractional mouse positions compare as they are.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

}
