package io.github.garnonor.kei.v26_1_2.client;

import io.github.garnonor.kei.v26_1_2.client.gui.Overlay;
import io.github.garnonor.kei.v26_1_2.client.gui.View;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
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
 * Looking something up without picking it out of the menu first: point at
 * a block or a mob and press the recipes or uses key.
 *
 * <p>Only active while no screen is open.
 */
public final class WorldLookup {

    /** Whether each key was held on the previous tick, for edge detection. */
    private static boolean recipesHeld, usesHeld;

    private WorldLookup() {}

    public static void tick() {
        Minecraft mc = Mc.get();
        if (Mc.screen() != null || mc.player == null || mc.level == null) {
            // Held state is tracked even while a screen is open. A key still held when the screen
            // closes then does not count as a fresh press.
            recipesHeld = Keys.held(Keys.RECIPES);
            usesHeld = Keys.held(Keys.USES);
            return;
        }

        boolean recipes = Keys.held(Keys.RECIPES);
        boolean uses = Keys.held(Keys.USES);

        // Only a fresh press opens anything. If both keys go down on the same tick, recipes wins,
        // and the uses press is recorded as held, so it never fires.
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

    /** The block or spawnable mob under the crosshair, as an item. */
    private static ItemStack target() {
        Minecraft mc = Mc.get();
        HitResult hit = mc.hitResult;
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            BlockState state = mc.level.getBlockState(block.getBlockPos());
            Item item = state.getBlock().asItem();
            // Blocks with no item form come back as AIR, and then nothing opens.
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        }
        if (hit instanceof EntityHitResult entityHit && hit.getType() == HitResult.Type.ENTITY) {
            Entity entity = entityHit.getEntity();
            // Entities without a spawn egg give an empty stack.
            Item egg = SpawnEggItem.byId(entity.getType()).map(Holder::value).orElse(null);
            return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
        }
        return ItemStack.EMPTY;
    }
}
