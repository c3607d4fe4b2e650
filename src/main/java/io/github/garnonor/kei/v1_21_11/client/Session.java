package io.github.garnonor.kei.v1_21_11.client;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_11.Platform;
import io.github.garnonor.kei.v1_21_11.data.Index;
import io.github.garnonor.kei.v1_21_11.data.Samplers;
import io.github.garnonor.kei.v1_21_11.net.Network;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Everything that persists across the panel being open or closed.
 *
 * <p>Holds the config, the item index and the bookmarks and history.
 * The index is rebuilt after a delay of a few ticks.
 */
public final class Session {

    /** Log output, shared across the client. */
    public static final Logger LOG = LoggerFactory.getLogger("KEI");

    /**
     * Static fields initialise in text order, so this path has to stay above PREFS_DATA, which
     * loads from it.
     */
    private static final Path PREFS =
            FMLPaths.CONFIGDIR.get().resolve("kei").resolve("prefs.json");

    /** Persistent settings. */
    public static final Prefs PREFS_DATA = Prefs.load(PREFS);

    /**
     * Empty until the first rebuild, so ready() is false right after start and after each join.
     */
    private static Index index = Index.empty();

    /** Ticks until the next rebuild, or -1 for none pending. */
    private static int rebuildIn = -1;

    /** Recipes received from a Kei server, held until rebuild runs. */
    private static Collection<RecipeHolder<?>> remoteRecipes = List.of();

    private static List<ItemStack> bookmarks = new ArrayList<>();
    private static List<ItemStack> history = new ArrayList<>();

    /**
     * Bookmarks and history decode lazily because that needs the player's
     * registry access, which is only there once in a world. Until then the
     * stored lists are kept as they are instead of being overwritten with
     * empty ones.
     */
    private static boolean listsLoaded;

    /** Changes whenever the item index is rebuilt, for cache invalidation. */
    private static int generation;

    private Session() {
    }

    /**
     * The config.
     *
     * @return the config
     */
    public static Prefs prefs() {
        return PREFS_DATA;
    }

    /**
     * Writes the bookmarks, the history and the config.
     */
    public static void save() {
        LocalPlayer player = Mc.player();
        if (player != null && listsLoaded) {
            PREFS_DATA.bookmarks = Stacks.encodeAll(player.registryAccess(), bookmarks);
            PREFS_DATA.history = Stacks.encodeAll(player.registryAccess(), history);
        }
        PREFS_DATA.save(PREFS);
    }

    /**
     * The current item index, possibly empty.
     *
     * @return the current item index
     */
    public static Index index() {
        return index;
    }

    /**
     * Counter that changes whenever the index is rebuilt.
     *
     * @return the generation counter
     */
    public static int generation() {
        return generation;
    }

    /**
     * Whether the item index is ready to be used.
     *
     * @return the ready state
     */
    public static boolean ready() {
        return !index.isEmpty();
    }

    /**
     * Flags the index as stale, rebuilt after delay ticks.
     *
     * @param delayTicks ticks to delay the rebuild
     */
    public static void invalidate(int delayTicks) {
        // A pending rebuild is only ever brought forward. With 10 pending, invalidate(2) leaves 2,
        // and with 2 pending, invalidate(10) leaves 2. Counting down in tick(), invalidate(2)
        // rebuilds on the third tick that has a player and a level.
        rebuildIn = rebuildIn < 0 ? delayTicks : Math.min(rebuildIn, delayTicks);
    }

    /**
     * Called when the local player joins a world.
     */
    public static void onJoin() {
        // Cleared so tick() decodes the lists again with this world's registry access.
        listsLoaded = false;
        index = Index.empty();
        // The connection is set up; build after a short grace period.
        invalidate(10);

        // Read here only for the log line. The sampler below calls Mc.server() again each time it
        // runs.
        MinecraftServer server = Mc.server();
        // Resolve the server world at sampling time, not at join time.
        Samplers.serverLevel = () -> {
            MinecraftServer s = Mc.server();
            return s == null ? null : s.overworld();
        };
        LOG.debug("KEI: joined a world (integrated server: {})", server != null);
    }

    /**
     * Called when the local player leaves a world.
     */
    public static void onLeave() {
        // save() writes the lists only while listsLoaded is true, so it has to run before that
        // flag is cleared below.
        save();
        index = Index.empty();
        remoteRecipes = List.of();
        rebuildIn = -1;
        listsLoaded = false;
        // Bumped so anything cached against generation() is dropped along with the old index.
        generation++;
    }

    /**
     * Stores recipes received from a Kei server.
     *
     * @param recipes recipes to store
     */
    public static void setRemoteRecipes(Collection<RecipeHolder<?>> recipes) {
        // Copied so later changes to the caller's collection do not reach the next rebuild.
        // List.copyOf throws on a null collection or null elements.
        remoteRecipes = List.copyOf(recipes);
        // Since invalidate keeps the smaller delay, this pulls the join's 10-tick wait forward to
        // 2.
        invalidate(2);
    }

    /**
     * Runs the lazy list decode and the rebuild countdown. Both wait while Mc.player() or
     * Mc.level() is null, and the countdown does not advance.
     */
    public static void tick() {
        LocalPlayer player = Mc.player();
        if (player == null || Mc.level() == null) {
            return;
        }
        if (!listsLoaded) {
            // Entries that no longer decode are dropped here, so the next save writes the lists
            // without them.
            bookmarks = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.bookmarks);
            history = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.history);
            listsLoaded = true;
        }
        if (rebuildIn > 0) {
            rebuildIn--;
        } else if (rebuildIn == 0) {
            // Cleared before building, so the rebuild runs once rather than on every later tick.
            rebuildIn = -1;
            rebuild();
        }
    }

    /**
     * Builds the item index from the currently available recipes.
     */
    public static void rebuild() {
        ClientLevel level = Mc.level();
        if (level == null) {
            return;
        }
        try {
            index = Index.build(level, recipes(), LOG::info);
        } catch (Throwable t) {
            // Fall back to an empty index.
            LOG.error("KEI: could not build the item index", t);
            // Catching Throwable also covers errors. A failed build leaves an empty index and
            // ready() false instead of breaking the tick.
            index = Index.empty();
        }
        // Bumped on failure too, so caches drop whatever the old index held.
        generation++;
    }

    /**
     * Builds the index right away if there isn't one and a world is loaded.
     */
    public static void ensureIndex() {
        if (index.isEmpty() && Mc.level() != null && Mc.player() != null) {
            // Cancels any pending countdown, which would otherwise rebuild a second time.
            rebuildIn = -1;
            rebuild();
        }
    }

    /**
     * The recipes to base the index on.
     *
     * @return available recipes
     */
    private static Collection<RecipeHolder<?>> recipes() {
        MinecraftServer server = Mc.server();
        // An integrated server's own recipes take precedence. Otherwise only what setRemoteRecipes
        // stored is used, which stays empty unless a Kei server sent some.
        if (server != null) {
            return Platform.recipes(server);
        }
        return remoteRecipes;
    }

    /**
     * Whether the index has no resolvable recipes at all.
     *
     * @return the recipe-less state
     */
    public static boolean recipesMissing() {
        // Distinct from ready(): this looks only at the recipe count, not at whether the index is
        // empty.
        return index.recipeCount == 0;
    }

    /**
     * The bookmarks, in the order the player arranged them.
     *
     * @return bookmarks
     */
    public static List<ItemStack> bookmarks() {
        // The live list, not a copy. Changes made through it are only written by the next save().
        return bookmarks;
    }

    /**
     * Recently opened items, most recent first.
     *
     * @return history
     */
    public static List<ItemStack> history() {
        return history;
    }

    /**
     * Whether the given item is bookmarked.
     *
     * @param stack stack to check
     * @return {@code true} if bookmarked
     */
    public static boolean isBookmarked(ItemStack stack) {
        // Matches on item and components; the count is ignored.
        return Stacks.indexOf(bookmarks, stack) >= 0;
    }

    /**
     * Adds or removes an item from the bookmarks.
     *
     * @param stack stack to toggle
     */
    public static void toggleBookmark(ItemStack stack) {
        // Empty stacks are never bookmarked.
        if (stack.isEmpty()) {
            return;
        }
        int at = Stacks.indexOf(bookmarks, stack);
        if (at >= 0) {
            bookmarks.remove(at);
        } else {
            // Stored as a one-count copy, so all bookmarks have count 1 and later changes to the
            // caller's stack do not reach the list.
            bookmarks.add(stack.copyWithCount(1));
        }
        save();
    }

    /**
     * Changes an item's position in the bookmarks.
     *
     * <p>If the item is not bookmarked yet, it is added at that position.
     *
     * @param stack the item
     * @param to the position to put it at, clamped to the list
     */
    public static void moveBookmark(ItemStack stack, int to) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at < 0) {
            // The position is clamped into 0 to size. With 5 bookmarks, -3 inserts at 0 and 99
            // appends.
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), stack.copyWithCount(1));
        } else {
            // Removing first means the target position counts in the shortened list. Moving within
            // 5 bookmarks to 5 lands at index 4, the end.
            ItemStack moved = bookmarks.remove(at);
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), moved);
        }
        save();
    }

    /**
     * Removes an item from the bookmarks.
     *
     * @param stack the item to lose
     */
    public static void removeBookmark(ItemStack stack) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at >= 0) {
            bookmarks.remove(at);
            // Saves only when something was removed.
            save();
        }
    }

    /**
     * Adds an item to the front of the history, deduplicated by item and
     * components, keeping at most 36 entries.
     *
     * @param stack stack to add
     */
    public static void visited(ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        int at = Stacks.indexOf(history, stack);
        // An existing match is removed so the item appears once, now at the front.
        if (at >= 0) {
            history.remove(at);
        }
        history.add(0, stack.copyWithCount(1));
        // Oldest entries fall off the end past 36. Nothing is saved here; the change reaches disk
        // with the next save().
        while (history.size() > 36) {
            history.remove(history.size() - 1);
        }
    }

    /**
     * Empties the history.
     */
    public static void clearHistory() {
        history.clear();
        save();
    }

    /**
     * Whether the server has the Kei network channel.
     *
     * @return {@code true} if compatible
     */
    public static boolean serverHasKei() {
        // The presence of the Give channel is taken as the server having Kei.
        return Mc.hasChannel(Network.Give.TYPE);
    }

    /**
     * Whether giving items and granting effects is allowed here.
     *
     * @return {@code true} if cheating is allowed
     */
    public static boolean cheatsAllowed() {
        LocalPlayer player = Mc.player();
        return player != null && Platform.mayCheat(player);
    }

    /**
     * Whether click-to-give is currently on.
     *
     * @return the cheat state
     */
    public static boolean cheating() {
        // The preference is kept while cheats are not allowed, so click-to-give comes back once
        // they are.
        return PREFS_DATA.cheat && cheatsAllowed();
    }
}
