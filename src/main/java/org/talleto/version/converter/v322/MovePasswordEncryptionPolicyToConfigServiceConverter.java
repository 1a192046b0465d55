/*
 * Reads the password encryption policy from security/passwordSettings, stores it as an enum in the
 * shared access config holder, and strips that element from the document. The convert entry point
 * only walks down to the settings node, so a missing security or passwordSettings element leaves
 * both the document and the holder untouched.
 */
package org.talleto.version.converter.v322;

import java.util.Locale;

import lombok.extern.slf4j.Slf4j;

import org.talleto.config.AccessConfigHolder;
import org.talleto.descriptor.security.EncryptionPolicy;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

@Slf4j
public class MovePasswordEncryptionPolicyToConfigServiceConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        removeElements(doc);
    }

    private void removeElements(Document doc) {
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        Element security = root.getChild("security", ns);
        if (security != null) {
            movePasswordSettings(security, ns);
        }
    }

    private void movePasswordSettings(Element security, Namespace ns) {
        Element passwordSettings = security.getChild("passwordSettings", ns);
        if (passwordSettings != null) {
            if (passwordSettings.getChild("encryptionPolicy", ns) != null) {
                // The text is upper-cased with Locale.ROOT so the match against enum constant
                // names does not depend on the default locale; text naming no constant makes
                // valueOf throw IllegalArgumentException, which aborts the conversion before the
                // element is removed.
                EncryptionPolicy encryptionPolicy = EncryptionPolicy.valueOf(
                        passwordSettings.getChild("encryptionPolicy", ns).getValue().toUpperCase(Locale.ROOT));
                AccessConfigHolder.getInstance().addPasswordEncryptionPolicy(encryptionPolicy);
            }
            passwordSettings.removeChild("encryptionPolicy", ns);
            log.info("Successfully removed: {}", "encryptionPolicy");
        }
    }
}
