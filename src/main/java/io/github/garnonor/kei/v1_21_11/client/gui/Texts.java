package io.github.garnonor.kei.v1_21_11.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v1_21_11.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

/** Small formatting helpers shared by the GUI. */
public final class Texts {
    private Texts() {
    }

    /** "2.5 s" — from a tick count. */
    public static String seconds(int ticks) {
        // 20 ticks per second: 50 ticks give "2.5" and 40 give "2".
        float s = ticks / 20f;
        String number = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", number);
    }

    /** "≈ 1 hr 12 min" — a growth duration in ticks. */
    public static String duration(double ticks) {
        if (ticks < 0 || Double.isInfinite(ticks)) {
            return "?";
        }
        // Entries are used as hours, minutes and seconds. Hours show minutes and drop seconds.
        int[] hms = Growth.hms(ticks);
        String text;
        if (hms[0] > 0) {
            text = I18n.get("kei.time.hours", hms[0], hms[1]);
        } else if (hms[1] > 0) {
            // Minutes round up from 30 s, so 4 min 45 s shows as 5 min.
            text = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0));
        } else {
            text = I18n.get("kei.time.seconds", hms[2]);
        }
        return "≈ " + text;
    }

    /** "40%" or "×3" for chances above 100%. */
    public static String chance(float chance) {
        // The small margin above 1 keeps float error near 100% from printing "×1". 2.34 shows as
        // "×2.3".
        if (chance > 1.0001f) {
            float times = Math.round(chance * 10) / 10f;
            return "×" + InfoCard.number(times);
        }
        float percent = chance * 100;
        // At 10% or more, or on a whole number, the value is rounded: 0.125 gives "13%". Below
        // that one decimal is kept: 0.025 gives "2.5%".
        if (percent >= 10 || percent == (int) percent) {
            return Math.round(percent) + "%";
        }
        return String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /** The world's random-tick speed, or the default when there is no server or it can't be read. */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        // With no server from Mc.server(), or on a failed read, 3 is returned.
        if (server == null) {
            return 3;
        }
        try {
            return server.overworld().getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        } catch (RuntimeException ignored) {
            return 3;
        }
    }
}
