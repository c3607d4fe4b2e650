// Stand-in helper, not a Minecraft class: GuiEventListener's members every form shares (moves, scrolls, focus) and the stand-in's
// input hooks (standIn*), which the game's input methods of each range's GuiEventListener call; GuiEventListener extends it.
package net.minecraft.client.gui.components.events;

public interface StandInGuiEventListenerBase {
    default void mouseMoved(double mouseX, double mouseY) {
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    void setFocused(boolean focused);

    boolean isFocused();

    default boolean standInClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean standInReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean standInDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean standInKey(int key, int scancode, int modifiers) {
        return false;
    }

    default boolean standInChar(int codePoint, int modifiers) {
        return false;
    }
}
