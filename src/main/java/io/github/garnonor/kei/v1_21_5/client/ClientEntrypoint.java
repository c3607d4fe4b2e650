/*
 * Client setup: it registers key mappings and the settings screen, then connects game events to
 * the overlay, the session and the loot data. Container screen rendering draws the overlay in the
 * screen's own coordinates, and input events go to the overlay first, being cancelled when it
 * handles them so the screen underneath never sees them. Ticks, login and logout, tag updates and
 * received recipes drive Session, WorldLookup and Loot.
 */
package io.github.garnonor.kei.v1_21_5.client;

import io.github.garnonor.kei.v1_21_5.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_5.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_5.client.gui.SettingsScreen;
import io.github.garnonor.kei.v1_21_5.client.logic.Loot;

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
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (modContainer, parent) -> new SettingsScreen(parent));

        IEventBus bus = NeoForge.EVENT_BUS;

        // LOW priority makes this run after most other foreground listeners, so the overlay is
        // drawn over what they render.
        bus.addListener(EventPriority.LOW, (ContainerScreenEvent.Render.Foreground event) -> {
            var screen = event.getContainerScreen();
            // Passing the container's left and top lets the overlay place itself relative to the
            // container image.
            Overlay.renderInContainer(screen, new Gfx(event.getGuiGraphics()),
                    event.getMouseX(), event.getMouseY(), Mc.left(screen), Mc.top(screen));
        });
        bus.addListener((ScreenEvent.Closing event) -> Overlay.screenClosed());
        bus.addListener((ScreenEvent.RenderInventoryMobEffects event) -> {
            if (Overlay.active(event.getScreen())
                    && event.getScreen() instanceof AbstractContainerScreen<?>) {
                // Records the right edge of the effect list: with a horizontal offset of 10 this
                // is 43 when compact and 131 otherwise.
                Overlay.effectsRight = event.getHorizontalOffset() + (event.isCompact() ? 33 : 121);
            }
        });
        // HIGH priority gives the overlay the click before normal-priority listeners; cancelling
        // stops the screen from also handling it.
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonPressed.Pre event) -> {
            if (Overlay.mouseClicked(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getButton())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonReleased.Pre event) -> {
            if (Overlay.mouseReleased(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getButton())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseDragged.Pre event) -> {
            if (Overlay.mouseDragged(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getMouseButton())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseScrolled.Pre event) -> {
            if (Overlay.mouseScrolled(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getScrollDeltaY())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.KeyPressed.Pre event) -> {
            if (Overlay.keyPressed(event.getScreen(), event.getKeyCode(), event.getScanCode(), event.getModifiers())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.CharacterTyped.Pre event) -> {
            if (Overlay.charTyped(event.getScreen(), event.getCodePoint())) {
                event.setCanceled(true);
            }
        });

        // Runs after each client tick, updating Session before WorldLookup.
        bus.addListener((ClientTickEvent.Post event) -> {
            Session.tick();
            WorldLookup.tick();
        });
        bus.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> {
            // Loot data is cleared before the session starts, so nothing from an earlier world
            // carries into the new one.
            Loot.reset();
            Session.onJoin();
        });
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            Session.onLeave();
            // Session teardown runs first, and loot data is cleared afterwards.
            Loot.reset();
        });
        // Any tag reload invalidates the session, passing 5 to Session.invalidate.
        bus.addListener((TagsUpdatedEvent event) -> Session.invalidate(5));
        // Only the recipe holders from the received map are handed on; their keys are dropped.
        bus.addListener((RecipesReceivedEvent event) -> Session.setRemoteRecipes(event.getRecipeMap().values()));
    }
}
