/*
 * Draws one recipe or info card. paintArt first picks the decoration for the layout: arrows,
 * flames, bars or growth conditions. The slot loop then draws each slot's frame, missing-input
 * tint, item, count and chance label, and tracks which slot the mouse is over. Every animation
 * comes from the wall clock taken modulo a period, so the only state kept between frames is the
 * shift-frozen rotation tick. Hover checks inside the art queue tooltips through Tooltips.text as
 * the card is painted.
 */
package io.github.garnonor.kei.v1_21_11.client.gui;

import io.github.garnonor.kei.v1_21_11.Ids;
import io.github.garnonor.kei.v1_21_11.client.Mc;
import io.github.garnonor.kei.v1_21_11.client.Session;
import io.github.garnonor.kei.v1_21_11.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_11.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_11.data.Cards;
import io.github.garnonor.kei.v1_21_11.data.Display;
import io.github.garnonor.kei.v1_21_11.data.Plants;
import io.github.garnonor.kei.v1_21_11.data.Slot;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Draws one {@link Display} into a card rectangle: slot frames, items, and the animated panel art. */
public final class CardRenderer {
    private CardRenderer() {}

    /**
     * Overlay sprites for the fuel flame and the filled arrow, drawn on top of their empty
     * versions to show progress.
     */
    private static final Identifier FLAME_EMPTY = Ids.kei("flame_empty");
    private static final Identifier FLAME_FULL = Ids.kei("flame_full");
    private static final Identifier ARROW_FULL = Ids.kei("arrow_full");
    /**
     * The vanilla XP bar sprites, reused for the compost chance bar and the growth stage bar;
     * their native size is 182 by 5.
     */
    private static final Identifier XP_BAR_BG = Ids.mc("hud/experience_bar_background");
    private static final Identifier XP_BAR = Ids.mc("hud/experience_bar_progress");

    /**
     * A value of -1 means not frozen; otherwise it holds the tick captured when shift was first
     * seen held. It is static, so every card shares the same frozen tick.
     */
    private static long frozen = -1;

    /** The slot rotation tick.
     *  <p>Holding shift freezes it at the value from the moment shift went down, so the
     *  variant under the cursor stays put. Otherwise the live tick is returned. */
    public static long cycle() {
        // Epoch millis divided by the preferred period, which is clamped to at least 250 ms; for
        // example, cycleMillis 1000 advances the tick once a second, and a setting of 100 acts as
        // 250.
        long now = System.currentTimeMillis() / Math.max(250, Session.prefs().cycleMillis);
        if (Mc.shift()) {
            // Only the first frame with shift held captures the tick; later frames keep returning
            // it.
            if (frozen < 0) frozen = now;
            return frozen;
        }
        // Releasing shift clears the capture, so the next press freezes at a fresh tick.
        frozen = -1;
        return now;
    }

    /** Draws the card and returns the slot under the cursor, if any. */
    public static Slot render(Gfx g, Display d, int x, int y, int mx, int my, Collection<Slot> missing) {
        // One timestamp for all the art, so the flames and arrows on a card move in step.
        long now = System.currentTimeMillis();
        // The art is painted before the slots, so items and overlays land on top of it.
        paintArt(g, d, x, y, now, mx, my);

        // Read once so that every slot on the card shows the variant for the same tick.
        long cycle = cycle();
        Slot hovered = null;
        for (Slot s : d.slots) {
            int sx = x + s.x;
            int sy = y + s.y;
            // Unframed slots get no background; big slots get a sunken panel of their own size,
            // and small ones get the standard slot frame.
            if (s.framed) {
                if (s.big) {
                    Ui.sunken(g, sx, sy, s.size(), s.size());
                } else {
                    Ui.slot(g, sx, sy);
                }
            }
            // A missing input gets a translucent red fill, inset by 1 px so the frame stays
            // visible.
            if (missing.contains(s)) {
                g.fill(sx + 1, sy + 1, sx + s.size() - 1, sy + s.size() - 1, 0x66ff3030);
            }
            ItemStack shown = s.shown(cycle);
            // Centres the 16 px item in the slot; for example, a size of 26 gives an offset of 5,
            // and 18 gives 1.
            int ix = sx + (s.size() - 16) / 2;
            int iy = sy + (s.size() - 16) / 2;
            g.item(shown, ix, iy);
            g.decorations(shown, ix, iy, s.amount);
            // A negative chance means none is set, and 0.995 or more counts as certain, so only
            // partial chances get a label. The label sits right of the slot and is centred for 8
            // px text.
            if (s.chance >= 0 && s.chance < 0.995f) {
                g.text(Texts.chance(s.chance), sx + s.size() + 3, sy + (s.size() - 8) / 2, Ui.LABEL, false);
            }
            // There is no break, so if slots overlap, the last one in the list wins.
            if (Ui.inside(mx, my, sx, sy, s.size(), s.size())) {
                hovered = s;
            }
        }
        // An empty slot is still returned as hovered but gets no highlight.
        if (hovered != null && !hovered.isEmpty()) {
            int ix = x + hovered.x + (hovered.size() - 16) / 2;
            int iy = y + hovered.y + (hovered.size() - 16) / 2;
            // Half-white overlay covers just the 16 px item area, not the frame.
            g.overlay(ix, iy, ix + 16, iy + 16, 0x80ffffff);
        }
        return hovered;
    }

    /** Draw the flame unlit, then reveal it from the bottom as the fuel burns out. */
    private static void flame(Gfx g, int x, int y, long now, long periodMs) {
        g.sprite(FLAME_EMPTY, x, y, 14, 14);
        // Lit rows fall from 14 to 0 over each period; for example, a period of 3000 with 1500 ms
        // elapsed gives 14 - 7 = 7. The region keeps the bottom `full` rows of the lit sprite,
        // aligned to the bottom, so the flame shrinks from the top. periodMs must be positive.
        int full = 14 - (int) (14L * (now % periodMs) / periodMs);
        g.spriteRegion(FLAME_FULL, 14, 14, 0, 14 - full, x, y + 14 - full, 14, full);
    }

    /** The panel art for each layout: arrows, flames, bars and the numbers beside them. */
    private static void paintArt(Gfx g, Display d, int x, int y, long now, int mx, int my) {
        // All offsets are relative to the card's top-left corner.
        switch (d.layout) {
            case STONECUTTING -> g.sprite(Ui.ARROW, x + 25, y + 5 + 1, 22, 15);
            case SMITHING -> g.sprite(Ui.ARROW, x + 62, y + 6, 22, 15);
            case FUEL -> {
                // The period is burn ticks × 50 ms (20 ticks per second), so the flame drains over
                // the real burn time; the max(1) keeps the modulo from dividing by zero.
                flame(g, x + 22, y + 2, now, Math.max(1, d.ticks) * 50L);
                g.sprite(Ui.icon("time"), x + 42, y + 5, 9, 9);
                String time = Texts.seconds(d.ticks);
                g.text(time, x + 53, y + 6, Ui.LABEL, false);
                // The smelts icon follows the time text, after an 8 px gap.
                int sx = x + 53 + g.width(time) + 8;
                g.sprite(Ui.icon("smelts"), sx, y + 5, 9, 9);
                // One smelt takes 200 ticks, so for example 1600 burn ticks shows 8.
                g.text(InfoCard.number(d.ticks / 200f), sx + 11, y + 6, Ui.LABEL, false);
                // The hit box covers the icon and its number.
                if (Ui.inside(mx, my, sx, y + 3, 30, 12)) {
                    Tooltips.text(List.of(Component.translatable("kei.tooltip.smelts",
                            InfoCard.number(d.ticks / 200f))), mx, my);
                }
            }
            case DROPS -> g.sprite(Ui.ARROW, x + 21, y + (d.height - 15) / 2, 22, 15);
            case CRAFTING -> {
                g.sprite(Ui.ARROW, x + Cards.CRAFT_ARROW_X, y + Cards.CRAFT_ARROW_Y + 1, 22, 15);
                // Identity check against the singleton marker for shapeless recipes.
                if (d.extra == Cards.Shapeless.INSTANCE) {
                    g.sprite(Ui.icon("shapeless"), x + 107, y, 9, 9);
                    // The hit area reaches 1 px past the 9 px icon on every side.
                    if (Ui.inside(mx, my, x + 106, y - 1, 11, 11)) {
                        Tooltips.text(List.of(Component.translatable("kei.tooltip.shapeless")), mx, my);
                    }
                }
            }
            case COOKING -> {
                // The cooking flame loops on a fixed 3 s cycle, while the arrow follows the
                // recipe's own time.
                flame(g, x + 2, y + 24, now, 3000);
                arrow(g, x + Cards.COOK_ARROW_X, y + Cards.COOK_ARROW_Y + 1, now, d.ticks);
                int ty = y + 32; // below the arrow
                g.sprite(Ui.icon("time"), x + 22, ty, 9, 9);
                g.text(Texts.seconds(d.ticks), x + 33, ty + 1, Ui.LABEL, false);
                // Experience is shown only when the recipe gives some.
                if (d.xp > 0) {
                    g.sprite(Ui.icon("xp"), x + 57, ty, 9, 9);
                    g.text(InfoCard.number(d.xp), x + 68, ty + 1, Ui.LABEL, false);
                }
            }
            case BREWING -> {
                arrow(g, x + 26, y + 15, now, d.ticks);
                g.sprite(Ui.icon("time"), x + 26, y + 34, 9, 9);
                g.text(Texts.seconds(d.ticks), x + 37, y + 35, Ui.LABEL, false);
            }
            // The bar's width is the chance; the number is printed beside it.
            case COMPOST -> {
                g.item(new ItemStack(Items.COMPOSTER), x + 22, y + 1);
                int bx = x + 44;
                // Clamping to 1 keeps the bar within its 60 px; the max(1) below leaves a 1 px
                // sliver even at zero chance. For example, 0.65 gives 39 px.
                float c = Math.min(1, d.chance);
                g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, bx, y + 7, 60, 5);
                g.spriteRegion(XP_BAR, 182, 5, 0, 0, bx, y + 7, Math.max(1, Math.round(60 * c)), 5);
                g.text(Texts.chance(d.chance), bx + 66, y + 5, Ui.LABEL, false);
            }
            case GENERIC -> {
                // Without an arrow position, the break leaves the switch and nothing is drawn for
                // this layout.
                if (!(d.extra instanceof Cards.GenericArrow arrow)) break;
                // With a time, the arrow animates and the time is drawn along the card's bottom;
                // without one, a static arrow is drawn.
                if (d.ticks > 0) {
                    arrow(g, x + arrow.x(), y + arrow.y(), now, d.ticks);
                    g.sprite(Ui.icon("time"), x + arrow.x(), y + d.height - 10, 9, 9);
                    g.text(Texts.seconds(d.ticks), x + arrow.x() + 11, y + d.height - 9, Ui.LABEL, false);
                } else {
                    g.sprite(Ui.ARROW, x + arrow.x(), y + arrow.y(), 22, 15);
                }
            }
            case GROWTH -> growth(g, d, x, y, mx, my, now);
        }
    }

    /** Fill the hollow arrow along the time until the output appears. */
    private static void arrow(Gfx g, int x, int y, long now, int ticks) {
        g.sprite(Ui.ARROW, x, y, 22, 15);
        // With no time, only the hollow arrow is drawn; this also avoids a modulo by zero.
        if (ticks <= 0) return;
        long period = ticks * 50L;
        // Fills left to right over ticks × 50 ms; for example, 200 ticks gives a 10000 ms period,
        // and 2500 ms into it fills 22 × 2500 / 10000 = 5 px.
        int full = (int) (22L * (now % period) / period);
        g.spriteRegion(ARROW_FULL, 22, 15, 0, 0, x, y, full, 15);
    }

    /** A plant's growth conditions, a stage bar, and the growth time for the current
     *  random-tick speed, with and without farmland. */
    private static void growth(Gfx g, Display d, int x, int y, int mx, int my, long now) {
        // Draws nothing unless the extra data is plant info.
        if (!(d.extra instanceof Plants.Info info)) return;
        // Conditions: a torch for light, a farmland tile with water, bonemeal when it applies.
        int cx = x + 23, cy = y - 1;
        if (info.light() > 0) {
            g.item(new ItemStack(Items.TORCH), cx, cy);
            String lv = info.light() + "+";
            g.text(lv, cx + 17, cy + 5, Ui.LABEL, false);
            if (Ui.inside(mx, my, cx, cy, 18 + g.width(lv), 16))
                Tooltips.text(List.of(Component.translatable("kei.growth.light", info.light())), mx, my);
            // Moves the cursor past the torch, its text and a gap.
            cx += 22 + g.width(lv);
        }
        if (info.farmland()) {
            g.item(new ItemStack(Items.FARMLAND), cx, cy);
            g.sprite(Ui.icon("water"), cx + 17, cy + 4, 9, 9);
            if (Ui.inside(mx, my, cx, cy, 27, 16))
                Tooltips.text(List.of(Component.translatable("kei.growth.farmland")), mx, my);
            // 31 px covers the farmland tile, the water icon and a gap.
            cx += 31;
        }
        if (info.bonemeal()) {
            g.item(new ItemStack(Items.BONE_MEAL), cx, cy);
            if (Ui.inside(mx, my, cx, cy, 16, 16))
                Tooltips.text(List.of(Component.translatable("kei.growth.bonemeal")), mx, my);
        }

        // Progress through the stages, drawn on the XP bar sprite and shortened when drops sit beside it.
        boolean drops = d.slots.stream().anyMatch(s -> s.role == Slot.Role.OUTPUT);
        int bx = x + 24, bw = d.width - 26 - (drops ? 44 : 0), by = y + 19;
        // Clamped to at least 1 so the divisions below are safe.
        int stages = Math.max(1, info.stages());
        // Loops every four seconds, filling one stage at a time.
        float fill = (now % 4000L) / 4000f;
        g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, bx, by, bw, 5);
        // Floor of the fraction × stages, so it runs from 0 to stages - 1; for example, 8 stages
        // at fill 0.5 gives 4, and the bar fills 4/8 of bw.
        int step = (int) (fill * stages);
        g.spriteRegion(XP_BAR, 182, 5, 0, 0, bx, by,
                Math.round((float) (bw * step) / stages), 5);
        // A 1 px dark divider at each inner stage boundary.
        for (int i = 1; i < stages; i++) {
            int tx = bx + Math.round((float) (bw * i) / stages);
            g.fill(tx, by, tx + 1, by + 5, 0xff373737);
        }
        // Tall plants use the per-block wording for the stage count.
        if (Ui.inside(mx, my, bx, by - 2, bw, 9))
            Tooltips.text(List.of(Component.translatable(
                    info.shape() == Plants.Shape.TALL ? "kei.growth.per_block" : "kei.growth.stages",
                    info.stages())), mx, my);

        // The growth time at the current random-tick speed.
        int ty = y + 31;
        // One speed value feeds both the times and the tooltip, so they agree.
        int speed = Texts.randomTickSpeed();
        double ticks = info.idealTicks(speed);
        g.sprite(Ui.icon("time"), bx, ty, 9, 9);
        String growth = Texts.duration(ticks);
        g.text(growth, bx + 11, ty + 1, Ui.LABEL, false);
        // The hit box covers the icon plus the text.
        if (Ui.inside(mx, my, bx, ty - 1, 12 + g.width(growth), 11))
            Tooltips.text(List.of(
                    Component.translatable(info.farmland() ? "kei.growth.ideal" : "kei.growth.average"),
                    Component.translatable("kei.growth.tick_speed", speed)
                            .withStyle(ChatFormatting.GRAY)), mx, my);

        // The time without water, when it differs.
        double dry = info.dryTicks(speed);
        // A value of zero or less means there is no separate dry time, so nothing is drawn.
        if (dry > 0) {
            // Placed after the growth text, with a 10 px gap.
            int dx = bx + 11 + g.width(growth) + 10;
            g.sprite(Ui.icon("dry"), dx, ty, 9, 9);
            String dryText = Texts.duration(dry);
            g.text(dryText, dx + 11, ty + 1, Ui.LABEL, false);
            if (Ui.inside(mx, my, dx, ty - 1, 12 + g.width(dryText), 11))
                Tooltips.text(List.of(Component.translatable("kei.growth.dry")), mx, my);
        }
    }
}
