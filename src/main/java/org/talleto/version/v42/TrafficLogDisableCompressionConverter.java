/*
 * Edits a logback XML document in place so the appender named TRAFFIC_V2 stops writing compressed
 * archives and rolls at new limits. convert takes the first direct child of the root that is an
 * appender with that name, then adjusts its rolling policy before its triggering policy. Each
 * change touches only child elements that already exist and none are created, so a missing
 * appender or policy leaves that part of the document as it was.
 */
package org.talleto.version.v42;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;

@Slf4j
public class TrafficLogDisableCompressionConverter implements XmlConverter {

    @Override
    public void convert(Document document) {
        log.info("Starting logback conversion: Remove compression of traffic log v2");
        Element trafficLogV2 = document.getRootElement().getChildren().stream()
                .filter(child -> child.getName().equals("appender"))
                .filter(child -> child.getAttributeValue("name").equals("TRAFFIC_V2"))
                .findFirst()
                .orElse(null);

        // Without the appender the method returns early, so the completion message is not logged.
        if (trafficLogV2 == null) {
            return;
        }

        handleRollingPolicyIfNeeded(trafficLogV2);
        handleTriggeringPolicyIfNeeded(trafficLogV2);

        log.info("Logback conversion completed: compression removed from traffic log v2");
    }

    private void handleRollingPolicyIfNeeded(Element trafficLogV2) {
        Element rollingPolicy = trafficLogV2.getChild("rollingPolicy");
        if (rollingPolicy != null) {
            setChildTextIfNeeded(rollingPolicy, "maxIndex", "500");
            handleFileNamePatternIfNeeded(rollingPolicy);

            // Remove compressLatest
            rollingPolicy.removeChild("compressLatest");
        }
    }

    private void setChildTextIfNeeded(Element element, String childName, String text) {
        Element child = element.getChild(childName);
        if (child != null) {
            child.setText(text);
        }
    }

    private void handleFileNamePatternIfNeeded(Element rollingPolicy) {
        Element fileNamePattern = rollingPolicy.getChild("FileNamePattern");
        if (fileNamePattern != null) {
            String text = fileNamePattern.getText();
            // For example "x-%i.log.gz" becomes "x-%i.log"; a pattern without that exact suffix is
            // left unchanged, and the child lookup matches "FileNamePattern" case-sensitively.
            fileNamePattern.setText(StringUtils.removeEnd(text, ".gz"));
        }
    }

    private void handleTriggeringPolicyIfNeeded(Element trafficLogV2) {
        Element triggeringPolicy = trafficLogV2.getChild("triggeringPolicy");
        if (triggeringPolicy != null) {
            setChildTextIfNeeded(triggeringPolicy, "MaxFileSize", "100MB");
        }
    }
}
