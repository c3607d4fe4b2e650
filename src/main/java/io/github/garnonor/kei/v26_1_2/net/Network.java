/*
 * Defines three client-to-server payloads and registers their receive handlers on one optional,
 * versioned set of channels. Each handler first requires the sender to be a ServerPlayer. Give
 * then goes through give(), DeleteCarried empties the cursor stack, and Fill goes through fill().
 * Each path that changes the menu or inventory ends with broadcastChanges() so the client sees the
 * result. The records only carry data: their TYPE ids come from Ids.kei and their CODECs decode
 * what the handlers receive.
 */
package io.github.garnonor.kei.v26_1_2.net;

import io.github.garnonor.kei.v26_1_2.Ids;
import io.github.garnonor.kei.v26_1_2.Platform;
import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The handful of packets kei needs on a server. Each is registered as optional.
 *
 * <p>{@code Give} and {@code DeleteCarried} gate on creative-or-op at receive, so the client's
 * claim is never trusted.
 */
public final class Network {
    /**
     * The version string given to the registrar; both sides register it with these payloads.
     */
    public static final String VERSION = "1";

    private Network() {}

    public static void register(final RegisterPayloadHandlersEvent event) {
        // optional() lets a client or server without these payloads still connect, so a client
        // should check the channel before sending.
        final PayloadRegistrar registrar = event.registrar("kei").versioned(VERSION).optional();

        // The cheat check for Give is inside give(), while DeleteCarried checks in its handler.
        registrar.playToServer(Give.TYPE, Give.CODEC, (payload, context) -> {
            if (context.player() instanceof final ServerPlayer player) {
                give(player, payload.stack());
            }
        });
        registrar.playToServer(DeleteCarried.TYPE, DeleteCarried.CODEC, (payload, context) -> {
            if (context.player() instanceof final ServerPlayer player && Platform.mayCheat(player)) {
                // Discards the cursor stack outright rather than putting it back into the
                // inventory.
                player.containerMenu.setCarried(ItemStack.EMPTY);
                player.containerMenu.broadcastChanges();
            }
        });
        // Fill is not gated on mayCheat; fill() applies its own spectator and menu checks instead.
        registrar.playToServer(Fill.TYPE, Fill.CODEC, (payload, context) -> {
            if (context.player() instanceof final ServerPlayer player) {
                fill(player, payload.recipe(), payload.max());
            }
        });
    }

    /** Hands over a copy of a requested stack, its count clamped between one and the max stack size. */
    private static void give(final ServerPlayer player, final ItemStack stack) {
        // Empty stacks are dropped here, so any stack that reaches the clamp has a count of at
        // least one.
        if (!Platform.mayCheat(player) || stack.isEmpty()) {
            return;
        }
        // Clamp example: a request for 100 of an item whose max stack size is 16 gives min(100,
        // 16) = 16, and a request for 5 of a max-1 item gives 1. The outer max(1, ...) keeps the
        // copy from being empty, and the client's own stack object is not handed over.
        final ItemStack copy = stack.copyWithCount(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
        // Adds the copy to the player's inventory rather than to the cursor or a chosen slot.
        player.getInventory().placeItemBackInInventory(copy);
        player.containerMenu.broadcastChanges();
    }

    /**
     * Runs the server's own recipe-book placement for the named recipe. Gated on an open, still
     * valid recipe-book menu and a non-spectator player.
     */
    private static void fill(final ServerPlayer player, final Identifier recipe, final boolean max) {
        // Rejects spectators, players whose open menu is not a recipe-book menu, and menus that
        // stillValid reports the player can no longer use.
        if (player.isSpectator()
                || !(player.containerMenu instanceof final RecipeBookMenu menu)
                || !menu.stillValid(player)) {
            return;
        }
        // The id comes from the client, so an unknown recipe yields an empty Optional and the
        // packet is ignored.
        final Optional<RecipeHolder<?>> found = Platform.recipe(Platform.level(player).getServer(), recipe);
        if (found.isEmpty()) {
            return;
        }
        final RecipeHolder<?> holder = found.get();
        // Recipes whose placement info marks them impossible to place never reach the menu.
        if (holder.value().placementInfo().isImpossibleToPlace()) {
            return;
        }
        // The client's max flag and the player's creative flag go straight into the menu's own
        // placement.
        menu.handlePlacement(max, player.isCreative(), holder, Platform.level(player), player.getInventory());
        player.containerMenu.broadcastChanges();
    }

    /**
     * Carries a full ItemStack decoded with the registry-aware item codec, which is why it needs a
     * RegistryFriendlyByteBuf.
     */
    public record Give(ItemStack stack) implements CustomPacketPayload {
        public static final Type<Give> TYPE = new Type<>(Ids.kei("give"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Give> CODEC =
                ItemStack.STREAM_CODEC.map(Give::new, Give::stack);

        @Override
        public Type<Give> type() {
            return TYPE;
        }
    }

    public record DeleteCarried() implements CustomPacketPayload {
        public static final Type<DeleteCarried> TYPE = new Type<>(Ids.kei("delete_carried"));
        /**
         * Has no fields, so the codec writes nothing and every decode yields the same instance.
         */
        public static final StreamCodec<ByteBuf, DeleteCarried> CODEC = StreamCodec.unit(new DeleteCarried());

        @Override
        public Type<DeleteCarried> type() {
            return TYPE;
        }
    }

    /**
     * Asks the server to autofill the open crafting grid from the player's inventory for the named
     * recipe.
     */
    public record Fill(Identifier recipe, boolean max) implements CustomPacketPayload {
        public static final Type<Fill> TYPE = new Type<>(Ids.kei("fill"));
        /**
         * Wire order is the identifier, then the boolean, and the constructor receives them in
         * that order.
         */
        public static final StreamCodec<ByteBuf, Fill> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC,
                Fill::recipe,
                ByteBufCodecs.BOOL,
                Fill::max,
                Fill::new);

        @Override
        public Type<Fill> type() {
            return TYPE;
        }
    }
}
