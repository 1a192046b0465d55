/*
 * Compares two SamlSettings objects field by field and returns an Apache Commons DiffResult. A map
 * keyed by simple class name holds one comparison lambda per supported type, and the constructor
 * registers the only entry, "SamlSettings". That lambda casts both untyped arguments and delegates
 * to the private comparison method. Callers check containsClass before calling diffFor.
 */
package org.talleto.descriptor.security.sso;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Keys come from Class.getSimpleName(), so a lookup matches on the simple name alone and
     * ignores the package.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // For an unregistered class, get returns null and apply throws NullPointerException, which
        // is why containsClass exists.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult samlSettings(org.talleto.descriptor.security.sso.SamlSettings object,
            org.talleto.descriptor.security.sso.SamlSettings other) {
        // Passing false turns off the trivially-equal shortcut, so each field is compared even
        // when the two objects are the same or equal.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("allowUserToAccessProfile", object.isAllowUserToAccessProfile(), other.isAllowUserToAccessProfile());
        db.append("autoRedirect", object.isAutoRedirect(), other.isAutoRedirect());
        db.append("certificate", object.getCertificate(), other.getCertificate());
        db.append("emailAttribute", object.getEmailAttribute(), other.getEmailAttribute());
        db.append("enableIntegration", object.isEnableIntegration(), other.isEnableIntegration());
        db.append("groupAttribute", object.getGroupAttribute(), other.getGroupAttribute());
        db.append("loginUrl", object.getLoginUrl(), other.getLoginUrl());
        db.append("logoutUrl", object.getLogoutUrl(), other.getLogoutUrl());
        db.append("noAutoUserCreation", object.getNoAutoUserCreation(), other.getNoAutoUserCreation());
        db.append("serviceProviderName", object.getServiceProviderName(), other.getServiceProviderName());
        db.append("syncGroups", object.isSyncGroups(), other.isSyncGroups());
        db.append("useEncryptedAssertion", object.isUseEncryptedAssertion(), other.isUseEncryptedAssertion());
        db.append("verifyAudienceRestriction", object.isVerifyAudienceRestriction(), other.isVerifyAudienceRestriction());
        // The result holds only the appended fields whose values differ; for example, if only
        // loginUrl changed, it contains a single diff.
        return db.build();
    }

    public DiffFunctionsImpl() {
        diffFunctions.put(
                "SamlSettings",
                (object, other) -> samlSettings((org.talleto.descriptor.security.sso.SamlSettings) object,
                        (org.talleto.descriptor.security.sso.SamlSettings) other)
        );
    }
}
