/*
 * Converts each recipe holder into Display cards. read first asks the recipe for its own
 * RecipeDisplay list, resolves every slot against the level's SlotDisplayContext and builds one
 * card per display through Cards. Only when none of those cards has outputs does it fall back to
 * generic, which scans the recipe's fields with Reflect. Both paths pick a category through
 * forType, passing the resolved station and first result so that non-built-in types can still be
 * grouped. The item list and context are fixed at construction, so one reader serves a whole index
 * build.
 */
package io.github.garnonor.kei.v1_21_8.data;

import io.github.garnonor.kei.v1_21_8.Ids;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;
import net.minecraft.world.level.Level;

/**
 * Turns one recipe into cards. Recipes describe their own display
 * ({@code Recipe.display()}): the reader resolves those displays into
 * {@link Display} cards and otherwise scans the recipe itself with
 * {@link Reflect}.
 */
public final class RecipeReader {

    /**
     * Every card is filed under a category from here; both paths reach it through forType.
     */
    private final Categories categories;
    private final Level level;
    private final List<ItemStack> allItems;
    /**
     * Built once from the level and reused by every resolve call, which expands each slot display
     * against it.
     */
    private final ContextMap context;

    public RecipeReader(Categories categories, Level level, List<ItemStack> allItems) {
        this.categories = categories;
        this.level = level;
        this.allItems = allItems;
        this.context = SlotDisplayContext.fromLevel(level);
    }

    /**
     * Index.build sorts recipes by the string form of this id and puts it in its skip log.
     */
    public static ResourceLocation id(RecipeHolder<?> holder) {
        return Ids.location(holder.id());
    }

    /**
     * Handed to Reflect.scan as this::stacks, so ingredients found by reflection get the same
     * empty-stack skip and size cap as display slots.
     */
    public List<ItemStack> stacks(Ingredient ingredient) {
        return resolve(ingredient.display());
    }

    /** Picks the category for a recipe type; types without a built-in one go to {@link Categories#forType}. */
    private Category forType(RecipeType<?> type, ItemStack station, ItemStack result) {
        if (type == RecipeType.CRAFTING) return categories.crafting;
        if (type == RecipeType.SMELTING) return categories.smelting;
        if (type == RecipeType.BLASTING) return categories.blasting;
        if (type == RecipeType.SMOKING) return categories.smoking;
        if (type == RecipeType.CAMPFIRE_COOKING) return categories.campfire;
        if (type == RecipeType.STONECUTTING) return categories.stonecutting;
        if (type == RecipeType.SMITHING) return categories.smithing;
        // Any other type is named by its registry key; an unregistered type gets the Ids.kei key
        // for "unknown", so Categories.forType never receives a null id.
        ResourceLocation typeId = BuiltInRegistries.RECIPE_TYPE.getKey(type);
        if (typeId == null) typeId = Ids.kei("unknown");
        return categories.forType(typeId, station, result);
    }

    /** Reads one recipe into zero or more cards. */
    public void read(RecipeHolder<?> holder, Consumer<Display> out) {
        Recipe<?> recipe = holder.value();
        ResourceLocation id = id(holder);

        // Special crafting recipes are skipped.
        if (recipe.isSpecial() && recipe.getType() == RecipeType.CRAFTING) return;

        // Each display yields at most one card, and a card without outputs is dropped. An
        // exception from fromDisplay escapes to the caller, but cards already passed to out stay
        // there.
        List<RecipeDisplay> recipeDisplays = recipe.display();
        int fromDisplay = 0;
        for (RecipeDisplay recipeDisplay : recipeDisplays) {
            Display card = fromDisplay(recipe, id, recipeDisplay);
            if (card != null && card.hasOutputs()) {
                card.recipe = holder;
                out.accept(card);
                fromDisplay++;
            }
        }
        // One accepted display card is enough. Only a recipe whose displays produced no card with
        // outputs reaches the reflective path, so a recipe is never carded twice.
        if (fromDisplay > 0) return;

        // No usable display: read the recipe itself.
        generic(holder, recipe, id, ItemStack.EMPTY, out);
    }

    /** The generic card: whatever {@link Reflect} could grasp of the recipe's fields. */
    private void generic(RecipeHolder<?> holder, Recipe<?> recipe, ResourceLocation id,
                         ItemStack station, Consumer<Display> out) {
        // Reflect supplies the input slots, output slots, chances and ticks. The station is the
        // empty stack when called from read, so forType sees no station here.
        Reflect r = Reflect.scan(recipe, this::stacks);
        List<List<ItemStack>> slots = r.inputs;
        List<List<ItemStack>> results = r.outputs;
        List<Float> chances = r.chances;
        int ticks = r.ticks;
        // No card without a result or without any input.
        if (results.isEmpty() || slots.stream().allMatch(List::isEmpty)) return;
        // The first stack of the first result list decides the category.
        Category category = forType(recipe.getType(), station, results.get(0).get(0));
        Display card = Cards.generic(category, id, slots, results, chances, ticks);
        card.recipe = holder;
        out.accept(card);
    }

    private static List<ItemStack> result(ItemStack stack) {
        return stack.isEmpty() ? List.of() : List.of(stack.copy());
    }

    private List<ItemStack> accepted(Predicate<ItemStack> predicate) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : allItems) {
            try {
                if (predicate.test(stack)) out.add(stack);
            } catch (RuntimeException ignored) {
                // A failing test skips only that stack.
            }
        }
        return out;
    }

    /** Resolves a {@link SlotDisplay} tree into the stacks to show, cut off at 256. */
    public List<ItemStack> resolve(SlotDisplay display) {
        // Empty stacks are dropped, and the loop stops once Reflect.MAX_STACKS stacks are
        // collected, so a wide tag costs at most that many. If resolution throws midway, whatever
        // was gathered so far is returned, possibly an empty list.
        List<ItemStack> out = new ArrayList<>();
        try {
            for (ItemStack stack : display.resolveForStacks(context)) {
                if (stack.isEmpty()) continue;
                out.add(stack);
                if (out.size() >= Reflect.MAX_STACKS) break;
            }
        } catch (RuntimeException ignored) {
            // A broken reference keeps the stacks resolved so far.
        }
        return out;
    }

    private Display fromDisplay(Recipe<?> recipe, ResourceLocation id, RecipeDisplay recipeDisplay) {
        // Only the first station stack is used; with no station the empty stack is passed on.
        ItemStack station = resolve(recipeDisplay.craftingStation()).stream().findFirst().orElse(ItemStack.EMPTY);
        List<ItemStack> result = resolve(recipeDisplay.result());
        Category category = forType(recipe.getType(), station, result.isEmpty() ? ItemStack.EMPTY : result.get(0));

        if (recipeDisplay instanceof ShapedCraftingRecipeDisplay shaped) {
            List<List<ItemStack>> in = new ArrayList<>();
            for (SlotDisplay slot : shaped.ingredients()) in.add(resolve(slot));
            return Cards.crafting(category, id, shaped.width(), shaped.height(), in, result, false);
        }
        if (recipeDisplay instanceof ShapelessCraftingRecipeDisplay shapeless) {
            List<List<ItemStack>> in = new ArrayList<>();
            for (SlotDisplay slot : shapeless.ingredients()) in.add(resolve(slot));
            // Differs from the shaped branch only in the fixed 3 by 3 size instead of the
            // display's own width and height, and in the true last argument.
            return Cards.crafting(category, id, 3, 3, in, result, true);
        }
        if (recipeDisplay instanceof FurnaceRecipeDisplay furnace) {
            return Cards.cooking(category, id, resolve(furnace.ingredient()), result, furnace.duration(), furnace.experience());
        }
        if (recipeDisplay instanceof StonecutterRecipeDisplay cutter) {
            return Cards.stonecutting(category, id, resolve(cutter.input()), result);
        }
        if (recipeDisplay instanceof SmithingRecipeDisplay smithing) {
            return Cards.smithing(category, id, resolve(smithing.template()),
                    resolve(smithing.base()), resolve(smithing.addition()), result);
        }

        // Any other display type: collect its slot components by reflection.
        // "result" and "craftingStation" are already handled above and are
        // not added as inputs.
        List<List<ItemStack>> slots = new ArrayList<>();
        // Unknown display types are read only when they are records. A component holding a
        // SlotDisplay adds one slot, and a List adds one slot per SlotDisplay element. Any other
        // value is ignored, and slots follow component declaration order.
        if (recipeDisplay.getClass().isRecord()) for (RecordComponent component : recipeDisplay.getClass().getRecordComponents()) {
            if (component.getName().equals("result") || component.getName().equals("craftingStation")) continue;
            try {
                Object value = component.getAccessor().invoke(recipeDisplay);
                if (value instanceof SlotDisplay sd) slots.add(resolve(sd));
                else if (value instanceof List<?> list) for (Object o : list)
                    if (o instanceof SlotDisplay element) slots.add(resolve(element));
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // A component that cannot be read is skipped.
            }
        }
        // Only Reflect's inputs are taken here; the output still comes from the display's resolved
        // result.
        if (slots.isEmpty()) {
            // No slots found: scan the recipe's own fields instead.
            Reflect r = Reflect.scan(recipe, this::stacks);
            slots = r.inputs;
        }
        // The resolved result becomes the single output slot, and 0 is passed as the last
        // argument.
        return Cards.generic(category, id, slots, List.of(result), 0);
    }
}
