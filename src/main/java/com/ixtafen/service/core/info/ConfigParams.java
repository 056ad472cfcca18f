package com.ixtafen.service.core.info;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The cloud-config parameters the app asks for.
 */
@StringDef({"ad_card_url"})
@Retention(RetentionPolicy.SOURCE)
public @interface ConfigParams {
}
