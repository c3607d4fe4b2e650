// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer, written from KEI's calls.
// Keeps a JSON reader in place of the codecs (fromJson and the static helpers are the stand-in's).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.StandInIds;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", j -> {
        Map<Character, Ingredient> key = new HashMap<>();
        j.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey().charAt(0), ingredient(e.getValue())));
        JsonArray rows = j.getAsJsonArray("pattern");
        int width = 0;
        // Rows shorter than the widest are padded with empty cells here, while Minecraft rejects a
        // pattern whose rows differ in width.
        for (JsonElement row : rows) width = Math.max(width, row.getAsString().length());
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (JsonElement row : rows) {
            String r = row.getAsString();
            for (int x = 0; x < width; x++) {
                char c = x < r.length() ? r.charAt(x) : ' ';
                // Only pattern symbols are checked against the key; a key symbol the pattern never
                // uses is accepted here, while Minecraft rejects it.
                if (c != ' ' && !key.containsKey(c)) throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
                cells.add(c == ' ' ? Optional.empty() : Optional.of(key.get(c)));
            }
        }
        // The grid keeps empty outer rows and columns and has no size cap, while Minecraft trims
        // them and allows at most three rows and three columns.
        return new ShapedRecipe(width, rows.size(), cells, stack(j.get("result")));
    });
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", j -> {
        List<Ingredient> ingredients = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("ingredients")) ingredients.add(ingredient(e));
        return new ShapelessRecipe(stack(j.get("result")), ingredients);
    });
    RecipeSerializer<RepairItemRecipe> REPAIR_ITEM = register("crafting_special_repairitem", j -> new RepairItemRecipe());
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting",
            j -> new SmeltingRecipe(ingredient(j.get("ingredient")), stack(j.get("result")), experience(j), time(j, 200)));
    RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting",
            j -> new BlastingRecipe(ingredient(j.get("ingredient")), stack(j.get("result")), experience(j), time(j, 100)));
    RecipeSerializer<SmokingRecipe> SMOKING_RECIPE = register("smoking",
            j -> new SmokingRecipe(ingredient(j.get("ingredient")), stack(j.get("result")), experience(j), time(j, 100)));
    RecipeSerializer<CampfireCookingRecipe> CAMPFIRE_COOKING_RECIPE = register("campfire_cooking",
            j -> new CampfireCookingRecipe(ingredient(j.get("ingredient")), stack(j.get("result")), experience(j), time(j, 100)));
    RecipeSerializer<StonecutterRecipe> STONECUTTER = register("stonecutting",
            j -> new StonecutterRecipe(ingredient(j.get("ingredient")), stack(j.get("result"))));
    RecipeSerializer<SmithingTransformRecipe> SMITHING_TRANSFORM = register("smithing_transform",
            j -> new SmithingTransformRecipe(optional(j, "template"), ingredient(j.get("base")), optional(j, "addition"),
                    stack(j.get("result"))));

    /** Reads a recipe of this serializer's kind from its JSON object. */
    T fromJson(JsonObject json);

    static <T extends Recipe<?>> RecipeSerializer<T> register(String name, RecipeSerializer<T> serializer) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, StandInIds.mc(name), serializer);
    }

    /** {@code "ns:item"}, {@code "#ns:tag"} or a list of item ids. */
    static Ingredient ingredient(JsonElement json) {
        if (json.isJsonArray()) {
            List<Item> items = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) items.add(item(e.getAsString()));
            return new Ingredient(null, List.copyOf(items));
        }
        String id = json.getAsString();
        if (id.startsWith("#")) return new Ingredient(TagKey.create(Registries.ITEM, StandInIds.id(id.substring(1))), null);
        return new Ingredient(null, List.of(item(id)));
    }

    /** {@code {"id": "ns:item", "count": n}}. */
    static ItemStack stack(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        return new ItemStack(item(o.get("id").getAsString()), o.has("count") ? o.get("count").getAsInt() : 1);
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(StandInIds.id(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item '" + id + "'"));
    }

    private static Optional<Ingredient> optional(JsonObject j, String name) {
        return j.has(name) ? Optional.of(ingredient(j.get(name))) : Optional.empty();
    }

    private static float experience(JsonObject j) {
        return j.has("experience") ? j.get("experience").getAsFloat() : 0f;
    }

    private static int time(JsonObject j, int fallback) {
        return j.has("cookingtime") ? j.get("cookingtime").getAsInt() : fallback;
    }
}
