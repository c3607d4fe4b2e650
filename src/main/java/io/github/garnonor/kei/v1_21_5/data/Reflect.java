/*
 * Extracts recipe contents by reflection, walking an arbitrary recipe object up to three levels
 * deep. Ingredients, item stacks, fluid stacks and count or chance pairs become lists of
 * alternative stacks in inputs and outputs, and a time-like number becomes ticks. The scan method
 * creates one instance and starts visit, which recurses through optionals, collections, arrays,
 * record components and declared fields. While it recurses, visit carries an input or output
 * decision that is taken from field names. The seen identity map is shared by the whole walk and
 * stops any object from being visited twice. Ingredients are resolved by the caller's function and
 * trimmed by cap.
 */
package io.github.garnonor.kei.v1_21_5.data;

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
 * Structural detection of recipe contents. Walks record components and fields of a recipe
 * object, resolves every ingredient through a caller-supplied function, and sorts what it finds
 * into inputs and outputs using field names such as {@code result} or {@code output}. A
 * processing time is picked up from time-like numeric fields near the root.
 */
public final class Reflect {

    /** Maximum number of stacks kept per slot. */
    public static final int MAX_STACKS = 256;

    /**
     * Each element holds the alternatives for one slot, and the shown stack cycles through them.
     */
    public final List<List<ItemStack>> inputs = new ArrayList<>();
    public final List<List<ItemStack>> outputs = new ArrayList<>();
    /**
     * Kept index-aligned with outputs, because output() is the only place either list grows.
     */
    public final List<Float> chances = new ArrayList<>();
    /**
     * Stays zero until a time-like number is found, and the first accepted value wins because
     * visit checks ticks == 0.
     */
    public int ticks;

    private final Function<Ingredient, List<ItemStack>> ingredients;
    /** Identity set of visited objects; guards against cycles. */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();

    private Reflect(Function<Ingredient, List<ItemStack>> ingredients) {
        this.ingredients = ingredients;
    }

    /** Scan a recipe; never throws. */
    public static Reflect scan(Object recipe, Function<Ingredient, List<ItemStack>> ingredients) {
        // The root gets an empty name, so looksLikeOutput is false, and an undecided side, so its
        // fields decide for themselves.
        Reflect r = new Reflect(ingredients);
        try {
            r.visit(recipe, "", 0, null);
        } catch (Throwable ignored) {}
        return r;
    }

    /**
     * @param output {@code null} while undecided, {@code true} = output side,
     *               {@code false} = input side
     */
    private void visit(Object value, String name, int depth, Boolean output) {
        // Past depth 3 nothing is read. Ingredients bypass the seen check, so one Ingredient
        // instance reused in two slots is counted twice.
        if (value == null || depth > 3 || (seen.containsKey(value) && !(value instanceof Ingredient))) return;
        String n = name.toLowerCase(Locale.ROOT);
        // A decided side wins. Otherwise the lowercased name guesses the side, for example
        // "resultItem" becomes "resultitem", which contains "result", so it is treated as output.
        boolean out = output != null ? output : looksLikeOutput(n);

        if (value instanceof Ingredient ing) {
            seen.put(value, Boolean.TRUE);
            List<ItemStack> stacks = cap(ingredients.apply(ing));
            if (stacks.isEmpty()) return;
            // an ingredient only counts as an output when the side was decided as output
            if (out && output != null) output(stacks, 1f); else inputs.add(stacks);
            return;
        }
        if (value instanceof ItemStack stack) {
            if (stack.isEmpty()) return;
            // A stack goes to outputs unless the side was explicitly decided as input, so a stack
            // in an undecided field counts as an output.
            if (!out && output != null) inputs.add(List.of(stack.copy())); else output(List.of(stack.copy()), 1f);
            return;
        }
        if (value instanceof Optional<?> opt) {
            // Unwrapping does not add depth, so an Optional field costs no recursion level.
            opt.ifPresent(o -> visit(o, name, depth, output));
            return;
        }
        if (value instanceof Collection<?> col) {
            seen.put(value, Boolean.TRUE);
            // Only an output guess is fixed for the elements. Elements of an undecided collection
            // are therefore placed by their own kind: ingredients become inputs and stacks become
            // outputs.
            Boolean dec = output != null ? output : (looksLikeOutput(n) ? Boolean.TRUE : null);
            for (Object item : col) visit(item, name, depth + 1, dec);
            return;
        }
        // Primitive arrays are skipped, at most 64 elements are read, and the side is passed
        // through unchanged.
        if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            seen.put(value, Boolean.TRUE);
            for (int i = 0, len = Math.min(Array.getLength(value), 64); i < len; i++)
                visit(Array.get(value, i), name, depth + 1, output);
            return;
        }
        // Only the root or its direct fields, at depth 0 or 1, can set the time.
        if (value instanceof Number num && depth <= 1 && ticks == 0 && looksLikeTime(n)) {
            int t = num.intValue();
            // Values outside 1..72000 are dropped, but the number is still consumed and not walked
            // further.
            if (t > 0 && t <= 72000) ticks = t;
            return;
        }

        Class<?> type = value.getClass();
        String pkg = type.getName();
        // JDK, library and text types are treated as leaves and never walked field by field.
        if (type.isPrimitive() || type.isEnum() || pkg.startsWith("java.") || pkg.startsWith("com.mojang.")
                || pkg.startsWith("it.unimi.") || pkg.startsWith("com.google.") || value instanceof CharSequence) return;

        // known foreign containers with a better access path than their fields
        String simpleName = type.getSimpleName();
        // The stack is taken from create() rather than from the template's fields.
        if (simpleName.equals("ItemStackTemplate")) {
            Object stack = call(value, "create");
            if (stack instanceof ItemStack s && !s.isEmpty()) {
                if (!out && output != null) inputs.add(List.of(s)); else output(List.of(s), 1f);
            }
            return;
        }
        if (simpleName.equals("FluidStack")) { // a fluid stack is shown as its bucket
            ItemStack bucket = fluidBucket(call(value, "getFluid"), call(value, "getAmount"));
            // Uses the guessed side, so an undecided fluid in a field without an output-like name
            // becomes an input.
            if (!bucket.isEmpty()) { if (out) output(List.of(bucket), 1f); else inputs.add(List.of(bucket)); }
            return;
        }
        if (simpleName.equals("SizedIngredient")) {
            Object ing = call(value, "ingredient"), cnt = call(value, "count");
            if (ing instanceof Ingredient i) {
                seen.put(value, Boolean.TRUE);
                List<ItemStack> stacks = new ArrayList<>();
                // A count of 0 or below still yields stacks of 1, for example 0 becomes 1.
                int c = cnt instanceof Number num ? num.intValue() : 1;
                for (ItemStack s : cap(ingredients.apply(i))) stacks.add(s.copyWithCount(Math.max(1, c)));
                if (!stacks.isEmpty()) inputs.add(stacks);
                return;
            }
        }
        if (simpleName.contains("FluidIngredient")) {
            Object stacks = call(value, "getStacks");
            if (stacks == null) stacks = call(value, "fluids");
            // Forces a decided side so the fluid stacks inside are not re-guessed from their own
            // names.
            if (stacks != null) { seen.put(value, Boolean.TRUE); visit(stacks, name, depth + 1, out ? Boolean.TRUE : Boolean.FALSE); return; }
        }

        // registry-ish handles and code objects are not data
        if (value instanceof Holder || value instanceof ResourceKey || value instanceof RecipeType
                || value instanceof RecipeSerializer || value instanceof Item || value instanceof Fluid) return;
        // Marked only after the special cases above, so those paths can return without recording
        // the object.
        seen.put(value, Boolean.TRUE);

        // sized ingredients and (stack, chance) / (stack, count) pairs below the root object
        if (depth > 0 && pair(value, type)) return;

        Boolean side = output != null ? output : (looksLikeOutput(n) ? Boolean.TRUE : null);
        if (type.isRecord()) {
            for (RecordComponent c : type.getRecordComponents()) {
                try {
                    Method acc = c.getAccessor();
                    // The accessor is invoked even when it is not public. A component that fails
                    // to read is skipped and the rest are still visited.
                    acc.setAccessible(true);
                    visit(acc.invoke(value), c.getName(), depth + 1, side);
                } catch (Throwable ignored) {}
            }
            return;
        }
        // Fields of every superclass are visited as well, stopping at the first JDK class.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                try {
                    f.setAccessible(true);
                    visit(f.get(value), f.getName(), depth + 1, side);
                } catch (Throwable ignored) {}
            }
        }
    }

    private void output(List<ItemStack> stacks, float chance) {
        outputs.add(stacks);
        chances.add(chance);
    }

    /**
     * Ingredient plus a count field becomes a sized input; stack plus a count or chance field
     * becomes an output. Returns whether the object was handled.
     */
    private boolean pair(Object value, Class<?> type) {
        Ingredient ing = null;
        ItemStack stack = null;
        Number count = null, chance = null;
        // Scans the same class chain as visit, but only to classify fields without recursing.
        for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object v;
                // Any unreadable field abandons pairing, and visit then walks the object's fields
                // normally.
                try { f.setAccessible(true); v = f.get(value); } catch (Throwable e) { return false; }
                String fn = f.getName().toLowerCase(Locale.ROOT);
                // When several fields match one kind, the last one read wins.
                if (v instanceof Ingredient i) ing = i;
                else if (v instanceof ItemStack s) stack = s;
                else if (v instanceof Number num && (fn.contains("count") || fn.contains("amount") || fn.equals("size"))) count = num;
                else if (v instanceof Number num && (fn.contains("chance") || fn.contains("probability"))) chance = num;
            }
        }
        if (ing != null && stack == null && count != null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (ItemStack s : cap(ingredients.apply(ing)))
                stacks.add(s.copyWithCount(Math.max(1, count.intValue())));
            if (!stacks.isEmpty()) inputs.add(stacks);
            return true;
        }
        // A stack with neither a count nor a chance field is left to the generic walk.
        if (stack != null && ing == null && (chance != null || count != null)) {
            if (stack.isEmpty()) return true;
            ItemStack s = stack.copy();
            // The count only ever raises the stack size, so a count of 0 or 1 keeps the stack's
            // own size.
            if (count != null && count.intValue() > 1) s.setCount(count.intValue());
            // The chance is clamped to 0..1, for example 1.5 becomes 1 and -0.2 becomes 0.
            output(List.of(s), chance == null ? 1f : Math.max(0f, Math.min(1f, chance.floatValue())));
            return true;
        }
        return false;
    }

    private static boolean looksLikeOutput(String n) {
        // Substring matches, so names such as "outputs" or "byproduct" also count.
        return n.contains("result") || n.contains("output") || n.contains("product") || n.contains("out");
    }

    private static boolean looksLikeTime(String n) {
        return n.contains("time") || n.contains("duration") || n.contains("ticks") || n.equals("processing");
    }

    /**
     * Drops empty stacks and keeps the first MAX_STACKS non-empty ones in their original order.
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

    /** Zero-argument public method by name, or null when it is missing or fails */
    private static Object call(Object target, String method) {
        try {
            // getMethod finds only public methods, including inherited ones. A missing method
            // lands in the catch and yields null.
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The bucket item for a fluid/amount pair, or EMPTY when no non-empty fluid is given */
    public static ItemStack fluidBucket(Object fluid, Object amount) {
        if (!(fluid instanceof Fluid f) || f == Fluids.EMPTY) return ItemStack.EMPTY;
        Item bucket = f.getBucket();
        if (bucket == null || bucket == Items.AIR)
            bucket = BuiltInRegistries.ITEM.getOptional(BuiltInRegistries.FLUID.getKey(f)).orElse(Items.BUCKET);
        ItemStack stack = new ItemStack(bucket);
        if (amount instanceof Number num && num.intValue() > 0)
            stack.setCount(Math.max(1, Math.min(99, num.intValue() / 1000)));
        return stack;
    }
}
