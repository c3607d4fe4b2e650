package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v1_21_8.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/** Time/duration/chance formatting for the panels, plus the server's
 *  random-tick speed. */
public final class Texts {
    private Texts() {}

    /** Ticks as seconds, plain ticks/20. */
    public static String seconds(int ticks) {
        float s = ticks / 20f;
        // Whole seconds print without a decimal: 40 ticks gives "2", 30 ticks gives "1.5".
        String value = (s == (int) s) ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", value);
    }

    /** Approximate duration of the given ticks; "?" when negative or infinite. */
    public static String duration(double ticks) {
        if (ticks < 0 || Double.isInfinite(ticks)) return "?";
        int[] hms = Growth.hms(ticks);
        String text;
        if (hms[0] > 0) {
            text = I18n.get("kei.time.hours", hms[0], hms[1]);
        } else if (hms[1] > 0) {
            // Hours show hours and minutes unrounded; minutes round up at 30 s, so 1 min 45 s
            // shows 2.
            text = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0)); // round to nearest
        } else {
            text = I18n.get("kei.time.seconds", hms[2]);
        }
        return "≈ " + text;
    }

    /** Above 1 a multiplier; otherwise a whole percent, except below 10%
     *  where a fractional value keeps one decimal (5.5%). */
    public static String chance(float chance) {
        // 2.46 shows ×2.5; the 1.0001 margin keeps values at 1 on the percent path.
        if (chance > 1.0001f) return "×" + InfoCard.number(Math.round(chance * 10) / 10f);
        float percent = chance * 100f;
        // 0.125 gives 13% and 0.25 gives 25%; only below 10% does a fraction keep a decimal, so
        // 0.055 gives 5.5%.
        if (percent >= 10f || percent == (int) percent) return Math.round(percent) + "%";
        return String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /** The randomTickSpeed gamerule on the integrated server;
     *  the vanilla default when there is no server to ask. */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        if (server == null) return 3;
        try {
            return server.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        } catch (RuntimeException e) {
            return 3;
        }
    }
}
