/*
 * Wraps one item stack as a search target. Its id, path, namespace, mod display name, hover name
 * and tabs are worked out once and lower-cased for matching. Tags are read on the first tags()
 * call. Tooltip text exists only after computeTooltip runs with a level and player, so until then
 * tooltip searches see an empty string. Mod display names are shared by all entries through a
 * static cache.
 */
package io.github.garnonor.kei.v1_21_11.data;

import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_11.Ids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public final class Entry implements SearchQuery.Target {

    public final ItemStack stack;
    public final ItemKey key;
    public final int order;
    public final String modId;
    private final String name;
    private final String id;
    private final String path;
    private final String modName;
    private final String tabs;
    private List<String> tags;
    private String tooltip;

    /**
     * Shared by all entries and guarded by synchronizing on the map itself in modName.
     */
    private static final Map<String, String> MOD_NAMES = new HashMap<>();

    public Entry(ItemStack stack, int order, String tabs) {
        this.stack = stack;
        this.key = ItemKey.of(stack);
        this.order = order;
        Identifier rl = Ids.item(stack.getItem());
        this.id = rl.toString();
        this.path = rl.getPath();
        this.modId = rl.getNamespace();
        // The cached name keeps its case; only this search copy is lower-cased.
        this.modName = modName(modId).toLowerCase(Locale.ROOT);
        this.name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        this.tabs = tabs.toLowerCase(Locale.ROOT);
    }

    /**
     * Resolves a display name once per mod id, with "minecraft" fixed. If a mod is absent, or
     * querying the mod list throws a runtime error, the id itself is used, and that fallback is
     * cached too.
     */
    public static String modName(String modId) {
        synchronized (MOD_NAMES) {
            return MOD_NAMES.computeIfAbsent(modId, id -> {
                if (id.equals("minecraft")) return "Minecraft";
                try {
                    return ModList.get().getModContainerById(id)
                            .map(c -> c.getModInfo().getDisplayName())
                            .orElse(id);
                } catch (RuntimeException e) {
                    return id;
                }
            });
        }
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public String modId() {
        return modId;
    }

    @Override
    public String modName() {
        return modName;
    }

    @Override
    public Iterable<String> tags() {
        if (tags == null) {
            List<String> list = new ArrayList<>();
            // Tags are the item's built-in registry holder tags, stored as full ids such as
            // "minecraft:planks".
            stack.getItem().builtInRegistryHolder().tags()
                    .forEach(tag -> list.add(tag.location().toString()));
            tags = list;
        }
        return tags;
    }

    /**
     * Calls tags() to fill the cache, then returns the list.
     */
    public List<String> tagList() {
        tags();
        return tags;
    }

    @Override
    public String tabs() {
        return tabs;
    }

    @Override
    public String tooltip() {
        // Returns "" until computeTooltip has run; hasTooltip tells an uncomputed tooltip from an
        // empty one.
        String t = tooltip;
        return t == null ? "" : t;
    }

    public boolean hasTooltip() {
        return tooltip != null;
    }

    public void computeTooltip(Level level, Player player) {
        // Runs at most once per entry.
        if (tooltip != null) return;
        StringBuilder text = new StringBuilder();
        try {
            List<Component> lines = stack.getTooltipLines(
                    Item.TooltipContext.of(level), player, TooltipFlag.Default.NORMAL);
            // The first line is the item name, which is searched separately
            for (int i = 1; i < lines.size(); i++) {
                text.append(lines.get(i).getString().toLowerCase(Locale.ROOT)).append('\n');
            }
        } catch (RuntimeException ignored) {
        }
        // Lines read before a failure are kept, so a partial or empty tooltip is stored and never
        // retried.
        tooltip = text.toString();
    }
}
