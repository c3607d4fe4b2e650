// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks, written from KEI's calls: blocks looked up in the
// registry that Bootstrap fills from /game.json.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.StandInIds;
import net.minecraft.server.Bootstrap;

public final class Blocks {
    public static final Block AIR = get("air");
    public static final Block FURNACE = get("furnace");
    public static final Block COMPOSTER = get("composter");

    private Blocks() {
    }

    private static Block get(String id) {
        Bootstrap.bootStrap();
        // Unlike Minecraft's Blocks, which registers each block, this stub only looks it up and
        // throws if absent.
        return BuiltInRegistries.BLOCK.getOptional(StandInIds.mc(id))
                .orElseThrow(() -> new IllegalStateException("Block not in /game.json: " + id));
    }
}
