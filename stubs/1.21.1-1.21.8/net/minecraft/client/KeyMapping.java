// Stand-in for Minecraft's net.minecraft.client.KeyMapping, written from KEI's calls (with NeoForge's conflict context and modifier:
// StandInKeyMappingState); here the category is a translation key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping extends StandInKeyMappingState implements Comparable<KeyMapping> {
    private static final List<String> CATEGORY_ORDER = List.of("key.categories.movement", "key.categories.gameplay",
            "key.categories.inventory", "key.categories.creative", "key.categories.multiplayer", "key.categories.ui",
            "key.categories.misc");
    private final String category;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.UNKNOWN.getType(), keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, String category) {
        // The game's constructor also records the mapping in its tables by name and by key; this
        // stub records nothing.
        super(name, context, modifier, type, keyCode);
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /** Stand-in: the category's heading in the key binds list. */
    public Component standInCategoryLabel() {
        return Component.translatable(category);
    }

    public boolean matches(int keyCode, int scanCode) {
        InputConstants.Key key = getKey();
        return keyCode == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return getKey().getType() == InputConstants.Type.MOUSE && getKey().getValue() == button;
    }

    /** The game's order: categories (vanilla ones first), then names as shown. */
    @Override
    public int compareTo(KeyMapping other) {
        if (category.equals(other.category)) {
            return I18n.get(getName()).compareTo(I18n.get(other.getName()));
        }
        int a = CATEGORY_ORDER.indexOf(category);
        int b = CATEGORY_ORDER.indexOf(other.category);
        return a >= 0 && b >= 0 ? a - b : a >= 0 ? -1 : b >= 0 ? 1 : category.compareTo(other.category);
    }
}
