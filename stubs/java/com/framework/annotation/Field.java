/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.framework.enumeration.FieldTypeEnum;

/** The type that a request parameter's value must fit. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Field {
	String fieldName();

	FieldTypeEnum fieldType();

	String description() default "";
}
