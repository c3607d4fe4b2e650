package io.github.garnonor.kei.v1_21_1.client;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_1.Platform;
import io.github.garnonor.kei.v1_21_1.data.Index;
import io.github.garnonor.kei.v1_21_1.data.Samplers;
import io.github.garnonor.kei.v1_21_1.net.Network;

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
 * The item index and the KEI state that outlives a single screen: prefs, bookmarks and history.
 * The index is rebuilt as a whole when something changes and is never edited in place.
 */
public final class Session {
    public static final Logger LOG = LoggerFactory.getLogger("KEI");

    private static final Path PREFS = FMLPaths.CONFIGDIR.get().resolve("kei").resolve("prefs.json");
    /**
     * Loaded once when the class initialises. The same instance is updated and saved for the rest
     * of the run.
     */
    public static final Prefs PREFS_DATA = Prefs.load(PREFS);

    private static Index index = Index.empty();
    /** Ticks until the next rebuild, or -1 when none is pending. */
    private static int rebuildIn = -1;
    /** Recipes the server sent. */
    private static Collection<RecipeHolder<?>> remoteRecipes = List.of();
    private static List<ItemStack> bookmarks = new ArrayList<>();
    private static List<ItemStack> history = new ArrayList<>();
    /**
     * Bookmarks and history are decoded lazily on the first tick with a player, because decoding
     * needs that world's registries.
     */
    private static boolean listsLoaded;
    /** Bumped on every rebuild and on leaving a world. */
    private static int generation;

    private Session() {}

    /** The loaded prefs; written back through {@link #save}. */
    public static Prefs prefs() {
        return PREFS_DATA;
    }

    /** Stores bookmarks and history, serialised against the current registries, and writes the prefs. */
    public static void save() {
        LocalPlayer player = Mc.player();
        // Without the listsLoaded check, saving before the lists are decoded would overwrite the
        // stored lists with empty ones.
        if (player != null && listsLoaded) {
            PREFS_DATA.bookmarks = Stacks.encodeAll(player.registryAccess(), bookmarks);
            PREFS_DATA.history = Stacks.encodeAll(player.registryAccess(), history);
        }
        PREFS_DATA.save(PREFS);
    }

    public static Index index() {
        return index;
    }

    /** Counter that changes whenever the index is replaced. */
    public static int generation() {
        return generation;
    }

    public static boolean ready() {
        return !index.isEmpty();
    }

    public static void invalidate(int afterTicks) {
        // Keeps the sooner deadline. Pending 10 then invalidate(2) gives 2. Pending 2 then
        // invalidate(5) stays 2. None (-1) then 5 gives 5.
        rebuildIn = rebuildIn < 0 ? afterTicks : Math.min(rebuildIn, afterTicks);
    }

    public static void onJoin() {
        // Cleared so the lists are decoded again against the new world's registries.
        listsLoaded = false;
        index = Index.empty();
        // Schedule a rebuild shortly after joining.
        invalidate(10);

        MinecraftServer server = Mc.server();
        // The supplier looks the server up on each call instead of capturing server. It yields
        // null on a remote server.
        Samplers.serverLevel = () -> {
            MinecraftServer s = Mc.server();
            return s == null ? null : s.overworld();
        };
        LOG.debug("KEI: joined a world (integrated server: {})", server != null);
    }

    public static void onLeave() {
        // Saves before listsLoaded is cleared, so the lists are still written.
        save();
        index = Index.empty();
        remoteRecipes = List.of();
        rebuildIn = -1;
        listsLoaded = false;
        // Bumped so anything holding the old index can notice that it was replaced.
        generation++;
    }

    public static void setRemoteRecipes(Collection<RecipeHolder<?>> recipes) {
        remoteRecipes = List.copyOf(recipes);
        invalidate(2);
    }

    public static void tick() {
        LocalPlayer player = Mc.player();
        ClientLevel level = Mc.level();
        // Without a player and a level, the rebuild countdown pauses as well.
        if (player == null || level == null) {
            return;
        }
        if (!listsLoaded) {
            bookmarks = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.bookmarks);
            history = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.history);
            listsLoaded = true;
        }
        // invalidate(n) rebuilds on tick n+1. For example, 5 counts down to 0 over five ticks and
        // the sixth tick rebuilds.
        if (rebuildIn > 0) {
            rebuildIn--;
        } else if (rebuildIn == 0) {
            rebuildIn = -1;
            rebuild();
        }
    }

    public static void rebuild() {
        ClientLevel level = Mc.level();
        if (level == null) {
            return;
        }
        try {
            index = Index.build(level, recipes(), LOG::info);
        } catch (Throwable t) {
            LOG.error("KEI: could not build the item index", t);
            index = Index.empty();
        }
        generation++;
    }

    /** Build the index right away if none exists yet. */
    public static void ensureIndex() {
        if (index.isEmpty() && Mc.level() != null && Mc.player() != null) {
            // A pending countdown is cancelled because the build happens now.
            rebuildIn = -1;
            rebuild();
        }
    }

    private static Collection<RecipeHolder<?>> recipes() {
        ClientLevel level = Mc.level();
        return level == null ? List.of() : level.getRecipeManager().getRecipes();
    }

    public static boolean recipesMissing() {
        return index.recipeCount == 0;
    }

    // ---- bookmarks / history -------------------------------------------------------------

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
            // Stored as a count-1 copy; matching ignores count.
            bookmarks.add(stack.copyWithCount(1));
        }
        save();
    }

    /** Move a bookmark to {@code to}, inserting the stack there if it was not bookmarked yet. */
    public static void moveBookmark(ItemStack stack, int to) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at < 0) {
            // to is clamped to 0..size. When moving, size is taken after the removal: moving A to
            // 2 in [A, B, C] gives [B, C, A].
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), stack.copyWithCount(1));
        } else {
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

    /** Most-recent-first, deduplicated, capped at 36. */
    public static void visited(ItemStack stack) {
        // History is not saved here. It reaches disk on the next save.
        if (stack.isEmpty()) {
            return;
        }
        int at = Stacks.indexOf(history, stack);
        if (at >= 0) {
            history.remove(at);
        }
        history.add(0, stack.copyWithCount(1));
        while (history.size() > 36) {
            history.remove(history.size() - 1);
        }
    }

    public static void clearHistory() {
        history.clear();
        save();
    }

    // ---- cheat mode ----------------------------------------------------------------------

    /** Whether the server registered KEI's give channel. */
    public static boolean serverHasKei() {
        return Mc.hasChannel(Network.Give.TYPE);
    }

    /** Whether the local player may use cheat mode. */
    public static boolean cheatsAllowed() {
        LocalPlayer player = Mc.player();
        return player != null && Platform.mayCheat(player);
    }

    public static boolean cheating() {
        // Cheat mode needs both the pref and the current permission. The pref is kept when
        // permission is missing.
        return PREFS_DATA.cheat && cheatsAllowed();
    }
}
