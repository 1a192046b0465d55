/*
 * Switches the triggeringPolicy class to SizeAndIntervalTriggeringPolicy on the top-level
 * appenders named FILE, REQUEST and ACCESS. convert filters the root's direct children with
 * isListedAppender and hands each match to replacePolicyClass. Other appenders, and any other
 * attributes or children of the policy, stay as they were.
 */
package org.talleto.version.v22;

import java.util.Set;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackSizeAndIntervalPolicyConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(LogbackSizeAndIntervalPolicyConverter.class);
    static final Set<String> APPENDER_NAMES = Set.of("FILE", "REQUEST", "ACCESS");
    static final String POLICY_CLASS = "org.jfrog.common.logging.logback.triggering.SizeAndIntervalTriggeringPolicy";

    @Override
    public void convert(Document doc) {
        log.debug("Starting logback conversion --> Changing triggering policy for {}.", APPENDER_NAMES);
        doc.getRootElement().getChildren().stream().filter(this::isListedAppender).forEach(this::replacePolicyClass);
        log.debug("Changing triggering policy for {} completed.", APPENDER_NAMES);
    }

    private void replacePolicyClass(Element appender) {
        Element triggeringPolicy = appender.getChild("triggeringPolicy");
        // An appender without a triggeringPolicy is only logged and left unchanged, and the
        // remaining appenders are still converted.
        if (triggeringPolicy == null) {
            String name = appender.getAttribute("name").getValue();
            log.warn("Appender {} does not contain triggeringPolicy", name);
        } else {
            //change it to size and interval policy
            triggeringPolicy.setAttribute("class", POLICY_CLASS);
        }
    }

    private boolean isListedAppender(Element element) {
        // Because && short-circuits, the name lookup runs only for elements called appender.
        return element.getName().equals("appender")
                && APPENDER_NAMES.contains(element.getAttribute("name").getValue());
    }
}
