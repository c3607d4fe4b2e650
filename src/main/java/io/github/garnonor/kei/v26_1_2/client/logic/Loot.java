package io.github.garnonor.kei.v26_1_2.client.logic;

import io.github.garnonor.kei.v26_1_2.Ids;
import io.github.garnonor.kei.v26_1_2.client.Mc;
import io.github.garnonor.kei.v26_1_2.client.Session;
import io.github.garnonor.kei.v26_1_2.data.Category;
import io.github.garnonor.kei.v26_1_2.data.Display;
import io.github.garnonor.kei.v26_1_2.data.ItemKey;
import io.github.garnonor.kei.v26_1_2.data.Plants;
import io.github.garnonor.kei.v26_1_2.data.Slot;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Loot tables of blocks, mobs and chests, rolled on the server thread in small batches each tick, and the drop cards built from the results. */
public final class Loot {
    private static final int SAMPLES = 64;

    /** A table's yield. {@code source} is the block, spawn egg or chest item shown as the card icon. */
    public record Result(ItemStack source, Identifier table, List<Drop> drops) {
    }

    /** One real item a table can yield, with how often it appeared across the sample and the smallest and largest count of one roll. */
    public record Drop(ItemStack stack, float chance, int min, int max) {
    }

    /**
     * Written on the server thread and read from the client, hence a concurrent map.
     */
    private static final Map<Identifier, Result> BY_TABLE = new ConcurrentHashMap<>();
    private static final Set<Identifier> REQUESTED = ConcurrentHashMap.newKeySet();
    /**
     * Replaced whole by publish rather than mutated, so readers always see a complete map.
     */
    private static volatile Map<ItemKey, List<Result>> droppedBy = Map.of();
    private static volatile boolean indexing;
    /** Bumped whenever the loot data changes, so cached views know to rebuild. */
    private static volatile int generation;
    private static Object indexedServer;

    private Loot() {
    }

    /** Version of the loot data, for cheap staleness checks. */
    public static int generation() {
        return generation;
    }

    public static void reset() {
        BY_TABLE.clear();
        REQUESTED.clear();
        droppedBy = Map.of();
        indexing = false;
        indexedServer = null;
        queueServer = null;
        generation++;
    }

    /** Queue the active world's loot tables to roll on the server thread. */
    public static void ensureIndexed() {
        MinecraftServer server = Mc.server();
        // indexedServer is set before the queued task runs, so repeated calls for one server queue
        // the work only once.
        if (server == null || indexing || indexedServer == server) return;
        indexedServer = server;
        indexing = true;
        // The listener is added once and never removed. reset leaves it in place, and onServerTick
        // ignores servers other than queueServer.
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre event) ->
                    onServerTick(event.getServer()));
        }
        // QUEUE is only touched on the server thread. Clearing it drops leftovers from an earlier
        // server.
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
            // queueServer is set last, after the queue is filled. Ticks before that do nothing. If
            // listing failed, the next tick finds an empty queue and ends indexing.
            queueServer = server;
        });
    }

    /** A table to roll, with the icon and the block or mob it came from. */
    private record Source(Identifier table, ItemStack icon, Object owner) {
    }

    private static final Deque<Source> QUEUE = new ArrayDeque<>();
    private static volatile MinecraftServer queueServer;
    private static int sincePublish;
    private static boolean listening;
    /** Wall time per server tick spent rolling queued tables. */
    private static final long BUDGET_NANOS = 2_500_000L;

    /** Roll a single table now, off the tick, when the player opens something the background pass has not reached. */
    private static void requestTable(Identifier table, ItemStack icon, Object owner) {
        MinecraftServer server = Mc.server();
        // A duplicate add returns false, so each table is requested at most once per reset, even
        // when its roll failed or gave nothing.
        if (server == null || !REQUESTED.add(table)) return;
        server.execute(() -> {
            try {
                Result result = roll(server, new Source(table, icon, owner), SAMPLES);
                if (result != null) {
                    BY_TABLE.put(table, result);
                    generation++;
                }
            } catch (Throwable expected) {
            }
        });
    }

    private static void onServerTick(MinecraftServer server) {
        if (server != queueServer) return;
        long start = System.nanoTime();
        // The budget is checked before each roll, so at least one table rolls per tick and one
        // slow roll can overrun 2.5 ms.
        while (!QUEUE.isEmpty() && System.nanoTime() - start < BUDGET_NANOS) {
            Source source = QUEUE.poll();
            long t0 = System.nanoTime();
            try {
                Result result = roll(server, source, SAMPLES);
                if (result != null) BY_TABLE.put(source.table, result);
            } catch (Throwable expected) {
            }
            long took = (System.nanoTime() - t0) / 1_000_000;
            if (took > 50) Session.LOG.info("KEI: rolling loot table {} took {} ms", source.table, took);
            sincePublish++;
        }
        // The queue is drained, so the last publish runs and tick work stops. indexedServer stays
        // set, so this server is not queued again until reset.
        if (QUEUE.isEmpty()) {
            publish();
            indexing = false;
            queueServer = null;
        } else if (sincePublish >= 200) {
            publish();
        }
    }

    /** Rebuild the item to tables map from whatever has been rolled so far. */
    private static void publish() {
        sincePublish = 0;
        // A Result appears once per distinct base item key. Stats are already keyed by base key,
        // so drops within one result are unique.
        Map<ItemKey, List<Result>> reverse = new HashMap<>();
        for (Result result : BY_TABLE.values())
            for (Drop drop : result.drops)
                reverse.computeIfAbsent(ItemKey.of(drop.stack).base(), k -> new ArrayList<>()).add(result);
        droppedBy = reverse;
        generation++;
    }

    /** Move the queued table whose icon matches this stack to the front of the roll queue. */
    private static void prioritize(ItemStack stack) {
        // queueServer is null when no pass is running, so there is nothing to reorder. Only the
        // first source with the same icon item moves.
        MinecraftServer server = queueServer;
        if (server == null) return;
        server.execute(() -> {
            Source found = null;
            for (Source source : QUEUE)
                if (source.icon.getItem() == stack.getItem()) {
                    found = source;
                    break;
                }
            if (found != null) {
                QUEUE.remove(found);
                QUEUE.addFirst(found);
            }
        });
    }

    /** Every block and spawn-egg mob that names a loot table, plus the unattached chests tables, keyed by table so a table shared by several blocks rolls once. Server thread only. */
    private static List<Source> collectSources(MinecraftServer server) {
        List<Source> out = new ArrayList<>();
        // Insertion order keeps blocks, then mobs, then chests. putIfAbsent lets the first block
        // or mob claim a shared table and its icon.
        Map<Identifier, Source> byTable = new LinkedHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceKey<LootTable> key = lootTable(block);
            Item item = block.asItem();
            // Blocks with no item form are skipped, as they have no icon.
            if (key != null && item != Items.AIR)
                byTable.putIfAbsent(Ids.location(key),
                        new Source(Ids.location(key), new ItemStack(item), block));
        }
        for (net.minecraft.world.entity.EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceKey<LootTable> key = lootTable(type);
            Item egg = SpawnEggItem.byId(type).map(net.minecraft.core.Holder::value).orElse(null);
            if (key != null && egg != null)
                byTable.putIfAbsent(Ids.location(key),
                        new Source(Ids.location(key), new ItemStack(egg), type));
        }
        // Only chests tables not already claimed by a block or mob are added. Their null owner
        // selects the CHEST parameter set. Other unattached tables are not rolled.
        for (Identifier id : tableIds(server))
            if (id.getPath().startsWith("chests/") && !byTable.containsKey(id))
                byTable.put(id, new Source(id, new ItemStack(Items.CHEST), null));
        out.addAll(byTable.values());
        return out;
    }

    private static Collection<Identifier> tableIds(MinecraftServer server) {
        List<Identifier> ids = new ArrayList<>();
        server.reloadableRegistries().lookup()
                .lookupOrThrow(Registries.LOOT_TABLE)
                .listElementIds()
                .forEach(key -> ids.add(Ids.location(key)));
        return ids;
    }

    @SuppressWarnings("deprecation")
    private static ResourceKey<LootTable> lootTable(Block block) {
        return block.getLootTable().orElse(null);
    }

    @SuppressWarnings("deprecation")
    private static ResourceKey<LootTable> lootTable(net.minecraft.world.entity.EntityType<?> type) {
        return type.getDefaultLootTable().orElse(null);
    }

    /** Run a table against the world the way the engine would, and tally which items it actually produced. */
    private static Result roll(MinecraftServer server, Source source, int samples) {
        ServerLevel level = server.overworld();
        LootTable table = server.reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, source.table));
        if (table == null || table == LootTable.EMPTY) return null;
        LootParams params = params(level, source);
        if (params == null) return null;

        Map<ItemKey, int[]> stats = new LinkedHashMap<>();
        Map<ItemKey, ItemStack> stacks = new HashMap<>();
        long start = System.nanoTime();
        int limit = samples;
        int done = 0;
        for (int i = 0; i < limit; i++) {
            // A slow first roll cuts the sample down to a few rolls.
            if (i == 1 && System.nanoTime() - start > 20_000_000L) limit = Math.min(limit, 4);
            done++;
            // Counts of the same item are summed within one roll, so min and max are per-roll
            // totals. Stacks of 3 and 2 in one roll count as 5.
            Map<ItemKey, Integer> once = new HashMap<>();
            table.getRandomItems(params, stack -> {
                if (!stack.isEmpty()) {
                    ItemKey key = ItemKey.of(stack).base();
                    once.merge(key, stack.getCount(), Integer::sum);
                    stacks.putIfAbsent(key, stack.copyWithCount(1));
                }
            });
            for (Map.Entry<ItemKey, Integer> e : once.entrySet()) {
                // s[0] is the rolls containing the item, s[1] the smallest per-roll count and s[2]
                // the largest. The minimum starts at MAX_VALUE so the first real count replaces
                // it, and rolls without the item never pull it to 0.
                int[] s = stats.computeIfAbsent(e.getKey(), k -> new int[]{0, Integer.MAX_VALUE, 0});
                s[0]++;
                s[1] = Math.min(s[1], e.getValue());
                s[2] = Math.max(s[2], e.getValue());
            }
        }
        // A table that produced nothing across all rolls yields null and is not stored.
        if (stats.isEmpty()) return null;
        List<Drop> drops = new ArrayList<>();
        for (Map.Entry<ItemKey, int[]> e : stats.entrySet()) {
            int[] s = e.getValue();
            // The divisor is the rolls actually made, 64 or 4. An item seen in 3 of 4 rolls gets
            // 0.75.
            drops.add(new Drop(stacks.get(e.getKey()), (float) s[0] / done, s[1], s[2]));
        }
        // Highest chance first. The sort is stable, so ties keep first-seen order, and withHarvest
        // relies on the most likely drops coming first.
        drops.sort((a, b) -> Float.compare(b.chance, a.chance));
        return new Result(source.icon, source.table, drops);
    }

    /** Loot parameters appropriate to what the table is attached to, so conditional entries fire the way they do in the world. */
    private static LootParams params(ServerLevel level, Source source) {
        LootParams.Builder builder = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO);
        if (source.owner instanceof Block block) {
            BlockState state = ripe(block.defaultBlockState());
            builder.withParameter(LootContextParams.BLOCK_STATE, state)
                    .withParameter(LootContextParams.TOOL, tool(state));
            return builder.create(LootContextParamSets.BLOCK);
        }
        if (source.owner instanceof net.minecraft.world.entity.EntityType<?> type) {
            // If the type cannot be created, the table gets no result.
            var entity = type.create(level, net.minecraft.world.entity.EntitySpawnReason.LOAD);
            if (entity == null) return null;
            builder.withParameter(LootContextParams.THIS_ENTITY, entity)
                    .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic());
            List<net.minecraft.server.level.ServerPlayer> players =
                    level.getServer().getPlayerList().getPlayers();
            // With a player online, the first player stands in as the killer, so player-kill drops
            // can appear. With nobody online those drops are absent.
            if (!players.isEmpty())
                builder.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, players.get(0))
                        .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, players.get(0));
            return builder.create(LootContextParamSets.ENTITY);
        }
        return builder.create(LootContextParamSets.CHEST);
    }

    /** Push a block with an integer "age" property to its final stage, so ripeness-gated drops show. Other blocks pass through unchanged. */
    private static BlockState ripe(BlockState state) {
        // Only the first integer property named "age" is used. Its maximum comes from the possible
        // values, so 0..7 gives 7.
        for (var property : state.getProperties())
            if (property instanceof IntegerProperty age
                    && property.getName().equals("age")) {
                int max = 0;
                for (Integer value : age.getPossibleValues()) max = Math.max(max, value);
                return state.setValue(age, max);
            }
        return state;
    }

    /** A tool that actually harvests this block, so tool predicates pass like in a real break. An empty hand when no tool is required, a netherite pickaxe when none of the candidates fits. */
    private static ItemStack tool(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        // The order matters: the first candidate that counts as correct wins.
        for (Item item : new Item[]{Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE,
                Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE, Items.SHEARS, Items.NETHERITE_SWORD}) {
            ItemStack stack = new ItemStack(item);
            if (stack.isCorrectToolForDrops(state)) return stack;
        }
        return new ItemStack(Items.NETHERITE_PICKAXE);
    }

    /** A copy of a growth display with up to two harvest drops from the plant's loot table added as outputs, once that table has rolled; until then the table is requested and the display is returned unchanged. */
    public static Display withHarvest(Display growth) {
        if (growth.extra instanceof Plants.Info info) {
            ResourceKey<LootTable> key = lootTable(info.block());
            Result result = key == null ? null : BY_TABLE.get(Ids.location(key));
            if (result == null && key != null)
                requestTable(Ids.location(key), new ItemStack(info.block()), info.block());
            if (result == null || result.drops.isEmpty()) return growth;
            Display d = new Display(growth.category, growth.layout, growth.id, growth.width, growth.height);
            d.slots.addAll(growth.slots);
            d.extra = growth.extra;
            // At most two drops are shown, the most likely ones. With n = 2 and width 150, the
            // slots sit at x 114 and 132.
            int n = Math.min(2, result.drops.size());
            for (int i = 0; i < n; i++) {
                Drop drop = result.drops.get(i);
                Slot slot = d.output(growth.width - 18 * (n - i), 11, false,
                        List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
                // The range is shown only when min differs from max, as in "1–3".
                slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
            }
            return d;
        }
        return growth;
    }

    /** Loot-table cards where this stack is the thing broken or killed. */
    public static List<Display> drops(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : BY_TABLE.values())
            if (sameSource(result.source, stack)) out.add(card(category, result, null));
        // If nothing is found while indexing is still running, the matching table moves forward.
        // Its card shows up on a later call.
        if (out.isEmpty() && indexing) prioritize(stack);
        return out;
    }

    /** "Dropped by" where this stack is the item that came out. */
    public static List<Display> droppedBy(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : droppedBy.getOrDefault(ItemKey.of(stack).base(), List.of())) {
            // The list is keyed by this stack, so a block's own table with at most one drop only
            // yields the block itself. Such a card is skipped.
            if (stack.getItem() instanceof net.minecraft.world.item.BlockItem
                    && sameSource(result.source, stack) && result.drops.size() <= 1) continue;
            out.add(card(category, result, stack));
        }
        out.sort((a, b) -> Float.compare(focusChance(b, stack), focusChance(a, stack)));
        // Capped at 64 cards, the highest chance first.
        return out.size() > 64 ? out.subList(0, 64) : out;
    }

    /** Chance this card gives {@code stack}, used to rank the cards. */
    private static float focusChance(Display d, ItemStack stack) {
        for (Slot slot : d.slots)
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()
                    && slot.stacks.get(0).getItem() == stack.getItem())
                return slot.chance;
        return 0;
    }

    private static boolean sameSource(ItemStack source, ItemStack stack) {
        // Every chests table shares the chest icon, so a chest never counts as a source.
        return source.getItem() == stack.getItem() && source.getItem() != Items.CHEST;
    }

    /** Source on the left, up to twelve drops to its right in two columns, each with its chance and count range. */
    private static Display card(Category category, Result result, ItemStack focus) {
        int perRow = 2;
        int n = Math.min(result.drops.size(), 12);
        // Rows round up and the height has a 26 px floor. Five drops give 3 rows and 58 px, one
        // drop gives 1 row and 26 px.
        int rows = Math.max(1, (n + perRow - 1) / perRow);
        int height = Math.max(26, rows * 20 - 2);
        Display d = new Display(category, Category.Kind.DROPS, result.table, 156, height);
        d.add(new Slot(Slot.Role.CATALYST, 0, (height - 18) / 2, false, List.of(result.source)));
        // Vertically center the two-column drop block.
        int top = (height - (rows * 20 - 2)) / 2;
        int last = n - 1;
        // When the focus item lies past the first twelve drops, it takes the twelfth slot so the
        // searched item is always visible.
        if (focus != null)
            for (int i = n; i < result.drops.size(); i++)
                if (result.drops.get(i).stack.getItem() == focus.getItem()) {
                    last = i;
                    break;
                }
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i == n - 1 ? last : i);
            // The two columns sit at x 48 and 104, with rows 20 px apart.
            Slot slot = d.output(48 + (i % perRow) * 56, top + (i / perRow) * 20, false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            slot.chance = drop.chance;
            slot.range = drop.min == drop.max ? null : drop.min + "–" + drop.max;
        }
        return d;
    }

}
