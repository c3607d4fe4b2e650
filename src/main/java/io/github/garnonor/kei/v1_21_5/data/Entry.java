package io.github.garnonor.kei.v1_21_5.data;

import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_5.Ids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/** One item in the main grid: a representative stack pre-indexed for search. */
public final class Entry implements SearchQuery.Target {
    private static final Map<String, String> MOD_NAMES = new HashMap<>();

    /** The mod's display name, modId when unknown. Cheap after the first call. */
    public static String modName(String modId) {
        // The lock guards the shared HashMap during computeIfAbsent. Every result is cached,
        // including the modId fallback, so a failed lookup is never retried.
        synchronized (MOD_NAMES) {
            return MOD_NAMES.computeIfAbsent(modId, id -> {
                // Fixed name, without consulting the mod list.
                if (id.equals("minecraft")) {
                    return "Minecraft";
                }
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


    public final ItemStack stack;
    public final ItemKey key;
    /** Tiebreaker that keeps the default order stable. */
    public final int order;
    public final String modId;
    /** Search fields, lowercased and precomputed at load so typing only does string ops. */
    private final String name;
    private final String id;
    private final String path;
    private final String modName;
    private final String tabs;
    private List<String> tags;
    /** Tooltip text is computed on demand. */
    private String tooltip;

    public Entry(ItemStack stack, int order, String creativeTabs) {
        this.stack = stack;
        this.key = ItemKey.of(stack);
        this.order = order;
        ResourceLocation rl = Ids.item(stack.getItem());
        this.id = rl.toString();
        this.path = rl.getPath();
        this.modId = rl.getNamespace();
        // Locale.ROOT keeps lowercasing, and so search matching, independent of the default
        // locale.
        this.modName = modName(modId).toLowerCase(Locale.ROOT);
        this.name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        this.tabs = creativeTabs.toLowerCase(Locale.ROOT);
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
        // Read from the item's registry holder on the first call and cached. Later tag changes are
        // not seen by this entry.
        if (tags == null) {
            List<String> list = new ArrayList<>();
            stack.getItem().builtInRegistryHolder().tags().forEach(tag -> list.add(tag.location().toString()));
            this.tags = list;
        }
        return tags;
    }

    /** Cached tag ids for card badges (no matching cost). */
    public List<String> tagList() {
        // Called for its side effect of filling the tags field.
        tags();
        return tags;
    }

    @Override
    public String tabs() {
        return tabs;
    }

    @Override
    public String tooltip() {
        String t = tooltip;
        return t == null ? "" : t;
    }

    public boolean hasTooltip() {
        return tooltip != null;
    }

    /** Builds the lowercased tooltip text once; later calls do nothing. */
    public void computeTooltip(Level level, Player player) {
        // Null means never computed. After any call, even a failed one, the text is at least "",
        // so hasTooltip() is true and nothing is retried.
        if (tooltip != null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        try {
            List<Component> lines = stack.getTooltipLines(
                    Item.TooltipContext.of(level), player, TooltipFlag.Default.NORMAL);
            // Lines after the name are joined with newlines, so a query can match any one of them.
            for (int i = 1; i < lines.size(); i++) { // line 0 is already the name
                text.append(lines.get(i).getString().toLowerCase(Locale.ROOT)).append('\n');
            }
        } catch (RuntimeException ignored) {
            // Broken items fail tooltip building; they just match by name.
        }
        // Set even when building threw, so broken items stay at whatever text was collected before
        // the failure.
        this.tooltip = text.toString();
    }

}
