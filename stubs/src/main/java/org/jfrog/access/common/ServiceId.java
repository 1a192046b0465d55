package org.jfrog.access.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

/**
 * Stand-in for the outside class ServiceId: a service identity written in the formatted form
 * "&lt;serviceType&gt;@&lt;instanceId&gt;", e.g. "evidence@01abc".
 */
@Getter
public final class ServiceId {
    private static final Pattern FORMATTED_NAME = Pattern.compile("^([a-z][a-z0-9-]*)@([A-Za-z0-9][A-Za-z0-9-]*)$");

    private final String serviceType;
    private final String serviceInstanceId;

    private ServiceId(String serviceType, String serviceInstanceId) {
        this.serviceType = serviceType;
        this.serviceInstanceId = serviceInstanceId;
    }

    public static boolean isServiceId(String s) {
        return s != null && FORMATTED_NAME.matcher(s).matches();
    }

    /**
     * Throws IllegalArgumentException when the name is not in the formatted form.
     */
    public static ServiceId fromFormattedName(String s) {
        Matcher matcher = s == null ? null : FORMATTED_NAME.matcher(s);
        if (matcher == null || !matcher.matches()) {
            throw new IllegalArgumentException("Not a formatted service id: " + s);
        }
        return new ServiceId(matcher.group(1), matcher.group(2));
    }
}
