// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener, written from KEI's calls (the input
// methods of 1.21.9's input events). The game's input methods call the stand-in's
// hooks (standIn*, in StandInGuiEventListenerBase), which the stand-in's own widgets override, so those keep one form; send*
// give a listener input through the game's methods.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public interface GuiEventListener extends StandInGuiEventListenerBase {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return standInClicked(event.x(), event.y(), event.button());
    }

    default boolean mouseReleased(MouseButtonEvent event) {
        return standInReleased(event.x(), event.y(), event.button());
    }

    default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return standInDragged(event.x(), event.y(), event.button(), dragX, dragY);
    }

    default boolean keyPressed(KeyEvent event) {
        return standInKey(event.key(), 0, event.modifiers()); // the stand-in's widgets read only the key
    }

    default boolean charTyped(CharacterEvent event) {
        return standInChar(event.codepoint(), event.modifiers());
    }

    // ---- stand-in senders (the hooks: StandInGuiEventListenerBase) ----

    static boolean sendClick(GuiEventListener l, double x, double y, int button) {
        return l.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)), false);
    }

    static boolean sendRelease(GuiEventListener l, double x, double y, int button) {
        return l.mouseReleased(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)));
    }

    static boolean sendDrag(GuiEventListener l, double x, double y, int button, double dx, double dy) {
        return l.mouseDragged(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)), dx, dy);
    }

    static boolean sendKey(GuiEventListener l, int key, int scancode, int modifiers) {
        return l.keyPressed(new KeyEvent(key, scancode, modifiers));
    }

    static boolean sendChar(GuiEventListener l, int codePoint, int modifiers) {
        return l.charTyped(new CharacterEvent(codePoint, modifiers));
    }
}
