// Stand-in for Minecraft's net.minecraft.server.Bootstrap, written from KEI's calls: fills the built-in registries, tags,
// data maps and creative tabs from the game content /game.json. content() (stand-in) gives the parsed file to the others.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import static net.minecraft.resources.StandInIds.id;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AirItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.BeetrootBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.KelpBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TorchflowerCropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

public final class Bootstrap {
    private static final Map<String, Function<BlockBehaviour.Properties, Block>> BLOCK_CLASSES = Map.ofEntries(
            Map.entry("air", AirBlock::new), Map.entry("crop", CropBlock::new), Map.entry("beetroot", BeetrootBlock::new),
            Map.entry("torchflower_crop", TorchflowerCropBlock::new), Map.entry("pitcher_crop", PitcherCropBlock::new),
            Map.entry("sapling", SaplingBlock::new), Map.entry("nether_wart", NetherWartBlock::new),
            Map.entry("sweet_berry_bush", SweetBerryBushBlock::new), Map.entry("cocoa", CocoaBlock::new),
            Map.entry("sugar_cane", SugarCaneBlock::new), Map.entry("cactus", CactusBlock::new),
            Map.entry("bamboo", BambooStalkBlock::new), Map.entry("kelp", KelpBlock::new),
            Map.entry("composter", ComposterBlock::new));
    private static final Map<String, Float> TIER_SPEEDS = Map.of("wooden", 2f, "stone", 4f, "iron", 6f, "golden", 12f, "diamond", 8f, "netherite", 9f);
    private static volatile boolean isBootstrapped;
    private static JsonObject content;

    private Bootstrap() {
    }

    /** The parsed /game.json (stand-in). */
    public static synchronized JsonObject content() {
        if (content == null) {
            try (InputStream in = Bootstrap.class.getResourceAsStream("/game.json")) {
                if (in == null) throw new IllegalStateException("No /game.json on the class path");
                content = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read /game.json", e);
            }
        }
        return content;
    }

    /**
     * Unlike the game, which fills its built-in registries in code, this stub reads every entity,
     * block, item, effect, potion, enchantment, tag, data map and creative tab from /game.json.
     * The flag is set before loading, so a load that fails is not retried.
     */
    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        JsonObject c = content();
        Fluids.EMPTY.getClass();
        DataComponents.FOOD.getClass();
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("entities").entrySet()) {
            String id = e.getKey();
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id(id)))
                Registry.register(BuiltInRegistries.ENTITY_TYPE, id, EntityType.fromContent(id, e.getValue().getAsJsonObject()));
        }
        each(c, "blocks", (id, o) -> Registry.register(BuiltInRegistries.BLOCK, id, block(id, o)));
        each(c, "items", (id, o) -> Registry.register(BuiltInRegistries.ITEM, id, item(id, o)));
        each(c, "effects", (id, o) -> Registry.register(BuiltInRegistries.MOB_EFFECT, id,
                new MobEffect(MobEffectCategory.valueOf(o.get("category").getAsString()), o.get("color").getAsInt()) { }));
        each(c, "potions", (id, o) -> {
            List<MobEffectInstance> effects = new ArrayList<>();
            if (o.has("effects")) for (JsonElement x : o.getAsJsonArray("effects")) {
                JsonArray a = x.getAsJsonArray();
                effects.add(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.get(id(a.get(0).getAsString())).orElseThrow(),
                        a.get(1).getAsInt(), a.get(2).getAsInt()));
            }
            String name = o.has("name") ? o.get("name").getAsString() : id(id).getPath();
            Registry.register(BuiltInRegistries.POTION, id, new Potion(name, effects.toArray(MobEffectInstance[]::new)));
        });
        // The game loads enchantments from data packs into a dynamic registry. This stub puts them
        // in the built-in registry access, each with only a description and a maximum level.
        Registry<Enchantment> enchantments = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY).lookupOrThrow(Registries.ENCHANTMENT);
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("enchantments").entrySet()) {
            var id = id(e.getKey());
            Registry.register(enchantments, id, new Enchantment(Component.translatable(id.toLanguageKey("enchantment")), e.getValue().getAsInt()));
        }
        // The game reads tags and data maps from data packs at reload; this stub binds them once,
        // here.
        tags(BuiltInRegistries.ITEM, c.getAsJsonObject("tags").getAsJsonObject("item"));
        tags(BuiltInRegistries.BLOCK, c.getAsJsonObject("tags").getAsJsonObject("block"));
        dataMap(NeoForgeDataMaps.FURNACE_FUELS, c.getAsJsonObject("fuels"));
        dataMap(NeoForgeDataMaps.COMPOSTABLES, c.getAsJsonObject("compostables"));
        for (JsonElement t : c.getAsJsonArray("tabs")) tab(t.getAsJsonObject());
    }

    private static void each(JsonObject c, String section, java.util.function.BiConsumer<String, JsonObject> register) {
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject(section).entrySet()) register.accept(e.getKey(), e.getValue().getAsJsonObject());
    }

    /** {"class": kind (plain block when absent), "hardness": h or [h, blast], "tool": true, "light": n, "noloot": true,
     *  stems: "fruit", "attached", "seed"}. */
    private static Block block(String id, JsonObject o) {
        BlockBehaviour.Properties p = BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id(id)));
        JsonElement h = o.get("hardness");
        if (h != null && h.isJsonArray()) p.strength(h.getAsJsonArray().get(0).getAsFloat(), h.getAsJsonArray().get(1).getAsFloat());
        else if (h != null) p.strength(h.getAsFloat());
        if (o.has("tool")) p.requiresCorrectToolForDrops();
        if (o.has("light")) {
            int light = o.get("light").getAsInt();
            p.lightLevel(s -> light);
        }
        if (o.has("noloot")) p.noLootTable();
        String kind = o.has("class") ? o.get("class").getAsString() : "";
        if (kind.equals("stem")) return new StemBlock(ResourceKey.create(Registries.BLOCK, id(o.get("fruit").getAsString())),
                ResourceKey.create(Registries.BLOCK, id(o.get("attached").getAsString())),
                ResourceKey.create(Registries.ITEM, id(o.get("seed").getAsString())), p);
        return BLOCK_CLASSES.getOrDefault(kind, Block::new).apply(p);
    }

    /** {"block": true (same id) or block id, "class": "air"|"potion", "egg": entity, "stack": n, "durability": n,
     *  "food": [nutrition, saturation], "tool": "pickaxe/iron"|"sword"|"shears", "remainder": item, "glint": true,
     *  "components": {type: value}}. */
    private static Item item(String id, JsonObject o) {
        Item.Properties p = new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id(id)));
        StandInContent.itemComponents(p, id); // this range's own (26.3: cooking fuel, compostable)
        if (o.has("stack")) p.stacksTo(o.get("stack").getAsInt());
        if (o.has("durability")) p.durability(o.get("durability").getAsInt());
        if (o.has("food")) {
            JsonArray f = o.getAsJsonArray("food");
            p.food(new FoodProperties(f.get(0).getAsInt(), f.get(1).getAsFloat(), f.size() > 2 && f.get(2).getAsBoolean()));
        }
        if (o.has("tool")) p.component(DataComponents.TOOL, tool(o.get("tool").getAsString()));
        if (o.has("remainder")) p.craftRemainder(BuiltInRegistries.ITEM.getValue(id(o.get("remainder").getAsString())));
        if (o.has("glint")) p.component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        if (o.has("components")) components(p, o.getAsJsonObject("components"));
        if (o.has("block")) {
            JsonElement b = o.get("block");
            var blockId = id(b.isJsonPrimitive() && b.getAsJsonPrimitive().isString() ? b.getAsString() : id);
            if (blockId.equals(id(id))) p.useBlockDescriptionPrefix();
            return new BlockItem(BuiltInRegistries.BLOCK.getOptional(blockId).orElseThrow(() -> new IllegalStateException("No block " + blockId)), p);
        }
        if (o.has("egg")) return new SpawnEggItem(BuiltInRegistries.ENTITY_TYPE.getOptional(id(o.get("egg").getAsString())).orElseThrow(), p);
        String kind = o.has("class") ? o.get("class").getAsString() : "";
        if (kind.equals("air")) return new AirItem(p);
        if (kind.equals("potion")) return new PotionItem(p.component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
        return new Item(p);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void components(Item.Properties p, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            var type = (net.minecraft.core.component.DataComponentType) BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(id(e.getKey())).orElseThrow();
            p.component(type, type.codec().parse(JsonOps.INSTANCE, e.getValue()).getOrThrow());
        }
    }

    private static Tool tool(String spec) {
        String[] kind = spec.split("/");
        // The game's sword also has a rule that mines cobwebs fast and drops them; this stub keeps
        // only the sword_efficient speed rule.
        if (kind[0].equals("sword")) return new Tool(List.of(Tool.Rule.overrideSpeed(blocks("sword_efficient"), 1.5f)), 1f, 2, false);
        // The game's shears also have rules for cobwebs, leaves and vines; this stub keeps only
        // the wool rule.
        if (kind[0].equals("shears")) return new Tool(List.of(Tool.Rule.overrideSpeed(blocks("wool"), 5f)), 1f, 1, true);
        return new Tool(List.of(Tool.Rule.deniesDrops(blocks("incorrect_for_" + kind[1] + "_tool")),
                Tool.Rule.minesAndDrops(blocks("mineable/" + kind[0]), TIER_SPEEDS.get(kind[1]))), 1f, 1, true);
    }

    private static net.minecraft.core.HolderSet<Block> blocks(String tag) {
        return BuiltInRegistries.BLOCK.getOrThrow(TagKey.create(Registries.BLOCK, id(tag)));
    }

    /** {"tag": ["id", "#other_tag", ...]}; a tag may name tags declared anywhere in the same section. */
    private static <T> void tags(Registry<T> registry, JsonObject o) {
        Map<TagKey<T>, List<Holder<T>>> out = new LinkedHashMap<>();
        for (String tag : o.keySet()) resolve(registry, o, tag, out);
        ((MappedRegistry<T>) registry).bindTags(out);
    }

    private static <T> List<Holder<T>> resolve(Registry<T> registry, JsonObject o, String tag, Map<TagKey<T>, List<Holder<T>>> out) {
        TagKey<T> key = TagKey.create(registry.key(), id(tag));
        List<Holder<T>> done = out.get(key);
        if (done != null) return done;
        List<Holder<T>> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(tag)) {
            String v = e.getAsString();
            for (Holder<T> h : v.startsWith("#") ? resolve(registry, o, v.substring(1), out)
                    : List.of(registry.get(id(v)).orElseThrow(() -> new IllegalStateException("Tag " + tag + ": unknown " + v))))
                if (!list.contains(h)) list.add(h);
        }
        out.put(key, list);
        return list;
    }

    /** {"item id" or "#tag": value as the data map type's codec reads it}. */
    private static <A> void dataMap(DataMapType<Item, A> type, JsonObject o) {
        Map<ResourceKey<Item>, A> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            A value = type.codec().parse(JsonOps.INSTANCE, e.getValue()).getOrThrow();
            if (e.getKey().startsWith("#")) {
                for (Holder<Item> h : BuiltInRegistries.ITEM.getOrThrow(TagKey.create(Registries.ITEM, id(e.getKey().substring(1)))))
                    values.put(h.unwrapKey().orElseThrow(), value);
            } else {
                values.put(ResourceKey.create(Registries.ITEM, id(e.getKey())), value);
            }
        }
        ((MappedRegistry<Item>) BuiltInRegistries.ITEM).bindData(type, values);
    }

    /** {"id", "title": key, "row": "TOP"|"BOTTOM", "column": n, "type": CATEGORY (default)|SEARCH|HOTBAR|INVENTORY,
     *  "right": true, "icon": item, "op": true (only with permissions), "items": ["id", "@potions item", "@books"]}. */
    private static void tab(JsonObject o) {
        CreativeModeTab.Type type = o.has("type") ? CreativeModeTab.Type.valueOf(o.get("type").getAsString()) : CreativeModeTab.Type.CATEGORY;
        CreativeModeTab.Builder b = CreativeModeTab.builder(CreativeModeTab.Row.valueOf(o.get("row").getAsString()), o.get("column").getAsInt())
                .title(Component.translatable(o.get("title").getAsString())).type(type);
        if (o.has("right")) b.alignedRight();
        if (o.has("icon")) {
            var icon = id(o.get("icon").getAsString());
            b.icon(() -> new ItemStack(BuiltInRegistries.ITEM.getValue(icon)));
        }
        boolean op = o.has("op");
        List<String> items = new ArrayList<>();
        if (o.has("items")) for (JsonElement e : o.getAsJsonArray("items")) items.add(e.getAsString());
        if (type == CreativeModeTab.Type.SEARCH) {
            b.displayItems((params, out) -> {
                List<ItemStack> all = new ArrayList<>();
                for (CreativeModeTab t : BuiltInRegistries.CREATIVE_MODE_TAB)
                    if (t.getType() == CreativeModeTab.Type.CATEGORY)
                        for (ItemStack s : t.getSearchTabDisplayItems())
                            if (all.stream().noneMatch(x -> ItemStack.isSameItemSameComponents(x, s))) all.add(s);
                out.acceptAll(all);
            });
        } else {
            b.displayItems((params, out) -> {
                if (op && !params.hasPermissions()) return;
                for (String spec : items) {
                    if (spec.startsWith("@potions ")) {
                        Item potion = BuiltInRegistries.ITEM.getValue(id(spec.substring(9)));
                        BuiltInRegistries.POTION.listElements().forEach(h -> {
                            ItemStack s = new ItemStack(potion);
                            s.set(DataComponents.POTION_CONTENTS, new PotionContents(h));
                            out.accept(s);
                        });
                    } else if (spec.equals("@books")) {
                        params.holders().lookupOrThrow(Registries.ENCHANTMENT).listElements().forEach(h -> {
                            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.getValue(id("enchanted_book")));
                            ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                            m.set(h, h.value().getMaxLevel());
                            s.set(DataComponents.STORED_ENCHANTMENTS, m.toImmutable());
                            out.accept(s);
                        });
                    } else {
                        out.accept(BuiltInRegistries.ITEM.getOptional(id(spec)).orElseThrow(() -> new IllegalStateException("Tab item " + spec)));
                    }
                }
            });
        }
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id(o.get("id").getAsString()), b.build());
    }
}
