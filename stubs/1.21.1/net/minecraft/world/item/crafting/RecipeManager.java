// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager, written from KEI's calls (1.21.1 form: ids are
// ResourceLocations; the client keeps one too, filled by the server's recipe packet through replaceRecipes).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's recipes, read from the content's "recipes" list (load(JsonArray) is the stand-in's reload). */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /** Each entry is {@code {"id": ..., "type": <serializer id>, ...}}; entries that fail to parse are logged and left out. */
    public void load(JsonArray entries) {
        RecipeSerializer.SHAPED_RECIPE.getClass(); // registers the vanilla serializers and types
        SmithingTrimRecipe.SERIALIZER.getClass();
        List<RecipeHolder<?>> list = new ArrayList<>();
        for (JsonElement e : entries) {
            JsonObject json = e.getAsJsonObject();
            ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
            try {
                ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown recipe serializer " + type));
                list.add(new RecipeHolder<>(id, serializer.fromJson(json)));
            } catch (RuntimeException ex) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, ex.getMessage());
            }
        }
        replaceRecipes(list);
        LOGGER.info("Loaded {} recipes", list.size());
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        recipes.forEach(h -> map.put(h.id(), h));
        byName = map;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return byName.values().stream().filter(h -> h.value().getType() == type && ((Recipe<I>) h.value()).matches(input, level))
                .map(h -> (RecipeHolder<T>) h).findFirst();
    }
}
