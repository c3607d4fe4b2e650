package io.github.garnonor.kei.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the README's start command for this module's port in a child process with a typed script, as a player would,
 * and reads what it prints. Every port's module runs the same job tests against its own port.
 */
final class Host {
    static final String VERSION = System.getProperty("kei.minecraft");
    private static final Pattern ITEM = Pattern.compile("item (-?\\d+) (-?\\d+) (\\S+) x(\\d+)");

    final Path gameDir;
    List<String> out = List.of();

    Host(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Runs the script in a new game (same game folder, so prefs persist between runs) and returns its output. */
    List<String> run(String... lines) {
        try {
            Path script = Files.createTempFile(gameDir, "script", ".txt");
            Files.write(script, List.of(lines));
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("kei.root") + "/bin/start", VERSION)
                    .redirectInput(script.toFile()).redirectError(gameDir.resolve("stderr.txt").toFile());
            pb.environment().put("KEI_JAR", System.getProperty("kei.jar"));
            pb.environment().put("KEI_GAMEDIR", gameDir.toString());
            Process p = pb.start();
            out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
            p.waitFor();
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The output lines after the last echo of the given typed line (the frame or inventory it printed). */
    List<String> after(String typed) {
        int at = out.lastIndexOf("> " + typed);
        assertTrue(at >= 0, "no output for " + typed + ": " + out);
        List<String> result = new ArrayList<>();
        for (int i = at + 1; i < out.size() && !out.get(i).startsWith("> "); i++) result.add(out.get(i));
        return result;
    }

    /** Lines of a printed block that contain the text. */
    static List<String> with(List<String> lines, String text) {
        return lines.stream().filter(l -> l.contains(text)).toList();
    }

    /** Position (x, y) of the first item line drawing this id, or null. */
    static int[] itemAt(List<String> lines, String id) {
        for (String l : lines) {
            Matcher m = ITEM.matcher(l);
            if (m.find() && m.group(3).equals(id)) return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        return null;
    }

    String prefs() throws IOException {
        return Files.readString(gameDir.resolve("config/kei/prefs.json"));
    }
}
