package io.github.garnonor.kei.v1_21_8.client.gfx;

import io.github.garnonor.kei.v1_21_8.Ids;

import net.minecraft.resources.ResourceLocation;

/**
 * Shared sprites, theme colours and flat-drawn widgets for KEI's screens.
 */
public final class Ui {

    // Sprites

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

    public static final ResourceLocation BURN_PROGRESS = Ids.mc("container/furnace/burn_progress");
    public static final ResourceLocation LIT_PROGRESS = Ids.mc("container/furnace/lit_progress");
    public static final ResourceLocation BREW_PROGRESS = Ids.mc("container/brewing_stand/brew_progress");
    public static final ResourceLocation BUBBLES = Ids.mc("container/brewing_stand/bubbles");

    /** HUD sprites. */
    public static final ResourceLocation HEART = Ids.mc("hud/heart/full");
    public static final ResourceLocation FOOD = Ids.mc("hud/food_full");
    public static final ResourceLocation ARMOR = Ids.mc("hud/armor_full");
    public static final ResourceLocation ARROW = Ids.kei("arrow");
    public static final ResourceLocation ARROW_SMALL = Ids.kei("arrow_small");
    private static final ResourceLocation SLOT_DARK_SPRITE = Ids.kei("slot_dark");
    private static final ResourceLocation SLOT_GLASS_SPRITE = Ids.kei("slot_glass");

    /** Theme colours, set by {@link #theme(int)}. */
    public static int BODY, LIGHT, SHADOW;
    public static int OUTLINE, SLOT_DARK, SLOT_FILL, SLOT_LIGHT;
    public static int LABEL, LABEL_DIM, LINK, LINK_HOVER;
    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_FIELD_TEXT = 0xFFE0E0E0;
    /**
     * ARGB: the top byte is alpha, so 0x80 is half-transparent white.
     */
    public static final int HOVER = 0x80FFFFFF;
    public static final int MISSING = 0x66FF3030;
    public static final int MARKED = 0x5530C030;

    public static ResourceLocation icon(String name) {
        return Ids.kei("icon/" + name);
    }

    public static void tab(Gfx g, int position, boolean selected, int x, int y) {
        // Classic uses the vanilla advancement tab sprites, 28x32.
        if (theme == 0) {
            g.sprite(tab(position, selected), x, y, 28, 32);
            return;
        }
        if (theme == 2) {
            // Glass: a translucent body with a thin rim; the selected tab sits 2px higher.
            int r = x + 28, edge = y + 28;
            // An unselected glass tab starts 2px lower. The selected body also reaches one row
            // past the rim's bottom.
            int top = selected ? y : y + 2;
            g.fill(x + 1, top, r - 1, top + 1, OUTLINE);
            g.fill(x, top + 1, x + 1, edge, OUTLINE);
            g.fill(r - 1, top + 1, r, edge, OUTLINE);
            if (selected) {
                g.fill(x + 1, top + 1, r - 1, edge + 1, BODY);
                g.fill(x + 1, top + 1, r - 1, top + 2, LIGHT);
            } else {
                // Keeps BODY's colour but forces half alpha, e.g. 0xB8101014 → 0x80101014.
                g.fill(x + 1, top + 1, r - 1, edge, (BODY & 0x00FFFFFF) | 0x80000000);
            }
            return;
        }
        // Painted flat, one tone darker when unselected.
        int h = selected ? 32 : 32 - 2;
        int r = x + 28, b = y + h;
        int body = selected ? BODY : mixDarker(BODY);
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);       // top
        g.fill(x, y + 1, x + 1, b, OUTLINE);           // left
        g.fill(r - 1, y + 1, r, b, OUTLINE);           // right
        g.fill(x + 1, y + 1, r - 1, b, body);          // face, one tone quieter when unselected
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);     // lit top edge
        g.fill(x + 1, y + 2, x + 2, b, LIGHT);         // lit left rim: light is top-left
    }

    private static int mixDarker(int argb) {
        // >>> keeps alpha from sign-extending into the other bytes.
        int a = argb >>> 24;
        // Each channel is scaled by 3/4 and truncated, e.g. 0xFF313131 → 0xFF242424; alpha is
        // kept.
        int r = ((argb >> 16) & 0xFF) * 3 / 4;
        int g = ((argb >> 8) & 0xFF) * 3 / 4;
        int b = (argb & 0xFF) * 3 / 4;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static ResourceLocation tab(int position, boolean selected) {
        // Position 0 is left and 2 is right; any other value is middle.
        String side = position == 0 ? "left" : position == 2 ? "right" : "middle";
        return Ids.mc("advancements/tab_above_" + side + (selected ? "_selected" : ""));
    }

    /**
     * Must start at -1 and stay above the static block. Static initialisers run in source order,
     * and theme(2) would otherwise be skipped as unchanged.
     */
    private static int theme = -1;

    static {
        theme(2); // glass by default
    }

    public static int theme() {
        return theme;
    }

    /** Apply a theme (0 classic, 1 night, 2 glass); a no-op when unchanged. */
    public static void theme(int value) {
        // The no-op check compares the number only. Any value other than 1 or 2 takes the classic
        // colours.
        if (value == theme) {
            return;
        }
        theme = value;
        switch (value) {
            case 1 -> { // night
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
                // Glass tones carry partial alpha, so whatever is behind shows through.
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
            default -> { // classic: inventory-style tones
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

    /** True for the classic theme. */
    public static boolean light() {
        return theme == 0;
    }

    private Ui() {}

    /** A framed window body in the current theme. */
    public static void window(Gfx g, int x, int y, int w, int h) {
        window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /** {@link #window(Gfx, int, int, int, int)} with gaps left in the glass frame's top and
     *  left edges.
     *
     *  @param topX0..topX1   the top edge's gap ({@code topX1 <= topX0} draws it whole)
     *  @param leftY0..leftY1 the left edge's gap, likewise */
    public static void window(Gfx g, int x, int y, int w, int h,
                              int topX0, int topX1, int leftY0, int leftY1) {
        // The gap parameters only affect the glass frame; the other themes draw a full frame.
        int r = x + w, b = y + h;
        if (theme == 2) {
            // Glass: a 1px outline around a translucent body.
            row(g, x + 1, r - 1, y, OUTLINE, topX0, topX1);
            g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
            column(g, x, y + 1, b - 1, OUTLINE, leftY0, leftY1);
            g.fill(r - 1, y + 1, r, b - 1, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, BODY);
            // Drawn after the body, so the translucent highlight blends over it.
            row(g, x + 1, r - 1, y + 1, LIGHT, topX0, topX1);
            return;
        }
        // Body first, then a 3px stepped frame painted over its edge to round the corners.
        g.fill(x + 3, y + 3, r - 3, b - 3, BODY);
        // A rounded frame with a lit top-left and a shadowed bottom-right.
        g.fill(x + 2, y, r - 3, y + 1, OUTLINE);       // top
        g.fill(x + 1, y + 1, x + 2, y + 2, OUTLINE);   // top-left corner
        g.fill(x, y + 2, x + 1, b - 3, OUTLINE);       // left
        g.fill(x + 1, b - 3, x + 2, b - 2, OUTLINE);   // bottom-left corner
        g.fill(x + 2, b - 2, x + 3, b - 1, OUTLINE);
        g.fill(x + 3, b - 1, r - 2, b, OUTLINE);       // bottom
        g.fill(r - 2, b - 2, r - 1, b - 1, OUTLINE);   // bottom-right corner
        g.fill(r - 1, y + 3, r, b - 2, OUTLINE);       // right
        g.fill(r - 2, y + 2, r - 1, y + 3, OUTLINE);   // top-right corner
        g.fill(r - 3, y + 1, r - 2, y + 2, OUTLINE);
        g.fill(x + 2, y + 1, r - 3, y + 2, LIGHT);     // top: lit edge
        g.fill(x + 1, y + 2, r - 3, y + 3, LIGHT);
        g.fill(x + 1, y + 3, x + 3, b - 3, LIGHT);     // left: lit
        g.fill(x + 3, y + 3, x + 4, y + 4, LIGHT);
        g.fill(r - 3, y + 3, r - 1, b - 2, SHADOW);    // right: shadow
        g.fill(x + 3, b - 3, r - 3, b - 1, SHADOW);    // bottom: shadow
        g.fill(r - 4, b - 4, r - 3, b - 3, SHADOW);
        g.fill(r - 3, y + 2, r - 2, y + 3, BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, BODY);
        g.fill(r - 3, b - 2, r - 2, b - 1, SHADOW);
    }

    /** A 1px horizontal line from x0 to x1, leaving out the span gx0..gx1
     *  ({@code gx1 <= gx0} = no gap). */
    private static void row(Gfx g, int x0, int x1, int y, int color, int gx0, int gx1) {
        if (gx1 <= gx0) {
            g.fill(x0, y, x1, y + 1, color);
            return;
        }
        // The gap is clamped to the line. On 1..100 with gap 20..40, the fills are 1..20 and
        // 40..100.
        g.fill(x0, y, Math.min(x1, gx0), y + 1, color);
        g.fill(Math.max(x0, gx1), y, x1, y + 1, color);
    }

    /** {@link #row} turned sideways, for the frame's vertical edges. */
    private static void column(Gfx g, int x, int y0, int y1, int color, int gy0, int gy1) {
        if (gy1 <= gy0) {
            g.fill(x, y0, x + 1, y1, color);
            return;
        }
        g.fill(x, y0, x + 1, Math.min(y1, gy0), color);
        g.fill(x, Math.max(y0, gy1), x + 1, y1, color);
    }

    /** A panel with no right outline, so it joins whatever lies to its right. */
    public static void wing(Gfx g, int x, int y, int w, int h) {
        int r = x + w, b = y + h;
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);       // top
        g.fill(x + 1, b - 1, r - 1, b, OUTLINE);       // bottom
        g.fill(x, y + 1, x + 1, b - 1, OUTLINE);       // left
        // The body runs to r, filling the column a right outline would take.
        g.fill(x + 1, y + 1, r, b - 1, BODY);          // body
        g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);     // lit edge
    }

    /** True for the glass theme. */
    public static boolean glass() {
        return theme == 2;
    }

    /** A slot cell in the current theme. */
    public static void slot(Gfx g, int x, int y) {
        g.sprite(slotSprite(), x, y, 18, 18);
    }

    /** A cols-by-rows grid of slots, 18px apart. */
    public static void slots(Gfx g, int x, int y, int cols, int rows) {
        g.spriteGrid(slotSprite(), x, y, cols, rows, 18);
    }

    private static ResourceLocation slotSprite() {
        // Classic cells are the vanilla container sprite; the other themes have their own.
        return theme == 0 ? SLOT : theme == 2 ? SLOT_GLASS_SPRITE : SLOT_DARK_SPRITE;
    }

    /** A sunken (recessed) rectangle: the classic look for a data readout, as
     *  opposed to a field you type into. */
    public static void sunken(Gfx g, int x, int y, int w, int h) {
        // Dark top and left, light bottom and right. The two off-corner pixels take the fill
        // colour.
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SLOT_LIGHT);
        g.fill(x + w - 1, y, x + w, y + 1, SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, SLOT_FILL);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL);
    }

    /** A raised (beveled) rectangle, the classic button face: light top and left,
     *  shadow bottom and right. */
    public static void raised(Gfx g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BODY);
        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SHADOW);
    }

    public static void button(Gfx g, int x, int y, int w, int h, boolean hovered, boolean active) {
        // Disabled takes precedence over hovered.
        g.sprite(!active ? BUTTON_DISABLED : hovered ? BUTTON_HIGHLIGHTED : BUTTON, x, y, w, h);
    }

    /** A button drawn held down, brightened while hovered. */
    public static void pressed(Gfx g, int x, int y, int w, int h, boolean hovered) {
        // The disabled sprite doubles as the pressed face. The hover tint stays inside a 1px
        // border.
        g.sprite(BUTTON_DISABLED, x, y, w, h);
        if (hovered) {
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30FFFFFF);
        }
    }

    public static void separator(Gfx g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, SHADOW);
        g.fill(x, y + 1, x + w, y + 2, LIGHT);
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds: x = 10, w = 18 covers 10 ≤ mx < 28.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
