// Stand-in helper, not a NeoForge class: ScreenEvent.KeyInput's key getters in this range's form (26.3: the key is the scancode, then the keycode); KeyInput extends it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;

public abstract class ScreenEventKeyBase extends ScreenEvent {
    private final int key;
    private final int keycode;
    private final int modifiers;

    protected ScreenEventKeyBase(Screen screen, int key, int keycode, int modifiers) {
        super(screen);
        this.key = key;
        this.keycode = keycode;
        this.modifiers = modifiers;
    }

    public int getKey() {
        return key;
    }

    public int getKeycode() {
        return keycode;
    }

    public int getModifiers() {
        return modifiers;
    }
}
