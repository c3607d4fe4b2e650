// Stand-in helper, not a NeoForge class: ScreenEvent.Render's graphics getter in this range's form (26.3: GuiGraphicsExtractor); Render extends it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public abstract class ScreenEventRenderBase extends ScreenEvent {
    private final GuiGraphics guiGraphics;

    protected ScreenEventRenderBase(Screen screen, GuiGraphics guiGraphics) {
        super(screen);
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return (GuiGraphicsExtractor) guiGraphics;
    }
}
