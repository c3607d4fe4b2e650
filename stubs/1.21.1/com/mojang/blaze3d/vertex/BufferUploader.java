// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader, written from KEI's calls: draws a mesh with the current
// shader and texture into the frame. A quad of the GUI sprite atlas is recorded as the sprite its texture coordinates show.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiSpriteManager;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        MultiBufferSource.BufferSource frame = RenderSystem.standInFrame();
        if (RenderSystem.getShader() == null) throw new IllegalStateException("no shader set");
        if (frame == null || !GuiSpriteManager.GUI_ATLAS.equals(RenderSystem.getShaderTexture(0))) return;
        List<float[]> v = mesh.vertices();
        for (int q = 0; q + mesh.mode().primitiveLength <= v.size(); q += mesh.mode().primitiveLength) {
            float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE, u = 0f, t = 0f;
            for (int i = q; i < q + mesh.mode().primitiveLength; i++) {
                x0 = Math.min(x0, v.get(i)[0]);
                y0 = Math.min(y0, v.get(i)[1]);
                x1 = Math.max(x1, v.get(i)[0]);
                y1 = Math.max(y1, v.get(i)[1]);
                u += v.get(i)[3] / mesh.mode().primitiveLength;
                t += v.get(i)[4] / mesh.mode().primitiveLength;
            }
            TextureAtlasSprite sprite = Minecraft.getInstance().getGuiSprites().spriteAt(u, t);
            if (sprite == null) continue;
            int x = Math.round(x0), y = Math.round(y0), w = Math.round(x1 - x0), h = Math.round(y1 - y0);
            frame.draw(x, y, w, h, "sprite " + x + " " + y + " " + w + " " + h + " " + sprite.name());
        }
    }
}
