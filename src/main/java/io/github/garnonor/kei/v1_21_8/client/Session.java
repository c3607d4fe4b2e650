package io.github.garnonor.kei.v1_21_8.client;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v1_21_8.Platform;
import io.github.garnonor.kei.v1_21_8.data.Index;
import io.github.garnonor.kei.v1_21_8.data.Samplers;
import io.github.garnonor.kei.v1_21_8.net.Network;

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
 * The client's per-connection state: the item {@link Index}, the recipe source,
 * the bookmarks and history, and the preferences.
 *
 * <p>With an integrated server the recipes come from it; otherwise the client uses
 * the copy the server sent. Rebuilding the index is coalesced ({@link #invalidate}).
 */
public final class Session {

    public static final Logger LOG = LoggerFactory.getLogger("KEI");

    /**
     * The prefs file lives under the loader's config directory, in a "kei" subfolder.
     */
    private static final Path PREFS = FMLPaths.CONFIGDIR.get().resolve("kei").resolve("prefs.json");
    /**
     * Loaded once at class init. Every later change is written back to this same object, then to
     * disk by save().
     */
    public static final Prefs PREFS_DATA = Prefs.load(PREFS);

    private static Index index = Index.empty();
    /** Ticks until the next rebuild; -1 = none pending. */
    private static int rebuildIn = -1;
    /** Server-synced recipes, used on a client with no local recipe manager. */
    private static Collection<RecipeHolder<?>> remoteRecipes = List.of();
    /** Bookmarks and history, kept as real {@code ItemStack}s (with components) and
     *  persisted as encoded strings in {@link #PREFS_DATA}. */
    private static List<ItemStack> bookmarks = new ArrayList<>();
    private static List<ItemStack> history = new ArrayList<>();
    private static boolean listsLoaded;
    /** Bumped on leave and on every rebuild. */
    private static int generation;

    private Session() {}

    /** Persistent overlay preferences, loaded at class init. */
    public static Prefs prefs() { return PREFS_DATA; }

    /** Flush bookmarks, history and prefs to disk. */
    public static void save() {
        LocalPlayer player = Mc.player();
        // The lists are written only after tick() has decoded them for this world. Before that,
        // the empty in-memory lists would overwrite the stored strings. Encoding also needs the
        // player's registry access.
        if (player != null && listsLoaded) {
            PREFS_DATA.bookmarks = Stacks.encodeAll(player.registryAccess(), bookmarks);
            PREFS_DATA.history = Stacks.encodeAll(player.registryAccess(), history);
        }
        PREFS_DATA.save(PREFS);
    }

    public static Index index() {
        return index;
    }

    /** Bumped whenever {@link #index()} is rebuilt; consumers holding derived data
     *  check it to know their cache is stale. */
    public static int generation() {
        return generation;
    }

    public static boolean ready() {
        return !index.isEmpty();
    }

    /** Schedule a rebuild; repeated calls keep the earliest pending one. */
    public static void invalidate(int delayTicks) {
        // Example: with nothing pending, invalidate(10) sets 10. A later invalidate(2) lowers it
        // to 2, and invalidate(5) then leaves it at 2.
        rebuildIn = rebuildIn < 0 ? delayTicks : Math.min(rebuildIn, delayTicks);
    }

    public static void onJoin() {
        // Forces tick() to decode the lists again against this world's registries.
        listsLoaded = false;
        index = Index.empty();
        invalidate(10);
        // An integrated server is in the same JVM, so the sampler can reach it directly.
        MinecraftServer server = Mc.server();
        // The supplier looks the server up on each call rather than capturing it. After the
        // integrated server stops, it yields null.
        Samplers.serverLevel = () -> {
            MinecraftServer s = Mc.server();
            return s == null ? null : s.overworld();
        };
        LOG.debug("KEI: joined a world (integrated server: {})", server != null);
    }

    public static void onLeave() {
        // Must run before listsLoaded is cleared, because save() writes the lists only while it is
        // set.
        save();
        index = Index.empty();
        remoteRecipes = List.of();
        rebuildIn = -1;
        listsLoaded = false;
        // Consumers holding data from the old world see a new generation and drop it.
        generation++;
    }

    /** Recipes received from the server. */
    public static void setRemoteRecipes(Collection<RecipeHolder<?>> recipes) {
        // List.copyOf takes a snapshot, so later changes to the caller's collection don't leak in.
        // It throws on a null collection or null element.
        remoteRecipes = List.copyOf(recipes);
        invalidate(2);
    }

    public static void tick() {
        LocalPlayer player = Mc.player();
        // Nothing advances here, not even the rebuild countdown, until both a player and a level
        // exist.
        if (player == null || Mc.level() == null) {
            return;
        }
        // Decoding needs the player's registry access, so it waits for the first tick in a world.
        if (!listsLoaded) {
            bookmarks = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.bookmarks);
            history = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.history);
            listsLoaded = true;
        }
        // A delay of n rebuilds on tick n+1. For example, 2 counts down 2 → 1 → 0, then builds on
        // the third tick.
        if (rebuildIn > 0) {
            rebuildIn--;
        } else if (rebuildIn == 0) {
            // The pending rebuild is consumed before building, so it runs once.
            rebuildIn = -1;
            rebuild();
        }
    }

    /** Rebuild the index immediately; on failure the index is left empty. */
    public static void rebuild() {
        ClientLevel level = Mc.level();
        if (level == null) {
            return;
        }
        try {
            // Any failure, including an Error, leaves the index empty, and ready() then reports
            // false.
            index = Index.build(level, recipes(), LOG::info);
        } catch (Throwable t) {
            LOG.error("KEI: could not build the item index", t);
            index = Index.empty();
        }
        // Bumped even after a failure, so anything derived from the previous index is discarded
        // too.
        generation++;
    }

    /** Build the index on demand if it is empty. */
    public static void ensureIndex() {
        if (index.isEmpty() && Mc.level() != null && Mc.player() != null) {
            // Cancels the timer, because the rebuild is happening now.
            rebuildIn = -1;
            rebuild();
        }
    }

    /** The recipes to index: the server's own, or the synced copy. */
    private static Collection<RecipeHolder<?>> recipes() {
        MinecraftServer server = Mc.server();
        // The integrated server's recipes take priority over any synced copy.
        if (server != null) {
            return Platform.recipes(server);
        }
        return remoteRecipes;
    }

    /** True when the index holds no recipes. */
    public static boolean recipesMissing() {
        // The index can hold items yet no recipes, so this is separate from ready().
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
        if (stack.isEmpty()) {
            return;
        }
        int at = Stacks.indexOf(bookmarks, stack);
        if (at >= 0) {
            bookmarks.remove(at);
        } else {
            // Stored with count 1. Matching ignores count anyway.
            bookmarks.add(stack.copyWithCount(1));
        }
        save();
    }

    /** Move a bookmark (or insert it) to {@code to}: the drag-reorder primitive. */
    public static void moveBookmark(ItemStack stack, int to) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at < 0) {
            // The target is clamped to 0..size. With 5 bookmarks, -3 inserts at 0 and 99 appends.
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), stack.copyWithCount(1));
        } else {
            // Removed first, so the target refers to the shortened list. Moving index 1 to 4 in a
            // list of 5 lands at the end.
            ItemStack moved = bookmarks.remove(at);
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), moved);
        }
        save();
    }

    public static void removeBookmark(ItemStack stack) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at >= 0) {
            bookmarks.remove(at);
            // Saves only when something was actually removed.
            save();
        }
    }

    /** Add to history, most recent first, capped at 36 entries. */
    public static void visited(ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // Revisiting moves the entry to the front instead of adding a duplicate.
        int at = Stacks.indexOf(history, stack);
        if (at >= 0) {
            history.remove(at);
        }
        history.add(0, stack.copyWithCount(1));
        // 9 * 4 = 36 entries; the oldest, at the end, are dropped. This method does not save:
        // history reaches disk on the next save().
        while (history.size() > 9 * 4) {
            history.remove(history.size() - 1);
        }
    }

    public static void clearHistory() {
        history.clear();
        save();
    }

    /** True when the connected server has KEI's give channel registered. */
    public static boolean serverHasKei() {
        return Mc.hasChannel(Network.Give.TYPE);
    }

    /** True when the player is present and may cheat. */
    public static boolean cheatsAllowed() {
        LocalPlayer player = Mc.player();
        return player != null && Platform.mayCheat(player);
    }

    /** Cheat mode is on and permitted. */
    public static boolean cheating() {
        // Needs both the preference and the player's permission.
        return PREFS_DATA.cheat && cheatsAllowed();
    }
}
