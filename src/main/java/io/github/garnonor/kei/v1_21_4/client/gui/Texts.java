package io.github.garnonor.kei.v1_21_4.client.gui;

import io.github.garnonor.kei.core.Growth;
import io.github.garnonor.kei.v1_21_4.client.Mc;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/** Number and phrasing helpers shared by every screen. */
public final class Texts {
	private Texts() {}

	/** A tick count as seconds, with one decimal when it is not whole. */
	public static String seconds(int ticks) {
		// 20 ticks per second: 30 ticks give "1.5", 40 give "2".
		float s = ticks / 20f;
		String number = s == (int) s ? String.valueOf((int) s) : String.format(Locale.ROOT, "%.1f", s);
		return I18n.get("kei.time.seconds", number);
	}

	/** A fuzzy wall-clock wait; minutes round up from 30 s of remainder. */
	public static String duration(double ticks) {
		// Negative or infinite waits read as "?".
		if (ticks < 0 || Double.isInfinite(ticks)) return "?";
		int[] hms = Growth.hms(ticks);
		String text = hms[0] > 0 ? I18n.get("kei.time.hours", hms[0], hms[1])
				: hms[1] > 0 ? I18n.get("kei.time.minutes", hms[1] + (hms[2] >= 30 ? 1 : 0))
				: I18n.get("kei.time.seconds", hms[2]);
		return "≈ " + text;
	}

	/** A chance: "×3" above one, whole percents from 10% up, one decimal below unless whole. */
	public static String chance(float chance) {
		// The 1.0001 margin keeps float noise near 1 as "100%". Above it the factor rounds to one
		// decimal: 2.46 gives "×2.5".
		if (chance > 1.0001f) return "×" + InfoCard.number(Math.round(chance * 10) / 10f);
		float percent = chance * 100;
		// 0.125 gives "13%"; 0.055 gives "5.5%".
		return percent >= 10 || percent == (int) percent ? Math.round(percent) + "%"
				: String.format(Locale.ROOT, "%.1f%%", percent);
	}

	private static final int FALLBACK_RANDOM_TICK_SPEED = 3;

	/** The active world's randomTickSpeed, or the vanilla default when not known. */
	public static int randomTickSpeed() {
		MinecraftServer server = Mc.server();
		if (server == null) return FALLBACK_RANDOM_TICK_SPEED;
		try {
			return server.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
		} catch (RuntimeException ignored) {
			return FALLBACK_RANDOM_TICK_SPEED;
		}
	}
}
