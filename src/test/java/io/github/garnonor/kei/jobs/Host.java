package io.github.garnonor.kei.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the README's start command for this module's port in a child process with a typed script, as a player would,
 * and reads what it prints. Every port's module runs the same job tests against its own port.
 */
final class Host {
    static final String VERSION = System.getProperty("kei.minecraft");
    /**
     * An item line reads "item X Y id xCOUNT"; X and Y may be negative.
     */
    private static final Pattern ITEM = Pattern.compile("item (-?\\d+) (-?\\d+) (\\S+) x(\\d+)");

    final Path gameDir;
    List<String> out = List.of();
    /** The mod jar the game starts with (a test may swap in another). */
    String jar = System.getProperty("kei.jar");

    Host(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Runs the script in a new game (same game folder, so prefs persist between runs) and returns its output. */
    List<String> run(String... lines) {
        try {
            Path script = Files.createTempFile(gameDir, "script", ".txt");
            Files.write(script, List.of(lines));
            // Each run is a fresh process with the script as its stdin, and stderr.txt is
            // overwritten every run.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("kei.root") + "/bin/start", VERSION)
                    .redirectInput(script.toFile()).redirectError(gameDir.resolve("stderr.txt").toFile());
            pb.environment().put("KEI_JAR", jar);
            pb.environment().put("KEI_GAMEDIR", gameDir.toString());
            Process p = pb.start();
            // All output is read before waitFor, so a full pipe cannot stall the child.
            out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
            p.waitFor();
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The output lines after the last echo of the given typed line (the frame or inventory it printed). */
    List<String> after(String typed) {
        // The last echo wins when a line was typed more than once; an echo is the typed line
        // prefixed with "> ".
        int at = out.lastIndexOf("> " + typed);
        assertTrue(at >= 0, "no output for " + typed + ": " + out);
        List<String> result = new ArrayList<>();
        // A block ends at the next echo or at the end of the output.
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

    /** The output lines after the n-th (from 1) echo of the typed line. */
    List<String> after(String typed, int n) {
        int at = -1;
        // Fails if fewer than n echoes of the line were printed.
        for (int seen = 0; seen < n; ) {
            assertTrue(++at < out.size(), "no output " + n + " for " + typed + ": " + out);
            if (out.get(at).equals("> " + typed)) seen++;
        }
        List<String> result = new ArrayList<>();
        for (int i = at + 1; i < out.size() && !out.get(i).startsWith("> "); i++) result.add(out.get(i));
        return result;
    }

    private Process game;
    private java.io.PrintWriter keys;
    private java.io.BufferedReader screen;

    /** Types lines into a game kept running between calls (started on first use) and returns what they printed. */
    List<String> type(String... lines) throws IOException {
        if (game == null) {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("kei.root") + "/bin/start", VERSION)
                    .redirectError(gameDir.resolve("stderr.txt").toFile());
            pb.environment().put("KEI_JAR", jar);
            pb.environment().put("KEI_GAMEDIR", gameDir.toString());
            game = pb.start();
            keys = new java.io.PrintWriter(game.getOutputStream(), true, StandardCharsets.UTF_8);
            screen = game.inputReader(StandardCharsets.UTF_8);
        }
        for (String l : lines) keys.println(l);
        keys.println("tick 0"); // does nothing: its echo ends what the lines printed
        List<String> got = new ArrayList<>();
        // A null from readLine means the game exited before the marker, and whatever was read is
        // returned.
        for (String l; (l = screen.readLine()) != null && !l.equals("> tick 0"); ) got.add(l);
        return out = got;
    }

    /** Ends the running game as the player closes it (it leaves the world and saves); the next type() starts anew. */
    void quit() throws InterruptedException {
        // Closing stdin ends the script, so the game leaves the world and exits on its own.
        keys.close();
        game.waitFor();
        game = null;
    }

    /** "X Y" a few pixels inside the first printed line (text, item or sprite) that contains the part. */
    static String on(List<String> lines, String part) {
        for (String l : lines) {
            String[] f = l.split(" ");
            // Only lines with a position and more fields qualify; the +4 lands inside the drawn
            // box rather than on its edge.
            if (l.contains(part) && f.length > 3) return (Integer.parseInt(f[1]) + 4) + " " + (Integer.parseInt(f[2]) + 4);
        }
        throw new AssertionError("nothing drawn with " + part + ": " + lines);
    }

    /** "X Y" at the middle of the first sprite or item drawn with this id (for click/move/scroll lines). */
    static String at(List<String> lines, String id) {
        for (String l : lines) {
            String[] f = l.split(" ");
            // A sprite line reads "sprite X Y W H id"; items are 16 px, so +8 is their middle.
            if (f[0].equals("sprite") && f[5].equals(id)) {
                return (num(f[1]) + num(f[3]) / 2) + " " + (num(f[2]) + num(f[4]) / 2);
            }
            if (f[0].equals("item") && f[3].equals(id)) return (num(f[1]) + 8) + " " + (num(f[2]) + 8);
        }
        throw new AssertionError(id + " not drawn: " + lines);
    }

    /** Ids of the items drawn beside the centred 176 px container window (KEI's panels), in reading order. */
    static List<String> listed(List<String> lines) {
        // On a 426 px-wide scaled screen the 176 px window spans 125 to 301, since (426 − 176) ÷ 2
        // = 125; anything outside that span is a panel.
        return lines.stream().map(ITEM::matcher).filter(Matcher::find)
                .filter(m -> num(m.group(1)) < 125 || num(m.group(1)) >= 301)
                .sorted(Comparator.comparingInt((Matcher m) -> num(m.group(2))).thenComparingInt(m -> num(m.group(1))))
                .map(m -> m.group(3)).toList();
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }
}
