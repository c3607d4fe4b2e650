// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener, written from KEI's calls (the input
// methods before 1.21.9's input events). The game's input methods call the stand-in's
// hooks (standIn*, in StandInGuiEventListenerBase), which the stand-in's own widgets override, so those keep one form; send*
// give a listener input through the game's methods.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener extends StandInGuiEventListenerBase {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return standInClicked(mouseX, mouseY, button);
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return standInReleased(mouseX, mouseY, button);
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return standInDragged(mouseX, mouseY, button, dragX, dragY);
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return standInKey(keyCode, scanCode, modifiers);
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return standInChar(codePoint, modifiers);
    }

    // ---- stand-in senders (the hooks: StandInGuiEventListenerBase) ----

    static boolean sendClick(GuiEventListener l, double x, double y, int button) {
        return l.mouseClicked(x, y, button);
    }

    static boolean sendRelease(GuiEventListener l, double x, double y, int button) {
        return l.mouseReleased(x, y, button);
    }

    static boolean sendDrag(GuiEventListener l, double x, double y, int button, double dx, double dy) {
        return l.mouseDragged(x, y, button, dx, dy);
    }

    static boolean sendKey(GuiEventListener l, int key, int scancode, int modifiers) {
        return l.keyPressed(key, scancode, modifiers);
    }

    static boolean sendChar(GuiEventListener l, int codePoint, int modifiers) {
        return l.charTyped((char) codePoint, modifiers);
    }
}
