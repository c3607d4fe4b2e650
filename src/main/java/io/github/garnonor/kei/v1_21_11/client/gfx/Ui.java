package io.github.garnonor.kei.v1_21_11.client.gfx;

import io.github.garnonor.kei.v1_21_11.Ids;

import net.minecraft.resources.Identifier;

/**
 * Sprites and colours the panel is drawn with, per theme.
 */
public final class Ui {

    /**
     * Vanilla sprites. Buttons use them in every theme.
     */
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

    /**
     * Example: icon("close") names Ids.kei("icon/close").
     */
    public static Identifier icon(String name) {
        return Ids.kei("icon/" + name);
    }

    /**
     * Draws one top tab.
     *
     * <p>The vanilla theme uses the advancement tab sprite at its 28x32
     * size. Glass traces a translucent tab by hand, and the editable theme
     * traces the tab shape in its own colours.
     */
    public static void tab(Gfx g, int position, boolean selected, int x, int y) {
        // Glass: a tab 28 wide with square corners and no bevel below the top line.
        if (theme == 2) {
            int r = x + 28;
            int edge = y + 28;
            // Unselected tabs sit two pixels lower.
            int top = selected ? y : y + 2;
            g.fill(x + 1, top, r - 1, top + 1, OUTLINE);
            g.fill(x, top + 1, x + 1, edge, OUTLINE);
            g.fill(r - 1, top + 1, r, edge, OUTLINE);
            // A selected tab's body reaches one row further, to y + 29. Unselected, & binds before
            // |, so BODY's alpha is replaced by 0x80: glass 0xb8101014 becomes 0x80101014.
            if (selected) {
                g.fill(x + 1, top + 1, r - 1, edge + 1, BODY);
                g.fill(x + 1, top + 1, r - 1, top + 2, LIGHT);
            } else {
                // Half-transparent body.
                g.fill(x + 1, top + 1, r - 1, edge, BODY & 0xffffff | 0x80000000);
            }
            return;
        }

        if (theme == 0) {
            // The sprite is drawn at its 28x32 size; position picks the left, middle or right
            // variant.
            g.sprite(tab(position, selected), x, y, 28, 32);
            return;
        }

        // Editable renders the vanilla tab shape itself, from editable
        // colours rather than a sprite.
        int h = selected ? 32 : 30;
        int r = x + 28;
        // Unselected tabs are two rows shorter, ending at y + 30. Unlike glass, their top stays at
        // y.
        int b = y + h;
        // Unselected tabs are drawn darker.
        int body = selected ? BODY : mixDarker(BODY);

        // Outline with the top corners left open, then the body, then a light top and left bevel.
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x, y + 1, x + 1, b, OUTLINE);
        g.fill(r - 1, y + 1, r, b, OUTLINE);
        g.fill(x + 1, y + 1, r - 1, b, body);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
        g.fill(x + 1, y + 2, x + 2, b, LIGHT);
    }

    /**
     * Darkens an ARGB body colour for an unselected tab.
     *
     * @param argb a colour with alpha
     * @return it at three quarters of its brightness, alpha kept
     */
    private static int mixDarker(int argb) {
        // The unsigned shift gives alpha as 0 to 255. Example: 0xff313131 has 0x31 = 49 per
        // channel, 49 * 3 / 4 = 36 = 0x24, giving 0xff242424.
        int alpha = argb >>> 24;
        int red = ((argb >> 16) & 0xff) * 3 / 4;
        int green = ((argb >> 8) & 0xff) * 3 / 4;
        int blue = (argb & 0xff) * 3 / 4;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static Identifier tab(int position, boolean selected) {
        // 0 is left, 2 is right, and every other value, 1 included, is middle.
        String side = position == 0 ? "left" : position == 2 ? "right" : "middle";
        // Example: tab(2, true) names advancements/tab_above_right_selected.
        return Ids.mc("advancements/tab_above_" + side + (selected ? "_selected" : ""));
    }

    // --- Theme ----------------------------------------------------------

    /**
     * The active theme: 0 vanilla, 1 editable, 2 glass. Starts at -1 so the
     * first call to {@link #theme(int)} always sets the colours.
     */
    private static int theme = -1;

    /** Panel body fill. */
    public static int BODY;
    /** Light bevel edge. */
    public static int LIGHT;
    /** Shadow bevel edge. */
    public static int SHADOW;
    /** Outline around the window. */
    public static int OUTLINE;

    /** Sunken slot: dark edge (top-left). */
    public static int SLOT_DARK;
    /** Sunken slot: the fill. */
    public static int SLOT_FILL;
    /** Sunken slot: lit edge (bottom-right). */
    public static int SLOT_LIGHT;

    /** Primary text. */
    public static int LABEL;
    /** Secondary text. */
    public static int LABEL_DIM;

    /** Link text. */
    public static int LINK;
    /** Link hover. */
    public static int LINK_HOVER;

    /**
     * Fixed across themes, unlike the colours above.
     */
    public static final int TEXT = 0xffffffff;
    public static final int TEXT_FIELD_TEXT = 0xffe0e0e0;

    /**
     * Translucent overlays, with alpha 0x80, 0x66 and 0x55.
     */
    public static final int HOVER = 0x80ffffff;
    public static final int MISSING = 0x66ff3030;
    public static final int MARKED = 0x5530c030;

    static {
        // Static initialisers run in text order. Theme's -1 initialiser must stay above this
        // block, or it would run afterwards and reset theme while the glass colours stay. The slot
        // sprite constants at the end are still null here, so theme(int) must not read them.
        theme(2);
    }

    /** @return the active theme id */
    public static int theme() {
        return theme;
    }

    /** @param value theme id: 0 vanilla, 1 editable, 2 glass */
    public static void theme(int value) {
        // Colours are only written on a change of theme.
        if (value == theme) {
            return;
        }
        theme = value;

        switch (value) {
            // Any other id gets the vanilla colours while theme keeps that id. light() is then
            // false, and tab() and the slot sprite take the editable paths.
            default:
            case 0:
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
                break;
            case 1:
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
                break;
            case 2:
                // Glass colours carry alpha below 0xff, so the body and edges let the background
                // through.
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
                break;
        }
    }

    /**
     * Whether the active theme is the light vanilla one, for text that has
     * to stay dark rather than the panel's usual light-on-dark.
     *
     * @return {@code true} in the vanilla theme
     */
    public static boolean light() {
        return theme == 0;
    }

    private Ui() {
    }

    /**
     * Draws the window frame.
     */
    public static void window(Gfx g, int x, int y, int w, int h) {
        // All-zero gaps are empty ranges, so every edge stays closed.
        window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /**
     * Draws the window frame.
     *
     * <p>On glass, the top edge is left open from {@code topX0} to
     * {@code topX1} and the left edge from {@code leftY0} to {@code leftY1};
     * an empty range leaves the edge closed.
     */
    public static void window(Gfx g, int x, int y, int w, int h, int topX0, int topX1, int leftY0, int leftY1) {
        int r = x + w;
        int b = y + h;

        // Glass: a plain square frame with a light line under the top and no shadow.
        if (theme == 2) {
            row(g, x + 1, r - 1, y, OUTLINE, topX0, topX1);
            g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
            column(g, x, y + 1, b - 1, OUTLINE, leftY0, leftY1);
            g.fill(r - 1, y + 1, r, b - 1, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, BODY);
            // The light line leaves the same top gap open as the outline.
            row(g, x + 1, r - 1, y + 1, LIGHT, topX0, topX1);
            return;
        }

        // Body.
        g.fill(x + 3, y + 3, r - 3, b - 3, BODY);
        // Outline, with cut corners.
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
        // Light top and left.
        g.fill(x + 2, y + 1, r - 3, y + 2, LIGHT);
        g.fill(x + 1, y + 2, r - 3, y + 3, LIGHT);
        g.fill(x + 1, y + 3, x + 3, b - 3, LIGHT);
        g.fill(x + 3, y + 3, x + 4, y + 4, LIGHT);
        // Shadow bottom and right.
        g.fill(r - 3, y + 3, r - 1, b - 2, SHADOW);
        g.fill(x + 3, b - 3, r - 3, b - 1, SHADOW);
        g.fill(r - 4, b - 4, r - 3, b - 3, SHADOW);
        // One pixel gets the body colour where light and shadow meet at the top-right and
        // bottom-left corners.
        g.fill(r - 3, y + 2, r - 2, y + 3, BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, BODY);
        g.fill(r - 3, b - 2, r - 2, b - 1, SHADOW);
    }

    /**
     * Draws a one-pixel horizontal line, leaving out {@code gap0} to
     * {@code gap1} when that range is not empty.
     */
    private static void row(Gfx g, int x0, int x1, int y, int color, int gap0, int gap1) {
        // gap1 <= gap0 counts as no gap. Example: x0 = 1, x1 = 100 and a gap from 10 to 40 fill 1
        // to 10 and 40 to 100.
        if (gap1 <= gap0) {
            g.fill(x0, y, x1, y + 1, color);
            return;
        }
        g.fill(x0, y, Math.min(x1, gap0), y + 1, color);
        g.fill(Math.max(x0, gap1), y, x1, y + 1, color);
    }

    /**
     * Draws a one-pixel vertical line, leaving out {@code gap0} to
     * {@code gap1} when that range is not empty.
     */
    private static void column(Gfx g, int x, int y0, int y1, int color, int gap0, int gap1) {
        if (gap1 <= gap0) {
            g.fill(x, y0, x + 1, y1, color);
            return;
        }
        g.fill(x, y0, x + 1, Math.min(y1, gap0), color);
        g.fill(x, Math.max(y0, gap1), x + 1, y1, color);
    }

    /**
     * Draws a flat side wing: outlined on the top, bottom and left, open on
     * the right, with a light line along the top and no other bevel.
     */
    public static void wing(Gfx g, int x, int y, int w, int h) {
        int r = x + w;
        int b = y + h;

        // The outline stops one pixel short of r while the body runs to r, leaving the right side
        // open.
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
        g.fill(x, y + 1, x + 1, b - 1, OUTLINE);
        g.fill(x + 1, y + 1, r, b - 1, BODY);
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
    }

    /**
     * Whether the active theme is glass.
     *
     * @return {@code true} on glass
     */
    public static boolean glass() {
        return theme == 2;
    }

    public static void slot(Gfx g, int x, int y) {
        g.sprite(slotSprite(), x, y, 18, 18);
    }

    /** The slot sprite for the active theme. */
    private static Identifier slotSprite() {
        // 0 gives the vanilla slot, 2 the glass one, and any other id the dark one.
        return theme == 0 ? SLOT : theme == 2 ? SLOT_GLASS_SPRITE : SLOT_DARK_SPRITE;
    }

    /**
     * Draws a block of slots, sized in slots.
     */
    public static void slots(Gfx g, int x, int y, int columns, int rows) {
        // Cells are 18 pixels, one slot each, matching slot().
        g.spriteGrid(slotSprite(), x, y, columns, rows, 18);
    }

    /**
     * Draws a sunken area: a slot, a well, anything that is set into the
     * panel rather than raised out of it.
     */
    public static void sunken(Gfx g, int x, int y, int w, int h) {
        // Dark and light are swapped against a raised surface.
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, SLOT_DARK);

        g.fill(x + 1, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SLOT_LIGHT);

        // The top-right and bottom-left corner pixels take the fill colour, between the dark and
        // light edges.
        g.fill(x + w - 1, y, x + w, y + 1, SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, SLOT_FILL);

        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL);
    }

    /**
     * Draws a raised area, the same light and shadow as a button's face.
     */
    public static void raised(Gfx g, int x, int y, int w, int h) {
        // Body first; the edges are drawn over it.
        g.fill(x, y, x + w, y + h, BODY);

        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, LIGHT);

        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SHADOW);
    }

    public static void button(Gfx g, int x, int y, int w, int h, boolean hovered, boolean active) {
        // Inactive wins over hover.
        Identifier sprite = !active ? BUTTON_DISABLED : hovered ? BUTTON_HIGHLIGHTED : BUTTON;
        g.sprite(sprite, x, y, w, h);
    }

    /**
     * A button that has stayed down, for controls that show an on state.
     *
     * <p>It uses the disabled face and lightens it on hover so it still
     * reads as a control.
     */
    public static void pressed(Gfx g, int x, int y, int w, int h, boolean hovered) {
        g.sprite(BUTTON_DISABLED, x, y, w, h);
        if (hovered) {
            // A translucent white wash inside the one-pixel border.
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30ffffff);
        }
    }

    /**
     * A divider: a shadow line over a lighter one.
     */
    public static void separator(Gfx g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, SHADOW);
        g.fill(x, y + 1, x + w, y + 2, LIGHT);
    }

    /**
     * Whether a point is over a rectangle.
     */
    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open: a point at x + w or y + h is outside.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /** The slot sprite for the editable theme. */
    private static final Identifier SLOT_DARK_SPRITE = Ids.kei("slot_dark");

    /** The slot sprite for the glass theme. */
    private static final Identifier SLOT_GLASS_SPRITE = Ids.kei("slot_glass");
}
