package io.github.garnonor.kei.v26_3.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v26_3.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

/** Display formatting of times and chances. */
public final class Texts {

    private Texts() {}

    /** Ticks as seconds, with one decimal when not a whole number. */
    public static String seconds(int ticks) {
        float s = ticks / 20f;
        // 30 ticks show "1.5", 40 ticks show "2".
        String number = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", number);
    }

    /** Approximate duration of a tick count; "?" when negative or infinite. */
    public static String duration(double ticks) {
        if (ticks < 0 || Double.isInfinite(ticks)) return "?";
        int[] t = Growth.hms(ticks);
        String dur;
        if (t[0] > 0) {
            dur = I18n.get("kei.time.hours", t[0], t[1]);
        } else if (t[1] > 0) {
            // Minutes round up when the seconds part is 30 or more.
            dur = I18n.get("kei.time.minutes", t[1] + (t[2] >= 30 ? 1 : 0));
        } else {
            dur = I18n.get("kei.time.seconds", t[2]);
        }
        return "≈ " + dur;
    }

    /** Chance as a percent, or as a multiplier such as {@code ×34.7} when above 1. */
    public static String chance(float chance) {
        // The small tolerance keeps float error on an exact 1 from showing as a multiplier; 34.66
        // shows as ×34.7.
        if (chance > 1.0001f) return "×" + InfoCard.number(Math.round(chance * 10f) / 10f);
        float percent = chance * 100f;
        // 10% and up, or whole percents, are rounded: 0.5 → 50%, 0.123 → 12%, 0.025 → 2.5%.
        return (percent >= 10f || percent == (int) percent)
                ? Math.round(percent) + "%"
                : String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /**
     * Reads the live {@code random_tick_speed} from the local server;
     * falls back to 3 when there is none or it can't be read.
     */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        // 3 is the game's default random tick speed.
        if (server == null) return 3;
        try {
            // Any failure reading the rule falls back to the default rather than breaking the
            // caller.
            return server.overworld().getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        } catch (RuntimeException e) {
            return 3;
        }
    }
}
