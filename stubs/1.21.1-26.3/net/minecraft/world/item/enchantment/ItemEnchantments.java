// Stand-in for Minecraft's net.minecraft.world.item.enchantment.ItemEnchantments, written from KEI's calls.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.StandInIds;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.json(ItemEnchantments::toJson, ItemEnchantments::fromJson);
    private final Map<Holder<Enchantment>, Integer> enchantments;

    ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
        this.enchantments = enchantments;
    }

    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return enchantments.entrySet(); }

    public int size() { return enchantments.size(); }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    public void addToTooltip(Consumer<Component> out) {
        // Entries go out in insertion order with no tooltip-order sorting, unlike Minecraft, which
        // sorts them by a tooltip-order tag.
        enchantments.forEach((e, level) -> out.accept(Enchantment.getFullname(e, level)));
    }

    private JsonElement toJson() {
        JsonObject o = new JsonObject();
        enchantments.forEach((e, level) -> o.addProperty(e.getRegisteredName(), level));
        return o;
    }

    private static ItemEnchantments fromJson(JsonElement json) {
        Registry<Enchantment> registry = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY).lookupOrThrow(Registries.ENCHANTMENT);
        Mutable m = new Mutable(EMPTY);
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
            m.set(registry.get(StandInIds.id(e.getKey())).orElseThrow(() -> new IllegalArgumentException("Unknown enchantment " + e.getKey())),
                    e.getValue().getAsInt());
        return m.toImmutable();
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.enchantments.equals(enchantments); }

    @Override public int hashCode() { return enchantments.hashCode(); }

    @Override public String toString() { return "ItemEnchantments{" + enchantments + "}"; }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments;

        public Mutable(ItemEnchantments from) {
            enchantments = new LinkedHashMap<>(from.enchantments);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.remove(enchantment); else enchantments.put(enchantment, Math.min(level, 255));
        }

        public ItemEnchantments toImmutable() { return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(Map.copyOf(new LinkedHashMap<>(enchantments))); }
    }
}
