// Stand-in for Minecraft's net.minecraft.world.item.Item, written from KEI's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import net.minecraft.resources.StandInIds;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds an item from Properties, taking its stack size, damage, food and name from the component
 * map the builder filled. Minecraft's TooltipContext also offers a tooltip tick rate and map data,
 * while this one has only registries().
 */
public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final DataComponentMap components;
    private final String descriptionId;
    private final Item craftingRemainingItem;
    private Holder.Reference<Item> holder;

    public Item(Properties properties) {
        this.descriptionId = properties.effectiveDescriptionId();
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.components = properties.components.set(DataComponents.ITEM_NAME, Component.translatable(descriptionId)).build();
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    public static int getId(Item item) { return item == null ? 0 : BuiltInRegistries.ITEM.getId(item); }

    public static Item byId(int id) { return BuiltInRegistries.ITEM.byId(id); }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Item> builtInRegistryHolder() {
        if (holder == null) holder = (Holder.Reference<Item>) BuiltInRegistries.ITEM.wrapAsHolder(this);
        return holder;
    }

    public DataComponentMap components() { return components; }

    public int getDefaultMaxStackSize() { return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public String getDescriptionId() { return descriptionId; }

    public Component getName() { return components.getOrDefault(DataComponents.ITEM_NAME, Component.empty()); }

    public Component getName(ItemStack stack) { return stack.getComponents().getOrDefault(DataComponents.ITEM_NAME, Component.empty()); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /**
     * Ignores the flag set and gives true for every item, so disabled items count as enabled here.
     * Minecraft instead checks the item's required feature flags against the set.
     */
    public boolean isEnabled(FeatureFlagSet enabled) { return true; }

    public ItemStack getCraftingRemainder() { return craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(craftingRemainingItem); }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) { return Optional.empty(); }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    @Override public Item asItem() { return this; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        private ResourceKey<Item> id;
        private String descriptionPrefix;
        private Item craftingRemainingItem;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties durability(int max) {
            return component(DataComponents.MAX_DAMAGE, max).component(DataComponents.DAMAGE, 0).stacksTo(1);
        }

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            descriptionPrefix = "block";
            return this;
        }

        public Properties useItemDescriptionPrefix() {
            descriptionPrefix = "item";
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        String effectiveDescriptionId() {
            if (id == null) throw new IllegalStateException("Item id not set");
            return Util.makeDescriptionId(descriptionPrefix != null ? descriptionPrefix : "item", StandInIds.of(id));
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        HolderLookup.Provider registries();

        static TooltipContext of(Level level) { return level == null ? EMPTY : of(level.registryAccess()); }

        static TooltipContext of(HolderLookup.Provider registries) { return () -> registries; }
    }
}
