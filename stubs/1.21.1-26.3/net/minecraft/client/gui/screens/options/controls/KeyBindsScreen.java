// Stand-in for Minecraft's net.minecraft.client.gui.screens.options.controls.KeyBindsScreen, written from KEI's calls: the key
// mappings listed by category (name, key button, reset), scrolled by the wheel; click a key button, then press a key to bind it
// (Escape unbinds; a held Ctrl/Shift/Alt becomes its NeoForge modifier).
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiDraw;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;
import com.mojang.blaze3d.platform.StandInKeys;

public class KeyBindsScreen extends Screen {
    private static final String BUTTON = "widget/button";
    private static final String BUTTON_HIGHLIGHTED = "widget/button_highlighted";
    private static final int ROW = 20;
    private static final int TOP = 33;
    private final Screen lastScreen;
    private final Options options;
    /** Category headers (their labels) and key mappings, in list order. */
    private final List<Object> rows = new ArrayList<>();
    private KeyMapping selectedKey;
    private int scroll;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        rows.clear();
        KeyMapping[] sorted = options.keyMappings.clone();
        Arrays.sort(sorted);
        Object category = null;
        for (KeyMapping mapping : sorted) {
            if (!mapping.getCategory().equals(category)) {
                category = mapping.getCategory();
                rows.add(mapping.standInCategoryLabel());
            }
            rows.add(mapping);
        }
    }

    private int bottom() {
        return height - TOP;
    }

    private int keyX() {
        return width / 2 + 20;
    }

    private int rowY(int index) {
        return TOP + 4 + index * ROW - scroll;
    }

    private boolean over(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void button(GuiGraphics graphics, Component text, int x, int y, int w, int mx, int my) {
        GuiDraw.sprite(graphics, over(mx, my, x, y, w, ROW) ? BUTTON_HIGHLIGHTED : BUTTON, x, y, w, ROW);
        graphics.drawCenteredString(font, text, x + w / 2, y + 6, 0xFFFFFFFF);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFFFF);
        for (int i = 0; i < rows.size(); i++) {
            int y = rowY(i);
            if (y < TOP || y + ROW > bottom()) {
                continue;
            }
            if (rows.get(i) instanceof Component category) {
                graphics.drawCenteredString(font, category, width / 2, y + 6, 0xFFFFFFFF);
            } else if (rows.get(i) instanceof KeyMapping mapping) {
                graphics.drawString(font, Component.translatable(mapping.getName()), width / 2 - 150, y + 6, 0xFFFFFFFF);
                // Conflicting bindings are not marked here; the game shows such keys in red.
                Component key = mapping == selectedKey
                        ? Component.literal("> " + mapping.getTranslatedKeyMessage().getString() + " <")
                        : mapping.getTranslatedKeyMessage();
                button(graphics, key, keyX(), y, 75, mouseX, mouseY);
                button(graphics, Component.translatable("controls.reset"), keyX() + 77, y, 50, mouseX, mouseY);
            }
        }
        button(graphics, Component.translatable("controls.resetAll"), width / 2 - 155, height - 27, 150, mouseX, mouseY);
        button(graphics, Component.translatable("gui.done"), width / 2 + 5, height - 27, 150, mouseX, mouseY);
    }

    @Override
    public boolean standInClicked(double mouseX, double mouseY, int button) {
        // Clicks never bind a key here; the game binds the clicked mouse button when a key is
        // selected.
        if (over(mouseX, mouseY, width / 2 + 5, height - 27, 150, ROW)) {
            onClose();
            return true;
        }
        if (over(mouseX, mouseY, width / 2 - 155, height - 27, 150, ROW)) {
            for (KeyMapping mapping : options.keyMappings) {
                mapping.setKeyModifierAndCode(mapping.getDefaultKeyModifier(), mapping.getDefaultKey());
            }
            return true;
        }
        for (int i = 0; i < rows.size(); i++) {
            int y = rowY(i);
            if (rows.get(i) instanceof KeyMapping mapping && y >= TOP && y + ROW <= bottom()) {
                if (over(mouseX, mouseY, keyX(), y, 75, ROW)) {
                    selectedKey = mapping;
                    return true;
                }
                if (over(mouseX, mouseY, keyX() + 77, y, 50, ROW)) {
                    mapping.setKeyModifierAndCode(mapping.getDefaultKeyModifier(), mapping.getDefaultKey());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean standInKey(int keyCode, int scanCode, int modifiers) {
        if (selectedKey == null) {
            return super.standInKey(keyCode, scanCode, modifiers);
        }
        InputConstants.Key key = keyCode == StandInKeys.ESCAPE ? InputConstants.UNKNOWN : StandInKeys.toKey(keyCode, scanCode);
        // The selection ends on any key, so a lone Ctrl, Shift or Alt is bound as the key itself;
        // NeoForge keeps the selection open on a modifier key so that a combination can follow.
        selectedKey.setKeyModifierAndCode(KeyModifier.getActiveModifier(), key);
        // The game also saves the options and rebuilds its key lookup after a bind; neither
        // happens here.
        selectedKey = null;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, rows.size() * ROW + 8 - (bottom() - TOP));
        scroll = Math.max(0, Math.min(max, scroll - (int) (scrollY * ROW)));
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
