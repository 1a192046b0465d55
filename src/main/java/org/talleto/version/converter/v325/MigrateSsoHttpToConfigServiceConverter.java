/*
 * Turns the security/httpSsoSettings block of the config XML into an HttpSsoSetting object stored
 * in the shared access config holder. Each move helper reads one child, falling back to a default
 * when it is absent, and removes it; the parent is deleted only once it has no child elements
 * left. The holder is set last, so it is updated only when the whole block was consumed.
 */
package org.talleto.version.converter.v325;

import lombok.extern.slf4j.Slf4j;

import org.talleto.config.AccessConfigHolder;
import org.talleto.config.AccessConfigKeys;
import org.talleto.converter.ConverterPreconditionException;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jfrog.access.client.model.HttpSsoSetting;

@Slf4j
public class MigrateSsoHttpToConfigServiceConverter implements XmlConverter {


    @Override
    public void convert(Document doc) {
        removeElements(doc);
    }

    private void removeElements(Document doc) {
        Element root = doc.getRootElement();
        Namespace ns = root.getNamespace();

        Element security = root.getChild("security", ns);
        if (security != null) {
            Element httpSsoElement = security.getChild("httpSsoSettings", ns);
            if (httpSsoElement != null) {
                // All five helpers must run before removeHttpSsoRoot, since it refuses to delete a
                // node that still has children.
                boolean httpSsoProxied = moveHttpSsoProxied(httpSsoElement, ns);
                boolean noAutoCreation = moveNoAutoCreation(httpSsoElement, ns);
                boolean allowUserToAccessProfile = moveAllowUserToAccessProfile(httpSsoElement, ns);
                String remoteUserRequestVariable = moveRemoteUserRequestVariable(httpSsoElement, ns);
                boolean syncLdapGroup = moveSyncLdapGroups(httpSsoElement, ns);
                removeHttpSsoRoot(security, httpSsoElement, ns);
                // The stored flag is inverted: noAutoUserCreation true gives autoCreateUser false,
                // while an absent element yields noAutoCreation false and so autoCreateUser true.
                HttpSsoSetting httpSsoSetting = HttpSsoSetting.builder().httpSsoProxied(httpSsoProxied)
                        .allowUserToAccessProfile(allowUserToAccessProfile).autoCreateUser(!noAutoCreation)
                        .remoteUserRequestVariable(remoteUserRequestVariable).syncLdapGroups(syncLdapGroup).build();
                // Reached only if removeHttpSsoRoot did not throw; after a throw, the children
                // already removed stay removed from the document.
                AccessConfigHolder.getInstance().setHttpSsoSetting(httpSsoSetting);
            }
        }
    }

    /**
     * An absent element gives false; present text gives true only when it equals true ignoring
     * case. The other boolean helpers below follow the same pattern.
     */
    private boolean moveHttpSsoProxied(Element httpSsoElement, Namespace ns) {
        boolean httpSsoProxied = false;
        if (httpSsoElement.getChild("httpSsoProxied", ns) != null) {
            httpSsoProxied = Boolean.parseBoolean(httpSsoElement.getChild("httpSsoProxied", ns).getValue());
        }
        // Called whether or not the element existed; with none present it changes nothing.
        httpSsoElement.removeChild("httpSsoProxied", ns);
        log.info("Successfully removed httpSsoProxied");
        return httpSsoProxied;
    }

    private boolean moveNoAutoCreation(Element httpSsoElement, Namespace ns) {
        boolean noAutoCreation = false;
        if (httpSsoElement.getChild("noAutoUserCreation", ns) != null) {
            noAutoCreation = Boolean.parseBoolean(
                    httpSsoElement.getChild("noAutoUserCreation", ns).getValue());
        }
        httpSsoElement.removeChild("noAutoUserCreation", ns);
        log.info("Successfully removed noAutoUserCreation");
        return noAutoCreation;
    }

    private boolean moveAllowUserToAccessProfile(Element httpSsoElement, Namespace ns) {
        boolean allowUserToAccessProfile = false;
        if (httpSsoElement.getChild("allowUserToAccessProfile", ns) != null) {
            allowUserToAccessProfile = Boolean.parseBoolean(
                    httpSsoElement.getChild("allowUserToAccessProfile", ns).getValue());
        }
        httpSsoElement.removeChild("allowUserToAccessProfile", ns);
        log.info("Successfully removed allowUserToAccessProfile");
        return allowUserToAccessProfile;
    }

    /**
     * Falls back to AccessConfigKeys.REMOTE_USER only when the element is missing; an empty
     * element yields an empty string, not the default.
     */
    private String moveRemoteUserRequestVariable(Element httpSsoElement, Namespace ns) {
        String remoteUserRequestVariable = AccessConfigKeys.REMOTE_USER;
        if (httpSsoElement.getChild("remoteUserRequestVariable", ns) != null) {
            remoteUserRequestVariable = httpSsoElement.getChildText("remoteUserRequestVariable", ns);
        }
        httpSsoElement.removeChild("remoteUserRequestVariable", ns);
        log.info("Successfully removed remoteUserRequestVariable");
        return remoteUserRequestVariable;
    }

    private boolean moveSyncLdapGroups(Element httpSsoElement, Namespace ns) {
        boolean syncLdapGroups = false;
        if (httpSsoElement.getChild("syncLdapGroups", ns) != null) {
            syncLdapGroups = Boolean.parseBoolean(httpSsoElement.getChild("syncLdapGroups", ns).getValue());
        }
        httpSsoElement.removeChild("syncLdapGroups", ns);
        log.info("Successfully removed syncLdapGroups");
        return syncLdapGroups;
    }

    private void removeHttpSsoRoot(Element security, Element httpSsoElement, Namespace ns) {
        // getChildren() counts child elements in any namespace, so an unknown child, or a second
        // copy of a known one (removeChild drops only the first), makes this branch throw
        // ConverterPreconditionException.
        if (!httpSsoElement.getChildren().isEmpty()) {
            String message = "Some elements still exist under node httpSsoSettings - can't delete it";
            log.error(message);
            throw new ConverterPreconditionException(message);
        }
        security.removeChild("httpSsoSettings", ns);
        log.info("Successfully removed httpSsoSettings");
    }
}
