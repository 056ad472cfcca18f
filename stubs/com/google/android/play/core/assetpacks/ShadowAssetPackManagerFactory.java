// Stand-in for the Play Store's asset pack service: a Robolectric shadow of Play Core's AssetPackManagerFactory that
// hands out AssetPackStore (Play Core's manager needs the Play Store: without it every request fails
// PLAY_STORE_NOT_FOUND).
package com.google.android.play.core.assetpacks;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AssetPackManagerFactory.class, isInAndroidSdk = false)
public class ShadowAssetPackManagerFactory {

    @Implementation
    protected static synchronized AssetPackManager getInstance(Context context) {
        return AssetPackStore.INSTANCE;
    }
}
