/*
 * Lombok @Data bean of P2 settings; urls starts as an empty mutable list with NotUnicode on each
 * element, and p2OriginalUrl starts null.
 */
package org.talleto.repo.packagetype.configuration;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.jfrog.common.config.validation.NotUnicode;

@Data
public class P2Configuration {
    private long modelVersion;
    private List<@NotUnicode String> urls = new ArrayList<>();
    private String p2OriginalUrl;
    private boolean forceP2Authentication;
}
