/*
 * Checks RadialAction.fromVector. A vector shorter than 32 picks nothing, and six 60° sectors
 * starting at the top map in clockwise order to the six actions.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import org.junit.jupiter.api.Test;

class RadialActionTest {
    /**
     * Builds a vector of the given length at the angle; because screen y grows downward, -90° is
     * straight up and rising angles turn clockwise.
     */
    private static RadialAction at(double degrees, double radius) {
        double a = Math.toRadians(degrees);
        return RadialAction.fromVector(Math.cos(a) * radius, Math.sin(a) * radius);
    }

    @Test
    void fromVectorHasADeadZoneAndSixSectorsClockwiseFromTheTop() {
        assertNull(RadialAction.fromVector(31.9, 0));
        assertEquals(List.of(RadialAction.SEARCH, RadialAction.ADD_TO_CHECKLIST, RadialAction.OPEN_CHECKLIST,
                        RadialAction.EDIT_CONTAINER_NOTE, RadialAction.TOGGLE_WORLD_MARKER, RadialAction.OPEN_SETTINGS),
                List.of(at(-90, 32), at(-30, 50), at(30, 50), at(90, 50), at(150, 50), at(210, 50)));
        // Sector edges: SEARCH spans -120° to -60°.
        assertEquals(List.of(RadialAction.OPEN_SETTINGS, RadialAction.SEARCH, RadialAction.SEARCH, RadialAction.ADD_TO_CHECKLIST),
                List.of(at(-120.5, 50), at(-119.5, 50), at(-60.5, 50), at(-59.5, 50)));
    }
}
