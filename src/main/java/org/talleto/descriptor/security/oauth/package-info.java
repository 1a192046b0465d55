/**
 * Places this package's types in the given XML namespace with qualified element names and
 * field-level JAXB binding. The location attribute records where the matching schema file can be
 * fetched.
 */
@XmlSchema(namespace = "http://artifactory.jfrog.org/xsd/3.5.11", elementFormDefault = XmlNsForm.QUALIFIED, location = "https://releases.jfrog.io/artifactory/static-release-virtual/xsd/artifactory/artifactory-v3_5_11.xsd")
@XmlAccessorType(XmlAccessType.FIELD)
package org.talleto.descriptor.security.oauth;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
