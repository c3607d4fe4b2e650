package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.v26_1_2.Ids;
import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_1_2.data.Category;
import io.github.garnonor.kei.v26_1_2.data.Display;
import io.github.garnonor.kei.v26_1_2.data.Entry;
import io.github.garnonor.kei.v26_1_2.data.Extras;
import io.github.garnonor.kei.v26_1_2.data.Index;
import io.github.garnonor.kei.v26_1_2.data.Plants;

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
 * The info card of an item's page: its name, id and mod, stat chips (stack
 * size, durability, food, fuel, compost, block properties, growth) and its
 * tags.
 *
 * <p>
 * The card is laid out once in {@link #display} and only painted in
 * {@link #render}.
 */
public final class InfoCard {
    /** The card's width, and so the wrap width for tags and values. */
    public static final int WIDTH = 168;

    private InfoCard() {
    }

    /** A stat chip: icon, value, and what the value means (the tooltip). */
    public record Chip(IconButton.Icon icon, String value, Component label) {
    }

    /** Everything the card paints, gathered once and kept in {@link Display#extra}. */
    public record Data(ItemStack stack, String id, String mod, List<Chip> chips, List<String> tags) {
    }

    /** Lay the card out: chips and tags first, because the card grows to fit them. */
    public static Display display(Index index, ItemStack stack) {
        // Null with no world loaded. Fuel, compost and the block chips need it and are skipped
        // then.
        Level level = Mc.level();
        List<Chip> chips = new ArrayList<>();
        Item item = stack.getItem();

        chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.CHEST)),
                String.valueOf(stack.getMaxStackSize()), Component.translatable("kei.info.stack")));
        if (stack.isDamageableItem()) {
            chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.ANVIL)),
                    String.valueOf(stack.getMaxDamage()), Component.translatable("kei.info.durability")));
        }
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            chips.add(new Chip(IconButton.Icon.sprite(Ui.FOOD, 9, 9),
                    food.nutrition() + " / " + number(food.saturation()),
                    Component.translatable("kei.info.food")));
        }
        if (level != null) {
            int burn = Extras.burnTime(level, stack);
            if (burn > 0) {
                chips.add(new Chip(IconButton.Icon.sprite(Ids.kei("flame_full"), 14, 14),
                        Texts.seconds(burn) + "  \u00d7" + number(burn / 200f),
                        Component.translatable("kei.info.fuel")));
            }
            float compost = Extras.compostChance(level, stack);
            if (compost > 0) {
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.COMPOSTER)),
                        Texts.chance(compost), Component.translatable("kei.info.compost")));
            }
        }
        if (item instanceof BlockItem blockItem && level != null) {
            Block block = blockItem.getBlock();
            BlockState state = block.defaultBlockState();
            // getDestroySpeed may throw for some blocks; treat that as 0.
            float hardness;
            try {
                hardness = state.getDestroySpeed(level, BlockPos.ZERO);
            } catch (RuntimeException e) {
                hardness = 0;
            }
            ItemStack tool = tool(state);
            chips.add(new Chip(IconButton.Icon.item(tool.isEmpty() ? new ItemStack(Items.WOODEN_PICKAXE) : tool),
                    hardness < 0 ? "\u221e" : number(hardness),
                    Component.translatable(tool.isEmpty() ? "kei.info.hardness" : "kei.info.hardness_tool",
                            tool.isEmpty() ? "" : tool.getHoverName())));
            chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.TNT)),
                    number(block.getExplosionResistance()), Component.translatable("kei.info.blast")));
            int light = state.getLightEmission();
            if (light > 0) {
                chips.add(new Chip(IconButton.Icon.sprite(Ui.icon("light"), 9, 9),
                        String.valueOf(light), Component.translatable("kei.info.light")));
            }
            // Growth time, or the stage count when there is no time.
            Plants.Info plant = Plants.of(block);
            if (plant != null) {
                double ticks = plant.idealTicks(Texts.randomTickSpeed());
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.BONE_MEAL)),
                        ticks > 0 ? Texts.duration(ticks) : String.valueOf(plant.stages()),
                        Component.translatable(ticks > 0 ? "kei.info.growth" : "kei.info.stages")));
            }
        }

        Entry entry = index.entry(stack);
        // Copied so sorting never reorders the entry's own list; no entry gives no tags.
        List<String> tags = entry != null ? new ArrayList<>(entry.tagList()) : new ArrayList<>();
        tags.sort(String::compareTo);
        String id = Ids.item(item).toString();
        Data data = new Data(stack, id, Entry.modName(Ids.item(item).getNamespace()), chips, tags);

        // Two chips per row, rounded up: 5 chips take 3 rows.
        int chipRows = (chips.size() + 1) / 2;
        // At most 12 tag lines, the same cap render uses.
        int tagLines = Math.min(tags.size(), 12);
        // For example 5 chips and 3 tags: 32 + 54 + 6 + 30 = 122.
        int height = 32 + chipRows * 18 + (tagLines > 0 ? 6 + tagLines * 10 : 0);
        Display d = new Display(index.categories.info, Category.Kind.INFO, null, WIDTH, height);
        // The item itself is the card's one slot.
        d.input(0, 0, List.of(stack));
        d.extra = data;
        return d;
    }

    /**
     * Rows by tool kind, tiers ascending. A whole row is tried before the next one, so a pickaxe
     * wins over an axe.
     */
    private static final Item[][] TOOLS = {
            {Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE},
            {Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE},
            {Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL},
            {Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE},
            {Items.SHEARS},
    };

    /**
     * The first vanilla tool, lowest tier first, that harvests the block, or
     * empty when the block needs no tool or none fits.
     */
    private static ItemStack tool(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        for (Item[] kind : TOOLS) {
            for (Item item : kind) {
                ItemStack stack = new ItemStack(item);
                try {
                    // A tool whose check throws is skipped, and the search goes on.
                    if (stack.isCorrectToolForDrops(state)) return stack;
                } catch (RuntimeException ignored) {
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /** Shortest form with up to two decimals: `7`, `1.6`, not `7.000000`. */
    static String number(float value) {
        // Whole values drop the point: 7.0 gives "7". Otherwise trailing zeros go, 1.6 gives
        // "1.60" then "1.6". Locale.ROOT keeps '.' as the separator the regexes expect.
        if (value == (int) value) return String.valueOf((int) value);
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Paint the card and return the tag under the cursor, with its {@code #},
     * or an empty string.
     */
    public static String render(Gfx g, Display d, int x, int y, int mx, int my) {
        // extra must hold the Data stored by display.
        Data data = (Data) d.extra;
        g.text(g.font.plainSubstrByWidth(data.stack.getHoverName().getString(), WIDTH - 22), x + 22, y + 1, Ui.LABEL, false);
        String id = g.font.plainSubstrByWidth(data.id, WIDTH - 22);
        // The mod sits beside the id when both fit, on its own line otherwise.
        g.text(id, x + 22, y + 11, Ui.LABEL_DIM, false);
        int modW = g.width(data.mod);
        // The mod fits when the 22 px indent, the id, an 8 px gap and the mod stay within WIDTH;
        // it is then right-aligned.
        boolean modFits = 22 + g.width(id) + 8 + modW <= WIDTH;
        // The chips start 10 px lower when the mod takes its own line.
        int cy = y + (modFits ? 22 : 32);
        if (modFits) g.text(data.mod, x + WIDTH - modW, y + 11, Ui.LINK, false);
        else g.text(g.font.plainSubstrByWidth(data.mod, WIDTH - 22), x + 22, y + 21, Ui.LINK, false);

        // Chips in two columns.
        int colW = WIDTH / 2;
        for (int i = 0; i < data.chips.size(); i++) {
            Chip chip = data.chips.get(i);
            // Even indices go in the left column, odd in the right.
            int cx = x + i % 2 * colW;
            int ry = cy + i / 2 * 18;
            chip.icon().draw(g, cx + 8, ry + 8);
            g.text(chip.value(), cx + 19, ry + 5, Ui.LABEL, false);
            if (Ui.inside(mx, my, cx, ry, colW - 2, 18))
                Tooltips.text(List.of(chip.label()), mx, my);
        }

        String hoveredTag = "";
        // Tags start below the last chip row, rounded up as in display.
        int ty = cy + (data.chips.size() + 1) / 2 * 18;
        if (!data.tags.isEmpty()) {
            Ui.separator(g, x, ty + 1, WIDTH);
            ty += 6;
            int shown = Math.min(data.tags.size(), 12);
            for (int i = 0; i < shown; i++) {
                String full = "#" + data.tags.get(i);
                // A tag wider than the card is cut to WIDTH - 8 and an ellipsis is added.
                String tag = g.width(full) > WIDTH ? g.font.plainSubstrByWidth(full, WIDTH - 8) + "\u2026" : full;
                boolean over = Ui.inside(mx, my, x, ty + i * 10 - 1, g.width(tag) + 2, 10);
                g.text(tag, x, ty + i * 10, over ? Ui.LINK_HOVER : Ui.LINK, false);
                if (over) {
                    g.fill(x, ty + i * 10 + 8, x + g.width(tag), ty + i * 10 + 9, Ui.LINK_HOVER);
                    // The full tag is returned, not the cut text, so the search uses the whole
                    // name.
                    hoveredTag = full;
                    Tooltips.text(List.of(Component.translatable("kei.info.tag_search")), mx, my);
                }
            }
            // The number of tags left out is drawn at the right of the last shown line.
            if (data.tags.size() > shown)
                g.text("+" + (data.tags.size() - shown), x + WIDTH - 20, ty + (shown - 1) * 10, Ui.LABEL_DIM, false);
        }
        return hoveredTag;
    }
}
