// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionBrewing, written from KEI's calls: the mixes of
// /game.json "brewing" (container mixes change the bottle item, potion mixes the potion inside).
package net.minecraft.world.item.alchemy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.StandInIds;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Holds the container items, the mixes that swap the bottle item and the mixes that swap the
 * potion, all read from the loaded content's brewing lists instead of written in code. Ingredient
 * and mix checks scan these lists. Each mix here names one ingredient item, matched by identity,
 * whereas Minecraft's mixes hold an Ingredient.
 */
public class PotionBrewing {
    private final List<Item> containers;
    private final List<Mix<Potion>> potionMixes;
    private final List<Mix<Item>> containerMixes;

    PotionBrewing(List<Item> containers, List<Mix<Potion>> potionMixes, List<Mix<Item>> containerMixes) {
        this.containers = containers;
        this.potionMixes = potionMixes;
        this.containerMixes = containerMixes;
    }

    public static PotionBrewing bootstrap(FeatureFlagSet enabledFeatures, RegistryAccess registryAccess) {
        Builder builder = new Builder(enabledFeatures);
        addVanillaMixes(builder);
        return builder.build();
    }

    public static void addVanillaMixes(Builder builder) {
        JsonObject brewing = Bootstrap.content().getAsJsonObject("brewing");
        for (JsonElement e : brewing.getAsJsonArray("containers")) builder.addContainer(item(e));
        for (JsonElement e : brewing.getAsJsonArray("container_mixes")) {
            JsonArray m = e.getAsJsonArray();
            builder.addContainerRecipe(item(m.get(0)), item(m.get(1)), item(m.get(2)));
        }
        for (JsonElement e : brewing.getAsJsonArray("mixes")) {
            JsonArray m = e.getAsJsonArray();
            builder.addMix(potion(m.get(0)), item(m.get(1)), potion(m.get(2)));
        }
    }

    private static Item item(JsonElement id) { return BuiltInRegistries.ITEM.getValue(StandInIds.id(id.getAsString())); }

    private static Holder<Potion> potion(JsonElement id) { return BuiltInRegistries.POTION.get(StandInIds.id(id.getAsString())).orElseThrow(); }

    public boolean isIngredient(ItemStack stack) { return isContainerIngredient(stack) || isPotionIngredient(stack); }

    public boolean isContainer(ItemStack stack) { return containers.contains(stack.getItem()); }

    public boolean isContainerIngredient(ItemStack stack) {
        for (Mix<Item> m : containerMixes) if (stack.is(m.ingredient)) return true;
        return false;
    }

    public boolean isPotionIngredient(ItemStack stack) {
        for (Mix<Potion> m : potionMixes) if (stack.is(m.ingredient)) return true;
        return false;
    }

    public boolean hasMix(ItemStack input, ItemStack reagent) {
        return isContainer(input) && (hasContainerMix(input, reagent) || hasPotionMix(input, reagent));
    }

    public boolean hasContainerMix(ItemStack input, ItemStack reagent) {
        for (Mix<Item> m : containerMixes) if (input.is(m.from.value()) && reagent.is(m.ingredient)) return true;
        return false;
    }

    public boolean hasPotionMix(ItemStack input, ItemStack reagent) {
        PotionContents contents = input.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) return false;
        for (Mix<Potion> m : potionMixes) if (contents.is(m.from) && reagent.is(m.ingredient)) return true;
        return false;
    }

    public ItemStack mix(ItemStack reagent, ItemStack potion) {
        if (potion.isEmpty()) return potion;
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) return potion;
        for (Mix<Item> m : containerMixes) {
            if (potion.is(m.from.value()) && reagent.is(m.ingredient)) {
                ItemStack out = new ItemStack(m.to.value());
                out.set(DataComponents.POTION_CONTENTS, contents);
                return out;
            }
        }
        for (Mix<Potion> m : potionMixes) {
            if (contents.is(m.from) && reagent.is(m.ingredient)) {
                ItemStack out = potion.copy();
                out.set(DataComponents.POTION_CONTENTS, contents.withPotion(m.to));
                return out;
            }
        }
        return potion;
    }

    record Mix<T>(Holder<T> from, Item ingredient, Holder<T> to) {
    }

    public static class Builder {
        private final List<Item> containers = new ArrayList<>();
        private final List<Mix<Potion>> potionMixes = new ArrayList<>();
        private final List<Mix<Item>> containerMixes = new ArrayList<>();

        /**
         * The flag set is dropped, so every container and mix is kept. Minecraft's builder skips
         * any whose items or potions the set does not enable.
         */
        public Builder(FeatureFlagSet enabledFeatures) {
        }

        public PotionBrewing build() { return new PotionBrewing(List.copyOf(containers), List.copyOf(potionMixes), List.copyOf(containerMixes)); }

        public void addContainer(Item container) { containers.add(container); }

        public void addContainerRecipe(Item from, Item ingredient, Item to) {
            containerMixes.add(new Mix<>(from.builtInRegistryHolder(), ingredient, to.builtInRegistryHolder()));
        }

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) { potionMixes.add(new Mix<>(from, ingredient, to)); }
    }
}
