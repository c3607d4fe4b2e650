/*
 * Scans a recipe object and sorts what it finds into input and output stack lists, one output
 * chance per output, and a tick count. scan makes a fresh instance, and its visit call fills the
 * public lists by recursing through fields, record components, collections, arrays and Optionals.
 * The direction argument has three states: TRUE forces output, FALSE forces input, and null lets
 * each type decide from the field name. A false direction arises only beneath a fluid ingredient.
 * One identity map spans the whole scan, so every composite is expanded at most once even if
 * several fields share it.
 */
package io.github.garnonor.kei.v1_21_10.data;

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
 * Reflective, mod-agnostic walk through a recipe object's fields and record components.
 * <p>
 * Collects {@code Ingredient}s, {@code ItemStack}s, {@code FluidStack}s, {@code SizedIngredient}s,
 * fluid ingredients, {@code ItemStackTemplate}s and {@code Optional}-wrapped values, takes a count off a
 * sibling {@code Ingredient + count} field pair, a chance off an {@code ItemStack + chance} pair, and a
 * tick count off a time-like numeric field. Registry handles ({@code Holder}/{@code ResourceKey}),
 * recipe types, serializers, items and fluids are not descended into.
 * <p>
 * Every visited composite is recorded in an identity set, depth is capped, arrays are read up to 64
 * elements, and each ingredient is limited to {@link #MAX_STACKS} stacks. Reflection failures are
 * swallowed so a scan never throws.
 */
public final class Reflect {

    /** Cap on the stacks kept per ingredient. */
    public static final int MAX_STACKS = 256;

    /**
     * Each entry is one slot: the alternative stacks that can fill it.
     */
    public final List<List<ItemStack>> inputs = new ArrayList<>();
    public final List<List<ItemStack>> outputs = new ArrayList<>();
    /**
     * Runs parallel to outputs because output() adds to both, so index i is the chance of outputs
     * entry i.
     */
    public final List<Float> chances = new ArrayList<>();
    /**
     * Zero means no time was found; the first qualifying number wins because visit only records
     * while this is still zero.
     */
    public int ticks;

    private final Function<Ingredient, List<ItemStack>> ingredients;

    /**
     * Ingredients skip the membership check in visit, so one Ingredient instance shared by two
     * slots is recorded in each.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();

    private Reflect(Function<Ingredient, List<ItemStack>> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Scan a recipe's payload. The callback expands an ingredient into the stacks it matches.
     */
    public static Reflect scan(Object recipe, Function<Ingredient, List<ItemStack>> ingredients) {
        Reflect r = new Reflect(ingredients);
        // Any Throwable is dropped here, so the caller receives whatever had been collected before
        // the failure.
        try {
            r.visit(recipe, "", 0, null);
        } catch (Throwable ignored) {
        }
        return r;
    }

    private void visit(Object value, String name, int depth, Boolean output) {
        // The recipe is depth 0, so values are read at most three levels below it; Optionals do
        // not add a level.
        if (value == null || depth > 3 || (!(value instanceof Ingredient) && seen.containsKey(value))) {
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        // With no forced direction, the lower-cased field name decides; a field named "result"
        // gives out = true.
        boolean out = output != null ? output : looksLikeOutput(lower);

        if (value instanceof Ingredient ing) {
            seen.put(value, true);
            List<ItemStack> stacks = cap(ingredients.apply(ing));
            if (!stacks.isEmpty()) {
                // A name-derived output is not enough for an ingredient: it goes to outputs only
                // under a forced TRUE, and otherwise it stays an input.
                if (out && output != null) {
                    output(stacks, 1f);
                } else {
                    inputs.add(stacks);
                }
            }
            return;
        }
        if (value instanceof ItemStack stack) {
            if (!stack.isEmpty()) {
                // An undirected stack counts as an output even if its name does not look like one,
                // so a bare ItemStack becomes an input only under a forced FALSE.
                if (out || output == null) {
                    output(List.of(stack.copy()), 1f);
                } else {
                    inputs.add(List.of(stack.copy()));
                }
            }
            return;
        }
        if (value instanceof Optional<?> opt) {
            opt.ifPresent(inner -> visit(inner, name, depth, output));
            return;
        }

        if (value instanceof Collection<?> col) {
            seen.put(value, true);
            for (Object e : col) {
                // An output-like collection name is promoted to a forced TRUE, so Ingredients
                // inside a list named "outputs" land in outputs.
                visit(e, name, depth + 1, output != null ? output : looksLikeOutput(lower) ? Boolean.TRUE : null);
            }
            return;
        }
        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            seen.put(value, true);
            // Only the first 64 elements are read. Unlike collections, the direction is passed
            // through unchanged, with no name promotion.
            int len = Math.min(Array.getLength(value), 64);
            for (int i = 0; i < len; i++) {
                visit(Array.get(value, i), name, depth + 1, output);
            }
            return;
        }

        // Only the recipe or its direct fields can set the time.
        if (value instanceof Number num && depth <= 1 && ticks == 0 && looksLikeTime(lower)) {
            int t = num.intValue();
            // Values outside 1..72000, such as 0 or 100000, are ignored but still consumed; 200
            // becomes ticks = 200.
            if (t > 0 && t <= 72000) {
                ticks = t;
            }
            return;
        }

        Class<?> cls = value.getClass();
        String cn = cls.getName();
        // Numbers that are not time-like end here too, because boxed numbers are java.* classes.
        if (cls.isPrimitive() || cls.isEnum() || cn.startsWith("java.") || cn.startsWith("com.mojang.")
                || cn.startsWith("it.unimi.") || cn.startsWith("com.google.") || value instanceof CharSequence) {
            return;
        }
        String sn = cls.getSimpleName();
        if (sn.equals("ItemStackTemplate")) {
            // create() is found through call, so a missing or failing method yields null and
            // nothing is recorded.
            Object template = call(value, "create");
            if (template instanceof ItemStack stack && !stack.isEmpty()) {
                if (out || output == null) {
                    output(List.of(stack), 1f);
                } else {
                    inputs.add(List.of(stack));
                }
            }
            return;
        }
        if (sn.equals("FluidStack")) {
            ItemStack bucket = fluidBucket(call(value, "getFluid"), call(value, "getAmount"));
            if (bucket.isEmpty()) {
                return;
            }
            // Unlike ItemStack, an undirected FluidStack with an ordinary name becomes an input.
            if (out) {
                output(List.of(bucket), 1f);
            } else {
                inputs.add(List.of(bucket));
            }
            return;
        }
        if (sn.equals("SizedIngredient")) {
            Object ingredient = call(value, "ingredient");
            Object amount = call(value, "count");
            if (ingredient instanceof Ingredient base) {
                seen.put(value, true);
                List<ItemStack> stacks = new ArrayList<>();
                // A SizedIngredient is always an input. A missing count gives 1 and a count of 0
                // is raised to 1; with count 4, each matched stack is copied with count 4.
                int count = amount instanceof Number n ? n.intValue() : 1;
                for (ItemStack stack : cap(ingredients.apply(base))) {
                    stacks.add(stack.copyWithCount(Math.max(1, count)));
                }
                if (!stacks.isEmpty()) {
                    inputs.add(stacks);
                }
                // If ingredient() does not return an Ingredient, the value falls through to the
                // generic field walk.
                return;
            }
        }
        // Fluid ingredients expose their stacks via getStacks() or fluids(); visit those with this
        // value's input/output direction fixed.
        if (sn.contains("FluidIngredient")) {
            // getStacks is tried first; if neither method yields a value, generic handling
            // continues.
            Object stacks = call(value, "getStacks");
            if (stacks == null) {
                stacks = call(value, "fluids");
            }
            if (stacks != null) {
                seen.put(value, true);
                visit(stacks, name, depth + 1, out ? Boolean.TRUE : Boolean.FALSE);
                return;
            }
        }

        if (value instanceof Holder || value instanceof ResourceKey || value instanceof RecipeType
                || value instanceof RecipeSerializer || value instanceof Item || value instanceof Fluid) {
            return;
        }

        // The object is marked before pair runs, so a consumed pair is never read again.
        seen.put(value, true);
        // The depth check keeps the recipe itself from being treated as a pair, so a recipe
        // holding one Ingredient and a count still has its fields walked.
        if (depth > 0 && pair(value, cls)) {
            return;
        }
        // One direction is computed from this object's own name and given to all its children; a
        // record under "result" sends every nested stack to outputs.
        Boolean side = output != null ? output : looksLikeOutput(lower) ? Boolean.TRUE : null;
        if (cls.isRecord()) {
            for (RecordComponent component : cls.getRecordComponents()) {
                try {
                    Method accessor = component.getAccessor();
                    accessor.setAccessible(true);
                    visit(accessor.invoke(value), component.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        // Walks from the class up its superclasses, stopping at JDK classes. Static and synthetic
        // fields are skipped, and a field that fails to read is skipped alone.
        for (Class<?> walk = cls; walk != null && walk != Object.class && !walk.getName().startsWith("java."); walk = walk.getSuperclass()) {
            for (Field field : walk.getDeclaredFields()) {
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

    /**
     * This is the only place outputs grows, which keeps outputs and chances the same length.
     */
    private void output(List<ItemStack> stacks, float chance) {
        outputs.add(stacks);
        chances.add(chance);
    }

    /**
     * A sibling pair spelled out without a wrapper class: {@code Ingredient + count} is a sized input,
     * {@code ItemStack + chance and/or count} is an output. Inspects the object's own fields (not those
     * of their values). Returns {@code true} when it consumed the pair.
     */
    private boolean pair(Object value, Class<?> cls) {
        Ingredient ingredient = null;
        ItemStack stack = null;
        Number count = null;
        Number chance = null;
        // When several fields match one kind, the last one read wins, and superclass fields are
        // read after subclass fields.
        for (Class<?> walk = cls; walk != null && walk != Object.class && !walk.getName().startsWith("java."); walk = walk.getSuperclass()) {
            for (Field field : walk.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object v = field.get(value);
                    String fn = field.getName().toLowerCase(Locale.ROOT);
                    if (v instanceof Ingredient i) {
                        ingredient = i;
                    } else if (v instanceof ItemStack s) {
                        stack = s;
                    } else if (v instanceof Number n && (fn.contains("count") || fn.contains("amount") || fn.equals("size"))) {
                        count = n;
                    } else if (v instanceof Number f && (fn.contains("chance") || fn.contains("probability"))) {
                        chance = f;
                    }
                } catch (Throwable failed) {
                    // A failed read gives up on the pair, and visit then walks the fields
                    // normally.
                    return false;
                }
            }
        }
        // With ingredient and count=3, each matched stack is copied with count 3. true is returned
        // even if the list comes out empty, so the object is still consumed.
        if (ingredient != null && stack == null && count != null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (ItemStack s : cap(ingredients.apply(ingredient))) {
                stacks.add(s.copyWithCount(Math.max(1, count.intValue())));
            }
            if (!stacks.isEmpty()) {
                inputs.add(stacks);
            }
            return true;
        }
        if (stack != null && ingredient == null && (chance != null || count != null)) {
            if (!stack.isEmpty()) {
                ItemStack copy = stack.copy();
                // Counts of 1 or less keep the stack's own count.
                if (count != null && count.intValue() > 1) {
                    copy.setCount(count.intValue());
                }
                // This is an output regardless of direction; a chance of 1.5 is clamped to 1 and
                // -0.2 to 0.
                output(List.of(copy), chance == null ? 1f : Math.max(0f, Math.min(1f, chance.floatValue())));
            }
            return true;
        }
        return false;
    }

    private static boolean looksLikeOutput(String name) {
        // The bare "out" test also covers names such as "outcome".
        return name.contains("result") || name.contains("output") || name.contains("product") || name.contains("out");
    }

    private static boolean looksLikeTime(String name) {
        // "processing" must match exactly, while the other words match as substrings.
        return name.contains("time") || name.contains("duration") || name.contains("ticks") || name.equals("processing");
    }

    private static List<ItemStack> cap(List<ItemStack> stacks) {
        // Empty stacks are dropped before counting; order is kept and the list stops at 256
        // non-empty stacks.
        List<ItemStack> out = new ArrayList<>(Math.min(stacks.size(), MAX_STACKS));
        for (ItemStack s : stacks) {
            if (s.isEmpty()) {
                continue;
            }
            out.add(s);
            if (out.size() >= MAX_STACKS) {
                break;
            }
        }
        return out;
    }

    /** Invoke a public no-arg method by name, or {@code null} on any failure. */
    private static Object call(Object target, String method) {
        try {
            // getMethod finds only public methods, inherited ones included. A null return cannot
            // be told apart from a method that returned null.
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** The bucket that renders a fluid: its own bucket, else the item registered under the fluid's id, else a plain one. */
    public static ItemStack fluidBucket(Object fluid, Object amount) {
        // Callers treat EMPTY as nothing to record.
        if (!(fluid instanceof Fluid f) || f == Fluids.EMPTY) {
            return ItemStack.EMPTY;
        }
        Item bucket = f.getBucket();
        if (bucket == null || bucket == Items.AIR) {
            // Falls back to an item registered under the same id as the fluid, and to a plain
            // bucket if there is none.
            bucket = BuiltInRegistries.ITEM.getOptional(BuiltInRegistries.FLUID.getKey(f)).orElse(Items.BUCKET);
        }
        ItemStack stack = new ItemStack(bucket);
        // One bucket per 1000 units, at least 1 and at most 99.
        if (amount instanceof Number n && n.intValue() > 0) {
            // 250 units gives 250/1000 = 0, raised to 1; 5000 gives 5; 200000 is capped at 99. A
            // missing or non-positive amount leaves the new stack's count of 1.
            stack.setCount(Math.max(1, Math.min(99, n.intValue() / 1000)));
        }
        return stack;
    }
}
