// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer, written from KEI's calls: a stack's baked
// model, and rendering that records the item at the pose's (-0.5, 0.5) corner (the item's top-left on screen).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ItemRenderer {
    /** Block models are lit as blocks; generated (flat) item models are not. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        boolean block = stack.getItem() instanceof BlockItem;
        return () -> block;
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.isEmpty() || !(buffers instanceof MultiBufferSource.BufferSource out)) {
            return;
        }
        Matrix4f m = poseStack.last().pose();
        Vector3f corner = m.transformPosition(-0.5f, 0.5f, 0f, new Vector3f());
        Vector3f far = m.transformPosition(0.5f, -0.5f, 0f, new Vector3f());
        int x = Math.round(Math.min(corner.x, far.x));
        int y = Math.round(Math.min(corner.y, far.y));
        out.draw(x, y, Math.round(Math.abs(far.x - corner.x)), Math.round(Math.abs(far.y - corner.y)),
                "item " + x + " " + y + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount());
    }
}
