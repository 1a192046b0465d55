/*
 * Makes the consumption usage appender roll its file both on size and on elapsed time. convert
 * finds the first root-level appender named CONSUMPTION-USAGE-APPENDER, logs an error and stops if
 * none exists, and otherwise rewrites its triggering policy. createOrSetChildText adds a missing
 * child instead of skipping it, so the policy ends up with both MaxFileSize and intervalMs.
 */
package org.talleto.version.v44;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;

@Slf4j
public class LogbackConsumptionUsageLogIntervalConverter implements XmlConverter {

    @Override
    public void convert(Document document) {
        log.info("Starting logback conversion: Rewrite log rotation interval for consumption usage logs (artifactory-consumption-usage.log)");

        Element consumptionUsageLog = document.getRootElement().getChildren().stream()
                .filter(child -> child.getName().equals("appender"))
                .filter(child -> child.getAttributeValue("name").equals("CONSUMPTION-USAGE-APPENDER"))
                .findFirst()
                .orElse(null);

        if (consumptionUsageLog == null) {
            log.error("Did not find consumption usage log appender in logback configuration. Skipping conversion.");
            return;
        }

        handleTriggeringPolicyIfNeeded(consumptionUsageLog);

        log.info("Logback conversion completed: Rewrite log rotation interval for consumption usage logs (artifactory-consumption-usage.log)");
    }

    /**
     * A missing triggeringPolicy is not created, so in that case the appender is left unchanged.
     */
    private void handleTriggeringPolicyIfNeeded(Element consumptionUsageLog) {
        Element triggeringPolicy = consumptionUsageLog.getChild("triggeringPolicy");
        if (triggeringPolicy != null) {
            // setAttribute replaces an existing class attribute or adds one if absent.
            triggeringPolicy.setAttribute("class", "org.jfrog.common.logging.logback.triggering.SizeAndIntervalTriggeringPolicy");
            createOrSetChildText(triggeringPolicy, "MaxFileSize", "25MB");
            // 900000 ms is 15 minutes.
            createOrSetChildText(triggeringPolicy, "intervalMs", "900000");
        }
    }

    private void createOrSetChildText(Element element, String childName, String text) {
        Element child = element.getChild(childName);
        if (child != null) {
            child.setText(text);
        } else {
            Element newElement = new Element(childName);
            newElement.setText(text);
            // A new child is appended after the policy's existing content.
            element.addContent(newElement);
        }
    }
}
