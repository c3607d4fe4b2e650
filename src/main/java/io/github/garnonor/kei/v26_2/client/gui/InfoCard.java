/*
 * Builds and paints the info card for one item. display gathers facts from the stack, the client
 * level and the index into chips and a sorted tag list. It packs them with the item id and mod
 * name into Data stored in Display.extra, and sizes the card from chip rows and tag lines. render
 * casts extra back to Data, so it needs a Display built by display. It draws a name, id and mod
 * header, a two-column chip grid and up to 12 tag lines, and returns the hovered tag as "#tag" or
 * an empty string.
 */
package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.Ids;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gfx.Ui;
import io.github.garnonor.kei.v26_2.data.Category;
import io.github.garnonor.kei.v26_2.data.Display;
import io.github.garnonor.kei.v26_2.data.Entry;
import io.github.garnonor.kei.v26_2.data.Extras;
import io.github.garnonor.kei.v26_2.data.Index;
import io.github.garnonor.kei.v26_2.data.Plants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The overview tab: one item, everything this mod knows about it. */
public final class InfoCard {

    private InfoCard() {
    }

    public static final int WIDTH = 168;

    /** Two-column chips: icon + value, the label on hover. */
    public record Chip(IconButton.Icon icon, String value, Component label) {
    }

    public record Data(ItemStack stack, String id, String mod,
                       List<Chip> chips, List<String> tags) {
    }

    public static Display display(Index index, ItemStack stack) {
        // The level may be null; then the fuel, compost and block chips are skipped.
        Level level = Mc.level();
        List<Chip> chips = new ArrayList<>();
        Item item = stack.getItem();

        // The stack size chip is added unconditionally, so the chip list is never empty.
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
            // The fuel value is the burn time plus the number of 200-tick smelts, e.g. 1600 ticks
            // gives "×8".
            int burn = Extras.burnTime(level, stack);
            if (burn > 0) {
                // Same flame sprite the fuel card draws.
                chips.add(new Chip(IconButton.Icon.sprite(Ids.kei("flame_full"), 14, 14),
                        Texts.seconds(burn) + "  ×" + number(burn / 200f),
                        Component.translatable("kei.info.fuel")));
            }
            float compost = Extras.compostChance(level, stack);
            if (compost > 0) {
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.COMPOSTER)),
                        Texts.chance(compost), Component.translatable("kei.info.compost")));
            }
        }
        if (item instanceof net.minecraft.world.item.BlockItem blockItem && level != null) {
            Block block = blockItem.getBlock();
            net.minecraft.world.level.block.state.BlockState state = block.defaultBlockState();
            float hardness;
            try {
                // Hardness is read at the level's origin; a block that throws there falls back to
                // 0.
                hardness = state.getDestroySpeed(level, net.minecraft.core.BlockPos.ZERO);
            } catch (RuntimeException e) {
                hardness = 0f;
            }
            ItemStack tool = tool(state);
            // Negative hardness means unbreakable and shows as ∞. With no required tool, a wooden
            // pickaxe icon and the plain hardness label are used.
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
            Plants.Info plant = Plants.of(block);
            if (plant != null) {
                // Growth time when known, otherwise the stage count.
                double ticks = plant.idealTicks(Texts.randomTickSpeed());
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.BONE_MEAL)),
                        ticks > 0 ? Texts.duration(ticks) : String.valueOf(plant.stages()),
                        Component.translatable(ticks > 0 ? "kei.info.growth" : "kei.info.stages")));
            }
        }

        Entry entry = index.entry(stack);
        // The tags are copied so sorting leaves the entry's own list alone. An item with no entry
        // has no tags.
        List<String> tags = entry != null ? new ArrayList<>(entry.tagList()) : new ArrayList<>();
        tags.sort(String::compareTo);

        Data data = new Data(stack, Ids.item(item).toString(),
                Entry.modName(Ids.item(item).getNamespace()), chips, tags);
        // Two chips per row, rounded up: 5 chips take 3 rows.
        int chipRows = (chips.size() + 1) / 2;
        int tagLines = Math.min(tags.size(), 12);
        // 32 px header, 18 px per chip row, then a 6 px separator gap and 10 px per shown tag (at
        // most 12). E.g. 3 rows and 4 tags give 32 + 54 + 46 = 132.
        int height = 32 + chipRows * 18 + (tagLines > 0 ? 6 + tagLines * 10 : 0);

        Display d = new Display(index.categories.info, Category.Kind.INFO, null, WIDTH, height);
        // The stack is put in as an input slot at the card's corner.
        d.input(0, 0, List.of(stack));
        d.extra = data;
        return d;
    }

    /** The lowest-tier vanilla tool that gets drops from the block, if it needs one. */
    private static ItemStack tool(net.minecraft.world.level.block.state.BlockState state) {
        // Blocks that drop without the correct tool get no tool icon.
        if (!state.requiresCorrectToolForDrops()) {
            return ItemStack.EMPTY;
        }
        // Searched kind by kind, cheapest tier first, so the result is the lowest tier of the
        // first kind that works; e.g. iron ore yields a stone pickaxe.
        Item[][] tiers = {
                {Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE},
                {Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE},
                {Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL},
                {Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE},
                {Items.SHEARS},
        };
        for (Item[] kind : tiers) {
            for (Item candidate : kind) {
                ItemStack stack = new ItemStack(candidate);
                // A check that throws is skipped and the search moves on to the next candidate.
                try {
                    if (stack.isCorrectToolForDrops(state)) {
                        return stack;
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        return ItemStack.EMPTY;
    }

    static String number(float value) {
        // Whole values print without decimals, so 3.0 becomes "3". Others are formatted to two
        // places, then trailing zeros and a bare dot are stripped: 1.5 becomes "1.50", then "1.5".
        // The ROOT locale keeps the dot that the regexes expect.
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(java.util.Locale.ROOT, "%.2f", value)
                .replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** Paints the overview; returns the tag search term under the cursor, if any. */
    public static String render(Gfx g, Display d, int ox, int oy, int mx, int my) {
        // Fails unless extra holds the Data that display stored.
        Data data = (Data) d.extra;
        // Name and id are clipped to 146 px, the card width left of x 22 after the item icon.
        g.text(g.font.plainSubstrByWidth(data.stack.getHoverName().getString(), 146),
                ox + 22, oy + 1, Ui.LABEL, false);
        String id = g.font.plainSubstrByWidth(data.id, 146);
        g.text(id, ox + 22, oy + 11, Ui.LABEL_DIM, false);
        int modWidth = g.width(data.mod);
        // The mod name goes right-aligned on the id line if the id plus an 8 px gap fits.
        // Otherwise it takes its own line and the chips move down 10 px.
        boolean sameLine = 22 + g.width(id) + 8 + modWidth <= WIDTH;
        int py = oy + (sameLine ? 22 : 32);
        if (sameLine) {
            g.text(data.mod, ox + WIDTH - modWidth, oy + 11, Ui.LINK, false);
        } else {
            g.text(g.font.plainSubstrByWidth(data.mod, 146), ox + 22, oy + 21, Ui.LINK, false);
        }

        int colW = WIDTH / 2;
        for (int i = 0; i < data.chips.size(); i++) {
            Chip chip = data.chips.get(i);
            // Even chips go in the left column and odd ones in the right, with rows 18 px apart.
            int cx = ox + (i % 2) * colW, cy = py + (i / 2) * 18;
            chip.icon().draw(g, cx + 8, cy + 8);
            g.text(chip.value(), cx + 19, cy + 5, Ui.LABEL, false);
            if (Ui.inside(mx, my, cx, cy, colW - 2, 18)) {
                Tooltips.text(List.of(chip.label()), mx, my);
            }
        }

        String hoveredTag = "";
        // Tags start below the same number of chip rows that display used to size the card.
        int ty = py + ((data.chips.size() + 1) / 2) * 18;
        if (!data.tags.isEmpty()) {
            Ui.separator(g, ox, ty + 1, WIDTH);
            ty += 6;
            int shown = Math.min(data.tags.size(), 12);
            for (int i = 0; i < shown; i++) {
                String label = "#" + data.tags.get(i);
                // A label wider than the card is cut to WIDTH - 8 and given an ellipsis.
                String clipped = g.width(label) > WIDTH ? g.font.plainSubstrByWidth(label, WIDTH - 8) + "…" : label;
                // The hover box starts one pixel above the text and is 10 px tall, matching the
                // line pitch.
                boolean over = Ui.inside(mx, my, ox, ty + i * 10 - 1, g.width(clipped) + 2, 10);
                g.text(clipped, ox, ty + i * 10, over ? Ui.LINK_HOVER : Ui.LINK, false);
                if (over) {
                    g.fill(ox, ty + i * 10 + 8, ox + g.width(clipped), ty + i * 10 + 9, Ui.LINK_HOVER);
                    hoveredTag = label;
                    Tooltips.text(List.of(Component.translatable("kei.info.tag_search")), mx, my);
                }
            }
            // The hidden count goes at the right of the last shown line, e.g. "+3" for 15 tags.
            if (data.tags.size() > shown) {
                g.text("+" + (data.tags.size() - shown), ox + WIDTH - 20, ty + (shown - 1) * 10,
                        Ui.LABEL_DIM, false);
            }
        }
        // An empty string means no tag is under the cursor.
        return hoveredTag;
    }
}
