// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType, written from KEI's calls: the GUI render types by name
// (1.21.1: no guiTextured yet).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType guiOverlay() {
        return GUI_OVERLAY;
    }

    @Override
    public String toString() {
        return name;
    }
}
