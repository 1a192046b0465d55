/**
 * Puts the elements of this package's classes in the shown schema namespace as qualified names,
 * and binds through fields instead of getters.
 */
@XmlSchema(namespace = "http://artifactory.jfrog.org/xsd/3.5.11", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package org.talleto.descriptor.retention.search.criteria;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
