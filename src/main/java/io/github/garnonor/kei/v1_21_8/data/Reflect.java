/*
 * Walks an arbitrary recipe object by reflection and collects three results: lists of alternative
 * input stacks, output stacks with a parallel list of chances, and a processing time in ticks.
 * scan builds a fresh instance and starts visit, which recurses through optionals, collections,
 * arrays, records and plain fields down to depth 3. An identity map stops it from walking the same
 * object twice. Whether a value counts as input or output is either passed down explicitly or
 * guessed from its field name. pair reads small stack-plus-number objects as one unit, and
 * fluidBucket turns fluids into bucket items.
 */
package io.github.garnonor.kei.v1_21_8.data;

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
 * Reflective reader that pulls the ingredients, outputs and chances out of any
 * recipe object without touching the concrete recipe classes. The walk is
 * wrapped in a try/catch so a single unreadable recipe is simply skipped.
 */
public final class Reflect {

    /**
     * Each entry is one slot: the alternative stacks any one of which satisfies it.
     */
    public final List<List<ItemStack>> inputs = new ArrayList<>();
    /**
     * Parallel to chances: index i of chances belongs to outputs entry i, which holds because both
     * are only appended through output().
     */
    public final List<List<ItemStack>> outputs = new ArrayList<>();
    public final List<Float> chances = new ArrayList<>();
    /**
     * Zero means no time was found; only the first accepted time-like number is kept.
     */
    public int ticks;

    public static final int MAX_STACKS = 256;
    private final Function<Ingredient, List<ItemStack>> ingredients;
    /**
     * Identity-based so distinct but equal objects are each walked, while reference cycles stop;
     * Optionals are never recorded here.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();

    private Reflect(Function<Ingredient, List<ItemStack>> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * An exception aborts the rest of the walk, but whatever was collected before it stays in the
     * returned instance.
     */
    public static Reflect scan(Object recipe, Function<Ingredient, List<ItemStack>> ingredients) {
        Reflect r = new Reflect(ingredients);
        try {
            r.visit(recipe, "", 0, null);
        } catch (Throwable ignored) {
            // A recipe we cannot read is a recipe we skip.
        }
        return r;
    }

    /**
     * @param name the field/record component name the value came from; it is used
     *             to guess direction (input vs output) and what a number means
     */
    private void visit(Object value, String name, int depth, Boolean output) {
        // The recipe itself is depth 0 and its fields depth 1, so values at depth 4 and deeper are
        // ignored. Ingredients bypass the seen check, so one ingredient instance shared by two
        // slots is recorded twice.
        if (value == null || depth > 3 || (!(value instanceof Ingredient) && seen.containsKey(value))) return;

        String lower = name.toLowerCase(Locale.ROOT);
        boolean out = output != null ? output : looksLikeOutput(lower);

        if (value instanceof Ingredient ing) {
            seen.put(value, true);
            List<ItemStack> stacks = cap(ingredients.apply(ing));
            if (stacks.isEmpty()) return;
            // An ingredient only becomes an output when a caller passed output explicitly; a name
            // guess alone leaves it an input.
            if (out && output != null) output(stacks, 1f);
            else inputs.add(stacks);
            return;
        }

        if (value instanceof ItemStack stack) {
            if (stack.isEmpty()) return;
            // Stacks default the other way: they become inputs only when explicitly flagged FALSE,
            // and an unflagged stack is an output with chance 1.
            if (!out && output != null) inputs.add(List.of(stack.copy()));
            else output(List.of(stack.copy()), 1f);
            return;
        }

        if (value instanceof Optional<?> opt) {
            // Unwrapped at the same depth and with the same name, so an Optional costs no
            // recursion depth.
            opt.ifPresent(o -> visit(o, name, depth, output));
            return;
        }

        if (value instanceof Collection<?> col) {
            seen.put(value, true);
            // Elements go one level deeper; a name that looks like output forces TRUE, but a name
            // never forces FALSE.
            for (Object o : col) visit(o, name, depth + 1, output != null ? output : (looksLikeOutput(lower) ? Boolean.TRUE : null));
            return;
        }

        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            seen.put(value, true);
            // At most 64 elements are read; primitive arrays are excluded by the check above.
            int len = Math.min(Array.getLength(value), 64);
            for (int i = 0; i < len; i++) visit(Array.get(value, i), name, depth + 1, output);
            return;
        }

        if (value instanceof Number num) {
            // Only near the top and only for time-like names, up to one hour.
            if (depth <= 1 && ticks == 0 && looksLikeTime(lower)) {
                int t = num.intValue();
                // Accepts 1 to 72000 ticks. A field "cookingTime" of 200 sets ticks to 200, while
                // 100000 is rejected and a later time-like field may still set it.
                if (t > 0 && t <= 20 * 60 * 60) ticks = t;
            }
            return;
        }

        Class<?> type = value.getClass();
        String cn = type.getName();
        // JDK, library, enum and string values carry no recipe data and are not walked.
        if (type.isPrimitive() || type.isEnum() || cn.startsWith("java.") || cn.startsWith("com.mojang.")
                || cn.startsWith("it.unimi.") || cn.startsWith("com.google.") || value instanceof CharSequence) {
            return;
        }

        // Holder types recognised by their simple class name.
        String simple = type.getSimpleName();
        if (simple.equals("ItemStackTemplate")) {
            Object stack = call(value, "create");
            if (stack instanceof ItemStack st && !st.isEmpty()) {
                // Follows the same direction rule as a plain ItemStack, but the created stack is
                // used without copying.
                if (!out && output != null) inputs.add(List.of(st)); else output(List.of(st), 1f);
            }
            return;
        }
        if (simple.equals("FluidStack")) {
            // fluids are shown as their bucket item
            ItemStack bucket = fluidBucket(call(value, "getFluid"), call(value, "getAmount"));
            if (!bucket.isEmpty()) {
                // Unlike item stacks, a fluid stack counts as output whenever out is true,
                // including when that was only guessed from its name.
                if (out) output(List.of(bucket), 1f);
                else inputs.add(List.of(bucket));
            }
            return;
        }
        if (simple.equals("SizedIngredient")) {
            Object ing = call(value, "ingredient"), count = call(value, "count");
            if (ing instanceof Ingredient i) {
                seen.put(value, true);
                List<ItemStack> stacks = new ArrayList<>();
                int n = count instanceof Number c ? c.intValue() : 1;
                // Every alternative gets the count, floored at 1. If ingredient() does not yield
                // an Ingredient, the object falls through to the general walk.
                for (ItemStack st : cap(ingredients.apply(i))) stacks.add(st.copyWithCount(Math.max(1, n)));
                if (!stacks.isEmpty()) inputs.add(stacks);
                return;
            }
        }
        if (simple.contains("FluidIngredient")) {
            Object stacks = call(value, "getStacks");
            if (stacks == null) stacks = call(value, "fluids");
            // Visited with an explicit direction so the fluid stacks inside follow this value's
            // side instead of their own names.
            if (stacks != null) { seen.put(value, true); visit(stacks, name, depth + 1, out ? Boolean.TRUE : Boolean.FALSE); return; }
        }

        // Holders, keys, recipe types, serializers, items and fluids are not walked.
        if (value instanceof Holder || value instanceof ResourceKey
                || value instanceof RecipeType
                || value instanceof RecipeSerializer
                || value instanceof Item || value instanceof Fluid) {
            return;
        }
        // Recorded only here, so the registry types skipped above never enter the seen map.
        seen.put(value, true);

        // A nested object holding a stack together with a count or chance is
        // read as one unit so the numbers stay with their stack.
        if (depth > 0 && pair(value, type)) return;

        Boolean side = output != null ? output : (looksLikeOutput(lower) ? Boolean.TRUE : null);
        if (type.isRecord()) {
            for (RecordComponent rc : type.getRecordComponents()) {
                try {
                    Method m = rc.getAccessor();
                    m.setAccessible(true);
                    // A failing accessor skips just that component; the other components are still
                    // read.
                    visit(m.invoke(value), rc.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                }
            }
            return;
        }

        // Plain classes keep their payload in ordinary fields.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                try {
                    f.setAccessible(true);
                    visit(f.get(value), f.getName(), depth + 1, side);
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
     * Reads an object made of an ingredient or a stack plus a count and/or chance
     * field, so the count and chance are applied to that stack. Returns whether
     * the object had such a shape.
     */
    private boolean pair(Object value, Class<?> type) {
        Ingredient ingredient = null;
        ItemStack stack = null;
        Number count = null, chance = null;
        // Gathers the last matching field of each kind across the class chain; one unreadable
        // field makes the whole object count as not a pair.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object v;
                try {
                    f.setAccessible(true);
                    v = f.get(value);
                } catch (Throwable e) {
                    return false;
                }
                String n = f.getName().toLowerCase(Locale.ROOT);
                if (v instanceof Ingredient i) ingredient = i;
                else if (v instanceof ItemStack s) stack = s;
                else if (v instanceof Number num
                        && (n.contains("count") || n.contains("amount") || n.equals("size"))) count = num;
                else if (v instanceof Number num && (n.contains("chance") || n.contains("probability"))) chance = num;
            }
        }
        if (ingredient != null && stack == null && count != null) {
            List<ItemStack> stacks = new ArrayList<>();
            // Count 4 copies each alternative with count 4; count 0 or negative becomes 1.
            for (ItemStack st : cap(ingredients.apply(ingredient))) stacks.add(st.copyWithCount(Math.max(1, count.intValue())));
            if (!stacks.isEmpty()) inputs.add(stacks);
            return true;
        }
        // Returns true even for an empty stack, so its fields are not walked again. The count is
        // applied only above 1, and the chance is clamped to 0..1, so 1.5 becomes 1 and -0.2
        // becomes 0.
        if (stack != null && ingredient == null && (chance != null || count != null)) {
            if (!stack.isEmpty()) {
                ItemStack copy = stack.copy();
                if (count != null && count.intValue() > 1) copy.setCount(count.intValue());
                output(List.of(copy), chance == null ? 1f : Math.max(0f, Math.min(1f, chance.floatValue())));
            }
            return true;
        }
        // Both an ingredient and a stack, or neither with a number, is not a pair and the general
        // walk takes over.
        return false;
    }

    private static boolean looksLikeOutput(String name) {
        // "out" alone already matches every name containing "output", so any name with that
        // substring counts as output.
        return name.contains("result") || name.contains("output") || name.contains("product") || name.contains("out");
    }

    private static boolean looksLikeTime(String name) {
        return name.contains("time") || name.contains("duration") || name.contains("ticks") || name.equals("processing");
    }

    /**
     * Drops empty stacks and keeps at most MAX_STACKS in their original order.
     */
    private static List<ItemStack> cap(List<ItemStack> stacks) {
        List<ItemStack> out = new ArrayList<>(Math.min(stacks.size(), MAX_STACKS));
        for (ItemStack st : stacks) {
            if (st.isEmpty()) continue;
            out.add(st);
            if (out.size() >= MAX_STACKS) break;
        }
        return out;
    }

    private static Object call(Object target, String method) {
        try {
            // getMethod finds only public methods, inherited ones included; a missing method or a
            // failing call yields null.
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The bucket item for a fluid, falling back to an item registered under the
     * fluid's id and then to an empty bucket; the count is the amount in buckets.
     */
    public static ItemStack fluidBucket(Object fluid, Object amount) {
        if (!(fluid instanceof Fluid f) || f == Fluids.EMPTY) return ItemStack.EMPTY;
        Item item = f.getBucket();
        if (item == null || item == Items.AIR) {
            // Falls back to an item registered under the fluid's own id, then to a plain empty
            // bucket.
            Optional<Item> synthetic = BuiltInRegistries.ITEM.getOptional(BuiltInRegistries.FLUID.getKey(f));
            item = synthetic.orElse(Items.BUCKET);
        }
        ItemStack stack = new ItemStack(item);
        if (amount instanceof Number n && n.intValue() > 0) {
            // The amount is read in thousandths of a bucket and clamped to 1..99: 250 gives 1,
            // 3000 gives 3 and 500000 gives 99. A missing or non-positive amount leaves the count
            // at 1.
            stack.setCount(Math.max(1, Math.min(99, n.intValue() / 1000)));
        }
        return stack;
    }
}
