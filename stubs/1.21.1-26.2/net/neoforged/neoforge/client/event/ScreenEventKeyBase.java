// Stand-in helper, not a NeoForge class: ScreenEvent.KeyInput's key getters in this range's form; KeyInput extends it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;

public abstract class ScreenEventKeyBase extends ScreenEvent {
    private final int key;
    private final int scanCode;
    private final int modifiers;

    protected ScreenEventKeyBase(Screen screen, int key, int scanCode, int modifiers) {
        super(screen);
        this.key = key;
        this.scanCode = scanCode;
        this.modifiers = modifiers;
    }

    public int getKeyCode() {
        return key;
    }

    public int getScanCode() {
        return scanCode;
    }

    public int getModifiers() {
        return modifiers;
    }
}
