package io.github.garnonor.kei.v1_21_3.client;

import io.github.garnonor.kei.v1_21_3.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_3.client.gui.View;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * "What is that block / mob?" without opening KEI:
 * press the recipes / usages key while looking at something in the world.
 */
public final class WorldLookup {
    /** The previous tick's key state, to fire on the press rather than while held. */
    private static boolean recipesHeld;

    private static boolean usesHeld;

    private WorldLookup() {}

    public static void tick() {
        var mc = Mc.get();
        // Only while actually playing: no screen open and a world loaded.
        if (Mc.screen() != null || mc.player == null || mc.level == null) {
            // The key state is still recorded while a screen is open. A key held when the screen
            // closes therefore counts as held, not as a fresh press.
            recipesHeld = Keys.held(Keys.RECIPES);
            usesHeld = Keys.held(Keys.USES);
            return;
        }

        boolean recipes = Keys.held(Keys.RECIPES);
        boolean uses = Keys.held(Keys.USES);
        // If both keys go down on the same tick, only recipes opens. The uses key is still
        // recorded below, so it does not fire on the next tick.
        if (recipes && !recipesHeld) {
            open(View.Mode.RECIPES);
        } else if (uses && !usesHeld) {
            open(View.Mode.USES);
        }
        recipesHeld = recipes;
        usesHeld = uses;
    }

    private static void open(View.Mode mode) {
        ItemStack target = target();
        if (!target.isEmpty()) {
            Overlay.open(View.of(target, mode));
        }
    }

    /**
     * The thing under the crosshair as an item: the block's item, or a mob's spawn egg.
     * Empty when there is none.
     */
    private static ItemStack target() {
        var mc = Mc.get();
        // The type is checked as well, because a miss can still be reported as a BlockHitResult.
        if (mc.hitResult instanceof BlockHitResult block && mc.hitResult.getType() == HitResult.Type.BLOCK) {
            BlockState state = mc.level.getBlockState(block.getBlockPos());
            Item item = state.getBlock().asItem();
            // Blocks that have no item form give AIR here and yield an empty stack.
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        }
        if (mc.hitResult instanceof EntityHitResult entityHit
                && mc.hitResult.getType() == HitResult.Type.ENTITY) {
            Entity entity = entityHit.getEntity();
            // Not every entity has a spawn egg.
            SpawnEggItem item = SpawnEggItem.byId(entity.getType());
            // byId returns null for entity types without a spawn egg.
            return item == null ? ItemStack.EMPTY : new ItemStack(item);
        }
        return ItemStack.EMPTY;
    }
}
