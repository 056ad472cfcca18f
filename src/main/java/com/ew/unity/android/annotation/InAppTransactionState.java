/*
 * Limits ints marked with this annotation to three purchase transaction codes, from 0 to 2.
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
@IntDef({InAppTransactionState.PURCHASED, InAppTransactionState.FAILED, InAppTransactionState.PURCHASING})
public @interface InAppTransactionState {
    int PURCHASED = 0;
    // FAILED is 1 here as in the other two status annotations, so a bare int does not show which
    // set it came from.
    int FAILED = 1;
    int PURCHASING = 2;
}
