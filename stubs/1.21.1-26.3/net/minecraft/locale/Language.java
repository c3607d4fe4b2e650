// Stand-in for Minecraft's net.minecraft.locale.Language, written from KEI's calls: English only, read on first use from
// /game.json "lang" and then every assets/<namespace>/lang/en_us.json the class path holds (mods override the game).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * One shared instance is built lazily on first request and can be swapped by inject; lookups use a
 * flat map in which later files overwrite earlier keys.
 */
public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                l = instance;
            }
        }
        return l;
    }

    public static void inject(Language language) { instance = language; }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract boolean has(String key);

    public boolean isDefaultRightToLeft() { return false; }

    /**
     * No bidirectional reordering happens here: text stays in logical order, whereas the game's
     * client language reorders right-to-left scripts.
     */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, s) -> {
            parts.add(FormattedCharSequence.forward(s, style));
            return java.util.Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> lines) {
        return lines.stream().map(this::getVisualOrder).toList();
    }

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        Set<ClassLoader> loaders = new LinkedHashSet<>();
        loaders.add(Language.class.getClassLoader());
        if (Thread.currentThread().getContextClassLoader() != null) loaders.add(Thread.currentThread().getContextClassLoader());
        try (InputStream in = Language.class.getResourceAsStream("/game.json")) {
            if (in != null) read(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("lang"), map);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /game.json", e);
        }
        Set<String> files = new LinkedHashSet<>();
        for (ClassLoader cl : loaders) {
            try {
                for (URL url : Collections.list(cl.getResources("assets"))) {
                    if (url.getProtocol().equals("file")) {
                        try (Stream<Path> s = Files.list(Path.of(url.toURI()))) {
                            s.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).forEach(p -> files.add(p.toUri().toString()));
                        }
                    } else if (url.openConnection() instanceof JarURLConnection jar) {
                        jar.setUseCaches(false);
                        try (JarFile file = jar.getJarFile()) {
                            file.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json"))
                                    .forEach(n -> files.add("jar:" + jar.getJarFileURL() + "!/" + n));
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Cannot list language files", e);
            }
        }
        for (String file : files) {
            try (InputStream in = java.net.URI.create(file).toURL().openStream()) {
                read(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), map);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return map.getOrDefault(key, fallback); }

            @Override public boolean has(String key) { return map.containsKey(key); }
        };
    }

    private static void read(JsonObject json, Map<String, String> into) {
        // Values are stored unchanged, while the game's loader also turns %d and %f style
        // specifiers into %s.
        if (json != null) for (Map.Entry<String, JsonElement> e : json.entrySet()) into.put(e.getKey(), e.getValue().getAsString());
    }
}
