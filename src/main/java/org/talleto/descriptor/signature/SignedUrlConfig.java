/*
 * Holds the maximum validity setting for signed URLs, bound to XML as a single element.
 */
package org.talleto.descriptor.signature;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.concurrent.TimeUnit;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.GenerateDiffFunction;

@XmlType(
        name = "SignedUrlConfigType",
        namespace = "http://artifactory.jfrog.org/xsd/3.5.11",
        propOrder = {
                "maxValidForSeconds"
        }
)
@GenerateDiffFunction
public class SignedUrlConfig implements Descriptor {
    // Defaults to 365 days in seconds, 365 × 86,400 = 31,536,000, until XML binding or the setter
    // replaces it.
    @XmlElement
    private Long maxValidForSeconds = TimeUnit.DAYS.toSeconds(365);

    public Long getMaxValidForSeconds() {
        return maxValidForSeconds;
    }

    public void setMaxValidForSeconds(Long maxValidForSeconds) {
        this.maxValidForSeconds = maxValidForSeconds;
    }
}
