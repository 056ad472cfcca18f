/*
 * Limits ints marked with this annotation to the two in-app result codes, OK as 0 and FAILED as 1.
 */
package com.ew.unity.android.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lint drops this annotation after compiling, so it cannot check these values at run time.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE, ElementType.PARAMETER, ElementType.FIELD})
@IntDef({InAppState.OK, InAppState.FAILED})
public @interface InAppState {
    int OK = 0;
    int FAILED = 1;
}
