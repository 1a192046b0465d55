/*
 * System-message settings assembled through a builder. Unless set, the message is disabled, text
 * and title are null, and the title color has a fixed default.
 */
package org.talleto.platform;

import lombok.Builder;
import lombok.Data;

import org.jfrog.access.client.platformconfig.ConfigurationModel;

@Data
@Builder
public class PlatformSystemMessageConfig implements ConfigurationModel {
    private boolean systemMessageEnabled;
    private String systemMessage;
    private String systemMessageTitle;

    @Builder.Default
    private String systemMessageTitleColor = "#429f46";
}
