/*
 * Wires up the client side of the mod. On the mod bus it registers keybinds and a config-screen
 * factory. On the game bus, listeners hand container rendering and screen input to Overlay, tick
 * Session and WorldLookup, reset Loot and Session on join and leave, and feed tag and recipe
 * updates into Session. Input listeners run at HIGH priority and cancel the event whenever the
 * Overlay handler returns true, so the screen underneath does not also act on input the panel
 * consumed.
 */
package io.github.garnonor.kei.v1_21_10.client;

import io.github.garnonor.kei.v1_21_10.client.gfx.Gfx;
import io.github.garnonor.kei.v1_21_10.client.gui.Overlay;
import io.github.garnonor.kei.v1_21_10.client.gui.SettingsScreen;
import io.github.garnonor.kei.v1_21_10.client.logic.Loot;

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

/** Client-side wiring that only runs when the client dist is initialised. */
public final class ClientEntrypoint {
    private ClientEntrypoint() {}

    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(Keys::register);
        // The factory opens SettingsScreen with the calling screen as its parent.
        container.registerExtensionPoint(
                IConfigScreenFactory.class, (IConfigScreenFactory) (modContainer, parent) -> new SettingsScreen(parent));

        // Everything below listens on the game event bus, not the mod bus.
        IEventBus BUS = NeoForge.EVENT_BUS;
        // Draws the panel inside the open container.
        BUS.addListener(EventPriority.LOW, (ContainerScreenEvent.Render.Foreground e) -> {
            var screen = e.getContainerScreen();
            // Passes the container's left and top edges along with the mouse position.
            Overlay.renderInContainer(
                    screen, new Gfx(e.getGuiGraphics()), e.getMouseX(), e.getMouseY(),
                    Mc.left(screen), Mc.top(screen));
        });
        BUS.addListener((ScreenEvent.Closing e) -> Overlay.screenClosed());
        // Records the right edge of the effect list so the panel can avoid it.
        BUS.addListener((ScreenEvent.RenderInventoryMobEffects e) -> {
            // Recorded only while the overlay is active on a container screen.
            if (Overlay.active(e.getScreen())
                    && e.getScreen() instanceof AbstractContainerScreen<?>) {
                // The horizontal offset plus a fixed width for the compact or full layout: an
                // offset of 200 gives 233 when compact and 321 otherwise.
                Overlay.effectsRight = e.getHorizontalOffset()
                        + (e.isCompact() ? 33 : 121);
            }
        });
        BUS.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonPressed.Pre e) -> {
            // A true return cancels the press so the screen does not handle the click. The
            // release, drag, scroll, key and character listeners below follow the same pattern.
            if (Overlay.mouseClicked(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getButton())) e.setCanceled(true);
        });
        BUS.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonReleased.Pre e) -> {
            if (Overlay.mouseReleased(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getButton())) e.setCanceled(true);
        });
        BUS.addListener(EventPriority.HIGH, (ScreenEvent.MouseDragged.Pre e) -> {
            if (Overlay.mouseDragged(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getMouseButton())) e.setCanceled(true);
        });
        BUS.addListener(EventPriority.HIGH, (ScreenEvent.MouseScrolled.Pre e) -> {
            if (Overlay.mouseScrolled(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getScrollDeltaY())) e.setCanceled(true);
        });
        BUS.addListener(EventPriority.HIGH, (ScreenEvent.KeyPressed.Pre e) -> {
            boolean eaten = Overlay.keyPressed(e.getScreen(), e.getKeyCode(), e.getScanCode(), e.getModifiers());
            if (eaten) e.setCanceled(true);
        });
        BUS.addListener(EventPriority.HIGH, (ScreenEvent.CharacterTyped.Pre e) -> {
            if (Overlay.charTyped(e.getScreen(), e.getCodePoint())) e.setCanceled(true);
        });
        BUS.addListener((ClientTickEvent.Post e) -> {
            // Runs once per client tick, after the tick's own work.
            Session.tick();
            WorldLookup.tick();
        });
        BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            // Loot is cleared before Session joins and again after Session leaves, so its state
            // does not carry from one world or server to the next.
            Loot.reset();
            Session.onJoin();
        });
        BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            Session.onLeave();
            Loot.reset();
        });
        BUS.addListener((TagsUpdatedEvent e) -> Session.invalidate(5));
        // The recipe map's values, not its keys, go to Session.
        BUS.addListener((RecipesReceivedEvent e) -> Session.setRemoteRecipes(e.getRecipeMap().values()));
    }
}
