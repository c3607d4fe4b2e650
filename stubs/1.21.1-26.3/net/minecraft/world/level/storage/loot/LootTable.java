// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable, written from KEI's calls.
// Keeps the table's JSON (vanilla loot-table format, a subset) and rolls it for real; fromJson is the stand-in's loader.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    public static LootTable fromJson(JsonObject json) {
        return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
    }

    /** Rolls every pool once: its rolls pick weighted entries, whose functions set the count. */
    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        Random random = params.getLevel().getRandom();
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            // Only entry functions are run, while Minecraft also applies a pool's and a table's
            // own functions list to each stack they produce.
            if (!conditions(pool, params, random)) continue;
            int rolls = intNumber(pool.get("rolls"), random);
            for (int r = 0; r < rolls; r++) {
                List<JsonObject> choices = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) expand(e.getAsJsonObject(), params, random, choices);
                int total = 0;
                for (JsonObject c : choices) total += weight(c);
                if (total == 0) continue;
                int pick = random.nextInt(total);
                for (JsonObject c : choices) {
                    pick -= weight(c);
                    if (pick < 0) {
                        create(c, params, random, output);
                        break;
                    }
                }
            }
        }
    }

    /** Adds the entry (or, for composites, its children) to the choices; false when its conditions fail. */
    private static boolean expand(JsonObject entry, LootParams params, Random random, List<JsonObject> out) {
        if (!conditions(entry, params, random)) return false;
        switch (entry.get("type").getAsString()) {
            case "minecraft:alternatives" -> {
                for (JsonElement c : entry.getAsJsonArray("children")) if (expand(c.getAsJsonObject(), params, random, out)) break;
            }
            case "minecraft:group" -> {
                for (JsonElement c : entry.getAsJsonArray("children")) expand(c.getAsJsonObject(), params, random, out);
            }
            case "minecraft:item", "minecraft:empty" -> out.add(entry);
            // Only these four entry types are read, while Minecraft's sequence, tag, loot_table
            // and dynamic entries throw here.
            default -> throw new IllegalStateException("Unknown loot entry type " + entry.get("type"));
        }
        return true;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static void create(JsonObject entry, LootParams params, Random random, Consumer<ItemStack> output) {
        if (!entry.get("type").getAsString().equals("minecraft:item")) return;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(StandInIds.id(entry.get("name").getAsString())));
        if (entry.has("functions")) {
            for (JsonElement f : entry.getAsJsonArray("functions")) {
                JsonObject fn = f.getAsJsonObject();
                if (!conditions(fn, params, random)) continue;
                switch (fn.get("function").getAsString()) {
                    case "minecraft:set_count" -> {
                        int n = intNumber(fn.get("count"), random);
                        stack.setCount(fn.has("add") && fn.get("add").getAsBoolean() ? stack.getCount() + n : n);
                    }
                    case "minecraft:apply_bonus" -> {
                        // no tool enchantment here: only the binomial formula's "extra" draws add anything
                        if (fn.get("formula").getAsString().equals("minecraft:binomial_with_bonus_count")) {
                            JsonObject ps = fn.getAsJsonObject("parameters");
                            stack.setCount(stack.getCount() + binomial(ps.get("extra").getAsInt(), ps.get("probability").getAsFloat(), random));
                        }
                    }
                    case "minecraft:explosion_decay", "minecraft:furnace_smelt", "minecraft:enchanted_count_increase" -> {
                        // no explosion, fire or enchantment when sampling
                    }
                    // Other Minecraft loot functions, such as enchant_randomly or set_components,
                    // throw here.
                    default -> throw new IllegalStateException("Unknown loot function " + fn.get("function"));
                }
            }
        }
        // A stack over the item's max size is passed on whole, while Minecraft splits it into
        // stacks of at most that size.
        if (stack.getCount() > 0) output.accept(stack);
    }

    private static boolean conditions(JsonObject owner, LootParams params, Random random) {
        if (!owner.has("conditions")) return true;
        for (JsonElement c : owner.getAsJsonArray("conditions")) if (!test(c.getAsJsonObject(), params, random)) return false;
        return true;
    }

    private static boolean test(JsonObject c, LootParams params, Random random) {
        return switch (c.get("condition").getAsString()) {
            case "minecraft:random_chance" -> random.nextFloat() < number(c.get("chance"), random);
            case "minecraft:random_chance_with_enchanted_bonus" -> random.nextFloat() < c.get("unenchanted_chance").getAsFloat();
            case "minecraft:killed_by_player" -> params.contextMap().has(LootContextParams.LAST_DAMAGE_PLAYER);
            case "minecraft:survives_explosion" -> true;
            case "minecraft:inverted" -> !test(c.getAsJsonObject("term"), params, random);
            case "minecraft:block_state_property" -> blockState(c, params.contextMap().getOptional(LootContextParams.BLOCK_STATE));
            // Other Minecraft conditions, such as match_tool, table_bonus or entity_properties,
            // throw here.
            default -> throw new IllegalStateException("Unknown loot condition " + c.get("condition"));
        };
    }

    private static boolean blockState(JsonObject c, BlockState state) {
        if (state == null || !BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString().equals(c.get("block").getAsString())) return false;
        if (!c.has("properties")) return true;
        for (var e : c.getAsJsonObject("properties").entrySet()) {
            Property<?> property = state.getProperties().stream().filter(p -> p.getName().equals(e.getKey())).findFirst().orElse(null);
            // Only exact values are compared, so a Minecraft range object with min and max fails
            // here instead of being read as a range.
            if (property == null || !String.valueOf(state.getValue(property)).equals(e.getValue().getAsString())) return false;
        }
        return true;
    }

    /** A number provider: a constant, {min, max} (uniform), or {type: binomial, n, p}. */
    private static float number(JsonElement json, Random random) {
        if (json.isJsonPrimitive()) return json.getAsFloat();
        JsonObject o = json.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
        return switch (type) {
            case "minecraft:constant" -> o.get("value").getAsFloat();
            case "minecraft:binomial" -> binomial(o.get("n").getAsInt(), o.get("p").getAsFloat(), random);
            case "minecraft:uniform" -> {
                float min = o.get("min").getAsFloat(), max = o.get("max").getAsFloat();
                yield min + random.nextFloat() * (max - min);
            }
            default -> throw new IllegalStateException("Unknown number provider " + type);
        };
    }

    private static int intNumber(JsonElement json, Random random) {
        if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            if (!o.has("type") || o.get("type").getAsString().equals("minecraft:uniform")) {
                int min = Math.round(o.get("min").getAsFloat()), max = Math.round(o.get("max").getAsFloat());
                return min >= max ? min : min + random.nextInt(max - min + 1);
            }
        }
        return Math.round(number(json, random));
    }

    private static int binomial(int n, float p, Random random) {
        int hits = 0;
        for (int i = 0; i < n; i++) if (random.nextFloat() < p) hits++;
        return hits;
    }
}
