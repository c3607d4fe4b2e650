/*
 * Connects the client side. It registers key mappings and the config screen on the mod bus, then
 * hooks NeoForge game events into Overlay, Session, WorldLookup and Loot. Overlay draws in the
 * foreground pass of container screens and gets input first through HIGH-priority Pre listeners;
 * if it reports the input as consumed, the event is cancelled so the screen never handles it. Each
 * client tick advances Session and then WorldLookup, joining or leaving resets Loot around the
 * Session lifecycle calls, and tag updates and received recipe maps feed Session.
 */
package io.github.garnonor.kei.v1_21_11.client;

import io.github.garnonor.kei.v1_21_11.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_11.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_11.client.gui.SettingsScreen;
import io.github.garnonor.kei.v1_21_11.client.logic.Loot;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

public final class ClientEntrypoint {
    private ClientEntrypoint() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(Keys::register);
        // The config screen opens SettingsScreen on top of the screen that requested it, and the
        // mod argument is not used.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (mod, parent) -> new SettingsScreen(parent));

        var bus = NeoForge.EVENT_BUS;
        // LOW priority runs this after normal-priority foreground listeners in the same pass; the
        // container's left and top are passed so the overlay can place itself relative to the GUI
        // image.
        bus.addListener(EventPriority.LOW, (ContainerScreenEvent.Render.Foreground e) -> {
            var screen = e.getContainerScreen();
            Overlay.renderInContainer(screen, new Gfx(e.getGuiGraphics()), e.getMouseX(), e.getMouseY(), Mc.left(screen), Mc.top(screen));
        });
        bus.addListener((ScreenEvent.Closing e) -> Overlay.screenClosed());
        bus.addListener((ScreenEvent.RenderInventoryMobEffects e) -> {
            if (Overlay.active(e.getScreen()) && e.getScreen() instanceof AbstractContainerScreen<?>) {
                // Stores the horizontal offset plus 33 when compact or 121 otherwise, for example
                // 200 + 121 = 321, and only while the overlay is active on a container screen.
                Overlay.effectsRight = e.getHorizontalOffset() + (e.isCompact() ? 33 : 121);
            }
        });
        // HIGH priority lets Overlay see the click before normal listeners, and cancelling the Pre
        // event keeps the screen from handling a click the overlay has already used.
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonPressed.Pre e) -> {
            if (Overlay.mouseClicked(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getButton())) {
                e.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonReleased.Pre e) -> {
            if (Overlay.mouseReleased(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getButton())) {
                e.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseDragged.Pre e) -> {
            if (Overlay.mouseDragged(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getMouseButton())) {
                e.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseScrolled.Pre e) -> {
            if (Overlay.mouseScrolled(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getScrollDeltaY())) {
                e.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.KeyPressed.Pre e) -> {
            boolean result = Overlay.keyPressed(e.getScreen(), e.getKeyCode(), e.getScanCode(), e.getModifiers());
            if (result) {
                e.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.CharacterTyped.Pre e) -> {
            if (Overlay.charTyped(e.getScreen(), e.getCodePoint())) {
                e.setCanceled(true);
            }
        });
        // Runs at the start of each client tick, always Session before WorldLookup.
        bus.addListener((ClientTickEvent.Pre e) -> {
            Session.tick();
            WorldLookup.tick();
        });
        // Loot is cleared before Session joins and again after Session leaves, so no loot state
        // carries from one server to the next.
        bus.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            Loot.reset();
            Session.onJoin();
        });
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            Session.onLeave();
            Loot.reset();
        });
        // Any tag sync invalidates Session, since tag contents can change between reloads or
        // servers.
        bus.addListener((TagsUpdatedEvent e) -> Session.invalidate(5));
        // Receives the recipe map sent because of the sendRecipes call that Entrypoint registers
        // on datapack sync.
        bus.addListener((RecipesReceivedEvent e) -> Session.setRemoteRecipes(e.getRecipeMap().values()));
    }
}
