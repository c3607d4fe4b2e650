// Stand-in helper, not a Minecraft class: what the content gives in 26.3's form beyond the shared reading: the content's
// fuels and compostables become the items' cooking_fuel and compostable components (a compost chance below 1 is a binomial
// draw of one layer), and its brewing mixes become brewing recipes (minecraft:brewing/<n>, one a mix and bottle kind).
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.component.Compostable;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public final class StandInContent {
    private StandInContent() {
    }

    /** The item's cooking fuel and compostable components, from the content's "fuels" and "compostables" (ids or #tags). */
    public static void itemComponents(Item.Properties properties, String id) {
        JsonElement fuel = valueFor(Bootstrap.content().getAsJsonObject("fuels"), id);
        if (fuel != null) properties.component(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt.Constant(fuel.getAsInt())));
        JsonElement compost = valueFor(Bootstrap.content().getAsJsonObject("compostables"), id);
        if (compost != null) {
            float chance = compost.getAsFloat();
            properties.component(DataComponents.COMPOSTABLE, new Compostable(chance >= 1f ? new ResolvableInt.Constant(1)
                    : new ResolvableInt.Binomial(1, chance)));
        }
    }

    /** Brewing recipes from the content's "brewing": a potion mix in each container kind, a container mix in its bottle. */
    public static List<RecipeHolder<?>> recipes() {
        JsonObject brewing = Bootstrap.content().getAsJsonObject("brewing");
        List<Item> containers = new ArrayList<>();
        for (JsonElement e : brewing.getAsJsonArray("containers")) containers.add(item(e.getAsString()));
        List<RecipeHolder<?>> out = new ArrayList<>();
        for (JsonElement e : brewing.getAsJsonArray("mixes")) {
            JsonArray m = e.getAsJsonArray();
            PotionBrewing.Builder mix = new PotionBrewing.Builder(FeatureFlags.DEFAULT_FLAGS);
            containers.forEach(mix::addContainer);
            mix.addMix(BuiltInRegistries.POTION.get(StandInIds.id(m.get(0).getAsString())).orElseThrow(), item(m.get(1).getAsString()),
                    BuiltInRegistries.POTION.get(StandInIds.id(m.get(2).getAsString())).orElseThrow());
            PotionBrewing rules = mix.build();
            for (Item container : containers) out.add(holder(out.size(), new BrewingRecipe(List.of(container), item(m.get(1).getAsString()), rules)));
        }
        for (JsonElement e : brewing.getAsJsonArray("container_mixes")) {
            JsonArray m = e.getAsJsonArray();
            PotionBrewing.Builder mix = new PotionBrewing.Builder(FeatureFlags.DEFAULT_FLAGS);
            containers.forEach(mix::addContainer);
            mix.addContainerRecipe(item(m.get(0).getAsString()), item(m.get(1).getAsString()), item(m.get(2).getAsString()));
            out.add(holder(out.size(), new BrewingRecipe(List.of(item(m.get(0).getAsString())), item(m.get(1).getAsString()), mix.build())));
        }
        return out;
    }

    private static RecipeHolder<?> holder(int n, BrewingRecipe recipe) {
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, StandInIds.mc("brewing/" + n)), recipe);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(StandInIds.id(id));
    }

    /** The value of an item in a content map: by its id, else by a #tag of the content's item tags that holds it. */
    private static JsonElement valueFor(JsonObject map, String id) {
        String key = StandInIds.id(id).toString();
        for (var e : map.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("#") ? inTag(k.substring(1), key) : StandInIds.id(k).toString().equals(key)) return e.getValue();
        }
        return null;
    }

    private static boolean inTag(String tag, String id) {
        JsonObject tags = Bootstrap.content().getAsJsonObject("tags").getAsJsonObject("item");
        String path = StandInIds.id(tag).getPath();
        JsonArray members = tags.getAsJsonArray(tags.has(tag) ? tag : path);
        if (members == null) return false;
        for (JsonElement m : members) {
            String s = m.getAsString();
            if (s.startsWith("#") ? inTag(s.substring(1), id) : StandInIds.id(s).toString().equals(id)) return true;
        }
        return false;
    }
}
