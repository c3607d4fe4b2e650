/*
 * Supplies sprite ids, a switchable colour palette and rectangle-based drawing helpers for the
 * GUI. A static theme index (0 classic, 1 dark panel, 2 glass) picks the palette held in the
 * public non-final colour fields, and theme(int) rewrites all eleven of them at once; the static
 * initializer starts in glass. The drawing methods read the palette and the theme when called, so
 * they follow a switch right away. They either draw vanilla sprites or build shapes from Gfx.fill
 * rectangles. Colours are packed ARGB ints with alpha in the top byte.
 */
package io.github.garnonor.kei.v1_21_3.client.gfx;

import io.github.garnonor.kei.v1_21_3.Ids;

import net.minecraft.resources.ResourceLocation;

/** Shared sprites, theme colours and drawing helpers. */
public final class Ui {

    /**
     * Ids under Ids.mc are vanilla sprites; the arrow, slot variant and icon ids further down come
     * from Ids.kei.
     */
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

    public static final ResourceLocation HEART = Ids.mc("hud/heart/full");
    public static final ResourceLocation FOOD = Ids.mc("hud/food_full");
    public static final ResourceLocation ARMOR = Ids.mc("hud/armor_full");

    public static final ResourceLocation ARROW = Ids.kei("arrow");
    public static final ResourceLocation ARROW_SMALL = Ids.kei("arrow_small");

    private static final ResourceLocation SLOT_DARK_SPRITE = Ids.kei("slot_dark");
    private static final ResourceLocation SLOT_GLASS_SPRITE = Ids.kei("slot_glass");

    /**
     * Prefixes the name with the icon folder, so icon("gear") yields the Ids.kei id "icon/gear".
     */
    public static ResourceLocation icon(String name) {
        return Ids.kei("icon/" + name);
    }


    /**
     * Themes other than 0 and 2 (the dark theme and any unknown value) build a 28-wide tab from
     * fills, and glass has its own branch. Only classic reaches the advancement tab sprite, always
     * drawn 28x32, so position matters only there.
     */
    public static void tab(Gfx g, int position, boolean selected, int x, int y) {
        if (theme != 0 && theme != 2) {
            // A selected tab is 32 tall and an unselected one 30, so the selected tab reaches 2 px
            // further down. An unselected tab's body is darkened to three quarters.
            int h = selected ? 32 : 30;
            int r = x + 28;
            int b = y + h;
            int body = selected ? BODY : mixDarker(BODY);
            g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
            g.fill(x, y + 1, x + 1, b, OUTLINE);
            g.fill(r - 1, y + 1, r, b, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b, body);
            // The highlight covers only the inner top row and left column. No bottom outline is
            // drawn, so the tab runs open into whatever lies below.
            g.fill(x + 1, y + 1, r - 1, y + 2, LIGHT);
            g.fill(x + 1, y + 2, x + 2, b, LIGHT);
            return;
        }
        if (theme == 2) {
            // Glass tab: outlined translucent body. Selected tabs start 2px higher and reach one
            // row further down; unselected ones use a half-transparent body.
            int r = x + 28;
            int b = y + 28;
            int top = selected ? y : y + 2;
            g.fill(x + 1, top, r - 1, top + 1, OUTLINE);
            g.fill(x, top + 1, x + 1, b, OUTLINE);
            g.fill(r - 1, top + 1, r, b, OUTLINE);
            if (selected) {
                g.fill(x + 1, top + 1, r - 1, b + 1, BODY);
                g.fill(x + 1, top + 1, r - 1, top + 2, LIGHT);
            } else {
                // Keeps BODY's RGB and forces alpha to 0x80, e.g. glass 0xB8101014 becomes
                // 0x80101014.
                g.fill(x + 1, top + 1, r - 1, b, (BODY & 0x00FFFFFF) | 0x80000000);
            }
            return;
        }
        g.sprite(tab(position, selected), x, y, 28, 32);
    }

    /**
     * Scales each colour channel to 3/4 with integer truncation and keeps alpha, e.g. 0xFF313131:
     * 0x31 = 49 becomes 36 = 0x24, giving 0xFF242424.
     */
    private static int mixDarker(int argb) {
        int a = argb >>> 24;
        int r = (argb >> 16 & 0xFF) * 3 / 4;
        int gr = (argb >> 8 & 0xFF) * 3 / 4;
        int bl = (argb & 0xFF) * 3 / 4;
        return a << 24 | r << 16 | gr << 8 | bl;
    }

    public static ResourceLocation tab(int position, boolean selected) {
        // Position 0 maps to left, 2 to right and any other value to middle; selection appends
        // "_selected".
        String side = position == 0 ? "left" : position == 2 ? "right" : "middle";
        return Ids.mc("advancements/tab_above_" + side + (selected ? "_selected" : ""));
    }


    /**
     * The palette is set by theme(int). A direct write to these fields lasts only until the next
     * theme switch.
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
     * Starts at -1 so the initializer's theme(2) passes the same-value early return and fills the
     * palette; starting at 2 would leave every colour at 0.
     */
    private static int theme = -1;

    static {
        theme(2);
    }

    /** 0 = classic sprites, 1 = dark panel, 2 = translucent glass. */
    public static int theme() {
        return theme;
    }

    public static void theme(int value) {
        // Any value is stored as-is, but values other than 1 and 2 get the classic palette. Theme
        // 5, for example, gets classic colours while tab() and slotSprite() treat it like the dark
        // theme.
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
                // Translucent body and slot tones so the world shows through the panel.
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

    /** Whether the classic sprite theme is active. */
    public static boolean light() {
        return theme == 0;
    }

    /**
     * These colours are fixed and stay the same across theme switches.
     */
    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_FIELD_TEXT = 0xFFE0E0E0;
    public static final int HOVER = 0x80FFFFFF;

    public static final int MISSING = 0x66FF3030;

    public static final int MARKED = 0x5530C030;


    private Ui() {}

    public static void window(Gfx g, int x, int y, int w, int h) {
        // Gaps of 0..0 fail the gap1 > gap0 test in row and column, so every edge is drawn in
        // full.
        window(g, x, y, w, h, 0, 0, 0, 0);
    }

    /**
     * Glass draws a square 1 px outline with the corner pixels left out. The top outline and
     * highlight skip absolute x from topX0 to topX1, and the left outline skips absolute y from
     * leftY0 to leftY1. Other themes ignore the gaps and draw a bevelled frame with stepped
     * corners.
     */
    public static void window(Gfx g, int x, int y, int w, int h, int topX0, int topX1, int leftY0, int leftY1) {
        int r = x + w;
        int b = y + h;
        if (theme == 2) {
            row(g, x + 1, r - 1, y, OUTLINE, topX0, topX1);
            g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
            column(g, x, y + 1, b - 1, OUTLINE, leftY0, leftY1);
            g.fill(r - 1, y + 1, r, b - 1, OUTLINE);
            g.fill(x + 1, y + 1, r - 1, b - 1, BODY);
            row(g, x + 1, r - 1, y + 1, LIGHT, topX0, topX1);
            return;
        }
        // The body is filled first, and the edge rows and columns are then drawn over its border.
        g.fill(x + 3, y + 3, r - 3, b - 3, BODY);
        g.fill(x + 2, y, r - 3, y + 1, OUTLINE);
        // Single outline pixels step diagonally at each rounded corner; the top-right and
        // bottom-left corners get two steps, the other two one.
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
        // Single BODY pixels at the top-right and bottom-left mark where the light and shadow
        // bands meet.
        g.fill(r - 3, y + 2, r - 2, y + 3, BODY);
        g.fill(x + 2, b - 3, x + 3, b - 2, BODY);
        g.fill(r - 3, b - 2, r - 2, b - 1, SHADOW);
    }

    /**
     * The gap is in absolute x and half-open. For x0=10, x1=100 and a gap 40..60, it fills 10..40
     * and 60..100; gap1 <= gap0 means no gap.
     */
    private static void row(Gfx g, int x0, int x1, int y, int color, int gap0, int gap1) {
        if (gap1 <= gap0) {
            g.fill(x0, y, x1, y + 1, color);
        } else {
            g.fill(x0, y, Math.min(x1, gap0), y + 1, color);
            g.fill(Math.max(x0, gap1), y, x1, y + 1, color);
        }
    }

    /**
     * Vertical twin of row: the gap runs from gap0 to gap1 in absolute y.
     */
    private static void column(Gfx g, int x, int y0, int y1, int color, int gap0, int gap1) {
        if (gap1 <= gap0) {
            g.fill(x, y0, x + 1, y1, color);
        } else {
            g.fill(x, y0, x + 1, Math.min(y1, gap0), color);
            g.fill(x, Math.max(y0, gap1), x + 1, y1, color);
        }
    }

    /**
     * Panel strip with no outline on its right side, so it can sit flush against a window.
     */
    public static void wing(Gfx g, int x, int y, int w, int h) {
        // The body fill runs to r while the outline rows stop at r-1, so the right column is body
        // colour. Theme is not checked.
        int r = x + w;
        int b = y + h;
        g.fill(x + 1, y, r - 1, y + 1, OUTLINE);
        g.fill(x + 1, b - 1, r - 1, b, OUTLINE);
        g.fill(x, y + 1, x + 1, b - 1, OUTLINE);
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
        // Passes 18, the same size slot() draws a single slot at.
        g.spriteGrid(slotSprite(), x, y, cols, rows, 18);
    }

    private static ResourceLocation slotSprite() {
        // Theme 0 uses the vanilla slot, 2 the glass sprite, and any other value the dark sprite.
        return theme == 0 ? SLOT : theme == 2 ? SLOT_GLASS_SPRITE : SLOT_DARK_SPRITE;
    }

    /**
     * Dark top and left edges with light bottom and right edges give an inset look. The off
     * corners, top-right and bottom-left, take the fill colour so the two bands do not touch.
     */
    public static void sunken(Gfx g, int x, int y, int w, int h) {
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, SLOT_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SLOT_LIGHT);
        g.fill(x + w - 1, y, x + w, y + 1, SLOT_FILL);
        g.fill(x, y + h - 1, x + 1, y + h, SLOT_FILL);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL);
    }

    public static void raised(Gfx g, int x, int y, int w, int h) {
        // Mirror of sunken using panel colours: light top-left and shadow bottom-right, with the
        // off corners left as BODY from this first fill.
        g.fill(x, y, x + w, y + h, BODY);
        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y + 1, x + 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADOW);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, SHADOW);
    }


    public static void button(Gfx g, int x, int y, int w, int h, boolean hovered, boolean active) {
        // An inactive button always gets the disabled sprite, even when hovered.
        g.sprite(!active ? BUTTON_DISABLED : hovered ? BUTTON_HIGHLIGHTED : BUTTON, x, y, w, h);
    }

    public static void pressed(Gfx g, int x, int y, int w, int h, boolean hovered) {
        // The disabled sprite is the pressed look. Hovering adds a faint white overlay inset by 1
        // px so the sprite's border stays visible.
        g.sprite(BUTTON_DISABLED, x, y, w, h);
        if (hovered) {
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0x30FFFFFF);
        }
    }


    public static void separator(Gfx g, int x, int y, int w) {
        // A shadow row above a light row forms a 2 px groove.
        g.fill(x, y, x + w, y + 1, SHADOW);
        g.fill(x, y + 1, x + w, y + 2, LIGHT);
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The box is half-open: x=10, w=18 covers 10 <= mx < 28, so adjacent boxes never both
        // claim a point.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
