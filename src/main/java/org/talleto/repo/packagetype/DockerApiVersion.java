/*
 * Lists the Docker API versions as enum constants whose string value equals the constant name.
 */
package org.talleto.repo.packagetype;

import jakarta.xml.bind.annotation.XmlEnumValue;

import org.talleto.common.config.metadata.MetadataEnum;

public enum DockerApiVersion implements MetadataEnum {
    @XmlEnumValue("V1")
    V1("V1"),
    @XmlEnumValue("V2")
    V2("V2");

    private final String val;

    DockerApiVersion(String v) {
        val = v;
    }

    /**
     * toString, getVal and getConfigName all return that string, so V2 yields "V2".
     */
    public String toString() {
        return val;
    }

    public String getVal() {
        return val;
    }

    public String getConfigName() {
        return val;
    }
}
