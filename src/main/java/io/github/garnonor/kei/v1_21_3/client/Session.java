package io.github.garnonor.kei.v1_21_3.client;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_3.Platform;
import io.github.garnonor.kei.v1_21_3.data.Index;
import io.github.garnonor.kei.v1_21_3.data.Samplers;
import io.github.garnonor.kei.v1_21_3.net.Network;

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
 * The client session: the item index, the user's saved prefs, bookmarks and history.
 *
 * <p>The bookmarks and the history ({@link #bookmarks}, {@link #history}) live in {@code prefs.json},
 * and are decoded / encoded against the <em>current</em> player's registry access, because item components
 * need it to serialise.
 */
public final class Session {
    /** The mod logger. */
    public static final Logger LOG = LoggerFactory.getLogger("KEI");

    /**
     * The settings file is kei/prefs.json under the loader's config directory.
     */
    private static final Path PREFS = FMLPaths.CONFIGDIR.get().resolve("kei").resolve("prefs.json");

    /** The user's settings on disk, loaded once from {@code prefs.json}. */
    public static final Prefs PREFS_DATA = Prefs.load(PREFS);

    private static Index index = Index.empty();

    /** Ticks until the index is rebuilt; negative when no rebuild is pending. */
    private static int rebuildIn = -1;

    /** The recipes the server sent us, for when there is no integrated server to ask. */
    private static Collection<RecipeHolder<?>> remoteRecipes = List.of();

    private static List<ItemStack> bookmarks = new ArrayList<>();
    private static List<ItemStack> history = new ArrayList<>();
    /**
     * False until tick() has decoded the saved lists against the current player's registries.
     * Until then the two lists above are not what is on disk.
     */
    private static boolean listsLoaded;

    private static int generation;

    private Session() {}

    // ------------------------------------------------------------------ prefs

    public static Prefs prefs() {
        return PREFS_DATA;
    }

    /**
     * The lists are encoded only once they have been decoded. Before that, the strings already
     * held in PREFS_DATA are written back unchanged, so an early save cannot replace the stored
     * lists with empty ones.
     */
    public static void save() {
        var player = Mc.player();
        if (player != null && listsLoaded) {
            PREFS_DATA.bookmarks = Stacks.encodeAll(player.registryAccess(), bookmarks);
            PREFS_DATA.history = Stacks.encodeAll(player.registryAccess(), history);
        }
        PREFS_DATA.save(PREFS);
    }

    // ------------------------------------------------------------------ index

    public static Index index() {
        return index;
    }

    /** Bumped on every rebuild and on leaving a world. */
    public static int generation() {
        return generation;
    }

    /** True once the index has content. */
    public static boolean ready() {
        return !index.isEmpty();
    }

    /**
     * Ask for a rebuild. Cheap to call every time one of the inputs changes; the build itself
     * happens after the given number of ticks, once. A pending shorter delay is kept.
     */
    public static void invalidate(int delayTicks) {
        // If no rebuild is pending (-1), the delay is taken as given. Otherwise the sooner one
        // wins. For example, with 5 pending, invalidate(10) keeps 5 and invalidate(2) sets 2.
        rebuildIn = rebuildIn < 0 ? delayTicks : Math.min(rebuildIn, delayTicks);
    }

    // ------------------------------------------------------------ join / leave

    /** Called on joining a world. */
    public static void onJoin() {
        // This makes the next tick() decode the lists again with the new world's registries.
        listsLoaded = false;
        index = Index.empty();
        invalidate(10);

        // Samplers read the integrated server's overworld through this.
        var server = Mc.server();
        // The server is looked up on every call rather than captured here, so the supplier yields
        // null once the integrated server is gone.
        Samplers.serverLevel = () -> {
            var s = Mc.server();
            return s == null ? null : s.overworld();
        };

        LOG.debug("KEI: joined a world (integrated server: {})", server != null);
    }

    /** Called on leaving a world. Saves, then drops the index and the received recipes. */
    public static void onLeave() {
        // save() has to run before listsLoaded is cleared, because it only encodes the lists while
        // they are loaded.
        save();
        index = Index.empty();
        remoteRecipes = List.of();
        rebuildIn = -1;
        listsLoaded = false;
        generation++;
    }

    /**
     * The recipes a remote server sent us. They are stored and the index is rebuilt
     * from {@link #tick()} shortly after, instead of touching the index here.
     */
    public static void setRemoteRecipes(Collection<RecipeHolder<?>> recipes) {
        // The collection is copied so later changes by the caller cannot reach the index.
        // List.copyOf rejects null elements.
        remoteRecipes = List.copyOf(recipes);
        invalidate(2);
    }

    // -------------------------------------------------------------- tick

    public static void tick() {
        var player = Mc.player();
        var level = Mc.level();
        if (player == null || level == null) {
            return;
        }

        // Decode the saved lists the first time the player's registries are available.
        if (!listsLoaded) {
            bookmarks = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.bookmarks);
            history = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.history);
            listsLoaded = true;
        }

        // The countdown only runs on ticks with a player and a level. After invalidate(2), the
        // rebuild happens on the third such tick.
        if (rebuildIn > 0) {
            rebuildIn--;
        } else if (rebuildIn == 0) {
            rebuildIn = -1;
            rebuild();
        }
    }

    public static void rebuild() {
        var level = Mc.level();
        if (level == null) {
            return;
        }
        try {
            index = Index.build(level, recipes(), LOG::info);
        } catch (Throwable t) {
            // The index must never take the game down with it.
            LOG.error("KEI: could not build the item index", t);
            index = Index.empty();
        }
        // This is bumped even when the build failed and the index was reset to empty.
        generation++;
    }

    /** Build the index now if it is empty and a world is loaded. */
    public static void ensureIndex() {
        if (index.isEmpty() && Mc.level() != null && Mc.player() != null) {
            // A pending rebuild is dropped because the index is being built right now.
            rebuildIn = -1;
            rebuild();
        }
    }

    private static Collection<RecipeHolder<?>> recipes() {
        MinecraftServer server = Mc.server();
        // The integrated server's recipes take precedence. The received ones are used only when
        // there is no local server.
        if (server != null) {
            return Platform.recipes(server);
        }
        return remoteRecipes;
    }

    /** True when the index holds no recipes. */
    public static boolean recipesMissing() {
        return index.recipeCount == 0;
    }

    // ------------------------------------------------------------ bookmarks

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
        if (stack.isEmpty()) {
            return;
        }
        int at = Stacks.indexOf(bookmarks, stack);
        if (at >= 0) {
            bookmarks.remove(at);
        } else {
            // A one-item copy is stored, so the count of the passed stack neither matters nor
            // changes the entry.
            bookmarks.add(stack.copyWithCount(1));
        }
        save();
    }

    public static void moveBookmark(ItemStack stack, int to) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at < 0) {
            // The position is clamped to [0, size]. For example, to = 99 with 3 bookmarks inserts
            // at 3.
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), stack.copyWithCount(1));
        } else {
            // Once the entry is removed, the list is one shorter, so the clamp below uses the
            // reduced size.
            ItemStack moved = bookmarks.remove(at);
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

    // -------------------------------------------------------------- history

    /**
     * Note that the player looked at this item. Most recent first, one per item, capped at 36.
     * A one-item copy is stored so the entry cannot change under us.
     */
    public static void visited(ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        int at = Stacks.indexOf(history, stack);
        if (at >= 0) {
            history.remove(at);
        }
        history.add(0, stack.copyWithCount(1));
        // The oldest entries, at the end, are dropped.
        while (history.size() > 36) {
            history.remove(history.size() - 1);
        }
        // Not flushed to disk by this; the next save() writes it.
    }

    public static void clearHistory() {
        history.clear();
        save();
    }

    // ------------------------------------------------------------ gating

    /** The server has KEI's give channel registered. */
    public static boolean serverHasKei() {
        return Mc.hasChannel(Network.Give.TYPE);
    }

    /** There is a player and the platform allows them to cheat. */
    public static boolean cheatsAllowed() {
        var player = Mc.player();
        return player != null && Platform.mayCheat(player);
    }

    /** Give-to-inventory and friends are active: allowed AND switched on. */
    public static boolean cheating() {
        return PREFS_DATA.cheat && cheatsAllowed();
    }
}
