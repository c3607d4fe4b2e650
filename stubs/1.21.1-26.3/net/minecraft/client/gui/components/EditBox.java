// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox, written from KEI's calls: a one-line text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import com.mojang.blaze3d.platform.StandInKeys;

public class EditBox implements GuiEventListener {
    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private boolean focused;
    private boolean visible = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        // Unlike the game's EditBox, this does not cut a current value that is already longer than
        // the new limit.
        this.maxLength = maxLength;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean standInClicked(double mouseX, double mouseY, int button) {
        boolean over = isMouseOver(mouseX, mouseY);
        setFocused(over);
        return over;
    }

    @Override
    public boolean standInKey(int keyCode, int scanCode, int modifiers) {
        // Backspace is the only key handled here, and it drops the last character; the game edits
        // at the cursor and handles more keys.
        if (!focused || !visible || keyCode != StandInKeys.BACKSPACE || value.isEmpty()) {
            return false;
        }
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public boolean standInChar(int codePoint, int modifiers) {
        if (!focused || !visible || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        setValue(value + Character.toString(codePoint));
        return true;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            graphics.drawString(font, font.plainSubstrByWidth(value, width - 8), x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
        }
    }
}
