// Stand-in for Minecraft's net.minecraft.world.item.crafting.display.SlotDisplay, written from KEI's calls.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.FuelValues;

/** What a recipe shows in one slot; resolved into stacks against a level's context. */
public interface SlotDisplay {
    /**
     * In this stub each kind implements this directly, whereas in the game it is a default method
     * that collects resolve's stream through a stack factory.
     */
    List<ItemStack> resolveForStacks(ContextMap context);

    final class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of();
        }
    }

    final class AnyFuel implements SlotDisplay {
        public static final AnyFuel INSTANCE = new AnyFuel();

        private AnyFuel() {
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            FuelValues fuels = context.getOptional(SlotDisplayContext.FUEL_VALUES);
            return fuels == null ? List.of() : fuels.fuelItems().stream().map(ItemStack::new).toList();
        }
    }

    record ItemSlotDisplay(Holder<Item> item) implements SlotDisplay {
        public ItemSlotDisplay(Item item) {
            this(item.builtInRegistryHolder());
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(new ItemStack(item.value()));
        }
    }

    record ItemStackSlotDisplay(ItemStack stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(stack.copy());
        }
    }

    record TagSlotDisplay(TagKey<Item> tag) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            HolderLookup.Provider registries = context.getOptional(SlotDisplayContext.REGISTRIES);
            if (registries == null) return List.of();
            return registries.lookupOrThrow(Registries.ITEM).get(tag)
                    .map(set -> set.stream().map(h -> new ItemStack(h.value())).toList()).orElse(List.of());
        }
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return contents.stream().flatMap(d -> d.resolveForStacks(context).stream()).toList();
        }
    }
}
