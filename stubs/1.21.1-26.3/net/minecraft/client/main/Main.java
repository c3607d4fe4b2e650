// Stand-in for Minecraft's net.minecraft.client.main.Main: the host. Loads the mod jar as NeoForge does, makes the
// world and plays the player's part from typed lines on standard input (see ../shared/DESIGN.md), printing frames.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.StandInIds;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import com.mojang.blaze3d.platform.StandInKeys;
import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's Main, which parses launch options and opens a window, this entry point loads
 * game content, finds the mod jar on the class path and builds the mod with its mod bus, then
 * reads commands from standard input one line at a time. Each command drives the client's mouse,
 * keyboard, screens or ticks, or the joined world, after which the world is synced and a frame is
 * rendered. A command that throws a runtime exception prints it, and the loop goes on.
 */
public final class Main {
    private static final Pattern TOML = Pattern.compile("(?m)^\\s*(modId|displayName)\\s*=\\s*\"([^\"]*)\"");

    private final Minecraft mc = Minecraft.getInstance();
    private ModContainer mod;
    private Map<CustomPacketPayload.Type<?>, PayloadRegistrar.ToServer<?>> payloads;
    private World world;

    public static void main(String[] args) throws IOException {
        Main host = new Main();
        host.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                host.run(line.split("\\s+"), line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
            System.out.flush();
        }
        if (host.world != null) host.world.leave();
    }

    /** Loads the game content and the mod as NeoForge does: the class annotated @Mod, constructed with the mod bus. */
    private void load() throws IOException {
        Bootstrap.bootStrap();
        List<ModContainer> mods = new ArrayList<>(List.of(
                new ModContainer("minecraft", "Minecraft", SharedConstants.VERSION_STRING),
                new ModContainer("neoforge", "NeoForge", "1.0.0"),
                new ModContainer("othermod", "Other Mod", "1.0.0")));
        Class<?> modClass = null;
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            if (!entry.endsWith(".jar")) continue;
            try (JarFile jar = new JarFile(entry)) {
                JarEntry toml = jar.getJarEntry("META-INF/neoforge.mods.toml");
                if (toml == null) continue;
                // The toml is matched by a regex, not parsed, so the first modId and displayName
                // anywhere in the file win, whatever table they sit in.
                Matcher m = TOML.matcher(new String(jar.getInputStream(toml).readAllBytes(), StandardCharsets.UTF_8));
                String id = null, name = null;
                while (m.find()) {
                    if (m.group(1).equals("modId") && id == null) id = m.group(2);
                    if (m.group(1).equals("displayName") && name == null) name = m.group(2);
                }
                String version = jar.getManifest() == null ? null
                        : jar.getManifest().getMainAttributes().getValue("Implementation-Version");
                mod = new ModContainer(id, name, version == null ? "1.0.0" : version);
                mods.add(mod);
                modClass = findMod(jar, id);
            }
        }
        if (modClass == null) throw new IllegalStateException("no mod jar with a @Mod class on the class path");
        ModList.of(mods);
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer, Dist) is
            // accepted. A mod whose constructor takes fewer of these or another order, which
            // NeoForge's loader would accept, ends the process here with exit status 1.
            modClass.getConstructor(IEventBus.class, ModContainer.class, Dist.class).newInstance(modBus, mod, Dist.CLIENT);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() == null ? e : e.getCause();
            System.out.println("error: mod " + mod.getModId() + " failed to load: " + cause.getMessage());
            System.exit(1);
        }
        RegisterPayloadHandlersEvent payloadEvent = new RegisterPayloadHandlersEvent();
        modBus.post(payloadEvent);
        payloads = payloadEvent.toServer;
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        System.out.println("loaded " + mod.getModId() + " " + mod.getModInfo().getVersion() + " on Minecraft "
                + SharedConstants.VERSION_STRING + ": " + payloads.size() + " payloads, "
                + mc.options.keyMappings.length + " key mappings, config screen "
                + mod.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }

    /** Scans the jar's classes for the @Mod annotation naming this mod id, as FML's scan does. */
    private static Class<?> findMod(JarFile jar, String id) throws IOException {
        byte[] marker = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            JarEntry entry = e.nextElement();
            if (!entry.getName().endsWith(".class")) continue;
            byte[] bytes = jar.getInputStream(entry).readAllBytes();
            if (indexOf(bytes, marker) < 0) continue;
            String name = entry.getName().replace('/', '.').substring(0, entry.getName().length() - 6);
            try {
                Class<?> c = Class.forName(name, false, Main.class.getClassLoader());
                Mod annotation = c.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(id)) return c;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // a class of another version's port: never loaded
            }
        }
        return null;
    }

    private static int indexOf(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) if (bytes[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void run(String[] a, String line) {
        switch (a[0]) {
            case "join" -> {
                if (world != null) world.leave();
                world = new World(mc, a[1].equals("single"), payloads);
            }
            case "quit" -> {
                if (world != null) world.leave();
                world = null;
            }
            case "mods" -> mc.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                    .createScreen(mod, mc.screen));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    if (world != null) world.server.tickServer();
                    mc.runTick();
                }
            }
            case "frame" -> mc.frame().forEach(System.out::println);
            case "wait" -> { // wait MS: time passes with no input, as between a player's inputs
                try {
                    Thread.sleep(Long.parseLong(a[1]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "move" -> mc.mouseHandler.move(num(a[1]), num(a[2]));
            case "click" -> { // click X Y [button] [shift]
                boolean shift = line.endsWith(" shift");
                if (shift) mc.keyboardHandler.keyDown(StandInKeys.LEFT_SHIFT);
                mc.mouseHandler.move(num(a[1]), num(a[2]));
                mc.frame(); // rendered before the press: hover state follows the mouse
                mc.mouseHandler.press(button(a, 3));
                mc.mouseHandler.release(button(a, 3));
                if (shift) mc.keyboardHandler.keyUp(StandInKeys.LEFT_SHIFT);
            }
            case "press" -> {
                mc.mouseHandler.move(num(a[1]), num(a[2]));
                mc.frame(); // rendered before the press: hover state follows the mouse
                mc.mouseHandler.press(button(a, 3));
            }
            case "release" -> {
                mc.mouseHandler.move(num(a[1]), num(a[2]));
                mc.mouseHandler.release(button(a, 3));
            }
            case "drag" -> mc.mouseHandler.drag(num(a[1]), num(a[2]));
            case "scroll" -> {
                mc.mouseHandler.move(num(a[1]), num(a[2]));
                mc.mouseHandler.scroll(num(a[3]));
            }
            case "key" -> key(a);
            case "type" -> mc.keyboardHandler.type(line.substring(line.indexOf("type") + 5));
            case "close" -> {
                Screen screen = mc.screen;
                if (screen != null) screen.onClose();
            }
            default -> {
                if (world == null) throw new IllegalArgumentException("unknown command or no world joined: " + a[0]);
                world.run(a);
            }
        }
        if (world != null) world.sync();
        if (!a[0].equals("frame")) mc.frame(); // the game renders between inputs: hover state follows the mouse
    }

    private void key(String[] a) {
        int mods = 0;
        for (int i = 2; i < a.length; i++) {
            mods |= switch (a[i]) {
                case "ctrl" -> GLFW.GLFW_MOD_CONTROL;
                case "shift" -> GLFW.GLFW_MOD_SHIFT;
                default -> throw new IllegalArgumentException("unknown modifier " + a[i]);
            };
        }
        mc.keyboardHandler.key(StandInKeys.key(a[1]), StandInKeys.scan(a[1]), mods); // this version's codes
    }

    private static int button(String[] a, int at) {
        return a.length <= at || a[at].equals("shift") ? 0 : switch (a[at]) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> Integer.parseInt(a[at]);
        };
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    static ItemStack stack(String id, String[] a, int countAt) {
        var item = BuiltInRegistries.ITEM.getOptional(StandInIds.id(id))
                .orElseThrow(() -> new IllegalArgumentException("unknown item " + id));
        return new ItemStack(item, a.length > countAt ? Integer.parseInt(a[countAt]) : 1);
    }
}
