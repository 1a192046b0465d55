/*
 * Runtime class annotation holding the version number that marks a class as a metadata node.
 */
package org.talleto.common.config.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MetadataVersion {
    int metadataVersion();
}
