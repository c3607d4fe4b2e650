// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemStackRenderState, written from KEI's calls: the resolved
// item; rendering records it at the pose's (-0.5, 0.5) corner (the item's top-left on screen).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = ItemDisplayContext.NONE;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /** Block models are lit as blocks; generated (flat) item models are not. */
    public boolean usesBlockLight() {
        return stack.getItem() instanceof BlockItem;
    }

    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (isEmpty() || !(buffers instanceof MultiBufferSource.BufferSource out)) {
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
