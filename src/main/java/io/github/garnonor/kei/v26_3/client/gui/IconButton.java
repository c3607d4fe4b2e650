package io.github.garnonor.kei.v26_3.client.gui;

import io.github.garnonor.kei.v26_3.client.Mc;
import io.github.garnonor.kei.v26_3.client.gfx.Gfx;
import io.github.garnonor.kei.v26_3.client.gfx.Ui;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * A small button showing an icon, with an optional tooltip and pressed state. Left and right
 * clicks run the action with the mouse button.
 */
public final class IconButton {
    /**
     * Position is public and left to the owner's layout. It is 0,0 until set.
     */
    public int x;
    public int y;
    public int w;
    public int h;
    private final java.util.function.Supplier<Icon> icon;
    private final java.util.function.Supplier<List<Component>> tooltip;
    private final java.util.function.IntConsumer action; // receives the mouse button

    /**
     * What a button draws. Exactly one of the two sources is set: a sprite from the atlas keeps
     * its own footprint, and an item is always drawn at 16x16.
     */
    public record Icon(Identifier sprite, int w, int h, ItemStack item) {
        public static Icon sprite(Identifier id, int w, int h) {
            // Pairs a sprite with the empty stack, while item() pairs a stack with a null sprite.
            // draw() checks the sprite first.
            return new Icon(id, w, h, net.minecraft.world.item.ItemStack.EMPTY);
        }

        public static Icon item(net.minecraft.world.item.ItemStack stack) {
            return new Icon(null, 16, 16, stack);
        }

        /** Centred on (cx, cy). */
        public void draw(Gfx g, int cx, int cy) {
            // Halves round down, so an odd-sized sprite sits one pixel up or left of true centre.
            // An empty item draws nothing.
            if (sprite != null) {
                g.sprite(sprite, cx - w / 2, cy - h / 2, w, h);
            } else if (!item.isEmpty()) {
                g.item(item, cx - 8, cy - 8);
            }
        }
    }
    public java.util.function.BooleanSupplier visible = () -> true;
    /** Drawn pressed while this is true. */
    public java.util.function.BooleanSupplier on = () -> false;
    /** No button chrome: only the icon is drawn. */
    public boolean plain;

    public IconButton(int w, int h,
                      java.util.function.Supplier<Icon> icon,
                      java.util.function.Supplier<List<Component>> tooltip,
                      java.util.function.IntConsumer action) {
        this.w = w;
        this.h = h;
        this.icon = icon;
        this.tooltip = tooltip;
        this.action = action;
    }

    public IconButton plain() {
        plain = true;
        return this;
    }

    public boolean isVisible() {
        return visible.getAsBoolean();
    }

    public boolean isOver(double mx, double my) {
        // A hidden button never reports hover, so it never takes clicks either.
        return isVisible() && Ui.inside(mx, my, x, y, w, h);
    }

    public void render(Gfx g, int mx, int my) {
        if (!isVisible()) {
            return;
        }
        boolean hovered = isOver(mx, my);
        boolean pressed = on.getAsBoolean();
        if (!plain) {
            if (pressed) {
                Ui.pressed(g, x, y, w, h, hovered);
            } else {
                Ui.button(g, x, y, w, h, hovered, true);
            }
        }
        // Asked on every frame so the icon can follow state. With null, only the chrome is drawn.
        Icon i = icon.get();
        if (i != null) {
            i.draw(g, x + w / 2, y + h / 2);
        }
    }

    public List<Component> tooltip() {
        // With no tooltip supplier the list is empty.
        return tooltip == null ? List.of() : tooltip.get();
    }

    public boolean click(double mx, double my, int button) {
        // Only buttons up to 1 act. Returning true tells the caller the click was consumed.
        if (isOver(mx, my) && button <= 1) {
            Mc.click();
            action.accept(button);
            return true;
        }
        return false;
    }
}
