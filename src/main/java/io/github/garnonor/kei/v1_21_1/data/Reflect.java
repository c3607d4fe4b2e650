/*
 * Turns an arbitrary recipe object into item lists by recursive reflection: scan builds a fresh
 * instance and calls visit once on the recipe, and visit dispatches on the runtime type, recursing
 * into optionals, collections, arrays, record components and declared fields. The side (input or
 * output) comes from an inherited flag or, when none is set, from the field name. pair and the
 * simple-name cases for templates, fluid stacks and sized ingredients consume whole objects at
 * once. Results accumulate in the public inputs, outputs, chances and ticks fields, and the seen
 * map is shared across the walk so no non-ingredient object is visited twice.
 */
package io.github.garnonor.kei.v1_21_1.data;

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
 * Recipe scanner. Walks any recipe's fields reflectively and sorts what it finds into inputs,
 * outputs (with chances) and a processing time.
 *
 * It is bounded (depth, item count), recognises some classes by simple name, and never throws.
 */
public final class Reflect {
    /** Cap per ingredient so a tag-heavy ingredient cannot flood the walker. */
    public static final int MAX_STACKS = 256;

    /**
     * Each entry is one slot's alternatives, such as every stack an ingredient matches, in the
     * order they are found.
     */
    public final List<List<ItemStack>> inputs = new ArrayList<>();
    public final List<List<ItemStack>> outputs = new ArrayList<>();
    /** Chance of each output, parallel to outputs. */
    public final List<Float> chances = new ArrayList<>();
    /**
     * Processing time in whatever unit the recipe field holds; zero means none was found, and only
     * the first accepted value is kept because visit checks ticks == 0.
     */
    public int ticks;

    /**
     * Supplied by the caller of scan and applied to every Ingredient found, including those inside
     * sized ingredients and pairs.
     */
    private final Function<Ingredient, List<ItemStack>> ingredients;
    /** Identity, so mutually-referencing recipe data cannot loop the walker. */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();

    private Reflect(Function<Ingredient, List<ItemStack>> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Each call uses its own instance, so seen and the result lists never carry over between
     * recipes.
     */
    public static Reflect scan(Object recipe, Function<Ingredient, List<ItemStack>> ingredients) {
        Reflect r = new Reflect(ingredients);
        try {
            r.visit(recipe, "", 0, null);
        } catch (Throwable ignored) {
            // A field that throws must not lose the fields already found.
        }
        return r;
    }

    /**
     * @param output true: anything found belongs to the outputs; false: to the inputs;
     *               null: decided by the field name.
     */
    private void visit(Object value, String name, int depth, Boolean output) {
        // Depth counts nesting steps from the recipe, so values more than three containers or
        // fields deep are dropped; Ingredients bypass the seen check, so one shared Ingredient
        // instance is counted once per slot it fills.
        if (value == null || depth > 3 || (!(value instanceof Ingredient) && seen.containsKey(value))) {
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        // out is only a default: the Ingredient and ItemStack branches below still tell an
        // explicit flag apart from a name guess.
        boolean out = output != null ? output : looksLikeOutput(lower);
        if (value instanceof Ingredient ing) {
            seen.put(value, Boolean.TRUE);
            List<ItemStack> stacks = cap(ingredients.apply(ing));
            if (!stacks.isEmpty()) {
                // A name guess alone keeps an Ingredient on the input side; only an explicit
                // output flag from an enclosing field moves it to outputs.
                if (out && output != null) output(stacks, 1f);
                else inputs.add(stacks);
            }
            return;
        }
        if (value instanceof ItemStack stack) {
            if (!stack.isEmpty()) {
                // ItemStacks lean the other way: only an explicit input flag makes one an input,
                // so a bare stack in a top-level field named, for example, icon is recorded as an
                // output with chance 1.
                if (!out && output != null) inputs.add(List.of(stack.copy()));
                else output(List.of(stack.copy()), 1f);
            }
            return;
        }
        if (value instanceof Optional<?> optional) {
            // Unwrapped at the same depth with the same flag and name, so an Optional field
            // behaves like the field itself.
            optional.ifPresent(v -> visit(v, name, depth, output));
            return;
        }
        if (value instanceof Collection<?> collection) {
            // Marked before iterating, so a collection that reaches itself through its elements
            // stops at the seen check.
            seen.put(value, Boolean.TRUE);
            for (Object element : collection) {
                // Every element of a collection under an output-named field is an output.
                visit(element, name, depth + 1, output != null ? output
                        : looksLikeOutput(lower) ? Boolean.TRUE : null);
            }
            return;
        }
        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            seen.put(value, Boolean.TRUE);
            // At most 64 elements of an object array are walked; primitive arrays never get here
            // because of the component-type test above.
            int length = Math.min(Array.getLength(value), 64);
            for (int i = 0; i < length; i++) {
                visit(Array.get(value, i), name, depth + 1, output);
            }
            return;
        }
        // Processing time is only taken near the top level.
        if (value instanceof Number number && depth <= 1 && ticks == 0 && looksLikeTime(lower)) {
            int t = number.intValue();
            // Out-of-range values still return without setting ticks, so a zero time field does
            // not stop a later field from setting it.
            if (t > 0 && t <= 72000) {
                ticks = t;
            }
            return;
        }
        Class<?> type = value.getClass();
        String className = type.getName();
        // These types are leaves and are not marked seen; for example a Number that failed the
        // time test ends here through its java.lang class name.
        if (type.isPrimitive() || type.isEnum() || className.startsWith("java.")
                || className.startsWith("com.mojang.") || className.startsWith("it.unimi.")
                || className.startsWith("com.google.") || value instanceof CharSequence) {
            return;
        }
        String simple = type.getSimpleName();
        // Matched by simple name alone, so any class of that name in any package takes this path;
        // the stack from create is stored without a copy.
        if (simple.equals("ItemStackTemplate")) {
            Object stack = call(value, "create");
            if (stack instanceof ItemStack s && !s.isEmpty()) {
                if (!out && output != null) inputs.add(List.of(s));
                else output(List.of(s), 1f);
            }
            return;
        }
        if (simple.equals("FluidStack")) {
            // Fluids render as buckets.
            ItemStack bucket = fluidBucket(call(value, "getFluid"), call(value, "getAmount"));
            if (!bucket.isEmpty()) {
                // Unlike the stack branches, fluids follow out directly, so a name guess alone
                // makes a fluid an output.
                if (out) output(List.of(bucket), 1f);
                else inputs.add(List.of(bucket));
            }
            return;
        }
        if (simple.equals("SizedIngredient")) {
            // {Ingredient ingredient; int count} — keep the count.
            Object ingredient = call(value, "ingredient");
            Object count = call(value, "count");
            // If the accessor is absent or returns something else, the object is not consumed here
            // and falls through to the checks below.
            if (ingredient instanceof Ingredient ing) {
                seen.put(value, Boolean.TRUE);
                List<ItemStack> stacks = new ArrayList<>();
                // A missing or non-numeric count means 1, and Math.max below lifts zero or
                // negative counts to 1; for example count 4 over an ingredient matching three
                // items gives three stacks of 4.
                int n = count instanceof Number c ? c.intValue() : 1;
                for (ItemStack s : cap(ingredients.apply(ing))) {
                    stacks.add(s.copyWithCount(Math.max(1, n)));
                }
                if (!stacks.isEmpty()) inputs.add(stacks);
                return;
            }
        }
        if (simple.contains("FluidIngredient")) {
            // Walk the fluid stacks it exposes via getStacks() or fluids().
            Object stacks = call(value, "getStacks");
            // The first accessor that exists and returns non-null wins; if neither does, the
            // object falls through to the general walk.
            if (stacks == null) stacks = call(value, "fluids");
            if (stacks != null) {
                seen.put(value, Boolean.TRUE);
                // The side is fixed explicitly so the fluid stacks inside keep this object's side
                // instead of having it guessed again.
                visit(stacks, name, depth + 1, out ? Boolean.TRUE : Boolean.FALSE);
                return;
            }
        }
        // Registry references and definitions are leaves; returning before seen.put leaves them
        // unmarked.
        if (value instanceof Holder || value instanceof ResourceKey || value instanceof RecipeType
                || value instanceof RecipeSerializer || value instanceof Item || value instanceof Fluid) {
            return;
        }
        // Marked before pair and the field walk, so a reference back to this object from its own
        // fields ends at the seen check.
        seen.put(value, Boolean.TRUE);
        // (Ingredient, quantity) pairs read as "N x item", not "1 or N".
        if (depth > 0 && pair(value, type)) {
            return;
        }
        // An explicit side is inherited, an output-like name forces outputs for everything below,
        // and otherwise each child decides from its own name.
        Boolean side = output != null ? output : looksLikeOutput(lower) ? Boolean.TRUE : null;
        if (type.isRecord()) {
            for (RecordComponent component : type.getRecordComponents()) {
                try {
                    Method accessor = component.getAccessor();
                    // Failures are per component: one that cannot be opened or that throws is
                    // skipped, and the rest are still visited.
                    accessor.setAccessible(true);
                    visit(accessor.invoke(value), component.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                }
            }
            return;
        }
        // Covers the class and each superclass up to the first JDK class, so inherited recipe
        // fields are visited too.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    visit(field.get(value), field.getName(), depth + 1, side);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Keeps chances the same length as outputs, so index i of one matches index i of the other.
     */
    private void output(List<ItemStack> stacks, float chance) {
        outputs.add(stacks);
        chances.add(chance);
    }

    /** Reads one object's fields as a pair; true if it was one and has been consumed. */
    private boolean pair(Object value, Class<?> type) {
        Ingredient ingredient = null;
        ItemStack stack = null;
        Number count = null;
        Number chance = null;
        // Only the last field of each kind is kept; a number counts only if its lowercased name
        // contains count, amount, chance or probability, or is exactly size.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                Object v;
                try {
                    field.setAccessible(true);
                    v = field.get(value);
                } catch (Throwable e) {
                    // Any unreadable field aborts the pair reading and leaves the object to the
                    // general walk.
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
        // An ingredient with a count but no stack is an input; for example an ingredient matching
        // two items with count 3 adds one slot of two stacks of 3, and true is returned even if it
        // matches nothing.
        if (ingredient != null && stack == null && count != null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (ItemStack s : cap(ingredients.apply(ingredient))) {
                stacks.add(s.copyWithCount(Math.max(1, count.intValue())));
            }
            if (!stacks.isEmpty()) inputs.add(stacks);
            return true;
        }
        if (stack != null && ingredient == null && (chance != null || count != null)) {
            // An {item, chance}/{item, count} pair is an output.
            if (!stack.isEmpty()) {
                ItemStack copy = stack.copy();
                // Count overrides the stack's own count only when above 1; chance is clamped to
                // 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
                if (count != null && count.intValue() > 1) copy.setCount(count.intValue());
                output(List.of(copy), chance == null ? 1f : Math.max(0f, Math.min(1f, chance.floatValue())));
            }
            return true;
        }
        return false;
    }

    /**
     * Names such as layout also match through the out test.
     */
    private static boolean looksLikeOutput(String name) {
        return name.contains("result")
                || name.contains("output")
                || name.contains("product")
                // also catches short names such as "out"
                || name.contains("out");
    }

    /**
     * Matched on the lowercased field name: cookingTime and processingTicks match, while
     * processing must be the whole name.
     */
    private static boolean looksLikeTime(String name) {
        return name.contains("time")
                || name.contains("duration")
                || name.contains("ticks")
                || name.equals("processing");
    }

    /**
     * Drops empty stacks and stops after MAX_STACKS non-empty ones; the list is new but the stacks
     * in it are not copied.
     */
    private static List<ItemStack> cap(List<ItemStack> stacks) {
        List<ItemStack> out = new ArrayList<>(Math.min(stacks.size(), MAX_STACKS));
        for (ItemStack s : stacks) {
            if (s.isEmpty()) continue;
            out.add(s);
            if (out.size() >= MAX_STACKS) break;
        }
        return out;
    }

    /** Invokes a public no-arg method by name; null on any failure. */
    private static Object call(Object target, String method) {
        try {
            // getMethod finds only public methods, inherited ones included; any exception from
            // lookup, access or the call itself yields null.
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Renders a fluid as a bucket, one item per 1000 units of amount, up to 99. */
    public static ItemStack fluidBucket(Object fluid, Object amount) {
        // A non-Fluid value, including the null from a failed reflective call, yields an empty
        // stack, which the caller in visit skips.
        if (!(fluid instanceof Fluid f) || f == Fluids.EMPTY) {
            return ItemStack.EMPTY;
        }
        // A fluid without a bucket falls back to the item registered under the fluid's name,
        // or a plain bucket.
        Item bucket = f.getBucket();
        if (bucket == null || bucket == Items.AIR) {
            bucket = BuiltInRegistries.ITEM.getOptional(BuiltInRegistries.FLUID.getKey(f)).orElse(Items.BUCKET);
        }
        ItemStack stack = new ItemStack(bucket);
        if (amount instanceof Number n && n.intValue() > 0) {
            // Integer division by 1000, clamped to 1..99: 250 gives 1, 2500 gives 2, 200000 gives
            // 99; a missing or non-positive amount leaves a single bucket.
            stack.setCount(Math.max(1, Math.min(99, n.intValue() / 1000)));
        }
        return stack;
    }
}
