/*
 * Source-only marker for methods or types that records an associated class; it is discarded at
 * compile time.
 */
package com.cyroren.unity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface WorkingRange {
    Class<?> value();
}
