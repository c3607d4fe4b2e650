// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets, written from KEI's calls (26.3: + container
// process, block interact).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKeySet;
import net.neoforged.neoforge.common.loot.NeoForgeLootContextParams;

public class LootContextParamSets {
    public static final ContextKeySet ENTITY = new ContextKeySet.Builder().required(LootContextParams.THIS_ENTITY)
            .required(LootContextParams.ORIGIN).required(LootContextParams.DAMAGE_SOURCE)
            .optional(LootContextParams.ATTACKING_ENTITY).optional(LootContextParams.DIRECT_ATTACKING_ENTITY)
            .optional(LootContextParams.LAST_DAMAGE_PLAYER).build();
    /**
     * The game's block set also takes an optional block entity; this stub leaves it out.
     */
    public static final ContextKeySet BLOCK = new ContextKeySet.Builder().required(LootContextParams.BLOCK_STATE)
            .required(LootContextParams.ORIGIN).required(LootContextParams.TOOL).optional(LootContextParams.THIS_ENTITY)
            .optional(LootContextParams.EXPLOSION_RADIUS).build();
    public static final ContextKeySet CHEST = new ContextKeySet.Builder().required(LootContextParams.ORIGIN)
            .optional(LootContextParams.THIS_ENTITY).build();
    public static final ContextKeySet CONTAINER_PROCESS = new ContextKeySet.Builder().required(LootContextParams.BLOCK_STATE)
            .required(LootContextParams.BLOCK_ENTITY).required(LootContextParams.ORIGIN).required(LootContextParams.CONTAINER)
            .optional(NeoForgeLootContextParams.QUERIED_STACK).build();
    public static final ContextKeySet BLOCK_INTERACT = new ContextKeySet.Builder().required(LootContextParams.BLOCK_STATE)
            .required(LootContextParams.ORIGIN).optional(LootContextParams.THIS_ENTITY).optional(LootContextParams.TOOL).build();
}
