/*
 * Once per tick, opens the recipes or uses view for the item under the crosshair when the matching
 * key goes from released to held while no screen is open and a world is loaded. The two flags hold
 * each key's state from the previous tick, so holding a key opens one view. They keep tracking the
 * keys while a screen is open.
 */
package io.github.garnonor.kei.v1_21_4.client;

import io.github.garnonor.kei.v1_21_4.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_4.client.gui.View;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Opens the recipe / uses view for whatever the crosshair is on, once per key press,
 * while no screen is open.
 */
public final class WorldLookup {

    /**
     * Key state from the last tick; a view opens only on a false-to-true change.
     */
    private static boolean recipesHeld;
    private static boolean usesHeld;

    private WorldLookup() {}

    public static void tick() {
        Minecraft mc = Mc.get();
        if (Mc.screen() != null || mc.player == null || mc.level == null) {
            // Tracking here means a key still held when a screen closes does not count as a new
            // press.
            recipesHeld = Keys.held(Keys.RECIPES);
            usesHeld = Keys.held(Keys.USES);
            return;
        }

        boolean recipes = Keys.held(Keys.RECIPES);
        boolean uses = Keys.held(Keys.USES);
        // If both keys go down on the same tick only the recipes view opens, and uses is not
        // retried because its flag is then set.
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
        // An empty target opens nothing.
        if (!target.isEmpty()) Overlay.open(View.of(target, mode));
    }

    /** The item a block or entity under the crosshair corresponds to; empty otherwise. */
    private static ItemStack target() {
        Minecraft mc = Mc.get();
        HitResult hit = mc.hitResult;

        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            Item item = mc.level.getBlockState(block.getBlockPos()).getBlock().asItem();
            // Blocks with no item form map to air and give an empty target.
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        }
        if (hit instanceof EntityHitResult entityHit && hit.getType() == HitResult.Type.ENTITY) {
            Entity entity = entityHit.getEntity();
            // The spawn egg stands in for the entity type.
            var egg = SpawnEggItem.byId(entity.getType());
            // Entity types with no spawn egg give null here, so nothing opens.
            return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
        }
        return ItemStack.EMPTY;
    }
}
