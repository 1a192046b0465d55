/**
 * Places this package's JAXB types in the shared schema namespace with qualified elements, records
 * a public location for the schema document, and binds fields directly.
 */
@XmlSchema(namespace = "http://artifactory.jfrog.org/xsd/3.5.11", elementFormDefault = XmlNsForm.QUALIFIED, location = "https://releases.jfrog.io/artifactory/static-release-virtual/xsd/artifactory/artifactory-v3_5_11.xsd")
@XmlAccessorType(XmlAccessType.FIELD)
package org.talleto.descriptor.sumologic;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
