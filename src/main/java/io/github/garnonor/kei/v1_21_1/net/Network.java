/*
 * Registers three optional client-to-server payloads on a versioned kei registrar and handles each
 * one for the server player who sent it. Give puts a clamped copy of the sent stack into the
 * inventory. DeleteCarried clears the item held on the cursor. Fill asks the open recipe-book menu
 * to place a recipe by id. Give and DeleteCarried are gated by Platform.mayCheat, while Fill is
 * gated only by spectator state and menu validity. Each handler that changes the menu ends with
 * broadcastChanges so the client sees the result.
 */
package io.github.garnonor.kei.v1_21_1.net;

import io.github.garnonor.kei.v1_21_1.Ids;
import io.github.garnonor.kei.v1_21_1.Platform;
import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** C2S kei packets. */
public final class Network {
    /** Protocol version of the kei payloads. */
    public static final String VERSION = "1";

    private Network() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection go ahead when the other side lacks these payloads, and the
        // registrar is tagged with VERSION.
        PayloadRegistrar c2s = event.registrar("kei").versioned(VERSION).optional();

        c2s.playToServer(Give.TYPE, Give.CODEC, (Give p, IPayloadContext ctx) -> {
            // Any sender that is not a ServerPlayer is ignored.
            if (ctx.player() instanceof ServerPlayer sp) give(sp, p.stack());
        });
        c2s.playToServer(DeleteCarried.TYPE, DeleteCarried.CODEC, (DeleteCarried p, IPayloadContext ctx) -> {
            if (ctx.player() instanceof ServerPlayer sp && Platform.mayCheat(sp)) {
                sp.containerMenu.setCarried(ItemStack.EMPTY);
                sp.containerMenu.broadcastChanges();
            }
        });
        c2s.playToServer(Fill.TYPE, Fill.CODEC, (Fill p, IPayloadContext ctx) -> {
            if (ctx.player() instanceof ServerPlayer sp) fill(sp, p.recipe(), p.max());
        });
    }

    private static void give(ServerPlayer sp, ItemStack stack) {
        if (!Platform.mayCheat(sp) || stack.isEmpty()) return;
        // Clamps the count to between 1 and the item's max stack size, so a sent count of 200 on
        // an item with max 64 becomes 64. Empty stacks were already rejected above.
        ItemStack one = stack.copyWithCount(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
        sp.getInventory().placeItemBackInInventory(one);
        sp.containerMenu.broadcastChanges();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void fill(ServerPlayer sp, ResourceLocation recipeId, boolean max) {
        // Only a non-spectator with a RecipeBookMenu open, which stillValid still accepts, can
        // fill; otherwise the packet does nothing.
        if (sp.isSpectator() || !(sp.containerMenu instanceof RecipeBookMenu menu)) return;
        if (!menu.stillValid(sp)) return;

        MinecraftServer server = Platform.level(sp).getServer();
        Optional<RecipeHolder<?>> holder = Platform.recipe(server, recipeId);
        // An id with no matching recipe on the server is ignored.
        if (holder.isEmpty()) return;

        RecipeHolder<?> recipe = holder.get();
        // The recipe is temporarily unlocked so placement works even if the player hasn't learned it.
        boolean wasKnown = sp.getRecipeBook().contains(recipe);
        if (!wasKnown) sp.getRecipeBook().add(recipe);
        try {
            menu.handlePlacement(max, recipe, sp);
        } finally {
            // Runs in finally so a recipe that was only unlocked for this placement is removed
            // again even if handlePlacement throws.
            if (!wasKnown) sp.getRecipeBook().remove(recipe);
        }
        sp.containerMenu.broadcastChanges();
    }

    public record Give(ItemStack stack) implements CustomPacketPayload {
        public static final Type<Give> TYPE = new Type<>(Ids.kei("give"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Give> CODEC = ItemStack.STREAM_CODEC.map(Give::new, Give::stack);
        @Override public Type<Give> type() { return TYPE; }
    }

    public record DeleteCarried() implements CustomPacketPayload {
        public static final Type<DeleteCarried> TYPE = new Type<>(Ids.kei("delete_carried"));
        /**
         * Carries no data, and decoding yields the same shared instance.
         */
        public static final StreamCodec<ByteBuf, DeleteCarried> CODEC = StreamCodec.unit(new DeleteCarried());
        @Override public Type<DeleteCarried> type() { return TYPE; }
    }

    public record Fill(ResourceLocation recipe, boolean max) implements CustomPacketPayload {
        public static final Type<Fill> TYPE = new Type<>(Ids.kei("fill"));
        /**
         * Writes the recipe id followed by one boolean.
         */
        public static final StreamCodec<ByteBuf, Fill> CODEC =
                StreamCodec.composite(ResourceLocation.STREAM_CODEC, Fill::recipe, ByteBufCodecs.BOOL, Fill::max, Fill::new);
        @Override public Type<Fill> type() { return TYPE; }
    }
}
