package io.github.garnonor.kei.v1_21_1.client;

import io.github.garnonor.kei.v1_21_1.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_1.client.gui.View;

import net.minecraft.client.Minecraft;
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
 * Opens recipes or uses for the block or entity under the crosshair when the matching key is
 * pressed in-world.
 */
public final class WorldLookup {
    /** Held state of the two keys last tick, so each opens on the press and not while held. */
    private static boolean recipes, uses;

    private WorldLookup() {}

    /** Run every client tick; outside a world or inside a screen it only tracks the held state. */
    public static void tick() {
        Minecraft mc = Mc.get();

        // The held state is still tracked here, so a key held while a screen closes does not fire
        // on return.
        if (Mc.screen() != null || mc.player == null || mc.level == null) {
            recipes = Keys.held(Keys.RECIPES);
            uses = Keys.held(Keys.USES);
            return;
        }

        boolean r = Keys.held(Keys.RECIPES);
        boolean u = Keys.held(Keys.USES);
        // If both keys are pressed in one tick, only recipes open. The uses state is still
        // recorded, so uses does not fire on the next tick.
        if (r && !recipes) {
            open(View.Mode.RECIPES);
        } else if (u && !uses) {
            open(View.Mode.USES);
        }
        recipes = r;
        uses = u;
    }

    private static void open(View.Mode mode) {
        ItemStack target = target();
        if (!target.isEmpty()) {
            Overlay.open(View.of(target, mode));
        }
    }

    /** The block's item, or the spawn egg of the entity, under the crosshair. */
    private static ItemStack target() {
        final Minecraft mc = Mc.get();
        // A null hitResult fails both instanceof checks and gives EMPTY.
        HitResult hit = mc.hitResult;

        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            // mc.level is non-null here because tick() checked it before calling open().
            final BlockState state = mc.level.getBlockState(block.getBlockPos());
            final Item item = state.getBlock().asItem();
            // Blocks without an item form give nothing.
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        }
        if (hit instanceof EntityHitResult entityHit && hit.getType() == HitResult.Type.ENTITY) {
            Entity entity = entityHit.getEntity();
            SpawnEggItem egg = SpawnEggItem.byId(entity.getType());
            // Entities without a spawn egg give nothing.
            return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
        }
        return ItemStack.EMPTY;
    }
}
