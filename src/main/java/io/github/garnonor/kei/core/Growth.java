package io.github.garnonor.kei.core;

/** Expected growth times from random ticks. */
public final class Growth {
    private Growth() {}

    /** Chance per random tick that a crop grows one stage, as in vanilla CropBlock (10 ideal, 4 dry farmland). */
    public static double cropChance(float growthSpeed) {
        if (growthSpeed <= 0) return 0;
        return 1.0 / ((int) (25.0F / growthSpeed) + 1);
    }

    /**
     * Expected game ticks to go through {@code stages} stages: a block is picked at
     * {@code randomTickSpeed / 4096} per tick (picks per 16x16x16 section). Infinite if it never grows.
     */
    public static double ticks(int stages, double chance, int randomTickSpeed) {
        if (randomTickSpeed <= 0 || chance <= 0) return Double.POSITIVE_INFINITY;
        return stages * 4096.0 / (randomTickSpeed * chance);
    }

    /** {hours, minutes, seconds} of real time at 20 ticks a second, rounded to the second. */
    public static int[] hms(double ticks) {
        long total = Math.max(0, Math.round(ticks / 20));
        return new int[] {(int) (total / 3600), (int) (total / 60 % 60), (int) (total % 60)};
    }
}
