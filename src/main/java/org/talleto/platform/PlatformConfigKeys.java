/*
 * String constants naming platform configuration fields: date format, help links, logo and the
 * system-message settings.
 */
package org.talleto.platform;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class PlatformConfigKeys {
    public static final String DATE_FORMAT = "dateFormat";
    public static final String HELP_LINKS_ENABLED = "helpLinksEnabled";
    public static final String LOGO = "logo";
    public static final String SYSTEM_MESSAGE_CONFIG = "systemMessageConfig";
    /**
     * The four system-message keys are bare field names such as "enabled" and "title", with no
     * prefix of their own.
     */
    public static final String SYSTEM_MESSAGE_ENABLED = "enabled";
    public static final String SYSTEM_MESSAGE_TITLE = "title";
    public static final String SYSTEM_MESSAGE_TITLE_COLOR = "titleColor";
    public static final String SYSTEM_MESSAGE = "message";
}
