// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets, written from KEI's calls (1.21.1 form).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static final LootContextParamSet ENTITY = new LootContextParamSet.Builder().required(LootContextParams.THIS_ENTITY)
            .required(LootContextParams.ORIGIN).required(LootContextParams.DAMAGE_SOURCE)
            .optional(LootContextParams.ATTACKING_ENTITY).optional(LootContextParams.DIRECT_ATTACKING_ENTITY)
            .optional(LootContextParams.LAST_DAMAGE_PLAYER).build();
    /**
     * Unlike the game's BLOCK set, which also takes an optional block entity, this stub's set has
     * no block entity parameter.
     */
    public static final LootContextParamSet BLOCK = new LootContextParamSet.Builder().required(LootContextParams.BLOCK_STATE)
            .required(LootContextParams.ORIGIN).required(LootContextParams.TOOL).optional(LootContextParams.THIS_ENTITY)
            .optional(LootContextParams.EXPLOSION_RADIUS).build();
    public static final LootContextParamSet CHEST = new LootContextParamSet.Builder().required(LootContextParams.ORIGIN)
            .optional(LootContextParams.THIS_ENTITY).build();
}
