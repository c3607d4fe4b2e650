/*
 * Walks a recipe object reflectively, up to a fixed depth, and sorts the item and fluid values it
 * finds into input and output slot lists, plus a processing time. scan builds a fresh instance and
 * starts visit at the root. visit dispatches on runtime type and otherwise recurses into record
 * components or fields. A value's role comes from an explicit flag passed down by its parent, or
 * failing that from its field name. An identity map of visited objects stops cycles and double
 * counting. pair folds an ingredient-plus-count or stack-plus-chance holder into one entry.
 */
package io.github.garnonor.kei.v1_21_11.data;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Reflective recipe scanner. It discovers the item/fluid inputs and outputs of a recipe instance by
 * walking its structure: it recognizes typed values (vanilla Ingredient / ItemStack) and value types by
 * simple name (ItemStackTemplate, FluidStack, SizedIngredient, FluidIngredient), and resolves items via
 * the supplied {@code ingredients} function.
 */
public final class Reflect {

    /**
     * Upper bound on alternatives kept per slot, applied by cap.
     */
    public static final int MAX_STACKS = 256;

    /**
     * Each entry is one slot's list of alternative stacks; outputs and chances are appended
     * together by output(), so their indexes line up.
     */
    public final List<List<ItemStack>> inputs = new ArrayList<>();
    public final List<List<ItemStack>> outputs = new ArrayList<>();
    public final List<Float> chances = new ArrayList<>();
    /**
     * Zero means no time found yet; the first accepted value wins.
     */
    public int ticks;

    private final Function<Ingredient, List<ItemStack>> ingredients;
    /**
     * Identity-based, so two equal but distinct objects are both visited; the Boolean value is
     * only a marker.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();

    private Reflect(Function<Ingredient, List<ItemStack>> ingredients) {
        this.ingredients = ingredients;
    }

    /** Scans a recipe with the given item resolver; failures leave whatever was collected so far. */
    public static Reflect scan(Object recipe, Function<Ingredient, List<ItemStack>> ingredients) {
        Reflect r = new Reflect(ingredients);
        try {
            // The root gets an empty name and no role flag, so its own name never reads as an
            // output.
            r.visit(recipe, "", 0, null);
        } catch (Throwable ignored) {
        }
        return r;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void visit(Object value, String name, int depth, Boolean output) {
        // Ingredients bypass the seen check, so one Ingredient instance shared by several slots is
        // counted each time; depth above 3 stops recursion.
        if (value == null || depth > 3 || (!(value instanceof Ingredient) && seen.containsKey(value))) {
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);

        // Effective role: an explicit output flag from context wins, otherwise guess from the name.
        boolean out = output != null ? output : looksLikeOutput(lower);

        // An ingredient becomes an output only when a parent passed an explicit flag; a name guess
        // alone keeps it an input, e.g. a field "outputIngredient" with no flag is still added to
        // inputs.
        if (value instanceof Ingredient ingredient) {
            seen.put(value, Boolean.TRUE);
            List<ItemStack> stacks = cap(ingredients.apply(ingredient));
            if (!stacks.isEmpty()) {
                if (out && output != null) output(stacks, 1f);
                else inputs.add(stacks);
            }
            return;
        }
        // Stacks default the other way: they are outputs unless explicitly flagged as inputs, so
        // an unflagged field named "input" still yields an output.
        if (value instanceof ItemStack stack) {
            if (!stack.isEmpty()) {
                if (!out && output != null) inputs.add(List.of(stack.copy()));
                else output(List.of(stack.copy()), 1f);
            }
            return;
        }
        if (value instanceof Optional<?> optional) {
            // Optional is unwrapped at the same depth and name, so it does not use up a recursion
            // level.
            optional.ifPresent(inner -> visit(inner, name, depth, output));
            return;
        }
        if (value instanceof Collection<?> collection) {
            seen.put(value, Boolean.TRUE);
            for (Object element : collection) {
                // The name guess can turn the flag on for elements but never off; an unflagged
                // list with a neutral name passes null down.
                visit(element, name, depth + 1, output != null ? output : (looksLikeOutput(lower) ? Boolean.TRUE : null));
            }
            return;
        }
        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            seen.put(value, Boolean.TRUE);
            // Only the first 64 elements are visited; primitive arrays are skipped by the check
            // above.
            int length = Math.min(Array.getLength(value), 64);
            for (int i = 0; i < length; i++) {
                visit(Array.get(value, i), name, depth + 1, output);
            }
            return;
        }
        // Only numbers at depth 0 or 1 count, i.e. the recipe's own fields. A field "cookingTime"
        // holding 200 sets ticks to 200; 0, negatives and values above 72000 are ignored but still
        // end this branch.
        if (value instanceof Number number && depth <= 1 && ticks == 0 && looksLikeTime(lower)) {
            int t = number.intValue();
            if (t > 0 && t <= 72000) ticks = t;
            return;
        }

        Class<?> type = value.getClass();
        String className = type.getName();
        // Library, JDK, enum and text values are leaves with no recipe data, so recursion stops
        // here.
        if (type.isPrimitive() || type.isEnum() || className.startsWith("java.")
                || className.startsWith("com.mojang.") || className.startsWith("it.unimi.")
                || className.startsWith("com.google.") || value instanceof CharSequence) {
            return;
        }
        String simple = type.getSimpleName();

        if (simple.equals("ItemStackTemplate")) {
            // create is called reflectively; a null or non-ItemStack result is dropped.
            Object stack = call(value, "create");
            if (stack instanceof ItemStack item && !item.isEmpty()) {
                if (!out && output != null) inputs.add(List.of(item));
                else output(List.of(item), 1f);
            }
            return;
        }
        if (simple.equals("FluidStack")) {
            // Unlike ItemStack, the name guess alone can make a fluid an output here.
            ItemStack bucket = fluidBucket(call(value, "getFluid"), call(value, "getAmount"));
            if (!bucket.isEmpty()) {
                // Honor the role: a fluid result is an output, a fluid ingredient is an input.
                if (out) output(List.of(bucket), 1f);
                else inputs.add(List.of(bucket));
            }
            return;
        }
        // Always recorded as an input, with each alternative set to the count, at least 1. If
        // ingredient() yields no Ingredient, the value falls through to the checks below.
        if (simple.equals("SizedIngredient")) {
            Object ingredient = call(value, "ingredient");
            Object count = call(value, "count");
            if (ingredient instanceof Ingredient i) {
                seen.put(value, Boolean.TRUE);
                List<ItemStack> stacks = new ArrayList<>();
                int n = count instanceof Number c ? c.intValue() : 1;
                for (ItemStack s : cap(ingredients.apply(i))) {
                    stacks.add(s.copyWithCount(Math.max(1, n)));
                }
                if (!stacks.isEmpty()) inputs.add(stacks);
                return;
            }
        }
        if (simple.contains("FluidIngredient")) {
            // Fluid ingredients expose their fluid stacks through getStacks() or fluids(); read whichever
            // is present and visit the stacks with the current role.
            Object stacks = call(value, "getStacks");
            if (stacks == null) stacks = call(value, "fluids");
            if (stacks != null) {
                seen.put(value, Boolean.TRUE);
                // The role is forced to an explicit true or false so the nested fluid stacks honor
                // it instead of guessing from their names.
                visit(stacks, name, depth + 1, out ? Boolean.TRUE : Boolean.FALSE);
                return;
            }
        }
        // Registry references and types carry no recipe data of their own; skip them.
        if (value instanceof Holder || value instanceof ResourceKey
                || value instanceof RecipeType || value instanceof RecipeSerializer
                || value instanceof Item || value instanceof Fluid) {
            return;
        }

        // Marked before pair so a value consumed as a pair is not revisited from another
        // reference.
        seen.put(value, Boolean.TRUE);
        // The root is never treated as a pair, so the recipe itself is always walked field by
        // field.
        if (depth > 0 && pair(value, type)) {
            return;
        }

        Boolean side = output != null ? output : (looksLikeOutput(lower) ? Boolean.TRUE : null);
        if (type.isRecord()) {
            for (RecordComponent component : type.getRecordComponents()) {
                try {
                    Method accessor = component.getAccessor();
                    accessor.setAccessible(true);
                    // Accessors of non-public records need setAccessible; a failing component is
                    // skipped without stopping the others.
                    visit(accessor.invoke(value), component.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        // Walks up the superclass chain and stops at JDK classes; synthetic fields such as
        // outer-instance references are skipped.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    visit(field.get(value), field.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private void output(List<ItemStack> stacks, float chance) {
        outputs.add(stacks);
        chances.add(chance);
    }

    /**
     * If this object carries a matched (Ingredient + count) input, or a (result stack + chance/count), treat
     * the pair atomically so the count and chance aren't lost. Returns true when it fully consumed the value.
     */
    private boolean pair(Object value, Class<?> type) {
        Ingredient ingredient = null;
        ItemStack stack = null;
        Number count = null;
        Number chance = null;
        // When several fields match one kind, the last one read overwrites earlier ones.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object v;
                try {
                    field.setAccessible(true);
                    v = field.get(value);
                } catch (Throwable ignored) {
                    // Any unreadable field abandons pairing, and the caller falls back to the
                    // ordinary field walk.
                    return false;
                }
                String name = field.getName().toLowerCase(Locale.ROOT);
                if (v instanceof Ingredient i) {
                    ingredient = i;
                } else if (v instanceof ItemStack s) {
                    stack = s;
                } else if (v instanceof Number n && (name.contains("count") || name.contains("amount") || name.equals("size"))) {
                    count = n;
                } else if (v instanceof Number n && (name.contains("chance") || name.contains("probability"))) {
                    chance = n;
                }
            }
        }

        // Ingredient with a count and no stack: each alternative becomes a copy with that count,
        // so count 3 gives stacks of 3, and 0 or negative gives 1. True is returned even when no
        // stacks resolve, so the value is still consumed.
        if (ingredient != null && stack == null && count != null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (ItemStack s : cap(ingredients.apply(ingredient))) {
                stacks.add(s.copyWithCount(Math.max(1, count.intValue())));
            }
            if (!stacks.isEmpty()) inputs.add(stacks);
            return true;
        }
        // Result stack with a chance or count: the count applies only above 1, and the chance is
        // clamped to 0..1, so 1.5 becomes 1 and a missing chance becomes 1. A holder with both an
        // Ingredient and an ItemStack matches neither case.
        if (stack != null && ingredient == null && (chance != null || count != null)) {
            if (!stack.isEmpty()) {
                ItemStack copy = stack.copy();
                if (count != null && count.intValue() > 1) copy.setCount(count.intValue());
                output(List.of(copy), chance == null ? 1f : Math.max(0f, Math.min(1f, chance.floatValue())));
            }
            return true;
        }
        return false;
    }

    /**
     * The "out" test covers the "output" test, so any name containing "out" counts as an output.
     */
    private static boolean looksLikeOutput(String name) {
        return name.contains("result") || name.contains("output") || name.contains("product")
                || name.contains("out");
    }

    private static boolean looksLikeTime(String name) {
        // "processing" must match exactly; the other words match as substrings.
        return name.contains("time") || name.contains("duration") || name.contains("ticks")
                || name.equals("processing");
    }

    /**
     * Returns a new list with empty stacks removed, stopping after MAX_STACKS non-empty entries.
     */
    private static List<ItemStack> cap(List<ItemStack> stacks) {
        List<ItemStack> out = new ArrayList<>(Math.min(stacks.size(), MAX_STACKS));
        for (ItemStack s : stacks) {
            if (s.isEmpty()) {
                continue;
            }
            out.add(s);
            if (out.size() >= MAX_STACKS) break;
        }
        return out;
    }

    private static Object call(Object target, String method) {
        try {
            // getMethod finds only public no-argument methods; a missing method or any failure
            // yields null.
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Resolves a fluid + amount (in millibuckets) to a bucket-style display stack. */
    public static ItemStack fluidBucket(Object fluid, Object amount) {
        if (!(fluid instanceof Fluid f) || f == Fluids.EMPTY) {
            return ItemStack.EMPTY;
        }
        Item bucket = f.getBucket();
        // A fluid without a bucket item falls back to an item registered under the fluid's own id,
        // else the plain bucket.
        if (bucket == null || bucket == Items.AIR) {
            bucket = BuiltInRegistries.ITEM
                    .getOptional(BuiltInRegistries.FLUID.getKey(f))
                    .orElse(Items.BUCKET);
        }
        ItemStack stack = new ItemStack(bucket);
        if (amount instanceof Number n && n.intValue() > 0) {
            // Amounts are read as millibuckets per bucket item: 250 rounds to 0 and is raised to
            // 1, 5000 gives 5, and anything over 99999 is clamped to 99. A non-positive amount
            // leaves count 1.
            stack.setCount(Math.max(1, Math.min(99, n.intValue() / 1000)));
        }
        return stack;
    }
}
