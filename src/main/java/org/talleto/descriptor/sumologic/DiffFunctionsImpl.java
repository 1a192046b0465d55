/*
 * Compares two SumoLogicConfigDescriptor objects on their connection, display, enablement, proxy
 * and secret settings. The constructor registers the comparison under the class's simple name.
 * containsClass reports whether a class has such an entry and diffFor runs it, so a caller checks
 * containsClass before calling diffFor.
 */
package org.talleto.descriptor.sumologic;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {

    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    public <T> DiffResult diffFor(Class<T> c, T object, T other){
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c){
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult sumoLogicConfigDescriptor(SumoLogicConfigDescriptor object, SumoLogicConfigDescriptor other){
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("baseUri", object.getBaseUri(), other.getBaseUri());
        db.append("clientId", object.getClientId(), other.getClientId());
        db.append("collectorUrl", object.getCollectorUrl(), other.getCollectorUrl());
        db.append("dashboardUrl", object.getDashboardUrl(), other.getDashboardUrl());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        // The proxy is compared by its key alone, with a missing proxy taken as null. No proxy
        // against a proxy with key k shows as a change from null to k, while two proxies with the
        // same key but other differing fields show no change.
        db.append("proxy", Objects.isNull(object.getProxy())?null:object.getProxy().getKey(), Objects.isNull(other.getProxy())?null:other.getProxy().getKey());
        db.append("secret", object.getSecret(), other.getSecret());
        return db.build();
    }

    public DiffFunctionsImpl(){
        diffFunctions.put("SumoLogicConfigDescriptor", (object, other) -> sumoLogicConfigDescriptor((SumoLogicConfigDescriptor)object, (SumoLogicConfigDescriptor)other));
    }
}
