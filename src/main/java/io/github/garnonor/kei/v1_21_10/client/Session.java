package io.github.garnonor.kei.v1_21_10.client;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_10.Platform;
import io.github.garnonor.kei.v1_21_10.data.Index;
import io.github.garnonor.kei.v1_21_10.data.Samplers;
import io.github.garnonor.kei.v1_21_10.net.Network;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side state of the current world: the item index, the prefs, and the
 * bookmark and history lists.
 */
public final class Session {

    public static final Logger LOG = LoggerFactory.getLogger("KEI");
    private static final Path PREFS =
            FMLPaths.CONFIGDIR.get().resolve("kei").resolve("prefs.json");

    /** The persisted prefs, loaded when the class initializes. */
    public static final Prefs PREFS_DATA = Prefs.load(PREFS);

    /** The item index. */
    private static Index index = Index.empty();
    /**
     * Pending-rebuild countdown: -1 means none is pending, 0 means rebuild on the next tick, and a
     * positive value counts down once per tick.
     */
    private static int rebuildIn = -1;
    private static Collection<RecipeHolder<?>> remoteRecipes = List.of();
    private static List<ItemStack> bookmarks = new ArrayList<>(), history = new ArrayList<>();
    /**
     * Until tick() has decoded the lists for this world, save() leaves the stored lists alone.
     * Otherwise the empty in-memory lists would overwrite them.
     */
    private static boolean listsLoaded;
    private static int generation;

    private Session() {}

    public static Prefs prefs() {
        return PREFS_DATA;
    }

    public static void save() {
        var player = Mc.player();
        // Encoding needs the player's registries. Before the lists are loaded, the prefs keep the
        // encoded lists they already hold.
        if (player != null && listsLoaded) {
            PREFS_DATA.bookmarks = Stacks.encodeAll(player.registryAccess(), bookmarks);
            PREFS_DATA.history = Stacks.encodeAll(player.registryAccess(), history);
        }
        PREFS_DATA.save(PREFS);
    }

    public static Index index() {
        return index;
    }

    /** Bumped on each rebuild and on leaving a world. */
    public static int generation() {
        return generation;
    }

    public static boolean ready() {
        return !index.isEmpty();
    }

    /**
     * Schedules a rebuild in at most this many ticks. A burst of requests
     * collapses into one rebuild.
     */
    public static void invalidate(int delayTicks) {
        // The earliest request wins. Pending 10 then invalidate(2) gives 2, and a later
        // invalidate(20) keeps 2. With nothing pending (-1), the delay is taken as given.
        rebuildIn = rebuildIn < 0 ? delayTicks : Math.min(rebuildIn, delayTicks);
    }

    /** Joining a world: clears the index and schedules a rebuild. */
    public static void onJoin() {
        // Forces tick() to decode the lists again with the registries of the world just joined.
        listsLoaded = false;
        index = Index.empty();
        invalidate(10);
        MinecraftServer singleplayer = Mc.server();
        // Looks the server up on every call rather than capturing it. The captured value is only
        // used for the log line.
        Samplers.serverLevel = () -> {
            var s = Mc.server();
            return s == null ? null : s.overworld();
        };
        LOG.debug("KEI: joined a world (integrated server: {})", singleplayer != null);
    }

    public static void onLeave() {
        // Must run before listsLoaded is cleared, or save() would skip writing the lists.
        save();
        index = Index.empty();
        remoteRecipes = List.of();
        rebuildIn = -1;
        listsLoaded = false;
        // Lets holders of the old index see that it is stale.
        generation++;
    }

    public static void setRemoteRecipes(Collection<RecipeHolder<?>> recipes) {
        // Keeps a snapshot, so later changes to the caller's collection are not seen. Rebuilds two
        // ticks later.
        remoteRecipes = List.copyOf(recipes);
        invalidate(2);
    }

    /** Client tick: an overdue rebuild runs, and the lists load with the player's Registry Access. */
    public static void tick() {
        var player = Mc.player();
        var lvl = Mc.level();
        // Without a player and level, the lists are not loaded and a pending countdown does not
        // advance.
        if (player == null || lvl == null) return;
        if (!listsLoaded) {
            bookmarks = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.bookmarks);
            history = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.history);
            listsLoaded = true;
        }
        // After invalidate(2), the ticks go 2→1, 1→0, then the third tick rebuilds.
        if (rebuildIn > 0) rebuildIn--;
        else if (rebuildIn == 0) {
            // Cleared before building, so an invalidate() made during the build schedules a fresh
            // rebuild.
            rebuildIn = -1;
            rebuild();
        }
    }

    /** Rebuilds the index from the current world; a failed build leaves the empty index. */
    public static void rebuild() {
        var lvl = Mc.level();
        if (lvl == null) return;
        try {
            // Throwable is caught, so errors as well as exceptions leave the empty index.
            index = Index.build(lvl, recipes(), LOG::info);
        } catch (Throwable t) {
            LOG.error("KEI: could not build the item index", t);
            index = Index.empty();
        }
        // Bumped even when the build failed, since the index was replaced either way.
        generation++;
    }

    /** Builds the index right away if it is empty and a world is loaded. */
    public static void ensureIndex() {
        if (index.isEmpty() && Mc.level() != null && Mc.player() != null) {
            // Building now makes any scheduled rebuild redundant.
            rebuildIn = -1;
            rebuild();
        }
    }

    private static Collection<RecipeHolder<?>> recipes() {
        var server = Mc.server();
        if (server != null) return Platform.recipes(server);
        // Without an integrated server, use the recipes the server sent.
        return remoteRecipes;
    }

    /** True when the index holds no recipes. */
    public static boolean recipesMissing() {
        // Also true for the empty index before the first build.
        return index.recipeCount == 0;
    }

    public static List<ItemStack> bookmarks() {
        return bookmarks;
    }

    public static List<ItemStack> history() {
        return history;
    }

    public static boolean isBookmarked(ItemStack stack) {
        return Stacks.indexOf(bookmarks, stack) >= 0;
    }

    public static void toggleBookmark(ItemStack stack) {
        if (stack.isEmpty()) return;
        int i = Stacks.indexOf(bookmarks, stack);
        if (i >= 0) bookmarks.remove(i);
        else bookmarks.add(stack.copyWithCount(1));
        save();
    }

    /**
     * Place a bookmark at {@code to}: an existing mark moves, a new one enters —
     * the drag that is a reorder and an appearance in one.
     */
    public static void moveBookmark(ItemStack stack, int to) {
        int i = Stacks.indexOf(bookmarks, stack);
        // The target is clamped to [0, size]. With 3 bookmarks, to = 99 appends at 3.
        if (i < 0) bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), stack.copyWithCount(1));
        else {
            // Removing first means `to` is a position in the shortened list. In [A,B,C], moving A
            // to 2 gives [B,C] and then [B,C,A].
            var moved = bookmarks.remove(i);
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), moved);
        }
        save();
    }

    public static void removeBookmark(ItemStack stack) {
        int i = Stacks.indexOf(bookmarks, stack);
        if (i >= 0) {
            bookmarks.remove(i);
            save();
        }
    }

    /**
     * Does not save. The history is persisted by the next save().
     */
    public static void visited(ItemStack stack) {
        if (stack.isEmpty()) return;
        int i = Stacks.indexOf(history, stack);
        // A revisited stack moves to the front instead of appearing twice.
        if (i >= 0) history.remove(i);
        history.add(0, stack.copyWithCount(1)); // most recent first
        while (history.size() > 36) history.remove(history.size() - 1);
    }

    public static void clearHistory() {
        history.clear();
        save();
    }

    public static boolean serverHasKei() {
        // The server is taken to run KEI when it has registered the Give channel.
        return Mc.hasChannel(Network.Give.TYPE);
    }

    public static boolean cheatsAllowed() {
        var player = Mc.player();
        return player != null && Platform.mayCheat(player);
    }

    public static boolean cheating() {
        // Needs both the pref and the player's permission.
        return PREFS_DATA.cheat && cheatsAllowed();
    }
}
