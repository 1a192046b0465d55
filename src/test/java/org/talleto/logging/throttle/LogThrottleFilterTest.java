/*
 * Checks the throttle filter against a hand-moved clock. Marked calls pass as NEUTRAL up to the
 * limit for each logger, and further ones get DENY until that logger's window ends. Calls with no
 * throttle marker are never denied. It also checks that the throttle marker is one shared
 * instance, found either directly or through a parent marker's references.
 */
package org.talleto.logging.throttle;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.core.spi.FilterReply;

import org.junit.jupiter.api.Test;
import org.slf4j.Marker;
import org.slf4j.helpers.BasicMarkerFactory;

import static ch.qos.logback.core.spi.FilterReply.DENY;
import static ch.qos.logback.core.spi.FilterReply.NEUTRAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogThrottleFilterTest {

    private final TestClock clock = new TestClock();
    /**
     * The filter reads time from the test clock, so windows move only when a test adds to
     * clock.millis.
     */
    private final LogThrottleFilter filter = new LogThrottleFilter(clock);
    private final LoggerContext context = new LoggerContext();
    private final Logger a = context.getLogger("a");
    private final Logger b = context.getLogger("b");

    @Test
    void deniesMarkedCallsPastTheLimitPerLoggerUntilTheWindowEnds() {
        filter.setThrottleTopLimit(2);
        filter.setExpiryTimeFrameMillis(1000);
        filter.start();
        Marker marker = LogThrottleMarker.getInstance();
        Marker parent = new BasicMarkerFactory().getDetachedMarker("PARENT");
        // The parent holds a separate marker that only shares the throttle name, yet a call made
        // with it still counts: the first two calls for a pass and the third is denied.
        parent.add(new BasicMarkerFactory().getDetachedMarker(LogThrottleMarker.NAME));

        assertEquals(NEUTRAL, decide(marker, a));
        assertEquals(NEUTRAL, decide(parent, a));
        assertEquals(DENY, decide(marker, a));
        assertEquals(NEUTRAL, decide(null, a));
        assertEquals(NEUTRAL, decide(new BasicMarkerFactory().getDetachedMarker("OTHER"), a));
        // Logger b keeps its own count, so it passes twice while a is over its limit.
        assertEquals(NEUTRAL, decide(marker, b));
        assertEquals(NEUTRAL, decide(marker, b));

        // Both windows began at 1,000,000 ms; 999 ms later a is still denied, and at exactly 1000
        // ms the window resets, giving a and b two fresh calls each.
        clock.millis += 999;
        assertEquals(DENY, decide(marker, a));
        clock.millis += 1;
        assertEquals(NEUTRAL, decide(marker, a));
        assertEquals(NEUTRAL, decide(marker, b));
        assertEquals(NEUTRAL, decide(marker, a));
        assertEquals(DENY, decide(marker, a));
    }

    /**
     * Only the marker and logger vary; level, message and the absent arguments and throwable are
     * fixed.
     */
    private FilterReply decide(Marker marker, Logger logger) {
        return filter.decide(marker, logger, Level.WARN, "msg", null, null);
    }

    @Test
    void markerIsASingletonFoundThroughReferences() {
        assertSame(LogThrottleMarker.getInstance(), LogThrottleMarker.getInstance());
        LogThrottleMarker parent = new LogThrottleMarker("PARENT");
        assertFalse(parent.contains(LogThrottleMarker.getInstance()));
        parent.add(LogThrottleMarker.getInstance());
        assertTrue(parent.contains(LogThrottleMarker.getInstance()));
        assertTrue(parent.contains(LogThrottleMarker.NAME));
        LogThrottleMarker.getInstance().add(parent);
        assertFalse(LogThrottleMarker.getInstance().hasReferences());
    }
}
