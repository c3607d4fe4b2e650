/*
 * Converts one RecipeHolder into zero or more Display cards for Index.build. read first tries each
 * RecipeDisplay the recipe reports and resolves every SlotDisplay to a capped list of stacks
 * through a context built from the level. It picks a category from the recipe type, the station
 * and the first result. Only when no display yields a card with outputs does it fall back to a
 * reflective scan of the recipe through Reflect. The reader holds no per-recipe state, so one
 * instance serves a whole build.
 */
package io.github.garnonor.kei.v1_21_5.data;

import io.github.garnonor.kei.v1_21_5.Ids;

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
 * Turns recipes into displays.
 *
 * <p>Cards are built from the recipe's {@code display()} list, whose typed
 * {@code SlotDisplay}s are resolved into stacks. Recipes that yield no card that way fall
 * back to {@link Reflect}.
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
        // Built once from the level and reused by every resolve call.
        this.context = SlotDisplayContext.fromLevel(level);
    }

    /**
     * Used both for sorting recipes and in log lines, so it must not throw for any holder the
     * index reads.
     */
    public static ResourceLocation id(RecipeHolder<?> holder) { return Ids.location(holder.id()); }

    public List<ItemStack> stacks(Ingredient ingredient) {
        return resolve(ingredient.display());
    }

    private Category forType(RecipeType<?> type, ItemStack station, ItemStack firstOutput) {
        if (type == RecipeType.CRAFTING) return categories.crafting;
        if (type == RecipeType.SMELTING) return categories.smelting;
        if (type == RecipeType.BLASTING) return categories.blasting;
        if (type == RecipeType.SMOKING) return categories.smoking;
        if (type == RecipeType.CAMPFIRE_COOKING) return categories.campfire;
        if (type == RecipeType.STONECUTTING) return categories.stonecutting;
        if (type == RecipeType.SMITHING) return categories.smithing;

        // Types other than the seven vanilla ones are looked up by registry id; an unregistered
        // type falls back to a kei "unknown" id, and categories.forType also gets the station and
        // first output.
        ResourceLocation typeId = BuiltInRegistries.RECIPE_TYPE.getKey(type);
        if (typeId == null) typeId = Ids.kei("unknown");
        return categories.forType(typeId, station, firstOutput);
    }

    // ─── reading ─────────────────────────────────────────────────

    public void read(RecipeHolder<?> holder, Consumer<Display> out) {
        Recipe<?> recipe = holder.value();
        ResourceLocation id = id(holder);

        // Special crafting recipes (repairing, dyeing, map extending and the like) have
        // nothing fixed to show.
        if (recipe.isSpecial() && recipe.getType() == RecipeType.CRAFTING) return;

        List<RecipeDisplay> displays = recipe.display();
        int produced = 0;
        for (RecipeDisplay d : displays) {
            Display card = fromDisplay(recipe, id, d);
            // Skips null cards and cards without outputs, so a display whose result resolves to
            // nothing adds nothing.
            if (card == null || !card.hasOutputs()) continue;
            card.recipe = holder;
            out.accept(card);
            produced++;
        }
        // The fallback runs only when no display produced a card, so a recipe never gets both
        // kinds.
        if (produced > 0) return;

        generic(holder, recipe, id, ItemStack.EMPTY, out);
    }

    private void generic(RecipeHolder<?> holder, Recipe<?> recipe, ResourceLocation id, ItemStack station, Consumer<Display> out) {
        Reflect g = Reflect.scan(recipe, this::stacks);

        List<List<ItemStack>> inputs = g.inputs;
        List<List<ItemStack>> outputs = g.outputs;
        List<Float> chances = g.chances;
        int ticks = g.ticks;

        // An empty inputs list also counts as all-empty, so a scan that finds outputs but no
        // inputs adds no card.
        if (outputs.isEmpty() || inputs.stream().allMatch(List::isEmpty)) return;

        // The category is chosen from the first stack of the first output slot, with whatever
        // station the caller passed.
        Category category = forType(recipe.getType(), station, outputs.get(0).get(0));
        Display card = Cards.generic(category, id, inputs, outputs, chances, ticks);
        card.recipe = holder;
        out.accept(card);
    }

    private static List<ItemStack> result(ItemStack s) { return s.isEmpty() ? List.of() : List.of(s.copy()); }

    // ─── typed displays ──────────────────────────────────────────

    private List<ItemStack> accepted(Predicate<ItemStack> test) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : allItems) {
            try { if (test.test(s)) out.add(s); } catch (RuntimeException ignored) { /* skip that item */ }
        }
        return out;
    }

    public List<ItemStack> resolve(SlotDisplay display) {
        List<ItemStack> out = new ArrayList<>();
        try {
            for (ItemStack s : display.resolveForStacks(context)) {
                if (s.isEmpty()) continue;
                out.add(s);
                // Stops at Reflect.MAX_STACKS stacks; a throw partway keeps the stacks resolved so
                // far, so a slot can come back short or empty.
                if (out.size() >= Reflect.MAX_STACKS) break;   // a cap on the stacks per slot
            }
        } catch (RuntimeException ignored) {
            // keep whatever was resolved before the failure
        }
        return out;
    }

    private Display fromDisplay(Recipe<?> recipe, ResourceLocation id, RecipeDisplay d) {
        // Only the first resolved station stack is used, or EMPTY when the display names none.
        ItemStack station = resolve(d.craftingStation()).stream().findFirst().orElse(ItemStack.EMPTY);
        List<ItemStack> result = resolve(d.result());
        ItemStack first = result.isEmpty() ? ItemStack.EMPTY : result.get(0);
        Category category = forType(recipe.getType(), station, first);

        if (d instanceof ShapedCraftingRecipeDisplay shaped) {
            List<List<ItemStack>> grid = new ArrayList<>();
            for (SlotDisplay s : shaped.ingredients()) grid.add(resolve(s));
            return Cards.crafting(category, id, shaped.width(), shaped.height(), grid, result, false);
        }
        if (d instanceof ShapelessCraftingRecipeDisplay shapeless) {
            List<List<ItemStack>> grid = new ArrayList<>();
            for (SlotDisplay s : shapeless.ingredients()) grid.add(resolve(s));
            // Shapeless ingredients go into a 3 by 3 layout with the shapeless flag set, while
            // shaped recipes use their own width and height.
            return Cards.crafting(category, id, 3, 3, grid, result, true);
        }
        if (d instanceof FurnaceRecipeDisplay furnace) {
            return Cards.cooking(category, id, resolve(furnace.ingredient()), result,
                    furnace.duration(), furnace.experience());
        }
        if (d instanceof StonecutterRecipeDisplay cut) {
            return Cards.stonecutting(category, id, resolve(cut.input()), result);
        }
        if (d instanceof SmithingRecipeDisplay sm) {
            return Cards.smithing(category, id, resolve(sm.template()), resolve(sm.base()), resolve(sm.addition()), result);
        }

        // A display type this does not know: take the SlotDisplay-shaped record components
        // other than the result and the station as inputs.
        if (d.getClass().isRecord()) {
            List<List<ItemStack>> grid = new ArrayList<>();
            // Skips the result and station components by name; each SlotDisplay component becomes
            // one input slot, and a list gives one slot per SlotDisplay element.
            for (RecordComponent c : d.getClass().getRecordComponents()) {
                if (c.getName().equals("result") || c.getName().equals("craftingStation")) continue;
                try {
                    Object v = c.getAccessor().invoke(d);
                    if (v instanceof SlotDisplay s) grid.add(resolve(s));
                    else if (v instanceof List<?> l) {
                        for (Object o : l) if (o instanceof SlotDisplay s) grid.add(resolve(s));
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) { }
            }
            if (!grid.isEmpty()) {
                // All result stacks form one output slot, and the time is 0.
                return Cards.generic(category, id, grid, List.of(result), 0);
            }
        }
        // Last resort: scanned inputs paired with this display's result; if that result is empty,
        // read drops the card.
        Reflect g = Reflect.scan(recipe, this::stacks);
        return Cards.generic(category, id, g.inputs, List.of(result), 0);
    }

}
