// Stand-in for Minecraft's net.minecraft.client.KeyMapping, written from KEI's calls (with NeoForge's conflict context and modifier).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final List<String> CATEGORY_ORDER = List.of("key.categories.movement", "key.categories.gameplay",
            "key.categories.inventory", "key.categories.creative", "key.categories.multiplayer", "key.categories.ui",
            "key.categories.misc");
    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final KeyConflictContext context;
    private final KeyModifier defaultModifier;
    private InputConstants.Key key;
    private KeyModifier modifier;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.UNKNOWN.getType(), keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.context = context;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.defaultModifier = modifier;
        this.modifier = modifier;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** Stand-in: the category's heading in the key binds list. */
    public Component standInCategoryLabel() {
        return Component.translatable(category);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public KeyConflictContext getKeyConflictContext() {
        return context;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    public KeyModifier getDefaultKeyModifier() {
        return defaultModifier;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    /** NeoForge: the key matches, the context is active and exactly this modifier is held. */
    public boolean isActiveAndMatches(InputConstants.Key keyCode) {
        return keyCode != InputConstants.UNKNOWN && keyCode.equals(key) && context.isActive()
                && modifier.isActive(context);
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    /** As shown in the controls list: "Ctrl + O", or the key's name. */
    public Component getTranslatedKeyMessage() {
        return modifier.getCombinedName(key, key::getDisplayName);
    }

    /** The game's order: categories (vanilla ones first), then names as shown. */
    @Override
    public int compareTo(KeyMapping other) {
        if (category.equals(other.category)) {
            return I18n.get(name).compareTo(I18n.get(other.name));
        }
        int a = CATEGORY_ORDER.indexOf(category);
        int b = CATEGORY_ORDER.indexOf(other.category);
        return a >= 0 && b >= 0 ? a - b : a >= 0 ? -1 : b >= 0 ? 1 : category.compareTo(other.category);
    }
}
