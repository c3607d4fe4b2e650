package io.github.garnonor.kei.v1_21_4.data;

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

/** Generic, recipe-type-agnostic extraction: walks a recipe object's fields
 *  (records or plain objects) and classifies what it finds into inputs
 *  (Ingredient, SizedIngredient, fluid ingredients) and outputs (ItemStack / FluidStack,
 *  often Optional-wrapped inside result fields) plus a processing time.
 *
 *  It also handles pairing patterns: an object holding an `Ingredient` plus a sibling
 *  count/amount field, or a lone `ItemStack` plus a sibling chance/probability field.
 *  FluidStacks are converted to their bucket item.
 *
 *  The walk is bounded in depth (3) and in breadth (64 array elements, 256 stacks per
 *  slot), guarded against revisiting the same object, and never descends into JDK or
 *  library types, holders, registry keys, recipe types, serializers, items or fluids. */
public final class Reflect {
    private final Function<Ingredient, List<ItemStack>> ingredients;
    public final List<List<ItemStack>> inputs = new ArrayList<>();
    public final List<List<ItemStack>> outputs = new ArrayList<>();
    public final List<Float> chances = new ArrayList<>();
    public int ticks;
    // identity-based guard against visiting the same object twice
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();

    private Reflect(Function<Ingredient, List<ItemStack>> ingredients) {
        this.ingredients = ingredients;
    }

    /** Scan a recipe value for inputs, outputs and processing time. Never throws;
     *  whatever was collected before a failure is kept. */
    public static Reflect scan(Object recipe, Function<Ingredient, List<ItemStack>> ingredients) {
        Reflect r = new Reflect(ingredients);
        try {
            // The root starts with an empty name and no role, so each of its fields decides its
            // side by its own name.
            r.visit(recipe, "", 0, null);
        } catch (Throwable ignored) {
            // a walk over a foreign layout must never fail the scan
        }
        return r;
    }

    /** @param output the role of this object in its parent, when that is knowable:
     *  true = result side, false = input side, null = the position implies nothing (the
     *  recipe's own root). Carried DOWNWARD so a sub-object keeps its role however its
     *  own fields happen to be named. */
    private void visit(Object value, String name, int depth, Boolean output) {
        // Ingredients bypass the seen check, so one instance reached through two fields is
        // expanded twice. Depth above 3 stops the walk.
        if (value == null || depth > 3 || (!(value instanceof Ingredient) && seen.containsKey(value))) return;
        String lower = name.toLowerCase(Locale.ROOT);
        // An inherited role wins over the name. With no role, the name alone decides.
        boolean out = output != null ? output : looksLikeOutput(lower);
        // an Ingredient is terminal: it is expanded through the lookup, never descended
        if (value instanceof Ingredient ing) {
            seen.put(value, true);
            List<ItemStack> stacks = cap(ingredients.apply(ing));
            if (!stacks.isEmpty()) {
                // A bare Ingredient becomes an output only when the parent passed the output role.
                // A name hint alone leaves it an input.
                if (out && output != null) output(stacks, 1f);
                else inputs.add(stacks);
            }
            return;
        }
        if (value instanceof ItemStack st) {
            if (!st.isEmpty()) {
                // A stack defaults the other way: it is an input only when the parent explicitly
                // passed the input role.
                if (!out && output != null) inputs.add(List.of(st.copy()));
                else output(List.of(st.copy()), 1f);
            }
            return;
        }
        // Optional is transparent here. Its value gets the same name, depth and role as its
        // holder.
        if (value instanceof Optional<?> opt) { opt.ifPresent(v -> visit(v, name, depth, output)); return; }
        if (value instanceof Collection<?> coll) {
            seen.put(value, true);
            // A collection named like a result gives its elements the output role. Otherwise they
            // inherit the parent's role, or none. Unlike arrays, every element is visited.
            for (Object o : coll) visit(o, name, depth + 1,
                    output != null ? output : (looksLikeOutput(lower) ? true : null));
            return;
        }
        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            seen.put(value, true);
            // At most 64 elements are visited and the rest are ignored.
            int len = Math.min(Array.getLength(value), 64);
            // the role is threaded down with the elements, not just the field name
            for (int i = 0; i < len; i++) visit(Array.get(value, i), name, depth + 1, output);
            return;
        }
        // Only the root or its direct fields count as a time, and the first one found wins. A
        // value outside 1..72000 ticks (up to an hour at 20 ticks per second) is dropped, not
        // recorded.
        if (value instanceof Number num && depth <= 1 && ticks == 0 && looksLikeTime(lower)) {
            int t = num.intValue(); if (t > 0 && t <= 72000) ticks = t;
            return;
        }
        // JDK and library types are never descended
        Class<?> cls = value.getClass();
        String pkg = cls.getName();
        if (cls.isPrimitive() || cls.isEnum() || pkg.startsWith("java.")
                || pkg.startsWith("com.mojang.") || pkg.startsWith("it.unimi.")
                || pkg.startsWith("com.google.") || value instanceof CharSequence) return;
        String cn = cls.getSimpleName();
        // a template is turned into the stack it creates
        if (cn.equals("ItemStackTemplate")) {
            Object s = call(value, "create");
            if (s instanceof ItemStack st && !st.isEmpty()) {
                if (!out && output != null) inputs.add(List.of(st));
                else output(List.of(st), 1f);
            }
            return;
        }
        if (cn.equals("FluidStack")) {
            // Unlike an ItemStack, a fluid stack follows the name hint even without an inherited
            // role. At the root it is therefore an input.
            ItemStack b = fluidBucket(call(value, "getFluid"), call(value, "getAmount"));
            if (!b.isEmpty()) { if (out) output(List.of(b), 1f); else inputs.add(List.of(b)); }
            return;
        }
        // a SizedIngredient: every matching stack at the ingredient's count
        if (cn.equals("SizedIngredient")) {
            // If the accessor yields no Ingredient, the object falls through to the pairing and
            // field walk below.
            Object ing  = call(value, "ingredient");
            Object cnt  = call(value, "count");
            if (ing instanceof Ingredient ingredient) {
                seen.put(value, true);
                List<ItemStack> picks = new ArrayList<>();
                // This is always recorded as an input, whatever the inherited role. A non-positive
                // count becomes 1.
                int n = cnt instanceof Number nn ? nn.intValue() : 1;
                for (ItemStack s : cap(ingredients.apply(ingredient)))
                    picks.add(s.copyWithCount(Math.max(1, n)));
                if (!picks.isEmpty()) inputs.add(picks);
                return;
            }
        }
        // fluid ingredients: their stacks are visited with the ingredient's role
        if (cn.contains("FluidIngredient")) {
            Object fluids = call(value, "getStacks");
            if (fluids == null) fluids = call(value, "fluids"); // alternative accessor name
            if (fluids != null) {
                seen.put(value, true);
                // The role passed down is never null, so the inner fluid stacks keep the
                // ingredient's side instead of guessing from their own names.
                visit(fluids, name, depth + 1, out ? true : Boolean.FALSE);
                return;
            }
        }
        // registry references, recipe types, serializers, items and fluids are never descended
        if (value instanceof Holder
                || value instanceof ResourceKey
                || value instanceof RecipeType
                || value instanceof RecipeSerializer
                || value instanceof Item || value instanceof Fluid) return;
        // An object is marked seen only here, after the filters, so skipped types are never
        // recorded.
        seen.put(value, true);
        // an object pairing an ingredient with a plain count, or a stack with
        // its chance/probability
        if (depth > 0 && pair(value, cls)) return;
        // records are read through their accessors, other classes through their fields
        Boolean side = output != null ? output : (looksLikeOutput(lower) ? true : null);
        if (cls.isRecord()) {
            for (RecordComponent c : cls.getRecordComponents()) {
                try {
                    Method acc = c.getAccessor(); acc.setAccessible(true);
                    visit(acc.invoke(value), c.getName(), depth + 1, side);
                } catch (Throwable ignored) {}
            }
            return;
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            // Superclass fields are walked too, stopping at JDK classes.
            if (c.getName().startsWith("java.")) break;
            for (Field f : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                try { f.setAccessible(true); visit(f.get(value), f.getName(), depth + 1, side); }
                catch (Throwable ignored) {}
            }
        }
    }

    /**
     * outputs and chances grow together, so index i of each describes the same result.
     */
    private void output(List<ItemStack> stacks, float chance) {
        outputs.add(stacks);
        chances.add(chance);
    }

    /** Match `(Ingredient|ItemStack) + sibling number` field pairs the structural
     *  classifier above misses. Returns true if it consumed the object. */
    private boolean pair(Object value, Class<?> cls) {
        Ingredient ing = null; ItemStack stack = null; Number count = null, chance = null;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("java.")) break;
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                // One unreadable field abandons pairing entirely, and the object gets the normal
                // field walk.
                Object v; try { f.setAccessible(true); v = f.get(value); } catch (Throwable e) { return false; }
                String n = f.getName().toLowerCase(Locale.ROOT);
                // Later matches overwrite earlier ones. Subclass fields are read first, so a
                // superclass field of the same kind wins.
                if (v instanceof Ingredient i) ing = i;
                else if (v instanceof ItemStack s) stack = s;
                else if (v instanceof Number nm && (n.contains("count") || n.contains("amount")
                        || n.equals("size"))) count = nm;
                else if (v instanceof Number nm && (n.contains("chance") || n.contains("probability"))) chance = nm;
            }
        }
        // An ingredient plus a count is always an input, with each alternative at that count (at
        // least 1).
        if (ing != null && stack == null && count != null) {
            List<ItemStack> picks = new ArrayList<>();
            for (ItemStack s : cap(ingredients.apply(ing)))
                picks.add(s.copyWithCount(Math.max(1, count.intValue())));
            if (!picks.isEmpty()) inputs.add(picks);
            return true;
        }
        // A stack plus a chance or count is always an output, whatever the parent's role. An empty
        // stack still consumes the object but records nothing.
        if (stack != null && ing == null && (chance != null || count != null)) {
            if (!stack.isEmpty()) {
                ItemStack s = stack.copy();
                // The count only raises the size. A count of 0 or 1 keeps the stack's own size.
                if (count != null && count.intValue() > 1) s.setCount(count.intValue());
                // The chance is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. With no
                // chance field the result is certain.
                output(List.of(s), chance == null ? 1f : Math.max(0f, Math.min(1f, chance.floatValue())));
            }
            return true;
        }
        return false;
    }

    private static boolean looksLikeOutput(String n) {
        // These are substring tests, so any name containing "out" counts as the result side.
        return n.contains("result") || n.contains("output") || n.contains("product") || n.contains("out");
    }
    private static boolean looksLikeTime(String n) {
        return n.contains("time") || n.contains("duration") || n.contains("ticks") || n.equals("processing");
    }

    public static final int MAX_STACKS = 256;

    /** Drops empty stacks and keeps at most MAX_STACKS of the rest. */
    private static List<ItemStack> cap(List<ItemStack> in) {
        List<ItemStack> out = new ArrayList<>(Math.min(in.size(), MAX_STACKS));
        for (ItemStack s : in) {
            if (s.isEmpty()) continue;
            out.add(s);
            if (out.size() >= MAX_STACKS) break;
        }
        return out;
    }

    private static Object call(Object o, String m) {
        // Only public methods are found, inherited ones included. A missing method or any
        // exception yields null, which callers treat as unavailable.
        try { Method mm = o.getClass().getMethod(m); mm.setAccessible(true); return mm.invoke(o); }
        catch (Throwable e) { return null; }
    }

    /** The bucket a fluid travels as: the fluid's own bucket item, else an item registered
     *  under the fluid's id, else a plain bucket. The count is the amount in whole
     *  buckets (1000 per bucket), clamped to 1..99. */
    public static ItemStack fluidBucket(Object fluid, Object amount) {
        if (!(fluid instanceof Fluid f) || f == Fluids.EMPTY) return ItemStack.EMPTY;
        Item container;
        Item b = f.getBucket();
        // With no bucket item, look up an item registered under the fluid's id, else fall back to
        // a plain bucket.
        if (b != null && b != Items.AIR) container = b;
        else container = BuiltInRegistries.ITEM
                .getOptional(BuiltInRegistries.FLUID.getKey(f))
                .orElse(Items.BUCKET);
        ItemStack st = new ItemStack(container);
        // The amount is divided by 1000 with integer division, then clamped: 250 gives 1, 2500
        // gives 2, 150000 gives 99. A missing or non-positive amount leaves count 1.
        if (amount instanceof Number nm && nm.intValue() > 0)
            st.setCount(Math.max(1, Math.min(99, nm.intValue() / 1000)));
        return st;
    }

}
