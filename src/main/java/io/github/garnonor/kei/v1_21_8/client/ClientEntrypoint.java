/*
 * Wires the client side at startup. Key mappings go on the mod bus, and the config screen is
 * registered as an extension point. Every other listener goes on NeoForge.EVENT_BUS. Input
 * handlers hand each event to Overlay and cancel it when Overlay reports it consumed the input.
 * Lifecycle listeners reset Loot and move Session through join, leave, invalidation and the
 * recipes the server sends. Overlay.effectsRight is shared static state written here from the
 * effect-rendering event, for the overlay to read.
 */
package io.github.garnonor.kei.v1_21_8.client;

import io.github.garnonor.kei.v1_21_8.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_8.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_8.client.gui.SettingsScreen;
import io.github.garnonor.kei.v1_21_8.client.logic.Loot;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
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

/**
 * Registers the key mappings and the config screen, and routes container rendering, mouse, key and
 * character input to the overlay through NeoForge events (cancelling a {@code Pre} event keeps the
 * input from vanilla). It also records where the effect list ends and drives the session and world
 * lookup ticks.
 */
public final class ClientEntrypoint {
    private ClientEntrypoint() {}

    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(Keys::register);
        // The cast selects the functional interface for the lambda, which ignores the container
        // and opens SettingsScreen over the parent screen.
        container.registerExtensionPoint(
                IConfigScreenFactory.class, (IConfigScreenFactory) (modContainer, parent) -> new SettingsScreen(parent));

        IEventBus bus = NeoForge.EVENT_BUS;

        // Registered at low priority, so it runs after normal and high listeners for the same
        // foreground pass; the container's left and top are passed so the overlay knows the
        // container's origin.
        bus.addListener(EventPriority.LOW, new Consumer<ContainerScreenEvent.Render.Foreground>() {
            @Override
            public void accept(ContainerScreenEvent.Render.Foreground event) {
                AbstractContainerScreen<?> screen = event.getContainerScreen();
                Overlay.renderInContainer(
                        screen,
                        new Gfx(event.getGuiGraphics()),
                        event.getMouseX(),
                        event.getMouseY(),
                        Mc.left(screen),
                        Mc.top(screen));
            }
        });
        // Gives the overlay a chance to drop state tied to the screen being closed.
        bus.addListener(new Consumer<ScreenEvent.Closing>() {
            @Override
            public void accept(ScreenEvent.Closing event) {
                Overlay.screenClosed();
            }
        });
        // Record where the status-effect list beside the container ends, so the overlay can keep clear of it.
        bus.addListener(new Consumer<ScreenEvent.RenderInventoryMobEffects>() {
            @Override
            public void accept(ScreenEvent.RenderInventoryMobEffects event) {
                // Nothing is recorded for screens where the overlay is not active, so a stale
                // value from such a screen is never written.
                if (!Overlay.active(event.getScreen())) return;
                Screen current = event.getScreen();
                if (current instanceof AbstractContainerScreen<?>) {
                    // Right edge is the offset plus 33 when compact, else 121: an offset of 180 in
                    // full mode gives 301.
                    Overlay.effectsRight = event.getHorizontalOffset()
                            + (event.isCompact() ? 33 : 121);
                }
            }
        });
        // High priority lets the overlay see the click before normal listeners; a true result
        // cancels the event, so vanilla never acts on it.
        bus.addListener(EventPriority.HIGH, new Consumer<ScreenEvent.MouseButtonPressed.Pre>() {
            @Override
            public void accept(ScreenEvent.MouseButtonPressed.Pre event) {
                if (Overlay.mouseClicked(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getButton())) {
                    event.setCanceled(true);
                }
            }
        });
        // Releases follow the same claim-and-cancel rule as presses, so a drag the overlay started
        // also ends there.
        bus.addListener(EventPriority.HIGH, new Consumer<ScreenEvent.MouseButtonReleased.Pre>() {
            @Override
            public void accept(ScreenEvent.MouseButtonReleased.Pre event) {
                if (Overlay.mouseReleased(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getButton())) {
                    event.setCanceled(true);
                }
            }
        });
        // Drags report the held button through getMouseButton, and it is forwarded unchanged.
        bus.addListener(EventPriority.HIGH, new Consumer<ScreenEvent.MouseDragged.Pre>() {
            @Override
            public void accept(ScreenEvent.MouseDragged.Pre event) {
                if (Overlay.mouseDragged(
                        event.getScreen(),
                        event.getMouseX(),
                        event.getMouseY(),
                        event.getMouseButton())) {
                    event.setCanceled(true);
                }
            }
        });
        // Only the vertical scroll delta reaches the overlay; horizontal scrolling is left to
        // vanilla.
        bus.addListener(EventPriority.HIGH, new Consumer<ScreenEvent.MouseScrolled.Pre>() {
            @Override
            public void accept(ScreenEvent.MouseScrolled.Pre event) {
                if (Overlay.mouseScrolled(
                        event.getScreen(), event.getMouseX(), event.getMouseY(), event.getScrollDeltaY())) {
                    event.setCanceled(true);
                }
            }
        });
        bus.addListener(EventPriority.HIGH, new Consumer<ScreenEvent.KeyPressed.Pre>() {
            @Override
            public void accept(ScreenEvent.KeyPressed.Pre event) {
                // Key code, scan code and modifiers are all forwarded, so the overlay can test
                // rebindable mappings against them.
                boolean handled = Overlay.keyPressed(
                        event.getScreen(), event.getKeyCode(), event.getScanCode(), event.getModifiers());
                // Only eat the key the mod actually claimed; other keys keep their vanilla behaviour.
                if (handled) {
                    event.setCanceled(true);
                }
            }
        });
        bus.addListener(EventPriority.HIGH, new Consumer<ScreenEvent.CharacterTyped.Pre>() {
            @Override
            public void accept(ScreenEvent.CharacterTyped.Pre event) {
                // Typed characters arrive as code points; a claimed one does not reach vanilla
                // text fields.
                if (Overlay.charTyped(event.getScreen(), event.getCodePoint())) {
                    event.setCanceled(true);
                }
            }
        });
        bus.addListener(new Consumer<ClientTickEvent.Post>() {
            @Override
            public void accept(ClientTickEvent.Post event) {
                // Runs after every client tick, Session before WorldLookup, whether or not a world
                // is loaded.
                Session.tick();
                WorldLookup.tick();
            }
        });
        bus.addListener(new Consumer<ClientPlayerNetworkEvent.LoggingIn>() {
            @Override
            public void accept(ClientPlayerNetworkEvent.LoggingIn event) {
                // Loot is cleared before the session starts, and on logout the session ends before
                // Loot is cleared, so Session never sees loot data from another connection.
                Loot.reset();
                Session.onJoin();
            }
        });
        bus.addListener(new Consumer<ClientPlayerNetworkEvent.LoggingOut>() {
            @Override
            public void accept(ClientPlayerNetworkEvent.LoggingOut event) {
                Session.onLeave();
                Loot.reset();
            }
        });
        // Tags changed: invalidate the session.
        bus.addListener(new Consumer<TagsUpdatedEvent>() {
            @Override
            public void accept(TagsUpdatedEvent event) {
                Session.invalidate(5);
            }
        });
        bus.addListener(new Consumer<RecipesReceivedEvent>() {
            @Override
            public void accept(RecipesReceivedEvent event) {
                // Receives the recipes the server pushes on datapack sync and hands only the map's
                // values to the session.
                Session.setRemoteRecipes(event.getRecipeMap().values());
            }
        });
    }
}
