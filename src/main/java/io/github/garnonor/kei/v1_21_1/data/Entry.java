package io.github.garnonor.kei.v1_21_1.data;

import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v1_21_1.Ids;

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

/** One indexed item: the stack plus cached search haystack, tags and a stable canonical key. */
public final class Entry implements SearchQuery.Target {
    public final ItemStack stack;
    public final ItemKey key;
    public final int order;
    public final String modId;

    private final String name;      // lowercased hover name
    private final String id;        // registry id
    private final String path;      // item path, no namespace
    private final String modName;   // lowercased display name of the owning mod
    private final String tabs;      // lowercased creative tab titles the item sits in
    private List<String> tags;      // tag ids, resolved lazily on the item's own holder
    private String tooltip;         // lowercased tooltip text, filled on demand

    public Entry(ItemStack stack, int order, String tabs) {
        this.stack = stack;
        this.key = ItemKey.of(stack);
        this.order = order;
        ResourceLocation rl = Ids.item(stack.getItem());
        this.id = rl.toString();
        this.path = rl.getPath();
        this.modId = rl.getNamespace();
        this.modName = modName(modId).toLowerCase(Locale.ROOT);
        this.name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        this.tabs = tabs.toLowerCase(Locale.ROOT);
    }

    /** Display name of a mod by namespace ({@code minecraft} -> {@code Minecraft}), memoized. */
    public static String modName(String modId) {
        synchronized (MOD_NAMES) {
            return MOD_NAMES.computeIfAbsent(modId, id -> {
                if (id.equals("minecraft")) return "Minecraft";
                try {
                    return ModList.get().getModContainerById(id).map(m -> m.getModInfo().getDisplayName()).orElse(id);
                } catch (RuntimeException e) {
                    return id; // mod list unavailable -> fall back to the raw namespace
                }
            });
        }
    }

    private static final Map<String, String> MOD_NAMES = new HashMap<>();

    @Override public String name() { return name; }
    @Override public String id() { return id; }
    @Override public String path() { return path; }
    @Override public String modId() { return modId; }
    @Override public String modName() { return modName; }

    @Override
    public Iterable<String> tags() {
        if (tags == null) {
            List<String> out = new ArrayList<>();
            stack.getItem().builtInRegistryHolder().tags().forEach(t -> out.add(t.location().toString()));
            tags = out;
        }
        return tags;
    }

    public List<String> tagList() {
        tags();
        return tags;
    }

    @Override public String tabs() { return tabs; }

    @Override
    public String tooltip() {
        String t = tooltip;
        return t == null ? "" : t;
    }

    public boolean hasTooltip() { return tooltip != null; }

    /** Build the tooltip haystack once, for the given level and player. */
    public void computeTooltip(Level level, Player player) {
        if (tooltip != null) return;
        StringBuilder sb = new StringBuilder();
        try {
            List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(level), player, TooltipFlag.Default.NORMAL);
            for (int i = 1; i < lines.size(); i++) { // line 0 is the name, already searched
                sb.append(lines.get(i).getString().toLowerCase(Locale.ROOT)).append('\n');
            }
        } catch (RuntimeException ignored) {
            // A failing tooltip still leaves whatever text was collected searchable.
        }
        tooltip = sb.toString();
    }
}
