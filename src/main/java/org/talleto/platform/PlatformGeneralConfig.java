/*
 * General platform settings assembled through a builder, with defaults for date format and help
 * links.
 */
package org.talleto.platform;

import lombok.Builder;
import lombok.Data;

import org.jfrog.access.client.platformconfig.ConfigurationModel;

@Data
@Builder
public class PlatformGeneralConfig implements ConfigurationModel {

    @Builder.Default
    private String dateFormat = "dd-MM-yy HH:mm:ss z";
    @Builder.Default
    private boolean helpLinksEnabled = true;
    /**
     * Has no builder default, so it stays null unless set.
     */
    private String logo;
}
