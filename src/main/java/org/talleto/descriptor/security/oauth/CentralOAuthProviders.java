/*
 * Holds a central OAuth on/off flag and a list of enabled provider names, which JAXB binds as XML
 * elements in that order. Lombok generates accessors, equals and both constructors. The diff
 * annotation marks the class for a generated comparison, matching the one registered in this
 * package's DiffFunctionsImpl.
 */
package org.talleto.descriptor.security.oauth;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.descriptor.Descriptor;
import org.jfrog.common.config.diff.GenerateDiffFunction;

@Data
@NoArgsConstructor
@AllArgsConstructor
@GenerateDiffFunction
@XmlType(name = "centralOAuthSettingsType", propOrder = {"enabled", "enabledProviderNames"}, namespace = "http://artifactory.jfrog.org/xsd/3.5.11")
public class CentralOAuthProviders implements Descriptor {

    // The no-arg constructor leaves this at false. The all-args constructor takes it from its
    // argument, which may be null.
    @XmlElement(name = "enabled", required = false)
    Boolean enabled = false;

    @XmlElement(name = "enabledProviderNames", required = false)
    List<String> enabledProviderNames;

}
