package com.ixtafen.lib.ad.anno;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告类型
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({"banner", "native", "splash", "video", "interstitial", "interstitial_video"})
public @interface AdType {
}
