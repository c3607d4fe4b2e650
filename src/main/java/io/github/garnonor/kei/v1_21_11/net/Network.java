/*
 * Defines three client-to-server payloads and the server handlers that act on them: giving the
 * player an item, clearing the stack held on the cursor, and filling an open recipe-book menu from
 * a recipe id. register wires each payload type to its codec and handler. Each handler first
 * requires the sender to be a ServerPlayer. After that, give and DeleteCarried require
 * Platform.mayCheat, while fill requires a non-spectator with a still-valid recipe-book menu. Each
 * successful change ends with broadcastChanges so the client sees the new menu state.
 */
package io.github.garnonor.kei.v1_21_11.net;

import io.github.garnonor.kei.v1_21_11.Ids;
import io.github.garnonor.kei.v1_21_11.Platform;
import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// Client->server payloads and their server-side handlers.
public final class Network {
  /**
   * Used in the channel's version check, so both sides must agree on it; bump it whenever a
   * codec's wire layout changes.
   */
  public static final String VERSION = "1";

  private Network() {}

  public static void register(RegisterPayloadHandlersEvent event) {
    // Payloads are registered under the "kei" namespace with VERSION; optional() marks them as not
    // required, so a peer without them can still connect.
    PayloadRegistrar registrar = event.registrar("kei").versioned(VERSION).optional();
    registrar.playToServer(
        Give.TYPE,
        Give.CODEC,
        (payload, context) -> {
          // The instanceof check drops the packet when the context player is not a ServerPlayer;
          // give does its own permission and emptiness checks.
          if (context.player() instanceof ServerPlayer player) give(player, payload.stack());
        });
    registrar.playToServer(
        DeleteCarried.TYPE,
        DeleteCarried.CODEC,
        (payload, context) -> {
          // Only cheat-permitted players may delete the carried stack; anyone else's packet is
          // ignored with no reply.
          if (context.player() instanceof ServerPlayer player && Platform.mayCheat(player)) {
            player.containerMenu.setCarried(ItemStack.EMPTY);
            // Without this sync the client would keep showing the old cursor stack until some
            // later update.
            player.containerMenu.broadcastChanges();
          }
        });
    registrar.playToServer(
        Fill.TYPE,
        Fill.CODEC,
        (payload, context) -> {
          if (context.player() instanceof ServerPlayer player) {
            fill(player, payload.recipe(), payload.max());
          }
        });
  }

  /**
   * Checks run in order: permission first, then emptiness, so an empty or zero-count stack never
   * reaches the clamp. Example: a request for 200 of an item with max stack size 64 becomes a copy
   * with count 64, and 20 of a 16-stack item becomes 16.
   */
  private static void give(ServerPlayer player, ItemStack requested) {
    if (!Platform.mayCheat(player)) {
      return;
    }
    if (requested.isEmpty()) {
      return;
    }
    // Client-supplied amount is untrusted: clamp it to the stack's legal range
    // (1..maxStackSize) so a crafted packet can't ask for an inflated, zero or
    // negative count.
    ItemStack toGive =
        requested.copyWithCount(
            Math.max(1, Math.min(requested.getCount(), requested.getMaxStackSize())));
    // The clamped copy is what goes into the inventory, not the stack decoded from the payload.
    player.getInventory().placeItemBackInInventory(toGive);
    player.containerMenu.broadcastChanges();
  }

  /**
   * Places a recipe using the vanilla placement logic. Every guard returns silently with no reply:
   * a spectator, a menu that is not a RecipeBookMenu, a menu the player can no longer use, an
   * unknown id, or a recipe that cannot be placed.
   */
  private static void fill(ServerPlayer player, Identifier recipeId, boolean max) {
    if (player.isSpectator()) {
      return;
    }
    if (!(player.containerMenu instanceof RecipeBookMenu menu)) {
      return;
    }
    // stillValid is the menu's own check that the player may still use it; it stops a packet from
    // acting on a stale menu.
    if (!menu.stillValid(player)) {
      return;
    }
    // Resolve against the server's recipe manager -- the payload only carries a key --
    // then let the vanilla handlePlacement do the placement.
    Optional<RecipeHolder<?>> recipe =
        Platform.recipe(Platform.level(player).getServer(), recipeId);
    // An id the server does not know ends here without a reply.
    if (recipe.isEmpty()) {
      return;
    }
    // Never place what can't be placed.
    if (recipe.get().value().placementInfo().isImpossibleToPlace()) {
      return;
    }
    // max and the player's creative flag are passed straight through; vanilla decides how many
    // sets to move and which inventory items to use.
    menu.handlePlacement(max, player.isCreative(), recipe.get(), Platform.level(player), player.getInventory());
    player.containerMenu.broadcastChanges();
  }

  public record Give(ItemStack stack) implements CustomPacketPayload {
    public static final Type<Give> TYPE = new Type<>(Ids.kei("give"));
    /**
     * ItemStack.STREAM_CODEC needs registry access to encode item components, which is why this
     * codec is bound to RegistryFriendlyByteBuf rather than a plain ByteBuf.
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
     * unit writes no bytes and decodes to this one shared instance; the payload type alone carries
     * the meaning.
     */
    public static final StreamCodec<ByteBuf, DeleteCarried> CODEC = StreamCodec.unit(new DeleteCarried());

    @Override
    public Type<DeleteCarried> type() {
      return TYPE;
    }
  }

  // Asks the server to place a recipe into the open recipe-book menu; max fills as
  // many as possible (shift-click) instead of one.
  public record Fill(Identifier recipe, boolean max) implements CustomPacketPayload {
    public static final Type<Fill> TYPE = new Type<>(Ids.kei("fill"));
    /**
     * The wire layout is the identifier followed by one boolean; reordering or adding fields
     * changes the format and calls for a new VERSION.
     */
    public static final StreamCodec<ByteBuf, Fill> CODEC =
        StreamCodec.composite(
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
