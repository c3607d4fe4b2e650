// Stand-in for Minecraft's net.minecraft.client.Minecraft, written from KEI's calls: the client singleton.
// Keeps the screen, the logged-in player and level, the input handlers; plus the host's login/logout/runTick/frame.
// Members whose form changes (26.1 text input manager, 26.2 gui) are in its per-range superclass StandInMinecraftBase.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiDraw;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft extends StandInMinecraftBase {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    /** As the game: the old screen gets ScreenEvent.Closing and removed(), the new one init(). */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && next != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    // ---- host-facing (stand-in) ----

    /** Joins a world: the client side of the game's login, then ClientPlayerNetworkEvent.LoggingIn. */
    public void login(ClientLevel level, LocalPlayer player, ClientPacketListener connection, MinecraftServer server) {
        this.level = level;
        this.player = player;
        this.connection = connection;
        this.singleplayerServer = server;
        this.gameMode = new MultiPlayerGameMode(this, connection);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(gameMode, player));
    }

    /** Leaves the world: ClientPlayerNetworkEvent.LoggingOut, then the screen, player and level are gone. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(gameMode, player));
        setScreen(null);
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        singleplayerServer = null;
        hitResult = null;
    }

    /** One client tick: ClientTickEvent.Pre, the screen's tick, ClientTickEvent.Post; tapped keys are let go. */
    public void runTick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        keyboardHandler.releaseTapped();
    }

    /** Renders the current screen as the game does and returns the recorded lines, in draw order. */
    public List<String> frame() {
        MultiBufferSource.BufferSource out = new MultiBufferSource.BufferSource();
        if (screen != null) {
            GuiGraphics graphics = GuiDraw.graphics(this, out);
            int mx = (int) mouseHandler.xpos();
            int my = (int) mouseHandler.ypos();
            Screen current = screen;
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(current, graphics, mx, my, 0f)).isCanceled()) {
                GuiDraw.render(current, graphics, mx, my, 0f);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(current, graphics, mx, my, 0f));
            GuiDraw.endFrame(graphics);
        }
        return frameLines(out.lines());
    }
}
