package io.github.garnonor.kei.v1_21_1.data;

import io.github.garnonor.kei.v1_21_1.Ids;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

/**
 * Turns one recipe into a {@link Display} card. Known recipe classes get their own card layout;
 * anything else becomes a generic card.
 */
public final class RecipeReader {

    private final Categories categories;
    private final Level level;
    private final List<ItemStack> allItems;

    public RecipeReader(Categories categories, Level level, List<ItemStack> allItems) {
        this.categories = categories;
        this.level = level;
        this.allItems = allItems;
    }

    /** The recipe's id. */
    public static ResourceLocation id(RecipeHolder<?> holder) {
        return holder.id();
    }

    /** Every non-empty stack an ingredient accepts, in the ingredient's own order. */
    public List<ItemStack> stacks(Ingredient ingredient) {
        List<ItemStack> out = new ArrayList<>();
        // Empty stacks are dropped, so an ingredient that matches nothing gives an empty list.
        for (ItemStack stack : ingredient.getItems()) {
            if (!stack.isEmpty()) {
                out.add(stack);
            }
        }
        return out;
    }

    /** The category a recipe type lands on. Unknown ones are resolved through the categories by type id. */
    private Category forType(RecipeType<?> type, ItemStack station, ItemStack firstOutput) {
        // Known types are matched by identity. Any other type goes through the categories by its
        // registry id.
        if (type == RecipeType.CRAFTING) return categories.crafting;
        if (type == RecipeType.SMELTING) return categories.smelting;
        if (type == RecipeType.BLASTING) return categories.blasting;
        if (type == RecipeType.SMOKING) return categories.smoking;
        if (type == RecipeType.CAMPFIRE_COOKING) return categories.campfire;
        if (type == RecipeType.STONECUTTING) return categories.stonecutting;
        if (type == RecipeType.SMITHING) return categories.smithing;
        ResourceLocation typeId = BuiltInRegistries.RECIPE_TYPE.getKey(type);
        if (typeId == null) {
            // A type missing from the registry still gets a category, under a shared fallback id.
            typeId = Ids.kei("unknown");
        }
        return categories.forType(typeId, station, firstOutput);
    }

    /**
     * Build the card for one recipe and pass it to {@code out}. Recipes without a known layout
     * become generic cards.
     */
    public void read(RecipeHolder<?> holder, Consumer<Display> out) {
        Recipe<?> recipe = holder.value();
        ResourceLocation id = id(holder);

        // special crafting recipes have no fixed ingredients to show
        if (recipe.isSpecial() && recipe.getType() == RecipeType.CRAFTING) {
            return;
        }
        // custom recipes are skipped as well
        if (recipe instanceof CustomRecipe) {
            return;
        }

        RegistryAccess access = level.registryAccess();
        Display card = null;
        if (recipe instanceof ShapedRecipe shaped) {
            // the ingredient list row-major, sized by the recipe's own width and height
            card = Cards.crafting(categories.crafting, id, shaped.getWidth(), shaped.getHeight(), grid(shaped.getIngredients()),
                    result(shaped.getResultItem(access)), false);
        } else if (recipe.getType() == RecipeType.CRAFTING) {
            // Any other crafting recipe is laid on a 3 by 3 grid, with the final flag set to true.
            card = Cards.crafting(categories.crafting, id, 3, 3, grid(recipe.getIngredients()),
                    result(recipe.getResultItem(access)), true);
        } else if (recipe instanceof AbstractCookingRecipe cooking) {
            Category category = forType(recipe.getType(), ItemStack.EMPTY, cooking.getResultItem(access));
            // Only the first ingredient is shown. A cooking recipe with no ingredients gets an
            // empty input.
            List<ItemStack> input = cooking.getIngredients().isEmpty()
                    ? List.of() : stacks(cooking.getIngredients().get(0));
            card = Cards.cooking(category, id, input,
                    result(cooking.getResultItem(access)), cooking.getCookingTime(), cooking.getExperience());
        } else if (recipe instanceof StonecutterRecipe cutter) {
            List<ItemStack> input = cutter.getIngredients().isEmpty()
                    ? List.of() : stacks(cutter.getIngredients().get(0));
            card = Cards.stonecutting(categories.stonecutting, id, input, result(cutter.getResultItem(access)));
        } else if (recipe instanceof SmithingTransformRecipe transform) {
            card = Cards.smithing(categories.smithing, id, accepted(transform::isTemplateIngredient),
                    accepted(transform::isBaseIngredient), accepted(transform::isAdditionIngredient),
                    result(transform.getResultItem(access)));
        } else if (recipe instanceof SmithingTrimRecipe trim) {
            // trim() returns null when no sample assembles, and the recipe then falls through to
            // the generic card.
            card = trim(id, trim, access);
        }

        if (card != null) {
            // a card without outputs is dropped
            if (card.hasOutputs()) {
                card.recipe = holder;
                out.accept(card);
            }
            return;
        }
        generic(holder, recipe, id, ItemStack.EMPTY, out);
    }

    /**
     * The catch-all card: inputs and outputs found by scanning the recipe's fields, falling back to
     * the recipe's own ingredients and result where the scan found nothing.
     */
    private void generic(RecipeHolder<?> holder, Recipe<?> recipe, ResourceLocation id,
            ItemStack station, Consumer<Display> out) {
        Reflect scan = Reflect.scan(recipe, this::stacks);
        List<List<ItemStack>> inputs = scan.inputs;
        List<List<ItemStack>> outputs = scan.outputs;
        List<Float> chances = scan.chances;
        int ticks = scan.ticks;
        // The fallback fills only the empty side; anything the scan found is kept.
        if (inputs.isEmpty() || outputs.isEmpty()) {
            // the recipe's own ingredients and result fill whichever side the scan missed
            List<List<ItemStack>> plain = new ArrayList<>();
            for (Ingredient ingredient : recipe.getIngredients()) {
                plain.add(stacks(ingredient));
            }
            ItemStack result = ItemStack.EMPTY;
            try {
                // If the result cannot be read, it stays EMPTY and adds no output.
                result = recipe.getResultItem(level.registryAccess());
            } catch (RuntimeException ignored) {
                // some results can't be read this way
            }

            if (inputs.isEmpty()) {
                inputs = plain;
            }
            if (outputs.isEmpty() && !result.isEmpty()) {
                outputs = List.of(List.of(result));
                // Chances are replaced only together with the outputs, so the two lists stay the
                // same length.
                chances = List.of(1f);
            }
        }
        // A recipe with no outputs, or whose every input slot is empty, makes no card.
        if (outputs.isEmpty() || inputs.stream().allMatch(List::isEmpty)) {
            return;
        }
        Category category = forType(recipe.getType(), station, outputs.get(0).get(0));
        Display card = Cards.generic(category, id, inputs, outputs, chances, ticks);
        card.recipe = holder;
        out.accept(card);
    }

    private static List<ItemStack> result(ItemStack stack) {
        // Copied, so the card never shares a stack with the recipe.
        return stack.isEmpty() ? List.of() : List.of(stack.copy());
    }

    /** Which indexed items a smithing recipe's {@code is*Ingredient} predicate accepts. */
    private List<ItemStack> accepted(java.util.function.Predicate<ItemStack> test) {
        List<ItemStack> out = new ArrayList<>();
        // Tested against the indexed items in list order, one stack at a time.
        for (ItemStack stack : allItems) {
            try {
                if (test.test(stack)) {
                    out.add(stack);
                }
            } catch (RuntimeException ignored) {
                // a predicate that trips over this stack — simply not offered
            }
        }
        return out;
    }

    /** Read a crafting recipe's ingredient list as grid cells — row-first, exactly one per ingredient. */
    private List<List<ItemStack>> grid(List<Ingredient> ingredients) {
        List<List<ItemStack>> grid = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            grid.add(stacks(ingredient));
        }
        return grid;
    }

    private Display trim(ResourceLocation id, SmithingTrimRecipe trim, RegistryAccess access) {
        // a trim card needs at least one template, base and addition
        List<ItemStack> templates = accepted(trim::isTemplateIngredient);
        List<ItemStack> bases = accepted(trim::isBaseIngredient);
        List<ItemStack> additions = accepted(trim::isAdditionIngredient);
        if (templates.isEmpty() || bases.isEmpty() || additions.isEmpty()) {
            return null;
        }
        // sample combinations rather than all of them, capped at 96
        int length = Math.min(96, Math.max(bases.size(), additions.size()));
        List<ItemStack> t = new ArrayList<>();
        List<ItemStack> b = new ArrayList<>();
        List<ItemStack> a = new ArrayList<>();
        List<ItemStack> r = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ItemStack template = templates.get(i % templates.size());
            ItemStack base = bases.get(i % bases.size());
            // The offset shifts by one on each full pass through the bases, so repeated bases meet
            // new additions. With 2 bases and 5 additions, i = 0..4 picks additions 0, 1, 3, 4, 1.
            ItemStack addition = additions.get((i / Math.max(1, bases.size()) + i) % additions.size());
            ItemStack result;
            try {
                result = trim.assemble(new SmithingRecipeInput(template, base, addition), access);
            } catch (RuntimeException ignored) {
                result = ItemStack.EMPTY;
            }
            // Failed samples are left out of all four lists, so the lists stay aligned index by
            // index.
            if (result.isEmpty()) {
                continue;
            }
            t.add(template);
            b.add(base);
            a.add(addition);
            r.add(result);
        }
        // no sample assembled; the generic card gets the recipe instead
        if (r.isEmpty()) {
            return null;
        }
        return Cards.smithing(categories.smithing, id, t, b, a, r);
    }
}
