// Stand-in for Minecraft's net.minecraft.tags.ItemTags, written from KEI's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> BUNDLES = TagKey.create(Registries.ITEM, StandInIds.mc("bundles"));

    private ItemTags() {
    }
}
