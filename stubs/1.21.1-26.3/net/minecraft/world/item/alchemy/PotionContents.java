// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionContents, written from KEI's calls.
package net.minecraft.world.item.alchemy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Minecraft's codec keeps custom effects under custom_effects, but toJson here never writes them
 * and fromJson always gives an empty list. As a result, custom effects are lost when contents pass
 * through CODEC or through an item stack's JSON.
 */
public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor,
                             List<MobEffectInstance> customEffects, Optional<String> customName) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of(), Optional.empty());
    public static final Codec<PotionContents> CODEC = Codec.json(PotionContents::toJson, PotionContents::fromJson);

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of(), Optional.empty());
    }

    public PotionContents withPotion(Holder<Potion> value) {
        return new PotionContents(Optional.of(value), customColor, customEffects, customName);
    }

    public boolean is(Holder<Potion> value) { return potion.isPresent() && potion.get().is(value); }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    public boolean hasEffects() { return getAllEffects().iterator().hasNext(); }

    public Component getName(String prefix) {
        String name = customName.orElseGet(() -> potion.map(p -> p.value().name()).orElse("empty"));
        return Component.translatable(prefix + name);
    }

    public void addPotionTooltip(Consumer<Component> out) {
        boolean any = false;
        for (MobEffectInstance e : getAllEffects()) {
            any = true;
            MutableComponent line = Component.translatable(e.getDescriptionId());
            if (e.getAmplifier() > 0)
                line = Component.translatable("potion.withAmplifier", line, Component.translatable("potion.potency." + e.getAmplifier()));
            if (e.getDuration() > 20) {
                int s = e.getDuration() / 20;
                String time = s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
                line = Component.translatable("potion.withDuration", line, time);
            }
            out.accept(line.withStyle(e.getEffect().value().getCategory().getTooltipFormatting()));
        }
        if (!any) out.accept(Component.translatable("effect.none").withStyle(ChatFormatting.GRAY));
    }

    private JsonElement toJson() {
        if (customColor.isEmpty() && customEffects.isEmpty() && customName.isEmpty() && potion.isPresent())
            return new JsonPrimitive(potion.get().getRegisteredName());
        JsonObject o = new JsonObject();
        potion.ifPresent(p -> o.addProperty("potion", p.getRegisteredName()));
        customColor.ifPresent(c -> o.addProperty("custom_color", c));
        customName.ifPresent(n -> o.addProperty("custom_name", n));
        return o;
    }

    private static PotionContents fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return new PotionContents(potion(json.getAsString()));
        JsonObject o = json.getAsJsonObject();
        return new PotionContents(o.has("potion") ? Optional.of(potion(o.get("potion").getAsString())) : Optional.empty(),
                o.has("custom_color") ? Optional.of(o.get("custom_color").getAsInt()) : Optional.empty(), List.of(),
                o.has("custom_name") ? Optional.of(o.get("custom_name").getAsString()) : Optional.empty());
    }

    private static Holder<Potion> potion(String id) {
        return BuiltInRegistries.POTION.get(StandInIds.id(id)).orElseThrow(() -> new IllegalArgumentException("Unknown potion " + id));
    }
}
