/*
 * Moves the boolean basic-auth flag out of the XML config's security section into the shared
 * access config holder, then deletes that element so the document no longer carries it.
 */
package org.talleto.version.converter.v322;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.talleto.config.AccessConfigHolder;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class MoveBasicAuthenticationEnabledToConfigServiceConverter implements XmlConverter {

    @Override
    public void convert(@NonNull Document doc) {
        String className = getClass().getSimpleName();
        log.info("Started {}", className);
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        Element security = root.getChild("security", ns);
        if (security != null) {
            Element basicAuthEnabledElement = security.getChild("basicAuthEnabled", ns);
            if (basicAuthEnabledElement != null) {
                // Only text equal to true, ignoring case, gives true; any other text, including
                // empty, gives false.
                boolean basicAuthEnabled = Boolean.parseBoolean(basicAuthEnabledElement.getValue());
                AccessConfigHolder.getInstance().addBasicAuthenticationEnabled(basicAuthEnabled);
            }

            // Runs even when the element was absent, where JDOM's removeChild simply returns
            // false; with duplicates only the first one is removed.
            security.removeChild("basicAuthEnabled", ns);
            log.info("Successfully removed: {}", "basicAuthEnabled");
        }

        log.info("Finished {}", className);
    }
}
