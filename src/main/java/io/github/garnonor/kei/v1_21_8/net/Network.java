package io.github.garnonor.kei.v1_21_8.net;

import io.github.garnonor.kei.v1_21_8.Ids;
import io.github.garnonor.kei.v1_21_8.Platform;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Custom-payload channels, client→server only. {@code Give} places a
 * spawned stack in the player's inventory (creative or op, re-checked
 * server-side); {@code DeleteCarried} clears the cursor stack;
 * {@code Fill} has the server place a recipe's ingredients from the real
 * inventory into the open {@code RecipeBookMenu}. Registered from
 * {@code Entrypoint} on the mod bus. */
public final class Network {
    /**
     * Bump this whenever any payload's wire format below changes, since both sides must agree on
     * it.
     */
    public static final String VERSION = "1";

    private Network() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a client or server without the "kei" channel still connect, so senders
        // have to check that the channel exists first.
        PayloadRegistrar r = event.registrar("kei").versioned(VERSION).optional();
        r.playToServer(Give.TYPE, Give.CODEC, (p, ctx) -> {
            var player = ctx.player();
            // The payload gives no permission; give() re-checks creative or op on the server.
            if (player instanceof ServerPlayer sp) give(sp, p.stack());
        });
        r.playToServer(DeleteCarried.TYPE, DeleteCarried.CODEC, (p, ctx) -> {
            var player = ctx.player();
            // Checked here on the server, because the client can send this payload whatever its
            // mode.
            if (player instanceof ServerPlayer sp && Platform.mayCheat(sp)) {
                sp.containerMenu.setCarried(ItemStack.EMPTY);
                sp.containerMenu.broadcastChanges();
            }
        });
        // Server-side crafting transfer: the server moves the recipe's
        // inputs out of the real inventory into the crafting grid.
        r.playToServer(Fill.TYPE, Fill.CODEC, (p, ctx) -> {
            var player = ctx.player();
            if (player instanceof ServerPlayer sp) fill(sp, p.recipe(), p.max());
        });
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Empty stacks are dropped first. For the rest the count is clamped, e.g. 200 of an item
        // that stacks to 16 gives 16.
        if (!Platform.mayCheat(player) || stack.isEmpty()) return;
        // Client-sent count is untrusted — clamp to the item's real max.
        ItemStack copy = stack.copyWithCount(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
        player.getInventory().placeItemBackInInventory(copy);
        // Pushes the changed slots back to the client.
        player.containerMenu.broadcastChanges();
    }

    private static void fill(ServerPlayer player, ResourceLocation id, boolean max) {
        // Not a spectator, and the open menu must be a still-valid
        // RecipeBookMenu; anything else is a no-op.
        if (player.isSpectator() || !(player.containerMenu instanceof RecipeBookMenu menu)
                || !menu.stillValid(player)) return;
        // An unknown recipe id comes back empty, and nothing happens.
        var found = Platform.recipe(Platform.level(player).getServer(), id);
        if (found.isEmpty()) return;
        var recipe = found.get();
        // Recipes flagged impossible to place are refused before handlePlacement sees them.
        if (recipe.value().placementInfo().isImpossibleToPlace()) return;
        // max = shift: place as many sets as possible.
        menu.handlePlacement(max, player.isCreative(), recipe, Platform.level(player), player.getInventory());
        player.containerMenu.broadcastChanges();
    }

    /** Clear the cursor stack (creative or op). */
    public record DeleteCarried() implements CustomPacketPayload {
        public static final Type<DeleteCarried> TYPE = new Type<>(Ids.kei("delete_carried"));
        /**
         * Unit codec that writes no bytes; every decode yields the same instance.
         */
        public static final StreamCodec<ByteBuf, DeleteCarried> CODEC = StreamCodec.unit(new DeleteCarried());
        @Override public Type<DeleteCarried> type() { return TYPE; }
    }

    /** Fill the open RecipeBookMenu crafting grid for {@code recipe} from
     * the player's own inventory, server-side. {@code max} = shift. */
    public record Fill(ResourceLocation recipe, boolean max) implements CustomPacketPayload {
        public static final Type<Fill> TYPE = new Type<>(Ids.kei("fill"));
        /**
         * Wire order is the recipe id, then the bool. Changing it also needs a new VERSION.
         */
        public static final StreamCodec<ByteBuf, Fill> CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, Fill::recipe, ByteBufCodecs.BOOL, Fill::max, Fill::new);
        @Override public Type<Fill> type() { return TYPE; }
    }

    public record Give(ItemStack stack) implements CustomPacketPayload {
        public static final Type<Give> TYPE = new Type<>(Ids.kei("give"));
        /**
         * Needs RegistryFriendlyByteBuf, not plain ByteBuf, because the ItemStack codec resolves
         * items through registries.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Give> CODEC =
                ItemStack.STREAM_CODEC.map(Give::new, Give::stack);
        @Override public Type<Give> type() { return TYPE; }
    }
}
