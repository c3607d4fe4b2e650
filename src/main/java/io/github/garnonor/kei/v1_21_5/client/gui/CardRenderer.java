/*
 * Draws the body of a recipe card. A decoration is picked by the display's layout: arrows, flames,
 * bars, or icons with tooltips. Then each slot is drawn with its frame, missing-input tint,
 * cycling item, amount and chance, and a white highlight goes on the hovered non-empty slot last.
 * Animations are derived from wall-clock time, so they loop without any per-frame state. The only
 * shared state is the frozen cycle index held while shift is down. Tooltips are issued while
 * drawing, and render returns the hovered slot for the caller.
 */
package io.github.garnonor.kei.v1_21_5.client.gui;

import io.github.garnonor.kei.v1_21_5.Ids;
import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_5.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_5.data.Cards;
import io.github.garnonor.kei.v1_21_5.data.Display;
import io.github.garnonor.kei.v1_21_5.data.Plants;
import io.github.garnonor.kei.v1_21_5.data.Slot;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CardRenderer {

    private CardRenderer() {}

    /** The current display cycle index for alternating stacks; frozen while shift is held. */
    public static long cycle() {
        // The period is clamped to at least 250 ms. For example, a cycleMillis of 1000 advances
        // the index once per second, and a setting of 100 behaves like 250.
        long now = System.currentTimeMillis() / Math.max(250, Session.prefs().cycleMillis);
        if (Mc.shift()) {
            // On the first call with shift held, the current index is captured and then returned
            // until shift is released. Releasing shift resets the sentinel to -1, which works
            // because the time-based index is never negative.
            if (frozen < 0) frozen = now;
            return frozen;
        }
        frozen = -1;
        return now;
    }
    /**
     * Static and shared by every card, so all alternating slots freeze on the same index; -1 means
     * not frozen.
     */
    private static long frozen = -1;

    /** Draws the card content at ({@code x},{@code y}); returns the hovered slot if any. */
    public static Slot render(Gfx g, Display d, int x, int y, int mx, int my, Collection<Slot> missing) {
        // One timestamp per call keeps the flame, arrow and bar animations of a card in step.
        long now = System.currentTimeMillis();
        switch (d.layout) {
            case CRAFTING -> {
                g.sprite(Ui.ARROW, x + Cards.CRAFT_ARROW_X, y + Cards.CRAFT_ARROW_Y + 1, 22, 15);
                // Identity check against the singleton marker for shapeless recipes.
                if (d.extra == Cards.Shapeless.INSTANCE) {
                    g.sprite(Ui.icon("shapeless"), x + 107, y, 9, 9);
                    if (Ui.inside(mx, my, x + 106, y - 1, 11, 11)) {
                        Tooltips.text(List.of(Component.translatable("kei.tooltip.shapeless")), mx, my);
                    }
                }
            }
            case COOKING -> {
                // The flame loops every 3 s whatever the cooking time, while the arrow fills over
                // the recipe's own ticks.
                flame(g, x + 2, y + 24, now, 3000L);
                arrow(g, x + Cards.COOK_ARROW_X, y + Cards.COOK_ARROW_Y + 1, now, d.ticks);
                // Time and XP share one quiet line under the arrow.
                int ty = y + 32;
                g.sprite(Ui.icon("time"), x + 22, ty, 9, 9);
                g.text(Texts.seconds(d.ticks), x + 33, ty + 1, Ui.LABEL, false);
                if (d.xp > 0) {
                    g.sprite(Ui.icon("xp"), x + 57, ty, 9, 9);
                    g.text(InfoCard.number(d.xp), x + 68, ty + 1, Ui.LABEL, false);
                }
            }
            case STONECUTTING -> g.sprite(Ui.ARROW, x + 25, y + 5 + 1, 22, 15);
            case SMITHING -> g.sprite(Ui.ARROW, x + 62, y + 6, 22, 15);
            case BREWING -> {
                arrow(g, x + 26, y + 15, now, d.ticks);
                g.sprite(Ui.icon("time"), x + 26, y + 34, 9, 9);
                g.text(Texts.seconds(d.ticks), x + 37, y + 35, Ui.LABEL, false);
            }
            case FUEL -> {
                // The flame period equals the burn time at 50 ms per tick. Math.max keeps the
                // period non-zero, so flame's modulus never divides by zero when ticks is 0.
                flame(g, x + 22, y + 2, now, Math.max(1, d.ticks) * 50L);
                g.sprite(Ui.icon("time"), x + 42, y + 5, 9, 9);
                String time = Texts.seconds(d.ticks);
                g.text(time, x + 53, y + 6, Ui.LABEL, false);
                // The smelts icon is placed after the measured width of the time text plus an 8 px
                // gap, so longer strings never overlap it.
                int sx = x + 53 + g.width(time) + 8;
                g.sprite(Ui.icon("smelts"), sx, y + 5, 9, 9);
                // One smelt is counted as 200 ticks; for example, 1600 ticks shows 8 and 300 shows
                // 1.5.
                g.text(InfoCard.number(d.ticks / 200f), sx + 11, y + 6, Ui.LABEL, false);
                if (Ui.inside(mx, my, sx, y + 3, 30, 12)) {
                    Tooltips.text(List.of(Component.translatable("kei.tooltip.smelts",
                            InfoCard.number(d.ticks / 200f))), mx, my);
                }
            }
            case COMPOST -> {
                g.item(new ItemStack(Items.COMPOSTER), x + 22, y + 1);
                int barX = x + 44;
                // A chance above 1 still draws a full bar, while the label below prints the real
                // value.
                float shown = Math.min(1f, d.chance); // the bar is capped at full
                g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, barX, y + 7, 60, 5);
                g.spriteRegion(XP_BAR, 182, 5, 0, 0, barX, y + 7,
                        Math.max(1, Math.round(60 * shown)), 5);
                g.text(Texts.chance(d.chance), barX + 66, y + 5, Ui.LABEL, false);
            }
            case GENERIC -> {
                if (d.extra instanceof Cards.GenericArrow arr) {
                    if (d.ticks > 0) {
                        arrow(g, x + arr.x(), y + arr.y(), now, d.ticks);
                        // The time sits at the bottom of the card, aligned with the arrow.
                        g.sprite(Ui.icon("time"), x + arr.x(), y + d.height - 10, 9, 9);
                        g.text(Texts.seconds(d.ticks), x + arr.x() + 11, y + d.height - 9,
                                Ui.LABEL, false);
                    } else {
                        g.sprite(Ui.ARROW, x + arr.x(), y + arr.y(), 22, 15);
                    }
                }
            }
            case GROWTH -> growth(g, d, x, y, mx, my, now);
            // Vertically centres the 15 px arrow; for example, a height of 40 gives y + 12.
            case DROPS -> g.sprite(Ui.ARROW, x + 21, y + (d.height - 15) / 2, 22, 15);
        }

        // Computed once so every slot in the card shows the same alternative.
        long cycle = cycle();
        Slot hoverSlot = null;
        for (Slot slot : d.slots) {
            int sx = x + slot.x, sy = y + slot.y, size = slot.size();
            if (slot.framed) {
                if (slot.big) Ui.sunken(g, sx, sy, size, size);
                else Ui.slot(g, sx, sy);
            }
            // The tint is inset 1 px inside the frame and drawn before the item, so the item stays
            // on top.
            if (missing.contains(slot)) {
                g.fill(sx + 1, sy + 1, sx + size - 1, sy + size - 1,
                        0x66FF3030); // red mark for missing inputs
            }
            ItemStack shown = slot.shown(cycle);
            // Centres the 16 px item in the slot; for example, size 26 gives an offset of 5.
            int ix = sx + (size - 16) / 2, iy = sy + (size - 16) / 2;
            g.item(shown, ix, iy);
            g.decorations(shown, ix, iy, slot.amount);
            // A negative chance hides the label, as do values of 0.995 or more that would round to
            // 100%. For example, 0.5 is shown and 0.998 is not.
            if (slot.chance >= 0 && slot.chance < 0.995f) {
                g.text(Texts.chance(slot.chance), sx + size + 3, sy + (size - 8) / 2, Ui.LABEL, false);
            }
            // When slots overlap, the last one in the list wins.
            if (Ui.inside(mx, my, sx, sy, size, size)) hoverSlot = slot;
        }
        // The highlight is drawn after all slots so it covers their items. An empty hovered slot
        // is still returned but not highlighted.
        if (hoverSlot != null && !hoverSlot.isEmpty()) {
            int size = hoverSlot.size();
            int ix = x + hoverSlot.x + (size - 16) / 2, iy = y + hoverSlot.y + (size - 16) / 2;
            g.overlay(ix, iy, ix + 16, iy + 16, 0x80FFFFFF);
        }
        return hoverSlot;
    }

    /** The animated furnace flame, bottom-up like vanilla lit_progress. */
    private static void flame(Gfx g, int x, int y, long now, long periodMillis) {
        g.sprite(FLAME_EMPTY, x, y, 14, 14);
        // left counts the lit rows, and since 14*(now%period)/period stays below 14, it runs from
        // 14 down to 1. For example, period 3000 at 1500 ms gives 7 rows, cut from source row 7
        // and drawn 7 px down, so the flame shrinks from the top.
        int left = 14 - (int) (14 * (now % periodMillis) / periodMillis);
        g.spriteRegion(FLAME_FULL, 14, 14, 0, 14 - left, x, y + 14 - left, 14, left);
    }

    private static final ResourceLocation FLAME_EMPTY = Ids.kei("flame_empty");
    private static final ResourceLocation FLAME_FULL = Ids.kei("flame_full");
    private static final ResourceLocation ARROW_FULL = Ids.kei("arrow_full");

    /** The crafting/machine arrow: hollow, filling left-to-right by its working time. */
    private static void arrow(Gfx g, int x, int y, long now, int ticks) {
        g.sprite(Ui.ARROW, x, y, 22, 15);
        // Without ticks the arrow stays hollow; this also keeps the modulus below from using a
        // zero period.
        if (ticks > 0) {
            long period = ticks * 50L;
            // For example, 200 ticks gives a 10 000 ms period, and 2500 ms into it gives
            // 22*2500/10000 = 5 px. The fill ranges from 0 to 21.
            int filled = (int) (22 * (now % period) / period);
            g.spriteRegion(ARROW_FULL, 22, 15, 0, 0, x, y, filled, 15);
        }
    }

    private static final ResourceLocation XP_BAR_BG = Ids.mc("hud/experience_bar_background");
    private static final ResourceLocation XP_BAR = Ids.mc("hud/experience_bar_progress");

    /** Growth requirements, an animated stage bar and growth times for a plant card. */
    private static void growth(Gfx g, Display d, int x, int y, int mx, int my, long now) {
        // Any other extra draws nothing here, leaving only the slots.
        if (!(d.extra instanceof Plants.Info growth)) return;
        // Requirement icons sit to the right of the slot: a torch for the light floor,
        // a hydrated farmland tile where the crop really wants it.
        int cx = x + 23, cy = y - 1;
        // cx advances only past icons that are drawn, so absent requirements leave no gaps.
        if (growth.light() > 0) {
            g.item(new ItemStack(Items.TORCH), cx, cy);
            String light = growth.light() + "+";
            g.text(light, cx + 17, cy + 5, Ui.LABEL, false);
            if (Ui.inside(mx, my, cx, cy, 18 + g.width(light), 16)) {
                Tooltips.text(List.of(Component.translatable(
                        "kei.growth.light", growth.light())), mx, my);
            }
            cx += 22 + g.width(light);
        }
        if (growth.farmland()) {
            g.item(new ItemStack(Items.FARMLAND), cx, cy);
            g.sprite(Ui.icon("water"), cx + 17, cy + 4, 9, 9);
            if (Ui.inside(mx, my, cx, cy, 27, 16)) {
                Tooltips.text(List.of(Component.translatable("kei.growth.farmland")), mx, my);
            }
            cx += 31;
        }
        if (growth.bonemeal()) {
            g.item(new ItemStack(Items.BONE_MEAL), cx, cy);
            if (Ui.inside(mx, my, cx, cy, 16, 16)) {
                Tooltips.text(List.of(Component.translatable("kei.growth.bonemeal")), mx, my);
            }
        }
        // A harvest output shortens the bar by 44 px to leave room for that slot. For example, a
        // width of 150 gives 150 - 26 - 44 = 80.
        boolean harvest = d.slots.stream().anyMatch(slot -> slot.role == Slot.Role.OUTPUT);
        int barX = x + 24, barW = d.width - 26 - (harvest ? 44 : 0), barY = y + 19;
        // At least one stage avoids dividing by zero below.
        int stages = Math.max(1, growth.stages());
        float progress = (now % 4000L) / 4000f;
        g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, barX, barY, barW, 5);
        // The bar steps through 0 to stages-1 filled parts over a 4 s loop. For example, 4 stages
        // at 2500 ms gives progress 0.625, done 2, and a fill of round(80*2/4) = 40 px.
        int done = (int) (progress * stages);
        g.spriteRegion(XP_BAR, 182, 5, 0, 0, barX, barY, Math.round(barW * (float) done / stages), 5);
        // Dark 1 px dividers sit at each i/stages; a single stage draws none.
        for (int i = 1; i < stages; i++) { // one tick per stage, so "stages" reads by eye
            int tx = barX + Math.round(barW * (float) i / stages);
            g.fill(tx, barY, tx + 1, barY + 5, 0xFF373737);
        }
        if (Ui.inside(mx, my, barX, barY - 2, barW, 9)) {
            // The message key depends on the plant's shape, and the stage count is passed as its
            // argument.
            Tooltips.text(List.of(Component.translatable(
                    growth.shape() == Plants.Shape.TALL ? "kei.growth.per_block" : "kei.growth.stages",
                    growth.stages())), mx, my);
        }
        // Both times depend on the current random tick speed, which the tooltip also shows.
        int ty = y + 31, speed = Texts.randomTickSpeed();
        double ideal = growth.idealTicks(speed);
        g.sprite(Ui.icon("time"), barX, ty, 9, 9);
        String idealText = Texts.duration(ideal);
        g.text(idealText, barX + 11, ty + 1, Ui.LABEL, false);
        if (Ui.inside(mx, my, barX, ty - 1, 12 + g.width(idealText), 11)) {
            // The label reads ideal for farmland crops and average otherwise.
            Tooltips.text(List.of(Component.translatable(growth.farmland()
                    ? "kei.growth.ideal" : "kei.growth.average"),
                    Component.translatable("kei.growth.tick_speed", speed)
                            .withStyle(ChatFormatting.GRAY)), mx, my);
        }
        double dry = growth.dryTicks(speed);
        // A dry time is shown only when positive, placed 10 px after the ideal time text.
        if (dry > 0) {
            int dx = barX + 11 + g.width(idealText) + 10;
            g.sprite(Ui.icon("dry"), dx, ty, 9, 9);
            String dryText = Texts.duration(dry);
            g.text(dryText, dx + 11, ty + 1, Ui.LABEL, false);
            if (Ui.inside(mx, my, dx, ty - 1, 12 + g.width(dryText), 11)) {
                Tooltips.text(List.of(Component.translatable("kei.growth.dry")), mx, my);
            }
        }
    }
}
