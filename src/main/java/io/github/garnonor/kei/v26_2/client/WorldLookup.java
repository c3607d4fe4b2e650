package io.github.garnonor.kei.v26_2.client;

import io.github.garnonor.kei.v26_2.client.gui.Overlay;
import io.github.garnonor.kei.v26_2.client.gui.View;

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
 * The recipe and usage bindings while not in any screen, applied to whatever the crosshair is pointing at.
 */
public final class WorldLookup {

    /**
     * Whether each key was down on the previous tick, so a binding fires once per press rather
     * than on every tick it is held.
     */
    private static boolean recipesHeld;
    private static boolean usesHeld;

    private WorldLookup() {}

    public static void tick() {
        Minecraft mc = Mc.get();
        if (Mc.screen() != null || mc.player == null || mc.level == null) {
            // Keep tracking the keys so one already held does not fire the instant the world comes back.
            recipesHeld = Keys.held(Keys.RECIPES);
            usesHeld = Keys.held(Keys.USES);
            return;
        }

        boolean recipes = Keys.held(Keys.RECIPES);
        boolean uses = Keys.held(Keys.USES);
        // Fires only on the press edge. If both keys go down on the same tick, recipes wins.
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

    /** What the crosshair is on: a block's item, or the egg that spawns an entity. */
    private static ItemStack target() {
        Minecraft mc = Mc.get();
        var hit = mc.hitResult;
        // The type check is needed as well, because a crosshair on nothing still gives a
        // BlockHitResult, of type MISS.
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            BlockState state = mc.level.getBlockState(block.getBlockPos());
            Item item = state.getBlock().asItem();
            // Blocks with no item form give air, which becomes an empty stack so open() does
            // nothing.
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        }
        if (hit instanceof EntityHitResult entityHit && hit.getType() == HitResult.Type.ENTITY) {
            Entity entity = entityHit.getEntity();
            // Entity types without a spawn egg give an empty stack.
            Item egg = SpawnEggItem.byId(entity.getType())
                .map(Holder::value).orElse(null);
            return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
        }
        return ItemStack.EMPTY;
    }
}
