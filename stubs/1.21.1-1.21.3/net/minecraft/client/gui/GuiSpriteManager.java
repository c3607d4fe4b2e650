// Stand-in for Minecraft's net.minecraft.client.gui.GuiSpriteManager, written from KEI's calls: the GUI sprite atlas.
// Each sprite gets its own row of the atlas, so a drawn quad's texture coordinates name the sprite it shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class GuiSpriteManager {
    public static final ResourceLocation GUI_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/gui.png");
    private static final int ROWS = 4096;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final List<TextureAtlasSprite> rows = new ArrayList<>();

    public TextureAtlasSprite getSprite(ResourceLocation id) {
        return sprites.computeIfAbsent(id, k -> {
            TextureAtlasSprite s = new TextureAtlasSprite(GUI_ATLAS, k, 0f, 1f, rows.size() / (float) ROWS,
                    (rows.size() + 1) / (float) ROWS);
            rows.add(s);
            return s;
        });
    }

    /** The sprite whose atlas area holds the texture coordinate (what a sampler would read there), or null. */
    public TextureAtlasSprite spriteAt(float u, float v) {
        int row = (int) (v * ROWS);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }
}
