/*
 * Moves the live and archived files of the appender named CONSUMPTION-USAGE-APPENDER to the
 * usage-directory placeholders and sets its rollover size to 100MB. convert finds the first
 * matching appender among the root's direct children and returns quietly if there is none.
 * Otherwise it rewrites File, then the rolling FileNamePattern, then the triggering MaxFileSize.
 * Each value replaces the text of an element that already exists; absent elements are skipped, not
 * added.
 */
package org.talleto.version.v43;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;

@Slf4j
public class LogbackConsumptionUsageLogFolderConverter implements XmlConverter {

    @Override
    public void convert(Document document) {
        log.info("Starting logback conversion: Rewrite log folder for consumption usage logs (artifactory-consumption-usage.log)");

        Element consumptionUsageLog = document.getRootElement().getChildren().stream()
                .filter(child -> child.getName().equals("appender"))
                .filter(child -> child.getAttributeValue("name").equals("CONSUMPTION-USAGE-APPENDER"))
                .findFirst()
                .orElse(null);

        if (consumptionUsageLog == null) {
            return;
        }

        handleFilePolicyIfNeeded(consumptionUsageLog);
        handleRollingPolicyIfNeeded(consumptionUsageLog);
        handleTriggeringPolicyIfNeeded(consumptionUsageLog);

        log.info("Logback conversion completed: Rewrite log folder for consumption usage logs (artifactory-consumption-usage.log)");
    }

    private void handleFilePolicyIfNeeded(Element consumptionUsageLog) {
        // The ${...} placeholders are written as literal text and left for logback to substitute
        // when it loads the configuration.
        setChildTextIfNeeded(consumptionUsageLog, "File", "${artifactory.usage.dir}/artifactory-consumption-usage.log");
    }

    private void handleRollingPolicyIfNeeded(Element consumptionUsageLog) {
        Element rollingPolicy = consumptionUsageLog.getChild("rollingPolicy");
        if (rollingPolicy != null) {
            // The pattern keeps %i so rolled files are numbered and keeps .gz so archives stay
            // compressed.
            setChildTextIfNeeded(rollingPolicy, "FileNamePattern", "${artifactory.usage.dir.archived}/artifactory-consumption-usage.%i.log.gz");
        }
    }

    private void handleTriggeringPolicyIfNeeded(Element consumptionUsageLog) {
        Element triggeringPolicy = consumptionUsageLog.getChild("triggeringPolicy");
        if (triggeringPolicy != null) {
            setChildTextIfNeeded(triggeringPolicy, "MaxFileSize", "100MB");
        }
    }

    private void setChildTextIfNeeded(Element element, String childName, String text) {
        Element child = element.getChild(childName);
        if (child != null) {
            child.setText(text);
        }
    }
}
