/*
 * Limits ints marked with this annotation to the two ad result codes, 0 for success and 1 for
 * failure.
 */
package com.ew.unity.android.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE, ElementType.PARAMETER, ElementType.FIELD})
@IntDef({AdsStatus.SUCCESSFUL, AdsStatus.FAILED})
public @interface AdsStatus {
    int SUCCESSFUL = 0;
    int FAILED = 1;
}
