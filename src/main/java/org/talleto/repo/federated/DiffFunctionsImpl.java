/*
 * Reports which fields differ between two federated members. The constructor registers one
 * comparison under the simple class name. diffFor looks that name up and applies the comparison,
 * and containsClass tells whether such a lookup would succeed.
 */
package org.talleto.repo.federated;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {

    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<String, BiFunction<Object, Object, DiffResult>>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // An unregistered name returns null here, so callers check containsClass first.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult federatedMember(org.talleto.repo.federated.FederatedMember object, org.talleto.repo.federated.FederatedMember other) {
        // Because the flag is false, the fields are compared even for the same instance; enabled
        // true against false, with equal mode and url, yields one diff.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("mode", object.getMode(), other.getMode());
        db.append("url", object.getUrl(), other.getUrl());
        return db.build();
    }

    public DiffFunctionsImpl() {
        diffFunctions.put("FederatedMember", (object, other) -> federatedMember((org.talleto.repo.federated.FederatedMember) object, (org.talleto.repo.federated.FederatedMember) other));
    }
}
