/*
 * Checks the throttling evaluator's global and per-logger limits against a hand-moved clock, where
 * evaluate returns true for an event that is throttled. Each decision is also counted in the
 * logback.throttle counter, tagged by logger, exception class and whether the event was skipped.
 */
package org.talleto.logging.throttle;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggingEvent;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ThrottlingEvaluatorTest {

    private final TestClock clock = new TestClock();
    private final SimpleMeterRegistry registry = new SimpleMeterRegistry();
    private final ThrottlingEvaluator evaluator = new ThrottlingEvaluator(clock, registry);
    private final LoggerContext context = new LoggerContext();

    @Test
    void globalLimitThrottlesWithinAFixedWindowAndCountsMetrics() throws Exception {
        evaluator.setGlobalLimit(2);
        evaluator.setGlobalPeriod(1000);

        // With a limit of 2 per 1000 ms, a and b pass and the second a is skipped. Exactly 1000 ms
        // later a is still skipped, and only at 1001 ms does a new window start.
        assertFalse(evaluator.evaluate(event("a", null)));
        assertFalse(evaluator.evaluate(event("b", null)));
        assertTrue(evaluator.evaluate(event("a", null)));
        clock.millis += 1000;
        assertTrue(evaluator.evaluate(event("a", null)));
        clock.millis += 1;
        assertFalse(evaluator.evaluate(event("a", new IllegalStateException())));

        // An event with no throwable is tagged "(none)": a passed once and was skipped twice, and
        // the exception event is counted under its class name.
        assertEquals(1, count("a", "(none)", "n"));
        assertEquals(2, count("a", "(none)", "y"));
        assertEquals(1, count("a", IllegalStateException.class.getName(), "n"));
        // With the limit lowered to 0, even a logger not seen before is throttled.
        evaluator.setGlobalLimit(0);
        assertTrue(evaluator.evaluate(event("c", null)));
    }

    @Test
    void perLoggerLimitCountsEachLoggerAndExceptionApart() throws Exception {
        evaluator.setPerLoggerLimit(1);
        evaluator.setPerLoggerPeriod(1000);

        assertFalse(evaluator.evaluate(event("a", null)));
        assertTrue(evaluator.evaluate(event("a", null)));
        // With one event allowed per logger, the same logger with an exception counts apart from
        // its plain events, and b and c each count on their own.
        assertFalse(evaluator.evaluate(event("a", new IllegalStateException())));
        assertFalse(evaluator.evaluate(event("b", null)));
        assertFalse(evaluator.evaluate(event("c", null)));
        clock.millis += 1001;
        assertFalse(evaluator.evaluate(event("a", null)));
        assertFalse(evaluator.evaluate(event("c", null)));
    }

    @Test
    void globallyThrottledEventsAreNotCountedPerLogger() throws Exception {
        evaluator.setGlobalLimit(1);
        evaluator.setGlobalPeriod(10);
        evaluator.setPerLoggerLimit(2);

        assertFalse(evaluator.evaluate(event("a", null)));
        // The second a is stopped by the global limit. The third passes after the global window
        // ends, which it would not if the throttled one had counted toward a's per-logger limit of
        // 2.
        assertTrue(evaluator.evaluate(event("a", null)));
        clock.millis += 11;
        assertFalse(evaluator.evaluate(event("a", null)));
    }

    private LoggingEvent event(String logger, Throwable throwable) {
        return new LoggingEvent("fqcn", context.getLogger(logger), Level.ERROR, "msg", throwable, null);
    }

    private double count(String logger, String ex, String skipped) {
        return registry.get("logback.throttle")
                .tags("name", "(none)", "logger", logger, "ex", ex, "skipped", skipped).counter().count();
    }
}
