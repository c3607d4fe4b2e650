package io.github.garnonor.kei.v1_21_10.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v1_21_10.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/**
 * Miscellaneous display strings shared between screens.
 * <p>
 * Durations are given in ticks.
 */
public final class Texts {

    private Texts() {}

    /** A duration in seconds: "20 seconds", not "≈ 20 seconds". */
    public static String seconds(int ticks) {
        // 20 ticks per second. Example: 30 ticks gives "1.5", and 40 gives "2".
        float s = ticks / 20.0F;
        // Locale.ROOT keeps the decimal separator a period.
        String value = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", value);
    }

    /** An approximate duration in hours, minutes or seconds; "?" when negative or infinite. */
    public static String duration(double ticks) {
        if (ticks < 0 || Double.isInfinite(ticks)) {
            return "?";
        }
        int[] hms = Growth.hms(ticks);
        String text;
        if (hms[0] > 0) {
            text = I18n.get("kei.time.hours", hms[0], hms[1]);
        } else if (hms[1] > 0) {
            // Minutes round up from 30 seconds, so 1 min 45 s shows as 2. The hours form shows
            // minutes unrounded.
            text = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0));
        } else {
            text = I18n.get("kei.time.seconds", hms[2]);
        }
        return "\u2248 " + text;
    }

    public static String chance(float chance) {
        if (chance > 1.0001F) {
            // Values above 1, with a small float tolerance, show as a multiplier to one decimal.
            // Example: 2.46 gives ×2.5.
            return "\u00D7" + InfoCard.number(Math.round(chance * 10) / 10.0F);
        }
        float percent = chance * 100;
        // At 10% and above, or for whole values, the percentage is rounded; otherwise it keeps one
        // decimal. Example: 0.055 gives 5.5%.
        return percent >= 10 || percent == (int) percent
                ? Math.round(percent) + "%"
                : String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /** The integrated server's random tick speed game rule, or 3 when it cannot be read. */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        // Falls back to 3 when Mc.server() gives null.
        if (server == null) return 3;
        try {
            return server.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        } catch (RuntimeException e) {
            return 3;
        }
    }
}
