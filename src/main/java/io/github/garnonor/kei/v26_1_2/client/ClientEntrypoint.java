package io.github.garnonor.kei.v26_1_2.client;

import io.github.garnonor.kei.v26_1_2.client.gfx.Gfx;
import io.github.garnonor.kei.v26_1_2.client.gui.Overlay;
import io.github.garnonor.kei.v26_1_2.client.gui.SettingsScreen;
import io.github.garnonor.kei.v26_1_2.client.logic.Loot;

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

/** Client wiring. The overlay is drawn after every container screen
 * renders; input is routed from the Pre events, which are cancelled when
 * the overlay handles them. */
public final class ClientEntrypoint {
    private ClientEntrypoint() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // Key mappings register on the mod bus; everything from the game bus below is per-session.
        modBus.addListener(Keys::register);
        // Config screen in NeoForge's mods list.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (c, parent) -> new SettingsScreen(parent));
        final var bus = NeoForge.EVENT_BUS;

        // Draw the overlay after the screen has rendered.
        bus.addListener(EventPriority.LOW, (ScreenEvent.Render.Post e) -> {
            var current = e.getScreen();
            if (current instanceof AbstractContainerScreen<?> screen)
                Overlay.renderInContainer(screen, new Gfx(e.getGuiGraphics()),
                        e.getMouseX(), e.getMouseY(), 0, 0);
        });

        // Lets the overlay drop per-screen state when any screen closes.
        bus.addListener((ScreenEvent.Closing e) -> Overlay.screenClosed());

        // Right edge of the mob-effect column, so the overlay can keep
        // clear of it.
        bus.addListener((ScreenEvent.RenderInventoryMobEffects e) -> {
            // Only records the edge while the overlay is showing on this screen.
            if (!Overlay.active(e.getScreen())) return;
            var current = e.getScreen();
            if (current instanceof AbstractContainerScreen<?>)
                Overlay.effectsRight = e.getHorizontalOffset()
                        + (e.isCompact() ? 33 : 121);
        });

        // Input, from the Pre events: cancelling keeps the event from
        // reaching the screen.
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonPressed.Pre e) -> {
            if (Overlay.mouseClicked(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getButton()))
                e.setCanceled(true);
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseButtonReleased.Pre e) -> {
            if (Overlay.mouseReleased(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getButton()))
                e.setCanceled(true);
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseDragged.Pre e) -> {
            if (Overlay.mouseDragged(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getMouseButton()))
                e.setCanceled(true);
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.MouseScrolled.Pre e) -> {
            if (Overlay.mouseScrolled(e.getScreen(), e.getMouseX(), e.getMouseY(), e.getScrollDeltaY()))
                e.setCanceled(true);
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.KeyPressed.Pre e) -> {
            boolean handled = Overlay.keyPressed(e.getScreen(), e.getKeyCode(), e.getScanCode(), e.getModifiers());
            if (handled) e.setCanceled(true);
        });
        bus.addListener(EventPriority.HIGH, (ScreenEvent.CharacterTyped.Pre e) -> {
            if (Overlay.charTyped(e.getScreen(), e.getCodePoint()))
                e.setCanceled(true);
        });

        // Session upkeep + join/leave lifecycle.
        bus.addListener((ClientTickEvent.Post e) -> {
            // Runs every client tick, whether or not a screen is open.
            Session.tick();
            WorldLookup.tick();
        });
        bus.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            // Loot is cleared before the session starts on join, and after it ends on leave.
            Loot.reset();
            Session.onJoin();
        });
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            Session.onLeave();
            Loot.reset();
        });
        // Every tag reload invalidates the session.
        bus.addListener((TagsUpdatedEvent e) -> Session.invalidate(5));
        // Recipes sent by the server become the session's remote recipe set.
        bus.addListener((RecipesReceivedEvent e) -> Session.setRemoteRecipes(e.getRecipeMap().values()));
    }
}
