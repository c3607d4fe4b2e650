/*
 * Draws one recipe card from a Display. render first paints decorations picked by d.layout, then
 * draws every slot's frame, missing tint, cycled item, count and chance label, and finally
 * highlights the hovered slot and returns it. Animated parts (flame, arrow, growth bar) take their
 * progress from the wall-clock time, so they keep no per-card state. The one piece of shared
 * static state is cycle(), the alternative index that every multi-item slot reads, which holding
 * shift freezes. Hover tooltips are raised through Tooltips.text as each element is drawn.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.Ids;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_2.data.Cards;
import io.github.garnonor.kei.v26_2.data.Display;
import io.github.garnonor.kei.v26_2.data.Plants;
import io.github.garnonor.kei.v26_2.data.Slot;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class CardRenderer {

    private CardRenderer() {}

    private static final Identifier FLAME_EMPTY = Ids.kei("flame_empty");
    private static final Identifier FLAME_FULL = Ids.kei("flame_full");
    private static final Identifier ARROW_FULL = Ids.kei("arrow_full");
    private static final Identifier XP_BAR_BG = Ids.mc("hud/experience_bar_background");
    private static final Identifier XP_BAR = Ids.mc("hud/experience_bar_progress");

    /** Which alternative the item cycle is on right now. Holding shift freezes it. */
    public static long cycle() {
        // The index is wall-clock millis divided by the preferred cycle length, clamped to at
        // least 250 ms; e.g. with cycleMillis 1000 at 12,345 ms the index is 12. Every caller in
        // the same period gets the same value, so all slots advance together.
        long real = System.currentTimeMillis() / Math.max(250, Session.prefs().cycleMillis);
        if (Mc.shift()) {
            // The first call while shift is held captures the current index. Later shifted calls
            // return it until shift is released, which clears it to -1 below.
            if (frozen < 0) frozen = real;
            return frozen;
        }
        frozen = -1;
        return real;
    }

    /**
     * -1 marks that no index is captured.
     */
    private static long frozen = -1;

    /**
     * Paints a recipe card: layout widgets, slots and their items.
     * Returns the slot under the cursor, or null.
     */
    public static Slot render(
            Gfx g, Display d, int ox, int oy, int mx, int my, Collection<Slot> missing) {
        // One timestamp for the whole card keeps all its animations in step within a frame.
        long now = System.currentTimeMillis();

        switch (d.layout) {
            case CRAFTING -> {
                g.sprite(Ui.ARROW, ox + Cards.CRAFT_ARROW_X, oy + Cards.CRAFT_ARROW_Y + 1, 22, 15);
                // Identity check against the singleton marker that flags a shapeless recipe.
                if (d.extra == Cards.Shapeless.INSTANCE) {
                    g.sprite(Ui.icon("shapeless"), ox + 107, oy, 9, 9);
                    // The hover box is one pixel larger on every side than the 9x9 icon.
                    if (Ui.inside(mx, my, ox + 106, oy - 1, 11, 11)) {
                        Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable("kei.tooltip.shapeless")), mx, my);
                    }
                }
            }
            case COOKING -> {
                // The cooking flame loops on a fixed 3000 ms period, while the arrow fills over
                // the recipe's own duration.
                flame(g, ox + 2, oy + 24, now, 3000);
                arrow(g, ox + Cards.COOK_ARROW_X, oy + Cards.COOK_ARROW_Y + 1, now, d.ticks);
                // Bottom band: cooking time + XP, both icon chips.
                int ry = oy + 32;
                g.sprite(Ui.icon("time"), ox + 22, ry, 9, 9);
                g.text(Texts.seconds(d.ticks), ox + 33, ry + 1, Ui.LABEL, false);
                // The XP chip is left out when the recipe gives no experience.
                if (d.xp > 0) {
                    g.sprite(Ui.icon("xp"), ox + 57, ry, 9, 9);
                    g.text(InfoCard.number(d.xp), ox + 68, ry + 1, Ui.LABEL, false);
                }
            }
            case STONECUTTING -> g.sprite(Ui.ARROW, ox + 25, oy + 5 + 1, 22, 15);
            case SMITHING -> g.sprite(Ui.ARROW, ox + 62, oy + 6, 22, 15);
            case BREWING -> {
                arrow(g, ox + 26, oy + 15, now, d.ticks);
                // Brew time under the arrow.
                g.sprite(Ui.icon("time"), ox + 26, oy + 34, 9, 9);
                g.text(Texts.seconds(d.ticks), ox + 37, oy + 35, Ui.LABEL, false);
            }
            case FUEL -> {
                // The period is the burn time at 50 ms per tick, e.g. 1600 ticks gives an 80,000
                // ms loop; max(1) keeps the modulo in flame from dividing by zero when ticks is 0.
                flame(g, ox + 22, oy + 2, now,
                        Math.max(1, d.ticks) * 50L); // one full burn in real time
                g.sprite(Ui.icon("time"), ox + 42, oy + 5, 9, 9);
                String time = Texts.seconds(d.ticks);
                g.text(time, ox + 53, oy + 6, Ui.LABEL, false);
                // The smelts chip sits after the measured time text plus an 8 px gap, so it moves
                // with the text's width.
                int sx = ox + 53 + g.width(time) + 8;
                g.sprite(Ui.icon("smelts"), sx, oy + 5, 9, 9);
                // One smelt takes 200 ticks, so 1600 ticks shows 8 and 300 ticks shows 1.5.
                g.text(InfoCard.number(d.ticks / 200f), sx + 11, oy + 6, Ui.LABEL, false);
                if (Ui.inside(mx, my, sx, oy + 3, 30, 12)) {
                    Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable("kei.tooltip.smelts",
                            InfoCard.number(d.ticks / 200f))), mx, my);
                }
            }
            case COMPOST -> {
                g.item(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.COMPOSTER), ox + 22, oy + 1);
                // Chance bar in the experience-bar style, value after it.
                int bx = ox + 44;
                // The bar fill is capped at full, while the text after it uses the unclamped
                // chance.
                float c = Math.min(1f, d.chance);
                g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, bx, oy + 7, 60, 5);
                // The fill is at least 1 px so even a tiny chance shows; e.g. chance 0.3 fills
                // round(18) = 18 of 60 px.
                g.spriteRegion(XP_BAR, 182, 5, 0, 0, bx, oy + 7, Math.max(1, Math.round(60 * c)), 5);
                g.text(Texts.chance(d.chance), bx + 66, oy + 5, Ui.LABEL, false);
            }
            case GENERIC -> {
                // A GENERIC card gets an arrow only when its extra carries the arrow position;
                // otherwise nothing is drawn here.
                if (d.extra instanceof Cards.GenericArrow ga) {
                    // With a duration, the arrow animates and the time goes 10 px above the card's
                    // bottom edge; without one, a static arrow is drawn.
                    if (d.ticks > 0) {
                        arrow(g, ox + ga.x(), oy + ga.y(), now, d.ticks);
                        // Duration at the bottom of the card, under the arrow.
                        g.sprite(Ui.icon("time"), ox + ga.x(), oy + d.height - 10, 9, 9);
                        g.text(Texts.seconds(d.ticks), ox + ga.x() + 11, oy + d.height - 9, Ui.LABEL, false);
                    } else {
                        g.sprite(Ui.ARROW, ox + ga.x(), oy + ga.y(), 22, 15);
                    }
                }
            }
            case GROWTH -> {
                growth(g, d, ox, oy, mx, my, now);
            }
            // The arrow is centred vertically: a card 40 px tall puts it at y 12.
            case DROPS -> g.sprite(Ui.ARROW, ox + 21,
                    oy + (d.height - 15) / 2, 22, 15);
            default -> {
            }
        }

        // Read once per card so every slot shows the same alternative in this frame.
        long cycle = cycle();
        Slot hovered = null;
        for (Slot s : d.slots) {
            int sx = ox + s.x, sy = oy + s.y, sz = s.size();
            // Unframed slots get no background; big slots use a sunken panel instead of the normal
            // slot frame.
            if (s.framed) {
                if (s.big) {
                    Ui.sunken(g, sx, sy, sz, sz);
                } else {
                    Ui.slot(g, sx, sy);
                }
            }
            if (missing.contains(s)) {
                // Translucent red inset by 1 px for slots in the missing collection. It is drawn
                // before the item so the item stays visible on top.
                g.fill(sx + 1, sy + 1, sx + sz - 1, sy + sz - 1, 0x66FF3030);
            }
            ItemStack stack = s.shown(cycle);
            // Centres the 16 px item in the slot; e.g. a slot of size 26 gives an offset of 5.
            int ix = sx + (sz - 16) / 2, iy = sy + (sz - 16) / 2;
            g.item(stack, ix, iy);
            g.decorations(stack, ix, iy, s.amount);
            // A negative chance means none is set. Values from 0.995 up count as certain and get
            // no label.
            if (s.chance >= 0f && s.chance < 0.995f) {
                g.text(Texts.chance(s.chance), sx + sz + 3, sy + (sz - 8) / 2, Ui.LABEL, false);
            }
            // Later slots overwrite earlier ones, so where slots overlap the last one in the list
            // wins.
            if (Ui.inside(mx, my, sx, sy, sz, sz)) {
                hovered = s;
            }
        }
        // The highlight is drawn after all slots so it lies on top. An empty hovered slot is still
        // returned but is not highlighted.
        if (hovered != null && !hovered.isEmpty()) {
            int sz = hovered.size();
            int ix = ox + hovered.x + (sz - 16) / 2, iy = oy + hovered.y + (sz - 16) / 2;
            g.overlay(ix, iy, ix + 16, iy + 16, 0x80FFFFFF);
        }
        return hovered;
    }

    /** The flame burns down from the top over one period. */
    private static void flame(Gfx g, int x, int y, long now, long cycleMillis) {
        g.sprite(FLAME_EMPTY, x, y, 14, 14);
        // The filled height shrinks from 14 toward 1 over the period: at the start full is 14, and
        // halfway it is 7. Because the remainder is always below the period, full never reaches 0.
        int full = 14 - (int) (14L * (now % cycleMillis) / cycleMillis);
        // The source row starts at 14 - full and is drawn the same distance down, so the top of
        // the flame disappears first.
        g.spriteRegion(FLAME_FULL, 14, 14, 0, 14 - full, x, y + (14 - full), 14, full);
    }

    /** The vanilla arrow fills left to right over one craft. */
    private static void arrow(Gfx g, int x, int y, long now, int ticks) {
        g.sprite(Ui.ARROW, x, y, 22, 15);
        // Zero ticks leave the empty arrow, which also avoids a modulo by zero.
        if (ticks > 0) {
            long totalMillis = ticks * 50L;
            // The width grows from 0 to 21 px over ticks * 50 ms; e.g. 200 ticks is a 10,000 ms
            // loop, and 5,000 ms into it gives 11 px.
            int full = (int) (22L * (now % totalMillis) / totalMillis);
            g.spriteRegion(ARROW_FULL, 22, 15, 0, 0, x, y, full, 15);
        }
    }

    /** Growth needs, a stage bar and growth time estimates, each with a tooltip. */
    private static void growth(
            Gfx g, Display d, int ox, int oy, int mx, int my, long now) {
        // Cards whose extra is not plant info get no growth section.
        if (!(d.extra instanceof Plants.Info info)) {
            return;
        }
        // Needs sit on the card's first row, left to right.
        int bx = ox + 23;
        int by = oy - 1;

        // The light chip is a torch plus "N+". Its hover box covers icon and text, and bx then
        // moves past both plus a gap for the next need.
        if (info.light() > 0) {
            g.item(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.TORCH), bx, by);
            String value = info.light() + "+";
            g.text(value, bx + 17, by + 5, Ui.LABEL, false);
            if (Ui.inside(mx, my, bx, by, 18 + g.width(value), 16)) {
                Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable("kei.growth.light", info.light())), mx, my);
            }
            bx += 22 + g.width(value);
        }
        // The farmland chip is a fixed 27 px wide with its water icon, and the next need starts 31
        // px on.
        if (info.farmland()) {
            g.item(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.FARMLAND), bx, by);
            g.sprite(Ui.icon("water"), bx + 17, by + 4, 9, 9);
            if (Ui.inside(mx, my, bx, by, 27, 16)) {
                Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable("kei.growth.farmland")), mx, my);
            }
            bx += 31;
        }
        if (info.bonemeal()) {
            g.item(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BONE_MEAL), bx, by);
            if (Ui.inside(mx, my, bx, by, 16, 16)) {
                Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable("kei.growth.bonemeal")), mx, my);
            }
        }

        // Stages as a vanilla experience bar with the stage thresholds as segment
        // lines, and time below it.
        boolean harvest = d.slots.stream().anyMatch(s -> s.role == Slot.Role.OUTPUT);
        int bx2 = ox + 24;
        // The bar spans the card width minus 26, minus 44 more when an output slot exists to leave
        // room for it; e.g. width 150 with an output gives 80.
        int bw = d.width - 26 - (harvest ? 44 : 0);
        int barY = oy + 19;
        // At least one stage, so the divisions below never divide by zero.
        int stages = Math.max(1, info.stages());
        // The bar ripens stage by stage over a four-second loop.
        float growing = (now % 4000L) / 4000f;
        g.spriteRegion(XP_BAR_BG, 182, 5, 0, 0, bx2, barY, bw, 5);
        // Whole stages done at this point of the loop: 4 stages at 2,500 ms gives 0.625 * 4, so 2
        // stages and half the bar filled. The value runs from 0 to stages - 1.
        int ripe = (int) (growing * stages);
        g.spriteRegion(XP_BAR, 182, 5, 0, 0, bx2, barY, Math.round(bw * ripe / (float) stages), 5);
        // A dark 1 px divider marks each interior stage boundary, at the same rounded positions
        // the fill uses.
        for (int i = 1; i < stages; i++) {
            int sx2 = bx2 + Math.round(bw * i / (float) stages);
            g.fill(sx2, barY, sx2 + 1, barY + 5, 0xFF373737);
        }
        // Tall plants get the per-block wording; all others get the stage count wording.
        if (Ui.inside(mx, my, bx2, barY - 2, bw, 9)) {
            Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable(
                    info.shape() == Plants.Shape.TALL
                            ? "kei.growth.per_block" : "kei.growth.stages", info.stages())), mx, my);
        }
        int ty = oy + 31;
        // Hover shows which estimate and against what tick speed.
        int speed = Texts.randomTickSpeed();
        // The label is the ideal estimate for farmland crops and the average for others.
        double ideal = info.idealTicks(speed);
        g.sprite(Ui.icon("time"), bx2, ty, 9, 9);
        String growTime = Texts.duration(ideal);
        g.text(growTime, bx2 + 11, ty + 1, Ui.LABEL, false);
        if (Ui.inside(mx, my, bx2, ty - 1, 12 + g.width(growTime), 11)) {
            Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable(
                            info.farmland() ? "kei.growth.ideal" : "kei.growth.average"),
                    net.minecraft.network.chat.Component.translatable("kei.growth.tick_speed", speed)
                            .withStyle(net.minecraft.ChatFormatting.GRAY)), mx, my);
        }
        // Dry-farmland estimate to the right, only when there is one.
        double dry = info.dryTicks(speed);
        // The dry estimate appears only when positive, placed 10 px after the ideal time text.
        if (dry > 0) {
            int dx2 = bx2 + 11 + g.width(growTime) + 10;
            g.sprite(Ui.icon("dry"), dx2, ty, 9, 9);
            String dryTime = Texts.duration(dry);
            g.text(dryTime, dx2 + 11, ty + 1, Ui.LABEL, false);
            if (Ui.inside(mx, my, dx2, ty - 1, 12 + g.width(dryTime), 11)) {
                Tooltips.text(List.of(net.minecraft.network.chat.Component.translatable("kei.growth.dry")), mx, my);
            }
        }
    }
}
