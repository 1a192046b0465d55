/*
 * Changes the rollover interval of the USAGE-METRICS-APPENDER appender in a Logback configuration
 * document to 21600000 ms, which is 6 hours and matches the USAGE appender's interval. It edits
 * the existing element in place and adds nothing, so it relies on the v26 converter having added
 * the appender first.
 */
package org.talleto.version.v27;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackFeatureAdoptionAppenderIntervalConverter implements XmlConverter {

    private static final Logger log = LoggerFactory.getLogger(LogbackFeatureAdoptionAppenderIntervalConverter.class);

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion: changing the interval to 21600000 for USAGE-METRICS-APPENDER.");

        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        // Requires every appender to carry a name attribute; only the first one named
        // USAGE-METRICS-APPENDER is changed, and without one the document is left unchanged.
        Element usageMetricsAppender =
                root.getChildren("appender", ns).stream()
                        .filter(element -> element.getAttribute("name").getValue().equals("USAGE-METRICS-APPENDER"))
                        .findFirst().orElse(null);
        if (usageMetricsAppender == null) {
            return;
        }

        // Looked up without a namespace, so the appender must hold an intervalMs child in no
        // namespace; setText replaces that child's whole text.
        Element intervalMs = usageMetricsAppender.getChild("intervalMs");
        intervalMs.setText("21600000");

        log.debug("Logback conversion completed: the interval for USAGE-METRICS-APPENDER was changed successfully.");
    }
}
