/**
 * Puts every type in this package into the given XML namespace with qualified element names, and
 * has JAXB bind fields directly rather than through accessors.
 */
@XmlSchema(namespace = "http://artifactory.jfrog.org/xsd/3.5.11", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package org.talleto.descriptor.security.ldap.group;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
