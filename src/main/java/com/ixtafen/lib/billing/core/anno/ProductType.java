package com.ixtafen.lib.billing.core.anno;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The SDK's product types. A handler turns them into its store's own types (see
 * BillingHandler.getProductType).
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({"inapp-consumable", "inapp-non-consumable", "subs"})
public @interface ProductType {
}
