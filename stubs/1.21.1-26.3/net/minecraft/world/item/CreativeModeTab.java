// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab, written from KEI's calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Row row;
    private final int column;
    private final Type type;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final boolean alignedRight;
    private List<ItemStack> displayItems = List.of();
    private List<ItemStack> displayItemsSearchTab = List.of();
    private ItemStack icon;

    CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.row = b.row;
        this.column = b.column;
        this.type = b.type;
        this.iconGenerator = b.iconGenerator;
        this.displayItemsGenerator = b.displayItemsGenerator;
        this.alignedRight = b.alignedRight;
    }

    public static Builder builder(Row row, int column) { return new Builder(row, column); }

    public Component getDisplayName() { return displayName; }

    public ItemStack getIconItem() {
        if (icon == null) icon = iconGenerator.get();
        return icon;
    }

    public Row row() { return row; }

    public int column() { return column; }

    public Type getType() { return type; }

    public boolean isAlignedRight() { return alignedRight; }

    /**
     * This stub always gives true, while Minecraft's tab gives false once its builder has called
     * hideTitle.
     */
    public boolean showTitle() { return true; }

    /**
     * This stub always gives true, while Minecraft's tab gives false once its builder has called
     * noScrollBar.
     */
    public boolean canScroll() { return true; }

    public boolean shouldDisplay() { return type != Type.CATEGORY || !displayItems.isEmpty(); }

    public boolean hasAnyItems() { return !displayItems.isEmpty(); }

    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public Collection<ItemStack> getSearchTabDisplayItems() { return displayItemsSearchTab; }

    public boolean contains(ItemStack stack) {
        for (ItemStack s : displayItemsSearchTab) if (ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }

    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> tab = new ArrayList<>(), search = new ArrayList<>();
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) add(tab, stack);
            if (visibility != TabVisibility.PARENT_TAB_ONLY) add(search, stack);
        });
        displayItems = List.copyOf(tab);
        displayItemsSearchTab = List.copyOf(search);
    }

    private static void add(List<ItemStack> list, ItemStack stack) {
        for (ItemStack s : list) if (ItemStack.isSameItemSameComponents(s, stack)) throw new IllegalStateException("Duplicate tab entry " + stack);
        list.add(stack);
    }

    public enum Row { TOP, BOTTOM }

    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void accept(ItemLike item) { accept(new ItemStack(item)); }

        default void acceptAll(Collection<ItemStack> stacks) { stacks.forEach(this::accept); }
    }

    public static class Builder {
        private final Row row;
        private final int column;
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> { };
        private Type type = Type.CATEGORY;
        private boolean alignedRight;

        public Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder title(Component title) {
            displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            displayItemsGenerator = generator;
            return this;
        }

        public Builder type(Type value) {
            type = value;
            return this;
        }

        public Builder alignedRight() {
            alignedRight = true;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
