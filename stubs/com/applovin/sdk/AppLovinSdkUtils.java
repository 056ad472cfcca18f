// Stand-in for AppLovin's utilities (com.applovin.sdk.AppLovinSdkUtils): dp conversion, tablet check, ad sizes.
package com.applovin.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Only dp conversion, the tablet check and a size holder are offered; AppLovin's class also has
 * pxToDp and runOnUiThread, among others.
 */
public class AppLovinSdkUtils {

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
