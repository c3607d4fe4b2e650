// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable (26.3: extractRenderState), written from KEI's calls.
// render is the stand-in's own draw on its recorder (the stand-in's screens draw there); the game calls extractRenderState.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    default void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
    }
}
