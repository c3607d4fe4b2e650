// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs, written from KEI's calls. The tabs themselves come
// from /game.json "tabs" (registered by Bootstrap in this order); the search tab's generator (Bootstrap) lists every category tab's search items.
package net.minecraft.world.item;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = key("colored_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = key("natural_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> HOTBAR = key("hotbar");
    public static final ResourceKey<CreativeModeTab> SEARCH = key("search");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = key("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = key("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = key("op_blocks");
    public static final ResourceKey<CreativeModeTab> INVENTORY = key("inventory");
    private static CreativeModeTab.ItemDisplayParameters cachedParameters;

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, StandInIds.mc(name));
    }

    public static List<CreativeModeTab> allTabs() { return BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList(); }

    public static List<CreativeModeTab> tabs() { return allTabs().stream().filter(CreativeModeTab::shouldDisplay).toList(); }

    public static CreativeModeTab searchTab() { return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SEARCH); }

    public static CreativeModeTab getDefaultTab() { return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(BUILDING_BLOCKS); }

    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
        if (cachedParameters != null && cachedParameters.enabledFeatures().equals(enabledFeatures)
                && cachedParameters.hasPermissions() == hasPermissions && Objects.equals(cachedParameters.holders(), holders)) return false;
        cachedParameters = new CreativeModeTab.ItemDisplayParameters(enabledFeatures, hasPermissions, holders);
        for (CreativeModeTab tab : allTabs()) if (tab.getType() == CreativeModeTab.Type.CATEGORY) tab.buildContents(cachedParameters);
        for (CreativeModeTab tab : allTabs()) if (tab.getType() != CreativeModeTab.Type.CATEGORY) tab.buildContents(cachedParameters);
        return true;
    }
}
