// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemModelResolver, written from KEI's calls: fills a render state.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stores only the stack and context, ignoring level, entity and seed, which Minecraft uses to
 * resolve the model.
 */
public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 Level level, LivingEntity entity, int seed) {
        state.clear();
        state.stack = stack;
        state.displayContext = context;
    }
}
