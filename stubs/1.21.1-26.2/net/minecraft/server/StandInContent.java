// Stand-in helper, not a Minecraft class: what the content gives in this range's form beyond the shared reading (nothing
// here: fuels and compostables are NeoForge data maps, brewing is PotionBrewing's).
package net.minecraft.server;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class StandInContent {
    private StandInContent() {
    }

    /** Default components an item of the content gets in this range (Bootstrap, when it makes the item). */
    public static void itemComponents(Item.Properties properties, String id) {
    }

    /** Recipes this range makes from the content besides its "recipes" list (RecipeManager.load). */
    public static List<RecipeHolder<?>> recipes() {
        return List.of();
    }
}
