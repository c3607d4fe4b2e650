package io.github.garnonor.kei.v1_21_10.client.gui;

import io.github.garnonor.kei.v1_21_10.Ids;
import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_10.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_10.data.Cards;
import io.github.garnonor.kei.v1_21_10.data.Display;
import io.github.garnonor.kei.v1_21_10.data.Plants;
import io.github.garnonor.kei.v1_21_10.data.Slot;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Draws a {@link Display}: layout graphics, slots and tooltips, and reports the slot under the
 * cursor. Stateless per draw; the only memory is the Shift cycle freeze.
 */
public final class CardRenderer {

    private static final ResourceLocation FLAME_EMPTY = Ids.kei("flame_empty");
    private static final ResourceLocation FLAME_FULL  = Ids.kei("flame_full");
    // Arrow fill, drawn at the same size as Ui.ARROW.
    private static final ResourceLocation ARROW_FULL  = Ids.kei("arrow_full");

    // The XP bar sprites, reused as compost and growth bars; the phase is driven by the clock.
    private static final ResourceLocation XP_BAR_BG = Ids.mc("hud/experience_bar_background");
    private static final ResourceLocation XP_BAR = Ids.mc("hud/experience_bar_progress");
    /** The growth bar's animation period, for looks only, not the plant's tempo. */
    private static final long BAR_LOOP_MS = 4000L;

    private static long frozen = -1;

    private CardRenderer() {}

    /** The cycle tick for dynamic tags, frozen while Shift is held. */
    public static long cycle() {
        // The divisor is at least 250 ms, so a zero or negative cycleMillis cannot divide by zero.
        // With 1000 the tick advances once a second.
        long now = System.currentTimeMillis() / Math.max(250, Session.prefs().cycleMillis);
        if (Mc.shift()) {
            // A negative value means not frozen. The first frame with Shift held captures the
            // tick, and later frames keep returning it.
            if (frozen < 0) frozen = now;
            return frozen;
        }
        // Releasing Shift clears the freeze, so the next press captures a fresh tick.
        frozen = -1;
        return now;
    }

    /**
     * Renders the display at ({@code x}, {@code y}) (its top-left) and returns the slot under
     * {@code (mouseX, mouseY)} or null. {@code missing} slots are tinted red.
     */
    public static Slot render(Gfx g, Display d, int x, int y, int mouseX, int mouseY, Collection<Slot> missing) {
        long now = System.currentTimeMillis();

        // Layout graphics.
        switch (d.layout) {
            case CRAFTING -> {
                g.sprite(Ui.ARROW, x + Cards.CRAFT_ARROW_X, y + Cards.CRAFT_ARROW_Y + 1, 22, 15);
                // The shapeless mark: small, in the corner, explained by the tooltip.
                if (d.extra == Cards.Shapeless.INSTANCE) {
                    g.sprite(Ui.icon("shapeless"), x + 107, y, 9, 9);
                    if (Ui.inside(mouseX, mouseY, x + 106, y - 1, 11, 11)) {
                        Tooltips.text(List.of(Component.translatable("kei.tooltip.shapeless")), mouseX, mouseY);
                    }
                }
            }
            case COOKING -> {
                flame(g, x + 2, y + 24, now, 3000); // the fuel flame drains and refills
                arrow(g, x + Cards.COOK_ARROW_X, y + Cards.COOK_ARROW_Y + 1, now, d.ticks);
                int by = y + 32;
                g.sprite(Ui.icon("time"), x + 22, by, 9, 9);
                g.text(Texts.seconds(d.ticks), x + 33, by + 1, Ui.LABEL, false);
                if (d.xp > 0f) {
                    g.sprite(Ui.icon("xp"), x + 57, by, 9, 9);
                    g.text(InfoCard.number(d.xp), x + 68, by + 1, Ui.LABEL, false);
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
                // Game ticks are 50 ms each. The floor of 1 keeps the period positive for flame's
                // modulo, so 1600 ticks gives an 80 s loop.
                flame(g, x + 22, y + 2, now, Math.max(1, d.ticks) * 50L);
                // The fuel's arithmetic: how long it burns, and the smelts it buys.
                g.sprite(Ui.icon("time"), x + 42, y + 5, 9, 9);
                String seconds = Texts.seconds(d.ticks);
                g.text(seconds, x + 53, y + 6, Ui.LABEL, false);
                // The smelts icon follows the measured seconds text plus an 8 px gap, so it moves
                // with the text's width.
                int smelts = x + 53 + g.width(seconds) + 8;
                g.sprite(Ui.icon("smelts"), smelts, y + 5, 9, 9);
                // One smelt is 200 ticks, so 1600 ticks shows 8.
                g.text(InfoCard.number(d.ticks / 200f), smelts + 11, y + 6, Ui.LABEL, false);
                if (Ui.inside(mouseX, mouseY, smelts, y + 3, 30, 12)) {
                    Tooltips.text(List.of(Component.translatable("kei.tooltip.smelts", InfoCard.number(d.ticks / 200f))), mouseX, mouseY);
                }
            }
            case COMPOST -> {
                g.item(new ItemStack(Items.COMPOSTER), x + 22, y + 1);
                int bx = x + 44;
                // Clamped so the fill never runs past the 60 px background.
                float fill = Math.min(1f, d.chance);
                g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, bx, y + 7, 60, 5);
                // At least 1 px is always lit, even at chance 0. A chance of 0.65 fills 39 px.
                g.spriteRegion(XP_BAR, 182, 5, 0, 0, bx, y + 7, Math.max(1, Math.round(60 * fill)), 5);
                g.text(Texts.chance(d.chance), bx + 66, y + 5, Ui.LABEL, false);
            }
            case GENERIC -> {
                if (d.extra instanceof Cards.GenericArrow arrow) {
                    // arrow() needs a positive period, so without a time only the empty frame is
                    // drawn.
                    if (d.ticks > 0) { // process-time based work gets a real progress arrow
                        arrow(g, x + arrow.x(), y + arrow.y(), now, d.ticks);
                        g.sprite(Ui.icon("time"), x + arrow.x(), y + d.height - 10, 9, 9);
                        g.text(Texts.seconds(d.ticks), x + arrow.x() + 11, y + d.height - 9, Ui.LABEL, false);
                    } else {
                        g.sprite(Ui.ARROW, x + arrow.x(), y + arrow.y(), 22, 15);
                    }
                }
            }
            case GROWTH -> growth(g, d, x, y, mouseX, mouseY, now);
            case DROPS -> g.sprite(Ui.ARROW, x + 21, y + (d.height - 15) / 2, 22, 15);
            default -> {}
        }

        // Slots.
        long cycle = cycle();
        Slot hovered = null;
        for (Slot s : d.slots) {
            int sx = x + s.x, sy = y + s.y, size = s.size();
            if (s.framed) {
                if (s.big) Ui.sunken(g, sx, sy, size, size);
                else Ui.slot(g, sx, sy);
            }
            // The tint is inset 1 px so the slot frame stays visible.
            if (missing.contains(s)) {
                g.fill(sx + 1, sy + 1, sx + size - 1, sy + size - 1, 0x66FF3030);
            }
            ItemStack shown = s.shown(cycle);
            // Centres the 16 px item in the slot. A size of 18 gives an offset of 1, and a size of
            // 26 gives 5.
            int ix = sx + (size - 16) / 2, iy = sy + (size - 16) / 2;
            g.item(shown, ix, iy);
            g.decorations(shown, ix, iy, s.amount);
            // A negative chance means none. From 0.995 up the slot counts as certain and gets no
            // label.
            if (s.chance >= 0 && s.chance < 0.995f) {
                g.text(Texts.chance(s.chance), sx + size + 3, sy + (size - 8) / 2, Ui.LABEL, false);
            }
            // Later slots overwrite earlier ones, so on overlap the last slot in the list wins.
            if (Ui.inside(mouseX, mouseY, sx, sy, size, size)) hovered = s;
        }
        // An empty slot is still returned, but it gets no highlight.
        if (hovered != null && !hovered.isEmpty()) {
            int size = hovered.size();
            int ix = x + hovered.x + (size - 16) / 2, iy = y + hovered.y + (size - 16) / 2;
            // The highlight covers only the 16 px item area, not a whole big slot.
            g.overlay(ix, iy, ix + 16, iy + 16, 0x80FFFFFF);
        }
        return hovered;
    }

    // --- pieces ----------------------------------------------------------------------------

    /** A fuel sprite's life: the flame drains over {@code periodMillis}, then refills. */
    private static void flame(Gfx g, int x, int y, long now, long periodMillis) {
        g.sprite(FLAME_EMPTY, x, y, 14, 14);
        long remaining = now % periodMillis;
        // h falls from 14 towards 1 over the period, and the bottom h rows are drawn, so the flame
        // drains from the top. With a period of 3000 ms, 1500 ms in gives h = 7. The period must
        // be positive.
        int h = 14 - (int) (14 * remaining / periodMillis);
        g.spriteRegion(FLAME_FULL, 14, 14, 0, 14 - h, x, y + 14 - h, 14, h);
    }

    /** An arrow frame whose fill runs over the process time, given in game ticks. */
    private static void arrow(Gfx g, int x, int y, long now, int processTicks) {
        g.sprite(Ui.ARROW, x, y, 22, 15);
        if (processTicks > 0) {
            // 200 ticks is a 10 s loop. At 5 s in, 11 of the 22 px are filled.
            long period = processTicks * 50L;
            int filled = (int) (22 * (now % period) / period);
            g.spriteRegion(ARROW_FULL, 22, 15, 0, 0, x, y, filled, 15);
        }
    }

    private static void growth(Gfx g, Display d, int x, int y, int mouseX, int mouseY, long now) {
        // Without plant info nothing is drawn.
        if (!(d.extra instanceof Plants.Info info)) return;
        int top = y - 1; // the conditions row

        // Conditions as icons, not words.
        int cx = x + 23;
        if (info.light() > 0) {
            g.item(new ItemStack(Items.TORCH), cx, top);
            String light = info.light() + "+";
            g.text(light, cx + 17, top + 5, Ui.LABEL, false);
            if (Ui.inside(mouseX, mouseY, cx, top, 18 + g.width(light), 16)) {
                Tooltips.text(List.of(Component.translatable("kei.growth.light", info.light())), mouseX, mouseY);
            }
            // The cursor advances past the icon, the text and a gap. Absent conditions take no
            // room.
            cx += 22 + g.width(light);
        }
        if (info.farmland()) {
            g.item(new ItemStack(Items.FARMLAND), cx, top);
            g.sprite(Ui.icon("water"), cx + 17, top + 4, 9, 9);
            if (Ui.inside(mouseX, mouseY, cx, top, 27, 16)) {
                Tooltips.text(List.of(Component.translatable("kei.growth.farmland")), mouseX, mouseY);
            }
            cx += 31;
        }
        if (info.bonemeal()) {
            g.item(new ItemStack(Items.BONE_MEAL), cx, top);
            if (Ui.inside(mouseX, mouseY, cx, top, 16, 16)) {
                Tooltips.text(List.of(Component.translatable("kei.growth.bonemeal")), mouseX, mouseY);
            }
        }

        // The stage bar, under the conditions; it leaves room for an output slot if there is one.
        boolean hasOutput = d.slots.stream().anyMatch(s -> s.role == Slot.Role.OUTPUT);
        // 44 px is left for the output slot when one exists.
        int bx = x + 24, bw = d.width - 26 - (hasOutput ? 44 : 0), by = y + 19;
        // Floored at 1 so the divisions below cannot divide by zero.
        int stages = Math.max(1, info.stages());
        float phase = now % BAR_LOOP_MS / (float) BAR_LOOP_MS;
        g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, bx, by, bw, 5);
        // lit runs from 0 to stages - 1, since phase stays below 1. With 8 stages at phase 0.5, 4
        // are lit.
        int lit = (int) (phase * stages); // stages reached so far in the loop
        g.spriteRegion(XP_BAR, 182, 5, 0, 0, bx, by, Math.round((float) (bw * lit) / stages), 5);
        // Hairline separators between the stages.
        for (int k = 1; k < stages; k++) {
            // The same rounding as the fill, so separators line up with the fill's edges.
            int tx = bx + Math.round((float) (bw * k) / stages);
            g.fill(tx, by, tx + 1, by + 5, 0xFF373737);
        }
        if (Ui.inside(mouseX, mouseY, bx, by - 2, bw, 9)) {
            // The tooltip shows the raw stage count, not the floored one.
            Tooltips.text(List.of(Component.translatable(info.shape() == Plants.Shape.TALL
                    ? "kei.growth.per_block" : "kei.growth.stages", info.stages())), mouseX, mouseY);
        }

        // Time to full growth at the current random tick speed.
        int ay = y + 31;
        int speed = Texts.randomTickSpeed();
        double ideal = info.idealTicks(speed);
        g.sprite(Ui.icon("time"), bx, ay, 9, 9);
        String idealText = Texts.duration(ideal);
        g.text(idealText, bx + 11, ay + 1, Ui.LABEL, false);
        if (Ui.inside(mouseX, mouseY, bx, ay - 1, 12 + g.width(idealText), 11)) {
            Tooltips.text(List.of(
                    Component.translatable(info.farmland() ? "kei.growth.ideal" : "kei.growth.average"),
                    Component.translatable("kei.growth.tick_speed", speed).withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
        // The dry-soil time, shown only when there is one.
        double dry = info.dryTicks(speed);
        if (dry > 0) {
            // Placed after the ideal-time text plus a 10 px gap.
            int dx = bx + 11 + g.width(idealText) + 10;
            g.sprite(Ui.icon("dry"), dx, ay, 9, 9);
            String dryText = Texts.duration(dry);
            g.text(dryText, dx + 11, ay + 1, Ui.LABEL, false);
            if (Ui.inside(mouseX, mouseY, dx, ay - 1, 12 + g.width(dryText), 11)) {
                Tooltips.text(List.of(Component.translatable("kei.growth.dry")), mouseX, mouseY);
            }
        }
    }
}
