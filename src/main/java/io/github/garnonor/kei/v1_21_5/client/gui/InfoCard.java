package io.github.garnonor.kei.v1_21_5.client.gui;

import io.github.garnonor.kei.v1_21_5.Ids;
import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_5.client.gfx.Ui;
import io.github.garnonor.kei.v1_21_5.data.Category;
import io.github.garnonor.kei.v1_21_5.data.Display;
import io.github.garnonor.kei.v1_21_5.data.Entry;
import io.github.garnonor.kei.v1_21_5.data.Extras;
import io.github.garnonor.kei.v1_21_5.data.Index;
import io.github.garnonor.kei.v1_21_5.data.Plants;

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
 * The item info card for the INFO category: a header with name, id and mod, then a stats
 * grid of (icon, value, hover label) chips, then a tag list whose hovered entry is
 * reported back to the caller. Stats are computed once and cached with the Display.
 */
public final class InfoCard {
    private InfoCard() {}

    /** Card width. */
    public static final int WIDTH = 168;

    /** A stat chip: the icon badge, the short value, and what it is for. */
    public record Chip(IconButton.Icon icon, String value, Component label) {}

    /** What the card renders; cached on the Display. */
    public record Data(ItemStack stack, String id, String mod, List<Chip> chips, List<String> tags) {}

    /** Builds the info Display for one entry. */
    public static Display display(Index index, ItemStack stack) {
        Level level = Mc.level();
        List<Chip> chips = new ArrayList<>();
        Item item = stack.getItem();

        // stack size: always meaningful
        chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.CHEST)),
                String.valueOf(stack.getMaxStackSize()), Component.translatable("kei.info.stack")));
        // durability
        if (stack.isDamageableItem()) {
            chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.ANVIL)),
                    String.valueOf(stack.getMaxDamage()), Component.translatable("kei.info.durability")));
        }
        // food
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            chips.add(new Chip(IconButton.Icon.sprite(Ui.FOOD, 9, 9),
                    food.nutrition() + " / " + number(food.saturation()),
                    Component.translatable("kei.info.food")));
        }
        // fuel and compost need a live level
        if (level != null) {
            int burn = Extras.burnTime(level, stack);
            if (burn > 0) {
                chips.add(new Chip(IconButton.Icon.sprite(Ids.kei("flame_full"), 14, 14),
                        Texts.seconds(burn) + "  ×" + number(burn / 200.0f), Component.translatable("kei.info.fuel")));
            }
            float compost = Extras.compostChance(level, stack);
            if (compost > 0) {
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.COMPOSTER)),
                        Texts.chance(compost), Component.translatable("kei.info.compost")));
            }
        }
        // block-only stats
        if (item instanceof BlockItem blockItem && level != null) {
            Block block = blockItem.getBlock();
            BlockState state = block.defaultBlockState();
            // hardness, shown with the weakest correct tool if one is required
            float hardness;
            // Probed at BlockPos.ZERO in the current level. A block whose hardness depends on the
            // world there may throw, so hardness falls back to 0.
            try {
                hardness = state.getDestroySpeed(level, BlockPos.ZERO);
            } catch (RuntimeException ex) {
                hardness = 0;
            }
            ItemStack tool = tool(state);
            chips.add(new Chip(IconButton.Icon.item(tool.isEmpty() ? new ItemStack(Items.WOODEN_PICKAXE) : tool),
                    hardness < 0 ? "∞" : number(hardness),
                    Component.translatable(tool.isEmpty() ? "kei.info.hardness" : "kei.info.hardness_tool",
                            tool.isEmpty() ? "" : tool.getHoverName())));
            chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.TNT)),
                    number(block.getExplosionResistance()), Component.translatable("kei.info.blast")));
            int light = state.getLightEmission();
            if (light > 0) {
                chips.add(new Chip(IconButton.Icon.sprite(Ui.icon("light"), 9, 9), String.valueOf(light),
                        Component.translatable("kei.info.light")));
            }
            Plants.Info plant = Plants.of(block);
            if (plant != null) {
                // With no positive ideal time, the chip shows the stage count instead.
                double ticks = plant.idealTicks(Texts.randomTickSpeed());
                chips.add(new Chip(IconButton.Icon.item(new ItemStack(Items.BONE_MEAL)),
                        ticks > 0 ? Texts.duration(ticks) : String.valueOf(plant.stages()),
                        Component.translatable(ticks > 0 ? "kei.info.growth" : "kei.info.stages")));
            }
        }

        // tags: sorted; the visible list is capped at 12 lines
        Entry entry = index.entry(stack);
        // A missing entry gives no tags. The copy keeps the sort from reordering the entry's own
        // list.
        List<String> tags = entry != null ? new ArrayList<>(entry.tagList()) : new ArrayList<>();
        tags.sort(String::compareTo);

        String id = Ids.item(item).toString();
        Data data = new Data(stack, id, Entry.modName(Ids.item(item).getNamespace()), chips, tags);

        // height: header 32px + chip grid (2 columns) + tag block
        int grid = ((chips.size() + 1) / 2) * 18;
        int tagH = 0;
        // The cap of 12 must stay equal to the one in render, or the height and the drawn tags
        // disagree.
        int shown = Math.min(tags.size(), 12);
        // 6px for the separator gap plus 10px per tag line, the same steps render uses; 3 tags
        // give 36px.
        if (shown > 0) tagH = 6 + shown * 10;
        // The 32px header is the taller layout, where the mod name drops to its own line, so the
        // card always has room for it.
        int height = 32 + grid + tagH;

        Display d = new Display(index.categories.info, io.github.garnonor.kei.v1_21_5.data.Category.Kind.INFO,
                null, WIDTH, height);
        d.input(0, 0, List.of(stack));
        d.extra = data;
        return d;
    }

    /** Weakest correct-for-drops tool Minecraft has for this state (by tier order). */
    private static ItemStack tool(BlockState state) {
        // Kinds are tried in the order pickaxe, axe, shovel, hoe, shears, and tiers weakest first,
        // so the first match is returned. Empty means no tool is required or none of these
        // qualifies.
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        Item[][] tiers = {
                {Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE},
                {Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE},
                {Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL},
                {Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE},
                {Items.SHEARS}
        };
        for (Item[] kind : tiers) {
            for (Item t : kind) {
                ItemStack ts = new ItemStack(t);
                try {
                    if (ts.isCorrectToolForDrops(state)) return ts;
                } catch (RuntimeException ignored) { /* skip tools whose probe fails */ }
            }
        }
        return ItemStack.EMPTY;
    }

    /** Trims a float to a short display form. */
    static String number(float v) {
        // Whole values print without decimals. Others keep at most two, minus trailing zeros: 1.5
        // gives "1.5", 2.999 rounds to "3.00" and then "3".
        if (v == (int) v) return String.valueOf((int) v);
        return String.format(java.util.Locale.ROOT, "%.2f", v)
                .replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Renders the card into the page area; tag and chip hovers are resolved directly
     * against the live mouse position. Returns the tag under the cursor, or an empty
     * string if there is none.
     */
    public static String render(Gfx g, Display d, int x, int y, int mx, int my) {
        // Only Displays built by display() carry Data in extra.
        Data data = (Data) d.extra;
        // header: name + id + mod beside the item icon
        g.text(g.font.plainSubstrByWidth(data.stack.getHoverName().getString(), 146),
                x + 22, y + 1, Ui.LABEL, false);
        String id = g.font.plainSubstrByWidth(data.id, 146);
        g.text(id, x + 22, y + 11, Ui.LABEL_DIM, false);
        // mod name to the right of the id when it fits, otherwise on its own line below
        int modW = g.width(data.mod);
        // The mod name goes on the id line only if the 22px icon column, the id, an 8px gap and
        // the name all fit in WIDTH. Otherwise the grid starts 10px lower.
        boolean modRight = 22 + g.width(id) + 8 + modW <= WIDTH;
        int cy = y + (modRight ? 22 : 32);
        if (modRight) {
            g.text(data.mod, x + WIDTH - modW, y + 11, Ui.LINK, false);
        } else {
            g.text(g.font.plainSubstrByWidth(data.mod, WIDTH - 22), x + 22, y + 21, Ui.LINK, false);
        }
        // stat chips: two columns, icon badge + value, label as the hover tooltip
        int col = WIDTH / 2;
        for (int i = 0; i < data.chips.size(); i++) {
            Chip chip = data.chips.get(i);
            int cx = x + (i % 2) * col;
            int ry = cy + (i / 2) * 18;
            chip.icon().draw(g, cx + 8, ry + 8);
            g.text(chip.value(), cx + 19, ry + 5, Ui.LABEL, false);
            // Each chip's hover box is its column less 2px, one 18px row tall.
            if (Ui.inside(mx, my, cx, ry, col - 2, 18)) Tooltips.text(List.of(chip.label()), mx, my);
        }
        cy += ((data.chips.size() + 1) / 2) * 18;
        String hoveredTag = "";
        // tag block: one per line, hover highlights and underlines
        if (!data.tags.isEmpty()) {
            Ui.separator(g, x, cy + 1, WIDTH);
            cy += 6;
            int shown = Math.min(data.tags.size(), 12);
            for (int i = 0; i < shown; i++) {
                String tag = "#" + data.tags.get(i);
                // A tag wider than the card is cut to WIDTH - 8 and ends with an ellipsis.
                String shownTag = g.width(tag) > WIDTH ? g.font.plainSubstrByWidth(tag, WIDTH - 8) + "…" : tag;
                int ty = cy + i * 10;
                boolean over = Ui.inside(mx, my, x, ty - 1, g.width(shownTag) + 2, 10);
                g.text(shownTag, x, ty, over ? Ui.LINK_HOVER : Ui.LINK, false);
                if (over) {
                    g.fill(x, ty + 8, x + g.width(shownTag), ty + 9, Ui.LINK_HOVER);
                    // The returned tag keeps its leading "#".
                    hoveredTag = tag;
                    Tooltips.text(List.of(Component.translatable("kei.info.tag_search")), mx, my);
                }
            }
            if (data.tags.size() > shown) {
                // The count of hidden tags is drawn at the right edge of the last visible line.
                g.text("+" + (data.tags.size() - shown), x + WIDTH - 20, cy + (shown - 1) * 10,
                        Ui.LABEL_DIM, false);
            }
        }
        return hoveredTag;
    }
}
