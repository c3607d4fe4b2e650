package io.github.garnonor.kei.v1_21_1.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v1_21_1.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/**
 * Localized formatting helpers shared by panels: seconds, approximate durations,
 * chances and the current random tick speed.
 */
public final class Texts {
    private Texts() {
    }

    /** Ticks as seconds, e.g. {@code "0.3 s"} / {@code "2 s"}. */
    public static String seconds(int ticks) {
        float s = ticks / 20f;
        // Whole seconds print without decimals: 40 ticks gives "2", 6 ticks gives "0.3".
        String value = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", value);
    }

    /** Approximate real time for a duration in ticks. Negative or infinite durations are “?”. */
    public static String duration(double ticks) {
        if (ticks < 0 || Double.isInfinite(ticks)) return "?";
        int[] hms = Growth.hms(ticks);
        String text;
        if (hms[0] > 0) {
            text = I18n.get("kei.time.hours", hms[0], hms[1]);
        } else if (hms[1] > 0) {
            // 30 or more seconds round the minute up: 1 min 45 s shows as 2.
            text = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0)); // minutes rounded to nearest
        } else {
            text = I18n.get("kei.time.seconds", hms[2]);
        }
        return "≈ " + text;
    }

    /** Percentage, or “×N” for a value above one. */
    public static String chance(float chance) {
        // The small margin above 1 keeps values that are 1 within float error as "100%"; above it,
        // 2.46 shows as "×2.5".
        if (chance > 1.0001f) return "×" + InfoCard.number(Math.round(chance * 10) / 10f);
        // Small fractional percentages keep one decimal digit so they don't round to 0%.
        float percent = chance * 100;
        // 0.125 gives "13%", 0.05 gives "5%", 0.025 gives "2.5%".
        if (percent >= 10 || percent == (int) percent) return Math.round(percent) + "%";
        return String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /** Random tick rate of the integrated server, or 3 when unavailable. */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        // 3 is the vanilla default, used when there is no integrated server or the rule can't be
        // read.
        if (server == null) return 3;
        try {
            return server.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        } catch (RuntimeException ignored) {
            return 3;
        }
    }
}
