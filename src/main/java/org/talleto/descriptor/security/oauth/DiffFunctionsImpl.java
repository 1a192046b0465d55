/*
 * Compares two instances of an OAuth configuration class field by field and returns a commons-lang
 * DiffResult of the differences. A map keyed by simple class name, filled in the constructor, maps
 * each supported class to a lambda that casts and calls its private comparison method.
 * oAuthSettings also compares its nested provider list by passing this registry to DiffUtils. So
 * the class lookup serves both outside callers and the nested comparison.
 */
package org.talleto.descriptor.security.oauth;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

public class DiffFunctionsImpl implements DiffFunctions {
    /**
     * Keys must equal Class.getSimpleName of the registered types, since both lookup methods use
     * the simple name.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // The lambda found here performs the casts, so object and other must really be instances
        // of c.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult centralOAuthProviders(CentralOAuthProviders object, CentralOAuthProviders other) {
        // With testTriviallyEqual set to false, each field is appended and compared even when the
        // two objects are equal.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enabled", object.getEnabled(), other.getEnabled());
        db.append("enabledProviderNames", object.getEnabledProviderNames(), other.getEnabledProviderNames());
        return db.build();
    }

    private DiffResult oAuthProviderSettings(OAuthProviderSettings object, OAuthProviderSettings other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("apiUrl", object.getApiUrl(), other.getApiUrl());
        db.append("authUrl", object.getAuthUrl(), other.getAuthUrl());
        db.append("basicUrl", object.getBasicUrl(), other.getBasicUrl());
        db.append("central", object.getCentral(), other.getCentral());
        db.append("domain", object.getDomain(), other.getDomain());
        db.append("enabled", object.getEnabled(), other.getEnabled());
        db.append("id", object.getId(), other.getId());
        db.append("name", object.getName(), other.getName());
        db.append("pkce", object.getPkce(), other.getPkce());
        db.append("providerType", object.getProviderType(), other.getProviderType());
        db.append("secret", object.getSecret(), other.getSecret());
        db.append("tokenUrl", object.getTokenUrl(), other.getTokenUrl());
        db.append("useDefaultProxy", object.getUseDefaultProxy(), other.getUseDefaultProxy());
        return db.build();
    }

    private DiffResult oAuthSettings(OAuthSettings object, OAuthSettings other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("allowUserToAccessProfile", object.isAllowUserToAccessProfile(), other.isAllowUserToAccessProfile());
        db.append("defaultNpm", object.getDefaultNpm(), other.getDefaultNpm());
        db.append("enableIntegration", object.getEnableIntegration(), other.getEnableIntegration());
        // The provider list is diffed by DiffUtils.diffCollection, given this registry, the
        // OAuthProviderSettings class and each provider's name as the key function. Its result is
        // nested under "oauthProvidersSettings". This relies on OAuthProviderSettings being
        // registered in the constructor.
        DiffUtils.appendDiffResult(db, "oauthProvidersSettings", DiffUtils.diffCollection(this, OAuthProviderSettings.class, v -> v.getName(), object.getOauthProvidersSettings(), other.getOauthProvidersSettings()));
        db.append("persistUsers", object.getPersistUsers(), other.getPersistUsers());
        return db.build();
    }

    /**
     * All three keys are plain simple names, and removing one makes containsClass false for that
     * type.
     */
    public DiffFunctionsImpl() {
        diffFunctions.put("CentralOAuthProviders", (Object object, Object other) -> centralOAuthProviders((CentralOAuthProviders) object, (CentralOAuthProviders) other));
        diffFunctions.put("OAuthProviderSettings", (Object object, Object other) -> oAuthProviderSettings((OAuthProviderSettings) object, (OAuthProviderSettings) other));
        diffFunctions.put("OAuthSettings", (Object object, Object other) -> oAuthSettings((OAuthSettings) object, (OAuthSettings) other));
    }
}
