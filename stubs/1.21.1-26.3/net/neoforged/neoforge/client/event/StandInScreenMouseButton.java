// Stand-in helper, not a NeoForge class: the button of ScreenEvent.MouseButtonPressed and MouseButtonReleased, which extend it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;

public abstract class StandInScreenMouseButton extends ScreenEvent.MouseInput {
    private final int button;

    protected StandInScreenMouseButton(Screen screen, double mouseX, double mouseY, int button) {
        super(screen, mouseX, mouseY);
        this.button = button;
    }

    public int getButton() {
        return button;
    }
}
