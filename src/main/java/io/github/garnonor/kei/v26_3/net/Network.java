/*
 * Registers three optional client-to-server play payloads under the "kei" namespace at version
 * "1", and handles each one on the server. Give and DeleteCarried act only for players that
 * Platform.mayCheat allows: Give adds a size-clamped copy of the sent stack to the inventory, and
 * DeleteCarried empties the cursor stack. Fill looks up a recipe by id and asks the open
 * recipe-book menu to place it, filling as much as possible when max is set. Each handler acts
 * only when the context player is a ServerPlayer, and every path that changes something ends with
 * broadcastChanges so the client sees the new container state.
 */
package io.github.garnonor.kei.v26_3.net;

import io.github.garnonor.kei.v26_3.Ids;
import io.github.garnonor.kei.v26_3.Platform;
import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {
    public static final String VERSION = "1";

    private Network() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is marked optional, so a peer that does not know these payloads is not
        // required to register them.
        PayloadRegistrar registrar = event.registrar("kei").versioned(VERSION).optional();
        registrar.playToServer(Give.TYPE, Give.CODEC, (payload, context) -> {
            Player contextPlayer = context.player();
            if (contextPlayer instanceof ServerPlayer player) {
                give(player, payload.stack());
            }
        });
        registrar.playToServer(DeleteCarried.TYPE, DeleteCarried.CODEC, (payload, context) -> {
            Player contextPlayer = context.player();
            // There is no helper for this payload, so the cheat permission check sits inline here.
            if (contextPlayer instanceof ServerPlayer player && Platform.mayCheat(player)) {
                player.containerMenu.setCarried(ItemStack.EMPTY);
                player.containerMenu.broadcastChanges();
            }
        });
        registrar.playToServer(Fill.TYPE, Fill.CODEC, (payload, context) -> {
            Player contextPlayer = context.player();
            if (contextPlayer instanceof ServerPlayer player) {
                fill(player, payload.recipe(), payload.max());
            }
        });
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Empty stacks are rejected here, so the clamp below never sees a count of zero.
        if (!Platform.mayCheat(player) || stack.isEmpty()) {
            return;
        }

        // The count is clamped to the range 1 to the stack's max size: a request for 100 of an
        // item that stacks to 64 gives 64, and a request for 5 gives 5.
        ItemStack copy = stack.copyWithCount(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
        player.getInventory().placeItemBackInInventory(copy, Prediction.SERVER_ONLY);
        player.containerMenu.broadcastChanges();
    }

    private static void fill(ServerPlayer player, Identifier id, boolean max) {
        // Fill has no cheat check and goes through the menu's normal placement instead. It stops
        // for spectators, for menus that are not recipe-book menus, and for menus the player can
        // no longer use.
        if (player.isSpectator() || !(player.containerMenu instanceof RecipeBookMenu menu) || !menu.stillValid(player)) {
            return;
        }

        Optional<RecipeHolder<?>> found = Platform.recipe(Platform.level(player).getServer(), id);
        if (found.isEmpty()) {
            return;
        }

        RecipeHolder<?> recipe = found.get();
        // Recipes whose placement info says they cannot be placed end the request here, before the
        // menu is touched.
        if (recipe.value().placementInfo().isImpossibleToPlace()) {
            return;
        }

        // The creative flag is passed through to the menu, so placement for creative players is
        // handled by the menu's own rules.
        menu.handlePlacement(max, player.isCreative(), recipe, Platform.level(player), player.getInventory());
        player.containerMenu.broadcastChanges();
    }

    public record Give(ItemStack stack) implements CustomPacketPayload {
        public static final Type<Give> TYPE = new Type<>(Ids.kei("give"));
        /**
         * ItemStack.STREAM_CODEC needs a registry-aware buffer, which is why this codec is typed
         * on RegistryFriendlyByteBuf and not plain ByteBuf.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Give> CODEC = ItemStack.STREAM_CODEC.map(Give::new, Give::stack);

        @Override
        public Type<Give> type() {
            return TYPE;
        }
    }

    public record DeleteCarried() implements CustomPacketPayload {
        public static final Type<DeleteCarried> TYPE = new Type<>(Ids.kei("delete_carried"));
        /**
         * The unit codec writes no bytes and decodes to this single shared instance.
         */
        public static final StreamCodec<ByteBuf, DeleteCarried> CODEC = StreamCodec.unit(new DeleteCarried());

        @Override
        public Type<DeleteCarried> type() {
            return TYPE;
        }
    }

    public record Fill(Identifier recipe, boolean max) implements CustomPacketPayload {
        public static final Type<Fill> TYPE = new Type<>(Ids.kei("fill"));
        /**
         * The wire order is the identifier first and then the boolean, and decoding reads them
         * back in that same order.
         */
        public static final StreamCodec<ByteBuf, Fill> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC,
                Fill::recipe,
                ByteBufCodecs.BOOL,
                Fill::max,
                Fill::new
        );

        @Override
        public Type<Fill> type() {
            return TYPE;
        }
    }
}
