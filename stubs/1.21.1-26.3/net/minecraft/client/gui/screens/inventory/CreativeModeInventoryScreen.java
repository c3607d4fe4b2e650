// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen, written from KEI's calls: the
// tabs around the window, the selected tab's items (9 x 5, wheel scrolls), the search tab's box, and the creative clicks
// (take 1 / Shift a stack; the hotbar changes go to the server as creative slot changes).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiDraw;
import net.minecraft.client.gui.GuiGraphics;
import com.mojang.blaze3d.platform.StandInKeys;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    static final SimpleContainer CONTAINER = new SimpleContainer(45);
    private static CreativeModeTab selectedTab = CreativeModeTabs.getDefaultTab();
    private EditBox searchBox;

    public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet enabledFeatures, boolean displayOperatorCreativeTab) {
        super(new ItemPickerMenu(player), player.getInventory(), Component.empty());
        player.containerMenu = menu;
        imageHeight = 136;
        imageWidth = 195;
        CreativeModeTabs.tryRebuildTabContents(enabledFeatures, displayOperatorCreativeTab, player.level().registryAccess());
    }

    @Override
    protected void init() {
        super.init();
        searchBox = addWidget(new EditBox(font, leftPos + 82, topPos + 6, 80, 9, Component.translatable("itemGroup.search")));
        searchBox.setMaxLength(50);
        selectTab(selectedTab);
    }

    private void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
        boolean search = tab.getType() == CreativeModeTab.Type.SEARCH;
        // Unlike the game, entering the search tab from another tab keeps the box's earlier text
        // instead of clearing it.
        searchBox.setVisible(search);
        setFocused(search ? searchBox : null);
        refreshItems();
    }

    private void refreshItems() {
        menu.items.clear();
        String query = searchBox.getValue().toLowerCase(Locale.ROOT);
        // Every tab fills the grid from its display items, including the survival inventory tab,
        // which the game shows as the player's own inventory and armor slots instead.
        for (ItemStack stack : selectedTab.getDisplayItems()) {
            // Only the item's name is matched; the game searches through its search trees, which
            // also cover tooltip text, tags after # and mod ids after @.
            if (query.isEmpty() || stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query)) {
                menu.items.add(stack);
            }
        }
        menu.scrollTo(0);
    }

    private int tabX(CreativeModeTab tab) {
        return tab.isAlignedRight() ? imageWidth - 27 * (7 - tab.column()) + 1 : 27 * tab.column();
    }

    private boolean overTab(CreativeModeTab tab, double mouseX, double mouseY) {
        double x = mouseX - leftPos - tabX(tab);
        double y = mouseY - topPos - (tab.row() == CreativeModeTab.Row.TOP ? -32 : imageHeight);
        return x >= 0 && x <= 26 && y >= 0 && y <= 32;
    }

    private void renderTab(GuiGraphics graphics, CreativeModeTab tab) {
        boolean top = tab.row() == CreativeModeTab.Row.TOP;
        int x = leftPos + tabX(tab);
        int y = topPos + (top ? -28 : imageHeight - 4);
        String sprite = "container/creative_inventory/tab_" + (top ? "top_" : "bottom_")
                + (tab == selectedTab ? "selected_" : "unselected_") + Math.min(tab.column() + 1, 7);
        GuiDraw.sprite(graphics, sprite, x, y, 26, 32);
        // No tab name tooltip is shown when the mouse is over a tab, unlike the game.
        graphics.renderItem(tab.getIconItem(), x + 5, y + 8 + (top ? 1 : -1));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            if (tab != selectedTab) {
                renderTab(graphics, tab);
            }
        }
        String texture = selectedTab.getType() == CreativeModeTab.Type.SEARCH ? "item_search" : "items";
        GuiDraw.blit(graphics, "textures/gui/container/creative_inventory/tab_" + texture + ".png", leftPos, topPos, 0, 0,
                imageWidth, imageHeight);
        boolean scrolls = menu.canScroll();
        GuiDraw.sprite(graphics, scrolls ? "container/creative_inventory/scroller" : "container/creative_inventory/scroller_disabled",
                leftPos + 175, topPos + 18 + (int) (95 * menu.scrollOffs()), 12, 15);
        renderTab(graphics, selectedTab);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (selectedTab.showTitle()) {
            graphics.drawString(font, selectedTab.getDisplayName(), 8, 6, 0xFF404040, false);
        }
    }

    @Override
    public boolean standInClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
                if (overTab(tab, mouseX, mouseY)) {
                    selectTab(tab);
                    return true;
                }
            }
        }
        return super.standInClicked(mouseX, mouseY, button);
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        ItemStack carried = menu.getCarried();
        if (slot.container != CONTAINER) {
            menu.clicked(slotId, button, type, minecraft.player);
            minecraft.gameMode.handleCreativeModeItemAdd(slot.getItem(), slotId - menu.slots.size() + 9 + 36);
            return;
        }
        ItemStack shown = slot.getItem();
        boolean stack = type == ClickType.QUICK_MOVE;
        if (!carried.isEmpty() && !shown.isEmpty() && ItemStack.isSameItemSameComponents(carried, shown)) {
            if (button == 0) {
                carried.setCount(stack ? carried.getMaxStackSize() : Math.min(carried.getMaxStackSize(), carried.getCount() + 1));
            } else {
                carried.shrink(1);
            }
        } else if (!shown.isEmpty() && carried.isEmpty()) {
            menu.setCarried(shown.copyWithCount(stack ? shown.getMaxStackSize() : shown.getCount()));
        } else if (button == 0) {
            menu.setCarried(ItemStack.EMPTY);
        } else {
            carried.shrink(1);
        }
    }

    @Override
    public boolean standInChar(int codePoint, int modifiers) {
        if (!searchBox.isVisible() || !GuiEventListener.sendChar(searchBox, codePoint, modifiers)) {
            return false;
        }
        refreshItems();
        return true;
    }

    @Override
    public boolean standInKey(int keyCode, int scanCode, int modifiers) {
        if (searchBox.isVisible() && searchBox.isFocused() && GuiEventListener.sendKey(searchBox, keyCode, scanCode, modifiers)) {
            refreshItems();
            return true;
        }
        if (searchBox.isVisible() && searchBox.isFocused() && keyCode != StandInKeys.ESCAPE) {
            return true; // typing: the inventory key does not close the screen
        }
        return super.standInKey(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel is the only way to scroll here; the game also lets the scrollbar be dragged.
        if (!menu.canScroll()) {
            return false;
        }
        int rows = (menu.items.size() + 8) / 9 - 5;
        menu.scrollTo((float) Math.max(0, Math.min(1, menu.scrollOffs() - scrollY / rows)));
        return true;
    }

    /** The creative window's menu: 45 slots showing the tab's items (client only), then the hotbar. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final NonNullList<ItemStack> items = NonNullList.create();
        private float scrollOffs;

        public ItemPickerMenu(Player player) {
            super(null, 0);
            Inventory inventory = player.getInventory();
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 9; col++) {
                    addSlot(new Slot(CONTAINER, row * 9 + col, 9 + col * 18, 18 + row * 18));
                }
            }
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col, 9 + col * 18, 112));
            }
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }

        public boolean canScroll() {
            return items.size() > 45;
        }

        float scrollOffs() {
            return scrollOffs;
        }

        public void scrollTo(float pos) {
            scrollOffs = pos;
            int first = Math.max(0, Math.round(pos * ((items.size() + 8) / 9 - 5))) * 9;
            for (int i = 0; i < 45; i++) {
                int index = first + i;
                CONTAINER.setItem(i, index < items.size() ? items.get(index) : ItemStack.EMPTY);
            }
        }
    }
}
