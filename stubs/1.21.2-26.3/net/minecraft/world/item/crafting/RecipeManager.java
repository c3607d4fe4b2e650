// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager, written from KEI's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;
import net.minecraft.server.StandInContent;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's recipes, read from the content's "recipes" list (load(JsonArray) is the stand-in's reload). */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private RecipeMap recipes = RecipeMap.EMPTY;

    /** Each entry is {@code {"id": ..., "type": <serializer id>, ...}}; entries that fail to parse are logged and left out. */
    public void load(JsonArray entries) {
        RecipeSerializer.SHAPED_RECIPE.getClass(); // registers the vanilla serializers and types
        List<RecipeHolder<?>> list = new ArrayList<>();
        for (JsonElement e : entries) {
            JsonObject json = e.getAsJsonObject();
            var id = StandInIds.id(json.get("id").getAsString());
            try {
                var type = StandInIds.id(json.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown recipe serializer " + type));
                list.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), serializer.fromJson(json)));
            } catch (RuntimeException ex) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, ex.getMessage());
            }
        }
        list.addAll(StandInContent.recipes()); // this range's own (26.3: the brewing mixes)
        recipes = RecipeMap.create(list);
        LOGGER.info("Loaded {} recipes", list.size());
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.byKey(key));
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }
}
