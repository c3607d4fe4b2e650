package io.github.garnonor.kei.v26_1_2.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v26_1_2.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

/** Small presentation helpers shared by the info tabs. */
public final class Texts {

    private Texts() {}

    /** Whole seconds without a fraction, otherwise one decimal place. */
    public static String seconds(int ticks) {
        // 20 ticks per second. For example, 40 ticks give "2" and 30 give "1.5".
        float s = ticks / 20.0f;
        String value = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", value);
    }

    /** An approximate duration, or "?" for negative or infinite ticks. */
    public static String duration(double ticks) {
        if (ticks < 0 || Double.isInfinite(ticks)) {
            return "?";
        }
        int[] hms = Growth.hms(ticks);
        String text;
        if (hms[0] > 0) {
            text = I18n.get("kei.time.hours", hms[0], hms[1]);
        } else if (hms[1] > 0) {
            // As used here, hms holds hours, minutes and seconds. Minutes round up at 30 s or
            // more; the hours form drops the seconds.
            text = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0));
        } else {
            text = I18n.get("kei.time.seconds", hms[2]);
        }
        return "≈ " + text;
    }

    /** A drop chance as a percent, or a multiplier when above one. */
    public static String chance(float chance) {
        // The small tolerance keeps values a float step above 1 shown as a percent. Multipliers
        // round to one decimal, so 2.46 shows as ×2.5.
        if (chance > 1.0001f) {
            return "×" + InfoCard.number(Math.round(chance * 10.0f) / 10.0f);
        }
        float percent = chance * 100.0f;
        // Whole or at least 10 % prints as an integer. Otherwise one decimal, so 0.025 shows as
        // "2.5%".
        if (percent >= 10.0f || percent == (int) percent) {
            return Math.round(percent) + "%";
        }
        return String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /** The live random-tick speed, or 3 when no server is available. */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        if (server == null) {
            return 3;
        }
        // Game rules that cannot be read fall back to the same 3 as having no server.
        try {
            return server.overworld().getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        } catch (RuntimeException e) {
            return 3;
        }
    }
}
