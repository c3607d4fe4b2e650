// Stand-in for Minecraft's net.minecraft.world.item.ItemStack, written from KEI's calls (NeoForge's getBurnTime is in its
// IItemStackExtension).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.StandInIds;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.extensions.IItemStackExtension;

/**
 * Keeps an item, a count and a component map patched over the item's defaults, and turns stacks
 * into JSON and back through the registries for CODEC and for both stream codecs. Minecraft's
 * stream codecs write a count, the item and a binary component patch instead of JSON text, so
 * bytes written by one cannot be read by the other.
 */
public final class ItemStack implements IItemStackExtension {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    /** {"id": item, "count": n (left out when 1), "components": {type: value, "!type": {} for a removed one}}. */
    public static final Codec<ItemStack> CODEC = Codec.json(ItemStack::toJson, ItemStack::fromJson);
    /** The CODEC's JSON as text ("" for the empty stack). */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, s) -> ByteBufCodecs.STRING_UTF8.encode(buf, s.isEmpty() ? "" : toJson(s).toString()),
            buf -> {
                String text = ByteBufCodecs.STRING_UTF8.decode(buf);
                return text.isEmpty() ? EMPTY : fromJson(JsonParser.parseString(text));
            });
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, s) -> ByteBufCodecs.STRING_UTF8.encode(buf, toJson(s).toString()),
            buf -> fromJson(JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buf))));

    private final Item item;
    private final PatchedDataComponentMap components;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components())); }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch patch) {
        this(item.value(), count);
        components.applyPatch(patch);
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private ItemStack(Void unused) {
        this(null, 0, new PatchedDataComponentMap(DataComponentMap.EMPTY));
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item instanceof AirItem || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(HolderSet<Item> set) { return set.contains(getItemHolder()); }

    public boolean is(Predicate<Holder<Item>> predicate) { return predicate.test(getItemHolder()); }

    public Stream<TagKey<Item>> getTags() { return getItemHolder().tags(); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public DataComponentMap getComponents() { return isEmpty() ? DataComponentMap.EMPTY : components; }

    public DataComponentPatch getComponentsPatch() { return isEmpty() ? DataComponentPatch.EMPTY : components.asPatch(); }

    public void applyComponents(DataComponentPatch patch) { components.applyPatch(patch); }

    public <T> T get(DataComponentType<? extends T> type) { return getComponents().get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return getComponents().getOrDefault(type, fallback); }

    public boolean has(DataComponentType<?> type) { return getComponents().has(type); }

    public <T> T set(DataComponentType<T> type, T value) { return components.set(type, value); }

    public <T> T remove(DataComponentType<? extends T> type) { return components.remove(type); }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    /**
     * Minecraft also treats a stack carrying the unbreakable component as not damageable, but this
     * stub checks only for max damage and damage. An unbreakable stack with damage above zero
     * therefore counts as damaged here, which makes isStackable give false.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }

    public boolean hasFoil() {
        Boolean glint = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return glint != null ? glint : isEnchanted();
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItemName();
    }

    public Component getItemName() { return getItem().getName(this); }

    /**
     * Builds only the name, potion, enchantment and advanced lines, and ignores the context and
     * player. Minecraft's version also adds lines from the item itself and from components such as
     * lore and attribute modifiers, and it honours hidden-tooltip settings.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.empty().append(getHoverName());
        if (has(DataComponents.CUSTOM_NAME)) name.withStyle(ChatFormatting.ITALIC);
        lines.add(name);
        PotionContents potion = get(DataComponents.POTION_CONTENTS);
        if (potion != null) potion.addPotionTooltip(lines::add);
        getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).addToTooltip(lines::add);
        getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).addToTooltip(lines::add);
        if (flag.isAdvanced()) {
            if (isDamaged()) lines.add(Component.translatable("item.durability", getMaxDamage() - getDamageValue(), getMaxDamage()));
            lines.add(Component.literal(BuiltInRegistries.ITEM.getKey(getItem()).toString()).withStyle(ChatFormatting.DARK_GRAY));
            int n = getComponents().size();
            if (n > 0) lines.add(Component.translatable("item.components", n).withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    public Optional<TooltipComponent> getTooltipImage() { return getItem().getTooltipImage(this); }

    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        return a.isEmpty() && b.isEmpty() || a.getComponentsPatch().equals(b.getComponentsPatch());
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.getItem().hashCode() + stack.getComponentsPatch().hashCode();
    }

    @Override public String toString() { return getCount() + " " + getItem(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JsonElement toJson(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        JsonObject o = new JsonObject();
        o.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        if (stack.getCount() != 1) o.addProperty("count", stack.getCount());
        JsonObject comps = new JsonObject();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : stack.getComponentsPatch().entrySet()) {
            DataComponentType type = e.getKey();
            if (type.isTransient()) continue;
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            if (e.getValue().isEmpty()) comps.add("!" + id, new JsonObject());
            else comps.add(id, (JsonElement) type.codec().encodeStart(JsonOps.INSTANCE, e.getValue().get()).getOrThrow());
        }
        if (!comps.isEmpty()) o.add("components", comps);
        return o;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        var id = StandInIds.id(o.get("id").getAsString());
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
        int count = o.has("count") ? o.get("count").getAsInt() : 1;
        if (item instanceof AirItem || count < 1 || count > 99) throw new IllegalArgumentException("Bad item stack " + json);
        ItemStack stack = new ItemStack(item, count);
        if (o.has("components")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("components").entrySet()) {
                boolean removed = e.getKey().startsWith("!");
                var typeId = StandInIds.id(removed ? e.getKey().substring(1) : e.getKey());
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(typeId)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown component " + typeId));
                if (removed) stack.remove(type);
                else stack.set(type, type.codec().parse(JsonOps.INSTANCE, e.getValue()).getOrThrow());
            }
        }
        return stack;
    }
}
