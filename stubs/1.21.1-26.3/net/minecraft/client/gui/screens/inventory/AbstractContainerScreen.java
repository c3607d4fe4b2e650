// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, written from KEI's calls: the
// container window centred on screen, its slots' items, labels, hovered slot, carried item and tooltip, and slot clicks.
// The window's position, size and hovered slot, with their getters of this range's form, are in StandInContainerScreenBase.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.StandInKeys;
import net.minecraft.client.gui.GuiDraw;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends StandInContainerScreenBase {
    private static final String SLOT_HIGHLIGHT_BACK = "container/slot_highlight_back";
    private static final String SLOT_HIGHLIGHT_FRONT = "container/slot_highlight_front";
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ---- rendering, in the game's order ----

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderContents(graphics, mouseX, mouseY, partialTick);
        renderCarriedItem(graphics, mouseX, mouseY);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /** Background, then ContainerScreenEvent.Render.Background; slots, labels and Render.Foreground translated by left/top. */
    public void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Background(this, graphics, mouseX, mouseY));
        GuiDraw.push(graphics);
        GuiDraw.translate(graphics, leftPos, topPos);
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        if (hoveredSlot != null) {
            GuiDraw.sprite(graphics, SLOT_HIGHLIGHT_BACK, hoveredSlot.x - 4, hoveredSlot.y - 4, 24, 24);
        }
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                renderSlot(graphics, slot);
            }
        }
        if (hoveredSlot != null) {
            GuiDraw.sprite(graphics, SLOT_HIGHLIGHT_FRONT, hoveredSlot.x - 4, hoveredSlot.y - 4, 24, 24);
        }
        renderLabels(graphics, mouseX, mouseY);
        NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, graphics, mouseX, mouseY));
        GuiDraw.pop(graphics);
    }

    /** The screen's background: the container texture behind the window. */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        // Only the item and its count decorations are drawn; the game also draws an empty slot's
        // background icon and drag-split previews.
        ItemStack stack = slot.getItem();
        graphics.renderItem(stack, slot.x, slot.y);
        graphics.renderItemDecorations(font, stack, slot.x, slot.y);
    }

    protected void renderCarriedItem(GuiGraphics graphics, int mouseX, int mouseY) {
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            GuiDraw.push(graphics);
            graphics.renderItem(carried, mouseX - 8, mouseY - 8);
            graphics.renderItemDecorations(font, carried, mouseX - 8, mouseY - 8);
            GuiDraw.pop(graphics);
        }
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            GuiDraw.itemTooltip(graphics, font, hoveredSlot.getItem(), mouseX, mouseY);
        }
    }

    // ---- input ----

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    private Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean standInClicked(double mouseX, double mouseY, int button) {
        if (super.standInClicked(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = getHoveredSlot(mouseX, mouseY);
        // Only left and right clicks on a hovered slot act here; the game also throws the carried
        // item on clicks outside the window and handles middle clicks, double clicks and drag
        // splitting.
        if (slot == null || button > 1) {
            return false;
        }
        slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    @Override
    public boolean standInKey(int keyCode, int scanCode, int modifiers) {
        if (super.standInKey(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Only the inventory key is handled besides Escape; the game also swaps with hotbar slots
        // on number keys and drops the hovered item with the drop key.
        if (minecraft.options.keyInventory.isActiveAndMatches(StandInKeys.toKey(keyCode, scanCode))) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }
}
