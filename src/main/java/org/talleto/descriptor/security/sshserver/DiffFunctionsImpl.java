/*
 * Compares two SshServerSettings objects on whether the server is enabled and on its port. The
 * constructor registers that comparison under the class's simple name, which containsClass checks
 * and diffFor looks up and runs.
 */
package org.talleto.descriptor.security.sshserver;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {

    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();


    /**
     * Check containsClass first: for an unregistered class the lookup returns null, and apply then
     * throws NullPointerException.
     */
    public <T> DiffResult diffFor(Class<T> c, T object, T other){
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c){
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult sshServerSettings(SshServerSettings object, SshServerSettings other){
        // The false flag makes both fields get compared even when the two objects are equal by
        // equals.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("enableSshServer", object.isEnableSshServer(), other.isEnableSshServer());
        db.append("sshServerPort", object.getSshServerPort(), other.getSshServerPort());
        return db.build();
    }

    public DiffFunctionsImpl(){
        diffFunctions.put("SshServerSettings", (object, other) -> sshServerSettings((SshServerSettings)object, (SshServerSettings)other));
    }
}
