/*
 * Gathers a recipe's inputs, outputs, output chances and a processing time by walking its object
 * graph reflectively. scan runs visit from the recipe at depth 0 and swallows any Throwable, so
 * whatever was collected before a failure is returned. visit recurses through Optionals,
 * collections, arrays, records and declared fields down to depth 3. It takes the input or output
 * side from an inherited flag or from field names, and unwraps a few known wrapper types by method
 * name. pair() handles objects that join an ingredient or stack with a count or chance. outputs
 * and chances are appended together, so index i of one matches index i of the other.
 */
package io.github.garnonor.kei.v26_3.data;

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
 * The reflective backstop. Walks a recipe's fields and record components and collects
 * {@link Ingredient}s and {@link ItemStack}s as inputs or outputs, guessing the side from the
 * names of the fields they sit in. Ingredients go through the given resolver.
 */
public final class Reflect {
    public final List<List<ItemStack>> inputs = new ArrayList<>();
    public final List<List<ItemStack>> outputs = new ArrayList<>();
    public final List<Float> chances = new ArrayList<>();
    /**
     * Stays 0 unless a qualifying number is found, and only the first accepted value is kept.
     */
    public int ticks;

    private final Function<Ingredient, List<ItemStack>> ingredients;
    /**
     * An identity map, so distinct but equal objects are each visited while cycles and shared
     * objects are walked only once.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();

    private Reflect(Function<Ingredient, List<ItemStack>> ingredients) {
        this.ingredients = ingredients;
    }

    public static Reflect scan(Object recipe, Function<Ingredient, List<ItemStack>> ingredients) {
        Reflect scan = new Reflect(ingredients);
        try {
            scan.visit(recipe, "", 0, null);
        } catch (Throwable ignored) {
            // whatever was learned so far is kept
        }
        return scan;
    }

    /**
     * @param output {@code null} when the side is unknown; {@code true}/{@code false} once an
     *               enclosing field has decided it.
     */
    private void visit(Object value, String name, int depth, Boolean output) {
        // Ingredients bypass the seen check, so one ingredient object referenced from two fields
        // is recorded twice.
        if (value == null || depth > 3 || (!(value instanceof Ingredient) && seen.containsKey(value))) return;
        String lower = name.toLowerCase(Locale.ROOT);
        // An explicit flag from an enclosing field wins; otherwise the side is guessed from this
        // value's own name.
        final boolean out = output != null ? output : looksLikeOutput(lower);

        if (value instanceof Ingredient ingredient) {
            // an ingredient counts as an output only when an enclosing field said so
            seen.put(value, true);
            List<ItemStack> stacks = cap(ingredients.apply(ingredient));
            if (stacks.isEmpty()) return;
            // A guess from the value's own name is not enough here. An Ingredient in a component
            // named result, with no flag from above, is recorded as an input.
            if (out && output != null) output(stacks, 1f);
            else inputs.add(stacks);
            return;
        }
        if (value instanceof ItemStack stack) {
            if (stack.isEmpty()) return;
            // The reverse default to ingredients: a stack is an output unless an enclosing field
            // has explicitly marked the side as input. A stack in a field named input, with no
            // flag from above, therefore counts as an output.
            if (!out && output != null) inputs.add(List.of(stack.copy()));
            else output(List.of(stack.copy()), 1f);
            return;
        }
        if (value instanceof Optional<?> optional) {
            // Unwrapping an Optional keeps the same name and does not consume depth.
            optional.ifPresent(v -> visit(v, name, depth, output));
            return;
        }
        if (value instanceof Collection<?> collection) {
            seen.put(value, true);
            for (Object element : collection) {
                // Elements inherit an explicit flag, else TRUE when the collection's name looks
                // like an output, else stay undecided (null, not FALSE).
                visit(element, name, depth + 1, output != null ? output : (looksLikeOutput(lower) ? Boolean.TRUE : null));
            }
            return;
        }
        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            seen.put(value, true);
            // Only the first 64 elements of an object array are visited.
            int length = Math.min(Array.getLength(value), 64);
            for (int i = 0; i < length; i++) visit(Array.get(value, i), name, depth + 1, output);
            return;
        }
        // The number must sit at depth 0 or 1 and have a time-like name, and ticks must still be
        // 0. Values outside 1 to 72000 are discarded. For example, cookingTime=200 sets ticks to
        // 200, and a later time=100 is ignored.
        if (value instanceof Number number && depth <= 1 && ticks == 0 && looksLikeTime(lower)) {
            // a processing time counts only when it sits directly on the recipe
            int t = number.intValue();
            if (t > 0 && t <= 72000) ticks = t;
            return;
        }
        Class<?> type = value.getClass();
        String typeName = type.getName();
        // JDK, boxed numbers, strings, enums and these library packages are never walked.
        if (type.isPrimitive() || type.isEnum() || typeName.startsWith("java.")
                || typeName.startsWith("com.mojang.") || typeName.startsWith("it.unimi.")
                || typeName.startsWith("com.google.") || value instanceof CharSequence) {
            return;
        }
        // known wrapper types are unwrapped through their accessors, looked up by name
        String simple = type.getSimpleName();
        // The stack from create() follows the ItemStack side rule but is not copied.
        if (simple.equals("ItemStackTemplate")) {
            Object stack = call(value, "create");
            if (stack instanceof ItemStack is && !is.isEmpty()) {
                if (!out && output != null) inputs.add(List.of(is)); else output(List.of(is), 1f);
            }
            return;
        }
        if (simple.equals("FluidStack")) {
            ItemStack bucket = fluidBucket(call(value, "getFluid"), call(value, "getAmount"));
            if (!bucket.isEmpty()) {
                // Unlike ItemStack, a fluid's side follows out alone, so its own field name is
                // enough to make it an output.
                if (out) output(List.of(bucket), 1f); else inputs.add(List.of(bucket));
            }
            return;
        }
        // Always recorded as an input, each stack set to the count (at least 1). When ingredient()
        // does not return an Ingredient, the value falls through to the checks below.
        if (simple.equals("SizedIngredient")) {
            Object ingredient = call(value, "ingredient");
            Object count = call(value, "count");
            if (ingredient instanceof Ingredient ing) {
                seen.put(value, true);
                List<ItemStack> stacks = new ArrayList<>();
                int n = count instanceof Number c ? c.intValue() : 1;
                for (ItemStack s : cap(ingredients.apply(ing))) {
                    stacks.add(s.copyWithCount(Math.max(1, n)));
                }
                if (!stacks.isEmpty()) inputs.add(stacks);
                return;
            }
        }
        if (simple.contains("FluidIngredient")) {
            // a fluid ingredient: visit its stacks, keeping the side decided here
            Object stacks = call(value, "getStacks");
            if (stacks == null) stacks = call(value, "fluids");
            if (stacks != null) {
                seen.put(value, true);
                // The decided side is passed down as an explicit Boolean, so the fluid stacks
                // inside keep it regardless of their own names.
                visit(stacks, name, depth + 1, out ? Boolean.TRUE : Boolean.FALSE);
                return;
            }
        }
        // Registry holders, keys, types, serializers, items and fluids are not walked.
        if (value instanceof Holder || value instanceof ResourceKey || value instanceof RecipeType<?>
                || value instanceof RecipeSerializer<?>
                || value instanceof Item || value instanceof Fluid) {
            return;
        }
        seen.put(value, true);
        // A pair — an ingredient with a COUNT, a stack with a CHANCE — needs its siblings:
        if (depth > 0 && pair(value, type)) return;

        // A name guess here passes only TRUE or null downward, never FALSE.
        Boolean side = output != null ? output : (looksLikeOutput(lower) ? Boolean.TRUE : null);
        // a record: walk its components through the accessors
        if (type.isRecord()) {
            for (RecordComponent component : type.getRecordComponents()) {
                try {
                    Method accessor = component.getAccessor();
                    accessor.setAccessible(true);
                    visit(accessor.invoke(value), component.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        // Declared fields of the class and each superclass up to the first java.* class are
        // visited; static and synthetic fields are skipped.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    visit(field.get(value), field.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                    // inaccessible fields are skipped
                }
            }
        }
    }

    private void output(List<ItemStack> stacks, float chance) {
        outputs.add(stacks);
        chances.add(chance);
    }

    /**
     * An {@code Ingredient} with a count beside it is an input; a stack with a chance or a
     * count beside it is an output.
     */
    private boolean pair(Object value, Class<?> type) {
        // The last matching field of each kind wins. A single inaccessible field makes the whole
        // object fall back to the normal walk.
        Ingredient ingredient = null;
        ItemStack stack = null;
        Number count = null;
        Number chance = null;
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                Object v;
                try {
                    field.setAccessible(true);
                    v = field.get(value);
                } catch (Throwable ignored) {
                    return false;
                }
                String n = field.getName().toLowerCase(Locale.ROOT);
                if (v instanceof Ingredient i) ingredient = i;
                else if (v instanceof ItemStack s) stack = s;
                else if (v instanceof Number num && (n.contains("count") || n.contains("amount") || n.equals("size"))) count = num;
                else if (v instanceof Number num && (n.contains("chance") || n.contains("probability"))) chance = num;
            }
        }
        // For example, an ingredient with count=3 becomes an input slot whose stacks each hold 3;
        // a count of 0 still yields 1.
        if (ingredient != null && stack == null && count != null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (ItemStack s : cap(ingredients.apply(ingredient))) {
                stacks.add(s.copyWithCount(Math.max(1, count.intValue())));
            }
            if (!stacks.isEmpty()) inputs.add(stacks);
            return true;
        }
        // An empty stack still returns true, so the object is consumed without recording anything.
        // Counts apply only above 1, and chances are clamped to 0..1: 1.5 becomes 1, and a missing
        // chance becomes 1.
        if (stack != null && ingredient == null && (chance != null || count != null)) {
            if (!stack.isEmpty()) {
                ItemStack result = stack.copy();
                if (count != null && count.intValue() > 1) result.setCount(count.intValue());
                output(List.of(result), chance == null ? 1f : Math.max(0f, Math.min(1f, chance.floatValue())));
            }
            return true;
        }
        return false;
    }

    /**
     * Plain substring tests: any name containing "out", such as "layout", also counts as an
     * output.
     */
    private static boolean looksLikeOutput(String name) {
        return name.contains("result") || name.contains("output") || name.contains("product")
                || name.contains("out");
    }

    private static boolean looksLikeTime(String name) {
        return name.contains("time") || name.contains("duration") || name.contains("ticks")
                || name.equals("processing");
    }

    /** Upper bound on the stacks kept for one slot. */
    public static final int MAX_STACKS = 256;

    /**
     * Drops empty stacks and stops at MAX_STACKS while keeping the original order.
     */
    private static List<ItemStack> cap(List<ItemStack> stacks) {
        List<ItemStack> out = new ArrayList<>(Math.min(stacks.size(), MAX_STACKS));
        for (ItemStack s : stacks) {
            if (!s.isEmpty()) { out.add(s); if (out.size() >= MAX_STACKS) break; }
        }
        return out;
    }

    /**
     * getMethod finds only public no-argument methods, including inherited ones; any failure,
     * including an exception thrown by the method, yields null.
     */
    private static Object call(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Turns a fluid into its bucket item, one per 1000 units of amount, capped at 99; empty
     * when there is no fluid.
     */
    public static ItemStack fluidBucket(Object fluid, Object amount) {
        // The count is amount divided by 1000, clamped to 1..99. For example, 250 gives 1, 5000
        // gives 5 and 200000 gives 99. A non-positive or non-numeric amount leaves the new stack's
        // default count.
        if (!(fluid instanceof Fluid f) || f == Fluids.EMPTY) {
            return ItemStack.EMPTY;
        }
        Item item = f.getBucket();
        if (item == null || item == Items.AIR) {
            // no bucket: try an item with the fluid's id, else a plain bucket
            item = BuiltInRegistries.ITEM
                    .getOptional(BuiltInRegistries.FLUID.getKey(f))
                    .orElse(Items.BUCKET);
        }
        ItemStack stack = new ItemStack(item);
        if (amount instanceof Number n && n.intValue() > 0) {
            stack.setCount(Math.max(1, Math.min(99, n.intValue() / 1000)));
        }
        return stack;
    }

}
