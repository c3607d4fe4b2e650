// Stand-in for Minecraft's net.minecraft.world.item.Items, written from KEI's calls: the items KEI names, looked up in the
// registry that Bootstrap fills from /game.json.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.StandInIds;
import net.minecraft.server.Bootstrap;

/**
 * Each constant runs get while the class initialises, and get first calls Bootstrap.bootStrap(),
 * so touching Items loads the content. An id missing from it throws inside the static initializer,
 * and the class then fails to load with an ExceptionInInitializerError. Minecraft's Items instead
 * creates and registers each item itself.
 */
public final class Items {
    public static final Item AIR = get("air");
    public static final Item ANVIL = get("anvil");
    public static final Item BARRIER = get("barrier");
    public static final Item BLAST_FURNACE = get("blast_furnace");
    public static final Item BONE_MEAL = get("bone_meal");
    public static final Item BOOK = get("book");
    public static final Item BREWING_STAND = get("brewing_stand");
    public static final Item BUCKET = get("bucket");
    public static final Item CAMPFIRE = get("campfire");
    public static final Item CHEST = get("chest");
    public static final Item CLOCK = get("clock");
    public static final Item COAL = get("coal");
    public static final Item COMMAND_BLOCK = get("command_block");
    public static final Item COMPOSTER = get("composter");
    public static final Item CRAFTER = get("crafter");
    public static final Item CRAFTING_TABLE = get("crafting_table");
    public static final Item DIAMOND_AXE = get("diamond_axe");
    public static final Item DIAMOND_HOE = get("diamond_hoe");
    public static final Item DIAMOND_PICKAXE = get("diamond_pickaxe");
    public static final Item DIAMOND_SHOVEL = get("diamond_shovel");
    public static final Item ENCHANTED_BOOK = get("enchanted_book");
    public static final Item FARMLAND = get("farmland");
    public static final Item FURNACE = get("furnace");
    public static final Item IRON_AXE = get("iron_axe");
    public static final Item IRON_HOE = get("iron_hoe");
    public static final Item IRON_INGOT = get("iron_ingot");
    public static final Item IRON_PICKAXE = get("iron_pickaxe");
    public static final Item IRON_SHOVEL = get("iron_shovel");
    public static final Item KNOWLEDGE_BOOK = get("knowledge_book");
    public static final Item LAVA_BUCKET = get("lava_bucket");
    public static final Item NAME_TAG = get("name_tag");
    public static final Item NETHERITE_AXE = get("netherite_axe");
    public static final Item NETHERITE_HOE = get("netherite_hoe");
    public static final Item NETHERITE_PICKAXE = get("netherite_pickaxe");
    public static final Item NETHERITE_SHOVEL = get("netherite_shovel");
    public static final Item NETHERITE_SWORD = get("netherite_sword");
    public static final Item OAK_LOG = get("oak_log");
    public static final Item PAINTING = get("painting");
    public static final Item POTION = get("potion");
    public static final Item SHEARS = get("shears");
    public static final Item SMITHING_TABLE = get("smithing_table");
    public static final Item SMOKER = get("smoker");
    public static final Item SOUL_CAMPFIRE = get("soul_campfire");
    public static final Item STICK = get("stick");
    public static final Item STONECUTTER = get("stonecutter");
    public static final Item STONE_AXE = get("stone_axe");
    public static final Item STONE_HOE = get("stone_hoe");
    public static final Item STONE_PICKAXE = get("stone_pickaxe");
    public static final Item STONE_SHOVEL = get("stone_shovel");
    public static final Item TNT = get("tnt");
    public static final Item TORCH = get("torch");
    public static final Item WATER_BUCKET = get("water_bucket");
    public static final Item WHEAT = get("wheat");
    public static final Item WHEAT_SEEDS = get("wheat_seeds");
    public static final Item WOODEN_AXE = get("wooden_axe");
    public static final Item WOODEN_HOE = get("wooden_hoe");
    public static final Item WOODEN_PICKAXE = get("wooden_pickaxe");
    public static final Item WOODEN_SHOVEL = get("wooden_shovel");
    public static final Item WRITABLE_BOOK = get("writable_book");

    private Items() {
    }

    private static Item get(String id) {
        Bootstrap.bootStrap();
        return BuiltInRegistries.ITEM.getOptional(StandInIds.mc(id))
                .orElseThrow(() -> new IllegalStateException("Item not in /game.json: " + id));
    }
}
