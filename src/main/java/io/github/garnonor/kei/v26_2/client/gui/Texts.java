package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v26_2.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

/** Small shared formatting helpers. */
public final class Texts {
  private Texts() {}

  public static String seconds(int ticks) {
    float s = ticks / 20f;
    // Whole seconds print without decimals: 40 ticks gives "2", 30 ticks gives "1.5".
    String value = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
    return I18n.get("kei.time.seconds", value);
  }

  /** Formats a tick count as an approximate duration, or "?" when it is unknown. */
  public static String duration(double ticks) {
    // Negative or infinite ticks mean unknown.
    if (ticks < 0 || Double.isInfinite(ticks)) return "?";
    int[] hms = Growth.hms(ticks);
    String value;
    if (hms[0] > 0) {
      value = I18n.get("kei.time.hours", hms[0], hms[1]);
    } else if (hms[1] > 0) {
      // Leftover seconds of 30 or more round up, e.g. 1 min 30 s shows as 2 minutes.
      value = I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0));
    } else {
      value = I18n.get("kei.time.seconds", hms[2]);
    }
    return "≈ " + value;
  }

  /** A percentage up to one, a multiplier above it. */
  public static String chance(float chance) {
    // The small tolerance keeps exactly 1 as "100%". Above it, the value is rounded to a tenth,
    // e.g. 2.34 gives ×2.3.
    if (chance > 1.0001f) return "×" + InfoCard.number(Math.round(chance * 10f) / 10f);
    float percent = chance * 100f;
    // From 10% up, or for whole numbers, no decimals; below that one decimal, e.g. 0.025 gives
    // "2.5%".
    return percent >= 10f || percent == (int) percent
        ? Math.round(percent) + "%"
        : String.format(Locale.ROOT, "%.1f%%", percent);
  }

  /**
   * The overworld's {@code randomTickSpeed} game rule, or the vanilla 3 when
   * there is no server or the rule can't be read.
   */
  public static int randomTickSpeed() {
    MinecraftServer server = Mc.server();
    if (server == null) return 3;
    try {
      return server.overworld().getGameRules()
          .get(GameRules.RANDOM_TICK_SPEED);
    } catch (RuntimeException e) {
      return 3;
    }
  }
}
