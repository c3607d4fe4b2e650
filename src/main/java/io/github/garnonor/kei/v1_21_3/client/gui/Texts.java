package io.github.garnonor.kei.v1_21_3.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v1_21_3.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/** Text formatting shared across screens: times and chances. */
public final class Texts {
    private Texts() {}

    /** Seconds from game ticks. */
    public static String seconds(int ticks) {
        float s = ticks / 20f;
        // Whole seconds print without decimals: 40 ticks give "2", 30 give "1.5".
        String number = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", number);
    }

    /** Roughly how long the game ticks take, in hours, minutes or seconds; "?" when unknown. */
    public static String duration(double ticks) {
        // Negative or infinite input has no duration.
        if (ticks < 0 || Double.isInfinite(ticks)) return "?";
        int[] hms = Growth.hms(ticks);
        String text;
        if (hms[0] > 0) {
            text = I18n.get("kei.time.hours", hms[0], hms[1]);
        } else if (hms[1] > 0) {
            // Minutes round up from 30 seconds: 1 min 45 s shows as 2.
            text = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0));
        } else {
            text = I18n.get("kei.time.seconds", hms[2]);
        }
        return "≈ " + text;
    }

    /** A drop chance: a percentage up to 1, otherwise the expected count (0.4 → {@code 40%}, 2.5 → {@code ×2.5}). */
    public static String chance(float chance) {
        // The small margin above 1 absorbs float error. The count is rounded to one decimal: 2.46
        // gives ×2.5.
        if (chance > 1.0001f) return "×" + InfoCard.number(Math.round(chance * 10) / 10f);
        float percent = chance * 100f;
        // From 10% on, and for whole numbers, no decimals: 0.125 gives 13%, 0.055 gives 5.5%.
        if (percent >= 10f || percent == (int) percent) return Math.round(percent) + "%";
        return String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /** The world's random tick speed, or 3 when there is no server or the rule can't be read. */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        // 3 is the vanilla default random tick speed.
        if (server == null) return 3;
        try {
            return server.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        } catch (RuntimeException e) {
            return 3;
        }
    }
}
