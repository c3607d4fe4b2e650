package io.github.garnonor.kei.v1_21_5.client.logic;

import io.github.garnonor.kei.v1_21_5.Ids;
import io.github.garnonor.kei.v1_21_5.client.Mc;
import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.data.Category;
import io.github.garnonor.kei.v1_21_5.data.Display;
import io.github.garnonor.kei.v1_21_5.data.ItemKey;
import io.github.garnonor.kei.v1_21_5.data.Plants;
import io.github.garnonor.kei.v1_21_5.data.Slot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Samples loot tables on the integrated server and keeps the results per table, plus a reverse
 * index from dropped item to the tables that yield it.
 */
public final class Loot {

    private Loot() {}

    /** A rolled table: the stack it is shown under and its tallied drops. */
    public record Result(ItemStack source, ResourceLocation table, List<Drop> drops) {
    }

    /**
     * chance is the fraction of rolls in which the item appeared; min and max are its per-roll
     * totals, counted only over those rolls.
     */
    public record Drop(ItemStack stack, float chance, int min, int max) {
    }

    /**
     * Written on the server thread and read from the client, hence a concurrent map.
     */
    private static final Map<ResourceLocation, Result> BY_TABLE = new ConcurrentHashMap<>();
    /** Tables already requested on demand. */
    private static final Set<ResourceLocation> REQUESTED = ConcurrentHashMap.newKeySet();
    /** Reverse index: dropped item -> tables that yield it. */
    private static volatile Map<ItemKey, List<Result>> droppedBy = Map.of();
    private static volatile boolean indexing;
    /**
     * Bumped on reset, on each publish and on each on-demand roll, so views built from these maps
     * can tell when they are stale.
     */
    private static volatile int generation;
    /** The server the index was started for. */
    private static Object indexedServer;

    public static int generation() {
        return generation;
    }

    /** Forget all rolled tables. */
    public static void reset() {
        BY_TABLE.clear();
        REQUESTED.clear();
        droppedBy = Map.of();
        indexing = false;
        indexedServer = null;
        queueServer = null;
        // Bumped so anything built from the cleared maps gets rebuilt.
        generation++;
    }

    /**
     * Start indexing drops once for the current integrated server. Tables are
     * listed on the server thread and then rolled a budget at a time per tick.
     */
    public static void ensureIndexed() {
        MinecraftServer server = Mc.server();
        // Indexing runs once per server instance; only reset clears indexedServer, so a finished
        // index is not restarted for the same server.
        if (server == null || indexing || indexedServer == server) return;
        indexedServer = server;
        indexing = true;
        // The tick listener is registered only once; it ignores every server except queueServer.
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) ->
                    onServerTick(e.getServer()));
        }
        // Listing runs as a server task and ticks run on the same thread, so the queue is filled
        // before any tick can drain it.
        server.execute(() -> {
            QUEUE.clear();
            long t0 = System.nanoTime();
            try {
                QUEUE.addAll(collectSources(server));
                Session.LOG.info("KEI: {} loot tables to roll (listed in {} ms)",
                        QUEUE.size(), (System.nanoTime() - t0) / 1_000_000);
            } catch (Throwable t) {
                Session.LOG.warn("KEI: could not list loot tables", t);
            }
            sincePublish = 0;
            // Set last; until now onServerTick ignores this server.
            queueServer = server;
        });
    }

    private static final int SAMPLES = 64;

    /** Pending rolls, drained a little each tick and re-sorted on demand. */
    private static final Deque<Source> QUEUE = new ArrayDeque<>();
    /** The server the queue belongs to; ticks of any other server are ignored. */
    private static volatile MinecraftServer queueServer;
    /** Tables rolled since the last republish. */
    private static int sincePublish;

    /** A table to roll together with a representative stack for the header card. */
    private record Source(ResourceLocation table, ItemStack icon, Object owner) {
    }

    /** Roll this table on the server thread, at most once per table. */
    private static void requestTable(ResourceLocation table, ItemStack icon, Object owner) {
        MinecraftServer server = Mc.server();
        // add returns false for a table seen before, so a table is requested at most once until
        // reset, even if its roll failed or yielded nothing.
        if (server == null || !REQUESTED.add(table)) return;
        server.execute(() -> {
            try {
                Result result = roll(server, new Source(table, icon, owner), SAMPLES);
                if (result != null) {
                    BY_TABLE.put(table, result);
                    generation++;
                }
            } catch (Throwable ignored) {
            }
        });
    }

    private static boolean listening;
    /** Per-tick rolling budget; the rest trickles out over the next ticks. */
    private static final long BUDGET_NANOS = 2_500_000L;

    private static void onServerTick(MinecraftServer server) {
        if (server != queueServer) return;
        long start = System.nanoTime();
        // The budget is checked before each roll, so one slow roll can overrun it, and at least
        // one roll runs per tick while work remains.
        while (!QUEUE.isEmpty() && System.nanoTime() - start < BUDGET_NANOS) {
            Source source = QUEUE.poll();
            long t0 = System.nanoTime();
            try {
                Result result = roll(server, source, SAMPLES);
                // A failing or empty table is simply left out of BY_TABLE.
                if (result != null) BY_TABLE.put(source.table, result);
            } catch (Throwable ignored) {
            }
            long took = (System.nanoTime() - t0) / 1_000_000;
            if (took > 50) {
                Session.LOG.info("KEI: rolling loot table {} took {} ms", source.table, took);
            }
            // Failed rolls count too, so republishing still happens every 200 tables.
            sincePublish++;
        }
        // indexedServer stays set, so the same server is not indexed again after the queue drains.
        if (QUEUE.isEmpty()) {
            publish();
            indexing = false;
            queueServer = null;
        } else if (sincePublish >= 200) {
            // Republish periodically so "Dropped by" fills in as the queue
            // drains instead of only at the very end.
            publish();
        }
    }

    /** Build the item → tables reverse index from everything rolled so far. */
    private static void publish() {
        sincePublish = 0;
        // Each result is added once per drop, under that drop's base key.
        Map<ItemKey, List<Result>> reverse = new HashMap<>();
        for (Result result : BY_TABLE.values()) {
            for (Drop drop : result.drops) {
                reverse.computeIfAbsent(ItemKey.of(drop.stack).base(),
                        key -> new ArrayList<>()).add(result);
            }
        }
        droppedBy = reverse;
        generation++;
    }

    /** Move the table rolled from this item to the front of the queue. */
    private static void prioritize(ItemStack stack) {
        // Null when nothing is queued; the lookup then does nothing.
        MinecraftServer server = queueServer;
        if (server == null) return;
        // QUEUE is not thread-safe, so it is only touched on the server thread.
        server.execute(() -> {
            Source found = null;
            for (Source source : QUEUE) {
                // Matched by item only; the first queued table with that icon item wins.
                if (source.icon.getItem() == stack.getItem()) {
                    found = source;
                    break;
                }
            }
            if (found != null) {
                QUEUE.remove(found);
                QUEUE.addFirst(found);
            }
        });
    }

    private static List<Source> collectSources(MinecraftServer server) {
        List<Source> out = new ArrayList<>();
        // Keeps registry order; putIfAbsent lets the first block, then the first mob, claim a
        // shared table and its icon.
        Map<ResourceLocation, Source> byTable = new LinkedHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            var key = lootTable(block);
            Item item = block.asItem();
            // Blocks with no item, and below, mobs with no spawn egg, are skipped because they
            // have no stack to show.
            if (key != null && item != Items.AIR) {
                byTable.putIfAbsent(Ids.location(key),
                        new Source(Ids.location(key), new ItemStack(item), block));
            }
        }
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            var key = lootTable(type);
            SpawnEggItem egg = SpawnEggItem.byId(type);
            if (key != null && egg != null) {
                byTable.putIfAbsent(Ids.location(key),
                        new Source(Ids.location(key), new ItemStack(egg), type));
            }
        }
        // Chest loot tables not already claimed by a block or mob.
        for (var id : tableIds(server)) {
            // Only ids whose path starts with "chests/" are taken here, all shown under the chest
            // icon.
            if (id.getPath().startsWith("chests/") && !byTable.containsKey(id)) {
                byTable.put(id, new Source(id, new ItemStack(Items.CHEST), null));
            }
        }
        out.addAll(byTable.values());
        return out;
    }

    // ---- table access / rolling ------------------------------------------------

    private static java.util.Collection<ResourceLocation> tableIds(MinecraftServer server) {
        return server.reloadableRegistries().getKeys(Registries.LOOT_TABLE);
    }

    /** The loot table a block drops, or null if it has none. */
    private static net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>
    lootTable(net.minecraft.world.level.block.Block block) {
        return block.getLootTable().orElse(null);
    }

    private static net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>
    lootTable(EntityType<?> type) {
        return type.getDefaultLootTable().orElse(null);
    }

    /** Roll the table repeatedly and tally each item's chance and count range. */
    private static Result roll(MinecraftServer server, Source source, int samples) {
        ServerLevel level = server.overworld();
        var reg = server.reloadableRegistries();
        LootTable table = reg.getLootTable(
                net.minecraft.resources.ResourceKey.create(Registries.LOOT_TABLE, source.table));
        // A missing or empty table yields null and is never stored.
        if (table == null || table == LootTable.EMPTY) return null;
        LootParams params = params(level, source);
        if (params == null) return null;

        // count is the number of rolls in which the item appeared.
        Map<ItemKey, int[]> stats = new LinkedHashMap<>(); // key -> {count, min, max}
        Map<ItemKey, ItemStack> stacks = new HashMap<>();
        long start = System.nanoTime();
        int limit = samples;
        int done = 0;
        for (int i = 0; i < limit; i++) {
            // A slow first roll caps this table at a few samples.
            if (i == 1 && System.nanoTime() - start > 20_000_000L) {
                limit = Math.min(limit, 4);
            }
            // done is the divisor for chance, since limit may shrink mid-loop.
            done++;
            Map<ItemKey, Integer> once = new HashMap<>();
            table.getRandomItems(params, stack -> {
                if (stack.isEmpty()) return;
                ItemKey key = ItemKey.of(stack).base();
                // Stacks of one key within a roll are summed, e.g. 3 and 2 in one roll count as 5.
                once.merge(key, stack.getCount(), Integer::sum);
                stacks.putIfAbsent(key, stack.copyWithCount(1));
            });
            for (Map.Entry<ItemKey, Integer> e : once.entrySet()) {
                // min starts at MAX_VALUE so the first observed total replaces it.
                int[] s = stats.computeIfAbsent(e.getKey(), k -> new int[]{0, Integer.MAX_VALUE, 0});
                s[0]++;
                s[1] = Math.min(s[1], e.getValue());
                s[2] = Math.max(s[2], e.getValue());
            }
        }
        if (stats.isEmpty()) return null;

        List<Drop> drops = new ArrayList<>();
        for (Map.Entry<ItemKey, int[]> e : stats.entrySet()) {
            int[] s = e.getValue();
            // For example, appearing in 16 of 64 rolls gives a chance of 0.25.
            drops.add(new Drop(stacks.get(e.getKey()), (float) s[0] / done, s[1], s[2]));
        }
        // Highest chance first; the sort is stable, so ties keep first-appearance order.
        drops.sort((a, b) -> Float.compare(b.chance, a.chance));
        return new Result(source.icon, source.table, drops);
    }

    /** Loot context for rolling the table of a block, a mob or a chest. */
    private static LootParams params(ServerLevel level, Source source) {
        LootParams.Builder builder = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO);
        if (source.owner instanceof net.minecraft.world.level.block.Block block) {
            // Crops drop only when ripe; set the age property to its maximum.
            BlockState state = ripe(block.defaultBlockState());
            builder.withParameter(LootContextParams.BLOCK_STATE, state)
                    .withParameter(LootContextParams.TOOL, tool(state));
            return builder.create(LootContextParamSets.BLOCK);
        }
        if (source.owner instanceof EntityType<?> type) {
            Entity entity = type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) return null;
            builder.withParameter(LootContextParams.THIS_ENTITY, entity)
                    .withParameter(LootContextParams.DAMAGE_SOURCE,
                            level.damageSources().generic());
            // Player-kill drops need a killer; use the first online player if any.
            List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
            if (!players.isEmpty()) {
                builder.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, players.get(0))
                        .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, players.get(0));
            }
            return builder.create(LootContextParamSets.ENTITY);
        }
        return builder.create(LootContextParamSets.CHEST);
    }

    /** Set any {@code age} property to its maximum so crops pass their drop gate. */
    private static BlockState ripe(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            // Only the first integer property named "age" is raised.
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (Integer value : age.getPossibleValues()) max = Math.max(max, value);
                return state.setValue(age, max);
            }
        }
        return state;
    }

    /**
     * The first of a fixed set of tools that is correct for the block; a
     * netherite pickaxe if none is. Empty when the block needs no tool.
     */
    private static ItemStack tool(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        // Order matters: the first correct tool is used, so shears are tried before the sword.
        for (Item candidate : new Item[]{
                Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL,
                Items.NETHERITE_HOE, Items.SHEARS, Items.NETHERITE_SWORD}) {
            ItemStack probe = new ItemStack(candidate);
            if (probe.isCorrectToolForDrops(state)) return probe;
        }
        return new ItemStack(Items.NETHERITE_PICKAXE);
    }

    /**
     * Add up to two harvest outputs to a growth card, if the plant's loot
     * table has been rolled.
     */
    public static Display withHarvest(Display growth) {
        if (!(growth.extra instanceof Plants.Info info)) {
            return growth;
        }
        var key = lootTable(info.block());
        Result result = key == null ? null : BY_TABLE.get(Ids.location(key));
        if (result == null && key != null) {
            // Not rolled yet; request it so a later call can show the harvest.
            requestTable(Ids.location(key), new ItemStack(info.block()), info.block());
        }
        if (result == null || result.drops.isEmpty()) return growth;

        // A copy is built so the given growth card is left unchanged.
        Display d = new Display(growth.category, growth.layout, growth.id, growth.width, growth.height);
        d.slots.addAll(growth.slots);
        d.extra = growth.extra;
        int n = Math.min(2, result.drops.size());
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i);
            // Show the largest rolled count.
            Slot slot = d.output(growth.width - 18 * (n - i), 11, false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            // A range label appears only when the rolled counts varied.
            slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
        }
        return d;
    }

    public static List<Display> drops(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : BY_TABLE.values()) {
            if (sameSource(result.source, stack)) out.add(card(category, result, null));
        }
        // Not rolled yet: move the item's table to the front of the queue.
        if (out.isEmpty() && indexing) prioritize(stack);
        return out;
    }

    /**
     * Tables that yield {@code stack}, matched by its base key, most likely
     * first; at most 64.
     */
    public static List<Display> droppedBy(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : droppedBy.getOrDefault(ItemKey.of(stack).base(), List.of())) {
            // Skip a block's own table when it drops nothing but itself.
            if (stack.getItem() instanceof BlockItem && sameSource(result.source, stack)
                    && result.drops.size() <= 1) continue;
            out.add(card(category, result, stack));
        }
        // Ordered by the focused item's chance on each card; a card not showing it sorts as 0.
        out.sort((a, b) -> Float.compare(focusChance(b, stack), focusChance(a, stack)));
        // Returns a view of the first 64, not a copy.
        return out.size() > 64 ? out.subList(0, 64) : out;
    }

    /**
     * The first non-empty output slot holding the same item decides; items match by identity only.
     */
    private static float focusChance(Display d, ItemStack stack) {
        for (Slot slot : d.slots) {
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()
                    && slot.stacks.get(0).getItem() == stack.getItem()) {
            return slot.chance;
            }
        }
        return 0;
    }

    private static boolean sameSource(ItemStack source, ItemStack stack) {
        return source.getItem() == stack.getItem()
                // Chest tables all share the chest icon, so never match them.
                && source.getItem() != Items.CHEST;
    }

    private static Display card(Category category, Result result, ItemStack focus) {
        int perRow = 2;
        // At most 12 drops, 2 per row; e.g. 5 drops give 3 rows and height 58, while 1 drop gives
        // the minimum height of 26.
        int n = Math.min(result.drops.size(), 12);
        int rows = Math.max(1, (n + perRow - 1) / perRow);
        int height = Math.max(26, rows * 20 - 2);
        Display d = new Display(category, Category.Kind.DROPS, result.table, 156, height);
        d.add(new Slot(Slot.Role.CATALYST, 0, (height - 18) / 2, false, List.of(result.source)));
        // Centers the grid vertically; with height 26 and one row, top is 4.
        int top = (height - (rows * 20 - 2)) / 2;
        int last = n - 1;
        // If the focused item falls beyond the first n drops, it takes the last shown slot so it
        // stays visible and focusChance can find it.
        if (focus != null)
            for (int i = n; i < result.drops.size(); i++)
                if (result.drops.get(i).stack.getItem() == focus.getItem()) {
                    last = i;
                    break;
                }
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i == n - 1 ? last : i);
            // Two columns at x 48 and 104, rows 20 px apart.
            Slot slot = d.output(48 + (i % perRow) * 56, top + (i / perRow) * 20, false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            slot.chance = drop.chance;
            slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
        }
        return d;
    }
}
