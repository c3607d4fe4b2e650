package io.github.garnonor.kei.v26_3.client.logic;

import io.github.garnonor.kei.v26_3.Ids;
import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.Session;
import io.github.garnonor.kei.v26_3.data.Category;
import io.github.garnonor.kei.v26_3.data.Display;
import io.github.garnonor.kei.v26_3.data.ItemKey;
import io.github.garnonor.kei.v26_3.data.Plants;
import io.github.garnonor.kei.v26_3.data.Slot;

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

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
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

/** Drop lookup by <em>rolling the real loot tables</em> instead of reading them.
 *
 *  <p>Every block and entity table (plus the {@code chests/} tables) is rolled a number of times on
 *  the server thread, sliced across ticks, and the results are tallied into per-item chances and
 *  count ranges.</p>
 *
 *  <p>Three views of the same results: {@linkplain #withHarvest fully grown harvest} appended to a
 *  growth card, {@linkplain #drops drops by source} (a mob, a block) and {@linkplain #droppedBy what
 *  drops this}.</p> */
public final class Loot {

    /**
     * Chance is the share of rolls in which the item dropped at all, from 0 to 1. Min and max are
     * the totals of one roll, taken only over the rolls where it dropped.
     */
    public record Drop(ItemStack stack, float chance, int min, int max) {}

    /** What one table produced: the source it is opened from, then its drops. */
    public record Result(ItemStack source, Identifier table, List<Drop> drops) {}

    /**
     * Rolls per table. At 64 the smallest chance that can show is 1/64, about 1.6%. Slow tables
     * are cut to 4 rolls in roll().
     */
    private static final int SAMPLES = 64;

    /**
     * Written on the server thread and read from the client thread, hence the concurrent map.
     */
    private static final Map<Identifier, Result> BY_TABLE = new ConcurrentHashMap<>();
    /** Tables asked about outside the index - asked once, rolled once. */
    private static final Set<Identifier> REQUESTED = ConcurrentHashMap.newKeySet();
    /** item key -> results that drop it, rebuilt as the index progresses. */
    private static volatile Map<ItemKey, List<Result>> droppedBy = Map.of();

    /** True while the background indexer is mid-sweep. */
    private static volatile boolean indexing;
    /**
     * Bumped whenever the results change, so anything built from these views can tell it is stale.
     */
    private static volatile int generation;

    private Loot() {}

    public static int generation() { return generation; }

    /** On world exit: forget everything and let the next server rebuild it. */
    public static void reset() {
        BY_TABLE.clear();
        REQUESTED.clear();
        droppedBy = Map.of();
        indexing = false;
        indexedServer = null;
        queueServer = null;
        generation++;
    }

    /** The server the current index was started for. */
    private static Object indexedServer;

    /**
     * Starts at most one sweep per server object and returns while one is running. The tick
     * listener is registered only once and stays for the life of the process.
     */
    public static void ensureIndexed() {
        var server = Mc.server();
        if (server == null || indexing || indexedServer == server) return;
        indexedServer = server;
        indexing = true;

        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> onServerTick(event.getServer()));
        }

        // Queue on the server thread because the registry access below is read there. Rolling
        // stays on that same thread but is sliced across ticks, so large packs do not freeze it.
        server.execute(() -> {
            // QUEUE is an ArrayDeque, so it is only touched on the server thread, here and in
            // onServerTick.
            QUEUE.clear();
            long t0 = System.nanoTime();
            try {
                QUEUE.addAll(collectSources(server));
                // If listing fails, the queue stays empty. The next tick then publishes nothing
                // and ends the sweep.
                Session.LOG.info("KEI: {} loot tables to roll (listed in {} ms)", QUEUE.size(), (System.nanoTime() - t0) / 1_000_000L);
            } catch (Throwable t) {
                Session.LOG.warn("KEI: could not list loot tables", t);
            }
            sincePublish = 0;
            // Ticks are ignored until this is set, so draining cannot start before the queue is
            // filled.
            queueServer = server;
        });
    }

    private record Source(Identifier table, ItemStack icon, Object owner) {}

    /** Roll a single table on the server thread, at most once per table; for tables the index has
     *  not rolled. */
    private static void requestTable(Identifier table, ItemStack icon, Object owner) {
        var server = Mc.server();
        // The add fails for a table already asked about, so each table is rolled at most once
        // until reset. That includes tables whose roll failed or came back empty.
        if (server == null || !REQUESTED.add(table)) return;
        server.execute(() -> {
            try {
                var r = roll(server, new Source(table, icon, owner), SAMPLES);
                // There is no publish here: the table reaches droppedBy only through a later
                // publish. Bumping generation lets the harvest card pick up the result.
                if (r != null) { BY_TABLE.put(table, r); generation++; }
            } catch (Throwable ignored) {}
        });
    }

    /** Sources still to roll, drained a slice per server tick; the inverted index is published in
     *  chunks and once more after every source has been rolled. */
    private static final Deque<Source> QUEUE = new ArrayDeque<>();
    private static volatile MinecraftServer queueServer;
    private static int sincePublish;
    private static boolean listening;

    /**
     * The budget is checked only between tables, so one slow table can overrun it. The 20 ms
     * cut-down in roll() bounds that.
     */
    private static final long BUDGET_NANOS = 2_500_000; // ~2.5ms/tick leaves most of a 50ms tick free

    private static void onServerTick(MinecraftServer server) {
        // Ignores other servers, and any tick when no sweep is queued.
        if (server != queueServer) return;
        long deadline = System.nanoTime() + BUDGET_NANOS;
        while (!QUEUE.isEmpty() && System.nanoTime() < deadline) {
            var src = QUEUE.poll();
            long t0 = System.nanoTime();
            try {
                var r = roll(server, src, SAMPLES);
                // Tables that fail or drop nothing get no entry. They are counted towards the next
                // publish anyway.
                if (r != null) BY_TABLE.put(src.table, r);
            } catch (Throwable ignored) {}
            // Time per table: if a long roll ever shows through, say which table did it.
            long took = (System.nanoTime() - t0) / 1_000_000L;
            if (took > 50) Session.LOG.info("KEI: rolling loot table {} took {} ms", src.table, took);
            sincePublish++;
        }
        // Publishing every 200 tables lets droppedBy fill in while the sweep runs. The final
        // publish covers whatever is left.
        if (QUEUE.isEmpty()) { publish(); indexing = false; queueServer = null; }
        else if (sincePublish >= 200) publish();
    }

    /** Invert {@link #BY_TABLE} (table -> drops) into {@link #droppedBy} (item -> tables that drop
     *  it). The result is exactly as complete as the BY_TABLE it came from. */
    private static void publish() {
        sincePublish = 0;
        // A fresh map is built and then swapped in whole, so readers never see it half filled.
        // Each result appears once per item, because roll() keys drops by base key.
        var reverse = new HashMap<ItemKey, List<Result>>();
        for (var r : BY_TABLE.values()) {
            for (var d : r.drops())
                reverse.computeIfAbsent(ItemKey.of(d.stack()).base(), k -> new ArrayList<>()).add(r);
        }
        droppedBy = reverse;
        generation++;
    }

    /** Move the first queued table whose icon is this item to the front of the queue; this is
     *  local and sends no network request. */
    private static void prioritize(ItemStack stack) {
        // Null means no sweep is queued. The queue is reordered on the server thread because the
        // deque is not thread-safe.
        var server = queueServer;
        if (server == null) return;
        server.execute(() -> {
            Source match = null;
            // Only the first match is moved; other tables with the same icon keep their place.
            for (var src : QUEUE) if (src.icon.getItem() == stack.getItem()) { match = src; break; }
            if (match != null) {
                QUEUE.remove(match);
                QUEUE.addFirst(match);
            }
        });
    }

    /** The set of table->icon pairs: every table a block or entity points at (with its item or spawn
     *  egg as icon), plus every {@code chests/} table none of them claimed (with a chest as icon). */
    private static List<Source> collectSources(MinecraftServer server) {
        var out = new ArrayList<Source>();
        // Insertion order follows the registries. putIfAbsent lets the first block, and then the
        // first entity, that points at a table claim it as the icon.
        var byTable = new LinkedHashMap<Identifier, Source>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceKey<LootTable> key = lootTable(block);
            Item item = block.asItem();
            // Blocks without an item form are skipped, as are entities without a spawn egg.
            // Neither has an icon to show.
            if (key != null && item != Items.AIR)
                byTable.putIfAbsent(Ids.location(key), new Source(Ids.location(key), new ItemStack(item), block));
        }
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceKey<LootTable> key = lootTable(type);
            Item egg = SpawnEggItem.byId(type).map(Holder::value).orElse(null);
            if (key != null && egg != null)
                byTable.putIfAbsent(Ids.location(key), new Source(Ids.location(key), new ItemStack(egg), type));
        }
        // Unclaimed chests/ tables get a null owner, so params() builds them with the chest
        // parameter set.
        for (var id : tableIds(server))
            if (id.getPath().startsWith("chests/") && !byTable.containsKey(id))
                byTable.put(id, new Source(id, new ItemStack(Items.CHEST), null));
        out.addAll(byTable.values());
        return out;
    }

    /** Every loot table id in the server's reloadable registries. */
    private static Collection<Identifier> tableIds(MinecraftServer server) {
        var ids = new ArrayList<Identifier>();
        server.reloadableRegistries().lookup().lookupOrThrow(Registries.LOOT_TABLE).listElementIds()
            .forEach(key -> ids.add(Ids.location(key)));
        return ids;
    }

    private static ResourceKey<LootTable> lootTable(Block block) {
        return block.getLootTable().orElse(null);
    }

    private static ResourceKey<LootTable> lootTable(EntityType<?> type) {
        return type.getDefaultLootTable().orElse(null);
    }

    /** Roll a table {@code samples} times and tally, per item, how often it dropped and its
     *  smallest and largest count. Null when the table is missing or empty, its context can't be
     *  built, or nothing ever dropped. */
    private static Result roll(MinecraftServer server, Source src, int samples) {
        ServerLevel level = server.overworld();
        var table = server.reloadableRegistries()
            .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, src.table));
        if (table == null || table == LootTable.EMPTY) return null;
        var params = params(level, src);
        if (params == null) return null;
        // item -> {times dropped, min count, max count}
        var stats = new LinkedHashMap<ItemKey, int[]>();
        var stacks = new HashMap<ItemKey, ItemStack>();
        long start = System.nanoTime();
        int limit = samples;
        int done = 0;
        for (int i = 0; i < limit; i++) {
            // A first roll slower than 20 ms cuts the table down to a handful of samples.
            if (i == 1 && System.nanoTime() - start > 20_000_000L) limit = Math.min(limit, 4);
            done++;
            // Counts of the same base item within one roll are summed. Two stacks of 3 in one roll
            // count as one drop of 6.
            var once = new HashMap<ItemKey, Integer>();
            table.getRandomItems(params, stack -> {
                if (stack.isEmpty()) return;
                var key = ItemKey.of(stack).base();
                once.merge(key, stack.getCount(), Integer::sum);
                // The first stack seen, at count 1, is kept as what the card shows.
                stacks.putIfAbsent(key, stack.copyWithCount(1));
            });
            for (var e : once.entrySet()) {
                // The MAX_VALUE start for the minimum is replaced by the first real count.
                int[] s = stats.computeIfAbsent(e.getKey(), k -> new int[]{0, Integer.MAX_VALUE, 0});
                s[0]++;
                s[1] = Math.min(s[1], e.getValue());
                s[2] = Math.max(s[2], e.getValue());
            }
        }
        if (stats.isEmpty()) return null;
        var drops = new ArrayList<Drop>();
        for (var e : stats.entrySet()) {
            int[] s = e.getValue();
            // Divides by the rolls actually made, not by samples. For example, dropping in 16 of
            // 64 rolls gives 0.25.
            drops.add(new Drop(stacks.get(e.getKey()), (float) s[0] / done, s[1], s[2]));
        }
        // Most likely first. Ties keep first-seen order, because the sort is stable and stats is a
        // LinkedHashMap.
        drops.sort((a, b) -> Float.compare(b.chance(), a.chance()));
        return new Result(src.icon, src.table, drops);
    }

    /** Loot context for a source: a block fully grown and broken with a fitting tool, an entity
     *  freshly created and killed by generic damage (credited to the first online player, if any),
     *  and anything else with no parameters beyond the level. */
    private static LootParams params(ServerLevel level, Source src) {
        // Every roll happens at the overworld origin.
        var builder = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.ZERO);
        if (src.owner instanceof Block block) {
            var state = ripe(block.defaultBlockState());
            builder.withParameter(LootContextParams.BLOCK_STATE, state)
                .withParameter(LootContextParams.TOOL, tool(state));
            return builder.create(LootContextParamSets.BLOCK);
        }
        if (src.owner instanceof EntityType<?> type) {
            // The entity is only created, never added to the level. If it cannot be created, the
            // table yields no result.
            Entity entity = type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) return null;
            builder.withParameter(LootContextParams.THIS_ENTITY, entity)
                .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic());
            // The first online player is credited so player-kill drops can show. With nobody
            // online those drops never appear.
            List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
            if (!players.isEmpty())
                builder.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, players.get(0))
                    .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, players.get(0));
            return builder.create(LootContextParamSets.ENTITY);
        }
        return builder.create(LootContextParamSets.CHEST);
    }

    /** The state with its integer {@code age} property, if any, at the highest value. */
    private static BlockState ripe(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            // Only the first integer property named "age" is set. Its maximum is found by scanning
            // all its values.
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (int value : age.getPossibleValues()) max = Math.max(max, value);
                return state.setValue(age, max);
            }
        }
        return state;
    }

    /** No tool when the block drops without one; otherwise the first netherite tool (or shears)
     *  that harvests it, a netherite pickaxe as the last resort. */
    private static ItemStack tool(BlockState state) {
        // The first match in this order wins. A block that any of these can harvest gets the
        // netherite pickaxe.
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        for (Item item : new Item[]{Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL,
                Items.NETHERITE_HOE, Items.SHEARS, Items.NETHERITE_SWORD}) {
            var stack = new ItemStack(item);
            if (stack.isCorrectToolForDrops(state)) return stack;
        }
        return new ItemStack(Items.NETHERITE_PICKAXE);
    }

    /** A growth card with the top two drops of the ripe plant's rolled table added as outputs; the
     *  card unchanged while the table is not rolled yet or drops nothing. */
    public static Display withHarvest(Display growth) {
        if (!(growth.extra instanceof Plants.Info info)) return growth;
        var key = lootTable(info.block());
        var harvest = key == null ? null : BY_TABLE.get(Ids.location(key));
        if (harvest == null) {
            // The first lookup only asks for the roll. The harvest shows on a later call, once the
            // roll lands and generation moves.
            if (key != null) requestTable(Ids.location(key), new ItemStack(info.block()), info.block());
            return growth;   // still loading: keep the plain card
        }
        if (harvest.drops().isEmpty()) return growth;
        // A copy, so the growth card passed in is never changed.
        var d = new Display(growth.category, growth.layout, growth.id, growth.width, growth.height);
        d.slots.addAll(growth.slots);
        d.extra = growth.extra;
        int n = Math.min(2, harvest.drops().size());
        for (int i = 0; i < n; i++) {
            var drop = harvest.drops().get(i);
            // Outputs are right-aligned, 18 apart. With n=2 and width 100 they sit at x 64 and 82.
            // The count shown is the max, at least 1.
            var slot = d.output(growth.width - 18 * (n - i), 11, false,
                List.of(drop.stack().copyWithCount(Math.max(1, drop.max()))));
            slot.range = drop.min() == drop.max() ? null : drop.min() + "–" + drop.max();
        }
        return d;
    }

    /** Cards for every rolled table whose source is this item. While indexing and nothing is found
     *  yet, the item's table is moved to the front of the queue. */
    public static List<Display> drops(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        var category = Session.index().categories.drops;
        var out = new ArrayList<Display>();
        // Scans BY_TABLE directly, so individually requested tables show up even before a publish.
        for (var r : BY_TABLE.values()) {
            if (sameSource(r.source(), stack)) out.add(card(category, r, null));
        }
        if (out.isEmpty() && indexing) prioritize(stack);
        return out;
    }

    /** Cards for every table that drops this item, served from the published inverted index. */
    public static List<Display> droppedBy(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        var category = Session.index().categories.drops;
        var out = new ArrayList<Display>();
        // The field is read once, so the whole loop sees a single published snapshot.
        for (var r : droppedBy.getOrDefault(ItemKey.of(stack).base(), List.of())) {
            // A block's own table with a single drop (the block itself) adds nothing.
            if (stack.getItem() instanceof BlockItem
                && sameSource(r.source(), stack) && r.drops().size() <= 1) continue;
            out.add(card(category, r, stack));
        }
        // Most probable first: a chest that barely ever drops it shouldn't top the list.
        out.sort((a, b) -> Float.compare(focusChance(b, stack), focusChance(a, stack)));
        // Safety cap on the number of cards.
        return out.size() > MAX_CARDS ? out.subList(0, MAX_CARDS) : out;
    }

    private static final int MAX_CARDS = 64;

    /**
     * Uses the first output slot holding the item. Returns 0 when no slot shows it.
     */
    private static float focusChance(Display d, ItemStack stack) {
        for (var s : d.slots)
            if (s.role == io.github.garnonor.kei.v26_3.data.Slot.Role.OUTPUT && !s.isEmpty()
                && s.stacks.get(0).getItem() == stack.getItem()) return s.chance;
        return 0f;
    }

    /** Chest tables all share the chest icon, so they never count as the chest item's own. */
    private static boolean sameSource(ItemStack source, ItemStack stack) {
        return source.getItem() == stack.getItem() && source.getItem() != Items.CHEST;
    }

    private static Display card(Category category, Result r, ItemStack focus) {
        int cols = 2;
        // At most 12 drops are shown, in 2 columns.
        int n = Math.min(r.drops().size(), 12);
        int focusAt = -1;
        if (focus != null)
            for (int i = 0; i < r.drops().size(); i++)
                if (r.drops().get(i).stack().getItem() == focus.getItem()) { focusAt = i; break; }
        // Rows = ceil(n/2). For example, 5 drops give 3 rows and h = 58. One row would give 18,
        // which is raised to 26.
        int rows = Math.max(1, (n + cols - 1) / cols);
        int h = Math.max(26, rows * 20 - 2);
        var d = new Display(category, Category.Kind.DROPS, r.table(), 156, h);
        d.add(new Slot(Slot.Role.CATALYST, 0, (h - 18) / 2, false, List.of(r.source())));
        // Centres the grid vertically. With one row, top = (26 - 18) / 2 = 4.
        int top = (h - (rows * 20 - 2)) / 2;
        for (int i = 0; i < n; i++) {
            // If the focused item ranks past the 12 shown, it takes the last slot so it is always
            // visible.
            var drop = r.drops().get(i == n - 1 && focusAt >= n ? focusAt : i);
            var slot = d.output(48 + (i % cols) * 56, top + (i / cols) * 20, false,
                List.of(drop.stack().copyWithCount(Math.max(1, drop.max()))));
            slot.chance = drop.chance();
            slot.range = drop.min() == drop.max() ? null : drop.min() + "–" + drop.max();
        }
        return d;
    }
}
