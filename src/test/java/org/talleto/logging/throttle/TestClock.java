/*
 * Fixed clock in UTC whose time is the millis field, which tests advance by hand.
 */
package org.talleto.logging.throttle;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * A clock the throttle tests move by hand.
 */
class TestClock extends Clock {
    /**
     * Starts at 1,000,000 ms, and tests add to it directly.
     */
    long millis = 1_000_000;

    @Override
    public long millis() {
        return millis;
    }

    @Override
    public Instant instant() {
        return Instant.ofEpochMilli(millis);
    }

    @Override
    public ZoneId getZone() {
        return ZoneOffset.UTC;
    }

    @Override
    public Clock withZone(ZoneId zone) {
        return this;
    }
}
