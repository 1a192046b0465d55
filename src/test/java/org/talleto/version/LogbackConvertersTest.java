/*
 * Runs logback.xml converters on small JDOM documents and asserts the results with XPath.
 * converters() supplies the rows, whose longer checks file(), console() and logger() assemble from
 * the quoted class-name constants. convertsLogbackXml parses each input, applies the converter,
 * converts the result to W3C DOM and evaluates every check as a boolean; chain() wraps several
 * converters as one. v39OutputConfiguresLogThrottleFilter instead loads the v39 output into a
 * logback LoggerContext through Joran, showing that the generated properties and turbo filter
 * really set a LogThrottleFilter's fields.
 */
package org.talleto.version;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Stream;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.DOMOutputter;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.talleto.logging.throttle.LogThrottleFilter;
import org.talleto.version.converter.XmlConverter;
import org.talleto.version.v18.LogbackTrafficLogV2Converter;
import org.talleto.version.v19.LogbackMetricLogNewAppenderConverter;
import org.talleto.version.v20.LogbackMetricLogAppenderOrderConverter;
import org.talleto.version.v21.LogbackCompressLatestConverter;
import org.talleto.version.v215.LogbackMetricsLogsConverter;
import org.talleto.version.v22.LogbackSizeAndIntervalPolicyConverter;
import org.talleto.version.v23.LogbackRemoveStartArtifactoryProWithServicesLogger;
import org.talleto.version.v24.LogbackOutboundRequestLogConverter;
import org.talleto.version.v25.LogbackUsageConsumptionLogConverter;
import org.talleto.version.v26.LogbackFeatureAdoptionLogConverter;
import org.talleto.version.v27.LogbackFeatureAdoptionAppenderIntervalConverter;
import org.talleto.version.v28.ConsoleLogsConverter;
import org.talleto.version.v29.TargetBundleRetentionLogConverter;
import org.talleto.version.v30.ConsoleLogsFilterConverter;
import org.talleto.version.v31.LogbackFederationMetricsLogConverter;
import org.talleto.version.v32.MavenIndexerLogConverter;
import org.talleto.version.v33.LogbackConsumptionUsageLogConverter;
import org.talleto.version.v34.BundleHandlerLogConverter;
import org.talleto.version.v35.ShadowLogsConverter;
import org.talleto.version.v36.ShadowLogsConverterFix;
import org.talleto.version.v37.RequestOutTriggeringPolicyConverter;
import org.talleto.version.v38.FederationLogAppenderConverter;
import org.talleto.version.v39.LogThrottleFilterConverter;
import org.talleto.version.v40.DistributionHandlerLogConverter;
import org.talleto.version.v41.LogbackCleanupAuditLogConverter;
import org.talleto.version.v42.TrafficLogDisableCompressionConverter;
import org.talleto.version.v43.LogbackConsumptionUsageLogFolderConverter;
import org.talleto.version.v44.LogbackConsumptionUsageLogIntervalConverter;
import org.talleto.version.v45.LogbackStorageOutboundRequestLogConverter;
import org.talleto.version.v46.LogbackTrafficLogV3Converter;
import org.talleto.version.v47.LogThrottleExceptionGlobalLimitConverter;
import org.talleto.version.v48.BuildHandlerLogConverter;
import org.talleto.version.v49.LogbackErrorCatalogAppenderConverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One row per logback.xml converter (v18..v49, v215): the converter (or an upgrade chain ending in it) runs on a small
 * document, then each XPath, evaluated from {@code <configuration>}, must hold.
 */
class LogbackConvertersTest {

    /**
     * Holds no elements, only a whitespace text node, so not(*) holds until a converter adds
     * something; rows that build whole appenders and loggers start from here.
     */
    private static final String EMPTY = "<configuration>\n</configuration>";
    /**
     * One ConsoleAppender plus the three loggers and the root that the v28 converter attaches
     * console appenders to; the v28, v28+v30 and v49 rows start from it.
     */
    private static final String CONSOLE = """
            <configuration>
                <appender name="CONSOLE" class="ch.qos.logback.core.ConsoleAppender"><encoder/></appender>
                <logger name="org.talleto.security.AccessLogger" level="info"/>
                <logger name="org.talleto.traffic.RequestLogger" level="info"/>
                <logger name="org.talleto.traffic.OutboundRequestLogger" level="info"/>
                <root level="info"><appender-ref ref="CONSOLE"/></root>
            </configuration>""";

    private static final String FWDRP = "'org.jfrog.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy'";
    /**
     * SBTP and SAITP are the triggering-policy classes passed as file()'s trigger argument. The
     * v38 and v45 file() rows take SAITP and the other file() rows take SBTP, while the v22, v37
     * and v44 rows check SAITP directly.
     */
    private static final String SBTP = "'ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy'";
    private static final String SAITP = "'org.jfrog.common.logging.logback.triggering.SizeAndIntervalTriggeringPolicy'";
    /**
     * RFA, MTBRFA and TRAFFIC are appender classes a file() row may require; v41 uses RFA in its
     * own predicate because its rolling policy is not FWDRP.
     */
    private static final String RFA = "'ch.qos.logback.core.rolling.RollingFileAppender'";
    private static final String MTBRFA = "'org.jfrog.metrics.MetricTimeBasedRollingFileAppender'";
    private static final String TRAFFIC = "'org.talleto.traffic.TrafficTimeBasedRollingFileAppender'";
    /**
     * LWE is a relative step rather than a full check: it selects the appender's
     * LayoutWrappingEncoder child, and console() and the v35+v36 and v41 rows continue from it to
     * the layout.
     */
    private static final String LWE = "encoder[@class='ch.qos.logback.core.encoder.LayoutWrappingEncoder']";
    /**
     * BTPL goes on to that encoder's BackTracePatternLayout. Rows append /pattern='%m%n' to check
     * the pattern too, or put BTPL alone in a predicate, as v31's events appender does, to require
     * only the layout.
     */
    private static final String BTPL = LWE + "/layout[@class='org.jfrog.common.logging.logback.layout.BackTracePatternLayout']";
    /**
     * Left unquoted because console() adds the quotes around its filter argument; the v28+v30 row
     * quotes it itself when counting four such filters.
     */
    private static final String JSON_FILTER = "org.talleto.logging.filters.ConsoleJsonFormatFilter";
    /**
     * The pattern contains single quotes around T, so checks cannot wrap it in a single-quoted
     * XPath literal. The v35 rows use double quotes instead, and v35+v36 expects it with
     * %highlight([%-5p]) replaced by a plain [%-5p].
     */
    private static final String SHADOW = "%date{yyyy-MM-dd'T'HH:mm:ss.SSS, UTC}Z [jfrt ] %highlight([%-5p]) "
            + "[%-16X{uber-trace-id}] [%-30.30(%c{3}:%L)] [%-20.20thread] - %m%n";

    /**
     * Each row holds a display name, the input XML, the converter to run and its checks. Besides
     * single converters there are three kinds of row. Edge inputs (v20 creates nothing, v27
     * without the appender, v28 without loggers) check that a converter adds no more than it
     * should. Chains check that a later converter edits what an earlier one produced. v49 twice
     * runs the same converter two times and expects one ERROR_CATALOG appender and one root
     * reference.
     */
    static Stream<Arguments> converters() {
        // Positional checks such as *[2][self::appender] in v20 and *[1][self::property] in v47
        // test where an element lands among its siblings.
        // property[3]/following-sibling::turboFilter in v39 requires the turbo filter after all
        // three properties. count() checks, as in v19 and v23, catch duplicates or leftovers that
        // a plain existence check would miss.
        return Stream.of(
                row("v18", EMPTY, new LogbackTrafficLogV2Converter(),
                        file("TRAFFIC_V2", TRAFFIC, "${log.dir}/artifactory-traffic-v2.log",
                                "${log.dir.archived}/artifactory-traffic-v2-%i.log.gz", SBTP, "1GB")
                                + "[intervalMs='900000'][encoder/pattern='%m%n'][rollingPolicy/maxIndex='150']",
                        logger("org.talleto.traffic.v2.TrafficLoggerV2", "[@level='info'][@additivity='false']",
                                "TRAFFIC_V2")),
                row("v19", "<configuration><appender name='METRICS-APPENDER' class='old'/>"
                                + "<logger name='METRICS'><appender-ref ref='METRICS-APPENDER'/></logger></configuration>",
                        new LogbackMetricLogNewAppenderConverter(),
                        "count(appender)=1",
                        file("METRICS-APPENDER", MTBRFA, "${log.dir}/artifactory-metrics.log",
                                "${log.dir.archived}/artifactory-metrics.%i.log.gz", SBTP, "1GB")
                                + "[intervalMs='900000'][rollingPolicy/maxIndex='150'][" + BTPL + "/pattern='%m%n']",
                        "logger[@name='METRICS']/appender-ref/@ref='METRICS-APPENDER'"),
                row("v20", "<configuration><logger name='METRICS'/><appender name='METRICS-APPENDER'/><root/></configuration>",
                        new LogbackMetricLogAppenderOrderConverter(),
                        "count(*)=3", "*[2][self::appender][@name='METRICS-APPENDER']", "*[3][self::logger][@name='METRICS']"),
                row("v20 creates nothing", "<configuration><root/></configuration>",
                        new LogbackMetricLogAppenderOrderConverter(), "count(*)=1"),
                row("v21", """
                                <configuration>
                                  <appender name="A"><rollingPolicy class="x.FixedWindowWithDateRollingPolicy">
                                    <FileNamePattern>a.%i.log.gz</FileNamePattern></rollingPolicy></appender>
                                  <appender name="S"><rollingPolicy class="x.FixedWindowWithDateRollingPolicy">
                                    <FileNamePattern>artifactory-service.%i.log</FileNamePattern></rollingPolicy></appender>
                                  <appender name="C"><rollingPolicy class="x.FixedWindowWithDateRollingPolicy">
                                    <FileNamePattern>c.%i.log</FileNamePattern><compressLatest>false</compressLatest>
                                  </rollingPolicy></appender>
                                  <appender name="D"><rollingPolicy class="x.FixedWindowWithDateRollingPolicy">
                                    <fileNamePattern>d.%i.log</fileNamePattern></rollingPolicy></appender>
                                </configuration>""", new LogbackCompressLatestConverter(),
                        "appender[@name='A']/rollingPolicy/compressLatest='true'",
                        "not(appender[@name='S']/rollingPolicy/compressLatest)",
                        "appender[@name='C']/rollingPolicy[count(compressLatest)=1]/compressLatest='false'",
                        "appender[@name='D']/rollingPolicy/compressLatest='true'"),
                row("v215", EMPTY, new LogbackMetricsLogsConverter(),
                        file("METRICS-EVENTS-APPENDER", RFA, "${log.dir}/artifactory-metrics_events.log",
                                "${log.dir.archived}/artifactory-metrics_events.%i.log.gz", SBTP, "25MB")
                                + "[not(rollingPolicy/maxIndex)][" + BTPL + "/pattern='%m%n']",
                        logger("METRICS_EVENTS", "[@additivity='false'][level/@value='info']", "METRICS-EVENTS-APPENDER"),
                        file("METRICS-APPENDER", RFA, "${log.dir}/artifactory-metrics.log",
                                "${log.dir.archived}/artifactory-metrics.%i.log.gz", SBTP, "25MB"),
                        logger("METRICS", "[@additivity='false']", "METRICS-APPENDER")),
                row("v22", """
                                <configuration>
                                  <appender name="FILE"><triggeringPolicy class="x"><MaxFileSize>5MB</MaxFileSize>
                                  </triggeringPolicy></appender>
                                  <appender name="REQUEST"/>
                                  <appender name="OTHER"><triggeringPolicy class="x"/></appender>
                                </configuration>""", new LogbackSizeAndIntervalPolicyConverter(),
                        "appender[@name='FILE']/triggeringPolicy[@class=" + SAITP + "][MaxFileSize='5MB'][not(intervalMs)]",
                        "not(appender[@name='REQUEST']/*)", "appender[@name='OTHER']/triggeringPolicy/@class='x'"),
                row("v23", "<configuration><logger name='org.talleto.webapp.main.StartArtifactoryProWithServices'/>"
                                + "<logger name='keep'/></configuration>",
                        new LogbackRemoveStartArtifactoryProWithServicesLogger(), "count(logger)=1", "logger/@name='keep'"),
                row("v24", EMPTY, new LogbackOutboundRequestLogConverter(),
                        file("REQUEST_OUT", RFA, "${log.dir}/artifactory-request-out.log",
                                "${log.dir.archived}/artifactory-request-out.%i.log.gz", SBTP, "25MB")
                                + "[encoder/pattern='%m%n'][rollingPolicy/compressLatest='true']",
                        logger("org.talleto.traffic.OutboundRequestLogger", "[@level='info'][@additivity='false']",
                                "REQUEST_OUT")),
                row("v25", EMPTY, new LogbackUsageConsumptionLogConverter(),
                        file("USAGE", "'org.talleto.usage.appender.UsageTrafficTimeBasedRollingFileAppender'",
                                "${artifactory.usage.dir}/artifactory-usage.log",
                                "${artifactory.usage.dir.archived}/artifactory-usage-%i.log.gz", SBTP, "10MB")
                                + "[intervalMs='21600000'][encoder/pattern='%m%n']"
                                + "[rollingPolicy[maxIndex='150'][compressLatest='true']]",
                        logger("org.talleto.usage.logger.UsageConsumptionLogger", "[@level='info'][@additivity='false']",
                                "USAGE")),
                row("v26", EMPTY, new LogbackFeatureAdoptionLogConverter(),
                        file("USAGE-METRICS-APPENDER", MTBRFA, "${artifactory.usage.dir}/usage-metrics.log",
                                "${artifactory.usage.dir.archived}/usage-metrics.%i.log.gz", SBTP, "1GB")
                                + "[intervalMs='900000'][rollingPolicy[maxIndex='150'][compressLatest='true']]"
                                + "[" + BTPL + "/pattern='%m%n']",
                        logger("USAGE_METRICS", "[@additivity='false'][@level='INFO']", "USAGE-METRICS-APPENDER")),
                row("v26+v27", EMPTY, chain(new LogbackFeatureAdoptionLogConverter(),
                                new LogbackFeatureAdoptionAppenderIntervalConverter()),
                        "appender[@name='USAGE-METRICS-APPENDER']/intervalMs='21600000'"),
                row("v27 without the appender", EMPTY, new LogbackFeatureAdoptionAppenderIntervalConverter(), "not(*)"),
                row("v28", CONSOLE, new ConsoleLogsConverter(),
                        console("ACCESS_STDOUT", "org.talleto.logging.filters.ConsoleFilter",
                                "org.talleto.logging.layout.access.AccessJsonLayout"),
                        console("FILE_STDOUT", "org.talleto.logging.filters.ConsoleFilter",
                                "org.talleto.logging.layout.service.ServiceJsonLayout"),
                        console("REQUEST_STDOUT", "org.talleto.logging.filters.ConsoleFilter",
                                "org.talleto.logging.layout.request.RequestJsonLayout"),
                        console("REQUEST_OUT_STDOUT", "org.talleto.logging.filters.ConsoleFilter",
                                "org.talleto.logging.layout.request.OutboundRequestJsonLayout"),
                        "logger[@name='org.talleto.security.AccessLogger']/appender-ref/@ref='ACCESS_STDOUT'",
                        "root/appender-ref[@ref='CONSOLE']/following-sibling::appender-ref/@ref='FILE_STDOUT'",
                        "logger[@name='org.talleto.traffic.RequestLogger']/appender-ref/@ref='REQUEST_STDOUT'",
                        "logger[@name='org.talleto.traffic.OutboundRequestLogger']/appender-ref/@ref='REQUEST_OUT_STDOUT'"),
                row("v28 without loggers", "<configuration><root/></configuration>", new ConsoleLogsConverter(),
                        "count(appender)=4", "count(logger)=0", "root/appender-ref/@ref='FILE_STDOUT'"),
                row("v28+v30", CONSOLE, chain(new ConsoleLogsConverter(), new ConsoleLogsFilterConverter()),
                        "appender[@name='CONSOLE']/*[1][self::filter]"
                                + "/@class='org.talleto.logging.filters.ConsoleStandardFormatFilter'",
                        "count(appender/filter[@class='" + JSON_FILTER + "'])=4",
                        "not(appender/filter[@class='org.talleto.logging.filters.ConsoleFilter'])"),
                row("v29", EMPTY, new TargetBundleRetentionLogConverter(),
                        "logger[@name='com.jfrog.retention'][@level='info'][not(*)]"),
                row("v31", EMPTY, new LogbackFederationMetricsLogConverter(),
                        file("FEDERATION-METRICS-APPENDER", MTBRFA, "${log.dir}/artifactory-federation-metrics.log",
                                "${log.dir.archived}/artifactory-federation-metrics.%i.log.gz", SBTP, "1GB")
                                + "[intervalMs='900000'][rollingPolicy[maxIndex='150'][compressLatest='true']]"
                                + "[" + BTPL + "/pattern='%m%n']",
                        logger("FEDERATION_METRICS", "[@additivity='false'][@level='INFO'][count(appender-ref)=1]",
                                "FEDERATION-METRICS-APPENDER"),
                        file("FEDERATION-METRICS-EVENTS-APPENDER", RFA,
                                "${log.dir}/artifactory-federation-metrics_events.log",
                                "${log.dir.archived}/artifactory-federation-metrics_events.%i.log.gz", SBTP, "25MB")
                                + "[rollingPolicy/compressLatest='true'][" + BTPL + "]",
                        logger("FEDERATION_METRICS_EVENTS", "[count(appender-ref)=1]", "FEDERATION-METRICS-EVENTS-APPENDER")),
                row("v32", EMPTY, new MavenIndexerLogConverter(),
                        "logger[@name='org.apache.maven.index.ArtifactContext'][@level='ERROR']"),
                row("v33", EMPTY, new LogbackConsumptionUsageLogConverter(),
                        file("CONSUMPTION-USAGE-APPENDER", MTBRFA, "${log.dir}/artifactory-consumption-usage.log",
                                "${log.dir.archived}/artifactory-consumption-usage.%i.log.gz", SBTP, "1GB")
                                + "[intervalMs='900000'][rollingPolicy[maxIndex='150'][compressLatest='true']]"
                                + "[" + BTPL + "/pattern='%m%n']",
                        logger("CONSUMPTION_USAGE", "[@additivity='false'][@level='INFO']", "CONSUMPTION-USAGE-APPENDER")),
                row("v34", EMPTY, new BundleHandlerLogConverter(),
                        "logger[@name='com.jfrog.bh'][@level='info']", "logger[@name='com.jfrog.cs'][@level='info']"),
                row("v35", EMPTY, new ShadowLogsConverter(),
                        file("SHADOW", RFA, "${log.dir}/artifactory-shadow.log",
                                "${log.dir.archived}/artifactory-shadow.%i.log.gz", SBTP, "10MB")
                                + "[rollingPolicy/compressLatest='true'][" + BTPL + "/pattern=\"" + SHADOW + "\"]",
                        logger("org.talleto.shadow.ShadowRequestService", "[@additivity='false'][level/@value='info']",
                                "SHADOW")),
                row("v35+v36", EMPTY, chain(new ShadowLogsConverter(), new ShadowLogsConverterFix()),
                        "appender[@name='SHADOW']/" + LWE + "/layout/pattern=\""
                                + SHADOW.replace("%highlight([%-5p])", "[%-5p]") + "\"",
                        logger("org.talleto.rest.common.ShadowResponseFilter",
                                "[@additivity='false'][level/@value='info']", "SHADOW")),
                row("v24+v37", EMPTY, chain(new LogbackOutboundRequestLogConverter(),
                                new RequestOutTriggeringPolicyConverter()),
                        "appender[@name='REQUEST_OUT']/triggeringPolicy[@class=" + SAITP + "][MaxFileSize='25MB']"),
                row("v38", EMPTY, new FederationLogAppenderConverter(),
                        file("FEDERATION-APPENDER", RFA, "${log.dir}/artifactory-service-federation.log",
                                "${log.dir.archived}/artifactory-service-federation.%i.log.gz", SAITP, "25MB")
                                + "[rollingPolicy/compressLatest='true']"
                                + "[" + BTPL + "/pattern[contains(., '%m%n%ex{full, THROTTLE_EXCEPTIONS_NO_METRICS}')]]",
                        console("FEDERATION_STDOUT", JSON_FILTER,
                                "org.talleto.logging.layout.federation.ServiceFederationJsonLayout"),
                        logger("org.talleto.addon.federated", "[@additivity='false'][@level='INFO']"
                                + "[appender-ref/@ref='FEDERATION-APPENDER']", "FEDERATION_STDOUT"),
                        logger("org.talleto.addon.mirror.internal", "[@additivity='false'][@level='INFO']"
                                + "[appender-ref/@ref='FEDERATION-APPENDER']", "FEDERATION_STDOUT")),
                row("v39", EMPTY, new LogThrottleFilterConverter(),
                        "property[@name='throttle-expire-after-write-millis']"
                                + "/@value='${logging.throttle.expire.time.millis:-3600000}'",
                        "property[@name='throttle-top-limit-counter']/@value='${logging.throttle.top.limit.counter:-100}'",
                        "property[@name='throttle-cache-size']/@value='${logging.throttle.cache.size:-500}'",
                        "property[3]/following-sibling::turboFilter[@class='org.talleto.logging.throttle.LogThrottleFilter']"
                                + "[expiryTimeFrameMillis='${throttle-expire-after-write-millis}']"
                                + "[throttleTopLimit='${throttle-top-limit-counter}'][cacheSize='${throttle-cache-size}']"),
                row("v29+v40", EMPTY, chain(new TargetBundleRetentionLogConverter(), new DistributionHandlerLogConverter()),
                        "count(logger)=1", "logger[@name='com.jfrog.distribution.handler'][@level='info']"),
                row("v41", EMPTY, new LogbackCleanupAuditLogConverter(),
                        "appender[@name='CLEANUP_AUDIT_FILE'][@class=" + RFA + "][File='${log.dir}/artifactory-cleanup-audit.log']"
                                + "[rollingPolicy[@class='ch.qos.logback.core.rolling.FixedWindowRollingPolicy']"
                                + "[fileNamePattern='${log.dir.archived}/cleanup/artifactory-cleanup-audit.%i.log.gz']"
                                + "[minIndex='1'][maxIndex='1000']][triggeringPolicy[@class=" + SBTP + "][maxFileSize='1GB']]/"
                                + LWE + "/layout/@class='org.talleto.logging.layout.cleanup.CleanupAuditJsonLayout'",
                        logger("org.talleto.addon.cleanup.task.PackageCleanupRunnableImpl.cleanupAudit",
                                "[@level='INFO'][@additivity='false']", "CLEANUP_AUDIT_FILE")),
                row("v18+v21+v42", EMPTY, chain(new LogbackTrafficLogV2Converter(), new LogbackCompressLatestConverter(),
                                new TrafficLogDisableCompressionConverter()),
                        "appender[@name='TRAFFIC_V2']/rollingPolicy[maxIndex='500'][not(compressLatest)]"
                                + "/FileNamePattern='${log.dir.archived}/artifactory-traffic-v2-%i.log'",
                        "appender[@name='TRAFFIC_V2']/triggeringPolicy/MaxFileSize='100MB'"),
                row("v33+v43", EMPTY, chain(new LogbackConsumptionUsageLogConverter(),
                                new LogbackConsumptionUsageLogFolderConverter()),
                        file("CONSUMPTION-USAGE-APPENDER", MTBRFA,
                                "${artifactory.usage.dir}/artifactory-consumption-usage.log",
                                "${artifactory.usage.dir.archived}/artifactory-consumption-usage.%i.log.gz", SBTP, "100MB")),
                row("v33+v44", EMPTY, chain(new LogbackConsumptionUsageLogConverter(),
                                new LogbackConsumptionUsageLogIntervalConverter()),
                        "appender[@name='CONSUMPTION-USAGE-APPENDER']/triggeringPolicy[@class=" + SAITP + "]"
                                + "[count(MaxFileSize)=1][MaxFileSize='25MB'][intervalMs='900000']"),
                row("v45", EMPTY, new LogbackStorageOutboundRequestLogConverter(),
                        file("STORAGE_REQUEST_OUT", RFA, "${log.dir}/artifactory-storage-request-out.log",
                                "${log.dir.archived}/artifactory-storage-request-out.%i.log.gz", SAITP, "25MB"),
                        console("STORAGE_REQUEST_OUT_STDOUT", JSON_FILTER,
                                "org.talleto.logging.layout.request.StorageOutboundRequestJsonLayout"),
                        logger("org.jfrog.storage.audit.request.out", "[@level='info'][@additivity='false']"
                                + "[appender-ref/@ref='STORAGE_REQUEST_OUT']", "STORAGE_REQUEST_OUT_STDOUT")),
                row("v46", EMPTY, new LogbackTrafficLogV3Converter(),
                        file("TRAFFIC_V3", TRAFFIC, "${log.dir}/artifactory-traffic-v3.log",
                                "${log.dir.archived}/artifactory-traffic-v3-%i.log", SBTP, "100MB")
                                + "[intervalMs='900000'][encoder/pattern='%m%n'][rollingPolicy/maxIndex='500']",
                        logger("org.talleto.traffic.v3.TrafficLoggerV3", "[@level='info'][@additivity='false']",
                                "TRAFFIC_V3")),
                row("v47", "<configuration><appender name='A'/></configuration>",
                        new LogThrottleExceptionGlobalLimitConverter(),
                        "*[1][self::property][@name='throttle-exceptions-global-limit']"
                                + "/@value='${log.exceptions.throttle.global.limit:--1}'"),
                row("v48", EMPTY, new BuildHandlerLogConverter(), "logger[@name='com.jfrog.build'][@level='info']"),
                row("v49 twice", CONSOLE, chain(new LogbackErrorCatalogAppenderConverter(),
                                new LogbackErrorCatalogAppenderConverter()),
                        "count(appender[@name='ERROR_CATALOG'])=1", "appender[@name='ERROR_CATALOG'][not(*)]/@class="
                                + "'org.talleto.devopsagent.errorcatalog.ingestion.ErrorCatalogLogbackAppender'",
                        "count(root/appender-ref[@ref='ERROR_CATALOG'])=1"));
    }

    /**
     * The {0} pattern makes each row's name the display name of its test run.
     */
    @ParameterizedTest(name = "{0}")
    @MethodSource("converters")
    void convertsLogbackXml(String name, String input, XmlConverter converter, String[] checks) throws Exception {
        Document doc = new SAXBuilder().build(new StringReader(input));
        // The result is read from doc itself, which the converter edits in place.
        converter.convert(doc);
        // javax.xml.xpath works on W3C DOM nodes, so the JDOM document is converted first. The
        // context is the <configuration> element, so a check such as appender[...] selects its
        // children and *[1] selects its first child element.
        org.w3c.dom.Element configuration = new DOMOutputter().output(doc).getDocumentElement();
        XPath xpath = XPathFactory.newInstance().newXPath();
        for (String check : checks) {
            // Evaluating as BOOLEAN applies XPath's boolean(): a path is true when it selects any
            // node, and a node-set compared with a string is true when any selected node's text
            // equals it. So two matching appenders would still pass an existence check without a
            // count(). The message supplier builds the check and the converted document only on
            // failure.
            assertTrue((Boolean) xpath.evaluate(check, configuration, XPathConstants.BOOLEAN),
                    () -> check + "\n" + new XMLOutputter().outputString(doc));
        }
    }

    /**
     * The v39 properties, the ${...} in its turbo filter and the LogThrottleFilter setters fit together in logback.
     */
    @Test
    void v39OutputConfiguresLogThrottleFilter() throws Exception {
        // Runs only the v39 converter on the empty document, then checks its output with logback
        // itself rather than with XPath.
        Document doc = new SAXBuilder().build(new StringReader(EMPTY));
        new LogThrottleFilterConverter().convert(doc);
        // A new LoggerContext is configured rather than the one logback set up for the JVM, so the
        // turbo filter added here affects no other logging.
        LoggerContext context = new LoggerContext();
        // Set before configuring so that ${logging.throttle.top.limit.counter:-100} resolves to 7,
        // while the other two properties fall back to the defaults after :-, which are 3600000 and
        // 500.
        context.putProperty("logging.throttle.top.limit.counter", "7");
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        // The JDOM document is serialized to UTF-8 bytes, and Joran parses the XML again itself.
        configurator.doConfigure(new ByteArrayInputStream(
                new XMLOutputter().outputString(doc).getBytes(StandardCharsets.UTF_8)));
        // The converted document declares one turbo filter, so it is first in the list; the cast
        // fails if logback built a different class.
        LogThrottleFilter filter = (LogThrottleFilter) context.getTurboFilterList().get(0);
        // The expected values trace the substitution chain. The outer property feeds a throttle-*
        // property, which the turbo filter's ${...} child reads and passes to the matching setter.
        assertEquals(3600000L, filter.getExpiryTimeFrameMillis());
        assertEquals(7, filter.getThrottleTopLimit());
        assertEquals(500, filter.getCacheSize());
    }

    /**
     * Passing checks as one element of Arguments.of keeps it a String[], which matches the test's
     * last parameter.
     */
    private static Arguments row(String name, String input, XmlConverter converter, String... checks) {
        return Arguments.of(name, input, converter, checks);
    }

    /**
     * XmlConverter is implemented by a lambda, so chained rows run the given converters in order
     * on one document, each seeing the previous one's changes. The test treats the whole chain as
     * a single converter.
     */
    private static XmlConverter chain(XmlConverter... converters) {
        return doc -> Stream.of(converters).forEach(converter -> converter.convert(doc));
    }

    /**
     * Returns an appender step with predicates rather than a comparison, so callers may append
     * further [...] predicates. name, file, archive and size are wrapped in single quotes here and
     * must contain none, while cls and trigger must already be quoted literals like the class
     * constants. For example, the v24 call requires an appender named REQUEST_OUT of class RFA
     * with that File child, an FWDRP rolling policy whose FileNamePattern is the archive, and an
     * SBTP triggering policy with MaxFileSize 25MB.
     */
    private static String file(String name, String cls, String file, String archive, String trigger, String size) {
        return "appender[@name='" + name + "'][@class=" + cls + "][File='" + file + "']"
                + "[rollingPolicy[@class=" + FWDRP + "][FileNamePattern='" + archive + "']]"
                + "[triggeringPolicy[@class=" + trigger + "][MaxFileSize='" + size + "']]";
    }

    /**
     * Unlike file(), this ends in a comparison with the layout class, so nothing can be appended.
     * It requires a ConsoleAppender with the given filter class and an LWE encoder whose layout
     * has the given class; both names get their quotes added here.
     */
    private static String console(String name, String filter, String layout) {
        return "appender[@name='" + name + "'][@class='ch.qos.logback.core.ConsoleAppender'][filter/@class='" + filter
                + "']/" + LWE + "/layout/@class='" + layout + "'";
    }

    /**
     * The logger, after the appender it refers to.
     */
    private static String logger(String name, String conditions, String ref) {
        // The following-sibling axis starts at the named appender, so the check fails if the
        // logger sits before it. conditions is spliced between the name and appender-ref
        // predicates. The v38 and v45 rows pass an extra appender-ref there, so those loggers must
        // refer to both appenders yet only need to follow the console one.
        return "appender[@name='" + ref + "']/following-sibling::logger[@name='" + name + "']" + conditions
                + "[appender-ref/@ref='" + ref + "']";
    }
}
