package io.github.garnonor.kei.v1_21_5.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v1_21_5.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/** Shared text formatting for times and chances. */
public final class Texts {
    private Texts() {}

    /** Ticks as seconds, with at most one decimal. */
    public static String seconds(int ticks) {
        // 30 ticks gives "1.5"; 40 gives "2". Locale.ROOT keeps '.' as the decimal mark.
        float s = ticks / 20f;
        String value = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
        return I18n.get("kei.time.seconds", value);
    }

    /** An approximate duration in hours and minutes, minutes, or seconds; "?" when unknown. */
    public static String duration(double ticks) {
        if (ticks < 0 || Double.isInfinite(ticks)) return "?";
        int[] hms = Growth.hms(ticks);
        String text;
        if (hms[0] > 0) text = I18n.get("kei.time.hours", hms[0], hms[1]);
        else if (hms[1] > 0) text = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0));
        else text = I18n.get("kei.time.seconds", hms[2]);
        return "≈ " + text;
    }

    /** A drop's chance as a tidy percent, or a multiplier above one. */
    public static String chance(float chance) {
        // Above 1 (with float slack) this is a multiplier to one decimal: 2.34 becomes ×2.3.
        if (chance > 1.0001f) return "×" + InfoCard.number(Math.round(chance * 10f) / 10f);
        float percent = chance * 100f;
        // 10 % and over, or whole percents, are rounded: 0.125 gives "13%". Smaller values keep
        // one decimal: 0.015 gives "1.5%".
        if (percent >= 10f || percent == (int) percent) return Math.round(percent) + "%";
        return String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /** The server's randomTickSpeed game rule, or 3 when it can't be read. */
    public static int randomTickSpeed() {
        MinecraftServer server = Mc.server();
        // 3 is used whenever no server object is available or the rule lookup throws.
        if (server == null) return 3;
        try {
            return server.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        } catch (RuntimeException e) { return 3; }
    }
}
