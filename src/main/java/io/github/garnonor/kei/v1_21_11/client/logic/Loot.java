package io.github.garnonor.kei.v1_21_11.client.logic;

import io.github.garnonor.kei.v1_21_11.Ids;
import io.github.garnonor.kei.v1_21_11.client.Mc;
import io.github.garnonor.kei.v1_21_11.client.Session;
import io.github.garnonor.kei.v1_21_11.data.Category;
import io.github.garnonor.kei.v1_21_11.data.Display;
import io.github.garnonor.kei.v1_21_11.data.ItemKey;
import io.github.garnonor.kei.v1_21_11.data.Plants;
import io.github.garnonor.kei.v1_21_11.data.Slot;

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
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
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
 * <b>Loot: what a block or mob drops, and what drops an item.</b>
 *
 * <p>Rolls the integrated server's block, mob and chest loot tables many
 * times and keeps the observed chance and count range of each drop:
 * tables → their drops, and items → the tables that drop them, one card each.</p>
 *
 * <p>The rolling is spread over server ticks, so results fill in gradually.</p>
 */
public final class Loot {
    private Loot() {}

    public record Drop(ItemStack stack, float chance, int min, int max) {}
    public record Result(ItemStack source, Identifier table, List<Drop> drops) {}

    /**
     * Each table is rolled this many times, so a chance moves in steps of 1/64.
     */
    private static final int SAMPLES = 64;

    /** source table → drops. */
    private static final Map<Identifier, Result> BY_TABLE = new ConcurrentHashMap<>();
    /** Tables already requested outside the queue, so each is rolled once. */
    private static final Set<Identifier> REQUESTED = ConcurrentHashMap.newKeySet();
    /** drop item → the tables that give it. */
    private static volatile Map<ItemKey, List<Result>> droppedBy = Map.of();

    private static volatile boolean indexing;
    /** Bumped whenever loot results change. */
    private static volatile int generation;

    /**
     * Compared by identity, so a new integrated server is indexed again even after a finished run.
     */
    private static Object indexedServer;

    // --- amortised rolling -------------------------------------------------

    /** Time each server tick may spend rolling queued tables. */
    private static final long BUDGET_NANOS = 2_500_000;
    /** Publish partial results this often, so cards fill in as the queue drains. */
    private static final int PARTIAL_PUBLISH_ROLLS = 200;

    /**
     * Not thread-safe: only touched inside server.execute tasks and server-tick handlers, all on
     * the server thread.
     */
    private static final Deque<Source> QUEUE = new ArrayDeque<>();
    /** The server whose ticks drain the queue; null when nothing is queued. */
    private static volatile MinecraftServer queueServer;
    private static int sincePublish;
    private static boolean listening;

    public static int generation() { return generation; }

    /** Forget all results; the next query indexes again. */
    public static void reset() {
        BY_TABLE.clear();
        REQUESTED.clear();
        droppedBy = Map.of();
        indexing = false;
        indexedServer = null;
        queueServer = null;
        // Clearing queueServer stops the tick drain; leftover queue entries are cleared when the
        // next indexing starts. The generation bump tells readers to drop cached cards.
        generation++;
    }

    /**
     * Start queueing every table of the current integrated server, once per
     * server; the queue is drained on server ticks.
     */
    public static void ensureIndexed() {
        MinecraftServer server = Mc.server();
        // indexing blocks a second queue while one is draining; indexedServer blocks re-indexing a
        // server that already finished.
        if (server == null || indexing || indexedServer == server) return;
        indexedServer = server;
        indexing = true;
        // One listener for the life of the class. It serves every server, and onServerTick ignores
        // all but queueServer.
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> onServerTick(event.getServer()));
        }
        server.execute(() -> {
            QUEUE.clear();
            long t0 = System.nanoTime();
            try {
                // If listing throws, the queue stays empty, and the next tick publishes and clears
                // indexing.
                QUEUE.addAll(collectSources(server));
                Session.LOG.info("KEI: {} loot tables to roll (listed in {} ms)",
                    QUEUE.size(), (System.nanoTime() - t0) / 1_000_000);
            } catch (Throwable t) {
                Session.LOG.warn("KEI: could not list loot tables", t);
            }
            sincePublish = 0;
            // Set last, which lets onServerTick start draining a queue that is now complete.
            queueServer = server;
        });
    }

    /** A loot table to roll: its id, the card icon, and what its context needs. */
    private record Source(Identifier table, ItemStack icon, Object owner) {}

    private static void requestTable(Identifier table, ItemStack icon, Object owner) {
        MinecraftServer server = Mc.server();
        // A table is requested at most once until reset, even if its roll throws or yields
        // nothing.
        if (server == null || !REQUESTED.add(table)) return;
        server.execute(() -> {
            try {
                Result result = roll(server, new Source(table, icon, owner), SAMPLES);
                if (result != null) {
                    // Lands in BY_TABLE at once, but droppedBy only sees it at the next publish.
                    BY_TABLE.put(table, result);
                    generation++;
                }
            } catch (Throwable ignored) {}
        });
    }

    private static void onServerTick(MinecraftServer server) {
        if (server != queueServer) return;
        long start = System.nanoTime();
        // The budget is checked before each table, so one slow table can overrun a tick, and at
        // least one table rolls per tick.
        while (!QUEUE.isEmpty() && System.nanoTime() - start < BUDGET_NANOS) {
            Source source = QUEUE.poll();
            long t0 = System.nanoTime();
            try {
                Result result = roll(server, source, SAMPLES);
                if (result != null) BY_TABLE.put(source.table, result);
            } catch (Throwable ignored) {}
            long took = (System.nanoTime() - t0) / 1_000_000;
            if (took > 50) Session.LOG.info("KEI: rolling loot table {} took {} ms", source.table, took);
            sincePublish++;
        }
        // After the final publish, queueServer is null, so later ticks return at once.
        if (QUEUE.isEmpty()) {
            publish();
            indexing = false;
            queueServer = null;
        } else if (sincePublish >= PARTIAL_PUBLISH_ROLLS) {
            publish();
        }
    }

    /**
     * Rebuilds the reverse index from all of BY_TABLE, including tables rolled on request.
     * Swapping in a new map through the volatile field means readers never see it half-built.
     */
    private static void publish() {
        sincePublish = 0;
        Map<ItemKey, List<Result>> reverse = new HashMap<>();
        for (Result result : BY_TABLE.values()) {
            for (Drop drop : result.drops) {
                // Drops are already merged by base key, so each result is listed at most once per
                // item.
                reverse.computeIfAbsent(ItemKey.of(drop.stack).base(), k -> new ArrayList<>()).add(result);
            }
        }
        droppedBy = reverse;
        generation++;
    }

    /** Move the queued table whose icon is this item to the front of the queue. */
    private static void prioritize(ItemStack stack) {
        MinecraftServer server = queueServer;
        if (server == null) return;
        server.execute(() -> {
            Source found = null;
            for (Source source : QUEUE) {
                // Matches by Item identity and moves only the first match.
                if (source.icon.getItem() == stack.getItem()) { found = source; break; }
            }
            if (found != null) {
                QUEUE.remove(found);
                QUEUE.addFirst(found);
            }
        });
    }

    private static List<Source> collectSources(MinecraftServer server) {
        List<Source> out = new ArrayList<>();
        // Insertion order gives blocks, then mobs, then chests. putIfAbsent lets the first
        // registry entry sharing a table supply its icon and context.
        Map<Identifier, Source> byTable = new LinkedHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceKey<LootTable> key = lootTable(block);
            Item item = block.asItem();
            // Blocks without an item form, and mobs without a spawn egg, have no icon and are not
            // indexed.
            if (key == null || item == Items.AIR) continue;
            byTable.putIfAbsent(Ids.location(key),
                new Source(Ids.location(key), new ItemStack(item), block));
        }
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceKey<LootTable> key = lootTable(type);
            SpawnEggItem egg = SpawnEggItem.byId(type);
            if (key == null || egg == null) continue;
            byTable.putIfAbsent(Ids.location(key),
                new Source(Ids.location(key), new ItemStack(egg), type));
        }
        // Chest tables have no block or mob behind them; they get a chest icon.
        for (Identifier id : tableIds(server)) {
            // Any namespace counts; only the path prefix decides.
            if (id.getPath().startsWith("chests/") && !byTable.containsKey(id)) {
                byTable.put(id, new Source(id, new ItemStack(Items.CHEST), null));
            }
        }
        out.addAll(byTable.values());
        return out;
    }

    private static Collection<Identifier> tableIds(MinecraftServer server) {
        List<Identifier> ids = new ArrayList<>();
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

    /**
     * Roll one table repeatedly and record each drop's chance and count range.
     * null when the table is missing or empty, its context can't be built, or
     * nothing dropped.
     */
    private static Result roll(MinecraftServer server, Source source, int samples) {
        ServerLevel level = server.overworld();
        LootTable table = server.reloadableRegistries()
            .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, source.table));
        // A null table or the EMPTY table both mean there is nothing to roll.
        if (table == null || table == LootTable.EMPTY) return null;
        LootParams params = params(level, source);
        if (params == null) return null;

        Map<ItemKey, int[]> stats = new LinkedHashMap<>(); // rolled, minOnRoll, maxOnRoll
        Map<ItemKey, ItemStack> stacks = new HashMap<>();
        long start = System.nanoTime();
        int limit = samples;
        int done = 0;
        for (int i = 0; i < limit; i++) {
            // If the first roll took over 20 ms, stop at 4 rolls; chances then come in quarters.
            // done stays the true denominator.
            if (i == 1 && System.nanoTime() - start > 20_000_000) {
                limit = Math.min(limit, 4); // slow table: roll it only a few times
            }
            done++;
            // Sums every stack of one item within a roll: two stacks of 3 count as a single roll
            // of 6.
            Map<ItemKey, Integer> once = new HashMap<>();
            table.getRandomItems(params, s -> {
                if (!s.isEmpty()) {
                    ItemKey key = ItemKey.of(s).base();
                    once.merge(key, s.getCount(), Integer::sum);
                    // The first stack seen supplies the displayed components.
                    stacks.putIfAbsent(key, s.copyWithCount(1));
                }
            });
            for (Map.Entry<ItemKey, Integer> e : once.entrySet()) {
                // MAX_VALUE is a sentinel that the first min() replaces.
                int[] s = stats.computeIfAbsent(e.getKey(), k -> new int[] {0, Integer.MAX_VALUE, 0});
                s[0]++;
                s[1] = Math.min(s[1], e.getValue());
                s[2] = Math.max(s[2], e.getValue());
            }
        }
        if (stats.isEmpty()) return null;
        List<Drop> drops = new ArrayList<>();
        for (Map.Entry<ItemKey, int[]> e : stats.entrySet()) {
            int[] s = e.getValue();
            // Seen in 16 of 64 rolls gives a chance of 0.25.
            drops.add(new Drop(stacks.get(e.getKey()), (float) s[0] / done, s[1], s[2]));
        }
        // List.sort is stable, so equal chances keep first-seen order.
        drops.sort((a, b) -> Float.compare(b.chance, a.chance));
        return new Result(source.icon, source.table, drops);
    }

    private static LootParams params(ServerLevel level, Source source) {
        LootParams.Builder builder = new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, Vec3.ZERO);
        if (source.owner instanceof Block block) {
            BlockState state = ripe(block.defaultBlockState());
            builder.withParameter(LootContextParams.BLOCK_STATE, state)
                .withParameter(LootContextParams.TOOL, tool(state));
            // The tool carries no enchantments, so drops that depend on them never appear.
            return builder.create(LootContextParamSets.BLOCK);
        }
        if (source.owner instanceof EntityType<?> type) {
            // The entity is created only to fill the context and is never added to the level.
            Entity entity = type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) return null;
            builder.withParameter(LootContextParams.THIS_ENTITY, entity)
                .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic());
            // The first online player stands in as the killer.
            List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
            // With no player online, drops that need a player kill are never rolled.
            if (!players.isEmpty()) {
                builder.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, players.get(0))
                    .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, players.get(0));
            }
            return builder.create(LootContextParamSets.ENTITY);
        }
        // Anything with neither a block nor a mob owner rolls with the chest context.
        return builder.create(LootContextParamSets.CHEST);
    }

    /** Blocks with an IntegerProperty "age" roll at their highest age. */
    private static BlockState ripe(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            // Only the first IntegerProperty named "age" is raised, to its largest allowed value.
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (Integer value : age.getPossibleValues()) { max = Math.max(max, value); }
                return state.setValue(age, max);
            }
        }
        return state;
    }

    /**
     * The first of a fixed list of tools that counts as correct for the block;
     * empty when the block needs no tool, a netherite pickaxe when none fits.
     */
    private static ItemStack tool(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        // Order matters: a block any of these can mine gets the pickaxe.
        for (Item item : new Item[] {
            Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL,
            Items.NETHERITE_HOE, Items.SHEARS, Items.NETHERITE_SWORD }) {
            ItemStack stack = new ItemStack(item);
            if (stack.isCorrectToolForDrops(state)) return stack;
        }
        return new ItemStack(Items.NETHERITE_PICKAXE);
    }

    /* --- crop cards grow a "Harvest" footnote ----------------------------- */

    /**
     * A growth card gains its block's two likeliest drops once the block's
     * table has rolled; until then the roll is requested and the card is
     * returned unchanged.
     */
    public static Display withHarvest(Display growth) {
        if (!(growth.extra instanceof Plants.Info info)) return growth;
        ResourceKey<LootTable> key = lootTable(info.block());
        Result result = key == null ? null : BY_TABLE.get(Ids.location(key));
        // The roll finishes later on the server thread; the generation bump tells the caller to
        // ask again.
        if (result == null && key != null) {
            requestTable(Ids.location(key), new ItemStack(info.block()), info.block());
        }
        if (result == null || result.drops.isEmpty()) return growth;

        // Builds a new card instead of editing growth, although the Slot objects themselves are
        // shared.
        Display d = new Display(growth.category, growth.layout, growth.id, growth.width, growth.height);
        d.slots.addAll(growth.slots);
        d.extra = growth.extra;
        int n = Math.min(2, result.drops.size());
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i);
            // Right-aligned 18 px apart at y 11. With width 100 and n 2, x is 64 and 82. The count
            // shown is the largest seen.
            Slot slot = d.output(growth.width - 18 * (n - i), 11, false,
                List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
        }
        return d;
    }

    /* --- API ---------------------------------------------------------------- */

    /** Cards for the tables whose source icon is this item. */
    public static List<Display> drops(ItemStack stack) {
        ensureIndexed();
        // Categories are null until the session index is built.
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        // Reads BY_TABLE directly, so tables rolled on request show up before the next publish.
        for (Result r : BY_TABLE.values()) {
            if (sameSource(r.source, stack)) out.add(card(category, r, null));
        }
        // Not rolled yet: move this item's table to the front of the queue.
        if (out.isEmpty() && indexing) prioritize(stack);
        return out;
    }

    /** Tables that give the item, best chance first, at most 64 cards. */
    public static List<Display> droppedBy(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result r : droppedBy.getOrDefault(ItemKey.of(stack).base(), List.of())) {
            // Skip a block's own table when that table drops nothing else.
            if (stack.getItem() instanceof BlockItem
                    && sameSource(r.source, stack) && r.drops.size() <= 1) continue;
            out.add(card(category, r, stack));
        }
        // Likeliest sources first.
        out.sort((a, b) -> Float.compare(focusChance(b, stack), focusChance(a, stack)));
        // Returns a view of the sorted list.
        return out.size() > 64 ? out.subList(0, 64) : out;
    }

    /** The focused item's probability on a card, 0 when absent. */
    private static float focusChance(Display d, ItemStack stack) {
        for (Slot slot : d.slots) {
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()
                    && slot.stacks.get(0).getItem() == stack.getItem()) {
                return slot.chance;
            }
        }
        return 0f;
    }

    private static boolean sameSource(ItemStack source, ItemStack stack) {
        // The chest icon stands for every chest table, so a chest never counts as their source.
        return source.getItem() == stack.getItem() && source.getItem() != Items.CHEST;
    }

    private static Display card(Category category, Result result, ItemStack focus) {
        int perRow = 2;
        int n = Math.min(result.drops.size(), 12);
        // Up to 12 drops, two per row: 5 drops give 3 rows and height 58, while 1 drop gives
        // height 26 with top 4.
        int rows = Math.max(1, (n + perRow - 1) / perRow);
        int height = Math.max(26, 20 * rows - 2);
        Display d = new Display(category, Category.Kind.DROPS, result.table, 156, height);
        d.add(new Slot(Slot.Role.CATALYST, 0, (height - 18) / 2, false, List.of(result.source)));
        int top = (height - (20 * rows - 2)) / 2;
        int last = n - 1;
        // If the focused item sits past the first 12 drops, it takes the last shown slot, so the
        // card always shows it.
        if (focus != null)
            for (int i = n; i < result.drops.size(); i++)
                if (result.drops.get(i).stack.getItem() == focus.getItem()) {
                    last = i;
                    break;
                }
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i == n - 1 ? last : i);
            // Two columns, at x 48 and x 104.
            Slot slot = d.output(48 + (i % perRow) * 56, top + (i / perRow) * 20, false,
                List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            slot.chance = drop.chance;
            slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
        }
        return d;
    }
}
