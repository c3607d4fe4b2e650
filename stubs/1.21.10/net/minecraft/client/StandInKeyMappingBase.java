// Stand-in helper, not a Minecraft class: holds KeyMapping's nested Category (the game's KeyMapping.Category), whose id is
// this range's id type (ResourceLocation); KeyMapping extends it, so KeyMapping.Category names it
// (it extends the shared StandInKeyMappingState).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.minecraft.resources.ResourceLocation;

public abstract class StandInKeyMappingBase extends StandInKeyMappingState {
    protected StandInKeyMappingBase(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                                    int keyCode) {
        super(name, context, modifier, type, keyCode);
    }

    public record Category(ResourceLocation id) {
        /** Registration order: the key binds list's order. */
        static final List<Category> ORDER = new ArrayList<>();
        public static final Category MOVEMENT = register("movement");
        public static final Category GAMEPLAY = register("gameplay");
        public static final Category INVENTORY = register("inventory");
        public static final Category MULTIPLAYER = register("multiplayer");
        public static final Category MISC = register("misc");

        private static Category register(String name) {
            Category category = new Category(ResourceLocation.withDefaultNamespace(name));
            ORDER.add(category);
            return category;
        }

        /** NeoForge's RegisterKeyMappingsEvent.registerCategory: a mod's category, after the vanilla ones. */
        public static void standInRegister(Category category) {
            // A repeat is skipped here; the game's Category.register throws for a category already
            // registered.
            if (!ORDER.contains(category)) ORDER.add(category);
        }

        public Component label() {
            return Component.translatable(id.toLanguageKey("key.category"));
        }
    }
}
