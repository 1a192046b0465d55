package org.talleto.logging.throttle;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.boolex.EvaluationException;
import ch.qos.logback.core.boolex.EventEvaluatorBase;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Metrics;

import java.time.Clock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lombok.Getter;
import lombok.Setter;

/**
 * Runs some numbers to decide when and when not to block messages,
 * through the use of some form of throttling mechanism.
 *
 * Supports global and per-logger throttling limits,
 *
 * Defer to the logback core module documentation for general info on how to write a custom evaluator
 *
 */
public class ThrottlingEvaluator extends EventEvaluatorBase<ILoggingEvent> {

    private static final String NONE = "(none)";

    protected final Clock clock;
    protected MeterRegistry metrics;

    // throttling stats
    protected final AtomicLong globalPeriodEndTime = new AtomicLong();
    protected final AtomicLong globalCount = new AtomicLong();

    protected final AtomicLong perLoggerPeriodEndTime = new AtomicLong();
    protected final Map<String, Long> perLoggerCounters = new ConcurrentHashMap<>();

    // configuration
    @Getter @Setter private long globalPeriod = 60000;
    @Getter @Setter private long globalLimit = -1;

    @Getter @Setter private long perLoggerPeriod = 3600000;
    @Getter @Setter private long perLoggerLimit = -1;

    @Getter @Setter private boolean collectMetrics = true;

    public ThrottlingEvaluator() {
        this(Clock.systemUTC(), Metrics.globalRegistry);
    }

    public ThrottlingEvaluator(Clock clock, MeterRegistry metrics) {
        this.clock = clock;
        this.metrics = metrics;
    }

    /**
     * True means the event should be throttled. Metrics record every evaluated event, throttled or
     * not.
     */
    @Override
    public boolean evaluate(ILoggingEvent event) throws NullPointerException, EvaluationException {
        boolean throttle = checkShouldThrottle(event);

        if (collectMetrics) {
            reportEventToMetrics(event, throttle);
        }
        return throttle;
    }

    protected boolean checkShouldThrottle(ILoggingEvent event) {
        // The global check runs first. When it throttles, the per-logger counter is not
        // incremented for that event.
        return incrementAndCheckGlobalThrottleLimit() || incrementAndCheckPerLoggerThrottleLimit(event);
    }

    /**
     * Increment the total event count and check if the global limit was reached for the current period
     *
     */
    protected boolean incrementAndCheckGlobalThrottleLimit() {
        // A negative limit disables this check, and zero throttles every event. The per-logger
        // check follows the same rule.
        if (globalLimit < 0) {
            return false;
        }

        if (globalLimit == 0) {
            return true;
        }

        long currentTime = clock.millis();

        // The comparison is strict, so an event exactly at the end time still counts in the old
        // period. Example: limit 10 and period 60000 ms. The opening event sets the count to 1,
        // events 2 to 10 pass, and the 11th onward is throttled until the period ends.
        if (globalPeriodEndTime.get() < currentTime) {
            // start new period
            globalPeriodEndTime.set(currentTime + globalPeriod);
            globalCount.set(1);
            return false;
        }

        return globalCount.incrementAndGet() > globalLimit;
    }

    /**
     * Increment the total per logger event count and check if the per-logger limit was reached for the current period
     *
     */
    protected boolean incrementAndCheckPerLoggerThrottleLimit(ILoggingEvent event) {
        if (perLoggerLimit < 0) {
            return false;
        }

        if (perLoggerLimit == 0) {
            return true;
        }

        // The key pairs the logger with the exception class, for example "a.B|(none)" without a
        // throwable. One logger's different exceptions are therefore limited separately.
        String throttleKey = computeThrottleKey(event);
        long currentTime = clock.millis();

        // All per-logger counters reset together when the shared period ends, not per logger.
        if (perLoggerPeriodEndTime.get() < currentTime) {
            perLoggerPeriodEndTime.set(currentTime + perLoggerPeriod);
            perLoggerCounters.clear();
            perLoggerCounters.put(throttleKey, 1L);
            return false;
        }

        long newCounter = perLoggerCounters.compute(throttleKey, (key, old) -> (old == null) ? 1L : (old + 1));
        return newCounter > perLoggerLimit;
    }

    /**
     * Increase internal metrics counters for the processed event
     *
     * @param event incoming event
     * @param throttled true if log event was throttled
     */
    protected void reportEventToMetrics(ILoggingEvent event, boolean throttled) {
        // Each distinct combination of tags gets its own counter. Registering again with the same
        // tags returns the existing meter.
        Counter.builder("logback.throttle")
                .description("Number of log events that were " +
                        "processed by the rate limiting evaluator")
                .tags("name", valueOrNone(getName()),
                        "logger", valueOrNone(event.getLoggerName()),
                        "ex", valueOrNone(event.getThrowableProxy() == null ? null : event.getThrowableProxy().getClassName()),
                        "skipped", (throttled ? "y" : "n"))
                .register(metrics)
                .increment();
    }

    private String computeThrottleKey(ILoggingEvent event) {
        // A null logger name becomes empty, giving a key such as "|(none)".
        String loggerName = event.getLoggerName() == null ? "" : event.getLoggerName();
        String exceptionClassName = exceptionClassName(event);
        return loggerName + "|" + exceptionClassName;
    }

    private String exceptionClassName(ILoggingEvent event) {
        return event.getThrowableProxy() == null ? NONE
                : event.getThrowableProxy().getClassName();
    }

    /**
     * Both null and empty values become "(none)", so tag values are never empty.
     */
    static String valueOrNone(String value) {
        return value == null || value.isEmpty() ? NONE : value;
    }
}
