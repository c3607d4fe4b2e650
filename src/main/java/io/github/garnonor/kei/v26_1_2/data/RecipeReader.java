/*
 * Turns one recipe holder into Display cards. read first asks the recipe for its RecipeDisplay
 * list and builds one card per display through fromDisplay, choosing a card layout by display
 * subtype. Only when no display yields a card with outputs does it fall back to generic, which
 * reads the recipe object's own fields through Reflect.scan. Every slot is resolved through
 * resolve, which uses the context built once from the level. forType picks the category: the seven
 * vanilla recipe types map to fixed categories, and any other type is looked up in Categories by
 * its registry id.
 */
package io.github.garnonor.kei.v26_1_2.data;

import io.github.garnonor.kei.v26_1_2.Ids;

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
 * A recipe holder in, {@link Display}s out: {@link RecipeDisplay} for anything that describes
 * itself, a generic reflective read for the recipes that do not.
 */
public final class RecipeReader {

    private final Categories    categories;
    private final Level         level;
    private final List<ItemStack> allItems;
    private final ContextMap    context;

    public RecipeReader(Categories categories, Level level, List<ItemStack> allItems) {
        this.categories = categories;
        this.level = level;
        this.allItems = allItems;
        // The context is built once per reader and reused by every resolve call, so all recipes
        // read by one reader resolve against the same level.
        this.context = SlotDisplayContext.fromLevel(level);
    }

    /** The recipe's id as an {@link Identifier}. */
    public static Identifier id(RecipeHolder<?> holder) { return Ids.location(holder.id()); }

    // --- public helpers ---------------------------------------------------------------------------

    public List<ItemStack> stacks(Ingredient ingredient) {
        // Also handed to Reflect.scan as this::stacks, so ingredients found by reflection resolve
        // the same way and share the same size cap.
        return resolve(ingredient.display());
    }

    /**
     * The station and first output only reach Categories.forType for non-vanilla types; the seven
     * vanilla types ignore them.
     */
    private Category forType(RecipeType<?> type, ItemStack station, ItemStack firstOutput) {
        if (type == RecipeType.CRAFTING)              return categories.crafting;
        if (type == RecipeType.SMELTING)              return categories.smelting;
        if (type == RecipeType.BLASTING)              return categories.blasting;
        if (type == RecipeType.SMOKING)               return categories.smoking;
        if (type == RecipeType.CAMPFIRE_COOKING)      return categories.campfire;
        if (type == RecipeType.STONECUTTING)          return categories.stonecutting;
        if (type == RecipeType.SMITHING)              return categories.smithing;
        Identifier typeId = BuiltInRegistries.RECIPE_TYPE.getKey(type);
        // A type missing from the registry still gets a category, under a shared "unknown" id
        // instead of a null lookup.
        if (typeId == null) typeId = Ids.kei("unknown");
        return categories.forType(typeId, station, firstOutput);
    }

    // --- the reader -------------------------------------------------------------------------------

    /**
     * Push every card {@code holder} describes into {@code out}: one per display that yields outputs,
     * or a single generic card when none does.
     */
    public void read(RecipeHolder<?> holder, Consumer<Display> out) {
        Recipe<?> recipe = holder.value();
        Identifier id = id(holder);
        // Special crafting recipes leave with no card at all; the generic fallback below is not
        // reached for them either.
        if (recipe.isSpecial() && recipe.getType() == RecipeType.CRAFTING) return; // special crafting recipes are skipped

        List<RecipeDisplay> displays = recipe.display();
        int produced = 0;
        for (RecipeDisplay display : displays) {
            Display card = fromDisplay(recipe, id, display);
            // A null card or one without outputs is dropped and not counted, so if every display
            // is dropped the recipe still goes on to the generic read.
            if (card == null || !card.hasOutputs()) continue;
            card.recipe = holder;
            out.accept(card);
            produced++;
        }
        if (produced > 0) return;

        // Nothing described: read the recipe's own fields.
        generic(holder, recipe, id, ItemStack.EMPTY, out);
    }

    /** Recipes without a usable {@link RecipeDisplay}: read their fields by reflection. */
    private void generic(RecipeHolder<?> holder, Recipe<?> recipe, Identifier id, ItemStack station, Consumer<Display> out) {
        Reflect scan = Reflect.scan(recipe, this::stacks);
        List<List<ItemStack>> inputs = scan.inputs;
        List<List<ItemStack>> outputs = scan.outputs;
        List<Float> chances = scan.chances;
        int ticks = scan.ticks;
        // No card when the scan found no outputs or every input slot resolved empty; for example
        // inputs [[], []] return here.
        if (outputs.isEmpty() || inputs.stream().allMatch(List::isEmpty)) return;

        // The category hint is the first stack of the first output list; the only caller, read,
        // passes ItemStack.EMPTY as the station.
        Category category = forType(recipe.getType(), station, outputs.get(0).get(0));
        Display card = Cards.generic(category, id, inputs, outputs, chances, ticks);
        card.recipe = holder;
        out.accept(card);
    }

    private static List<ItemStack> result(ItemStack stack) {
        return stack.isEmpty() ? List.of() : List.of(stack.copy());
    }

    /** The items of the full list that pass {@code test}. */
    private List<ItemStack> accepted(Predicate<ItemStack> test) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : allItems) {
            try { if (test.test(stack)) out.add(stack); } catch (RuntimeException ignored) { }
        }
        return out;
    }

    public List<ItemStack> resolve(SlotDisplay display) {
        List<ItemStack> out = new ArrayList<>();
        // A runtime failure part-way keeps whatever was gathered so far, which may be an empty
        // list, rather than failing the recipe.
        try {
            for (ItemStack stack : display.resolveForStacks(context)) {
                if (stack.isEmpty()) continue;
                out.add(stack);
                // Stops at Reflect.MAX_STACKS non-empty stacks; empty stacks are skipped and don't
                // count toward the cap.
                if (out.size() >= Reflect.MAX_STACKS) break; // an item tag can expand to the whole registry
            }
        } catch (RuntimeException ignored) { }
        return out;
    }

    // --- RecipeDisplay subtypes -------------------------------------------------------------------

    private Display fromDisplay(Recipe<?> recipe, Identifier id, RecipeDisplay display) {
        // Only the first resolved station stack is used; with none, ItemStack.EMPTY is passed on.
        ItemStack station = resolve(display.craftingStation()).stream().findFirst().orElse(ItemStack.EMPTY);
        List<ItemStack> result = resolve(display.result());
        // The category is chosen before the subtype checks, so whichever card type follows uses
        // the same category.
        Category category = forType(recipe.getType(), station,
                result.isEmpty() ? ItemStack.EMPTY : result.get(0));

        if (display instanceof ShapedCraftingRecipeDisplay shaped) {
            List<List<ItemStack>> grid = new ArrayList<>();
            for (SlotDisplay slot : shaped.ingredients()) grid.add(resolve(slot));
            return Cards.crafting(category, id, shaped.width(), shaped.height(), grid, result, false);
        }
        if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
            List<List<ItemStack>> grid = new ArrayList<>();
            for (SlotDisplay slot : shapeless.ingredients()) grid.add(resolve(slot));
            // Shapeless ingredients are always laid out on a 3 by 3 grid, with the flag set to
            // true to mark the order as free.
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
            return Cards.smithing(category, id, resolve(smithing.template()),
                    resolve(smithing.base()), resolve(smithing.addition()), result);
        }
        // Any other display type: read the SlotDisplays its record components carry, apart from
        // the result and the crafting station.
        List<List<ItemStack>> inputs = new ArrayList<>();
        // Components are read in their declared order, which becomes the order of input slots; a
        // List component adds one slot per SlotDisplay element and ignores other elements.
        if (display.getClass().isRecord()) {
            for (RecordComponent component : display.getClass().getRecordComponents()) {
                if (component.getName().equals("result") || component.getName().equals("craftingStation")) continue;
                try {
                    Object value = component.getAccessor().invoke(display);
                    if (value instanceof SlotDisplay slot) inputs.add(resolve(slot));
                    else if (value instanceof List<?> list) {
                        for (Object element : list) if (element instanceof SlotDisplay slot) inputs.add(resolve(slot));
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) { }
            }
        }
        // Only the scan's inputs are taken here; the output stays the display's own resolved
        // result.
        if (inputs.isEmpty()) {
            // Nothing revealed itself through the display; try the recipe's own fields.
            Reflect scan = Reflect.scan(recipe, this::stacks);
            inputs = scan.inputs;
        }
        // The result is wrapped as the single output list, and read later drops the card if it
        // reports no outputs.
        return Cards.generic(category, id, inputs, List.of(result), 0);
    }
}
