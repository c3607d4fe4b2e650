package io.github.garnonor.kei.v1_21_4.client;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_4.Platform;
import io.github.garnonor.kei.v1_21_4.data.Index;
import io.github.garnonor.kei.v1_21_4.data.Samplers;
import io.github.garnonor.kei.v1_21_4.net.Network;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Everything that belongs to "the current world": the item index, the favourites,
 * the view history and the notion of whether the server runs KEI. Event classes
 * feed their signals here; the UI reads back from here.
 */
public final class Session {

    public static final Logger LOG = LoggerFactory.getLogger("KEI");

    private static final Path PREFS = FMLPaths.CONFIGDIR.get().resolve("kei").resolve("prefs.json");

    /** Client-global prefs, loaded once. */
    public static final Prefs PREFS_DATA = Prefs.load(PREFS);

    public static Prefs prefs() {
        return PREFS_DATA;
    }

    /** Write the prefs (and this world's favourites and history) to disk. */
    public static void save() {
        var player = Mc.player();
        // Lists are written only after tick() has decoded them for this world. Until then the
        // in-memory lists do not hold this world's entries and would overwrite the saved ones.
        if (player != null && listsLoaded) {
            PREFS_DATA.bookmarks = Stacks.encodeAll(player.registryAccess(), bookmarks);
            PREFS_DATA.history = Stacks.encodeAll(player.registryAccess(), history);
        }
        PREFS_DATA.save(PREFS);
    }

    private static Index index = Index.empty();
    /** Ticks until the next rebuild. -1 = idle. */
    private static int rebuildIn = -1;

    /** Recipe feed sent by the server (dedicated servers). Empty on singleplayer. */
    private static Collection<RecipeHolder<?>> remoteRecipes = List.of();

    /** Items starred by the player, persisted across sessions. */
    private static List<ItemStack> bookmarks = new ArrayList<>();
    /** Recently viewed items, most recent first. */
    private static List<ItemStack> history = new ArrayList<>();
    /** History and favourites survive a session; load them once per world join. */
    private static boolean listsLoaded;

    /** Bumped whenever the data set changes; views key their caches on it. */
    private static int generation;

    private Session() {}

    public static Index index() {
        return index;
    }

    public static int generation() {
        return generation;
    }

    public static boolean ready() {
        return !index.isEmpty();
    }

    /**
     * A datapack reload or a remote recipe feed changed the data set.
     * Rebuilds are debounced so a burst of signals costs one rebuild.
     */
    public static void invalidate(int delayTicks) {
        // If no rebuild is pending this takes the new delay. Otherwise it keeps the sooner one, so
        // a later, longer delay never postpones a rebuild. Pending 10, then invalidate(2), gives
        // 2; pending 2, then invalidate(10), stays 2.
        rebuildIn = rebuildIn < 0 ? delayTicks : Math.min(rebuildIn, delayTicks);
    }

    public static void onJoin() {
        listsLoaded = false;
        index = Index.empty();
        invalidate(10);
        // Samplers read the integrated server's overworld, when one is running.
        var server = Mc.server();
        // The server is looked up on every call, not captured at join, so samplers see null once
        // the integrated server is gone.
        Samplers.serverLevel = () -> {
            var s = Mc.server();
            return s == null ? null : s.overworld();
        };
        LOG.debug("KEI: joined a world (integrated server: {})", server != null);
    }

    public static void onLeave() {
        // Must run before listsLoaded is cleared, because save() writes the lists only while it is
        // true.
        save();
        index = Index.empty();
        remoteRecipes = List.of();
        rebuildIn = -1;
        listsLoaded = false;
        // Views keyed on the old generation drop their caches built from the old index.
        generation++;
    }

    public static void setRemoteRecipes(Collection<RecipeHolder<?>> recipes) {
        // Copied, so later changes to the caller's collection cannot reach a rebuild. The delay of
        // 2 is shorter than the 10 set on join, so a feed arriving right after joining pulls the
        // rebuild earlier.
        remoteRecipes = List.copyOf(recipes);
        invalidate(2);
    }

    public static void tick() {
        var player = Mc.player();
        var level = Mc.level();
        if (player == null || level == null) return;

        // Runs once per join; entries that no longer decode are dropped.
        if (!listsLoaded) {
            // The registry access only exists once a level is live.
            bookmarks = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.bookmarks);
            history = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.history);
            listsLoaded = true;
        }

        // A delay of N rebuilds on tick N+1: with 2, the first tick gives 1, the second gives 0
        // and the third rebuilds. Ticks without a player or level pause the countdown.
        if (rebuildIn > 0) {
            rebuildIn--;
        } else if (rebuildIn == 0) {
            rebuildIn = -1;
            rebuild();
        }
    }

    public static void rebuild() {
        ClientLevel level = Mc.level();
        if (level == null) return;
        try {
            // Throwable is caught so any failure in the build leaves the world usable.
            index = Index.build(level, recipes(), LOG::info);
        } catch (Throwable t) {
            // Degrade to an empty index so the world still loads.
            LOG.error("KEI: could not build the item index", t);
            index = Index.empty();
        }
        // Bumped on failure too, so views drop caches built on the previous index.
        generation++;
    }

    /**
     * Builds the index on demand, outside the rebuild debounce, when it is still
     * empty and a world is loaded. Never throws: a failure is caught inside
     * {@link #rebuild} and leaves an empty, safe index.
     */
    public static void ensureIndex() {
        if (!index.isEmpty() || Mc.level() == null || Mc.player() == null) return;
        // This rebuild covers any pending one, so the countdown is cancelled.
        rebuildIn = -1;
        rebuild();
    }

    /** What the recipe indexer eats: the vanilla recipe manager or the KEI feed. */
    private static Collection<RecipeHolder<?>> recipes() {
        var server = Mc.server();
        // With an integrated server its recipes are used and the remote feed is ignored.
        if (server != null) return Platform.recipes(server);
        // Dedicated server: use the feed sent over the wire.
        return remoteRecipes;
    }

    // ---- diagnostics ----

    public static boolean recipesMissing() {
        return index.recipeCount == 0;
    }

    // ---- favourites ----

    public static List<ItemStack> bookmarks() {
        return bookmarks;
    }

    /** Visited items, most recent first. */
    public static List<ItemStack> history() {
        return history;
    }

    public static boolean isBookmarked(ItemStack stack) {
        return Stacks.indexOf(bookmarks, stack) >= 0;
    }

    public static void toggleBookmark(ItemStack stack) {
        // Empty stacks are never bookmarked.
        if (stack.isEmpty()) return;
        int at = Stacks.indexOf(bookmarks, stack);
        if (at >= 0) {
            bookmarks.remove(at);
        } else {
            // Stored with count 1; identity ignores count, so each item and component set appears
            // once.
            bookmarks.add(stack.copyWithCount(1));
        }
        save();
    }

    /** Inserts at {@code to}, clamped; adds if not yet bookmarked. */
    public static void moveBookmark(ItemStack stack, int to) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at < 0) {
            // Out-of-range targets are clamped: a negative index inserts at the front, and one
            // past the end appends.
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), stack.copyWithCount(1));
        } else {
            ItemStack moved = bookmarks.remove(at);
            // The clamp uses the size after removal, so moving to bookmarks.size() still lands at
            // the end.
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), moved);
        }
        save();
    }

    public static void removeBookmark(ItemStack stack) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at >= 0) {
            bookmarks.remove(at);
            save();
        }
    }

    /** Push an item to the front of the view history, deduplicated, at most 36 entries. */
    public static void visited(ItemStack stack) {
        if (stack.isEmpty()) return;
        int at = Stacks.indexOf(history, stack);
        if (at >= 0) history.remove(at);
        // History is not saved here; it reaches disk on the next save().
        history.add(0, stack.copyWithCount(1));
        while (history.size() > 36) history.remove(history.size() - 1);
    }

    public static void clearHistory() {
        history.clear();
        save();
    }

    // ---- give / cheat ----

    /** Whether the connected server runs KEI (so the give packet will be honored). */
    public static boolean serverHasKei() {
        return Mc.hasChannel(Network.Give.TYPE);
    }

    public static boolean cheatsAllowed() {
        var player = Mc.player();
        return player != null && Platform.mayCheat(player);
    }

    /** Cheat mode is live only if the player opted in AND may actually cheat. */
    public static boolean cheating() {
        return PREFS_DATA.cheat && cheatsAllowed();
    }
}
