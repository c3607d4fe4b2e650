/*
 * Connects the overlay and client session state to NeoForge client events. Screen render, close,
 * effect-layout and input events go to Overlay. Input handlers run at HIGH priority and cancel the
 * event when Overlay reports that it used the input, so the screen does not also act on it. Tick,
 * login, logout, tag and recipe events drive Session, WorldLookup and Loot. It runs only on a
 * client, called from the version entrypoint.
 */
package io.github.garnonor.kei.v26_2.client;

import io.github.garnonor.kei.v26_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_2.client.gui.Overlay;
import io.github.garnonor.kei.v26_2.client.gui.SettingsScreen;
import io.github.garnonor.kei.v26_2.client.logic.Loot;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

/** Client-only wiring for one version: keybinds and the screen overlay. */
public final class ClientEntrypoint {
    private ClientEntrypoint() {}

    public static void init(final IEventBus modBus, final ModContainer container) {
        // Keys::register runs on the mod bus when key mappings are registered.
        modBus.addListener(Keys::register);
        // Makes the mod list's config button open SettingsScreen on top of the current screen.
        container.registerExtensionPoint(
                IConfigScreenFactory.class, (IConfigScreenFactory) (mod, parent) -> new SettingsScreen(parent));

        final IEventBus bus = NeoForge.EVENT_BUS;

        // Draw the overlay at low priority, after the other render listeners.
        bus.addListener(EventPriority.LOW, (final ScreenEvent.Render.Post event) -> {
            // Only container screens get the overlay, and the GuiGraphics is wrapped in a new Gfx
            // each frame.
            if (event.getScreen() instanceof final AbstractContainerScreen<?> s) {
                Overlay.renderInContainer(s, new Gfx(event.getGuiGraphics()), event.getMouseX(), event.getMouseY(), 0, 0);
            }
        });

        // Lets Overlay drop its per-screen state whenever any screen closes.
        bus.addListener((final ScreenEvent.Closing event) -> Overlay.screenClosed());
        bus.addListener((final ScreenEvent.RenderInventoryMobEffects event) -> {
            // Records where the effect list ends, but only while the overlay is active. Example: a
            // horizontal offset of 100 gives 133 in compact mode and 221 otherwise.
            if (Overlay.active(event.getScreen()) && event.getScreen() instanceof AbstractContainerScreen<?>) {
                Overlay.effectsRight = event.getHorizontalOffset()
                        + (event.isCompact() ? 33 : 121);
            }
        });
        // Cancelling the Pre event stops the screen from also handling a click that the overlay
        // already used.
        bus.addListener(EventPriority.HIGH, (final ScreenEvent.MouseButtonPressed.Pre event) -> {
            if (Overlay.mouseClicked(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getButton())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (final ScreenEvent.MouseButtonReleased.Pre event) -> {
            if (Overlay.mouseReleased(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getButton())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (final ScreenEvent.MouseDragged.Pre event) -> {
            if (Overlay.mouseDragged(
                    event.getScreen(),
                    event.getMouseX(),
                    event.getMouseY(),
                    event.getMouseButton())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (final ScreenEvent.MouseScrolled.Pre event) -> {
            if (Overlay.mouseScrolled(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getScrollDeltaY())) {
                event.setCanceled(true);
            }
        });
        // Key presses follow the same rule, so overlay shortcuts do not also reach the screen.
        bus.addListener(EventPriority.HIGH, (final ScreenEvent.KeyPressed.Pre event) -> {
            if (Overlay.keyPressed(
                    event.getScreen(), event.getKeyCode(), event.getScanCode(), event.getModifiers())) {
                event.setCanceled(true);
            }
        });
        bus.addListener(EventPriority.HIGH, (final ScreenEvent.CharacterTyped.Pre event) -> {
            if (Overlay.charTyped(event.getScreen(), event.getCodePoint())) {
                event.setCanceled(true);
            }
        });

        // On every client tick, Session ticks before WorldLookup.
        bus.addListener((final ClientTickEvent.Post event) -> {
            Session.tick();
            WorldLookup.tick();
        });
        // Loot is cleared before joining, so the new session does not start with state left from
        // the last connection.
        bus.addListener((final ClientPlayerNetworkEvent.LoggingIn event) -> {
            Loot.reset();
            Session.onJoin();
        });
        // Leaving runs Session.onLeave first and then clears Loot.
        bus.addListener((final ClientPlayerNetworkEvent.LoggingOut event) -> {
            Session.onLeave();
            Loot.reset();
        });
        // Every tag update invalidates Session through a call to invalidate(5).
        bus.addListener((final TagsUpdatedEvent event) -> Session.invalidate(5));

        // Keep the browsed list scoped to the recipes the connected server syncs.
        bus.addListener((final RecipesReceivedEvent event) -> Session.setRemoteRecipes(event.getRecipeMap().values()));
    }
}
