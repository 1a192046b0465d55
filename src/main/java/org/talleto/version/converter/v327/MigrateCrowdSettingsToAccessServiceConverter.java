/*
 * Migrates Crowd integration settings from the XML config into a CrowdSetting. For
 * security/crowdSettings, each of eleven move methods reads one child, removes it and returns its
 * value or a default. removeCrowdRoot then deletes the emptied container, and the built
 * CrowdSetting is passed to AccessConfigHolder. The order matters: every known child must be
 * removed before removeCrowdRoot runs, because it refuses to delete a container that still has any
 * child element. If that check fails, a ConverterPreconditionException propagates out of convert
 * and nothing is handed to AccessConfigHolder, although the children already removed are gone from
 * the document.
 */
package org.talleto.version.converter.v327;

import lombok.extern.slf4j.Slf4j;

import org.talleto.config.AccessConfigHolder;
import org.talleto.converter.ConverterPreconditionException;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jfrog.access.client.model.CrowdSetting;

@Slf4j
public class MigrateCrowdSettingsToAccessServiceConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        removeElements(doc);
    }

    private void removeElements(Document doc) {
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();

        Element security = rootElement.getChild("security", namespace);
        // Without security or crowdSettings the document is left as is and no CrowdSetting is
        // stored.
        if (security != null) {
            Element crowdSettingsElement = security.getChild("crowdSettings", namespace);
            if (crowdSettingsElement != null) {
                boolean enableIntegration = moveEnableIntegration(crowdSettingsElement, namespace);
                String serverUrl = moveServerUrl(crowdSettingsElement, namespace);
                boolean noAutoCreation = moveNoAutoCreation(crowdSettingsElement, namespace);
                String applicationName = moveApplicationName(crowdSettingsElement, namespace);
                String password = movePassword(crowdSettingsElement, namespace);
                long sessionValidationInterval = moveSessionValidationInterval(crowdSettingsElement, namespace);
                boolean useDefaultProxy = moveDefaultProxy(crowdSettingsElement, namespace);
                boolean allowUserToAccessProfile = moveAllowUserToAccessProfile(crowdSettingsElement, namespace);
                String customCookieTokenKey = moveCustomCookieTokenKey(crowdSettingsElement, namespace);
                boolean directAuthentication = moveDirectAuthentication(crowdSettingsElement, namespace);
                boolean overrideAllGroupsUponLogin = moveOverrideAllGroupsUponLogin(crowdSettingsElement, namespace);

                // Must follow every move call. For example, an unrecognized child such as
                // <timeout> left behind makes this throw before the setting is built.
                removeCrowdRoot(security, crowdSettingsElement, namespace);

                // Values absent from the XML arrive here as their defaults: false for booleans, an
                // empty string for text and 5 for the session interval. The stored flag is negated
                // for autoUserCreation, so a missing noAutoUserCreation gives false and auto
                // creation becomes true, while <noAutoUserCreation>true</noAutoUserCreation> turns
                // it off.
                CrowdSetting crowdSetting = CrowdSetting.builder()
                        .enable(enableIntegration)
                        .serverUrl(serverUrl)
                        .applicationName(applicationName)
                        .password(password)
                        .sessionValidationInterval(sessionValidationInterval)
                        .useDefaultProxy(useDefaultProxy)
                        .autoUserCreation(!noAutoCreation)
                        .allowUserToAccessProfile(allowUserToAccessProfile)
                        .customCookieTokenKey(customCookieTokenKey)
                        .directAuthentication(directAuthentication)
                        .overrideAllGroupsUponLogin(overrideAllGroupsUponLogin)
                        .build();

                AccessConfigHolder.getInstance().setCrowdSetting(crowdSetting);
            }
        }
    }

    /**
     * This is the shared shape of the boolean movers. Each defaults to false and applies
     * Boolean.parseBoolean to the element's full text, which is true only for "true" in any case.
     * It then removes the first matching child and writes an info log, which appears even when the
     * element was absent.
     */
    private boolean moveEnableIntegration(Element crowdSettingsElement, Namespace namespace) {
        boolean enableIntegration = false;
        if (crowdSettingsElement.getChild("enableIntegration", namespace) != null) {
            enableIntegration = Boolean.parseBoolean((crowdSettingsElement.getChild("enableIntegration", namespace).getValue()));
        }
        // removeChild takes only the first enableIntegration element, so a duplicate stays under
        // crowdSettings and later makes removeCrowdRoot throw.
        crowdSettingsElement.removeChild("enableIntegration", namespace);
        log.info("Successfully removed enableIntegration");
        return enableIntegration;
    }

    /**
     * The value is returned as stored and is inverted only when the CrowdSetting is built.
     */
    private boolean moveNoAutoCreation(Element crowdSettingsElement, Namespace namespace) {
        boolean noAutoCreation = false;
        if (crowdSettingsElement.getChild("noAutoUserCreation", namespace) != null) {
            noAutoCreation = Boolean.parseBoolean((crowdSettingsElement.getChild("noAutoUserCreation", namespace).getValue()));
        }
        crowdSettingsElement.removeChild("noAutoUserCreation", namespace);
        log.info("Successfully removed noAutoUserCreation");
        return noAutoCreation;
    }

    private boolean moveAllowUserToAccessProfile(Element crowdSettingsElement, Namespace namespace) {
        boolean allowUserToAccessProfile = false;
        if (crowdSettingsElement.getChild("allowUserToAccessProfile", namespace) != null) {
            allowUserToAccessProfile = Boolean.parseBoolean((crowdSettingsElement.getChild("allowUserToAccessProfile", namespace).getValue()));
        }
        crowdSettingsElement.removeChild("allowUserToAccessProfile", namespace);
        log.info("Successfully removed allowUserToAccessProfile");
        return allowUserToAccessProfile;
    }

    private boolean moveDefaultProxy(Element crowdSettingsElement, Namespace namespace) {
        boolean defaultProxy = false;
        if (crowdSettingsElement.getChild("useDefaultProxy", namespace) != null) {
            defaultProxy = Boolean.parseBoolean((crowdSettingsElement.getChild("useDefaultProxy", namespace).getValue()));
        }
        crowdSettingsElement.removeChild("useDefaultProxy", namespace);
        log.info("Successfully removed useDefaultProxy");
        return defaultProxy;
    }

    private boolean moveDirectAuthentication(Element crowdSettingsElement, Namespace namespace) {
        boolean directAuthentication = false;
        if (crowdSettingsElement.getChild("directAuthentication", namespace) != null) {
            directAuthentication = Boolean.parseBoolean((crowdSettingsElement.getChild("directAuthentication", namespace).getValue()));
        }
        crowdSettingsElement.removeChild("directAuthentication", namespace);
        log.info("Successfully removed directAuthentication");
        return directAuthentication;
    }

    private boolean moveOverrideAllGroupsUponLogin(Element crowdSettingsElement, Namespace namespace) {
        boolean overrideAllGroupsUponLogin = false;
        if (crowdSettingsElement.getChild("overrideAllGroupsUponLogin", namespace) != null) {
            overrideAllGroupsUponLogin = Boolean.parseBoolean((crowdSettingsElement.getChild("overrideAllGroupsUponLogin", namespace).getValue()));
        }
        crowdSettingsElement.removeChild("overrideAllGroupsUponLogin", namespace);
        log.info("Successfully removed overrideAllGroupsUponLogin");
        return overrideAllGroupsUponLogin;
    }

    /**
     * This is the shared shape of the string movers. Each returns an empty string when the element
     * is absent, otherwise its direct text via getChildText, which is itself an empty string for
     * an empty element.
     */
    private String moveApplicationName(Element crowdElement, Namespace namespace) {
        String applicationName = "";
        if (crowdElement.getChild("applicationName", namespace) != null) {
            applicationName = crowdElement.getChildText("applicationName", namespace);
        }
        crowdElement.removeChild("applicationName", namespace);
        log.info("Successfully removed applicationName");
        return applicationName;
    }

    private String moveCustomCookieTokenKey(Element crowdElement, Namespace namespace) {
        String customCookieTokenKey = "";
        if (crowdElement.getChild("customCookieTokenKey", namespace) != null) {
            customCookieTokenKey = crowdElement.getChildText("customCookieTokenKey", namespace);
        }
        crowdElement.removeChild("customCookieTokenKey", namespace);
        log.info("Successfully removed customCookieTokenKey");
        return customCookieTokenKey;
    }

    private String moveServerUrl(Element crowdElement, Namespace namespace) {
        String serverUrl = "";
        if (crowdElement.getChild("serverUrl", namespace) != null) {
            serverUrl = crowdElement.getChildText("serverUrl", namespace);
        }
        crowdElement.removeChild("serverUrl", namespace);
        log.info("Successfully removed serverUrl");
        return serverUrl;
    }

    /**
     * The password text is passed through exactly as written in the XML, with no transformation
     * here.
     */
    private String movePassword(Element crowdElement, Namespace namespace) {
        String password = "";
        if (crowdElement.getChild("password", namespace) != null) {
            password = crowdElement.getChildText("password", namespace);
        }
        crowdElement.removeChild("password", namespace);
        log.info("Successfully removed password");
        return password;
    }

    /**
     * Defaults to 5 when the element is missing. Long.parseLong accepts only an optional sign and
     * digits, so "30" gives 30. By contrast, "30s", an empty element or surrounding whitespace
     * throws NumberFormatException before crowdSettings is removed and before anything is stored.
     */
    private long moveSessionValidationInterval(Element crowdSettingsElement, Namespace namespace) {
        long sessionValidationInterval = 5;
        if (crowdSettingsElement.getChild("sessionValidationInterval", namespace) != null) {
            sessionValidationInterval = Long.parseLong((crowdSettingsElement.getChild("sessionValidationInterval", namespace).getValue()));
        }
        crowdSettingsElement.removeChild("sessionValidationInterval", namespace);
        log.info("Successfully removed sessionValidationInterval");
        return sessionValidationInterval;
    }

    /**
     * getChildren with no namespace argument returns child elements of every namespace, so a
     * leftover element in any namespace blocks removal. Text and comment nodes do not count.
     */
    private void removeCrowdRoot(Element security, Element crowdSettingsElement, Namespace namespace) {
        // Take two serverUrl elements as an example. moveServerUrl removes the first, the second
        // remains, this list has one entry and the exception is thrown.
        if (!crowdSettingsElement.getChildren().isEmpty()) {
            String message = "Some elements still exist under node crowdSettings - can't delete it";
            log.error(message);
            throw new ConverterPreconditionException(message);
        }
        // Reached only when crowdSettings has no child elements left, by which point everything it
        // held has been read into the local values.
        security.removeChild("crowdSettings", namespace);
        log.info("Successfully removed crowdSettings");
    }
}
