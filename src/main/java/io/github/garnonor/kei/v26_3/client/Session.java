package io.github.garnonor.kei.v26_3.client;

import io.github.garnonor.kei.core.Prefs;
import io.github.garnonor.kei.v26_3.Platform;
import io.github.garnonor.kei.v26_3.data.Index;
import io.github.garnonor.kei.v26_3.data.Samplers;
import io.github.garnonor.kei.v26_3.net.Network;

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
 * Client state for this version: the loaded prefs, the item index, the
 * bookmarked stacks, the recently opened stacks, and what the server has
 * told us about itself.
 *
 * Bookmarks and history are kept as ItemStacks in memory; encoding them to
 * JSON needs a RegistryAccess, so they are only read from and written back to
 * prefs while a player is present.
 */
public final class Session {

    public static final Logger LOG = LoggerFactory.getLogger("KEI");

    private static final Path PREFS =
            FMLPaths.CONFIGDIR.get().resolve("kei").resolve("prefs.json");

    public static final Prefs PREFS_DATA = Prefs.load(PREFS);

    private static Index index = Index.empty();
    /**
     * -1 means no rebuild pending, 0 means rebuild on the next tick, and a positive value counts
     * down one per tick.
     */
    private static int rebuildIn = -1;
    private static Collection<RecipeHolder<?>> remoteRecipes = List.of();
    private static List<ItemStack> bookmarks = new ArrayList<>();
    private static List<ItemStack> history = new ArrayList<>();
    /**
     * Stays false until the stored lists are decoded, so save() cannot replace the stored
     * bookmarks and history with the empty lists held before the first tick.
     */
    private static boolean listsLoaded;
    private static int generation;

    private Session() {
    }

    public static Prefs prefs() {
        return PREFS_DATA;
    }

    /**
     * Write prefs to disk and, if there is a world, fold the bookmark and
     * history lists back in too. They are kept as ItemStacks in memory and only
     * become strings here, because that is what costs a registry lookup.
     */
    public static void save() {
        LocalPlayer player = Mc.player();
        if (player != null && listsLoaded) {
            PREFS_DATA.bookmarks = Stacks.encodeAll(player.registryAccess(), bookmarks);
            PREFS_DATA.history = Stacks.encodeAll(player.registryAccess(), history);
        }
        PREFS_DATA.save(PREFS);
    }

    public static Index index() {
        return index;
    }

    /**
     * A counter that moves whenever the index is rebuilt or the world is left.
     */
    public static int generation() {
        return generation;
    }

    public static boolean ready() {
        return !index.isEmpty();
    }

    public static void invalidate(int delayTicks) {
        // Keeps the earliest pending rebuild: with 10 pending, invalidate(2) leaves 2, and with 2
        // pending, invalidate(10) still leaves 2.
        rebuildIn = rebuildIn < 0 ? delayTicks : Math.min(rebuildIn, delayTicks);
    }

    public static void onJoin() {
        // Bookmarks are loaded lazily on the first tick, once there is a lookup to
        // decode them with.
        listsLoaded = false;
        index = Index.empty();
        invalidate(10);
        MinecraftServer server = Mc.server();
        // The samplers use the integrated server's overworld, or nothing on a remote server.
        Samplers.serverLevel = () -> {
            MinecraftServer s = Mc.server();
            return s == null ? null : s.overworld();
        };
        LOG.debug("KEI: joined a world (integrated server: {})", server != null);
    }

    public static void onLeave() {
        // Must come before listsLoaded is cleared, or save() would skip writing the lists back.
        save();
        index = Index.empty();
        remoteRecipes = List.of();
        rebuildIn = -1;
        listsLoaded = false;
        // Moves even without a rebuild, so anything keyed to the old generation sees the world
        // change.
        generation++;
    }

    /**
     * Recipes sent by a remote server.
     *
     * There is no RecipeManager to ask on a remote client, so the recipe list
     * arrives from the server instead, and the index is rebuilt from it a
     * couple of ticks later.
     */
    public static void setRemoteRecipes(final Collection<RecipeHolder<?>> recipes) {
        // Kept as an immutable snapshot, so later changes to the caller's collection do not reach
        // the index.
        remoteRecipes = List.copyOf(recipes);
        invalidate(2);
    }

    public static void tick() {
        LocalPlayer player = Mc.player();
        ClientLevel level = Mc.level();
        if (player == null || level == null) {
            return;
        }

        if (!listsLoaded) {
            bookmarks = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.bookmarks);
            history = Stacks.decodeAll(player.registryAccess(), PREFS_DATA.history);
            listsLoaded = true;
        }

        // Ticks only count while a player and level exist. After invalidate(2) the build happens
        // on the third tick: 2 to 1, 1 to 0, then build.
        if (rebuildIn > 0) {
            rebuildIn--;
        } else if (rebuildIn == 0) {
            // Cleared before building, so an invalidate made during or after the build starts a
            // fresh countdown.
            rebuildIn = -1;
            rebuild();
        }
    }

    public static void rebuild() {
        ClientLevel level = Mc.level();
        if (level == null) {
            return;
        }
        // Any failure leaves an empty index, so ready() turns false and tick() keeps running. The
        // generation still moves.
        try {
            index = Index.build(level, recipes(), LOG::info);
        } catch (Throwable t) {
            LOG.error("KEI: could not build the item index", t);
            index = Index.empty();
        }
        generation++;
    }

    /**
     * Index what is there if nothing has got around to it yet.
     *
     * Builds right away when the index is empty and there is both a level and
     * a player, cancelling any pending delayed rebuild.
     */
    public static void ensureIndex() {
        if (index.isEmpty() && Mc.level() != null && Mc.player() != null) {
            // This build covers the delayed one, so the delayed one is dropped.
            rebuildIn = -1;
            rebuild();
        }
    }

    /**
     * An integrated server is asked directly. A remote one yields only what it has sent, which is
     * empty until setRemoteRecipes is called.
     */
    private static Collection<RecipeHolder<?>> recipes() {
        MinecraftServer server = Mc.server();
        if (server != null) {
            return Platform.recipes(server);
        }
        return remoteRecipes;
    }

    /** Whether the index holds no recipes. */
    public static boolean recipesMissing() {
        return index.recipeCount == 0;
    }

    // Bookmarks

    public static List<ItemStack> bookmarks() {
        // The live list. Changes made through it are not saved until the next save().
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
            // Stored with a count of 1. Matching ignores count, so a stack of any size toggles the
            // same entry.
            bookmarks.add(stack.copyWithCount(1));
        }
        save();
    }

    public static void moveBookmark(ItemStack stack, int to) {
        int at = Stacks.indexOf(bookmarks, stack);
        if (at < 0) {
            // The target is clamped to [0, size]. A stack that is not bookmarked is inserted
            // there; unlike toggleBookmark, an empty stack is not turned away.
            bookmarks.add(Math.max(0, Math.min(to, bookmarks.size())), stack.copyWithCount(1));
        } else {
            ItemStack moved = bookmarks.remove(at);
            // Clamped against the size after removal. With 3 entries, moving the first to 5 places
            // it last, at 2.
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

    public static void visited(ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        int at = Stacks.indexOf(history, stack);
        if (at >= 0) {
            history.remove(at);
        }
        // Most recent first, and a revisited stack moves to the front. History is not written
        // here; it reaches disk with the next save().
        history.add(0, stack.copyWithCount(1));
        // Caps history at 36 entries by dropping the oldest from the end.
        while (history.size() > 36) {
            history.remove(history.size() - 1);
        }
    }

    public static void clearHistory() {
        history.clear();
        save();
    }

    // Server

    public static boolean serverHasKei() {
        // KEI counts as present when the server accepts the give packet channel.
        return Mc.hasChannel(Network.Give.TYPE);
    }

    public static boolean cheatsAllowed() {
        LocalPlayer player = Mc.player();
        return player != null && Platform.mayCheat(player);
    }

    /** Cheating on and actually allowed to cheat — the two are not the same thing. */
    public static boolean cheating() {
        return PREFS_DATA.cheat && cheatsAllowed();
    }
}
