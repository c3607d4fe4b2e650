// Stand-in for Minecraft's net.minecraft.util.thread.ReentrantBlockableEventLoop, written from KEI's calls: Minecraft's
// superclass, here the home of the client's item-rendering accessors of this form (before 1.21.4: baked item models).
package net.minecraft.util.thread;

import net.minecraft.client.gui.GuiSpriteManager;
import net.minecraft.client.renderer.entity.ItemRenderer;

public abstract class ReentrantBlockableEventLoop<R extends Runnable> {
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final GuiSpriteManager guiSprites = new GuiSpriteManager();

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public GuiSpriteManager getGuiSprites() {
        return guiSprites;
    }
}
