/*
 * Checks crop growth times in ticks and how they split into hours, minutes and seconds.
 */
package io.github.garnonor.kei.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GrowthTest {
    @Test
    void cropTimes() {
        assertEquals(28672, Growth.ticks(7, Growth.cropChance(10), 3), 1e-9); // wheat, ideal farmland
        assertEquals(1.0 / 7, Growth.cropChance(4), 1e-12);                  // dry farmland
        // Zero random ticks give an infinite time.
        assertEquals(Double.POSITIVE_INFINITY, Growth.ticks(7, 0.5, 0));     // random ticks off
    }

    @Test
    void hms() {
        // 1433.6 s is 0 h 23 min 53.6 s, so the seconds round to the nearest whole, 54.
        assertArrayEquals(new int[] {0, 23, 54}, Growth.hms(28672)); // 1433.6 s
        // 3661 s at 20 ticks a second is 1 h 1 min 1 s.
        assertArrayEquals(new int[] {1, 1, 1}, Growth.hms(3661 * 20));
    }
}
