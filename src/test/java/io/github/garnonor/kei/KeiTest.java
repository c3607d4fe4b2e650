/*
 * Checks that asking for a Minecraft version with no port throws an IllegalStateException whose
 * message names that version.
 */
package io.github.garnonor.kei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class KeiTest {

    @Test
    void versionWithoutPortIsRefused() {
        var e = assertThrows(IllegalStateException.class, () -> Kei.entrypoint("1.21.2"));
        assertEquals("KEI has no port for Minecraft 1.21.2", e.getMessage());
    }
}
