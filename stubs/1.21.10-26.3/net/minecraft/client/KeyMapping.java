// Stand-in for Minecraft's net.minecraft.client.KeyMapping, written from KEI's calls (with NeoForge's conflict context and modifier:
// StandInKeyMappingState; 1.21.9's KeyMapping.Category, which its per-range superclass holds).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping extends StandInKeyMappingBase implements Comparable<KeyMapping> {
    private final Category category;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.UNKNOWN.getType(), keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, Category category) {
        super(name, context, modifier, type, keyCode);
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    /** Stand-in: the category's heading in the key binds list. */
    public Component standInCategoryLabel() {
        return category.label();
    }

    /** The game's order: categories (in registration order, vanilla ones first), then names as shown. */
    @Override
    public int compareTo(KeyMapping other) {
        return category.equals(other.category) ? I18n.get(getName()).compareTo(I18n.get(other.getName()))
                : Category.ORDER.indexOf(category) - Category.ORDER.indexOf(other.category);
    }
}
