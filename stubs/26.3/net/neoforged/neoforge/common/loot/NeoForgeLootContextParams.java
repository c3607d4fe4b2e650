// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.NeoForgeLootContextParams, written from KEI's calls.
package net.neoforged.neoforge.common.loot;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.item.ItemStack;

public final class NeoForgeLootContextParams {
    /** The stack a loot evaluation is asked about (the stand-in's ContextKey names every key in minecraft:). */
    public static final ContextKey<ItemStack> QUERIED_STACK = ContextKey.vanilla("queried_stack");

    private NeoForgeLootContextParams() {
    }
}
