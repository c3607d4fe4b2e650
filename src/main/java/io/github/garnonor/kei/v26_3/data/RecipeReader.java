/*
 * Converts each recipe holder into zero or more Display cards and hands them to a consumer. read()
 * sends brewing recipes to readBrewing, which tests every known item against the reagent and input
 * predicates and assembles the pairs. It drops special crafting recipes, and passes every other
 * recipe's RecipeDisplay entries through fromDisplay, which resolves slot displays to stack lists
 * and picks a Cards factory by display subtype. Only when no display yields a card with outputs
 * does generic fall back to a Reflect scan of the recipe object. One ContextMap built from the
 * level serves every resolve call.
 */
package io.github.garnonor.kei.v26_3.data;

import io.github.garnonor.kei.v26_3.Ids;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.BrewingInput;
import net.minecraft.world.item.crafting.BrewingRecipe;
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
 * Turns every {@link RecipeHolder} into {@link Display}s. Works from {@code Recipe.display()}
 * and falls back to a reflective scan only for recipes that expose nothing usable.
 */
public final class RecipeReader {
    private final Categories categories;
    private final Level level;
    private final List<ItemStack> allItems;
    private final ContextMap context;

    public RecipeReader(Categories categories, Level level, List<ItemStack> allItems) {
        this.categories = categories;
        this.level = level;
        this.allItems = allItems;
        // Built once here so that every later SlotDisplay resolution uses the same level context.
        this.context = SlotDisplayContext.fromLevel(level);
    }

    public static Identifier id(RecipeHolder<?> holder) {
        return Ids.location(holder.id());
    }

    /**
     * Also the resolver handed to Reflect.scan, so reflectively found ingredients go through the
     * same empty-stack filter and MAX_STACKS cap as displayed ones.
     */
    public List<ItemStack> stacks(Ingredient ingredient) {
        return resolve(ingredient.display());
    }

    /**
     * Vanilla types are matched by identity to fixed categories, and station and result matter
     * only for other types. A type with no registry key gets the kei "unknown" id, so
     * Categories.forType always receives a non-null key.
     */
    private Category forType(RecipeType<?> type, ItemStack station, ItemStack result) {
        if (type == RecipeType.CRAFTING) return categories.crafting;
        if (type == RecipeType.SMELTING) return categories.smelting;
        if (type == RecipeType.BLASTING) return categories.blasting;
        if (type == RecipeType.SMOKING) return categories.smoking;
        if (type == RecipeType.CAMPFIRE_COOKING) return categories.campfire;
        if (type == RecipeType.STONECUTTING) return categories.stonecutting;
        if (type == RecipeType.SMITHING) return categories.smithing;
        Identifier key = BuiltInRegistries.RECIPE_TYPE.getKey(type);
        if (key == null) key = Ids.kei("unknown");
        return categories.forType(key, station, result);
    }

    // ----- entry point

    public void read(RecipeHolder<?> holder, Consumer<Display> out) {
        // Brewing is checked before the special-recipe test, so a brewing recipe never reaches
        // display().
        Recipe<?> recipe = holder.value();
        Identifier id = id(holder);
        if (recipe instanceof BrewingRecipe brewing) {
            readBrewing(id, brewing, out);
            return;
        }
        // special crafting recipes are skipped
        if (recipe.isSpecial() && recipe.getType() == RecipeType.CRAFTING) return;

        List<RecipeDisplay> displays = recipe.display();
        int produced = 0;
        for (RecipeDisplay display : displays) {
            Display card = fromDisplay(recipe, id, display);
            // Cards without outputs are neither emitted nor counted, so a recipe whose displays
            // all lack results still falls through to generic.
            if (card != null && card.hasOutputs()) {
                card.recipe = holder;
                out.accept(card);
                produced++;
            }
        }
        // For example, three displays of which one yields a card give one card and stop here; zero
        // usable cards lead to a reflective scan with an empty station.
        if (produced > 0) return;
        generic(holder, recipe, id, ItemStack.EMPTY, out);
    }

    // ----- the reflective backstop

    private void generic(RecipeHolder<?> holder, Recipe<?> recipe, Identifier id,
                         ItemStack station, Consumer<Display> out) {
        // Only this path copies the scan's chances and ticks onto the card; fromDisplay's fallback
        // keeps just the scanned inputs.
        Reflect scan = Reflect.scan(recipe, this::stacks);
        List<List<ItemStack>> inputs = scan.inputs;
        List<List<ItemStack>> outputs = scan.outputs;
        List<Float> chances = scan.chances;
        int ticks = scan.ticks;
        // Every output list Reflect records holds at least one stack, so once outputs is
        // non-empty, outputs.get(0).get(0) below has an element to return.
        if (outputs.isEmpty() || inputs.stream().allMatch(List::isEmpty)) return;
        Category category = forType(recipe.getType(), station, outputs.get(0).get(0));
        Display card = Cards.generic(category, id, inputs, outputs, chances, ticks);
        card.recipe = holder;
        out.accept(card);
    }

    private static List<ItemStack> result(ItemStack stack) {
        return stack.isEmpty() ? List.of() : List.of(stack.copy());
    }

    // ----- brewing

    private List<ItemStack> accepted(Predicate<ItemStack> test) {
        // Keeps the order of allItems. An item whose test throws is treated as rejected rather
        // than aborting the whole pass.
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : allItems) {
            try {
                if (test.test(s)) out.add(s);
            } catch (RuntimeException ignored) {
            }
        }
        return out;
    }

    // ----- SlotDisplay

    public List<ItemStack> resolve(SlotDisplay display) {
        // Empty stacks are dropped and at most Reflect.MAX_STACKS (256) are kept, so a tag-backed
        // display with thousands of entries still yields a bounded list.
        List<ItemStack> out = new ArrayList<>();
        try {
            for (ItemStack s : display.resolveForStacks(context)) {
                if (!s.isEmpty()) {
                    out.add(s);
                    if (out.size() >= Reflect.MAX_STACKS) break;
                }
            }
        } catch (RuntimeException ignored) {
            // a broken display yields whatever was resolved so far
        }
        return out;
    }

    private Display fromDisplay(Recipe<?> recipe, Identifier id, RecipeDisplay display) {
        // Only the first resolved station stack is used; with no station, the stack is empty.
        ItemStack station = resolve(display.craftingStation()).stream().findFirst().orElse(ItemStack.EMPTY);
        List<ItemStack> result = resolve(display.result());
        // The category is picked from the first result stack, or from an empty stack when the
        // display resolves to no result.
        Category category = forType(recipe.getType(), station, result.isEmpty() ? ItemStack.EMPTY : result.get(0));

        if (display instanceof ShapedCraftingRecipeDisplay shaped) {
            List<List<ItemStack>> grid = new ArrayList<>();
            for (SlotDisplay slot : shaped.ingredients()) grid.add(resolve(slot));
            // Shaped recipes keep their real grid size, while shapeless ones are laid out on a
            // fixed 3x3 grid with the shapeless flag set.
            return Cards.crafting(category, id, shaped.width(), shaped.height(), grid, result, false);
        }
        if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
            List<List<ItemStack>> grid = new ArrayList<>();
            for (SlotDisplay slot : shapeless.ingredients()) grid.add(resolve(slot));
            return Cards.crafting(category, id, 3, 3, grid, result, true);
        }
        if (display instanceof FurnaceRecipeDisplay furnace) {
            return Cards.cooking(category, id, resolve(furnace.ingredient()), result,
                    furnace.duration(), furnace.experience());
        }
        if (display instanceof StonecutterRecipeDisplay cutter) {
            return Cards.stonecutting(category, id, resolve(cutter.input()), result);
        }
        if (display instanceof SmithingRecipeDisplay smithing) {
            return Cards.smithing(category, id,
                    resolve(smithing.template()), resolve(smithing.base()),
                    resolve(smithing.addition()), result);
        }
        // an unknown display type: treat its inputs generically
        List<List<ItemStack>> inputs = new ArrayList<>();
        // For an unrecognised record display, every component except result and craftingStation,
        // which are already resolved above, is read through its accessor. Each SlotDisplay, or
        // each SlotDisplay element of a list, becomes one input slot, and components whose
        // accessor throws are skipped.
        if (display.getClass().isRecord()) {
            for (RecordComponent component : display.getClass().getRecordComponents()) {
                if (component.getName().equals("result") || component.getName().equals("craftingStation")) continue;
                try {
                    Object value = component.getAccessor().invoke(display);
                    if (value instanceof SlotDisplay slot) inputs.add(resolve(slot));
                    else if (value instanceof List<?> list) {
                        for (Object element : list) if (element instanceof SlotDisplay s) inputs.add(resolve(s));
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
        // The reflective scan is used only for inputs here; its outputs are ignored in favour of
        // the displayed result.
        if (inputs.isEmpty()) {
            Reflect scan = Reflect.scan(recipe, this::stacks);
            inputs = scan.inputs;
        }
        // All result stacks go into a single output slot, with zero ticks.
        return Cards.generic(category, id, inputs, List.of(result), 0);
    }

    /**
     * Every accepted reagent is shown, but only the first one is used to assemble results. Inputs
     * whose result is empty, equal to the input by ItemStack.matches, or that throw are dropped,
     * so ins and results stay parallel. For example, if four items pass the input test and one
     * brews into itself, the card holds three pairs.
     */
    private void readBrewing(Identifier id, BrewingRecipe recipe, Consumer<Display> out) {
        List<ItemStack> reagents = accepted(recipe.getReagent());
        if (reagents.isEmpty()) return;
        ItemStack reagent = reagents.get(0);
        List<ItemStack> ins = new ArrayList<>();
        List<ItemStack> results = new ArrayList<>();
        for (ItemStack input : accepted(recipe.getInput())) {
            try {
                ItemStack result = recipe.assemble(new BrewingInput(input, reagent));
                if (result.isEmpty() || ItemStack.matches(result, input)) continue;
                ins.add(input);
                results.add(result);
            } catch (RuntimeException ignored) {
            }
        }
        if (results.isEmpty()) return;
        out.accept(Cards.brewing(categories.brewing, id, reagents, ins, results));
    }
}
