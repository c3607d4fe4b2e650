package io.github.garnonor.kei.v1_21_10.client.logic;

import io.github.garnonor.kei.v1_21_10.Ids;
import io.github.garnonor.kei.v1_21_10.client.Mc;
import io.github.garnonor.kei.v1_21_10.client.Session;
import io.github.garnonor.kei.v1_21_10.data.Category;
import io.github.garnonor.kei.v1_21_10.data.Display;
import io.github.garnonor.kei.v1_21_10.data.ItemKey;
import io.github.garnonor.kei.v1_21_10.data.Plants;
import io.github.garnonor.kei.v1_21_10.data.Slot;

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
 * Block, mob and chest loot, computed by rolling the game's own loot tables on the server. Each
 * drop's chance and count range is measured from the rolls.
 *
 * The sweep runs on the server thread and is sliced per tick by a time budget, so rolling every
 * table does not freeze the game. {@code reset()} forgets everything; the next
 * {@code ensureIndexed()} starts again for the current server.
 */
public final class Loot {
    private Loot() {}

    public record Result(ItemStack source, ResourceLocation table, List<Drop> drops) {}
    public record Drop(ItemStack stack, float chance, int min, int max) {}

    /** Measured-time target per tick while indexing. */
    private static final long BUDGET_NANOS = 2_500_000L;

    private static final Map<ResourceLocation, Result> BY_TABLE = new ConcurrentHashMap<>();
    private static final Set<ResourceLocation> REQUESTED = ConcurrentHashMap.newKeySet();
    /** The reverse index the UI reads: producible item (size-stripped) → the tables that drop it. */
    private static volatile Map<ItemKey, List<Result>> DROPPED_BY = Map.of();

    private static volatile boolean indexing;   // a reverse sweep is running for the current server
    private static volatile int generation;     // bumped whenever the known results change
    private static Object indexedServer;                // the server the sweep belongs to (to detect a swap)
    private static final Deque<Source> QUEUE = new ArrayDeque<>();
    private static volatile MinecraftServer queueServer;
    private static int sincePublish;

    public static int generation() { return generation; }

    /** Cancel any sweep and forget the server; the next {@link #ensureIndexed()} starts fresh. */
    public static void reset() {
        BY_TABLE.clear();
        REQUESTED.clear();
        DROPPED_BY = Map.of();
        indexing = false;
        indexedServer = null;
        queueServer = null;
        generation++;
    }

    /**
     * Queue every table on the server thread, then drain the queue from the server's own tick
     * (the tick listener is registered once, on first use).
     */
    public static void ensureIndexed() {
        MinecraftServer server = Mc.server();
        // Once the sweep for a server has started or finished, it is not repeated for that server;
        // only reset() clears indexedServer.
        if (server == null || indexing || indexedServer == server) return;
        indexedServer = server;
        indexing = true;
        // The listener is registered once and stays registered. It finds work only while
        // queueServer is set.
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> onServerTick(event.getServer()));
        }
        // QUEUE is an ArrayDeque and is only touched on the server thread: here, in the tick
        // handler and in prioritize. It must stay that way.
        server.execute(() -> {
            QUEUE.clear();
            long t0 = System.nanoTime();
            try {
                QUEUE.addAll(collectSources(server));   // lists all tables (incl. chests); cheap
                Session.LOG.info("KEI: {} loot tables to roll (listed in {} ms)", QUEUE.size(), (System.nanoTime() - t0) / 1_000_000L);
            } catch (Throwable t) {
                Session.LOG.warn("KEI: could not list loot tables", t);
            }
            sincePublish = 0;
            queueServer = server;
        });
    }

    private static boolean listening;

    /** Roll a few tables per tick (measured), publish the reverse index periodically and at the end. */
    private static void onServerTick(MinecraftServer server) {
        // Only the server whose queue was filled drains it. queueServer is set only after the
        // listing job has run, and reset() clears it, so no tick drains a half-built or abandoned
        // queue.
        if (server != queueServer) return;
        long start = System.nanoTime();
        // The budget is checked before each roll, so one slow table can still run past it.
        while (!QUEUE.isEmpty() && System.nanoTime() - start < BUDGET_NANOS) {
            Source source = QUEUE.poll();
            long t0 = System.nanoTime();
            try { Result result = roll(server, source, SAMPLES); if (result != null) BY_TABLE.put(source.table, result); }
            catch (Throwable ignored) {}                    // one bad table never stops the sweep
            long took = (System.nanoTime() - t0) / 1_000_000L;
            if (took > 50) Session.LOG.info("KEI: rolling loot table {} took {} ms", source.table, took);
            sincePublish++;
        }
        // An empty queue ends the sweep, even if listing failed. Publishing and clearing indexing
        // here lets the next ensureIndexed call return early through indexedServer.
        if (QUEUE.isEmpty()) { publish(); indexing = false; queueServer = null; }
        else if (sincePublish >= 200) publish();
    }

    /** Freeze the results into the lookup the UI reads (item → the tables that drop it). */
    private static void publish() {
        sincePublish = 0;
        // A new map is built and swapped into the volatile field in one step, so readers see
        // either the old index or the new one, never a partly built one. It also picks up tables
        // rolled through requestTable.
        Map<ItemKey, List<Result>> reverse = new HashMap<>();
        for (Result result : BY_TABLE.values())
            for (Drop drop : result.drops)
                reverse.computeIfAbsent(ItemKey.of(drop.stack).base(), k -> new ArrayList<>()).add(result);
        DROPPED_BY = reverse;
        generation++;
    }

    /** Move the table rolling this item to the front of the sweep — "dropped by" should answer fast. */
    private static void prioritize(ItemStack stack) {
        MinecraftServer server = queueServer;
        if (server == null) return;
        server.execute(() -> {
            Source found = null;
            for (Source q : QUEUE) if (q.icon.getItem() == stack.getItem()) { found = q; break; }
            if (found != null) { QUEUE.remove(found); QUEUE.addFirst(found); }
        });
    }

    // --- sources: blocks (by break loot), mobs (by kill loot), chests (by chest icon) ---

    private record Source(ResourceLocation table, ItemStack icon, Object owner) {}

    /** Roll one table on the server thread, outside the sweep, once per table. */
    private static void requestTable(ResourceLocation table, ItemStack icon, Object owner) {
        MinecraftServer server = Mc.server();
        // REQUESTED.add is false for a table that was already asked for, so a table that failed or
        // rolled nothing is not retried until reset().
        if (server == null || !REQUESTED.add(table)) return;
        server.execute(() -> {
            try {
                Result result = roll(server, new Source(table, icon, owner), SAMPLES);
                if (result != null) {
                    BY_TABLE.put(table, result);
                    generation++;
                }
            } catch (Throwable ignored) {}
        });
    }

    private static List<Source> collectSources(MinecraftServer server) {
        List<Source> out = new ArrayList<>();
        // The LinkedHashMap keeps registry order, and putIfAbsent lets the first block or entity
        // that names a table own it, so a shared table gets one icon.
        Map<ResourceLocation, Source> byTable = new LinkedHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceKey<LootTable> key = lootTable(block);
            Item item = block.asItem();
            // Blocks without an item have no icon and are skipped; so are entity types without a
            // spawn egg below.
            if (key != null && item != Items.AIR)
                byTable.putIfAbsent(Ids.location(key), new Source(Ids.location(key), new ItemStack(item), block));
        }
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceKey<LootTable> key = lootTable(type);
            SpawnEggItem egg = SpawnEggItem.byId(type);
            if (key != null && egg != null)
                byTable.putIfAbsent(Ids.location(key), new Source(Ids.location(key), new ItemStack(egg), type));
        }
        // Chest tables have no block or mob of their own, so they get a chest as icon.
        for (ResourceLocation id : tableIds(server))
            if (id.getPath().startsWith("chests/") && !byTable.containsKey(id))
                byTable.put(id, new Source(id, new ItemStack(Items.CHEST), null));
        out.addAll(byTable.values());
        return out;
    }

    private static Collection<ResourceLocation> tableIds(MinecraftServer server) {
        // Loot tables are listed from the reloadable registries; each key is converted via Ids.location.
        List<ResourceLocation> ids = new ArrayList<>();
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

    private static final int SAMPLES = 64;

    /** Roll a source's table {@code samples} times with that source's own loot context. */
    private static Result roll(MinecraftServer server, Source source, int samples) {
        ServerLevel level = server.overworld();
        LootTable table = server.reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, source.table));
        // The empty table and tables that roll nothing at all produce no Result and are never
        // stored.
        if (table == null || table == LootTable.EMPTY) return null;
        LootParams params = params(level, source);
        if (params == null) return null;   // an entity that could not be created — nothing to compute

        // Min starts at Integer.MAX_VALUE, but every entry is created just before its first hit,
        // so min is always replaced by a real count.
        Map<ItemKey, int[]> stats = new LinkedHashMap<>();   // {rolls that dropped it, min, max}
        Map<ItemKey, ItemStack> stacks = new HashMap<>();
        long start = System.nanoTime();
        int limit = samples;
        int done = 0;
        for (int i = 0; i < limit; i++) {
            // Adaptive sample count: if the first roll alone took over 20 ms, only 4 rolls are
            // made instead of SAMPLES, so a heavy table costs about 80 ms rather than over a
            // second. Chances for such a table then come in steps of 0.25.
            if (i == 1 && System.nanoTime() - start > 20_000_000L) limit = Math.min(limit, 4);  // adaptive: heavy tables stay affordable
            done++;
            // Counts are summed per item within a single roll, so two stacks of the same item from
            // one roll count as one hit whose count is their total.
            Map<ItemKey, Integer> once = new HashMap<>();
            table.getRandomItems(params, stack -> {
                if (stack.isEmpty()) return;
                ItemKey key = ItemKey.of(stack).base();
                once.merge(key, stack.getCount(), Integer::sum);
                stacks.putIfAbsent(key, stack.copyWithCount(1));
            });
            for (var e : once.entrySet()) {
                int[] s = stats.computeIfAbsent(e.getKey(), k -> new int[]{0, Integer.MAX_VALUE, 0});
                s[0]++;
                s[1] = Math.min(s[1], e.getValue());
                s[2] = Math.max(s[2], e.getValue());
            }
        }
        if (stats.isEmpty()) return null;

        List<Drop> drops = new ArrayList<>();
        for (var e : stats.entrySet()) {
            int[] s = e.getValue();
            // The chance is the share of rolls that dropped the item: 16 hits in 64 rolls gives
            // 0.25. It divides by done, not samples, so it stays correct when the limit was cut.
            drops.add(new Drop(stacks.get(e.getKey()), s[0] / (float) done, s[1], s[2]));
        }
        // Highest chance first. withHarvest shows the first two drops and card shows the first
        // twelve, so this order decides what is visible.
        drops.sort((a, b) -> Float.compare(b.chance, a.chance));
        return new Result(source.icon, source.table, drops);
    }

    private static LootParams params(ServerLevel level, Source source) {
        LootParams.Builder builder = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.ZERO);
        if (source.owner instanceof Block block) {
            // Blocks are rolled at their maximum age, so crops report their full harvest.
            BlockState state = ripe(block.defaultBlockState());
            builder.withParameter(LootContextParams.BLOCK_STATE, state)
                    .withParameter(LootContextParams.TOOL, tool(state));
            return builder.create(LootContextParamSets.BLOCK);
        }
        if (source.owner instanceof EntityType<?> type) {
            Entity entity = type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) return null;
            builder.withParameter(LootContextParams.THIS_ENTITY, entity)
                    .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic());
            // The first online player stands in as the killer, so drops that need a player kill
            // can appear. With nobody online, those drops never show up.
            List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
            if (!players.isEmpty())
                builder.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, players.get(0))
                       .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, players.get(0));
            return builder.create(LootContextParamSets.ENTITY);
        }
        // Chest tables: no block or entity, so an empty context.
        return builder.create(LootContextParamSets.CHEST);
    }

    /** Ripe by rule: the integer "age" property gets its maximum (crop ages with real drops). */
    private static BlockState ripe(BlockState state) {
        for (Property<?> property : state.getProperties())
            if (property instanceof IntegerProperty age
                    && property.getName().equals("age")) {
                int max = 0;
                for (int v : age.getPossibleValues()) max = Math.max(max, v);
                return state.setValue(age, max);
            }
        return state;
    }

    private static ItemStack tool(BlockState state) {
        // No tool is needed here. Otherwise the first listed tool that counts as correct is used,
        // and the pickaxe is the fallback.
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        for (Item item : new Item[]{Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE, Items.SHEARS, Items.NETHERITE_SWORD}) {
            ItemStack stack = new ItemStack(item);
            if (stack.isCorrectToolForDrops(state)) return stack;
        }
        return new ItemStack(Items.NETHERITE_PICKAXE);
    }

    // --- the views ----------------------------------------------------------------------------

    /** Append the harvest loot of a growth catalyst as up to two outputs on its own card. */
    public static Display withHarvest(Display growth) {
        if (!(growth.extra instanceof Plants.Info info)) return growth;
        ResourceKey<LootTable> key = lootTable(info.block());
        Result result = key == null ? null : BY_TABLE.get(Ids.location(key));
        if (result == null && key != null)
            // Not rolled yet: roll it now; the generation bump signals when it lands.
            requestTable(Ids.location(key), new ItemStack(info.block()), info.block());
        if (result == null || result.drops.isEmpty()) return growth;
        Display d = new Display(growth.category, growth.layout, growth.id, growth.width, growth.height);
        d.slots.addAll(growth.slots);
        d.extra = growth.extra;
        // At most two outputs, aligned to the right edge. For n = 2 and width 100 they sit at x 64
        // and 82.
        int n = Math.min(2, result.drops.size());
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i);
            Slot slot = d.output(growth.width - 18 * (n - i), 11, false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            // A range such as "1–3" appears only when the count varied between rolls.
            slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
        }
        return d;
    }

    /** What this item's own table drops: one card per rolled table whose source is this item. */
    public static List<Display> drops(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : BY_TABLE.values())
            if (sameSource(result.source, stack))
                out.add(card(category, result, null));
        // Asked while indexing is still running and we know nothing yet? Then this item's table
        // goes to the front of the sweep.
        if (out.isEmpty() && indexing) prioritize(stack);
        return out;
    }

    /** What drops this item, from the published reverse index. */
    public static List<Display> droppedBy(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : DROPPED_BY.getOrDefault(ItemKey.of(stack).base(), List.of())) {
            // Skip only a block's pure self-drop (that is already shown under "drops"); a table
            // with more drops alongside the block still shows.
            if (stack.getItem() instanceof BlockItem && sameSource(result.source, stack)
                    && result.drops.size() <= 1) continue;
            out.add(card(category, result, stack));
        }
        // Most likely source first, by the chance of this very item.
        out.sort((a, b) -> Float.compare(focusChance(b, stack), focusChance(a, stack)));
        // The list is capped at MAX_RESULTS, after sorting, so the most likely sources are the
        // ones kept.
        return out.size() > MAX_RESULTS ? out.subList(0, MAX_RESULTS) : out;
    }

    /** Most cards returned by "dropped by". */
    private static final int MAX_RESULTS = 64;

    /** The chance shown on this card for the asked-about item (many cards list several — show one's own). */
    private static float focusChance(Display d, ItemStack stack) {
        for (Slot slot : d.slots)
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty() && slot.stacks.get(0).getItem() == stack.getItem())
                return slot.chance;
        return 0f;
    }

    /** Is the table's source this same item? The chest icon of chest tables never counts. */
    private static boolean sameSource(ItemStack source, ItemStack stack) {
        // Every chest table has the chest icon, so without this check a chest would count as the
        // source of all chest loot.
        return source.getItem() == stack.getItem() && source.getItem() != Items.CHEST;
    }

    private static Display card(Category category, Result result, ItemStack focus) {
        // Up to twelve drops, two per row; the card's height follows the number of rows.
        int perRow = 2;
        int n = Math.min(result.drops.size(), 12);
        // Rows = ceil(n / 2), with a minimum height of 26. For 5 drops that is 3 rows and a height
        // of 58. A single drop gives a height of 18 before the minimum, so 26, with top = 4.
        int rows = Math.max(1, (n + perRow - 1) / perRow);
        int height = Math.max(26, rows * 20 - 2);
        Display d = new Display(category, Category.Kind.DROPS, result.table, 156, height);
        // The source icon is centred vertically in the card's left column.
        d.add(new Slot(Slot.Role.CATALYST, 0, (height - 18) / 2, false, List.of(result.source)));
        int top = (height - (rows * 20 - 2)) / 2;   // the grid centered inside the card
        int last = n - 1;
        // If the asked-about item ranks below the twelfth drop, it takes the last visible slot, so
        // it is always on its own card.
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
