// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem, written from KEI's calls (26.1: byId gives the egg's holder).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new LinkedHashMap<>();
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<?> defaultType, Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        BY_ID.put(defaultType, this);
    }

    public static Optional<Holder<Item>> byId(EntityType<?> type) {
        return Optional.ofNullable(BY_ID.get(type)).map(BuiltInRegistries.ITEM::wrapAsHolder);
    }

    public static Iterable<SpawnEggItem> eggs() { return BY_ID.values(); }

    /**
     * The game reads an entity type stored on the stack first; this stub ignores the stack and
     * registries and returns the egg's own type.
     */
    public EntityType<?> getType(HolderLookup.Provider registries, ItemStack stack) { return defaultType; }
}
