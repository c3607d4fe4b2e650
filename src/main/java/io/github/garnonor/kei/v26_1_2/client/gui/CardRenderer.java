/*
 * Draws one recipe card in two passes: first the widgets for the card's layout (arrows, flames,
 * bars, times, chances and tooltips), then every slot with its frame, item, count and chance.
 * Animations all read one wall-clock time taken at the start of the call, so no stored animation
 * state is needed. Multi-item slots read the shared step from cycle(), whose frozen value is
 * static and shared by every card drawn. The caller gets back the slot under the cursor, or null.
 */
package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.v26_1_2.Ids;
import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.Session;
import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_1_2.data.Cards;
import io.github.garnonor.kei.v26_1_2.data.Display;
import io.github.garnonor.kei.v26_1_2.data.Plants;
import io.github.garnonor.kei.v26_1_2.data.Slot;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Draws {@link Display} cards: the layout-specific widgets (arrows, flames,
 * bars, times and chances) and then the slots with their items, over
 * {@link Gfx}.
 */
public final class CardRenderer {
    private static final Identifier FLAME_EMPTY = Ids.kei("flame_empty");
    private static final Identifier FLAME_FULL = Ids.kei("flame_full");
    private static final Identifier ARROW_FULL = Ids.kei("arrow_full");
    /**
     * The vanilla experience bar sprites are reused as generic progress bars: the source is 182x5
     * and is stretched to whatever width is drawn.
     */
    private static final Identifier XP_BAR_BG = Ids.mc("hud/experience_bar_background");
    private static final Identifier XP_BAR = Ids.mc("hud/experience_bar_progress");

    private CardRenderer() {}

    /**
     * Multi-item slots rotate on a clock stepping every cycle preference
     * (at least 250 ms); holding Shift freezes it.
     */
    private static long frozen = -1;

    /**
     * Returns wall-clock millis divided by the step length, so the value grows by one per step.
     * For example, at 1000 ms steps and 12,345,678 ms it returns 12345. The first call with Shift
     * held stores that step and returns it until Shift is released, which resets frozen to -1.
     */
    public static long cycle() {
        // The 250 ms floor also keeps a zero or negative preference from dividing by zero.
        long now = System.currentTimeMillis() / Math.max(250, Session.prefs().cycleMillis);
        if (Mc.shift()) {
            if (frozen < 0) frozen = now;
            return frozen;
        }
        frozen = -1;
        return now;
    }

    /** @return the slot the cursor is over, if any */
    public static Slot render(Gfx g, Display d, int x, int y, int mx, int my, Collection<Slot> missing) {
        // One timestamp per call keeps every animated widget on this card in step.
        long now = System.currentTimeMillis();
        switch (d.layout) {
            case CRAFTING -> {
                g.sprite(Ui.ARROW, x + Cards.CRAFT_ARROW_X, y + Cards.CRAFT_ARROW_Y + 1, 22, 15);
                // Identity check against the singleton marker that tags a recipe as shapeless.
                if (d.extra == Cards.Shapeless.INSTANCE) {
                    g.sprite(Ui.icon("shapeless"), x + 107, y, 9, 9);
                    // The hover box is one pixel wider than the 9x9 icon on every side.
                    if (Ui.inside(mx, my, x + 106, y - 1, 11, 11))
                        Tooltips.text(List.of(Component.translatable("kei.tooltip.shapeless")), mx, my);
                }
            }
            case COOKING -> {
                // The cooking flame loops on a fixed 3000 ms, whatever the cook time; only the
                // arrow follows d.ticks.
                flame(g, x + 2, y + 24, now, 3000);
                arrow(g, x + Cards.COOK_ARROW_X, y + Cards.COOK_ARROW_Y + 1, now, d.ticks);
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
                // Burn time in seconds, and how many items one unit smelts
                // (200 ticks per item).
                flame(g, x + 22, y + 2, now, Math.max(1, d.ticks) * 50L);
                // The flame above loops over the real burn time at 50 ms per tick, so 1600 ticks
                // give an 80,000 ms loop; max(1, ...) keeps the period above zero for the modulo.
                g.sprite(Ui.icon("time"), x + 42, y + 5, 9, 9);
                String time = Texts.seconds(d.ticks);
                g.text(time, x + 53, y + 6, Ui.LABEL, false);
                // The smelts icon follows the measured time text with an 8 px gap, so it moves
                // with the text's width.
                int sx = x + 53 + g.width(time) + 8;
                g.sprite(Ui.icon("smelts"), sx, y + 5, 9, 9);
                // Items smelted = ticks / 200, for example 1600 gives 8 and 300 gives 1.5.
                g.text(InfoCard.number(d.ticks / 200f), sx + 11, y + 6, Ui.LABEL, false);
                if (Ui.inside(mx, my, sx, y + 3, 30, 12))
                    Tooltips.text(List.of(Component.translatable("kei.tooltip.smelts", InfoCard.number(d.ticks / 200f))), mx, my);
            }
            case COMPOST -> {
                g.item(new ItemStack(Items.COMPOSTER), x + 22, y + 1);
                int barX = x + 44;
                // Only the bar is capped at full; the text below shows the raw chance.
                float shown = Math.min(1f, d.chance);
                g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, barX, y + 7, 60, 5);
                // For example, a chance of 0.65 fills round(39) = 39 of 60 px; max(1, ...) keeps
                // at least one pixel even at zero.
                g.spriteRegion(XP_BAR, 182, 5, 0, 0, barX, y + 7, Math.max(1, Math.round(60 * shown)), 5);
                g.text(Texts.chance(d.chance), barX + 66, y + 5, Ui.LABEL, false);
            }
            case GENERIC -> {
                // Recipes that carry their own arrow position; a timed one gets
                // an animated arrow and its time along the bottom of the card.
                if (d.extra instanceof Cards.GenericArrow at) {
                    // A GENERIC card without a GenericArrow draws no widgets at all.
                    if (d.ticks > 0) {
                        arrow(g, x + at.x(), y + at.y(), now, d.ticks);
                        g.sprite(Ui.icon("time"), x + at.x(), y + d.height - 10, 9, 9);
                        g.text(Texts.seconds(d.ticks), x + at.x() + 11, y + d.height - 9, Ui.LABEL, false);
                    } else {
                        g.sprite(Ui.ARROW, x + at.x(), y + at.y(), 22, 15);
                    }
                }
            }
            case GROWTH -> growth(g, d, x, y, mx, my, now);
            // Centred vertically: a card 50 high puts the 15 px arrow at y + 17.
            case DROPS -> g.sprite(Ui.ARROW, x + 21, y + (d.height - 15) / 2, 22, 15);
            default -> {
            }
        }

        // Read once so every multi-item slot shows the same step this frame.
        long cycle = cycle();
        Slot hovered = null;
        for (Slot s : d.slots) {
            int sx = x + s.x, sy = y + s.y, size = s.size();
            if (s.framed) {
                if (s.big) Ui.sunken(g, sx, sy, size, size);
                else Ui.slot(g, sx, sy);
            }
            // The translucent red tint is inset one pixel so the frame stays visible.
            if (missing.contains(s)) {
                g.fill(sx + 1, sy + 1, sx + size - 1, sy + size - 1, 0x66FF3030);
            }
            ItemStack shown = s.shown(cycle);
            // Items are drawn at 16x16, centred in the slot.
            int ix = sx + (size - 16) / 2, iy = sy + (size - 16) / 2;
            g.item(shown, ix, iy);
            g.decorations(shown, ix, iy, s.amount);
            // A negative chance means none; values from 0.995 up count as certain and get no
            // label.
            if (s.chance >= 0 && s.chance < 0.995f) {
                g.text(Texts.chance(s.chance), sx + size + 3, sy + (size - 8) / 2, Ui.LABEL, false);
            }
            // Where slots overlap, the later slot in the list wins.
            if (Ui.inside(mx, my, sx, sy, size, size)) hovered = s;
        }
        // Highlight the hovered slot.
        if (hovered != null && !hovered.isEmpty()) {
            int size = hovered.size();
            int ix = x + hovered.x + (size - 16) / 2, iy = y + hovered.y + (size - 16) / 2;
            // The highlight covers only the centred 16x16 item area, not the whole slot; an empty
            // slot is still returned but not highlighted.
            g.overlay(ix, iy, ix + 16, iy + 16, 0x80FFFFFF);
        }
        return hovered;
    }

    /** The flame burns down over `periodMillis`, then starts again. */
    private static void flame(Gfx g, int x, int y, long now, long periodMillis) {
        g.sprite(FLAME_EMPTY, x, y, 14, 14);
        // Rows left = 14 minus the elapsed fraction of 14. For example, 1500 ms into a 3000 ms
        // loop leaves 7 rows, drawn from the bottom of the full sprite so the top burns away
        // first.
        int left = 14 - (int) (14 * (now % periodMillis) / periodMillis);
        g.spriteRegion(FLAME_FULL, 14, 14, 0, 14 - left, x, y + 14 - left, 14, left);
    }

    /** The arrow fills over `ticks`, then starts again; without ticks it stays empty. */
    private static void arrow(Gfx g, int x, int y, long now, int ticks) {
        g.sprite(Ui.ARROW, x, y, 22, 15);
        if (ticks <= 0) return;
        long period = ticks * 50L;
        // For example, 200 ticks gives a 10,000 ms loop, and 2500 ms in, 22 * 2500 / 10000 fills 5
        // px. Integer division means the arrow never quite reaches 22 px before restarting.
        int filled = (int) (22 * (now % period) / period);
        g.spriteRegion(ARROW_FULL, 22, 15, 0, 0, x, y, filled, 15);
    }

    /**
     * The growth card: the requirements (light, farmland, bone meal), a bar
     * with one cell per stage, and the ideal and dry growth times.
     */
    private static void growth(Gfx g, Display d, int x, int y, int mx, int my, long now) {
        // Anything other than plant info draws no growth widgets.
        if (!(d.extra instanceof Plants.Info i)) return;
        // cx walks right across the requirement icons, each advancing by its own measured width.
        int cx = x + 23, cy = y - 1;

        // Requirements
        if (i.light() > 0) {
            g.item(new ItemStack(Items.TORCH), cx, cy);
            String light = i.light() + "+";
            g.text(light, cx + 17, cy + 5, Ui.LABEL, false);
            if (Ui.inside(mx, my, cx, cy, 18 + g.width(light), 16))
                Tooltips.text(List.of(Component.translatable("kei.growth.light", i.light())), mx, my);
            // The step covers the 16 px torch, the gap and the label's measured width.
            cx += 22 + g.width(light);
        }
        if (i.farmland()) {
            g.item(new ItemStack(Items.FARMLAND), cx, cy);
            g.sprite(Ui.icon("water"), cx + 17, cy + 4, 9, 9);
            if (Ui.inside(mx, my, cx, cy, 27, 16))
                Tooltips.text(List.of(Component.translatable("kei.growth.farmland")), mx, my);
            cx += 31;
        }
        if (i.bonemeal()) {
            g.item(new ItemStack(Items.BONE_MEAL), cx, cy);
            if (Ui.inside(mx, my, cx, cy, 16, 16))
                Tooltips.text(List.of(Component.translatable("kei.growth.bonemeal")), mx, my);
        }

        // Stage bar, leaving room for the harvest output when there is one
        boolean harvest = d.slots.stream().anyMatch(s -> s.role == Slot.Role.OUTPUT);
        int barX = x + 24;
        // An output slot takes 44 px from the bar: a 150 wide card gives 124 px, or 80 with a
        // harvest.
        int barW = d.width - 26 - (harvest ? 44 : 0);
        int barY = y + 19;
        // The floor of one stage keeps the divisions below from dividing by zero.
        int stages = Math.max(1, i.stages());
        // The bar fills stage by stage over a fixed four-second loop.
        float progress = (now % 4000) / 4000f;
        g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, barX, barY, barW, 5);
        // Whole cells only: with 8 stages at progress 0.5, 4 cells fill barW * 4 / 8. The bar
        // never fills entirely, since progress stays below 1.
        int done = (int) (progress * stages);
        g.spriteRegion(XP_BAR, 182, 5, 0, 0, barX, barY, Math.round(barW * done / (float) stages), 5);
        // The loop draws stages - 1 one-pixel dividers at the cell boundaries.
        for (int s = 1; s < stages; s++) {
            int sx = barX + Math.round(barW * s / (float) stages);
            g.fill(sx, barY, sx + 1, barY + 5, 0xFF373737);
        }
        // Tall plants say the count is per block rather than in stages.
        if (Ui.inside(mx, my, barX, barY - 2, barW, 9))
            Tooltips.text(List.of(Component.translatable(i.shape() == Plants.Shape.TALL ? "kei.growth.per_block" : "kei.growth.stages", i.stages())), mx, my);

        // Growth times at the current random tick speed
        int ty = y + 31;
        // Both times depend on the random tick speed Texts reports, so they change with that
        // setting.
        int speed = Texts.randomTickSpeed();
        double ideal = i.idealTicks(speed);
        g.sprite(Ui.icon("time"), barX, ty, 9, 9);
        String idealText = Texts.duration(ideal);
        g.text(idealText, barX + 11, ty + 1, Ui.LABEL, false);
        if (Ui.inside(mx, my, barX, ty - 1, 12 + g.width(idealText), 11))
            Tooltips.text(List.of(Component.translatable(i.farmland() ? "kei.growth.ideal" : "kei.growth.average"),
                    Component.translatable("kei.growth.tick_speed", speed).withStyle(ChatFormatting.GRAY)), mx, my);
        double dry = i.dryTicks(speed);
        // The dry time appears only when positive, 10 px after the ideal time's measured text.
        if (dry > 0) {
            int dx = barX + 11 + g.width(idealText) + 10;
            g.sprite(Ui.icon("dry"), dx, ty, 9, 9);
            String dryText = Texts.duration(dry);
            g.text(dryText, dx + 11, ty + 1, Ui.LABEL, false);
            if (Ui.inside(mx, my, dx, ty - 1, 12 + g.width(dryText), 11))
                Tooltips.text(List.of(Component.translatable("kei.growth.dry")), mx, my);
        }

    }
}
