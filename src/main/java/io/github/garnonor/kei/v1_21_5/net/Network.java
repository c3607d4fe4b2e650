/*
 * Declares three client-to-server play payloads with their stream codecs and registers a server
 * handler for each. Every handler first drops contexts whose player is not a ServerPlayer. The
 * handlers then either place a clamped copy of a requested stack into the inventory, clear the
 * stack on the cursor of the open menu, or ask the open recipe-book menu to place a recipe looked
 * up by id. Each handler that changes state ends with broadcastChanges, so the client's view of
 * the menu is brought back in line.
 */
package io.github.garnonor.kei.v1_21_5.net;

import io.github.garnonor.kei.v1_21_5.Ids;
import io.github.garnonor.kei.v1_21_5.Platform;
import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The three client-to-server packets: give, delete-carried and fill. Give and delete-carried are
 * guarded on the server by {@link Platform#mayCheat}; fill needs an open, valid recipe-book menu.
 */
public final class Network {
    /**
     * Passed to versioned() so both sides can compare the channel version; changing it changes
     * what the peer negotiates against.
     */
    public static final String VERSION = "1";

    public record Give(ItemStack stack) implements CustomPacketPayload {
        public static final Type<Give> TYPE = new Type<>(Ids.kei("give"));
        /**
         * Carries the whole stack, count and components included; the count is only trusted after
         * give clamps it.
         */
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
         * A unit codec writes no bytes, and decoding always yields this same instance, since the
         * payload has no fields.
         */
        public static final StreamCodec<ByteBuf, DeleteCarried> CODEC =
                StreamCodec.unit(new DeleteCarried());

        @Override
        public Type<DeleteCarried> type() {
            return TYPE;
        }
    }

    /** {@code recipe} is sent as a bare id; the server resolves it in its recipe manager. */
    public record Fill(ResourceLocation recipe, boolean max) implements CustomPacketPayload {
        public static final Type<Fill> TYPE = new Type<>(Ids.kei("fill"));
        /**
         * Writes the id and then the boolean, and reads them back in that order, so the field
         * pairs must stay in constructor order.
         */
        public static final StreamCodec<ByteBuf, Fill> CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, Fill::recipe, ByteBufCodecs.BOOL, Fill::max, Fill::new);

        @Override
        public Type<Fill> type() {
            return TYPE;
        }
    }

    private Network() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is namespaced "kei" and optional, so a peer without these channels can
        // still connect.
        PayloadRegistrar registrar = event.registrar("kei").versioned(VERSION).optional();
        registrar.playToServer(Give.TYPE, Give.CODEC, (payload, ctx) -> {
            // The permission and emptiness checks live in give rather than here.
            if (ctx.player() instanceof ServerPlayer player) give(player, payload.stack());
        });
        registrar.playToServer(DeleteCarried.TYPE, DeleteCarried.CODEC, (payload, ctx) -> {
            if (ctx.player() instanceof ServerPlayer player && Platform.mayCheat(player)) {
                // Clearing the carried stack alone changes only server state; broadcastChanges
                // sends the empty cursor to the client.
                player.containerMenu.setCarried(ItemStack.EMPTY);
                player.containerMenu.broadcastChanges();
            }
        });
        registrar.playToServer(Fill.TYPE, Fill.CODEC, (payload, ctx) -> {
            if (ctx.player() instanceof ServerPlayer player) {
                fill(player, payload.recipe(), payload.max());
            }
        });
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        if (!Platform.mayCheat(player) || stack.isEmpty()) return;
        // Clamps the count into 1..max stack size: a request for 100 of a 64-stack item gives 64,
        // and 5 of an unstackable item gives 1.
        ItemStack copy = stack.copyWithCount(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
        // The clamped copy goes in, not the packet's stack, so the inventory never holds the
        // decoded instance.
        player.getInventory().placeItemBackInInventory(copy);
        player.containerMenu.broadcastChanges();
    }

    /**
     * Places one recipe into the open recipe-book menu through {@link RecipeBookMenu#handlePlacement};
     * {@code max} places as many as the inventory allows.
     */
    private static void fill(ServerPlayer player, ResourceLocation id, boolean max) {
        // Spectators are rejected, and so is any open menu that is not a recipe-book menu, such as
        // the player's plain container.
        if (player.isSpectator() || !(player.containerMenu instanceof RecipeBookMenu menu)) {
            return;
        }
        // Stops placement into a menu the player can no longer use, for example a crafting table
        // they walked away from.
        if (!menu.stillValid(player)) {
            return;
        }
        // The id comes from the client; an id the server's recipe manager does not know is ignored
        // without reply.
        Optional<RecipeHolder<?>> found = Platform.recipe(Platform.level(player).getServer(), id);
        if (found.isEmpty()) {
            return;
        }
        RecipeHolder<?> recipe = found.get();
        // Recipes whose placement info says they cannot be placed are skipped before the menu is
        // touched.
        if (recipe.value().placementInfo().isImpossibleToPlace()) {
            return;
        }
        // Creative mode is passed through, so the menu's own placement rules decide what creative
        // players may conjure.
        menu.handlePlacement(max, player.isCreative(), recipe, Platform.level(player), player.getInventory());
        player.containerMenu.broadcastChanges();
    }
}
