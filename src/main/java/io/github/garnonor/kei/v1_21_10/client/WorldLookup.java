package io.github.garnonor.kei.v1_21_10.client;

import io.github.garnonor.kei.v1_21_10.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_10.client.gui.View;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The two keys bound in the world: for the block or entity under the crosshair,
 * open straight into a view. An entity opens for its spawn egg; entities
 * without one open nothing.
 */
public final class WorldLookup {
    /**
     * The key states from the previous tick, so only the press itself opens a view.
     */
    private static boolean recipesHeld;
    private static boolean usesHeld;

    private WorldLookup() {}

    public static void tick() {
        var mc = Mc.get();
        // With a screen open or no world, nothing opens here.
        if (Mc.screen() != null || mc.player == null || mc.level == null) {
            // Keep tracking the keys, so a press made here does not fire later.
            recipesHeld = Keys.held(Keys.RECIPES);
            usesHeld = Keys.held(Keys.USES);
            return;
        }
        boolean recipes = Keys.held(Keys.RECIPES);
        boolean uses = Keys.held(Keys.USES);
        // Fires on the tick the key goes down, and holding it does not reopen. If both keys go
        // down together, recipes wins and uses is still recorded as held.
        if (recipes && !recipesHeld) open(View.Mode.RECIPES);
        else if (uses && !usesHeld) open(View.Mode.USES);
        recipesHeld = recipes;
        usesHeld = uses;
    }

    private static void open(View.Mode mode) {
        ItemStack target = target();
        if (!target.isEmpty()) Overlay.open(View.of(target, mode));
    }

    private static ItemStack target() {
        var mc = Mc.get();
        var hit = mc.hitResult;
        // The type is checked too, because a miss can still arrive as a BlockHitResult.
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            BlockState state = mc.level.getBlockState(block.getBlockPos());
            Item item = state.getBlock().asItem();
            // Blocks without an item form give AIR and open nothing.
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        }
        if (hit instanceof EntityHitResult entityHit
                && hit.getType() == HitResult.Type.ENTITY) {
            var entity = entityHit.getEntity();
            var egg = SpawnEggItem.byId(entity.getType());
            // Entities without a spawn egg open nothing.
            return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
        }
        return ItemStack.EMPTY;
    }
}
