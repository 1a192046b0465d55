/*
 * Switches the triggering policy of the REQUEST_OUT appender in a logback document to a
 * size-and-interval policy by replacing only its class attribute. It finds the appender among the
 * root's direct children and then its triggeringPolicy child. If either is missing, it logs a
 * warning and leaves the document unchanged.
 */
package org.talleto.version.v37;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;

@Slf4j
public class RequestOutTriggeringPolicyConverter implements XmlConverter {
    @Override
    public void convert(Document logbackXmlDoc) {
        log.info("Changing triggering policy for artifactory-request-out.log");
        Element configuration = logbackXmlDoc.getRootElement();
        // Only direct children of the root are searched, and the first appender named REQUEST_OUT
        // wins. A second appender with the same name would be left untouched.
        Element requestOutAppender = configuration.getChildren()
                .stream()
                .filter(element -> element.getName().equals("appender"))
                .filter(element -> element.getAttributeValue("name").equals("REQUEST_OUT"))
                .findFirst()
                .orElse(null);
        if (requestOutAppender == null) {
            log.warn("Could not find REQUEST_OUT appender");
            return;
        }
        Element triggeringPolicy = requestOutAppender.getChild("triggeringPolicy");
        if (triggeringPolicy == null) {
            log.warn("Could not find triggering policy");
            return;
        }
        // Only the class attribute is replaced; child elements of the policy, such as a size
        // limit, stay as they were.
        triggeringPolicy.setAttribute("class", "org.jfrog.common.logging.logback.triggering.SizeAndIntervalTriggeringPolicy");
        log.info("Changed triggering policy for artifactory-request-out.log");
    }
}
