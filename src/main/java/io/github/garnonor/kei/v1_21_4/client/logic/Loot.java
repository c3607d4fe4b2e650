package io.github.garnonor.kei.v1_21_4.client.logic;

import io.github.garnonor.kei.v1_21_4.Ids;
import io.github.garnonor.kei.v1_21_4.client.Mc;
import io.github.garnonor.kei.v1_21_4.client.Session;
import io.github.garnonor.kei.v1_21_4.data.Category;
import io.github.garnonor.kei.v1_21_4.data.Display;
import io.github.garnonor.kei.v1_21_4.data.ItemKey;
import io.github.garnonor.kei.v1_21_4.data.Plants;
import io.github.garnonor.kei.v1_21_4.data.Slot;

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

/** Loot-table → drops index. Tables are rolled server-side many times, so random drops
 *  show a chance and a count range. */
public final class Loot {
    private Loot() {}

    /**
     * Each table is rolled up to this many times. A drop's chance is the number of rolls it
     * appeared in divided by the rolls actually done, so 16 of 64 gives 0.25.
     */
    private static final int SAMPLES = 64;

    public record Result(ItemStack source, ResourceLocation table, List<Drop> drops) {}

    public record Drop(ItemStack stack, float chance, int min, int max) {}

    /**
     * This map is written on the server thread and read on the client thread, which is why it is a
     * concurrent map.
     */
    private static final Map<ResourceLocation, Result> BY_TABLE = new ConcurrentHashMap<>();
    private static final Set<ResourceLocation> REQUESTED = ConcurrentHashMap.newKeySet();
    /**
     * publish replaces this map as a whole and never changes it afterwards, so a reader that takes
     * it once sees a complete snapshot.
     */
    private static volatile Map<ItemKey, List<Result>> droppedBy = Map.of();
    private static volatile boolean indexing;
    /**
     * This is bumped whenever indexed data changes, so callers can compare it against a value they
     * saved to notice new results.
     */
    private static volatile int generation;

    public static int generation() { return generation; }

    public static void reset() {
        BY_TABLE.clear();
        REQUESTED.clear();
        droppedBy = Map.of();
        indexing = false;
        indexedServer = null;
        queueServer = null;
        // Clearing indexedServer and bumping generation lets ensureIndexed start a fresh sweep and
        // tells callers that their cached cards are stale.
        generation++;
    }

    private static Object indexedServer;

    /** Starts indexing the integrated server's loot tables once per server: the tables are listed
     *  on the server thread and then rolled a few at a time on each server tick. */
    public static void ensureIndexed() {
        MinecraftServer server = Mc.server();
        // Indexing runs once per server instance. A second call during a sweep, or on the same
        // server after it finishes, does nothing.
        if (server == null || indexing || indexedServer == server) return;
        indexedServer = server;
        indexing = true;
        // The tick listener is registered only once for the whole session. onServerTick ignores
        // any server other than queueServer.
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> onServerTick(event.getServer()));
        }
        server.execute(() -> {
            // only list the tables here; rolling them happens in onServerTick
            QUEUE.clear();
            long t0 = System.nanoTime();
            try {
                QUEUE.addAll(collectSources(server));
                Session.LOG.info("KEI: {} loot tables to roll (listed in {} ms)", QUEUE.size(),
                        (System.nanoTime() - t0) / 1_000_000L);
            } catch (Throwable t) {
                Session.LOG.warn("KEI: could not list loot tables", t);
            }
            sincePublish = 0;
            // queueServer is set last, so ticks start rolling only once the queue is filled. If
            // listing failed, the empty queue ends the sweep on the next tick.
            queueServer = server;
        });
    }

    private record Source(ResourceLocation table, ItemStack icon, Object owner) {}

    private static final Deque<Source> QUEUE = new ArrayDeque<>();
    /** Server the pending queue belongs to, so priority lookups can hop onto its thread. */
    private static volatile MinecraftServer queueServer;
    private static int sincePublish;
    private static boolean listening;
    /** Main-thread time spent rolling tables per server tick. */
    private static final long BUDGET_NANOS = 2_500_000L;

    /** Index one specific table right away (on the server thread) so a card that's on screen -
        e.g. a plant's harvest card - fills in without waiting for the sweep to reach it. */
    private static void requestTable(ResourceLocation table, ItemStack icon, Object owner) {
        MinecraftServer server = Mc.server();
        // REQUESTED.add is false for a table that was already asked for, so each table is
        // requested at most once until reset, even if its roll failed.
        if (server == null || !REQUESTED.add(table)) return;
        server.execute(() -> {
            try {
                Result result = roll(server, new Source(table, icon, owner), SAMPLES);
                if (result != null) {
                    BY_TABLE.put(table, result);
                    // This only bumps generation. droppedBy does not see this result until the
                    // next publish.
                    generation++;
                }
            } catch (Throwable ignored) { }
        });
    }

    private static void onServerTick(MinecraftServer server) {
        if (server != queueServer) return;
        long start = System.nanoTime();
        // The budget is checked before each table, so at least one table is rolled per tick, and
        // one slow table can run past the 2.5 ms.
        while (!QUEUE.isEmpty() && System.nanoTime() - start < BUDGET_NANOS) {
            Source source = QUEUE.poll();
            long t0 = System.nanoTime();
            try {
                Result result = roll(server, source, SAMPLES);
                if (result != null) BY_TABLE.put(source.table, result);
            } catch (Throwable ignored) { }
            long took = (System.nanoTime() - t0) / 1_000_000L;
            if (took > 50) Session.LOG.info("KEI: rolling loot table {} took {} ms", source.table, took);
            sincePublish++;
        }
        // With an empty queue, the final publish runs and queueServer is cleared, so later ticks
        // return at once and prioritize stops.
        if (QUEUE.isEmpty()) {
            publish();
            indexing = false;
            queueServer = null;
        } else if (sincePublish >= 200) {
            publish();
        }
    }

    /** Swap in the index built so far; called while the sweep is still running so cards fill in. */
    private static void publish() {
        sincePublish = 0;
        // The reverse index is rebuilt from scratch. A result appears once in the list of each
        // distinct item it drops.
        Map<ItemKey, List<Result>> reverse = new HashMap<>();
        for (Result result : BY_TABLE.values()) {
            for (Drop drop : result.drops) {
                reverse.computeIfAbsent(ItemKey.of(drop.stack).base(), k -> new ArrayList<>()).add(result);
            }
        }
        droppedBy = reverse;
        generation++;
    }

    /** The player is looking at this item while the sweep runs - move the first queued table
        with this item as its icon to the head of the queue so its card appears sooner. */
    private static void prioritize(ItemStack stack) {
        MinecraftServer server = queueServer;
        if (server == null) return;
        // QUEUE is an ArrayDeque that is only touched on the server thread, so the reorder is
        // handed to that thread too.
        server.execute(() -> {
            Source found = null;
            for (Source source : QUEUE) {
                // Matching is by item only, and only the first match moves.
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
        // several blocks or entities may share a loot table: keep one source per table,
        // the first one found
        Map<ResourceLocation, Source> byTable = new LinkedHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceKey<LootTable> key = lootTable(block);
            Item item = block.asItem();
            // Blocks with no item form are skipped because there is nothing to show as their icon.
            // Entities without a spawn egg are skipped the same way.
            if (key != null && item != Items.AIR) {
                byTable.putIfAbsent(Ids.location(key),
                        new Source(Ids.location(key), new ItemStack(item), block));
            }
        }
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceKey<LootTable> key = lootTable(type);
            SpawnEggItem egg = SpawnEggItem.byId(type);
            if (key != null && egg != null) {
                byTable.putIfAbsent(Ids.location(key),
                        new Source(Ids.location(key), new ItemStack(egg), type));
            }
        }
        // chest tables have no owning block or entity; show them with a chest icon
        for (ResourceLocation id : tableIds(server)) {
            // Only ids under "chests/" are added here. Other tables without an owning block or
            // entity are never indexed.
            if (id.getPath().startsWith("chests/") && !byTable.containsKey(id)) {
                byTable.put(id, new Source(id, new ItemStack(Items.CHEST), null));
            }
        }
        out.addAll(byTable.values());
        return out;
    }

    /** All loot table ids known to the server. */
    private static Collection<ResourceLocation> tableIds(MinecraftServer server) {
        return server.reloadableRegistries().getKeys(Registries.LOOT_TABLE);
    }

    private static ResourceKey<LootTable> lootTable(Block block) {
        return block.getLootTable().orElse(null);
    }

    private static ResourceKey<LootTable> lootTable(EntityType<?> type) {
        return type.getDefaultLootTable().orElse(null);
    }

    /** Rolls a table up to {@code samples} times and records, per dropped item, how often it
     *  appeared and its smallest and largest count. If the first roll took longer than 20 ms,
     *  only a few samples are taken. */
    private static Result roll(MinecraftServer server, Source source, int samples) {
        ServerLevel level = server.overworld();
        LootTable table = server.reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, source.table));
        // A missing or empty table produces no Result, so it never enters the index.
        if (table == null || table == LootTable.EMPTY) return null;

        LootParams params = params(level, source);
        if (params == null) return null;

        Map<ItemKey, int[]> stats = new LinkedHashMap<>(); // count, min, max
        Map<ItemKey, ItemStack> stacks = new HashMap<>();

        long start = System.nanoTime();
        int limit = samples;
        int done = 0;
        for (int i = 0; i < limit; i++) {
            // This is checked once, after the first roll. A table slower than 20 ms is limited to
            // 4 rolls, so its chances come in steps of 0.25.
            if (i == 1 && System.nanoTime() - start > 20_000_000L) {
                // slow table: take only a few samples
                limit = Math.min(limit, 4);
            }
            done++;
            // Stacks are summed per roll, so a roll that yields stacks of 3 and 2 of one item
            // counts as 5.
            Map<ItemKey, Integer> once = new HashMap<>(); // a drop can arrive as several
            table.getRandomItems(params, stack -> {       // stacks in one roll, so sum it
                if (!stack.isEmpty()) {
                    ItemKey key = ItemKey.of(stack).base();
                    once.merge(key, stack.getCount(), Integer::sum);
                    // The first stack seen, at count 1, stands for the item in the card.
                    stacks.putIfAbsent(key, stack.copyWithCount(1));
                }
            });
            for (Map.Entry<ItemKey, Integer> e : once.entrySet()) {
                // min starts at MAX_VALUE and max at 0, so both take the first real count. min is
                // taken only over rolls that produced the item, so it is never 0.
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
            // The division uses done rather than samples, so a slow table with 3 hits in 4 rolls
            // gives 0.75.
            drops.add(new Drop(stacks.get(e.getKey()), s[0] / (float) done, s[1], s[2]));
        }
        // Highest chance comes first, and List.sort is stable, so ties keep the order they were
        // first seen in.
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
            return builder.create(LootContextParamSets.BLOCK);
        }
        if (source.owner instanceof EntityType<?> type) {
            // The entity is only used as loot context and is not added to the level here.
            Entity entity = type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) return null;
            builder.withParameter(LootContextParams.THIS_ENTITY, entity)
                    .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic());
            // Without an online player, drops that need a player kill do not appear at all.
            List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
            if (!players.isEmpty()) {
                // a player as the killer, so player-kill-only drops show up
                builder.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, players.get(0))
                        .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, players.get(0));
            }
            return builder.create(LootContextParamSets.ENTITY);
        }
        // Ownerless sources, that is chest tables, get only the origin parameter.
        return builder.create(LootContextParamSets.CHEST);
    }

    /** Full-grown, so age-gated harvest tables (beetroot/nether warts) yield their real drops. */
    private static BlockState ripe(BlockState state) {
        for (Property<?> property
                : state.getProperties()) {
            if (property instanceof IntegerProperty age
                    && property.getName().equals("age")) {
                int max = 0;
                for (Integer value : age.getPossibleValues()) max = Math.max(max, value);
                return state.setValue(age, max);
            }
        }
        return state;
    }

    /** A tool that can harvest the block: none for blocks that drop without one, otherwise the
        first netherite tool (or shears) that is correct for it, falling back to a pickaxe. */
    private static ItemStack tool(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        // The order matters because the first correct tool wins, so a block that accepts several
        // tools gets the pickaxe.
        for (Item item : new Item[]{Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE,
                Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE, Items.SHEARS, Items.NETHERITE_SWORD}) {
            ItemStack stack = new ItemStack(item);
            if (stack.isCorrectToolForDrops(state)) return stack;
        }
        // The pickaxe is returned even when it is not a correct tool for the block.
        return new ItemStack(Items.NETHERITE_PICKAXE);
    }

    /** Adds a plant's top harvest drops to its growth card, requesting its table if it isn't
        indexed yet. */
    public static Display withHarvest(Display growth) {
        if (!(growth.extra instanceof Plants.Info info)) return growth;
        ResourceKey<LootTable> key = lootTable(info.block());
        Result result = key == null ? null : BY_TABLE.get(Ids.location(key));
        if (result == null && key != null) {
            // The card is returned without harvest drops this time. It fills in on a later call,
            // after generation bumps.
            requestTable(Ids.location(key), new ItemStack(info.block()), info.block());
        }
        if (result == null || result.drops.isEmpty()) return growth;
        Display d = new Display(growth.category, growth.layout, growth.id, growth.width, growth.height);
        d.slots.addAll(growth.slots);
        d.extra = growth.extra;
        // At most the two most likely drops are added, right-aligned: with n = 2 they sit at width
        // - 36 and width - 18.
        int n = Math.min(2, result.drops.size());
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i);
            Slot slot = d.output(growth.width - 18 * (n - i), 11, false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            // A range label is shown only when counts vary, for example "1–3".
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
        // When nothing is indexed yet for this item during the sweep, its table is moved to the
        // head of the queue.
        if (out.isEmpty() && indexing) prioritize(stack);
        return out;
    }

    /** Every indexed table that drops this item, at most 64. */
    public static List<Display> droppedBy(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        // droppedBy is read once, so the whole loop works on one snapshot.
        for (Result result : droppedBy.getOrDefault(ItemKey.of(stack).base(), List.of())) {
            // skip a block's own table when it drops nothing but one item
            if (stack.getItem() instanceof BlockItem
                    && sameSource(result.source, stack) && result.drops.size() <= 1) continue;
            out.add(card(category, result, stack));
        }
        // highest chance of dropping this item first
        out.sort((a, b) -> Float.compare(focusChance(b, stack), focusChance(a, stack)));
        // subList returns a view over out, not a copy.
        return out.size() > 64 ? out.subList(0, 64) : out;
    }

    private static float focusChance(Display d, ItemStack stack) {
        for (Slot slot : d.slots) {
            // This uses the chance of the first output slot holding the item, and 0 if there is
            // none.
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()
                    && slot.stacks.get(0).getItem() == stack.getItem()) return slot.chance;
        }
        return 0f;
    }

    private static boolean sameSource(ItemStack source, ItemStack stack) {
        // Every chest table shares the chest icon, so the chest never counts as its own source.
        return source.getItem() == stack.getItem() && source.getItem() != Items.CHEST;
    }

    /** Drops card: the source on the left, up to 12 outputs in two columns, each carrying its
        chance and count range. */
    private static Display card(Category category, Result result, ItemStack focus) {
        int perRow = 2;
        int n = Math.min(result.drops.size(), 12);
        // Five drops give 3 rows and a height of 58. A single row is raised to the 26 minimum,
        // with top = 4.
        int rows = Math.max(1, (n + perRow - 1) / perRow);
        int height = Math.max(26, rows * 20 - 2);
        Display d = new Display(category, Category.Kind.DROPS, result.table, 156, height);
        d.add(new Slot(Slot.Role.CATALYST, 0, (height - 18) / 2, false, List.of(result.source)));
        int top = (height - (rows * 20 - 2)) / 2;
        int last = n - 1;
        // When the focus item ranks below the 12 shown, it replaces the last slot so it stays
        // visible.
        if (focus != null)
            for (int i = n; i < result.drops.size(); i++)
                if (result.drops.get(i).stack.getItem() == focus.getItem()) {
                    last = i;
                    break;
                }
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i == n - 1 ? last : i);
            // The two columns start at x 48 and x 104, and rows are 20 apart.
            Slot slot = d.output(48 + (i % perRow) * 56, top + (i / perRow) * 20, false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            slot.chance = drop.chance;
            slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
        }
        return d;
    }
}
