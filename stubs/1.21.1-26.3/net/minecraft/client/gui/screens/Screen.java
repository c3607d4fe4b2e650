// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen, written from KEI's calls: size, font, widgets, and the
// default input handling (children get clicks/keys; Escape closes), through GuiEventListener's stand-in hooks.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.StandInKeys;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class Screen implements GuiEventListener, Renderable {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** As the game: first time init(), afterwards the widgets are rebuilt (init() again) for the new size. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // The game draws its separate list of renderables here, not the children; this draws only
        // the children that are EditBoxes.
        for (GuiEventListener child : children) {
            if (child instanceof EditBox box) {
                box.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    /** In a world the game dims the world behind the screen (a gradient fill). */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This gradient is drawn even with no world loaded, where the game draws its menu panorama
        // instead.
        graphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    // ---- input (the game's ContainerEventHandler) ----

    public GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public boolean standInClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (GuiEventListener.sendClick(child, mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean standInReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            setDragging(false);
            if (focused != null) {
                return GuiEventListener.sendRelease(focused, mouseX, mouseY, button);
            }
        }
        return false;
    }

    @Override
    public boolean standInDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && GuiEventListener.sendDrag(focused, mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean standInKey(int keyCode, int scanCode, int modifiers) {
        // Keys other than Escape go only to the focused child; the game also moves focus with Tab
        // and the arrow keys.
        if (keyCode == StandInKeys.ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && GuiEventListener.sendKey(focused, keyCode, scanCode, modifiers);
    }

    @Override
    public boolean standInChar(int codePoint, int modifiers) {
        return focused != null && GuiEventListener.sendChar(focused, codePoint, modifiers);
    }

    // ---- static helpers ----

    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player,
                minecraft.options.advancedItemTooltips ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL);
    }

    public static boolean hasControlDown() {
        // The game checks the Command keys instead of Control on macOS; this always checks
        // Control.
        return down(StandInKeys.LEFT_CONTROL) || down(StandInKeys.RIGHT_CONTROL);
    }

    public static boolean hasShiftDown() {
        return down(StandInKeys.LEFT_SHIFT) || down(StandInKeys.RIGHT_SHIFT);
    }

    public static boolean hasAltDown() {
        return down(StandInKeys.LEFT_ALT) || down(StandInKeys.RIGHT_ALT);
    }

    private static boolean down(int key) {
        return Minecraft.getInstance().keyboardHandler.isDown(key);
    }
}
