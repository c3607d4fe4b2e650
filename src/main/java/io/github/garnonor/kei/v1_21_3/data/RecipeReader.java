/*
 * Turns a RecipeHolder into zero or more Display cards handed to a consumer. read asks the recipe
 * for its RecipeDisplay list and converts each one with fromDisplay. Each card's Category comes
 * from the recipe type, the crafting station and the first result. Known vanilla display types go
 * to the matching Cards factory; other record displays are read component by component. Only when
 * no display yields a card with outputs does generic run Reflect.scan over the recipe itself. Slot
 * displays resolve against one context built from the level, and each resolved list is capped at
 * Reflect.MAX_STACKS.
 */
package io.github.garnonor.kei.v1_21_3.data;

import io.github.garnonor.kei.v1_21_3.Ids;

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
 * Reads recipes into cards. The main source is {@link RecipeDisplay};
 * when a recipe yields no usable display, its slots are read by
 * reflection, and if nothing can be read the recipe is dropped.
 */
public final class RecipeReader {

    private final Categories categories;
    private final Level level;
    /**
     * The item list only feeds accepted().
     */
    private final List<ItemStack> allItems;
    /**
     * Built once here and reused by every resolve call.
     */
    private final ContextMap context;

    public RecipeReader(Categories categories, Level level, List<ItemStack> allItems) {
        this.categories = categories;
        this.level = level;
        this.allItems = allItems;
        this.context = SlotDisplayContext.fromLevel(level);
    }

    public static ResourceLocation id(RecipeHolder<?> holder) {
        return Ids.location(holder.id());
    }

    /** Every stack the ingredient's display resolves to. */
    public List<ItemStack> stacks(Ingredient ingredient) {
        return resolve(ingredient.display());
    }

    /**
     * The vanilla types map to fixed categories and ignore station and output. Any other type goes
     * to categories.forType with its registry id, or the kei "unknown" id when the type is not
     * registered.
     */
    private Category forType(RecipeType<?> type, ItemStack station, ItemStack firstOutput) {
        if (type == RecipeType.CRAFTING) return categories.crafting;
        if (type == RecipeType.SMELTING) return categories.smelting;
        if (type == RecipeType.BLASTING) return categories.blasting;
        if (type == RecipeType.SMOKING) return categories.smoking;
        if (type == RecipeType.CAMPFIRE_COOKING) return categories.campfire;
        if (type == RecipeType.STONECUTTING) return categories.stonecutting;
        if (type == RecipeType.SMITHING) return categories.smithing;
        ResourceLocation typeId = BuiltInRegistries.RECIPE_TYPE.getKey(type);
        return categories.forType(typeId != null ? typeId : Ids.kei("unknown"), station, firstOutput);
    }

    public void read(RecipeHolder<?> holder, Consumer<Display> out) {
        Recipe<?> recipe = holder.value();
        ResourceLocation id = id(holder);

        // Special crafting recipes are skipped.
        if (recipe.isSpecial() && recipe.getType() == RecipeType.CRAFTING) return;

        List<RecipeDisplay> displays = recipe.display();
        int produced = 0;
        for (RecipeDisplay display : displays) {
            Display card = fromDisplay(recipe, id, display);
            // Cards without outputs are dropped and do not count toward produced.
            if (card != null && card.hasOutputs()) {
                card.recipe = holder;
                out.accept(card);
                produced++;
            }
        }
        // If any display produced a card, the fallback is skipped even when other displays of the
        // same recipe failed.
        if (produced > 0) return;

        // No usable displays: read the slots; if those are not there
        // either, the recipe is dropped.
        generic(holder, recipe, id, ItemStack.EMPTY, out);
    }

    private void generic(RecipeHolder<?> holder, Recipe<?> recipe, ResourceLocation id, ItemStack station,
                         Consumer<Display> out) {
        Reflect scan = Reflect.scan(recipe, this::stacks);
        List<List<ItemStack>> inputs = scan.inputs;
        List<List<ItemStack>> outputs = scan.outputs;
        // Also returns when inputs is empty, because allMatch on an empty stream is true.
        if (outputs.isEmpty() || inputs.stream().allMatch(List::isEmpty)) return;

        RecipeType<?> type = recipe.getType();
        // The category is chosen from the first stack of the first output slot, with no station.
        Category category = forType(type, station, outputs.get(0).get(0));
        Display card = Cards.generic(category, id, inputs, outputs, scan.chances, scan.ticks);
        card.recipe = holder;
        out.accept(card);
    }

    private static List<ItemStack> result(ItemStack stack) {
        // Copied so the card never shares a stack with the recipe.
        return stack.isEmpty() ? List.of() : List.of(stack.copy());
    }

    /**
     * Keeps the allItems order; an item whose test throws is left out instead of ending the loop.
     */
    private List<ItemStack> accepted(java.util.function.Predicate<ItemStack> test) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : allItems) {
            try {
                if (test.test(stack)) out.add(stack);
            } catch (RuntimeException ignored) {
                // one broken mod item must not empty the whole list
            }
        }
        return out;
    }

    // --- SlotDisplay ---------------------------------------------------

    public List<ItemStack> resolve(SlotDisplay display) {
        List<ItemStack> out = new ArrayList<>();
        try {
            // Empty stacks are skipped and do not count toward the cap.
            for (ItemStack stack : display.resolveForStacks(context)) {
                if (!stack.isEmpty()) {
                    out.add(stack);
                    // cap for displays that resolve to huge item sets
                    if (out.size() >= Reflect.MAX_STACKS) break;
                }
            }
        } catch (RuntimeException ignored) {
            // keep whatever resolved before the failure
        }
        return out;
    }

    // --- RecipeDisplay -------------------------------------------------

    private Display fromDisplay(Recipe<?> recipe, ResourceLocation id, RecipeDisplay display) {
        // Only the first stack the station resolves to is used; EMPTY when it resolves to none.
        ItemStack station = resolve(display.craftingStation()).stream().findFirst().orElse(ItemStack.EMPTY);
        List<ItemStack> result = resolve(display.result());
        Category category = forType(recipe.getType(), station, result.isEmpty() ? ItemStack.EMPTY : result.get(0));

        if (display instanceof ShapedCraftingRecipeDisplay shaped) {
            List<List<ItemStack>> grid = new ArrayList<>();
            for (SlotDisplay slot : shaped.ingredients()) grid.add(resolve(slot));
            // The grid keeps the display's own width and height; shapeless inputs below are laid
            // into a fixed 3×3 and flagged with true.
            return Cards.crafting(category, id, shaped.width(), shaped.height(), grid, result, false);
        }
        if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
            List<List<ItemStack>> inputs = new ArrayList<>();
            for (SlotDisplay slot : shapeless.ingredients()) inputs.add(resolve(slot));
            return Cards.crafting(category, id, 3, 3, inputs, result, true);
        }
        if (display instanceof FurnaceRecipeDisplay furnace) {
            return Cards.cooking(category, id, resolve(furnace.ingredient()), result,
                    furnace.duration(), furnace.experience());
        }
        if (display instanceof StonecutterRecipeDisplay cutting) {
            return Cards.stonecutting(category, id, resolve(cutting.input()), result);
        }
        if (display instanceof SmithingRecipeDisplay smithing) {
            return Cards.smithing(category, id,
                    resolve(smithing.template()), resolve(smithing.base()), resolve(smithing.addition()), result);
        }

        // Custom display type (modded brewing stands, pedestals, ...):
        // take the slot fields reflectively.
        List<List<ItemStack>> inputs = new ArrayList<>();
        // Only record displays are read this way. Components named result and craftingStation are
        // skipped because they are handled above. Each SlotDisplay component, and each SlotDisplay
        // inside a List component, becomes one input slot; other values and failing accessors are
        // ignored.
        if (display.getClass().isRecord()) {
            for (RecordComponent c : display.getClass().getRecordComponents()) {
                if (c.getName().equals("result") || c.getName().equals("craftingStation")) continue;
                try {
                    Object v = c.getAccessor().invoke(display);
                    if (v instanceof SlotDisplay sd) inputs.add(resolve(sd));
                    else if (v instanceof List<?> list) {
                        for (Object o : list) {
                            if (o instanceof SlotDisplay sd) inputs.add(resolve(sd));
                        }
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
        // With no slot components found, inputs come from scanning the recipe; the output still
        // comes from the display's result.
        if (inputs.isEmpty()) {
            Reflect scan = Reflect.scan(recipe, this::stacks);
            inputs = scan.inputs;
        }
        // The whole result list becomes one output slot.
        return Cards.generic(category, id, inputs, List.of(result), 0);
    }

}
