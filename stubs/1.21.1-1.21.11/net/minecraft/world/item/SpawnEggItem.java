// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem, written from KEI's calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new LinkedHashMap<>();
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<?> defaultType, Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        BY_ID.put(defaultType, this);
    }

    public static SpawnEggItem byId(EntityType<?> type) { return BY_ID.get(type); }

    public static Iterable<SpawnEggItem> eggs() { return BY_ID.values(); }

    /**
     * Ignores both arguments, unlike vanilla, which first uses an entity type stored on the stack.
     */
    public EntityType<?> getType(HolderLookup.Provider registries, ItemStack stack) { return defaultType; }
}
