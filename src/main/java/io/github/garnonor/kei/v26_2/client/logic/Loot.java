package io.github.garnonor.kei.v26_2.client.logic;

import io.github.garnonor.kei.v26_2.Ids;
import io.github.garnonor.kei.v26_2.client.Mc;
import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.data.Category;
import io.github.garnonor.kei.v26_2.data.Display;
import io.github.garnonor.kei.v26_2.data.ItemKey;
import io.github.garnonor.kei.v26_2.data.Plants;
import io.github.garnonor.kei.v26_2.data.Slot;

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
 * Drops = loot-table introspection: roll every block/mob/chest loot table ourselves and turn
 * the results into displays. Two directions over the same index:
 *
 * <ul>
 *   <li>BY_TABLE: table -> its rolled drops, shown for the source.</li>
 *   <li>droppedBy: item -> the sources that can drop it.</li>
 * </ul>
 *
 * Rolling the real table in a fitting context (ripe crops, a tool that harvests the block, a
 * player as the killer) folds the table's conditions and item functions into the result.
 */
public final class Loot {

    /**
     * chance is the share of sampled rolls that gave the item; min and max are the smallest and
     * largest total count of it within one roll.
     */
    public record Drop(ItemStack stack, float chance, int min, int max) {}

    public record Result(ItemStack source, Identifier table, List<Drop> drops) {}

    private Loot() {}

    /**
     * Rolls per table, so chance comes in steps of 1/64.
     */
    private static final int SAMPLES = 64;

    // table id -> its rolled result; written on the server thread, read from the client
    private static final Map<Identifier, Result> BY_TABLE = new ConcurrentHashMap<>();
    // tables already requested once, so repeated lookups don't roll them again
    private static final Set<Identifier> REQUESTED = ConcurrentHashMap.newKeySet();

    // reverse view: item id -> the results that can drop it. Swapped in whole, so readers see
    // either the old map or the new one, never a half-filled one.
    private static volatile Map<ItemKey, List<Result>> droppedBy = Map.of();
    private static volatile boolean indexing;
    /** bumps whenever the index changes, so gui caches know to redo themselves */
    private static volatile int generation;
    private static Object indexedServer; // the server the index was started for
    private static final Deque<Source> QUEUE = new ArrayDeque<>();
    private static volatile MinecraftServer queueServer; // which server the queue rolls against
    /**
     * Only used on the server thread.
     */
    private static int sincePublish; // sources rolled since the last snapshot was published

    private static boolean listening;

    /** bumps whenever the index changes, so gui caches know to redo themselves */
    public static int generation() {
        return generation;
    }

    /** drop the index: the tables differ on the next server */
    public static void reset() {
        BY_TABLE.clear();
        REQUESTED.clear();
        droppedBy = Map.of();
        indexing = false;
        indexedServer = null;
        queueServer = null;
        generation++;
    }

    /** fill the index once per server, spread over several server ticks (start of indexing) */
    public static void ensureIndexed() {
        MinecraftServer server = Mc.server();
        // Compared by identity, so a new server instance indexes again; reset clears the mark so
        // the same one can too.
        if (server == null || indexing || indexedServer == server) return;
        // one mark per server, not per level
        indexedServer = server;
        indexing = true;

        // The listener is added once and outlives a server. It ignores ticks from any server but
        // queueServer.
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener(
                    (ServerTickEvent.Post e) -> onServerTick(e.getServer()));
        }
        // tables can change between server starts, so every index starts from scratch
        server.execute(() -> {
            // QUEUE is an unsynchronized ArrayDeque, so it is only touched on the server thread:
            // here, in onServerTick and in the task prioritize schedules.
            QUEUE.clear();
            long t0 = System.nanoTime();
            try {
                QUEUE.addAll(collectSources(server));
                Session.LOG.info(
                        "KEI: {} loot tables to roll (listed in {} ms)",
                        QUEUE.size(),
                        (System.nanoTime() - t0) / 1_000_000);
            } catch (Throwable t) {
                Session.LOG.warn("KEI: could not list loot tables", t);
            }
            sincePublish = 0;
            // Set after the queue is filled, even when listing failed. An empty queue then ends
            // indexing on the next tick through the final publish.
            queueServer = server;
        });
    }

    /**
     * owner is the Block or EntityType the table came from, or null for chest tables; params picks
     * the loot context from it.
     */
    private record Source(Identifier table, ItemStack icon, Object owner) {}

    /** runs on the server thread, bound by {@link #BUDGET_NANOS} so it never lags the game */
    private static void onServerTick(MinecraftServer server) {
        // not the server the queue was built for, or no queue at all
        if (server != queueServer) return;
        long start = System.nanoTime();
        // The budget is checked before each source, so a tick always rolls at least one, and one
        // slow table can run past 2.5 ms.
        while (!QUEUE.isEmpty() && System.nanoTime() - start < BUDGET_NANOS) {
            Source source = QUEUE.poll();
            long t0 = System.nanoTime();
            try {
                Result result = roll(server, source, SAMPLES);
                if (result != null) BY_TABLE.put(source.table, result);
            } catch (Throwable ignored) {
                // a broken function in one table must not stop the rest
            }
            long ms = (System.nanoTime() - t0) / 1_000_000;
            if (ms > 50) Session.LOG.info("KEI: rolling loot table {} took {} ms", source.table, ms);
            sincePublish++;
        }
        if (QUEUE.isEmpty()) {
            publish();
            indexing = false;
            queueServer = null;
        } else if (sincePublish >= 200) {
            publish(); // trickle-feed the item view while the whole game is still rolling
        }
    }

    /** Rebuild the item -> sources map from scratch and swap it in. */
    private static void publish() {
        sincePublish = 0;
        // Built from all of BY_TABLE, so tables rolled through requestTable are included as well.
        Map<ItemKey, List<Result>> reverse = new HashMap<>();
        for (Result result : BY_TABLE.values())
            for (Drop drop : result.drops)
                reverse.computeIfAbsent(ItemKey.of(drop.stack).base(), k -> new ArrayList<>())
                        .add(result);
        droppedBy = reverse;
        generation++;
    }

    private static final long BUDGET_NANOS = 2_500_000; // 2.5ms per tick

    /**
     * The player wants this table's drops: roll it now instead of waiting for the queue. The
     * generation bump tells gui caches to pick up the result.
     */
    private static void requestTable(Identifier table, ItemStack icon, Object owner) {
        MinecraftServer server = Mc.server();
        // add returns false for a table already asked for, so each table is rolled here at most
        // once until reset, even if that roll failed or gave nothing.
        if (server == null || !REQUESTED.add(table)) return;
        server.execute(() -> {
            try {
                Result result = roll(server, new Source(table, icon, owner), SAMPLES);
                if (result != null) {
                    BY_TABLE.put(table, result);
                    // Only BY_TABLE changes here; droppedBy picks this table up at the next
                    // publish.
                    generation++;
                }
            } catch (Throwable ignored) {
                // a broken table stays unrolled
            }
        });
    }

    /** The player opened a drops view and it came up empty: move that item's source to the front. */
    private static void prioritize(ItemStack stack) {
        MinecraftServer server = queueServer;
        if (server == null) return;
        server.execute(() -> {
            for (Source source : QUEUE) {
                if (source.icon.getItem() != stack.getItem()) continue;
                QUEUE.remove(source);
                QUEUE.addFirst(source);
                // Return right after changing the deque, since continuing the for-each over a
                // modified ArrayDeque would throw ConcurrentModificationException. Only the first
                // source with a matching item moves.
                return;
            }
        });
    }

    private static List<Source> collectSources(MinecraftServer server) {
        List<Source> out = new ArrayList<>();
        // LinkedHashMap keeps registry order, and with putIfAbsent the first block or mob naming a
        // table owns it and gives its icon.
        Map<Identifier, Source> byTable = new LinkedHashMap<>();
        // blocks and mobs first, so their tables keep their own icon
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceKey<LootTable> key = lootTable(block);
            Item item = block.asItem();
            // Blocks without an item and mobs without a spawn egg have no icon and are skipped.
            if (key != null && item != Items.AIR)
                byTable.putIfAbsent(
                        Ids.location(key),
                        new Source(Ids.location(key), new ItemStack(item), block));
        }
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceKey<LootTable> key = lootTable(type);
            Item egg = SpawnEggItem.byId(type).map(Holder::value).orElse(null);
            if (key != null && egg != null)
                byTable.putIfAbsent(
                        Ids.location(key), new Source(Ids.location(key), new ItemStack(egg), type));
        }
        // then the chest tables no block or mob already owns
        for (Identifier id : tableIds(server))
            if (id.getPath().startsWith("chests/") && !byTable.containsKey(id))
                byTable.put(id, new Source(id, new ItemStack(Items.CHEST), null));
        out.addAll(byTable.values());
        return out;
    }

    private static Collection<Identifier> tableIds(MinecraftServer server) {
        List<Identifier> ids = new ArrayList<>();
        server.reloadableRegistries()
                .lookup()
                .lookupOrThrow(Registries.LOOT_TABLE)
                .listElementIds()
                .forEach(key -> ids.add(Ids.location(key)));
        return ids;
    }

    private static ResourceKey<LootTable> lootTable(Block block) {
        return block.getLootTable().orElse(null);
    }

    private static ResourceKey<LootTable> lootTable(EntityType<?> type) {
        return type.getDefaultLootTable().orElse(null);
    }

    private static Result roll(MinecraftServer server, Source source, int samples) {
        // All tables roll in the overworld.
        ServerLevel level = server.overworld();
        LootTable table = server
                .reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, source.table));
        if (table == null || table == LootTable.EMPTY) return null;
        LootParams params = params(level, source);
        if (params == null) return null;

        Map<ItemKey, int[]> stats = new LinkedHashMap<>(); // key -> {occurrences, minOnce, maxOnce}
        Map<ItemKey, ItemStack> stacks = new HashMap<>(); // key -> one stack of it, count 1
        // if the first roll already took over 20 ms, stop after 4 samples so one expensive
        // table can't stall the server
        long start = System.nanoTime();
        for (int i = 0; i < samples; i++) {
            // This is checked once, after the first roll. Lowering samples also changes the
            // divisor for chance below, so under the cap an item seen in 3 of 4 rolls gets 0.75.
            if (i == 1 && System.nanoTime() - start > 20_000_000) samples = Math.min(samples, 4);
            // These are per-roll totals. One roll can emit the same item as several stacks, and
            // min/max describe the sum within one roll, not single stacks.
            Map<ItemKey, Integer> once = new HashMap<>();
            table.getRandomItems(
                    params,
                    stack -> {
                        if (stack.isEmpty()) return;
                        ItemKey key = ItemKey.of(stack).base();
                        once.merge(key, stack.getCount(), Integer::sum);
                        stacks.putIfAbsent(key, stack.copyWithCount(1));
                    });
            for (Map.Entry<ItemKey, Integer> e : once.entrySet()) {
                int[] s = stats.computeIfAbsent(
                        e.getKey(), k -> new int[] {0, Integer.MAX_VALUE, 0});
                s[0]++;
                s[1] = Math.min(s[1], e.getValue());
                s[2] = Math.max(s[2], e.getValue());
            }
        }
        // A table that dropped nothing in any sample gives no result and is not stored.
        if (stats.isEmpty()) return null;

        List<Drop> drops = new ArrayList<>();
        for (Map.Entry<ItemKey, int[]> e : stats.entrySet()) {
            int[] s = e.getValue();
            // Chance is the share of samples with the item: seen in 16 of 64 rolls gives 0.25.
            drops.add(new Drop(stacks.get(e.getKey()), (float) s[0] / samples, s[1], s[2]));
        }
        // Most likely first. List.sort is stable, so ties keep first-seen order.
        drops.sort((a, b) -> Float.compare(b.chance, a.chance));
        return new Result(source.icon, source.table, drops);
    }

    /**
     * Loot context a loot table runs in. Must match the source kind, since the loot context
     * param set is a contract (a BLOCK context has no {@code THIS_ENTITY}).
     */
    private static LootParams params(ServerLevel level, Source source) {
        LootParams.Builder builder =
                new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.ZERO);
        if (source.owner instanceof Block block) {
            BlockState state = ripe(block.defaultBlockState());
            builder.withParameter(LootContextParams.BLOCK_STATE, state)
                    .withParameter(LootContextParams.TOOL, tool(state));
            return builder.create(LootContextParamSets.BLOCK);
        }
        if (source.owner instanceof EntityType<?> type) {
            // The entity only fills the context; it is never added to the level.
            Entity entity = type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) return null;
            builder.withParameter(LootContextParams.THIS_ENTITY, entity)
                    .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic());
            // with a player as the killer, player-only drops roll too
            List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
            // The first online player is used as the killer. With nobody online, player-only drops
            // don't roll.
            if (!players.isEmpty())
                builder.withOptionalParameter(LootContextParams.ATTACKING_ENTITY, players.get(0))
                        .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, players.get(0));
            return builder.create(LootContextParamSets.ENTITY);
        }
        // chest tables: no owner, the chest param set
        return builder.create(LootContextParamSets.CHEST);
    }

    /** a block with an "age" property at its max stage, so crops give their ripe harvest */
    private static BlockState ripe(BlockState state) {
        for (Property<?> property : state.getProperties())
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (int value : age.getPossibleValues()) max = Math.max(max, value);
                return state.setValue(age, max);
            }
        return state;
    }

    /** A tool that gets the drops out; empty when the block needs none. */
    private static ItemStack tool(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return ItemStack.EMPTY;
        // The first tool in this order that is correct for the block wins. If none is, a netherite
        // pickaxe is used.
        for (Item item : new Item[] {
            Items.NETHERITE_PICKAXE,
            Items.NETHERITE_AXE,
            Items.NETHERITE_SHOVEL,
            Items.NETHERITE_HOE,
            Items.SHEARS,
            Items.NETHERITE_SWORD
        }) {
            ItemStack stack = new ItemStack(item);
            if (stack.isCorrectToolForDrops(state)) return stack;
        }
        return new ItemStack(Items.NETHERITE_PICKAXE);
    }

    /**
     * Fill a plant-growth display with the plant's own harvest from the loot table: the same
     * rolled drops a plain seed shows, instead of echoing the seed as the result. Falls back
     * to the growth recipe itself while the table is still rolling (the generation bump
     * updates it later) — never empty.
     */
    public static Display withHarvest(Display growth) {
        if (!(growth.extra instanceof Plants.Info info)) return growth;
        ResourceKey<LootTable> key = lootTable(info.block());
        Result result = key == null ? null : BY_TABLE.get(Ids.location(key));
        // Asked once per table. This call still returns the plain growth display, and the
        // generation bump redraws it once the roll lands.
        if (result == null && key != null) {
            // not rolled yet: roll this table ahead of the queue
            requestTable(Ids.location(key), new ItemStack(info.block()), info.block());
        }
        if (result == null || result.drops.isEmpty()) return growth;
        Display d = new Display(growth.category, growth.layout, growth.id, growth.width, growth.height);
        d.slots.addAll(growth.slots);
        d.extra = growth.extra;
        // At most the two likeliest drops, since drops are sorted by chance.
        int n = Math.min(2, result.drops.size());
        for (int i = 0; i < n; i++) {
            Drop drop = result.drops.get(i);
            // Right-aligned, 18 px per slot: with n = 2 and width 100 the slots sit at x 64 and
            // 82.
            var slot = d.output(growth.width - 18 * (n - i), 11, false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            // A range such as "1–3" appears only when the count varied between rolls.
            slot.range = drop.min == drop.max ? null : drop.min + "\u2013" + drop.max;
        }
        return d;
    }

    // ===  the two groups ===

    /** the drops of this source */
    public static List<Display> drops(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : BY_TABLE.values())
            if (sameSource(result.source, stack)) out.add(card(category, result, null));
        // Only while indexing; afterwards an empty list means no rolled table has this source.
        if (out.isEmpty() && indexing) prioritize(stack); // the player is waiting, this slot goes first
        return out;
    }

    /**
     * The sources this item drops from. A block whose own table drops nothing but one item is
     * left out for that block; its card is shown when it drops more than that.
     */
    public static List<Display> droppedBy(ItemStack stack) {
        ensureIndexed();
        if (Session.index().categories == null) return List.of();
        Category category = Session.index().categories.drops;
        List<Display> out = new ArrayList<>();
        for (Result result : droppedBy.getOrDefault(ItemKey.of(stack).base(), List.of()))
            if (!(stack.getItem() instanceof BlockItem)
                    || !sameSource(result.source, stack)
                    || result.drops.size() > 1)
                out.add(card(category, result, stack));
        // most likely first
        out.sort((a, b) -> Float.compare(focusChance(b, stack), focusChance(a, stack)));
        // cap the list at 64 cards
        return out.size() > 64 ? out.subList(0, 64) : out;
    }

    private static float focusChance(Display d, ItemStack stack) {
        for (Slot slot : d.slots)
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()
                    && slot.stacks.get(0).getItem() == stack.getItem()) return slot.chance;
        return 0;
    }

    /** chest tables all use the chest as their icon, so the chest never counts as their source */
    private static boolean sameSource(ItemStack source, ItemStack stack) {
        return source.getItem() == stack.getItem()
                && source.getItem() != Items.CHEST;
    }

    // === the card ===

    private static Display card(Category category, Result result, ItemStack focus) {
        int perRow = 2;
        int n = Math.min(result.drops.size(), 12);
        // Two drops per row, at most 12 drops. Example: 5 drops give 3 rows and height 58; one
        // drop gives the 26 minimum.
        int rows = Math.max(1, (n + perRow - 1) / perRow);
        int height = Math.max(26, rows * 20 - 2);
        Display d = new Display(category, Category.Kind.DROPS, result.table, 156, height);
        // The catalyst sits at the left edge, vertically centred.
        d.add(new Slot(Slot.Role.CATALYST, 0, (height - 18) / 2, false, List.of(result.source)));
        // Centres the grid when the 26 px minimum is taller than it: one row gives top 4.
        int top = (height - (rows * 20 - 2)) / 2;
        int last = n - 1;
        if (focus != null)
            for (int i = n; i < result.drops.size(); i++)
                if (result.drops.get(i).stack.getItem() == focus.getItem()) {
                    last = i;
                    break;
                }
        for (int i = 0; i < n; i++) {
            // For the last slot, show the focused item instead when it sits beyond the first 12
            // drops, so a card reached through droppedBy always shows the item it was found for.
            // Example: with 15 drops and the focus at index 13, slot 11 shows drop 13.
            Drop drop = result.drops.get(i == n - 1 ? last : i);
            var slot = d.output(
                    48 + (i % perRow) * 56,
                    top + (i / perRow) * 20,
                    false,
                    List.of(drop.stack.copyWithCount(Math.max(1, drop.max))));
            slot.chance = drop.chance;
            slot.range = drop.min == drop.max ? null : drop.min + "\u2013" + drop.max;
        }
        return d;
    }
}
