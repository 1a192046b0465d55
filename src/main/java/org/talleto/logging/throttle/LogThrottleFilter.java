package org.talleto.logging.throttle;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.spi.FilterReply;

import java.time.Clock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Marker;

/**
 * A turbo filter that allows throttling of noisy loggers,
 * classes and/or log lines
 *
 */
public class LogThrottleFilter extends TurboFilter {
    protected final Clock clock;

    // expiration time frame and eviction policy
    protected final AtomicLong throttleTimeFrame = new AtomicLong(0);

    // logback evaluator log throttle cache
    protected Map<String, Long> logThrottleCache = new ConcurrentHashMap<>();

    // configuration, can be edited at runtime
    @Getter @Setter
    private long expiryTimeFrameMillis = 3600 * 1000;
    @Getter @Setter
    private int throttleTopLimit = 100;
    @Getter @Setter
    private int cacheSize = 500;

    public LogThrottleFilter() {
        this(Clock.systemUTC());
    }

    public LogThrottleFilter(Clock clock) {
        this.clock = clock;
    }

    @Override
    public void start() {
        // A fresh map is needed because stop() discards the previous one.
        logThrottleCache = new ConcurrentHashMap<>();
        super.start();
    }

    @Override
    public void stop() {
        logThrottleCache.clear();
        logThrottleCache = null;
        super.stop();
    }

    @Override
    public FilterReply decide(Marker marker, Logger logger, Level level, String format, Object[] params, Throwable throwable) {
        // Only events carrying the throttle marker, directly or through a reference, are counted.
        // All other events pass untouched.
        if (!isValidMarkerForThrottling(marker)) {
            // Let other filters handle event
            return FilterReply.NEUTRAL;
        }

        // The key is the logger name only, so every message from one logger shares one counter.
        String throttleKey = logger.getName();
        long currentTime = clock.millis();

        // One window is shared by all loggers. When it ends, every counter is dropped, and the
        // current event opens the next window with count 1 and passes.
        if (throttleTimeFrame.get() <= currentTime) {
            // Start a new time frame and clear the cache
            throttleTimeFrame.set(currentTime + expiryTimeFrameMillis);
            logThrottleCache.clear();
            logThrottleCache.put(throttleKey, 1L);
            return FilterReply.NEUTRAL;
        }

        // Increase logger's throttling counter
        long throttleCounter = logThrottleCache.compute(throttleKey, (key, old) -> (old == null) ? 1L : (old + 1));
        // With the default limit of 100, a logger's 101st event in the window and later ones are
        // denied until the window ends.
        boolean shouldThrottleLog = throttleCounter > throttleTopLimit;

        // Deny throttled loggers
        return shouldThrottleLog ? FilterReply.DENY : FilterReply.NEUTRAL;
    }

    private boolean isValidMarkerForThrottling(Marker marker) {
        return marker != null && (LogThrottleMarker.getInstance().equals(marker) ||
                marker.contains(LogThrottleMarker.getInstance()));
    }
}
