/*
 * Runtime field annotation giving a field's default, its defaults when it is a collection, its
 * allowed values and a skip flag; the @JsonGetter names label the first three in the JSON.
 */
package org.talleto.common.config.metadata;

import com.fasterxml.jackson.annotation.JsonGetter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MetadataInfo {
    @JsonGetter("defaultValue")
    String defaultValue() default "";

    @JsonGetter("defaultValues")
    String[] defaultValues() default {};

    @JsonGetter("values")
    String[] values() default {};

    boolean skip() default false;
}
