/*
 * Converts one recipe holder into zero or more cards. read asks the recipe for its displays and
 * builds a card for each one through fromDisplay, keeping only cards that have outputs. If no card
 * survives, generic reads the recipe object through Reflect instead. Every slot display is
 * resolved against a context built from the level, with empty stacks dropped and long lists cut at
 * Reflect.MAX_STACKS. The category comes from the recipe type: the vanilla types map to fixed
 * categories, and any other type goes to Categories.forType with its registry id, the station
 * stack and the first output stack.
 */
package io.github.garnonor.kei.v26_2.data;

import io.github.garnonor.kei.v26_2.Ids;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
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
 * Turns a vanilla recipe into cards.
 *
 * <p>Known display types get their own card layout; any other display is read through its record components, and a
 * recipe whose displays yield nothing is read from the recipe's own fields.</p>
 */
public final class RecipeReader {

    private final Categories categories;
    private final Level level;
    private final List<ItemStack> allItems;
    /**
     * Built once per reader from the level and reused by every resolve call.
     */
    private final ContextMap context;

    public RecipeReader(Categories categories, Level level, List<ItemStack> allItems) {
        this.categories = categories;
        this.level = level;
        this.allItems = allItems;
        this.context = SlotDisplayContext.fromLevel(level);
    }

    public static Identifier id(RecipeHolder<?> holder) {
        return Ids.location(holder.id());
    }

    /** Resolves an ingredient to concrete stacks. */
    public List<ItemStack> stacks(Ingredient ingredient) {
        return resolve(ingredient.display());
    }

    /**
     * For the vanilla types listed here, the station and output are ignored. A type with no
     * registry key is passed on under the id "unknown" in this mod's namespace.
     */
    private Category forType(RecipeType<?> type, ItemStack station, ItemStack certainOutput) {
        if (type == RecipeType.CRAFTING) return categories.crafting;
        if (type == RecipeType.SMELTING) return categories.smelting;
        if (type == RecipeType.BLASTING) return categories.blasting;
        if (type == RecipeType.SMOKING) return categories.smoking;
        if (type == RecipeType.CAMPFIRE_COOKING) return categories.campfire;
        if (type == RecipeType.STONECUTTING) return categories.stonecutting;
        if (type == RecipeType.SMITHING) return categories.smithing;
        Identifier id = BuiltInRegistries.RECIPE_TYPE.getKey(type);
        if (id == null) id = Ids.kei("unknown");
        return categories.forType(id, station, certainOutput);
    }

    public void read(RecipeHolder<?> holder, Consumer<Display> out) {
        Recipe<?> recipe = holder.value();
        Identifier recipeId = id(holder);
        // Special crafting recipes produce no card at all, and they do not reach the generic
        // fallback either.
        if (recipe.isSpecial() && recipe.getType() == RecipeType.CRAFTING) {
            return; // special crafting recipes are skipped
        }

        List<RecipeDisplay> displays = recipe.display();
        int produced = 0;
        for (RecipeDisplay display : displays) {
            Display card = fromDisplay(recipe, recipeId, display);
            // A card is attached to its holder only once it is kept, and a card with no outputs is
            // dropped here.
            if (card != null && card.hasOutputs()) {
                card.recipe = holder;
                out.accept(card);
                produced++;
            }
        }
        // The fallback runs only when every display produced nothing usable.
        if (produced > 0) return;

        // the display told us nothing; read the recipe itself rather than losing it
        generic(holder, recipe, recipeId, ItemStack.EMPTY, out);
    }

    /**
     * A card is emitted only when the scan found at least one output list and at least one
     * non-empty input list. The category is chosen from the first stack of the first output list.
     */
    private void generic(RecipeHolder<?> holder, Recipe<?> recipe, Identifier recipeId, ItemStack station,
                         Consumer<Display> out) {
        Reflect scan = Reflect.scan(recipe, this::stacks);
        List<List<ItemStack>> inputs = scan.inputs;
        List<List<ItemStack>> outputs = scan.outputs;
        List<Float> chances = scan.chances;
        int ticks = scan.ticks;
        if (outputs.isEmpty() || inputs.stream().allMatch(List::isEmpty)) {
            return; // nothing to draw
        }
        Category category = forType(recipe.getType(), station, outputs.get(0).get(0));
        Display card = Cards.generic(category, recipeId, inputs, outputs, chances, ticks);
        card.recipe = holder;
        out.accept(card);
    }

    /**
     * Returns a one-element list holding a copy of the stack, or an empty list for an empty stack.
     */
    private static List<ItemStack> result(ItemStack stack) {
        return stack.isEmpty() ? List.of() : List.of(stack.copy());
    }

    /**
     * Tests every known item against the predicate. An item whose test throws is treated as not
     * fitting and does not stop the loop.
     */
    private List<ItemStack> accepted(Predicate<ItemStack> fits) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : allItems) {
            try {
                if (fits.test(stack)) out.add(stack);
            } catch (RuntimeException ignored) {
            }
        }
        return out;
    }

    /** What a display slot means, in concrete stacks, against this world's items. */
    public List<ItemStack> resolve(SlotDisplay display) {
        // Only non-empty stacks count toward the cap. If resolution throws partway through, the
        // stacks gathered before the failure are kept.
        List<ItemStack> out = new ArrayList<>();
        try {
            for (ItemStack stack : display.resolveForStacks(context)) {
                if (!stack.isEmpty()) {
                    out.add(stack);
                    if (out.size() >= Reflect.MAX_STACKS) {
                        break; // cap very large lists
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // a display that cannot resolve is drawn empty rather than hiding its recipe
        }
        return out;
    }

    private Display fromDisplay(Recipe<?> recipe, Identifier recipeId, RecipeDisplay display) {
        // The station is the first stack the display resolves to, or EMPTY when there is none.
        ItemStack station = resolve(display.craftingStation()).stream().findFirst().orElse(ItemStack.EMPTY);
        List<ItemStack> result = resolve(display.result());
        Category category = forType(recipe.getType(), station,
                result.isEmpty() ? ItemStack.EMPTY : result.get(0));

        if (display instanceof ShapedCraftingRecipeDisplay shaped) {
            List<List<ItemStack>> slots = new ArrayList<>();
            for (SlotDisplay slot : shaped.ingredients()) slots.add(resolve(slot));
            return Cards.crafting(category, recipeId, shaped.width(), shaped.height(), slots, result, false);
        }
        if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
            List<List<ItemStack>> slots = new ArrayList<>();
            for (SlotDisplay slot : shapeless.ingredients()) slots.add(resolve(slot));
            // Shapeless recipes are drawn on a 3 by 3 grid, with the final flag set to true.
            return Cards.crafting(category, recipeId, 3, 3, slots, result, true);
        }
        if (display instanceof FurnaceRecipeDisplay furnace) {
            return Cards.cooking(category, recipeId, resolve(furnace.ingredient()), result,
                    furnace.duration(), furnace.experience());
        }
        if (display instanceof StonecutterRecipeDisplay cutter) {
            return Cards.stonecutting(category, recipeId, resolve(cutter.input()), result);
        }
        if (display instanceof SmithingRecipeDisplay smithing) {
            return Cards.smithing(category, recipeId, resolve(smithing.template()), resolve(smithing.base()),
                    resolve(smithing.addition()), result);
        }

        // any other record display: take its slot components (besides result and station) as inputs
        List<List<ItemStack>> inputs = new ArrayList<>();
        if (display.getClass().isRecord()) {
            for (RecordComponent component : display.getClass().getRecordComponents()) {
                if (component.getName().equals("result") || component.getName().equals("craftingStation")) {
                    continue;
                }
                try {
                    Object value = component.getAccessor().invoke(display);
                    if (value instanceof SlotDisplay slot) {
                        inputs.add(resolve(slot));
                    } else if (value instanceof List<?> list) {
                        for (Object o : list) if (o instanceof SlotDisplay s) inputs.add(resolve(s));
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
        // This fallback only replaces the inputs; the outputs still come from the display's
        // result.
        if (inputs.isEmpty()) {
            // last resort: read the inputs from the recipe's own fields
            Reflect scan = Reflect.scan(recipe, this::stacks);
            inputs = scan.inputs;
        }
        // The display's result becomes the single output slot, and the time argument is passed as
        // 0.
        return Cards.generic(category, recipeId, inputs, List.of(result), 0);
    }
}
