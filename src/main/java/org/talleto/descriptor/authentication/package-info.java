/**
 * Puts this package's JAXB types in the given schema namespace with qualified elements, and binds
 * their fields directly.
 */
@XmlSchema(namespace = "http://artifactory.jfrog.org/xsd/3.5.11", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package org.talleto.descriptor.authentication;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
