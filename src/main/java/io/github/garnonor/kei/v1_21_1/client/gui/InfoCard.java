package io.github.garnonor.kei.v1_21_1.client.gui;

import io.github.garnonor.kei.v1_21_1.Ids;
import io.github.garnonor.kei.v1_21_1.client.Mc;
import io.github.garnonor.kei.v1_21_1.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_1.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_1.data.Category;
import io.github.garnonor.kei.v1_21_1.data.Display;
import io.github.garnonor.kei.v1_21_1.data.Entry;
import io.github.garnonor.kei.v1_21_1.data.Extras;
import io.github.garnonor.kei.v1_21_1.data.Index;
import io.github.garnonor.kei.v1_21_1.data.Plants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item Info card.
 *
 * <p>Shows computed facts about an item as icon chips (stack size, durability, food,
 * fuel, compost chance and, for blocks, hardness, blast resistance, light and growth),
 * followed by the item's tags.
 */
public final class InfoCard {

    public static final int WIDTH = 168;

    /** One icon + value chip, with a label shown as its tooltip. */
    public record Chip(IconButton.Icon icon, String value, Component label) {}

    /** Everything the card needs, captured once when its page is built. */
    public record Data(ItemStack stack, String id, String mod, List<Chip> chips, List<String> tags) {}

    private InfoCard() {}

    public static Display display(Index index, ItemStack stack) {
        var level = Mc.level();
        List<Chip> chips = new ArrayList<>();
        Item item = stack.getItem();

        // Item values: max stack size, durability, food restore, burn time and compost chance.
        chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.CHEST)),
            String.valueOf(stack.getMaxStackSize()), Component.translatable("kei.info.stack")));

        if (stack.isDamageableItem()) {
            chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.ANVIL)),
                String.valueOf(stack.getMaxDamage()), Component.translatable("kei.info.durability")));
        }

        var food = stack.get(DataComponents.FOOD);
        if (food != null) {
            chips.add(new Chip(IconButton.Icon.sprite(Ui.FOOD, 9, 9),
                food.nutrition() + " / " + number(food.saturation()),
                Component.translatable("kei.info.food")));
        }

        if (level != null) {
            int burn = Extras.burnTime(level, stack);
            if (burn > 0) {
                chips.add(new Chip(IconButton.Icon.sprite(Ids.kei("flame_full"), 14, 14),
                    Texts.seconds(burn) + "  ×" + number(burn / 200f),
                    Component.translatable("kei.info.fuel")));
            }

            float compost = Extras.compostChance(level, stack);
            if (compost > 0f) {
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.COMPOSTER)),
                    Texts.chance(compost), Component.translatable("kei.info.compost")));
            }
        }

        // Block data, shown only when the item is a block and a level is loaded.
        if (item instanceof BlockItem blockItem && level != null) {
            var block = blockItem.getBlock();
            BlockState state = block.defaultBlockState();

            float hardness;
            // The block is asked at BlockPos.ZERO, not at a real position, so a block that reads
            // the world there may throw, and the card then shows 0.
            try { hardness = state.getDestroySpeed(level, BlockPos.ZERO); }
            catch (RuntimeException ex) { hardness = 0; }

            // Hardness is drawn with the cheapest tool that harvests this block, if one is required.
            ItemStack tool = tool(state);
            // A negative hardness shows as ∞. With no required tool, the chip uses a wooden
            // pickaxe icon and the plain label.
            chips.add(new Chip(IconButton.Icon.item(tool.isEmpty() ? new ItemStack(Items.WOODEN_PICKAXE) : tool),
                hardness < 0 ? "∞" : number(hardness),
                Component.translatable(tool.isEmpty() ? "kei.info.hardness" : "kei.info.hardness_tool",
                    tool.isEmpty() ? "" : tool.getHoverName())));

            chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.TNT)),
                number(block.getExplosionResistance()), Component.translatable("kei.info.blast")));

            int light = state.getLightEmission();
            if (light > 0) {
                chips.add(new Chip(IconButton.Icon.sprite(Ui.icon("light"), 9, 9),
                    String.valueOf(light), Component.translatable("kei.info.light")));
            }

            // Growth time for plants, or the stage count when no time is known.
            Plants.Info plant = Plants.of(block);
            if (plant != null) {
                // A non-positive time means no growth time is known, and the stage count is shown
                // instead.
                double ticks = plant.idealTicks(Texts.randomTickSpeed());
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.BONE_MEAL)),
                    ticks > 0 ? Texts.duration(ticks) : String.valueOf(plant.stages()),
                    Component.translatable(ticks > 0 ? "kei.info.growth" : "kei.info.stages")));
            }
        }

        Entry entry = index.entry(stack);
        // The tags are copied so that sorting never reorders the entry's own list.
        List<String> tags = entry != null ? new ArrayList<>(entry.tagList()) : new ArrayList<>();
        tags.sort(String::compareTo);

        String id = Ids.item(item).toString();
        Data data = new Data(stack, id, Entry.modName(Ids.item(item).getNamespace()), chips, tags);

        // Two chips per row, rounded up, so 5 chips take 3 rows.
        int chipRows = (chips.size() + 1) / 2;
        // The cap of 12 has to stay equal to the one in render, or the card height and the drawn
        // tags disagree.
        int tagLines = Math.min(tags.size(), 12);
        // Height must match what render draws: 32 for the title (the two-line case with the mod on
        // its own line), 18 per chip row, then 6 for the separator and 10 per tag line. For
        // example, 5 chips and 4 tags give 32 + 3*18 + 6 + 4*10 = 132.
        int height = 32 + chipRows * 18 + (tagLines > 0 ? 6 + tagLines * 10 : 0);

        Display d = new Display(index.categories.info, Category.Kind.INFO, null, WIDTH, height);
        d.input(0, 0, List.of(stack));
        d.extra = data;
        return d;
    }

    /**
     * The cheapest vanilla tool that correctly harvests the block, or an empty stack
     * when the block needs no particular tool or none of the listed tools fits.
     */
    private static ItemStack tool(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;

        // Cheapest first within each tool kind.
        Item[][] tiers = {
            { Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE },
            { Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE },
            { Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL },
            { Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE },
            { Items.SHEARS },
        };
        // The first match wins, so tool kinds earlier in the list take priority. A block that both
        // a pickaxe and an axe harvest shows the pickaxe.
        for (var tier : tiers) {
            for (Item t : tier) {
                ItemStack probe = new ItemStack(t);
                try {
                    if (probe.isCorrectToolForDrops(state)) return probe;
                } catch (RuntimeException ex) { /* a tool that cannot be asked is skipped */ }
            }
        }
        return ItemStack.EMPTY;
    }

    static String number(float v) {
        // Whole values print with no decimals, so 3.0 shows as "3".
        if (v == (int) v) return String.valueOf((int) v);
        // Locale.ROOT keeps the decimal point a '.', which the trailing-zero regexes rely on. For
        // example, 1.50 becomes "1.5" and 0.25 stays "0.25".
        return String.format(java.util.Locale.ROOT, "%.2f", v).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** Draws the card at (x, y) and returns any tag the pointer is over, for a click. */
    public static String render(Gfx g, Display d, int x, int y, int mx, int my) {
        // This relies on extra having been set to a Data by display.
        Data data = (Data) d.extra;

        // Title: name, then the id dimmed and the mod name as a link.
        g.text(g.font.plainSubstrByWidth(data.stack.getHoverName().getString(), WIDTH - 22), x + 22, y + 1, Ui.LABEL, false);
        String id = g.font.plainSubstrByWidth(data.id, WIDTH - 22);
        g.text(id, x + 22, y + 11, Ui.LABEL_DIM, false);
        // The mod name shares the id's line when it fits, and gets a line of its own
        // when it does not.
        int modW = g.width(data.mod);
        // The mod fits on the id line when the 22 px indent, the id, an 8 px gap and the mod name
        // all fit within WIDTH.
        boolean modFits = 22 + g.width(id) + 8 + modW <= WIDTH;
        // Chips start below the title, whose height depends on whether the mod name wrapped.
        int cy = y + (modFits ? 22 : 32);
        if (modFits) {
            g.text(data.mod, x + WIDTH - modW, y + 11, Ui.LINK, false);
        } else {
            g.text(g.font.plainSubstrByWidth(data.mod, WIDTH - 22), x + 22, y + 21, Ui.LINK, false);
        }

        // Chips, two to a line.
        int colW = WIDTH / 2;
        for (int i = 0; i < data.chips.size(); i++) {
            Chip chip = data.chips.get(i);
            int cx = x + (i % 2) * colW;
            int ry = cy + (i / 2) * 18;
            chip.icon().draw(g, cx + 8, ry + 8);
            g.text(chip.value(), cx + 19, ry + 5, Ui.LABEL, false);
            // The hover box is 2 px narrower than the column, so neighbouring chips never both
            // show a tooltip.
            if (Ui.inside(mx, my, cx, ry, colW - 2, 18)) Tooltips.text(List.of(chip.label()), mx, my);
        }
        String hoveredTag = "";
        // Tags start below the last chip row, using the same rounding up as the height.
        int ty = cy + ((data.chips.size() + 1) / 2) * 18;

        // Tags, one per line, at most 12; a tag wider than the card is cut with an ellipsis.
        if (!data.tags.isEmpty()) {
            Ui.separator(g, x, ty + 1, WIDTH);
            ty += 6;
            int shown = Math.min(data.tags.size(), 12);
            for (int i = 0; i < shown; i++) {
                String full = "#" + data.tags.get(i);
                // The text is cut 8 px short of the width to leave room for the ellipsis.
                String tag = g.width(full) > WIDTH
                    ? g.font.plainSubstrByWidth(full, WIDTH - 8) + "…"
                    : full;
                boolean over = Ui.inside(mx, my, x, ty + i * 10 - 1, g.width(tag) + 2, 10);
                g.text(tag, x, ty + i * 10, over ? Ui.LINK_HOVER : Ui.LINK, false);
                if (over) {
                    g.fill(x, ty + i * 10 + 8, x + g.width(tag), ty + i * 10 + 9, Ui.LINK_HOVER);
                    // The full tag with its '#' is returned, even when the drawn text is cut.
                    hoveredTag = full;
                    Tooltips.text(List.of(Component.translatable("kei.info.tag_search")), mx, my);
                }
            }
            if (data.tags.size() > shown) {
                // The count of hidden tags goes at the right end of the last shown line.
                g.text("+" + (data.tags.size() - shown), x + WIDTH - 20, ty + (shown - 1) * 10, Ui.LABEL_DIM, false);
            }
        }
        return hoveredTag;
    }
}
