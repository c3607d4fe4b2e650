/*
 * A clickable icon button. Its position is set through public fields, and visibility and pressed
 * state are read from suppliers each frame, so they follow outside state. render draws a frame
 * unless the button is plain, then the icon centred in it. click checks visibility and bounds,
 * then passes the mouse button to the action.
 */
package io.github.garnonor.kei.v1_21_11.client.gui;

import io.github.garnonor.kei.v1_21_11.client.Mc;
import io.github.garnonor.kei.v1_21_11.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_11.client.gfx.Ui;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * A small button showing a sprite or an item, optionally drawn without a frame.
 */
public final class IconButton {
    /** What a button shows: a HUD sprite or a drawn item. Drawn centred on the given point. */
    public record Icon(
        Identifier sprite, int w, int h, ItemStack item) {
        /**
         * A sprite icon keeps its given size and an empty item stack.
         */
        public static Icon sprite(Identifier id, int w, int h) {
            return new Icon(id, w, h, ItemStack.EMPTY);
        }

        public static Icon item(ItemStack stack) {
            // An item icon has no sprite and a fixed 16 by 16 size.
            return new Icon(null, 16, 16, stack);
        }

        public void draw(Gfx g, int cx, int cy) {
            // The sprite wins when set; half sizes centre it on the point.
            if (sprite != null) g.sprite(sprite, cx - w / 2, cy - h / 2, w, h);
            else if (!item.isEmpty()) g.item(item, cx - 8, cy - 8);
        }
    }

    public int x;
    public int y;
    public int w;
    public int h;
    /**
     * By default a button is always visible and never pressed.
     */
    public BooleanSupplier visible = () -> true;
    public BooleanSupplier on = () -> false;
    public boolean plain;
    private final Supplier<Icon> icon;
    private final Supplier<List<Component>> tooltip;
    /**
     * Receives the mouse button index, 0 or 1.
     */
    private final IntConsumer action;

    public IconButton(int w, int h, Supplier<Icon> icon, Supplier<List<Component>> tooltip, IntConsumer action) {
        this.w = w;
        this.h = h;
        this.icon = icon;
        this.tooltip = tooltip;
        this.action = action;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public IconButton plain() {
        plain = true;
        return this;
    }

    public boolean isVisible() {
        return visible.getAsBoolean();
    }

    public boolean isOver(double mx, double my) {
        // A hidden button never counts as hovered, so it neither highlights nor takes clicks.
        return isVisible() && Ui.inside(mx, my, x, y, w, h);
    }

    public void render(Gfx g, int mx, int my) {
        if (!isVisible()) return;
        boolean hovered = isOver(mx, my);
        boolean pressed = on.getAsBoolean();
        if (!plain) {
            if (pressed) Ui.pressed(g, x, y, w, h, hovered);
            else Ui.button(g, x, y, w, h, hovered, true);
        }
        Icon i = icon.get();
        // A null icon leaves only the frame.
        if (i != null) i.draw(g, x + w / 2, y + h / 2);
    }

    public List<Component> tooltip() {
        // A null supplier yields an empty list.
        return tooltip == null ? List.of() : tooltip.get();
    }

    /** Returns true if the click was on the button. */
    public boolean click(double mx, double my, int button) {
        // Buttons above 1 are ignored. The click sound plays before the action runs.
        if (!isOver(mx, my) || button > 1) return false;
        Mc.click();
        action.accept(button);
        return true;
    }
}
