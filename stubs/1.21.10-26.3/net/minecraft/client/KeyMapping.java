// Stand-in for Minecraft's net.minecraft.client.KeyMapping, written from KEI's calls (with NeoForge's conflict context and modifier;
// 1.21.9's KeyMapping.Category, which its per-range superclass holds).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping extends StandInKeyMappingBase implements Comparable<KeyMapping> {
    private final String name;
    private final Category category;
    private final InputConstants.Key defaultKey;
    private final KeyConflictContext context;
    private final KeyModifier defaultModifier;
    private InputConstants.Key key;
    private KeyModifier modifier;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.UNKNOWN.getType(), keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, Category category) {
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

    public Category getCategory() {
        return category;
    }

    /** Stand-in: the category's heading in the key binds list. */
    public Component standInCategoryLabel() {
        return category.label();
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

    /** As shown in the controls list: "Ctrl + O", or the key's name. */
    public Component getTranslatedKeyMessage() {
        return modifier.getCombinedName(key, key::getDisplayName);
    }

    /** The game's order: categories (in registration order, vanilla ones first), then names as shown. */
    @Override
    public int compareTo(KeyMapping other) {
        return category.equals(other.category) ? I18n.get(name).compareTo(I18n.get(other.name))
                : Category.ORDER.indexOf(category) - Category.ORDER.indexOf(other.category);
    }
}
